package com.dravoro.app.dreye.database;

/**
 * Column names for DictTable and a holder for a dictionary id, name and remark; SQLite assigns the
 * row id.
 */
public class TableDict {
	public static final String KEY_DICT_ROWID = "id";
	public static final String KEY_DICT_DICTID = "dictid";
	public static final String KEY_DICT_NAME = "dictname";
	public static final String KEY_DICT_REMARK = "dictremark";
	
	public String dictId;
	public String dictName;
	public String dictRemark;
}
