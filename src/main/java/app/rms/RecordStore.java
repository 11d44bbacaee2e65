/*
 * Static entry points that pass store deletion, opening and listing to one shared
 * RecordStoreManager, created by initialize(Activity), plus per-store record methods. Every static
 * method and getName read the same static delegate, so initialize must run before any of them;
 * until then the field is null and each call fails with a NullPointerException. The open variants
 * differ only in their arguments: each ends in openStoreByName, which asks the manager to open or
 * create the store.
 */
package app.rms;

import android.app.Activity;

public class RecordStore {
	public static final int AUTHMODE_ANY = 1;
	public static final int AUTHMODE_PRIVATE = 0;
	/**
	 * Shared by all RecordStore instances and static calls; replaced on each initialize call.
	 */
	private static org.briviro.core.RecordStoreManager delegate;

	public static void deleteStore(final String recordStoreName)
			throws RecordStoreException {
		delegate.deleteRecordStore(recordStoreName);
	}

	/**
	 * vendorName and suiteName are ignored. The store is opened by name only, and it is never
	 * created.
	 */
	public static RecordStore openStoreNamed(final String storeName,
			final String vendorName, final String suiteName)
			throws RecordStoreException {
		return openStoreByName(storeName, false);
	}

	/**
	 * authmode and writable are not read; only the name and create flag reach the manager.
	 */
	public static RecordStore openStoreAuth(final String storeName,
			final boolean createIfNecessary, int authmode, boolean writable) throws RecordStoreException{
		return openStoreByName(storeName, createIfNecessary);
	}

	/**
	 * create decides whether a missing store is made; openStoreNamed always passes false.
	 */
	public static RecordStore openStoreByName(final String name, boolean create)
			throws RecordStoreException {
		return delegate.openRecordStore(name, create);
	}

	/**
	 * Builds a new manager for the given activity, replacing any earlier one for all later calls.
	 */
	public static void initialize(Activity activity) {
		delegate = new org.briviro.core.RecordStoreManager(activity);
    }

	/**
	 * Lists the names known to the manager created by initialize.
	 */
	public static String[] listStores() {
		return delegate.listRecordStores();
	}

	public int getRecord(int recordId, byte[] buffer, int offset)
			throws RecordStoreNotOpenException, RecordStoreNotFoundException {
		return -1;
	}

	public RecordEnumeration enumerateRecords(RecordFilter filter,
			RecordComparator comparator, boolean keepUpdated)
			throws RecordStoreNotFoundException {
		return null;
	}

	public void setRecord(int recordId, byte[] newData, int offset,
			int numBytes) throws RecordStoreException {

	}

	public void addRecordListener(RecordListener listener) {

	}

	public int addRecord(byte[] data, int offset, int numBytes)
			throws RecordStoreException {
		return -1;
	}

	public void removeRecordListener(RecordListener listener) {

	}

	public void deleteRecord(int recordId) throws RecordStoreException {

	}

	public int getRecordSize(int recordId)
			throws RecordStoreNotOpenException, RecordStoreNotFoundException {
		return -1;
	}

	public byte[] readRecord(int recordId)
			throws RecordStoreNotOpenException, RecordStoreNotFoundException {
		return null;
	}

	public void closeStore() throws RecordStoreNotFoundException {

	}

	public int getNextRecordId() throws RecordStoreNotFoundException {
		return -1;
	}

	public int getNumRecords() throws RecordStoreNotFoundException {
		return -1;
	}

	public int getSizeAvailable() throws RecordStoreNotFoundException {
		return -1;
	}

	public long getLastModified() throws RecordStoreNotFoundException {
		return -1;
	}

	public String getName() throws RecordStoreNotFoundException {
		// Asks the shared static manager, not anything held by this instance, so every RecordStore
		// object gets the same answer.
		return delegate.getName();
	}

	public int getSize() throws RecordStoreNotFoundException {
		return -1;
	}

	public int getVersion() throws RecordStoreNotFoundException {
		return -1;
	}

	public void setMode(int authmode, boolean writable) {

	}
}
