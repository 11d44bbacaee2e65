/*
 * Adapts a RandomAccessFile to OutputStream, so each write lands at the file's current pointer and
 * moves it forward.
 */
package org.briviro.plugin.gcf.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileOutputStream extends OutputStream{

    private RandomAccessFile file;

    public RandomAccessFileOutputStream(RandomAccessFile file) {
        this.file = file;
    }

    /**
     * Closing the stream closes the wrapped file.
     */
    @Override
    public void close() throws IOException {
        file.close();
    }

    /**
     * Does nothing, because no bytes are held here to flush.
     */
    @Override
    public void flush() {
    }

    @Override
    public void write(int b) throws IOException {
        file.writeByte(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        file.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }
    
}
