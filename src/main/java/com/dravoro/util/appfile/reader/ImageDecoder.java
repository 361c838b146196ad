/*
 * Declares a native buffer decode entry point; prepare always reports false.
 */
package com.dravoro.util.appfile.reader;

public class ImageDecoder {
	public static boolean prepare() {
		return false;
	}
	public static native byte[] decodeImageBuf(byte[] buf, int off, int srcSize, Object imginfo);
}
