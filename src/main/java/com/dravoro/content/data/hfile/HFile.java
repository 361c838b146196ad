/*
 * Wraps a native file handle in an object that reads, seeks and verifies through JNI and that
 * opens nested files inside an open container. An int handle of 0 means no file is open:
 * openFileJni sets it, closeFile resets it, and most public methods check it first and throw
 * HFileException when it is 0. openAppFile and openSubFile return a new HFile built around a child
 * handle, so one container can have several readers. The handle is protected so that UniDecoder in
 * the same package can pass it to its own native calls.
 */
package com.dravoro.content.data.hfile;

import android.util.Log;

import java.io.FileNotFoundException;

public class HFile {
    public static final int SEEK_SET = 0;
    public static final int SEEK_CUR = 1;
    public static final int SEEK_END = 2;
    public static final String DEFAULT_CHARSET = "UTF-16LE";
    public static final String DECODE_RWLIB = "decode_rwlib";
    public static final String DECODE_DEBUG = "decode_debug";
    public static final String DECODE_IC = "decode_ic";
    /**
     * Set only from native results; stays 0 after a failed open or after closeFile.
     */
    protected int mHandler = 0;

    public HFile() {
    }

    private HFile(int h) {
        this.mHandler = h;
    }

    /**
     * The native close result is ignored; resetting the handle to 0 makes a second closeFile throw
     * instead of closing the same handle again.
     */
    public void closeFile() throws HFileException {
        if (this.mHandler == 0) {
            throw new HFileException("file is error!");
        }
        closeFile(this.mHandler);
        this.mHandler = 0;
    }

    /**
     * A native result of 0 becomes FileNotFoundException, so on success the method only ever
     * returns true.
     */
    public boolean openFile(String path, String flag) throws FileNotFoundException {
        this.mHandler = openFileJni(path, flag);
        if (this.mHandler == 0) {
            throw new FileNotFoundException();
        }
        return true;
    }

    /**
     * The returned HFile owns only the child handle, and closing it does not reset this object's
     * handle.
     */
    public HFile openAppFile(int sig) throws HFileException {
        if (this.mHandler == 0) {
            throw new HFileException("main file is error!");
        }
        int ret = openAppFile(this.mHandler, sig);
        if (ret == 0) {
            throw new HFileException("sub file is open failed!");
        }
        return new HFile(ret);
    }

    public HFile openSubFile(int type, int sig) throws HFileException {
        if (this.mHandler == 0) {
            throw new HFileException("main file is error!");
        }
        int ret = openSubFile(this.mHandler, type, sig);
        if (ret == 0) {
            throw new HFileException("sub file is open failed!");
        }
        return new HFile(ret);
    }

    public long getFilePointer() throws HFileException {
        if (this.mHandler == 0) {
            throw new HFileException("file is error!");
        }
        return getFilePointer(this.mHandler);
    }

    public long length() throws HFileException {
        if (this.mHandler == 0) {
            throw new HFileException("file is error!");
        }
        return length(this.mHandler);
    }

    public int read(byte[] b) throws HFileException {
        if (b == null) {
            throw new NullPointerException();
        }
        if (this.mHandler == 0) {
            throw new HFileException("file is error!");
        }
        return read(this.mHandler, b, 0, b.length);
    }

    /**
     * The length is checked against the array size before the handle check, so a bad length gets
     * IndexOutOfBoundsException even on a closed file.
     */
    public int read(byte[] b, long len) throws HFileException {
        if (b == null) {
            throw new NullPointerException();
        }
        if ((len < 0L) || (b.length < len)) {
            throw new IndexOutOfBoundsException();
        }
        if (this.mHandler == 0) {
            throw new HFileException("file is error!");
        }
        return read(this.mHandler, b, 0, len);
    }

    /**
     * This overload changes the file pointer: after it returns, the pointer sits after the bytes
     * read, starting from off.
     */
    public int read(byte[] b, int off, int len) throws HFileException {
        if (b == null) {
            throw new NullPointerException();
        }
        if ((off < 0) || (len < 0) || (b.length < len)) {
            throw new IndexOutOfBoundsException();
        }
        if (this.mHandler == 0) {
            throw new HFileException("file is error!");
        }
        // off is a position in the file; data is read into the start of b
        seekFile(off, SEEK_SET);
        return read(this.mHandler, b, 0, len);
    }

    /**
     * The native call returns -1 on failure, which this method turns into HFileException; any
     * other value is passed through as the new position.
     */
    public long seekFile(long pos, int whence) throws HFileException {
        if (this.mHandler == 0) {
            throw new HFileException("file is error!");
        }
        long ret = seekFile(this.mHandler, pos, whence);
        if (ret == -1L) {
            throw new HFileException("file seek error!");
        }
        return ret;
    }

    /**
     * Unlike the other methods, a closed file returns false here rather than throwing.
     */
    public boolean verify(String entries) {
        if (this.mHandler == 0) {
            return false;
        }
        return verify(this.mHandler, entries);
    }

    private native int openFileJni(String path, String flag);

    private native int closeFile(int handler);

    private native int openAppFile(int handler, int sig);

    private native int openSubFile(int handler, int type, int sig);

    private native long length(int handler);

    private native int read(int handler, byte[] b, int off, long len);

    private native long seekFile(int handler, long pos, int whence);

    private native long getFilePointer(int handler);

    private native boolean verify(int handler, String entries);

    static {
        // Both libraries are loaded inside a single try, so if either load fails the error is only
        // logged. Any native method whose library did not load then throws UnsatisfiedLinkError
        // when it is called.
        try {
            System.loadLibrary("besta-data-decoder1");
            System.loadLibrary("besta-hfile");
            Log.d("HFile", "loadLibrary successed!");
        } catch (UnsatisfiedLinkError e) {
            Log.d("HFile", "loadLibrary failed!");
            e.printStackTrace();
        }
    }
}
