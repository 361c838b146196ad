/*
 * Utility static helpers for text: they format epoch milliseconds as day or minute date strings,
 * handle a word's "@N" superscript marker and test for blank strings. The two superscript methods
 * scan a word the same way: they find the first '@' followed by up to three characters that
 * ExplainHtml.CharIsNumber accepts. One method cuts the word there; the other removes only the '@'
 * and styles the digits as a small superscript.
 */
package com.dravoro.app.dreye.method;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;

import com.dravoro.app.dreye.ui.ExplainHtml;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicMethodString {
	/**
	 * 当前系统时间转化为String类型日期。
	 * @return 返回当前系统时间转化为String类型日期
	 */
	public static String timesStringFromLongInDay() {
		return timesStringFromLongInDay(System.currentTimeMillis());
	}
	
	/**
	 * 将日期（long类型）转化为String类型日期。
	 * @param dateLong long类型日期
	 * @return 返回日期（String类型）
	 */
	public static String timesStringFromLongInDay(long dateLong) {
		Date date = new Date(dateLong);
		// A new formatter is built on each call, so no formatter instance is shared between
		// callers; it uses the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	/**
	 * 当前系统时间转化为String类型日期。
	 * @return 返回当前系统时间转化为String类型日期
	 */
	public static String timesStringFromLongInMinute() {
		return timesStringFromLongInMinute(System.currentTimeMillis());
	}
	
	/**
	 * 将日期（long类型）转化为String类型日期。
	 * @param dateLong long类型日期
	 * @return 返回日期（String类型）
	 */
	public static String timesStringFromLongInMinute(long dateLong) {
		Date date = new Date(dateLong);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);
	}
	
	/** 把一个词的上标去掉之后返回 */
	public static String getWordWithoutSuperior(String word) {
		// Only words longer than two characters with an '@' strictly inside are scanned, so a
		// leading or trailing '@' returns the word unchanged.
		if (word.length() > 2 && word.substring(1, word.length() - 1).contains("@")) {
			for (int i = 0; i < word.length(); ++i) {
				if (word.charAt(i) == '@' && i + 1 < word.length() && ExplainHtml.CharIsNumber(word.charAt(i + 1))) {
					i++;
					String number = "";
					// Collects at most three marker digits.
					while (i < word.length() && number.length() < 3 && ExplainHtml.CharIsNumber(word.charAt(i))) {
						number = number + word.charAt(i);
						++i;
					}
					if (number.length() > 0) {
						// Everything from the '@' on is dropped, trailing text included: "bank@12"
						// gives i=7 after the loop and substring(0, 7-2-1) = "bank".
						return word.substring(0, i - number.length() - 1);
					}
				}
			}
		}
		return word; 
	}
	
	/**
	 * 将一个String中的XXX@N格式上标正常化。
	 * @param word 要处理的String
	 * @return word
	 */
	public static SpannableString getSuperiorForView(String word) {
		// A null word yields an empty span text instead of throwing.
		if (word == null) return new SpannableString("");
		/** 格式化@**/
		if (word != null && word.length() > 2 && word.substring(1, word.length() - 1).contains("@")) {
			for (int i = 0; i < word.length(); ++i) {
				if (word.charAt(i) == '@' && i + 1 < word.length() && ExplainHtml.CharIsNumber(word.charAt(i + 1))) {
					i++;
					String number = "";
					while (i < word.length() && number.length() < 3 && ExplainHtml.CharIsNumber(word.charAt(i))) {
						number = number + word.charAt(i);
						++i;
					}
					if (number.length() > 0) {
						// Only the '@' is removed and the digits stay: "bank@12" becomes "bank12",
						// with the digits at indexes 4 to 5.
						String rightWord = word.substring(0, i - number.length() - 1) + word.substring(i - number.length());
						SpannableString ss = new SpannableString(rightWord);
						RelativeSizeSpan rSizeSpan = new RelativeSizeSpan(0.7f);
						// In the new string the digits run from i-n-1 up to i-1 exclusive, because
						// removing the '@' shifted them left by one; for "bank@12" that is [4,6).
						ss.setSpan(rSizeSpan, i - number.length() - 1,
								i - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						ss.setSpan(new SuperscriptSpan(), i - number.length() - 1,
								i - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						return ss;
					}
				}
			}
		}
		
		return new SpannableString(word);
	}
	
	/*是否为空*/
	public static boolean isEmpty(String input) {
		// Whitespace-only input also counts as empty.
		if (input == null || input.trim().length() == 0) {
			return true;
		}
		else {
			return false;
		}
	}	
}
