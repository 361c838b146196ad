/*
 * Column names for channelTable plus a holder for one row's values; the holder has no field for
 * the autoincrement cid, which SQLite assigns on insert.
 */
package com.dravoro.app.dreye.database;

public class TableChannel {
	public static final String KEY_CHANNEL_ROWID = "cid";
	public static final String KEY_CHANNEL_TITLE = "ctitle";
	public static final String KEY_CHANNEL_LINK = "clink";
	public static final String KEY_CHANNEL_ICON = "cicon";
	public static final String KEY_CHANNEL_LANGUAGE = "clanguage";
	public static final String KEY_CHANNEL_TIME = "ctime";
	public static final String KEY_CHANNEL_REMARK = "cremark";
	

	public String cTitle;
	public String cLink;
	public byte[] cIcon;
	public int cLanguage;
	public long cTime;
	public String cRemark;
}
