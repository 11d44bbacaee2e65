/*
 * Receives one callback per player event, with data that depends on the event.
 */
package javax.microedition.media;

/**
 * Hears a player's events: started, stopped, endOfMedia, closed, error.
 */
public interface PlayerListener {
	public void playerUpdate(Player player, String event, Object eventData);
}
