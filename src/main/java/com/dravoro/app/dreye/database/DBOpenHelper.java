/*
 * Creates and versions the app's single SQLite file and hands out handles to the tables described
 * by the Table classes. Each create statement is assembled from those classes' key constants.
 * onCreate runs the statements on first open, and onUpgrade rebuilds them wholesale. Callers get
 * handles through getSQLiteDatabase, which starts a transaction on a writable handle. The helper
 * keeps the last read and write handles in fields, and close() commits and closes them, so close()
 * must follow any writing for the changes to persist.
 */
package com.dravoro.app.dreye.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class DBOpenHelper extends SQLiteOpenHelper{
	/**
	 * Shared by the constructor and isExist(), so both refer to the same file in the app's
	 * database directory.
	 */
	public static final String DATABASE_NAME = "dreyeDict.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; raising it runs
	 * onUpgrade, which drops and recreates every table.
	 */
	public static final int DATABASE_VERSION = 1;
	
	public static final String TABLENAME_HISTORY = "HistoryTable";
	public static final String TABLENAME_MARK = "MarkTable";
	public static final String TABLENAME_NEWS = "NewsTable";
	public static final String TABLENAME_DICT = "DictTable";
	public static final String TABLENAME_HOTWORDS = "HotWordsTable";
	public static final String TABLENAME_RECENTWORDS = "RecentWordsTable";
	public static final String TABLENAME_DELETE = "DeleteTable";
	public static final String TABLENAME_CHANNEL = "channelTable";
	
	/**
	 * Column names come from TableHistory's key constants, so renaming a key changes the schema.
	 * SQLite does not enforce varchar lengths. The declared type long matches none of SQLite's
	 * affinity keywords and so gets numeric affinity, which stores millisecond times as integers.
	 */
	public static final String CREATETABLE_HISTORY = "create table " + TABLENAME_HISTORY +
			"(" + 
				TableHistory.KEY_HISTORY_ROWID + " integer primary key autoincrement," +
				TableHistory.KEY_HISTORY_DICTID + " varchar(128) not null," +
				TableHistory.KEY_HISTORY_WORD + " varchar(512) not null," +
				TableHistory.KEY_HISTORY_TIMEMILLIS + " long not null," +
				TableHistory.KEY_HISTORY_LANGFR + " varchar(128) not null," +
				TableHistory.KEY_HISTORY_LANGTO + " varchar(128) not null," +
				TableHistory.KEY_HISTORY_COUNT + " integer not null," +
				TableHistory.KEY_HISTORY_USERNAME + " varchar(256)," +
				TableHistory.KEY_HISTORY_REMARK + " varchar(256)" + ");";
	
	/**
	 * Same layout as DeleteTable column for column, differing only in the key prefix; catalog and
	 * sync flag are required here but not in HistoryTable.
	 */
	public static final String CREATETABLE_MARK = "create table " + TABLENAME_MARK +
			"(" +
				TableMark.KEY_MARK_ROWID + " integer primary key autoincrement," +
				TableMark.KEY_MARK_DICTID + " varchar(128) not null," +
				TableMark.KEY_MARK_WORD + " varchar(512) not null," +
				TableMark.KEY_MARK_TIMEMILLIS + " long not null," +
				TableMark.KEY_MARK_LANGFR + " varchar(128) not null," +
				TableMark.KEY_MARK_LANGTO + " varchar(128) not null," +
				TableMark.KEY_MARK_CATALOG + " varchar(128) not null," +
				TableMark.KEY_MARK_SYNCFLAG + " integer not null," +
				TableMark.KEY_MARK_USERNAME + " varchar(256)," +
				TableMark.KEY_MARK_REMARK + " varchar(256)" + ");";
	
	public static final String CREATETABLE_DELETE = "create table " + TABLENAME_DELETE +
			"(" +
				TableDelete.KEY_DELETE_ROWID + " integer primary key autoincrement," +
				TableDelete.KEY_DELETE_DICTID + " varchar(128) not null," +
				TableDelete.KEY_DELETE_WORD + " varchar(512) not null," +
				TableDelete.KEY_DELETE_TIMEMILLIS + " long not null," +
				TableDelete.KEY_DELETE_LANGFR + " varchar(128) not null," +
				TableDelete.KEY_DELETE_LANGTO + " varchar(128) not null," +
				TableDelete.KEY_DELETE_CATALOG + " varchar(128) not null," +
				TableDelete.KEY_DELETE_SYNCFLAG + " integer not null," +
				TableDelete.KEY_DELETE_USERNAME + " varchar(256)," +
				TableDelete.KEY_DELETE_REMARK + " varchar(256)" + ");";
	
	public static final String CREATETABLE_DICT = "create table " + TABLENAME_DICT +
			"(" +
				TableDict.KEY_DICT_ROWID + " integer primary key autoincrement," +
				TableDict.KEY_DICT_DICTID + " varchar(128) not null," +
				TableDict.KEY_DICT_NAME + " varchar(128) not null," +
				TableDict.KEY_DICT_REMARK + " varchar(256)" + ");";
	
	/**
	 * ncontent is declared text, with no length given; every news column except remark is not
	 * null, so a row needs title, author, content and link set.
	 */
	public static final String CREATETABLE_NEWS = "create table " + TABLENAME_NEWS +
			"(" +
				TableNews.KEY_NEWS_ROWID + " integer primary key autoincrement," +
				TableNews.KEY_NEWS_TITLE + " varchar(512) not null," +
				TableNews.KEY_NEWS_TIME + " long not null," +
				TableNews.KEY_NEWS_AUTHOR + " varchar(256) not null," +
				TableNews.KEY_NEWS_CONTENT + " text not null," +
				TableNews.KEY_NEWS_LINK + " varchar(512) not null," +
				TableNews.KEY_NEWS_REMARK + " varchar(256)" + ");";

	public static final String CREATETABLE_HOTWORDS = "create table " + TABLENAME_HOTWORDS +
			"(" +
				TableHotWords.KEY_HOTWORDS_ROWID + " integer primary key autoincrement," +
				TableHotWords.KEY_HOTWORDS_WORD + " varchar(512) not null," +
				TableHotWords.KEY_HOTWORDS_DICTID + " varchar(128) not null," +
				TableHotWords.KEY_HOTWORDS_COUNT + " integer not null," + 
				TableHotWords.KEY_HOTWORDS_REMARK + " varchar(256)" + ");";
	
	public static final String CREATETABLE_RECENTWORDS = "create table " + TABLENAME_RECENTWORDS +
			"(" +
				TableRecentWords.KEY_RECENTWORDS_ROWID + " integer primary key autoincrement," +
				TableRecentWords.KEY_RECENTWORDS_WORD + " varchar(512) not null," +
				TableRecentWords.KEY_RECENTWORDS_DICTID + " varchar(128) not null," +
				TableRecentWords.KEY_RECENTWORDS_TIME + " long not null," +
				TableRecentWords.KEY_RECENTWORDS_REMARK + " varchar(256)" + ");";
	
	/**
	 * Unlike the other tables, only title and link are required here; icon is stored as a blob,
	 * and language and time may be null.
	 */
	public static final String CREATETABLE_CHANNEL = "create table " + TABLENAME_CHANNEL +
			"(" +
				TableChannel.KEY_CHANNEL_ROWID + " integer primary key autoincrement," +
				TableChannel.KEY_CHANNEL_TITLE + " varchar(512) not null," +
				TableChannel.KEY_CHANNEL_LINK + " varchar(512) not null," +
				TableChannel.KEY_CHANNEL_ICON + " blob," +
				TableChannel.KEY_CHANNEL_LANGUAGE + " integer," +
				TableChannel.KEY_CHANNEL_TIME + " long," +
				TableChannel.KEY_CHANNEL_REMARK + " varchar(256)" + ");";
	
	/**
	 * The last handles returned by getSQLiteDatabase, kept so that close() can end the write
	 * transaction and close both.
	 */
	private SQLiteDatabase mWritableDatabase = null;
	private SQLiteDatabase mReadableDatabase = null;

	public DBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Marks the open write transaction successful and ends it before closing, so work done through
	 * a writable handle is committed only here. The read handle is closed next, and the superclass
	 * then releases its own reference.
	 */
	@Override
	public synchronized void close() {
		if(mWritableDatabase != null && mWritableDatabase.isOpen())  
        {     
			mWritableDatabase.setTransactionSuccessful();
			mWritableDatabase.endTransaction();
			mWritableDatabase.close();
        }
        if(mReadableDatabase != null && mReadableDatabase.isOpen())  
        {     
        	mReadableDatabase.close();
        }
        super.close();
	}
	
	// A writable handle opens a transaction that is committed in close().
	public synchronized SQLiteDatabase getSQLiteDatabase(boolean writeable)  
    {     
		SQLiteDatabase sqLiteDatabase = null;     
		
		if(writeable)
		{
			// getWritableDatabase creates the file and runs onCreate on first use; setting the
			// TAIWAN locale makes LOCALIZED collation sort by that locale's rules.
			mWritableDatabase = getWritableDatabase();
			mWritableDatabase.setLocale(java.util.Locale.TAIWAN);
			// The transaction stays open after this method returns, so inserts and updates by the
			// caller remain pending until close(). The synchronized modifier keeps two threads
			// from replacing the handle fields at the same time.
			mWritableDatabase.beginTransaction();
			sqLiteDatabase = mWritableDatabase;
		}
		else
		{
			// The read handle gets no transaction, so close() only needs to close it.
			mReadableDatabase = getReadableDatabase();  
        	mReadableDatabase.setLocale(java.util.Locale.TAIWAN);
			sqLiteDatabase = mReadableDatabase;
		}
		return sqLiteDatabase;
    }
	
	/**
	 * Checks the file on disk without opening it, so it does not trigger the creation that
	 * getWritableDatabase or getReadableDatabase would.
	 */
	public static boolean isExist(Context context){
    	File file = context.getDatabasePath(DATABASE_NAME);
    	return file.exists();
    }

	
	/**
	 * SQLiteOpenHelper calls this only when the file has no schema yet. No table references
	 * another, so the order of the statements does not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATETABLE_HISTORY);
		db.execSQL(CREATETABLE_MARK);
		db.execSQL(CREATETABLE_DELETE);
		db.execSQL(CREATETABLE_DICT);
		db.execSQL(CREATETABLE_NEWS);
		db.execSQL(CREATETABLE_HOTWORDS);
		db.execSQL(CREATETABLE_RECENTWORDS);
		db.execSQL(CREATETABLE_CHANNEL);
		Log.e("creat table",TABLENAME_HISTORY + " and " + TABLENAME_MARK + " and " + 
							TABLENAME_DELETE + " and " + TABLENAME_DICT + " and " + 
							TABLENAME_NEWS + " and " + TABLENAME_HOTWORDS +
							" and " + TABLENAME_RECENTWORDS);
	}

	/**
	 * Ignores both version numbers and rebuilds from scratch: dropping every table loses all
	 * stored history, marks and news, and onCreate then recreates an empty schema. The "if exists"
	 * clause keeps a drop from failing when a table is absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + TABLENAME_HISTORY);
		db.execSQL("drop table if exists " + TABLENAME_MARK);
		db.execSQL("drop table if exists " + TABLENAME_DELETE);
		db.execSQL("drop table if exists " + TABLENAME_DICT);
		db.execSQL("drop table if exists " + TABLENAME_NEWS);
		db.execSQL("drop table if exists " + TABLENAME_HOTWORDS);
		db.execSQL("drop table if exists " + TABLENAME_RECENTWORDS);
		db.execSQL("drop table if exists " + TABLENAME_CHANNEL);
		onCreate(db);
		Log.e("onUpgrade",TABLENAME_HISTORY + " and " + TABLENAME_MARK + " and " + 
				TABLENAME_DELETE + " and " + TABLENAME_DICT + " and " + 
				TABLENAME_NEWS + " and " + TABLENAME_HOTWORDS + 
				" and " + TABLENAME_RECENTWORDS);
	}

}
