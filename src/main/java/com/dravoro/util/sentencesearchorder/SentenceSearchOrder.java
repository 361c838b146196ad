/*
 * Queries a sentence-search content provider and, when rows come back, starts an activity to show
 * them. sentenceShow calls runSentSrch and uses its row count to decide whether to send the
 * intent. Both methods cast the Context to Activity, so a non-Activity context throws
 * ClassCastException. isSupportLanguage is a separate check on language codes.
 */
package com.dravoro.util.sentencesearchorder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dravoro.misc.BestaTad;


public class SentenceSearchOrder {

	/**
	 * The chosen type is sent to the provider as the first selection argument. Only RUN_KEY_TYPE
	 * changes how the query is built.
	 */
	public static final int RUN_CMPSRCH_TYPE = 0;
	public static final int RUN_ALLMATCH_TYPE = 1;
	public static final int RUN_EXPDICT_TYPE = 2;
	public static final int RUN_SENSRCH_TYPE = 4;
	public static final int RUN_KEY_TYPE = 8;
	public static final int RUN_UNKNOW_TYPE = 65535;

	public static final String COLUMNS_ID = "_id";
	public static final String COLUMNS_SRCCONTENT = "_srcContent";
	public static final String COLUMNS_DSTCONTENT = "_dstContent";
	public static final String COLUMNS_KEYWORDS = "_keywords";

	/**
	 * Passed to startActivityForResult so the caller can tell which result comes from the sentence
	 * screen.
	 */
	public static final int SEARCH_REQUEST_CODE = 4103;

	private static final String ACTION_SS_EXMPLDICT = "com.dravoro.app.dict.exampledict.ShowSentence";
	private static final String ACTION_SS_EXMPLDICTEX = "com.dravoro.app.dict.exampledict.ShowSentenceEx";

	private static final Uri CONTENT_URI = Uri
			.parse("content://com.dravoro.util.sensrchengine");

	public static Cursor runSentSrch(Context context, String searchBuf,
			String srcLang, String dstLang, int type) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		String[] projection = { COLUMNS_SRCCONTENT, COLUMNS_DSTCONTENT };
		String[] selArgs = new String[3];
		// The search text is sent as the selection string, while selArgs carries the type, the
		// source language and the target language, in that order.
		String selection = searchBuf;

		if (type == RUN_KEY_TYPE) {
			selection = null;
			projection = new String[] { COLUMNS_KEYWORDS };
		}
		selArgs[0] = type + "";
		selArgs[1] = srcLang;
		selArgs[2] = dstLang;

		cursor = resolver.query(CONTENT_URI, projection, selection, selArgs,
				null);
		if (cursor == null) {
			// An empty MatrixCursor stands in for a null result, so getCount and moveToFirst never
			// see null.
			cursor = new MatrixCursor(projection);
		}
		((Activity) context).startManagingCursor(cursor);
		cursor.moveToFirst();
		return cursor;
	}

	public static int sentenceShow(Context context, String searchBuf,
			String srcLang, String dstLang, int type) {
		int srchRet = 0;

		// A null searchBuf throws NullPointerException here instead.
		if (searchBuf.isEmpty()) {
			throw new IllegalArgumentException("searchBuf is empty!\n");
		}

		if ((srchRet = runSentSrch(context, searchBuf, srcLang, dstLang, type)
				.getCount()) != 0) {
			Bundle mBundle = new Bundle();
			mBundle.putString("searchSentence", searchBuf);
			mBundle.putString("scrLange", srcLang);
			mBundle.putString("dstLange", dstLang);
			mBundle.putInt("searchtype", type);
			Intent intent = new Intent();
			// The translator package is sent the "Ex" variant of the action, and every other
			// caller gets the plain one.
			if (context.getPackageName().equals("com.dravoro.app.translator")) {
				intent.setAction(ACTION_SS_EXMPLDICTEX);

			} else {
				intent.setAction(ACTION_SS_EXMPLDICT);
			}
			intent.putExtras(mBundle);
			((Activity) context).startActivityForResult(intent,
					SEARCH_REQUEST_CODE);
		} else {
			Log.w("SentenceSearchOrder", "srchRet = 0");
		}
		return srchRet;
	}

	public static boolean isSupportLanguage(String language) {

		// When getCityNo() returns 9, "ko" is also accepted; otherwise only "en", "ja" and codes
		// starting with "zh" pass. The "zh" test is case-sensitive, so "ZH" fails while "EN"
		// passes.
		if (BestaTad.getCityNo() == 9) {

			if (language.equalsIgnoreCase("en")) {
				return true;
			} else if (language.toString().startsWith("zh")) {
				return true;
			} else if (language.equalsIgnoreCase("ja")) {
				return true;
			} else if (language.equalsIgnoreCase("ko")) {
				return true;
			} else {
				return false;
			}

		} else {
			if (language.equalsIgnoreCase("en")) {
				return true;
			} else if (language.toString().startsWith("zh")) {
				return true;
			} else if (language.equalsIgnoreCase("ja")) {
				return true;
			} else if (language.equalsIgnoreCase("ko")) {
				return false;
			} else {
				return false;
			}
		}
	}
}
