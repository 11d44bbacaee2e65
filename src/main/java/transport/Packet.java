package transport;

/**
 * A type the transport interfaces name; it carries nothing of its own.
 */
public interface Packet {
}
