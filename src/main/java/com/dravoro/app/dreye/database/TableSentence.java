package com.dravoro.app.dreye.database;

/**
 * Column name constants and a holder for a dated word, content and image, all kept as strings.
 * DBOpenHelper builds no table from these keys, and the row id key has the same value, nid, as
 * NewsTable's.
 */
public class TableSentence {
	public static final String KEY_SENTENCE_ROWID = "nid";
	public static final String KEY_SENTENCE_DATE = "nDate";
	public static final String KEY_SENTENCE_WORD = "nWord";
	public static final String KEY_SENTENCE_CONTENT = "nContent";
	public static final String KEY_SENTECE_IMAGE = "nImage";

	public String sDate;
	public String sWord;
	public String sContent;
	public String sImage;
	
	
	public TableSentence(String date, String word, String content,
			String image) {
		sDate = date;
		sWord = word;
		sContent = content;
		sImage = image;
	}

}
