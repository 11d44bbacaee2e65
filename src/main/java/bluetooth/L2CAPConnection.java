/*
 * Connection contract with write, read, separate input and output MTU queries and a readiness
 * check, plus default and minimum MTU constants.
 */
package bluetooth;

public interface L2CAPConnection {
	public static final int DEFAULT_MTU = 672;
	public static final int MINIMUM_MTU = 48;
	public void write(byte[] data);
	public int read(byte[] inBuffer);
	public int getInputMtu();
	public int getOutputMtu();
	public boolean ready();
}
