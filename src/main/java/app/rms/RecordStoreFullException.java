package app.rms;

/**
 * The requested write could not be completed because
 * the record store has no more room.
 *
 */
public class RecordStoreFullException extends RecordStoreException {
    /**
     * Fixed at 1. Changing it stops previously serialized instances of this exception from
     * deserializing.
     */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>RecordStoreFullException</code> object
     * without a detailed message.
     */
  public RecordStoreFullException() {
  }

    /**
     * Constructs a <code>RecordStoreFullException</code> object
     * with a detailed message.
     * @param message the detailed message.
     */
  public RecordStoreFullException(String message) {
    super(message);
  }
}
