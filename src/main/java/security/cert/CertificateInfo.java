/*
 * Read-only certificate view, with issuer, subject, serial, signature and algorithm as strings and
 * validity bounds as longs.
 */
package security.cert;

public interface CertificateInfo {
	public String getType();

	public String getIssuer();

	public long getNotBefore();

	public long getNotAfter();

	public String getSubject();

	public String getSerialNumber();

	public String getSigAlgName();

	public String getSignature();
}
