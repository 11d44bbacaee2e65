/*
 * Declares a connection to one file or directory entry, which setFileConnection can move to
 * another entry. Through it the entry can be checked for existence, rights and sizes, listed,
 * created, renamed, truncated or deleted, and read or written with streams.
 */
package javax.microedition.io.file;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.microedition.io.InputConnection;

/**
 * A file connection: its file or directory, its streams, listing, sizes and attributes.
 */
public interface FileConnection extends InputConnection {
	public void rename(String newName) throws IOException;

	public void setFileConnection(String fileName) throws IOException;

	/**
	 * filter is a name pattern for the entries returned, and includeHidden adds the hidden entries
	 * that list() leaves out.
	 */
	public Enumeration list(String filter, boolean includeHidden) throws IOException;

	public boolean canRead();

	public boolean canWrite();

	public void create() throws IOException;

	public boolean exists();

	public OutputStream openOutputStream() throws IOException;

	public DataOutputStream openDataOutputStream() throws IOException;

	public String getName();

	public String getPath();

	public String getURL();

	public Enumeration list() throws IOException;

	public void mkdir() throws IOException;

	public long totalSize();

	public long usedSize() throws IOException;

	public long availableSize();

	public void delete() throws IOException;

	public long fileSize() throws IOException;

	public boolean isDirectory();

	public boolean isHidden();

	public boolean isOpen();

	/**
	 * Writing starts at byteOffset instead of at the start of the file.
	 */
	public OutputStream openOutputStream(long byteOffset) throws IOException;

	public long lastModified();

	public void setWritable(boolean writable) throws IOException;

	public void setReadable(boolean readable) throws IOException;

	public void setHidden(boolean hidden) throws IOException;

	public void truncate(long byteOffset) throws IOException;

	/**
	 * Adds up the file sizes in the directory, counting hidden subdirectories only when asked.
	 */
	public long directorySize(boolean includeHiddenSubDirs) throws IOException;
}
