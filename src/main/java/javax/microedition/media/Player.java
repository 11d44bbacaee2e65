package javax.microedition.media;

import api.platform.media.Connection;

/**
 * Plays media. a adds a listener and b removes it; dG prepares (state 200), dF prefetches
 * (state 300).
 */
public interface Player extends Connection {
	public void a(PlayerListener listener);

	public void b(PlayerListener listener);

	public void setLoopCount(int count);

	public void close();

	public void deallocate();

	public long getMediaTime();

	public void dF() throws MediaException;

	public void dG() throws MediaException;

	public long setMediaTime(long now) throws MediaException;

	public String getContentType();

	public long getDuration();

	public int getState();

	public void start() throws MediaException;

	public void stop() throws MediaException;
}
