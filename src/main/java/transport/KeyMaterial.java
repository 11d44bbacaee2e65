/*
 * Pairs public and private key byte arrays, stored and returned by reference, so later changes to
 * the caller's arrays show through.
 */
package transport;

public class KeyMaterial {
	private byte[] publicKey;
	private byte[] privateKey;

	public KeyMaterial(byte[] publicKey, byte[] privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public byte[] getPrivateKey() {
		return privateKey;
	}
}
