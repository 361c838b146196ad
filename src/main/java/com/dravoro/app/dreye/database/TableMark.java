package com.dravoro.app.dreye.database;

/**
 * Column names for MarkTable, from which DBOpenHelper builds the table, and a holder with one
 * field per column except mid. mCataLog maps to a not-null column, so it must be non-null when a
 * row is written; mSyncFlag, being an int, always has a value.
 */
public class TableMark {
	public static final String KEY_MARK_ROWID = "mid";
	public static final String KEY_MARK_DICTID = "mdictid";
	public static final String KEY_MARK_WORD = "mword";
	public static final String KEY_MARK_TIMEMILLIS = "mtimemillis";
	public static final String KEY_MARK_LANGFR = "mlangfr";
	public static final String KEY_MARK_LANGTO = "mlangto";
	public static final String KEY_MARK_CATALOG = "mcatalog";
	public static final String KEY_MARK_SYNCFLAG = "msyncflag";
	public static final String KEY_MARK_USERNAME = "musername";
	public static final String KEY_MARK_REMARK = "mremark";

	public String mDictId;
	public String mWord;
	public long mTimeMillis;
	public String mLangFr;
	public String mLangTo;
	public String mCataLog;
	public int mSyncFlag;
	public String mUserName;
	public String mRemark;

}
