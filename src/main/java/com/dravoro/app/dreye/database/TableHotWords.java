package com.dravoro.app.dreye.database;

/**
 * Column names for HotWordsTable and a holder that pairs a word and dictionary id with a required
 * integer count; remark may be null.
 */
public class TableHotWords {
	public static final String KEY_HOTWORDS_ROWID = "hwid";
	public static final String KEY_HOTWORDS_WORD = "hwword";
	public static final String KEY_HOTWORDS_DICTID = "hwdictid";
	public static final String KEY_HOTWORDS_COUNT = "hwcount";
	public static final String KEY_HOTWORDS_REMARK = "hwremark";

	public String hwWord;
	public String hwDictId;
	public int hwCount;
	public String hwRemark;
	

}
