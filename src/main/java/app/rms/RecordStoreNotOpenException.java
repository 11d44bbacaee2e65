package app.rms;

/**
 * An operation was attempted on a closed
 * <code>RecordStore</code>.
 *
 */
public class RecordStoreNotOpenException extends RecordStoreException {
    /**
     * Fixed at 1. Changing it stops previously serialized instances of this exception from
     * deserializing.
     */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>RecordStoreNotOpenException</code> object
     * without a detailed message.
     */
  public RecordStoreNotOpenException() {
  }

      /**
     * Constructs a <code>RecordStoreNotOpenException</code> object
     * with a detailed message.
     * @param message the detailed message.
     */
  public RecordStoreNotOpenException(String message) {
    super(message);
  }
}
