/*
 * Stores each named record store in its own file under the application's files folder.
 * openRecordStore hands out one FileRecordStore per name and counts the opens, and the matching
 * closeStore calls count down until the last one drops the store from the open map, so the next
 * open reads the file again. Each add, set or delete bumps the version, stamps the time and
 * rewrites the whole file before listeners are told. Enumerations take a sorted, filtered snapshot
 * of ids from the store and, when kept updated, rebuild it on every change.
 */
package org.briviro.core;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import app.rms.InvalidRecordIdException;
import app.rms.RecordComparator;
import app.rms.RecordEnumeration;
import app.rms.RecordFilter;
import app.rms.RecordListener;
import app.rms.RecordStore;
import app.rms.RecordStoreException;
import app.rms.RecordStoreNotFoundException;
import app.rms.RecordStoreNotOpenException;

/**
 * Keeps each record store in a file of the application's files folder: its version, time of last
 * change, next id and records. Every change is written at once, so the records outlive the app.
 */
public final class RecordStoreManager {
	private static final String SUFFIX = ".rms";
	private final File folder;
	/**
	 * One store object per name, shared by every caller that opened it, until its last close.
	 */
	private final HashMap<String, FileRecordStore> open = new HashMap<String, FileRecordStore>();
	private String lastName;

	public RecordStoreManager(final Activity activity) {
		folder = activity.getFilesDir();
	}

	/**
	 * Opening a name that is already open returns the same object and only raises its count.
	 * Otherwise a missing file is refused unless create is set, and a newly created store writes
	 * its empty file at once.
	 */
	public synchronized RecordStore openRecordStore(final String name, final boolean create)
			throws RecordStoreException {
		// lastName is set even when the open then fails.
		lastName = name;
		FileRecordStore store = open.get(name);
		if (store == null) {
			File file = fileOf(name);
			if (!file.exists() && !create)
				throw new RecordStoreNotFoundException(name);
			store = new FileRecordStore(name, file);
			open.put(name, store);
		}
		store.openCount++;
		return store;
	}

	/** A store that is still open, or missing, is refused. */
	public synchronized void deleteRecordStore(final String name) throws RecordStoreException {
		// A store counts as open until every openRecordStore on it has been matched by a
		// closeStore.
		if (open.containsKey(name))
			throw new RecordStoreException(name + " is open");
		if (!fileOf(name).delete())
			throw new RecordStoreNotFoundException(name);
	}

	public String[] listRecordStores() {
		ArrayList<String> names = new ArrayList<String>();
		// list() returns null when the folder cannot be read, and the result is then an empty
		// array.
		String[] files = folder.list();
		if (files != null)
			for (String file : files)
				if (file.endsWith(SUFFIX))
					names.add(decode(file.substring(0, file.length() - SUFFIX.length())));
		return names.toArray(new String[names.size()]);
	}

	/** The name of the store opened last. */
	public String getName() {
		return lastName;
	}

	private File fileOf(final String name) {
		try {
			// URL-encoding turns any store name into a single file name: "a/b" becomes the file
			// "a%2Fb.rms", and a space becomes "+".
			return new File(folder, URLEncoder.encode(name, "UTF-8") + SUFFIX);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch only guards the
			// checked exception.
			throw new IllegalStateException(e);
		}
	}

	private static String decode(final String name) {
		try {
			return URLDecoder.decode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Dropping the name makes the next openRecordStore build a fresh store from the file.
	 */
	private synchronized void closed(final FileRecordStore store) {
		open.remove(store.name);
	}

	private final class FileRecordStore extends RecordStore {
		final String name;
		private final File file;
		/**
		 * Kept sorted by id, so the file and unsorted enumerations list records in ascending id
		 * order.
		 */
		private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
		private final ArrayList<RecordListener> listeners = new ArrayList<RecordListener>();
		private int version;
		private long lastModified;
		/**
		 * Ids start at 1, and the next id is saved in the file so that it persists across runs.
		 */
		private int nextId = 1;
		/**
		 * Raised by openRecordStore and lowered by closeStore; the store is usable only while it
		 * is above zero.
		 */
		int openCount;

		/**
		 * The file layout is an int version, a long time of last change, an int next id, an int
		 * record count, then for each record an int id, an int length and that many bytes.
		 */
		FileRecordStore(final String name, final File file) throws RecordStoreException {
			this.name = name;
			this.file = file;
			try {
				if (file.exists()) {
					DataInputStream in = new DataInputStream(new FileInputStream(file));
					try {
						version = in.readInt();
						lastModified = in.readLong();
						nextId = in.readInt();
						// A count of zero or less reads no records.
						for (int n = in.readInt(); n > 0; n--) {
							int id = in.readInt();
							byte[] data = new byte[in.readInt()];
							in.readFully(data);
							records.put(id, data);
						}
					} finally {
						in.close();
					}
				} else {
					save();
				}
			} catch (IOException e) {
				throw new RecordStoreException(e.toString());
			}
		}

		/**
		 * Rewrites the whole file from the start on every save. Each record costs 8 bytes plus its
		 * data after a 20-byte header, so one 10-byte record gives a 38-byte file.
		 */
		private void save() throws RecordStoreException {
			try {
				DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
				try {
					out.writeInt(version);
					out.writeLong(lastModified);
					out.writeInt(nextId);
					out.writeInt(records.size());
					for (Integer id : records.keySet()) {
						byte[] data = records.get(id);
						out.writeInt(id);
						out.writeInt(data.length);
						out.write(data);
					}
				} finally {
					out.close();
				}
			} catch (IOException e) {
				throw new RecordStoreException(e.toString());
			}
		}

		/** A record's own copy of the given bytes; null stores an empty record. */
		private byte[] copy(final byte[] data, final int offset, final int numBytes) {
			// Copies numBytes bytes from offset: with offset 2 and numBytes 3, the record holds
			// bytes 2 to 4. A negative numBytes makes copyOfRange throw.
			return data == null ? new byte[0] : Arrays.copyOfRange(data, offset, offset + numBytes);
		}

		private void changed() throws RecordStoreException {
			// Every change raises the version by one and saves, so the version counts the changes
			// made since the file was created.
			version++;
			lastModified = System.currentTimeMillis();
			save();
		}

		private void checkOpen() throws RecordStoreNotOpenException {
			if (openCount <= 0)
				throw new RecordStoreNotOpenException(name);
		}

		/** For the methods that declare only RecordStoreNotFoundException. */
		private void checkFound() throws RecordStoreNotFoundException {
			// Same test as checkOpen, but it throws the exception type these methods are allowed
			// to declare.
			if (openCount <= 0)
				throw new RecordStoreNotFoundException(name + " is not open");
		}

		private byte[] record(final int recordId) throws RecordStoreNotOpenException, RecordStoreNotFoundException {
			checkOpen();
			byte[] data = records.get(recordId);
			if (data == null)
				throw new RecordStoreNotFoundException("No record " + recordId);
			return data;
		}

		@Override
		public synchronized int getRecord(final int recordId, final byte[] buffer, final int offset)
				throws RecordStoreNotOpenException, RecordStoreNotFoundException {
			byte[] data = record(recordId);
			// Copies the whole record to buffer at offset, so buffer needs room for its length
			// there, and returns that length.
			System.arraycopy(data, 0, buffer, offset, data.length);
			return data.length;
		}

		@Override
		public synchronized byte[] readRecord(final int recordId)
				throws RecordStoreNotOpenException, RecordStoreNotFoundException {
			// Returns a copy, so changing the result leaves the stored record as it was.
			return record(recordId).clone();
		}

		@Override
		public synchronized int getRecordSize(final int recordId)
				throws RecordStoreNotOpenException, RecordStoreNotFoundException {
			return record(recordId).length;
		}

		@Override
		public int addRecord(final byte[] data, final int offset, final int numBytes) throws RecordStoreException {
			int id;
			// Listeners are called after the change is saved and the lock is released, and they
			// are called from a snapshot, so a listener may add or remove listeners during the
			// loop.
			synchronized (this) {
				checkOpen();
				// Ids are never reused: after records 1 to 3, deleting 3 and adding again gives 4.
				id = nextId++;
				records.put(id, copy(data, offset, numBytes));
				changed();
			}
			for (RecordListener listener : listeners())
				listener.recordAdded(this, id);
			return id;
		}

		@Override
		public void setRecord(final int recordId, final byte[] newData, final int offset, final int numBytes)
				throws RecordStoreException {
			synchronized (this) {
				checkOpen();
				// setRecord only replaces an existing record and never creates one.
				if (!records.containsKey(recordId))
					throw new InvalidRecordIdException("No record " + recordId);
				records.put(recordId, copy(newData, offset, numBytes));
				changed();
			}
			for (RecordListener listener : listeners())
				listener.recordChanged(this, recordId);
		}

		@Override
		public void deleteRecord(final int recordId) throws RecordStoreException {
			synchronized (this) {
				checkOpen();
				// remove returns null when the id is absent, which covers both ids never used and
				// ids already deleted.
				if (records.remove(recordId) == null)
					throw new InvalidRecordIdException("No record " + recordId);
				changed();
			}
			for (RecordListener listener : listeners())
				listener.recordDeleted(this, recordId);
		}

		/**
		 * Returns a snapshot, so the loops that notify listeners run over a fixed set.
		 */
		private synchronized RecordListener[] listeners() {
			return listeners.toArray(new RecordListener[listeners.size()]);
		}

		@Override
		public synchronized void addRecordListener(final RecordListener listener) {
			// A listener is held once, so repeated adds still give one notification per change.
			if (!listeners.contains(listener))
				listeners.add(listener);
		}

		@Override
		public synchronized void removeRecordListener(final RecordListener listener) {
			listeners.remove(listener);
		}

		/** Each open needs its close; the last one drops the listeners. */
		@Override
		public synchronized void closeStore() throws RecordStoreNotFoundException {
			// Only the close that matches the last open releases the store; the listeners go with
			// it, and the store leaves the open map.
			checkFound();
			if (--openCount == 0) {
				listeners.clear();
				closed(this);
			}
		}

		@Override
		public synchronized int getNextRecordId() throws RecordStoreNotFoundException {
			checkFound();
			return nextId;
		}

		@Override
		public synchronized int getNumRecords() throws RecordStoreNotFoundException {
			checkFound();
			return records.size();
		}

		@Override
		public synchronized int getSize() throws RecordStoreNotFoundException {
			checkFound();
			// The file's length, which is the size computed under save.
			return (int) file.length();
		}

		@Override
		public synchronized int getSizeAvailable() throws RecordStoreNotFoundException {
			checkFound();
			// Free space in the folder, capped at the largest int.
			return (int) Math.min(Integer.MAX_VALUE, folder.getUsableSpace());
		}

		@Override
		public synchronized int getVersion() throws RecordStoreNotFoundException {
			checkFound();
			return version;
		}

		@Override
		public synchronized long getLastModified() throws RecordStoreNotFoundException {
			checkFound();
			return lastModified;
		}

		@Override
		public RecordEnumeration enumerateRecords(final RecordFilter filter, final RecordComparator comparator,
				final boolean keepUpdated) throws RecordStoreNotFoundException {
			checkFound();
			// The enumeration holds this store and reads from it, so it works only while the store
			// stays open.
			return new Enumeration(this, filter, comparator, keepUpdated);
		}

		/**
		 * Filtered ids keep ascending id order unless a comparator is given, and the comparator
		 * sees record contents fetched by id.
		 */
		synchronized int[] select(final RecordFilter filter, final RecordComparator comparator) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (Integer id : records.keySet())
				if (filter == null || filter.matches(records.get(id)))
					ids.add(id);
			if (comparator != null)
				java.util.Collections.sort(ids, new Comparator<Integer>() {
					public int compare(final Integer a, final Integer b) {
						return comparator.compare(records.get(a), records.get(b));
					}
				});
			int[] result = new int[ids.size()];
			for (int i = 0; i < result.length; i++)
				result[i] = ids.get(i);
			return result;
		}
	}

	/**
	 * The selected ids in order and a cursor: -1 stands before the first and after the last, so the
	 * first next gives the first id and the first previous the last one.
	 */
	private static final class Enumeration implements RecordEnumeration, RecordListener {
		/**
		 * The store whose records are enumerated and reread on rebuild.
		 */
		private final FileRecordStore store;
		private final RecordFilter filter;
		private final RecordComparator comparator;
		private boolean keepUpdated;
		private int[] ids;
		private int current = -1;

		Enumeration(final FileRecordStore store, final RecordFilter filter, final RecordComparator comparator,
				final boolean keepUpdated) {
			this.store = store;
			this.filter = filter;
			this.comparator = comparator;
			// Takes the first snapshot; setKeepUpdated then registers for changes when asked to.
			rebuild();
			setKeepUpdated(keepUpdated);
		}

		private void checkOpen() throws RecordStoreNotOpenException {
			// ids becomes null after destroy, so a destroyed enumeration counts as closed.
			if (ids == null || store.openCount <= 0)
				throw new RecordStoreNotOpenException(store.name);
		}

		public int getNumRecords() {
			return ids.length;
		}

		public int nextRecordId() throws RecordStoreNotOpenException {
			checkOpen();
			if (!hasNextElement())
				throw new NoSuchElementException();
			// Moves the cursor first: from -1, the first next gives ids[0].
			return ids[++current];
		}

		public byte[] nextRecord() throws RecordStoreNotOpenException, RecordStoreNotFoundException {
			return store.readRecord(nextRecordId());
		}

		public int previousRecordId() throws RecordStoreNotOpenException {
			checkOpen();
			if (!hasPreviousElement())
				throw new NoSuchElementException();
			// From -1, the cursor jumps to the last id: with ids {4, 7, 9}, the first previous
			// sets the cursor to 2 and returns 9.
			current = (current == -1 ? ids.length : current) - 1;
			return ids[current];
		}

		public byte[] previousRecord() throws RecordStoreNotOpenException, RecordStoreNotFoundException {
			return store.readRecord(previousRecordId());
		}

		public boolean hasNextElement() {
			// Once next has reached the last id, the cursor equals length minus 1 and this turns
			// false; it does not wrap around.
			return current + 1 < ids.length;
		}

		public boolean hasPreviousElement() {
			// At -1, previous is possible whenever there is any id, because it jumps to the last
			// one.
			return current == -1 ? ids.length > 0 : current > 0;
		}

		public void rebuild() {
			// Reselects the ids in the store's current state and puts the cursor back before the
			// first id.
			ids = store.select(filter, comparator);
			current = -1;
		}

		public boolean isKeptUpdated() {
			return keepUpdated;
		}

		public void destroy() {
			// Stops change notices, then marks the enumeration closed for checkOpen.
			store.removeRecordListener(this);
			ids = null;
		}

		public void setKeepUpdated(final boolean keepUpdated) {
			this.keepUpdated = keepUpdated;
			// Registering adds this enumeration to the store's listeners, and the rebuild catches
			// up with changes made while it was not listening.
			if (keepUpdated) {
				store.addRecordListener(this);
				rebuild();
			} else {
				store.removeRecordListener(this);
			}
		}

		public void reset() {
			current = -1;
		}

		/**
		 * Every change rebuilds the ids, so a kept-updated enumeration starts again from before
		 * the first id.
		 */
		public void recordAdded(final RecordStore recordStore, final int recordId) {
			rebuild();
		}

		public void recordChanged(final RecordStore recordStore, final int recordId) {
			rebuild();
		}

		public void recordDeleted(final RecordStore recordStore, final int recordId) {
			rebuild();
		}
	}
}
