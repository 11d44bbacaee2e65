package bluetooth;

/**
 * A type the bluetooth interfaces name; it carries nothing of its own.
 */
public interface DiscoveryListener {
}
