/*
 * Caches voice clips and one website string in a SQLite file under the app's external files
 * folder, or under the external storage root when that folder is unavailable. openDatabaseHelper
 * creates the voice table and openAndInitWebDB the website table, both in the same database file.
 * Each open method sets mSqLiteDatabase, and every query method returns early while it is null.
 * insertIntoDataBase stores a clip byte-reversed and XORed with secret, caps the table at
 * MAX_DATA_COUNT rows by overwriting rows in turn through getUpdateData_id and updateDataInfo, and
 * getDataInfo undoes the transform on read. A plain-text website file kept outside the database is
 * created or rewritten separately.
 */
package com.dravoro.media.audio.realvoice;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

// store web data in the Besta dir on external storage
public class DatabaseHelper 
{
	// Database fields
	private static final String DATABASE_NAME = "bxcvc.db";
	/**
	 * Used both as the website file's folder at the storage root and, under a fixed subfolder, as
	 * the database folder, giving <base>/<subfolder>/bxcvc/bxcvc.db.
	 */
	private static final String DATABASE_FOLDER = "/bxcvc/";
	private static final String WEBSITE_FILE = "web.ini";

	
// table1: ------ table1 basic ------
	// Database table 1
	private static final String TABLE_VOICE = "BestaVC";	
	/**
	 * Column names of the voice table; the order they are listed in getDataInfo fixes the cursor
	 * indices read there (datatype is 6, data is 8).
	 */
	private static final String _id = "_id";
	private static final String updtstate = "updtstate";
	private static final String voiceid = "vcid";
	private static final String language = "language";
	private static final String voicetype = "vctype";
	private static final String headword = "headword";
	private static final String datatype = "datatype";
	private static final String length = "length";
	private static final String data = "data";
	
	// xor key used to obfuscate the stored voice data
	byte secret = (byte) 0x05;
	
	// sql statements
	private static final String SELECT = " select ";
	private static final String FROM = " from ";
	private static final String WHERE = " where ";
	private static final String COMMA = " , ";
	private static final String AND = " and ";
	private static final String GREATER_THAN = " > ";
	private static final String EQUAL = " = ";
	private static final String EQUAL_WHAT = " =? ";
	private static final String INSERT_INTO = " insert into ";
	private static final String FIRST_BRACKET = " ( ";
	private static final String SECOND_BRACKET = " ) ";
	private static final String UPDATE = " update ";
	private static final String SET = " set ";

	// create database and table head string
	private static final String CREATE_STR_BEGIN = "create table if not exists ";
	// create database field and id string
	private static final String PRIMARY_KEY = " primary key ";
	private static final String NULL_TYPE = " null ";
	private static final String INTEGER_TYPE = " integer ";
	private static final String LONG_TYPE = " long ";
	private static final String TEXT_TYPE = " text ";
	private static final String BLOB_TYPE = " blob ";
	
	// database open data path
	String dataPathHead = "";
	
	// database open helper
	private SQLiteDatabase mSqLiteDatabase = null;	
	/**
	 * Values of the updtstate column: rows written since the last reset carry UPDATED_DATA, and
	 * getUpdateData_id uses their count to pick the next row to overwrite.
	 */
	private static final int NOT_UPDATED_DATA = 0;
	private static final int UPDATED_DATA = 1;

	/**
	 * Row cap for the voice table; at or above it, inserts overwrite an existing row instead of
	 * adding one.
	 */
	private static final int MAX_DATA_COUNT = 50;

	// get dict data
	public static final int HEADWORD = 0;
	/**
	 * Values of the vctype column that getDataInfo accepts when looking a clip up by text.
	 */
	public static final int SENTENCE = 1;
	
// table1: ------ table1 basic ------
	
// table2: ------ table2 basic ------
	// Database table 2
	private static final String TABLE_WEB = "BestaWeb";	
	/**
	 * Website table column; InsertWebSiteDB keeps this table to one row, which is read back as _id
	 * 1.
	 */
	private static final String website = "website";
// table2: ------ table2 basic ------

	
	// other 
	// get voice type
	private static final int AUDIO_MP3 = 1;
	private static final int AUDIO_VOX = 2;
	
	Context mContext;
	
	public DatabaseHelper(Context context)
	{
		mContext = context;
		// getExternalFilesDir can return null, for example when external storage is not mounted;
		// the empty string then selects the storage-root fallback in both open methods.
		File extDir = context.getExternalFilesDir(null);
		dataPathHead = (extDir != null) ? extDir.getPath() : ""; // the app's folder: the card's root is closed to apps
	}

	// rewrite the website config file if it exists
	public void updateWebsiteFile(String websiteFile)
	{
		if(websiteFile == null)
		{
			return;
		}
		File sdPath = Environment.getExternalStorageDirectory();
		boolean ExistSdcard = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (ExistSdcard)
		{																					
			File saveFile = new File(sdPath.getPath() + DATABASE_FOLDER, WEBSITE_FILE);  
			// Deleting and recreating means the new text fully replaces the old; writing into the
			// existing file would leave old trailing bytes whenever the new text is shorter.
			if(saveFile.exists())
			{
				// delete
				saveFile.delete();
				
				// create
				String filename = sdPath.getPath() + DATABASE_FOLDER + WEBSITE_FILE;
				File dirPath = new File(sdPath.getPath(), DATABASE_FOLDER);
			    dirPath.mkdirs();
				RandomAccessFile fos = null;
				try {
					fos = new RandomAccessFile(filename, "rw");
					
					try {
						// writeBytes keeps only the low byte of each char, so the text is stored
						// as single-byte characters.
						fos.writeBytes(websiteFile);
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}  catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
				
		}
	}
	
	// create the website config file if doesnt exist 
	public void createWebsiteFile(String websiteFile)
	{
		File sdPath = Environment.getExternalStorageDirectory();
		boolean ExistSdcard = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (ExistSdcard)
		{																					
			File saveFile = new File(sdPath.getPath() + DATABASE_FOLDER, WEBSITE_FILE);  
			// An existing file is left alone, so the first content written survives later calls;
			// updateWebsiteFile is the way to change it.
			if(!saveFile.exists())
			{
				String filename = sdPath.getPath() + DATABASE_FOLDER + WEBSITE_FILE;
				File dirPath = new File(sdPath.getPath(), DATABASE_FOLDER);
			    // RandomAccessFile does not create missing parent folders and would throw
			    // FileNotFoundException without this.
			    dirPath.mkdirs();
				RandomAccessFile fos = null;
				try {
					fos = new RandomAccessFile(filename, "rw");
					
					try {
						fos.writeBytes(websiteFile);
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}  catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
				
		}
	}	
	
	// insert
	public boolean insertIntoDataBase(long idVal, int langtype,
			int vc_type, String heaword, int dtype, int len, byte[] databuff) 
	{
		if(mSqLiteDatabase == null)
		{
			return false;
		}
	
		// A clip already found by id or by text is not stored again, and the call still reports
		// success.
		if(dataAlreadyInDatabase(idVal, heaword, langtype, vc_type)) return true;
		
		// data new replace old
		// max 50 items in database
		byte []encodedData = new byte[databuff.length];
		int j = databuff.length - 1;
		for(int i = 0; i < databuff.length; i++)
		{
			int temp = (int)databuff[j];
			encodedData[i] = (byte) (temp ^ secret);
			--j;
		}
		// Below the cap a new flagged row is appended. A count of -1 (no database or a failed
		// query) goes to the else branch, where getUpdateData_id also returns -1, so nothing is
		// written.
		int num = getDataInfoCount();
		if(num < MAX_DATA_COUNT && num >= 0)
		{
			insertDataInfo(UPDATED_DATA, idVal, langtype,
					vc_type, heaword, dtype, len, encodedData);
		}
		else
		{
			// At the cap, getUpdateData_id names the _id to overwrite and updateDataInfo flags
			// that row, so successive inserts walk through the rows in _id order.
			int min_id = getUpdateData_id();
			// update
			if(min_id > 0)
				updateDataInfo(min_id, idVal, langtype,
					vc_type, heaword, dtype, len, encodedData);
		}
		
		return true;
	}
	
	// insert primitive funciton
	public boolean insertDataInfo(int updtf, long idVal, int langtype,
			int vc_type, String heaword, int dtype, int len, byte[] databuff)
	{
		if(mSqLiteDatabase == null)
		{
			return false;
		}
		try
		{
			// Values are bound as arguments, so headword text and the blob need no escaping; _id
			// comes from AUTOINCREMENT.
			mSqLiteDatabase.execSQL(INSERT_INTO + TABLE_VOICE + FIRST_BRACKET + 
							updtstate + COMMA + 
							voiceid + COMMA + 
							language + COMMA + 
							voicetype + COMMA + 
							headword + COMMA + 
							datatype + COMMA + 
							length + COMMA + 
							data +  SECOND_BRACKET +
							" values ( ?" + COMMA + "?" + COMMA + "?" + COMMA
							+ "?" + COMMA + "?" + COMMA + "?" + COMMA
							+ "?" + COMMA + "?" + SECOND_BRACKET, 
							new Object[]{updtf, idVal, langtype, vc_type, heaword, dtype, len, databuff});
		} catch (SQLException e)
		{
			// A failed insert is only logged; the method still returns true.
			e.printStackTrace();
		}
		return true;
	}
	
	// if alreay exist in the data base
	public boolean dataAlreadyInDatabase(long idVal, String str, int langtype,
			int vc_type)
	{
		// Passes null for outbuf because only the existence of a row matters here.
		byte []databuf = getDataInfo(idVal, str, langtype, vc_type, null);
		if(databuf != null)
		{
			return true;
		}
		return false;
	}
	
	// get data and return byte array
	public byte[] getDataInfo(long idVal, String str, int language, int vtype, byte[] outbuf)
	{
		if(mSqLiteDatabase == null)
		{
			return null;
		}
		// The method parameter language hides the column-name constant, hence this.language.
		String[] columns = new String[] {_id, updtstate, voiceid, this.language, voicetype, this.headword, datatype, length, data};
		
		String selection = null;
		String[] selectionArgs = null;
		
		// An id other than -1 selects by vcid, language and vctype, with the values written
		// straight into the SQL text; -1 selects by the filtered headword instead, bound as an
		// argument.
		if(idVal != -1)
		{
			// select
			selection = voiceid + EQUAL + Long.toString(idVal) 
				+ AND + this.language + EQUAL + Integer.toString(language) 
				+ AND + voicetype + EQUAL + Integer.toString(vtype);
		}
		else
		{	
			if(str == null)
			{
				return null;
			}
			
			String tempstr = null;
			
			// Only two cases yield a lookup string: HEADWORD with language 0, and SENTENCE with
			// language 0 or 3. Any other combination, or a null result from the filter, returns
			// null without querying.
			if(vtype == HEADWORD && language == 0)
			{
				tempstr = SearchMethod.EnglishKeyWordFilter(str, 0);
			}
			else if(vtype == SENTENCE && (language == 0 || language == 3))
			{
				tempstr = SentenceVoice.FilterStringForVoice(str, language);
			}
			if(tempstr == null)
			{
				return null;
			}
			
			selectionArgs = new String[]{tempstr};
			selection = headword + EQUAL_WHAT;
		}
		Cursor c = null;
		try
		{
			 c = mSqLiteDatabase.query(TABLE_VOICE, columns, selection, selectionArgs,
			 null, null, null);
		}catch (SQLException e)
		{
			e.printStackTrace();
			return null;
		}
		
		byte[] retbuff = null;
		// if ok 
		if (c.getCount() > 0) 
		{
			// When several rows match, only the first is used.
			c.moveToFirst();
			try
			{
				retbuff = c.getBlob(8);
				if(outbuf != null)
				{
					// outbuf receives the datatype column, narrowed to a byte, in its first
					// element, so a caller passing outbuf needs an array of length at least 1.
					outbuf[0] = (byte) c.getInt(6);
				}
			}catch (Exception e )
			{
				e.printStackTrace();
			}
		} 
		c.close();
		
		if(retbuff != null)
		{
			// Decoding repeats the encoding steps: reversing and XOR commute and each undoes
			// itself, so {0x25, 0x15} comes back as {0x10, 0x20}.
			byte[] decodedData = new byte[retbuff.length];
			int j = retbuff.length - 1;
			for(int i = 0; i < retbuff.length; i++)
			{
				int temp = (int)retbuff[j];
				decodedData[i] = (byte) (temp ^ secret);
				--j;
			}
			
			return decodedData;
		}
		else
		{
			return retbuff;
		}		
	}

	// update
	public boolean updateDataInfo(int id, long idVal, int langtype,
			int vc_type, String heaword, int dtype, int len, byte[] databuff)
	{
		if(mSqLiteDatabase == null)
		{
			return false;
		}
		// An id of -1 writes no clip: it clears the flag on every flagged row, starting a new
		// round of overwrites, and the other arguments are ignored.
		if(id == -1) // reset
		{
			try
			{
				mSqLiteDatabase.execSQL(UPDATE + TABLE_VOICE + SET +  
						updtstate + EQUAL_WHAT + 
						" where " + 
						updtstate + EQUAL_WHAT, 
						new Object[]{NOT_UPDATED_DATA, UPDATED_DATA});
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		else 
		{
			try
			{
			// Overwrites every column of row id and flags it, so the row counts toward the next
			// pick in getUpdateData_id.
			mSqLiteDatabase.execSQL(UPDATE + TABLE_VOICE + SET +  
							updtstate + EQUAL_WHAT + COMMA + 
							voiceid + EQUAL_WHAT + COMMA + 
							language + EQUAL_WHAT + COMMA + 
							voicetype + EQUAL_WHAT + COMMA + 
							headword + EQUAL_WHAT + COMMA + 
							datatype + EQUAL_WHAT + COMMA + 
							length + EQUAL_WHAT + COMMA + 
							data + EQUAL_WHAT + WHERE + 
							_id + EQUAL_WHAT, 
							new Object[]{UPDATED_DATA, idVal, langtype, vc_type, heaword, dtype, len, databuff, id});
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return true;
	}	
	
	// get position to update
	public int getUpdateData_id() 
	{	
		if(mSqLiteDatabase == null)
		{
			return -1;
		}
		int nMaxUpdateState = -1;
		String[] columns = new String[] { updtstate };
		// limit count
		int count = getDataInfoCount();
		// Below the cap there is nothing to overwrite; -1 tells insertIntoDataBase to skip the
		// update.
		if(count < MAX_DATA_COUNT)
		{
			return -1;
		}
		Cursor c = null;
		try
		{
			 // Counts the rows flagged since the last reset; the next row to overwrite is that
			 // count plus one, which relies on the rows holding _id 1 to MAX_DATA_COUNT.
			 c = mSqLiteDatabase.query(TABLE_VOICE, columns,
					updtstate + EQUAL + UPDATED_DATA, null, null, null, null);
		}catch (SQLException e)
		{
			e.printStackTrace();
			return -1;
		}
		 
		if (c != null) 
		{
			// When every row is flagged, the flags are cleared and row 1 is chosen. Trace: with 50
			// rows and 49 flagged the result is 50; the next call sees 50 flagged, resets them and
			// returns 1; row 1 is then flagged, so the following call returns 2.
			if (c.getCount() == MAX_DATA_COUNT) 
			{// set rows as not updated
				nMaxUpdateState = 1;
				updateDataInfo(-1, 0, 0, 0, null, 0, 0, null);
			}
			else
			{
				nMaxUpdateState = c.getCount() + 1;
			}
 
			c.close();
		}
		return nMaxUpdateState;
	}
	
	   /** 
     * Returns the number of record in the table. 
     *  
     * @return the row count, or -1 on failure
     */  
    public int getDataInfoCount()
    {  
		if(mSqLiteDatabase == null)
		{
			return -1;
		}
        int result = -1;  
         //string of all columns  
        String[] columns = {_id };
        Cursor c = null;
        try
        {
			 // Rows are counted from the cursor over _id > 0, a condition every autoincremented
			 // row meets, rather than with a COUNT query.
			 c = mSqLiteDatabase.query(TABLE_VOICE, columns,
						_id + GREATER_THAN + 0, null, null, null, null);
        }catch (SQLException e)
		{
			e.printStackTrace();
			return -1;
		}
        if (c != null) 
        {
            result = c.getCount();
            c.close();  
        }  
           
        return result;  
    }  
	
	/// table2 //////////
	// insert the web site in the table
	public boolean InsertWebSiteDB(String website)
	{
		if (mSqLiteDatabase == null || website == null) 
		{
			return false;
		}
		
		// If the same text is already stored, nothing is written.
		String[] columns = new String[] {_id, DatabaseHelper.website};
		 Cursor cursor = mSqLiteDatabase.query(
		 TABLE_WEB, columns, DatabaseHelper.website
				 + EQUAL_WHAT, new String[]{website}, null, null, null);
		 
		// An unseen value is inserted only into an empty table and otherwise overwrites row 1.
		// Unlike the update, the insert is not wrapped in a try block, so an SQLException from it
		// reaches the caller.
		if (cursor.getCount() == 0) 
		{
			// not stored yet: insert the first row or replace it
			cursor.close();
			String[] cols = new String[] {_id};
			Cursor cur = mSqLiteDatabase.query(TABLE_WEB, cols,
					_id + GREATER_THAN + 0, null, null, null, null);
			int rowCount = cur.getCount();
			cur.close();
			if(rowCount == 0)
			{
				mSqLiteDatabase.execSQL(INSERT_INTO + TABLE_WEB + FIRST_BRACKET + 
								DatabaseHelper.website + SECOND_BRACKET + 
								" values ( ? " + SECOND_BRACKET, 
								new Object[]{website});
			}
			else
			{
				try
				{
					mSqLiteDatabase.execSQL(UPDATE + TABLE_WEB + SET + 
									DatabaseHelper.website + EQUAL_WHAT + 
									" where " + 
									_id + EQUAL_WHAT, 
									new Object[]{website, 1});
				} catch (SQLException e)
				{
					e.printStackTrace();
				}
				
			}
		}

		return true;
	}
	
	public String getWebSiteStringFromDB()
	{
		if(mSqLiteDatabase == null)
		{
			return null;
		}
		String[] columns = new String[] {_id, DatabaseHelper.website
				 };

		 // Reads row 1, the row InsertWebSiteDB overwrites; the result is null when the table is
		 // empty.
		 Cursor cursor = mSqLiteDatabase.query(
		 		TABLE_WEB, columns, _id + EQUAL + 1, null, null, null, null);
		
		String webstrret = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			webstrret = cursor.getString(1);
		}
		cursor.close();
		
		return webstrret;
	}
	
	// table2 //////////
	
	// open the db or create if doesnt exist
	public boolean openAndInitWebDB()
	{
		// open sdcard db =================>
		if (dataPathHead.equals("")) {
			// Fallback when the constructor found no app folder: the database goes under the
			// external storage root, but only if storage is mounted; otherwise mSqLiteDatabase is
			// left as it was.
			File sdPath = Environment.getExternalStorageDirectory();
			boolean ExistSdcard = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (ExistSdcard) {
				String dataPath = sdPath.getPath() + "/Besta" + DATABASE_FOLDER + DATABASE_NAME;
				// openOrCreateDatabase creates the file but not missing folders, so mkdirs must
				// come first.
				File dirPath = new File(sdPath.getPath(), "Besta" + DATABASE_FOLDER);
			    dirPath.mkdirs();
			    try {
					mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dataPath, null);
					Log.i("DatabaseHelper", "open db");
				} catch (SQLException e) {
					e.printStackTrace();
					Log.i("DatabaseHelper", "open db fail");
					return false;
				}
			}
		}
		else
		{
			File dirPath = new File(dataPathHead, "Besta" + DATABASE_FOLDER);
		    dirPath.mkdirs();
			String dataPath = dataPathHead + "/Besta" + DATABASE_FOLDER + DATABASE_NAME;
			try {
				mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dataPath, null);
				Log.i("DatabaseHelper", "open db");
			} catch (SQLException e) {
				e.printStackTrace();
				Log.i("DatabaseHelper", "open db fail");
				return false;
			}			
		}
		// open sdcard db =================<
		boolean bCreateSucceed = false;
		// create table2
		if(mSqLiteDatabase != null)
		{
			// Creates only the website table; "if not exists" lets this run on every open, while
			// the voice table in the same file comes from openDatabaseHelper.
			String createStr = CREATE_STR_BEGIN + TABLE_WEB + FIRST_BRACKET + 
						_id + INTEGER_TYPE + PRIMARY_KEY + " AUTOINCREMENT " + COMMA +
						website + TEXT_TYPE + 
						SECOND_BRACKET;
			
			try
			{
				mSqLiteDatabase.execSQL(createStr);
				bCreateSucceed = true;
			} catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		// True only when the create statement ran; a missing database also gives false.
		return bCreateSucceed;	
	}
	
	// open the db or create if doesnt exist
	public boolean openDatabaseHelper()
	{
		// open sdcard db =================>
		if (dataPathHead.equals("")) {
			// Uses the same path choice and file as openAndInitWebDB, so either open method leaves
			// mSqLiteDatabase on the file that holds both tables.
			File sdPath = Environment.getExternalStorageDirectory();
			boolean ExistSdcard = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (ExistSdcard) {
				String dataPath = sdPath.getPath() + "/Besta" + DATABASE_FOLDER + DATABASE_NAME;
				File dirPath = new File(sdPath.getPath(), "Besta" + DATABASE_FOLDER);
			    dirPath.mkdirs();
			    try {
					mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dataPath, null);
					Log.i("DatabaseHelper", "open db");
				} catch (SQLException e) {
					e.printStackTrace();
					Log.i("DatabaseHelper", "open db fail");
					return false;
				}
			}
		}
		else
		{
			File dirPath = new File(dataPathHead, "Besta" + DATABASE_FOLDER);
		    dirPath.mkdirs();
			String dataPath = dataPathHead + "/Besta" + DATABASE_FOLDER + DATABASE_NAME;
			try {
				mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dataPath, null);
				Log.i("DatabaseHelper", "open db");
			} catch (SQLException e) {
				e.printStackTrace();
				Log.i("DatabaseHelper", "open db fail");
				return false;
			}			
		}
		// open sdcard db =================<
		
		// create table
		if(mSqLiteDatabase != null)
		{
			// When no database was opened this step is skipped and the method returns true.
			String createStr = initSqlStrings();
			
			try
			{
				mSqLiteDatabase.execSQL(createStr);
			} catch (SQLException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		return true;	
	}
	// close db
	public void closeDatabaseHelper()
	{
		// The isOpen check lets close be called more than once.
		if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) 
		{
			mSqLiteDatabase.close();
			Log.i("DatabaseHelper", "close db ");
		}
	}
	
	// create table
	private String initSqlStrings()
	{
		// long is not a SQLite type name; SQLite gives that column numeric affinity, so vcid
		// values are stored as integers.
		String baseCreate = CREATE_STR_BEGIN + TABLE_VOICE + FIRST_BRACKET + 
						_id + INTEGER_TYPE + PRIMARY_KEY + " AUTOINCREMENT " + COMMA +
						updtstate + INTEGER_TYPE + COMMA +
						voiceid + LONG_TYPE + COMMA +
						language + INTEGER_TYPE + COMMA +
						voicetype + INTEGER_TYPE + COMMA +
						headword + TEXT_TYPE + COMMA +
						datatype + INTEGER_TYPE + COMMA +
						length + INTEGER_TYPE + COMMA +
						data + BLOB_TYPE + 
						SECOND_BRACKET;
		return baseCreate;	
	}
}
