package app.rms;

/**
 * The <code>RecordFilter</code> interface is implemented
 * by a class in the MIDlet suite. The implementation is used 
 * to filter records in the RecordStore. This interface is used
 * by class {@link RecordEnumeration} to determine which records
 * should be considered for enumeration according to an arbitrary
 * criteria. The class that defines <code>RecordFilter</code> 
 * should be simple so that it runs quickly.
 *
 */
public interface RecordFilter {

  /**
   * This method returns true if a record matches the filter.
   * The implementation should be efficient because it will be 
   * called many times while enumerating records.
   * 
   * @param record the bytes of a record that is being compared
   * with a template
   *
   * @return true if the record matches the filter, false 
   * otherwise
   */
   public boolean matches(byte[] record);
}
