package com.dravoro.app.dict.engine.common;

import java.io.IOException;
import java.io.InputStream;

public class CommonUtil {

	/**
	 * The frames of a GIF stream (closed afterwards), or null if it cannot be read.
	 */
	public static GifHelper.GifFrame[] getGif(InputStream is) {
		try {
			return new GifHelper().decode(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
