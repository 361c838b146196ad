/*
 * Loads a native library from a package-specific location, then a system location, then the host's
 * library path, and exposes native calls that open, seek in, read from and close a file. isLibLoad
 * reports whether any load succeeded. The native methods need the library bound before they are
 * called, or Java throws UnsatisfiedLinkError.
 */
package com.dravoro.view.crosssearchwin.rwlib;

import com.dravoro.util.decode.decode;

import java.io.File;

public class NativeRW {
	/**
	 * These three values are passed as setPointer's type and match the C stdio whence codes 0, 1
	 * and 2.
	 */
	public static final char SEEK_SET = 0x00; // SEEK_SET = 0;
	public static final char SEEK_CUR = 0x01;
	public static final char SEEK_END = 0x02;
	String[] path = new String[0];
	public decode mDecode;

	private boolean isLibLoadSuccess;
	private String pkgName;

	public NativeRW() {
		path = new String[] {
				"/data/data/com.dravoro.app.retrievaldict/lib/librwlib.so",
				"/system/lib/librwlib.so" };

		// An empty package name makes initDecode build decode with no argument.
		loadLib("");
	}

	public NativeRW(String pkgName) {
		this.path = new String[] {
				"/data/data/" + pkgName + "/lib/librwlib.so",
				"/system/lib/librwlib.so" };

		loadLib(pkgName);
	}

	private void loadLib(String pkgName) {
		this.pkgName = pkgName;
		// The first path that exists is loaded and ends the search.
		for (int i = 0; i < path.length; i++) {
			if (new File(path[i]).exists()) {
				System.load(path[i]);

				isLibLoadSuccess = true;
				break;
			} else if (i == path.length - 1) {
				isLibLoadSuccess = false;
			}
		}
		if (!isLibLoadSuccess) {
			// off the device: the library from the library path of this host
			try {
				System.loadLibrary("rwlib");
				isLibLoadSuccess = true;
			} catch (UnsatisfiedLinkError e) {
			}
		}
	}
	
	public void initDecode() {
		if(pkgName == null || pkgName.equals("")) {
			mDecode = new decode();
		} else {
			mDecode = new decode(pkgName);
		}
	}

	public native boolean open(String filepath);

	public native void close();

	public native long getPointer();

	public native void setPointer(int offset, char type);

	public native void get(byte[] inputBuffer, int size);

	public native void get(byte[] inputBuffer, int offset, int size);

	private native void killProcess();
	
	public native boolean isPlatformValid();

	public boolean isLibLoad() {
		return isLibLoadSuccess;
	};

    public native String getCommonalityDir();

}
