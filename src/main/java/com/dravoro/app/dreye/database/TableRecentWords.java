package com.dravoro.app.dreye.database;

/**
 * Column names for RecentWordsTable and a holder for one row: a word, its dictionary id and a
 * required time, with an optional remark.
 */
public class TableRecentWords {
	public static final String KEY_RECENTWORDS_ROWID = "rwid";
	public static final String KEY_RECENTWORDS_WORD = "rwword";
	public static final String KEY_RECENTWORDS_DICTID = "rwdictid";
	public static final String KEY_RECENTWORDS_TIME = "rwtime";
	public static final String KEY_RECENTWORDS_REMARK = "rwremark";

	public String rwWord;
	public String rwDictId;
	public long rwTime;
	public String rwRemark;
	

}
