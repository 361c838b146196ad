/*
 * Column names for DeleteTable, which DBOpenHelper uses to build its schema, and a public holder
 * for one row. The columns match MarkTable one for one, with a d prefix in place of m, and the
 * holder has no row id field.
 */
package com.dravoro.app.dreye.database;

public class TableDelete {
	public static final String KEY_DELETE_ROWID = "did";
	public static final String KEY_DELETE_DICTID = "ddictid";
	public static final String KEY_DELETE_WORD = "dword";
	public static final String KEY_DELETE_TIMEMILLIS = "dtimemillis";
	public static final String KEY_DELETE_LANGFR = "dlangfr";
	public static final String KEY_DELETE_LANGTO = "dlangto";
	public static final String KEY_DELETE_CATALOG = "dcatalog";
	public static final String KEY_DELETE_SYNCFLAG = "dsyncflag";
	public static final String KEY_DELETE_USERNAME = "dusername";
	public static final String KEY_DELETE_REMARK = "dremark";

	public String dDictId;
	public String dWord;
	public long dTimeMillis;
	public String dLangFr;
	public String dLangTo;
	public String dCataLog;
	public String dUserName;
	public int dSyncFlag;
	public String dRemark;
}
