package app.rms;

/**
 * An attempt was made to access a record with an invalid
 * <code>recordId</code>.
 *
 *
 */
public class InvalidRecordIdException extends RecordStoreException {
    /**
     * Fixed at 1. Changing it stops previously serialized instances of this exception from
     * deserializing.
     */
    private static final long serialVersionUID = 1;

    /**
     * Constructs an <code>InvalidRecordIdException</code> object without a 
     * detailed message.
     */
  public InvalidRecordIdException() {
  }

 /**
     * Constructs an <code>InvalidRecordIdException</code> object with a 
     * detailed message.
     * @param message the detailed message.
     */
  public InvalidRecordIdException(String message) {
    super(message);
  }
}
