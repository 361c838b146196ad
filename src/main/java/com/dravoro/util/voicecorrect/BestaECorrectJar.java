/*
 * Starts the cn.bxc.ecorrect.show activity and passes every argument as a bundle extra; the word
 * goes under the key "words".
 */
package com.dravoro.util.voicecorrect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BestaECorrectJar {
	public static int Correct(Context context, String word, String phonetic, String phonetic_mode, String id, byte[] voicebuf, String voicetype) {
		int retVal = 0;
		String action="cn.bxc.ecorrect.show";
		Intent mintent = new Intent();
		mintent.setAction(action);
		Bundle bundle = new Bundle();
		bundle.putString("words", word);
		bundle.putString("phonetic", phonetic);
		bundle.putString("phonetic_mode", phonetic_mode);
		bundle.putString("id", id);
		bundle.putByteArray("voicebuf", voicebuf);
		bundle.putString("voicetype", voicetype);
		mintent.putExtras(bundle);
		((Activity)context).startActivity(mintent);
		return retVal;
	}
}
