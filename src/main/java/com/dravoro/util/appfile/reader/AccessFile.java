package com.dravoro.util.appfile.reader;

import java.io.Closeable;
import java.io.IOException;

/**
 * Random access to a dictionary file (plain or encoded).
 * The read* methods are big-endian like RandomAccessFile; callers reverse the bytes.
 */
public interface AccessFile extends Closeable {
	public void seek(long pos) throws IOException;
	public void close() throws IOException;
	public int read() throws IOException;
	public int read(byte[] b) throws IOException;
	public int read(byte[] b, int off, int len) throws IOException;
	public byte readByte() throws IOException;
	public short readShort() throws IOException;
	public int readInt() throws IOException;
	public long readLong() throws IOException;
	public long getFilePointer() throws IOException;
	public long length() throws IOException;
}
