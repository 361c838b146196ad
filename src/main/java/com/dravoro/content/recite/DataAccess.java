/*
 * Static helpers that talk to one content provider through the app's ContentResolver. Each method
 * builds a URI from the provider base plus a flag path segment, runs insert or query, and reduces
 * the returned Uri or Cursor to a boolean, count, id or string. String arrays of names are passed
 * in the query's projection slot, so the provider reads them from there rather than from selection
 * arguments. The two insert methods share one reply rule and show the provider's reply as a short
 * toast. travelListFind and travelListFindEx hand the open cursor to the caller, who must close
 * it.
 */
package com.dravoro.content.recite;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class DataAccess {
	/**
	 * Base URI of the provider; the other requests append "/" and one of the flag strings below,
	 * such as "/TravelFind".
	 */
	public static final String RECITE_DATA_PROVIDER = "content://com.dravoro.app.recite.DataProvider";
	/**
	 * A reply URI starting with this prefix marks a failed insert; any other reply with a
	 * non-empty last segment counts as success.
	 */
	public static final String INSERT_FAILED = "content://false";
	public static final String INSERT_SUCCESS = "content://true";
	/**
	 * Values accepted by travelListFindEx's find_style; each selects one of the three find flags
	 * below.
	 */
	public static final int TRAVEL_FIND_STYLE_NORMAL = 0;
	public static final int TRAVEL_FIND_STYLE_ASC = 1;
	public static final int TRAVEL_FIND_STYLE_DESC = 2;
	
	/**
	 * Path segments appended to the base URI to choose which operation the request asks of the
	 * provider.
	 */
	public static final String TRAVEL_FIND_FLAG = "TravelFind";
	public static final String TRAVEL_FIND_ASC_FLAG = "TravelFindASC";
	public static final String TRAVEL_FIND_DESC_FLAG = "TravelFindDESC";
	public static final String IS_TRAVEL_EXIST_FLAG = "IsTravelExist";
	public static final String IS_LIST_EXIST_FLAG = "IsListExist";
	public static final String GET_MODULE_ID_FLAG = "GetModuleId";
	
	public static final String TRAVEL_INSERT_FLAG = "TravelInsert";
	public static final String TRAVEL_LIST_COUNT = "travelListCount";
	
	public static final String TRAVEL_DELETE_FLAG = "TravelDelete";
	
	public static final String GET_SAVE_LIST_COUNT = "GetSaveListCount";
	public static final String GET_SAVE_DICT_LIST = "GetSaveDictList";
	
	/**
	 * Separator used to split stored paths in getSaveDictList.
	 */
	public static final String BACK_SLASH = "/";
	
	private static Toast toast = null;
	
	public static boolean insert(Context context, ContentValues cv) {
		boolean result = false;
		String reuslt_str = "";
		
		ContentResolver cr = context.getContentResolver();
		Uri uri = cr.insert(Uri.parse(RECITE_DATA_PROVIDER), cv);  
		
		if(null == uri) {
			reuslt_str = "";
		}else {
			reuslt_str = uri.getLastPathSegment();
		}
		
		if(!reuslt_str.equals("")) {
			if(!uri.toString().startsWith(INSERT_FAILED)) {
				result = true;
			}else {
				result = false;
			}
			showInfo(context, reuslt_str, toast);
		}
		
		return result;
	}
	
	/**
	 * Same reply handling as insert, but the values are sent to the TravelInsert path.
	 */
	public static boolean travelInsert(Context context, ContentValues cv) {
		boolean result = false;
		String reuslt_str = "";
		
		ContentResolver cr = context.getContentResolver();
		Uri uri = cr.insert(Uri.parse(RECITE_DATA_PROVIDER + "/" + TRAVEL_INSERT_FLAG), cv);  
		
		if(null == uri) {
			reuslt_str = "";
		}else {
			reuslt_str = uri.getLastPathSegment();
		}
		
		if(!reuslt_str.equals("")) {
			if(!uri.toString().startsWith(INSERT_FAILED)) {
				result = true;
			}else {
				result = false;
			}
			showInfo(context, reuslt_str, toast);
		}
		
		return result;
	}
	
	/**
	 * True whenever the TravelFind query returns any cursor, even one with no rows; the cursor is
	 * closed at once because only its presence is checked.
	 */
	public static boolean isTravelSaved(Context context) {
		boolean is_saved = false;
		Cursor cursor = null;

		cursor = travelListFind(context);

		if(cursor != null) {
			cursor.close();

			is_saved = true;
		}
		
		return is_saved;
	}
	
	/**
	 * Sends dict_names in the projection slot of the IsTravelExist query and reports false only
	 * when the provider returns no cursor.
	 */
	public static boolean isTravelListExists(Context context, String[] dict_names) {
		boolean is_exists = true;
		Cursor cursor = null;
		
		ContentResolver cr = context.getContentResolver();
		cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + IS_TRAVEL_EXIST_FLAG), dict_names, null, null, null);
		
		if(cursor == null) {
			is_exists = false;
		}
		
		return is_exists;
	}
	
	/**
	 * Returns the open TravelFind cursor, or null if the provider gives none; closing it is the
	 * caller's job.
	 */
	public static Cursor travelListFind(Context context) {
		Cursor cursor = null;
		
		ContentResolver cr = context.getContentResolver();
		cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + TRAVEL_FIND_FLAG), null, null, null, null);
		
		return cursor;
	}
	
	/**
	 * find_style picks the path: NORMAL uses TravelFind, ASC uses TravelFindASC and DESC uses
	 * TravelFindDESC. Any other value returns null without querying.
	 */
	public static Cursor travelListFindEx(Context context, int find_style) {
		Cursor cursor = null;
		
		ContentResolver cr = context.getContentResolver();
		switch(find_style) {
		case TRAVEL_FIND_STYLE_NORMAL:
			cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + TRAVEL_FIND_FLAG), null, null, null, null);
			break;
		case TRAVEL_FIND_STYLE_ASC:
			cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + TRAVEL_FIND_ASC_FLAG), null, null, null, null);
			break;
		case TRAVEL_FIND_STYLE_DESC:
			cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + TRAVEL_FIND_DESC_FLAG), null, null, null, null);
			break;
		default: return null;
		}
		
		return cursor;
	}
	
	/**
	 * Deletion is requested through query rather than ContentResolver.delete, with szDictNames in
	 * the projection slot.
	 */
	public static boolean travelListDelete(Context context, String[] szDictNames) {
		boolean is_deleted = true;
		Cursor cursor = null;
		
		ContentResolver cr = context.getContentResolver();
		cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + TRAVEL_DELETE_FLAG), szDictNames, null, null, null);
		
		if(cursor != null) {
			is_deleted = false;
		}
		
		return is_deleted;
	}
	
	/**
	 * Returns the int in the first column of the first row of the GetModuleId reply. It returns -1
	 * when no cursor comes back or the cursor is empty.
	 */
	public static int getModuleId(Context context, String[] szDictNames) {
		int nModuleId = -1;
		Cursor cursor = null;
		
		ContentResolver cr = context.getContentResolver();
		cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + GET_MODULE_ID_FLAG), szDictNames, null, null, null);
		
		if(cursor != null) {
			if (cursor.moveToFirst()) {
				nModuleId = cursor.getInt(0);
			}
			cursor.close();
		}
		
		return nModuleId;
	}
	
	/**
	 * True only when the IsListExist query returns a cursor holding at least one row; a null or
	 * empty cursor gives false.
	 */
	public static boolean isListExists(Context context, String[] driverPathNames) {
		boolean is_exists = false;
		Cursor cursor = null;
		
		ContentResolver cr = context.getContentResolver();
		cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + IS_LIST_EXIST_FLAG), driverPathNames, null, null, null);
		
		if(cursor != null) {
			if (cursor.getCount() > 0) {
				is_exists = true;
			}
			cursor.close();
		}
		
		return is_exists;
	}
	
	
	/**
	 * Counts the rows of the GetSaveListCount reply rather than reading a value from them; returns
	 * 0 when no cursor comes back.
	 */
	public static int getSaveListCount(Context context,String[] driverPathNames) {
		int nCount = 0;
		Cursor cursor = null;
		
		ContentResolver cr = context.getContentResolver();
		cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + GET_SAVE_LIST_COUNT), driverPathNames, null, null, null);
		if(cursor != null) {
			nCount=cursor.getCount();
			cursor.close();
		}
		
		return nCount;
	}
	
	/**
	 * Builds a list of names, each ending in "|", from the first column of each GetSaveDictList
	 * row; an empty string means no row qualified.
	 */
	public static String getSaveDictList(Context context) {
		String result ="";
		String strTemp ="";
		String []strTemps;
		int nSize = 0;
		
		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();
		cursor = cr.query(Uri.parse(RECITE_DATA_PROVIDER + "/" + GET_SAVE_DICT_LIST), null, null, null, null);
		if(cursor != null) {
			// A fresh cursor sits before the first row, so moveToNext visits every row once from
			// the start.
			while(cursor.moveToNext() && (!cursor.isAfterLast()))
			{
				strTemp=cursor.getString(0);
				if(strTemp != null) {
					strTemp=strTemp.trim();
				}
				// A path is kept if it is non-empty after trimming and either starts with "data/",
				// which skips the file check, or names an existing file.
				if(strTemp != null && !strTemp.equals("") && (strTemp.startsWith("data/") || (new File(strTemp)).exists()))
				{
					// the parent directory name identifies the dictionary
					strTemps=strTemp.split(BACK_SLASH);
					// At least two parts are needed for the second-to-last to exist. Example:
					// "/sdcard/dict/english/words.db" splits into 5 parts and adds "english|"; a
					// bare "words.db" has one part and is skipped.
					if(strTemps != null && strTemps.length > 1) {
						nSize = strTemps.length;
						result=result+strTemps[nSize-2].trim()+"|";
					}
				}
			}
			cursor.close();
		}
		
		return result;
	}
	
	/**
	 * Cancels the given toast if there is one, then shows msg as a short toast built from the
	 * application context.
	 */
	public static void showInfo(Context context, String msg, Toast toast) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), msg,
				Toast.LENGTH_SHORT);
		toast.show();
	}
}
