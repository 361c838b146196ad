package com.dravoro.app.dreye.database;

import com.dravoro.app.dreye.soap.Util;

/**
 * Column names for NewsTable and a holder for one article, built from string values as they
 * arrive.
 */
public class TableNews {
	public static final String KEY_NEWS_ROWID = "nid";
	public static final String KEY_NEWS_TITLE = "ntitle";
	public static final String KEY_NEWS_TIME = "ntime";
	public static final String KEY_NEWS_AUTHOR = "nauthor";
	public static final String KEY_NEWS_CONTENT = "ncontent";
	public static final String KEY_NEWS_LINK = "nlink";
	public static final String KEY_NEWS_REMARK = "nremark";
	

	public String nTitle;
	public long nTime;
	public String nAuthor;
	public String nContent;
	public String nLink;
	public String nRemark;
	
	public TableNews(String title, String time, String author, String content,
			String link, String remark) {
		nTitle = title;
		// The time arrives as a string and is converted once here through Util.strToDate;
		// getTime() yields the long that the ntime column stores.
		nTime = Util.strToDate(time).getTime();
		nLink = link;
		nAuthor = author;
		nContent = content;
		nRemark = remark;
	}
}
