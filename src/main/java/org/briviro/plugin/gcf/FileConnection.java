package org.briviro.plugin.gcf;

import android.os.StatFs;

import org.briviro.plugin.gcf.util.RandomAccessFileOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

public class FileConnection implements javax.microedition.io.file.FileConnection {

	File file;
	InputStream inputStream;
	OutputStream outputStream;
	DataInputStream dataInput;
	DataOutputStream dataOutput;
	String url;

	public FileConnection(String url, int mode) {
		this.url = url;
		url = url.substring("file://".length());
		this.file = new File(url);
	}

	@Override
	public void rename(String newName) throws IOException {
		// The new name is resolved against the parent path, so the file stays in its directory.
		// The connection then names the new file; a failed rename throws.
		File toFile = new File(getPath(), newName);
		if (!file.renameTo(toFile))
			throw new IOException("Cannot rename " + url + " to " + newName);
		file = toFile;
		url = "file://" + toFile.getPath();
	}

	@Override
	public void setFileConnection(String fileName) {
	}

	@Override
	public Enumeration list(String filter, boolean includeHidden) {
		return null;
	}

	@Override
	public boolean canRead() {
		return file.canRead();
	}

	@Override
	public boolean canWrite() {
		return file.canWrite();
	}

	@Override
	public void close() throws IOException {
		// Wrapper streams close before the raw ones, and every field is cleared so isOpen reports
		// false afterwards.
		if (dataOutput != null) {
			dataOutput.close();
			dataOutput = null;
		}
		if (dataInput != null) {
			dataInput.close();
			dataInput = null;
		}
		if (outputStream != null) {
			outputStream.close();
			outputStream = null;
		}
		if (inputStream != null) {
			inputStream.close();
			inputStream = null;
		}
	}

	@Override
	public void create() throws IOException {
		file.createNewFile();
	}

	@Override
	public InputStream openInputStream() throws FileNotFoundException {
		inputStream = new FileInputStream(file);
		return inputStream;
	}

	@Override
	public DataInputStream openDataInputStream() throws FileNotFoundException {
		// Going through openInputStream stores both the raw stream and the data stream, and close
		// shuts both.
		dataInput = new DataInputStream(openInputStream());
		return dataInput;
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public OutputStream openOutputStream() throws FileNotFoundException {
		// A FileOutputStream opened this way truncates any existing content, while the offset
		// variant writes into the existing file.
		outputStream = new FileOutputStream(file);
		return outputStream;
	}

	@Override
	public DataOutputStream openDataOutputStream() throws FileNotFoundException {
		dataOutput = new DataOutputStream(openOutputStream());
		return dataOutput;
	}

	@Override
	public String getName() {
		String name = file.getName();
		int index = name.lastIndexOf('/');
		if (index != -1) {
			name = name.substring(index);
		}
		return name;
	}

	@Override
	public String getPath() {
		// Everything before the last slash is kept, so "/sdcard/a/b.txt" gives "/sdcard/a". A path
		// with no slash comes back whole.
		String path = file.getPath();
		int index = path.lastIndexOf('/');
		if (index != -1) {
			path = path.substring(0, index);
		}
		return path;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public Enumeration list() throws IOException {

		// File.list returns null when the path is not a readable directory, and its entries are
		// bare names, not full paths.
		String[] paths = file.list();
		if (paths == null)
			throw new IOException("Cannot list " + url);
		Vector v = new Vector(paths.length);
		for (int i = 0; i < paths.length; i++) {
			v.addElement(paths[i]);
		}

		return v.elements();
	}

	@Override
	public void mkdir() {
		file.mkdir();
	}

	@Override
	public long totalSize() {
		return 0;
	}

	@Override
	public long usedSize() {
		return 0;
	}

	@Override
	public long availableSize() {
		// Free space is measured on the file system that holds the parent directory given by
		// getPath.
		StatFs sf = new StatFs(getPath());
		int blockNum = sf.getAvailableBlocks();
		int blockSize = sf.getBlockSize();
		// Casting before multiplying keeps large values exact: 1,000,000 blocks of 4096 bytes is
		// 4,096,000,000, beyond the int limit of 2,147,483,647.
		return (long) blockNum * blockSize;
	}

	@Override
	public void delete() {
		file.delete();
	}

	@Override
	public long fileSize() {
		return file.length();
	}

	@Override
	public boolean isDirectory() {
		return file.isDirectory();
	}

	@Override
	public boolean isHidden() {
		return file.isHidden();
	}

	@Override
	public boolean isOpen() {
		return (dataInput != null || dataOutput != null || inputStream != null || outputStream != null);
	}

	@Override
	public OutputStream openOutputStream(long byteOffset) throws IOException {
		// Mode "rw" creates the file if needed and keeps its content, so writes overwrite from
		// byteOffset onward, and seeking past the end lets writes extend the file.
		final RandomAccessFile raFile = new RandomAccessFile(file, "rw");
		raFile.seek(byteOffset);
		outputStream = new RandomAccessFileOutputStream(raFile);
		return outputStream;
	}

	@Override
	public long lastModified() {
		return file.lastModified();
	}

	@Override
	public void setWritable(boolean writable) {
	}

	@Override
	public void setReadable(boolean readable) {
	}

	@Override
	public void setHidden(boolean hidden) {
	}

	@Override
	public void truncate(long byteOffset) {
	}

	@Override
	public long directorySize(boolean includeHiddenSubDirs) {
		return 0;
	}
}
