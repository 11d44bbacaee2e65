package app.rms;

/**
 * A record store with the requested name cannot be found.
 *
 */
public class RecordStoreNotFoundException extends RecordStoreException {
    /**
     * Fixed at 1. Changing it stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 1;

    /**
     * Constructs a <code>RecordStoreNotFoundException</code> 
     * without a detailed message.
     */
  public RecordStoreNotFoundException() {
  }

  /**
     * Constructs a <code>RecordStoreNotFoundException</code> 
     * with a detailed message.
     * @param message the detailed message.
     */
  public RecordStoreNotFoundException(String message) {
    super(message);
  }
}
