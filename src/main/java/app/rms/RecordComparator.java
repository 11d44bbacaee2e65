package app.rms;

/**
 * The <code>RecordComparator</code> interface is 
 * provided by an application to compare two records in a
 * record store. It is passed to
 * {@link RecordStore#enumerateRecords} to determine if the 
 * first record should precede, follow, or can be considered
 * equivalent to the second record according to an arbitrary
 * sort order.
 *
 */
public interface RecordComparator {

  /**
   * The first record follows the second record in sort order.
   */
  public static final int FOLLOWS = 1;

  /**
   * The first record precedes the second record in sort order.
   */
  public static final int PRECEDES = -1;

  /**
   * This value is defined to indicate that two records are
   * equivalent in sort order.
   */
  public static final int EQUIVALENT = 0;

  /**
   * This method compares two records based on an arbitrary
   * sort order (collation).
   *
   *
   * @param rec1 the first record
   *
   * @param rec2 the second record
   *
   * @return PRECEDES if the first record should appear before
   * the second record
   *
   * FOLLOWS if the first record should appear after the second
   * record
   *
   * EQUIVALENT if the order of the two records does not matter.
   */
  public int compare(byte[] rec1, byte[] rec2);
}
