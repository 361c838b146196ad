/*
 * Starts the cn.bxc.ccorrect.show activity with a short string taken from the input words,
 * together with the voice string unchanged.
 */
package com.dravoro.util.voicecorrect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BestaCCorrectJar {
	public static int Correct(Context context, String words, String voice) {
		int retVal = 0;
		Intent mintent = new Intent();
		mintent.setAction("cn.bxc.ccorrect.show");
		Bundle bundle = new Bundle();
		String s = "";
		int limit = 7;
		int n;
		// Keeps surrogate pairs, unchecked, and single chars accepted by iswchinese, until seven
		// characters are collected; a pair counts as one character. Example: "a中b文" yields "中文".
		for(n=0;n<words.length()&&s.length()<limit;n++) {
			if(n+1<words.length()&&isUTF16Code(words.charAt(n),words.charAt(n+1))) {
				s+=words.charAt(n);s+=words.charAt(n+1);
				// a surrogate pair takes two chars but counts as one character
				limit++;
				n++;
			}else{
				if(iswchinese(words.charAt(n)))
					s+=words.charAt(n);
			}
		}
		// Returns -1 without starting anything when no char qualifies, as with all-ASCII input;
		// otherwise it returns 0.
		if(s.isEmpty()) return -1;
		bundle.putString("words", s);
		bundle.putString("voice", voice);
		mintent.putExtras(bundle);
		((Activity)context).startActivity(mintent);
		return retVal;
	}
	private static boolean isUTF16Code(char high, char low) {
		return ((0xFC00 & high)==0xD800) && ((0xFC00 & low)==0xDC00);
	}
	private static boolean iswchinese(char c) {
		return (('\u9FA5' >= c && c >= '\u3400') ||
				('\uFAFF' >= c && c >= '\uE000') ||
				('\uABFF' >= c && c >= '\u9FA6') ||
				('\uFAFF' >= c && c >= '\uE000'));
	}
}
