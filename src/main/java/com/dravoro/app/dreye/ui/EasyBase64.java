package com.dravoro.app.dreye.ui;

import android.util.Base64;

/** Base64 text of the encrypted login code and stored password (standard alphabet, one line). */
public class EasyBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.NO_WRAP);
	}
}
