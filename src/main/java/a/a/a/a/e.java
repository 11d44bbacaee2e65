package a.a.a.a;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import a.a.a.h;

/**
 * A file connection: aa renames, hA lists, c lists by filter, hB makes a directory, hy deletes,
 * hz gives the size, hx the free space, j opens the output at an offset.
 */
public interface e extends h {
	public void aa(String newName) throws IOException;

	public void ab(String thisAttr) throws IOException;

	public Enumeration c(String filter, boolean includeHidden) throws IOException;

	public boolean canRead();

	public boolean canWrite();

	public void create() throws IOException;

	public boolean exists();

	public OutputStream fc() throws IOException;

	public DataOutputStream fd() throws IOException;

	public String getName();

	public String getPath();

	public String getURL();

	public Enumeration hA() throws IOException;

	public void hB() throws IOException;

	public long hC();

	public long hD() throws IOException;

	public long hx();

	public void hy() throws IOException;

	public long hz() throws IOException;

	public boolean isDirectory();

	public boolean isHidden();

	public boolean isOpen();

	public OutputStream j(long byteOffset) throws IOException;

	public long lastModified();

	public void x(boolean writable) throws IOException;

	public void y(boolean readable) throws IOException;

	public void z(boolean hidden) throws IOException;

	public void truncate(long byteOffset) throws IOException;

	public long w(boolean includeHiddenSubDirs) throws IOException;
}
