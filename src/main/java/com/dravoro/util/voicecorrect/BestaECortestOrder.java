/*
 * Sends a key, phonetic, label and type to the ecortest content provider as one update with no
 * selection, and returns the provider's count of updated rows unchanged.
 */
package com.dravoro.util.voicecorrect;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class BestaECortestOrder {
	private static final Uri CONTENT_URI = Uri.parse("content://com.dravoro.app.ecortest.provider");
	public static int SupportCorrect(Context context, String key, String phonetic, String label, String phontictype){
		int nRetNum = 0;
		ContentValues values = new ContentValues();
		values.put("key",key);
		values.put("phonetic",phonetic);
		values.put("label",label);
		values.put("phontictype",phontictype);
		nRetNum = context.getContentResolver().update(CONTENT_URI,values,null,null);
		return nRetNum;
	}
}
