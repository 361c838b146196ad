package com.dravoro.app.dreye.database;

/**
 * Column names for HistoryTable and a holder for one row. Unlike MarkTable it keeps an integer
 * count instead of a catalog and sync flag, and username and remark are the only columns that may
 * be null.
 */
public class TableHistory {
	public static final String KEY_HISTORY_ROWID = "hid";
	public static final String KEY_HISTORY_DICTID = "hdictid";
	public static final String KEY_HISTORY_WORD = "hword";
	public static final String KEY_HISTORY_TIMEMILLIS = "htimemillis";
	public static final String KEY_HISTORY_LANGFR = "hlangfr";
	public static final String KEY_HISTORY_LANGTO = "hlangto";
	public static final String KEY_HISTORY_COUNT = "hcount";
	public static final String KEY_HISTORY_USERNAME = "husername";
	public static final String KEY_HISTORY_REMARK = "hremark";
	
	public String hDictId;
	public String hWord;
	public long hTimeMillis;
	public String hLangFr;
	public String hLangTo;
	public int hCount;
	public String hUserName;
	public String hRemark;
}
