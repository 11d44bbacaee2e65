package app.rms;

/**
 * This is the generic superclass of all other record
 * store exceptions.
 *
 */
public class RecordStoreException extends java.lang.Exception {
    /**
     * Catching this type also catches every record store exception subclass declared alongside it.
     */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a RecordStoreException
     * with an empty message.
     */

  public RecordStoreException() {
  }

  /**
     * Constructs a RecordStoreException
     * with a detailed message.
     * @param message the detailed message.
     */
  public RecordStoreException(String message) {
    super(message);
  }
}
