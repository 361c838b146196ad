package com.dravoro.app.dict.engine.common;

import android.util.Base64;

/**
 * Base64 of pictures kept in a dictionary (data: URLs in the pages).
 */
public class Base64Coder {

	public static char[] encode(byte[] in, int len) {
		return Base64.encodeToString(in, 0, len, Base64.NO_WRAP).toCharArray();
	}

	public static byte[] decode(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
