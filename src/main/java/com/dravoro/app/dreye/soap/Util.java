package com.dravoro.app.dreye.soap;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravoro.app.dreye.ui.Encryptor;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {
	private static final String	SHAREDPREFS_NAME	= "SoapUtil";									// sharedPrefs
	private static final String	SID					= "SID";										// sid
	private static final String	LAST_UPDATA_HISTORY_TIME		= "LastUpdateHistoryTime";			// last update
																										// history
																										// record
																										// date
	private static final String	LAST_UPDATA_NOTEWORD_TIME		= "LastUpdateNoteWordTime";			// last update
																										// noteword
																										// data
																										// date
	private static final String	LAST_UPDATA_NOTEWORDNEW_TIME	= "LastUpdateNoteWordNewTime";		// last update
																										// new
																										// noteword
																										// data
																										// date
	
	// sentence data's max quantity
	public static final int		SENTENCE_MAX_QUANTITY			= 7;
	// history record date's max Quantity
	public static final int		HISTORY_MAX_QUANTITY			= 1000;
	// noteword data's max quantity
	public static final int		MARK_MAX_QUANTITY				= 1000;
	// channel data's max quantity
	public static final int		CHANNEL_MAX_QUANTITY			= 100;
	// news data's max quantity
	public static final int		NEWS_MAX_QUANTITY				= 20;

	static String				sid								= "";

	// login to get sid
	public static String getSID(Context activity) {
		// sid of Login
		SharedPreferences settings = activity.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
		String sid = settings.getString(SID, "-1");
		return sid;
	}

	// save sid
	public static void setSID(Context activity, String sid) {

		SharedPreferences settings = activity.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SID, sid);
		editor.commit();
	}

	/**
	 * get Device ID.
	 */
	public static String getDeviceId(Context activity, String szImei) {

		try {
			String str = String.valueOf(System.currentTimeMillis());
			//sKey
			final byte	bsKey[] = { 0, 0, 0, 0, 0, 0, 0, 0 };	
			
			/**
			 * encryption
			 */
			str = str + szImei;

			return (Encryptor.encryptDES(str, bsKey, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// last sync time
	public static Date getLastSyncTime() {

		return new Date(System.currentTimeMillis());
	}

	/**
	 * Calculate the date value
	 */
	public static String getDate(Long mtime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(mtime));
	}

	/**
	 * Calculate the time and date
	 */
	public static String getTime(long mtime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(mtime));
	}

	/**
	 * Convert string to date type
	 */
	public static Date strToDate(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(strDate, pos);
		return strtodate;
	}

	public static long strDateToLong(String strDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		long dayTimes = 0;
		try {
			Date date = formatter.parse(strDate);
			dayTimes = date.getTime();// timestamp cast
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dayTimes;
	}

	/**
	 * millisecond into date string
	 */
	public static String longToStrDate(long milliseconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		// set the date
		Date date = new Date(milliseconds);
		// date into a string
		String str_date = formatter.format(date);
		return str_date;
	}

	/*
	 * Selects which noteword sync time is used: 1 for the noteword data,
	 * any other value for the new noteword data
	 */
	public static int	downFlag;

	public static void setDownloadFlag(int flag) {
		downFlag = flag;
	}

	public static int getDownloadFlag() {
		return downFlag;
	}

	public static long getLastUpdateHistoryTime(Context activity) {
		// get last sync time
		SharedPreferences settings = activity.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
		long last_date = settings.getLong(LAST_UPDATA_HISTORY_TIME, -1);
		return last_date;
	}

	/**
	 * Save the date type information
	 */
	public static void setLastUpdateHistoryTime(Context activity, long date) {

		SharedPreferences settings = activity.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(LAST_UPDATA_HISTORY_TIME, date);
		editor.commit();
	}

	public static String getLastUpdateNoteWordTime(Context activity) {

		// get last sync time
		SharedPreferences settings = activity.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
		String last_date = "0";
		if (downFlag == 1) {
			last_date = settings.getString(LAST_UPDATA_NOTEWORD_TIME, "0");
		} else {
			last_date = settings.getString(LAST_UPDATA_NOTEWORDNEW_TIME, "0");
		}
		return last_date;
	}

	/**
	 * Save the date type information
	 */
	public static void setLastUpdateNoteWordTime(Context activity, String date) {

		SharedPreferences settings = activity.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (downFlag == 1) {
			editor.putString(LAST_UPDATA_NOTEWORD_TIME, date);
		} else {
			editor.putString(LAST_UPDATA_NOTEWORDNEW_TIME, date);
		}
		editor.commit();
	}
}
