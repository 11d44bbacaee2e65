/*
 * Readable Connection that reports position, length, transfer size and content info. The three
 * constants rank seek support: none (0), back to the start (1), or random access (2).
 */
package net.melroro;

import api.platform.media.Connection;

public interface MediaStream extends Connection {

	public static final int NOT_SEEKABLE = 0;
	public static final int SEEKABLE_TO_START = 1;
	public static final int RANDOM_ACCESSIBLE = 2;

	public int getStreamMode();

	public int read(byte[] buffer, int offset, int length);

	public long seek(long position);

	public int getTransferSize();

	public long getContentLength();

	public long getPosition();

	public ContentType getContentInfo();
}
