/*
 * Collects up to five distinct characters of a string that a stroke content provider accepts,
 * keeps them and their code page in static fields, and later sends them in an intent to show their
 * stroke order. launchStrokeOrder only acts after filterString has returned true, and that static
 * state is shared by all callers.
 */
package com.dravoro.view.strokeorder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class BestaStrokeOrder {
	
	private static final Uri CONTENT_URI = Uri.parse("content://com.dravoro.app.stroke.contentprovider/findchartable");
	private static final String STROKE_CODEPAGE = "codepage";
	private static final String STROKE_DATA = "data";
	private static final int MAX_CHAR_COUNT = 5;
	
	private static String mFilterStr = null;
	private static int mCodePage = -1;
	
	
    private static boolean iswSelfMade(char x)
	{
		return (((x <= 44031) && (x >= 40870)) ||  ((x <= 64255) && (x >= 57344)));	
	}

	
	private static boolean pingPianJia(char x)
	{
		return (((x >= 12354) && (x <= 12435)) || ((x >= 12450) && (x <= 12531)));
	}
	
    private static boolean iswChinese(char x)
	{
		// Together with iswSelfMade this covers 13312 to 44031 without a gap, since this range
		// ends at 40869 and the next one starts at 40870.
		return (x <= 40869)&&(x >= 13312 );
	}
	
	public static int judgeStroke(Context context, char inputchar, int codepage){
		if (!(iswSelfMade(inputchar) || iswChinese(inputchar))) {
			return 0;
		} else {
			char chTmp[] = new char[1];
			chTmp[0] = inputchar;
			String strTmp = new String(chTmp, 0 , 1);
			
			ContentValues values = new ContentValues();
			values.put(STROKE_DATA, strTmp);
			values.put(STROKE_CODEPAGE, codepage);
			
			// The provider's update count is the answer; filterString keeps a character only when
			// this count is exactly 1.
			return context.getContentResolver().update(CONTENT_URI, values, null, null);
		}
	}
	
	public static boolean filterString(Context context, String inputStr, int codepage) {
		if (context == null || inputStr == null || inputStr.length() == 0) return false;
		if (codepage < 0 || codepage > 4) return false;
		
		// Cleared only after the input checks pass, so a call rejected by those checks leaves the
		// previous result in place.
		mFilterStr = null;
		char tmp[] = new char[inputStr.length()];
		int tmpLen = 0;
		
		for (int idx = 0; idx < inputStr.length(); idx++) {
			char tmpChar = inputStr.charAt(idx);
			if((iswSelfMade(tmpChar) || iswChinese(tmpChar))
					&& (judgeStroke(context, tmpChar, codepage) == 1)) {
				boolean isMatched = false;
				for (int lIdx = 0; lIdx < tmpLen; lIdx++) {
					if (tmp[lIdx] == tmpChar) {
						isMatched = true;
						break;
					}
				}
				if (!isMatched) {
					tmp[tmpLen++] = tmpChar;
				}
				
				// With more candidates, only the first five distinct ones in string order are
				// kept; repeated characters don't count toward the five.
				if (tmpLen == MAX_CHAR_COUNT) break;
			}
		}
		
		if(tmpLen == 0){
			return false;
		} else {
			mCodePage = codepage;
			mFilterStr = String.valueOf(tmp, 0, tmpLen);
			return true;
		}
	}
	
	public static void launchStrokeOrder(Context context) {
		// Does nothing until a filter has succeeded; context must be an Activity, since it is cast
		// to one below to start the intent.
		if (mFilterStr != null && context != null) {
			Intent intent = new Intent();
	        intent.setAction("cn.bxc.stroke.SHOW");
	        Bundle bl = new Bundle();
	        bl.putString("cn.bxc.intent.stroke", mFilterStr);
	        bl.putInt("cn.bx.stroke.mode.codepage", mCodePage);
	        intent.putExtras(bl);
		
			((Activity)context).startActivity(intent);
		}
	}
}
