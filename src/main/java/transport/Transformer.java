/*
 * Derives a KeyMaterial pair from an authority and two flags, and transforms byte arrays.
 */
package transport;

public interface Transformer {
	public KeyMaterial deriveKeys(String authority, boolean sent, boolean received);
	public byte[] transform(byte[] key);
}
