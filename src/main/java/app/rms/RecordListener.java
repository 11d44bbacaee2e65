package app.rms;

/**
 * The <code>RecordListener</code> interface can be
 * implemented to provide a mechanism of receiving
 * callbacks when records are added to, deleted from,
 * or alter in a record store.
 * 
 *
 */
public interface RecordListener {
  /**
   * Called when a record has been added to a RecordStore.
   * @param recordStore the RecordStore to which the record has been added
   * @param recordId the recordId of the new record
   */
  public void recordAdded(RecordStore recordStore,int recordId);

  /**
   * Called when a record has been changed in a RecordStore.
   * @param recordStore the RecordStore in which the record has been changed
   * @param recordId the recordId of the changed record
   */
  public void recordChanged(RecordStore recordStore,int recordId);
  
  /**
   * Called when a record has been deleted from in a RecordStore.
   * @param recordStore the RecordStore from which the record has been deleted
   * @param recordId the recordId of the deleted record
   */
  public void recordDeleted(RecordStore recordStore,int recordId);
}
