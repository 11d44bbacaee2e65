package app.rms;

/**
 * A record enumeration is used to examine and traverse
 * records in a record store. The order can be controlled
 * by providing the enumeration with a comparator.
 * An enumeration can optionally keep its enumeration set 
 * up to date with any changes to the record set that occur in the 
 * record store.
 *
 */
public interface RecordEnumeration {
    
/**
 * Gives the number of records in the enumeration set. With keep-updated off, this count can fall
 * behind the store until rebuild() is called.
 */
public int getNumRecords();

    /**
     * Return the bytes of the next record in the enumeration.
     *
     * @return a byte array containing a copy of the next record
     */
    public byte[] nextRecord()throws RecordStoreNotOpenException, RecordStoreNotFoundException;

    /**
     * Returns the recordId of the next record in the enumeration.
     *
     * @return the next record id
     */
    public int nextRecordId() throws RecordStoreNotOpenException;

    /**
     * Returns the bytes of the previous record in the enumeration.
     *
     * @return a byte array containing a copy of the previous record.
     */
    public byte[] previousRecord()throws RecordStoreNotOpenException, RecordStoreNotFoundException;

    /**
     * Returns the recordId of the previous element in the enumeration.
     *
     * @return the previous record id
     */
    public int previousRecordId() throws RecordStoreNotOpenException;
    
    /**
     * Returns true if more elements exist in the next direction.
     *
     * @return true if there are more elements in the forward direction
     */
    public boolean hasNextElement();

    /**
     * Returns true if more elements exist in the previous direction.
     *
     * @return true if there are more elements in the reverse direction
     */
    public boolean hasPreviousElement();

    /**
     * Mark the enumeration as dirty. On the next operation
     * using this enumeration, the enumeration's record set is
     * updated with the record store.
     */
    public void rebuild();

    /**
     * Return the state of the "keep updated" flag.
     */
    public boolean isKeptUpdated();
    
    /**
     * Frees internal resources used by the record enumeration.
     */
    public void destroy();
    
    /**
     * Sets the keep updated flag. If it is set to true, the enumeration 
     * keeps its enumeration set up to date with any changes
     * made to the record set in its record store. 
     * @param keepUpdated if the enumeration should keep the
     * record set updated against the record store
     */
    public void setKeepUpdated(boolean keepUpdated); 

    /**
     * Unlike rebuild(), whose documentation covers refreshing the record set from the store, this
     * carries no refresh of its own. Callers wanting current data should also call rebuild().
     */
    public void reset(); 
}
