/*
 * Keeps a SQLite database of package records in two fixed tables, pkg and cspkg, plus any number
 * of per-language tables whose names carry the "language_" prefix, and adds static helpers for
 * package labels and storage paths. The constructor picks a directory, makes sure the database
 * file exists (copying it from assets of this package or of the package named in copyAssetsSql),
 * runs the create-table statements and records the outcome in isInitSuccess. Every instance query
 * or update goes through the sqLiteDatabase opened there, so it needs a successful constructor and
 * must not run after close(). Most find methods return null rather than an empty cursor, and a
 * non-null cursor belongs to the caller, who must close it. The static name helpers read either an
 * installed package through PackageManager or, for names that hold a file path, a header read
 * through RomSpecHead.
 */
package com.dravoro.view.crosssearchwin.software;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dravoro.content.romheadread.RomSpecHead;
import com.dravoro.content.romheadread.TitleInfo;
import com.dravoro.view.crosssearchwin.tools.FontConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SoftwareDBHelper
{
	/**
	 * SQL fragments carry their own leading and trailing spaces so they can be joined with no
	 * separators; for example SELECT + EVERY_THING + FROM + TABLE_PKG gives " select  *  from
	 * pkg".
	 */
	private static final String First_Single_Quotes = " '";
	private static final String Last_Single_Quotes = "' ";
	private static final String LIKE = " like ";
	private static final String INSERT_INTO = " insert into " ;
	private static final String DELETE_FROM = " delete from ";
	private static final String UPDATE = " update ";
	private static final String SET = " set ";
	private static final String SELECT = " select ";
	private static final String EVERY_THING = " * ";
	private static final String FROM = " from ";

	private static final String FIRST_BRACKET = " ( ";
	private static final String SECOND_BRACKET = " ) ";

	private static final String PRIMARY_KEY = " primary key ";
	private static final String NULL_TYPE = " null ";
	private static final String TEXT_TYPE = " text ";
	private static final String BLOB_TYPE = " blob ";
	private static final String INTEGER_TYPE = " integer ";
	private static final String REAL_TYPE = " real ";

	private static final String CREATE_STR_BEGIN = "create table if not exists ";
	private static final String LANGUAGE_TABLE_NAME_PRE = "language_";
	private static final String COMMA = " , ";
	private static final String WHERE = " where " ;
	private static final String EQUAL = " = ";
	private static final String EQUAL_WHAT = " =? ";
	private static final String AND = " and ";
	private static final String OR = " or ";
	private static final String GRATE_THAN_WHAT = " > ? ";

	private static final String AUTO_INCREMENT = " autoincrement ";

	private static final String Percent = "%";

	/**
	 * Metadata key read by getPkgShortNameByPkgName; it is used only when its value is an Integer,
	 * which is then taken as a string resource id.
	 */
	private static final String META_DICT_SHORT_NAME = "besta.app.dict.shortName";

	private static final String ORDER_BY = " order by ";

	public static final String ORDER_ASC = "asc";
	public static final String ORDER_DESC = "desc";

	/**
	 * Root used by the constructor only when both storage lookups return an empty string; the
	 * constructor appends this app's own package name to it.
	 */
	public static final String DATA_PATH_HEAD = "/data/data/";
	public static final String SDCARD_PATH_HEAD_CA017 = "/mnt/sdcard";
	public static final String BESTA_PKG_NAME_HEAD = "com.dravoro";

	/**
	 * Appended directly to pathHead and starts with '/', so pathHead must not end with a slash; a
	 * data directory "/data/user/0/x" gives a softwaredb folder with software.db under
	 * "/data/user/0/x/" plus this path.
	 */
	public static final String DB_NAME = "/com.dravoro.app.retrievaldict/softwaredb/software.db";

	/**
	 * Values stored in the cspkg_isenable column.
	 */
	public static final int CS_ENABLE = 1;
	public static final int CS_DISABLE = 0;

	/**
	 * These middles have no leading slash, so getExtensionDictPath expects each mount point to end
	 * with '/'.
	 */
	public static final String DOWNLOAD_DICT_PATH_MIDDLE = "besta/Dict/";
	public static final String EXTENSION_DICT_PATH_MIDDLE = "besta/ExtensionDictionary/";

	/**
	 * Opened by the constructor and set to null by close(); instance methods use it without a null
	 * check.
	 */
	private SQLiteDatabase sqLiteDatabase;

	private Context context;

	/**
	 * Filled by initSqlStrings and executed once, in order, by the constructor.
	 */
	private String[] sqlStrings;

	public static final String TABLE_PKG = "pkg";

	public static final String PKG_NAME = "pkg_name";
	public static final String PKG_TYPE = "pkg_type";
	public static final String PKG_LANGUAGE = "pkg_language";
	public static final String PKG_SEARCH = "pkg_search";
	public static final String PKG_SEARCH_ICON = "pkg_search_icon";
	/**
	 * The column is named pkg_search_name, and initSqlStrings declares it as an integer column.
	 */
	public static final String PKG_SHORT_NAME = "pkg_search_name";
	public static final String PKG_PRIVATE_SEARCH = "pkg_private_search";

	/**
	 * Values for the private-search columns; cspkgInfoFindCommon selects rows whose
	 * cspkg_isprivate equals 0, the IS_COMMON_SEARCH value.
	 */
	public static final int IS_PRIVATE_SEARCH = 1;
	public static final int IS_COMMON_SEARCH = 0;

	public static final String TABLE_CSPKG = "cspkg";

	public static final String CSPKG_NAME = "cspkg_name";
	public static final String CSPKG_ISEGN = "cspkg_isegn";
	public static final String CSPKG_EGNPATH = "cspkg_egnpath";
	public static final String CSPKG_ISCSENABLE = "cspkg_isenable";
	public static final String CSPKG_ISCSPRIVATE = "cspkg_isprivate";

	/**
	 * Values stored in the cspkg_isegn column.
	 */
	public static final int IS_EGN = 1;
	public static final int IS_NOT_EGN = 0;

	/**
	 * Preference name passed to FontConfig by the constructor when it decides whether to keep an
	 * existing database file.
	 */
	public static final String IS_DATA_NEW_SHARE_PERFERENCES = "isDataNew";
	/**
	 * Stays false unless the constructor runs all the way to its last line.
	 */
	private boolean isInitSuccess;

	/**
	 * Both of the next two fields are filled by initRetrievalRes and read by copyAssetsSql.
	 */
	private Resources retrievalRes;
	private ApplicationInfo retrievalDictAI;
	private String pathHead;

	private Toast toast;

	public SoftwareDBHelper(Context context)
	{
		this.context = context;

		// getInternalStorage returns an empty string on every call, so pathHead comes from
		// getSdcardStorage, the application data directory; DATA_PATH_HEAD is used only if that is
		// empty too.
		pathHead = getInternalStorage();

		if (pathHead.equals(""))
		{
			pathHead = getSdcardStorage();
			if (pathHead.equals(""))
			{
				pathHead = DATA_PATH_HEAD + getPkgName(context);
			}
		}

		File dbFile = new File(pathHead + DB_NAME);

		boolean result = false;

		// If the folder cannot be made, the constructor returns before any database is opened, so
		// sqLiteDatabase stays null.
		if(!dbFile.getParentFile().exists())
		{
			result = dbFile.getParentFile().mkdirs();
			if(!result)
			{
				FontConfig.showInfo(context, "create data folder failed!", toast);
				isInitSuccess = false;
				return;
			}
		}

		// an outdated database file is dropped so that a fresh copy is taken from the assets
		FontConfig publicFonts = new FontConfig(context, SoftwareDBHelper.IS_DATA_NEW_SHARE_PERFERENCES);

		// Both branches call setDataNew when getIsDataNew returns false; only when a file is
		// already present is it deleted first, which sends control into copyAssetsSql below.
		if(dbFile.exists())
		{
			if(!publicFonts.getIsDataNew())
			{
				dbFile.delete();

				publicFonts.setDataNew();
			}
		}
		else
		{
			if(!publicFonts.getIsDataNew())
			{
				publicFonts.setDataNew();
			}
		}

		// copyAssetsSql may leave an empty file behind, so the existence check after it fails only
		// when no file could be created at all.
		if(!dbFile.exists())
		{
			copyAssetsSql(dbFile);
		}

		if(dbFile.exists())
		{
			result = initSqlStrings();
		}
		else
		{
			isInitSuccess = false;
			return;
		}

		if (result)
		{
			// An empty file copied or created above opens as a new empty database, and the create
			// statements below then build the tables in it.
			sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			if(sqLiteDatabase == null)
			{
				isInitSuccess = false;
				return;
			}
		}
		else
		{
			isInitSuccess = false;
			return;
		}

		// Each statement uses "create table if not exists", so running them on every construction
		// leaves tables taken from the asset copy unchanged.
		for (int i = 0; i < sqlStrings.length; i++)
        {
        	sqLiteDatabase.execSQL(sqlStrings[i]);
        }

		isInitSuccess = true;
	}

	/**
	 * Looks up the package whose name is hard-coded below, with metadata, and loads its Resources;
	 * when that package is not installed the exception is ignored, the fields keep their earlier
	 * values (null on a first call) and the method returns false.
	 */
	private boolean initRetrievalRes()
	{
		try
        {
	        retrievalDictAI = context.getPackageManager().getApplicationInfo("com.dravoro.app.retrievaldict",
	        		PackageManager.GET_META_DATA);

	        retrievalRes = context.getPackageManager().getResourcesForApplication(retrievalDictAI);
        } catch (PackageManager.NameNotFoundException e)
        {

        }

		// The result depends only on the ApplicationInfo, so true can come back with retrievalRes
		// still null; copyAssetsSql checks that case itself.
		if (retrievalDictAI == null)
		{
			return false;
		}
		return true;
	}

	/**
	 * Copies an asset named after the target file (software.db) into desFile, taking it from this
	 * app's assets when it runs in the named package and from that package's resources otherwise.
	 */
	private void copyAssetsSql(File desFile)
	{
		InputStream is;
		try
        {
			boolean bIsSameApk = false;
			if(context.getPackageName().equals("com.dravoro.app.retrievaldict"))
			{
				bIsSameApk = true;
			}
			else
			{
				bIsSameApk = false;
			}
	        if(bIsSameApk)
	        {
	        	is = context.getResources().getAssets().open(desFile.getName());
	        }
	        else
	        {
	        	boolean isSuccess = initRetrievalRes();
	        	
	        	if(isSuccess)
	        	{
	        		if(retrievalRes != null)
	        		{
	        			is = retrievalRes.getAssets().open(desFile.getName());
	        		}
	        		else
	        		{
	        			is = null;
	        		}
	        	}
	        	else
	        	{
	        		is = null;
	        	}
	        }
        } catch (IOException e)
        {
        	// When the asset cannot be opened, an empty file is created instead so that the
        	// constructor can go on and build empty tables; if even that fails, isInitSuccess is
        	// set false and the constructor's later existence check also fails.
        	try
            {
	            desFile.createNewFile();
            } catch (IOException e1)
            {
            	System.out.println("SoftwareDBHelper copy data failed!");
            	FontConfig.showInfo(context, "create data file failed!", toast);
            	isInitSuccess = false;
            }
        	return;
        }
		FileOutputStream fos = null;
		try
        {
	        // Creating the stream creates or truncates desFile even when is is null, so a missing
	        // source package still leaves an empty database file.
	        fos = new FileOutputStream(desFile);
        } catch (FileNotFoundException e1)
        {
        }

		if(is != null && fos != null)
		{
			try
	        {
				// Copies in 1024-byte blocks until read returns -1 (or 0); a 2500-byte asset is
				// written as 1024, 1024 and then 452 bytes.
				byte[] byteArray = new byte[1024];
				int i;
		        while((i = is.read(byteArray)) > 0)
		        {
		        	fos.write(byteArray, 0, i);
		        }
	        } catch (Exception e)
	        {
	        }
		}
	}

	/**
	 * Callers should check this before using any instance method, since a failed constructor
	 * leaves sqLiteDatabase null.
	 */
	public boolean isInitSuccess()
	{
		return isInitSuccess;
	}

	/**
	 * Builds two search directories for each mount point, the extension folder first and the
	 * download folder second, from the list given by FontConfig.getMountPaths.
	 */
	public static String[] getExtensionDictPath(Context context)
	{
		ArrayList<String> mountpointsArrayList = FontConfig.getMountPaths(context);

		boolean isRemoveDefault = false;

		// the root mount point is kept only if no other mount point carries the marker file
		if(mountpointsArrayList.contains("/"))
		{
			// The root "/" is removed when no other mount point holds searchbestadict.txt and kept
			// as soon as one does; the marker name is appended directly, so mount points need a
			// trailing slash.
			isRemoveDefault = true;
			for (int i = 0; i < mountpointsArrayList.size(); i++)
	        {
	        	String tmp = mountpointsArrayList.get(i);
	        	if(!tmp.equals("/"))
	        	{
	        		File tmpFile = new File(tmp + "searchbestadict.txt");
	        		if(tmpFile.exists())
	        		{
	        			isRemoveDefault = false;
	        		}
	        	}
	        }

			if(isRemoveDefault)
			{
				mountpointsArrayList.remove("/");
			}
		}

		if(mountpointsArrayList.size() > 0)
		{
			// Two slots per mount point; for the single mount point "/mnt/ext/" the result is
			// {"/mnt/ext/" + EXTENSION_DICT_PATH_MIDDLE, "/mnt/ext/" + DOWNLOAD_DICT_PATH_MIDDLE}.
			String[] result = new String[mountpointsArrayList.size() * 2];
			int tmp = 0;
			for (int i = 0; i < mountpointsArrayList.size(); i++)
            {
	            result[tmp++] = mountpointsArrayList.get(i) + EXTENSION_DICT_PATH_MIDDLE;
	            result[tmp++] = mountpointsArrayList.get(i) + DOWNLOAD_DICT_PATH_MIDDLE;
            }
			return result;
		}

		// Reached when no mount point remains, for example when the list held only "/" and it was
		// removed above.
		return null;
	}

	/**
	 * Returns the application data directory from ApplicationInfo; the constructor uses it as the
	 * database root.
	 */
	public String getSdcardStorage()
	{
		return context.getApplicationInfo().dataDir;
	}

	/**
	 * Returns an empty string on every call, which makes the constructor move on to
	 * getSdcardStorage.
	 */
	public String getInternalStorage()
	{
		return "";
	}
	/**
	 * The three transaction methods pass straight through to SQLiteDatabase: call
	 * beginTransaction, then setTransactionSuccessful after the writes, and always endTransaction;
	 * ending without the success call rolls the writes back.
	 */
	public void beginTransaction()
	{
		sqLiteDatabase.beginTransaction();
	}

	public void setTransactionSuccessful()
	{
		sqLiteDatabase.setTransactionSuccessful();
	}

	public void endTransaction()
	{
		sqLiteDatabase.endTransaction();
	}

	public void close()
	{
		// Setting the field to null makes a second close() do nothing; any other instance method
		// called after close() will dereference null.
		if (sqLiteDatabase != null)
		{
			try
			{
				sqLiteDatabase.close();
				sqLiteDatabase = null;
			}
			catch (Exception e)
			{
				Log.e("DBCloseError", "sqLiteDatabase close failed!");
			}
		}
	}

	/**
	 * Binds the seven TablePkg values in the same order as the column list; the pkg table built by
	 * initSqlStrings has no key, so inserting the same name twice adds two rows, and callers check
	 * isPkgExists first to choose between insert and update.
	 */
	public boolean pkgInfoInsert(TablePkg tablePkg)
	{
		String sql = INSERT_INTO + TABLE_PKG + FIRST_BRACKET + PKG_NAME + COMMA + PKG_TYPE + COMMA + PKG_LANGUAGE +
					 COMMA + PKG_SEARCH + COMMA + PKG_SEARCH_ICON + COMMA + PKG_SHORT_NAME +
					 COMMA + PKG_PRIVATE_SEARCH + SECOND_BRACKET + " values (?,?,?,?,?,?,?)";
		try
		{
			sqLiteDatabase.execSQL(sql, new Object[]{tablePkg.getPkgName(),
												 tablePkg.getPkgType(),
												 tablePkg.getPkgLanguage(),
												 tablePkg.getPkgSearch(),
												 tablePkg.getPkgSearchIcon(),
												 tablePkg.getPkgShortName(),
												 tablePkg.getPkgPrivateSearch()});
		}
		catch (Exception e)
		{
		}
		// Every path returns true; an exception from execSQL is caught and ignored here.
		return true;
	}
	/**
	 * Binds five values in column order; like pkgInfoInsert it returns true even when execSQL
	 * throws.
	 */
	public boolean cspkgInfoInsert(TableCSPkg tablePkg)
	{
		String sql = INSERT_INTO + TABLE_CSPKG + FIRST_BRACKET + CSPKG_NAME + COMMA + CSPKG_ISEGN + COMMA + CSPKG_EGNPATH +
					 COMMA + CSPKG_ISCSENABLE + COMMA + CSPKG_ISCSPRIVATE + SECOND_BRACKET + " values (?,?,?,?,?)";
		try
		{
			sqLiteDatabase.execSQL(sql, new Object[]{tablePkg.getCspkg_name(),
												 tablePkg.getCspkg_isEgn(),
												 tablePkg.getCspkg_egnPath(),
												 tablePkg.getCspkg_iscsEnable(),
												 tablePkg.getCspkg_iscsPrivate()});
		}
		catch (Exception e)
		{
		}
		return true;
	}
	/**
	 * Rewrites the egn flag, egn path and private flag of rows whose name equals the given one,
	 * leaving the cspkg_isenable column as stored; the where value is bound last, matching the
	 * final placeholder.
	 */
	public boolean cspkgInfoUpdateNoEnable(TableCSPkg tablePkg)
	{
		String sql = UPDATE + TABLE_CSPKG + SET + CSPKG_ISEGN + EQUAL_WHAT + COMMA + CSPKG_EGNPATH + EQUAL_WHAT + COMMA + CSPKG_ISCSPRIVATE + EQUAL_WHAT +
					 WHERE + CSPKG_NAME + EQUAL_WHAT;
		try
		{
			sqLiteDatabase.execSQL(sql, new Object[]{
					tablePkg.getCspkg_isEgn(),
					tablePkg.getCspkg_egnPath(),
					tablePkg.getCspkg_iscsPrivate(),
					tablePkg.getCspkg_name()});
		}
		catch (Exception e)
		{
		}
		return true;
	}
	/**
	 * Same as cspkgInfoUpdateNoEnable but also rewrites cspkg_isenable; rows are matched by exact
	 * name, unlike the prefix match in cspkgInfoFindByKey.
	 */
	public boolean cspkgInfoUpdate(TableCSPkg tablePkg)
	{
		String sql = UPDATE + TABLE_CSPKG + SET + CSPKG_ISEGN + EQUAL_WHAT + COMMA + CSPKG_EGNPATH + EQUAL_WHAT + COMMA + CSPKG_ISCSENABLE + EQUAL_WHAT + COMMA + CSPKG_ISCSPRIVATE + EQUAL_WHAT +
					 WHERE + CSPKG_NAME + EQUAL_WHAT;
		try
		{
			sqLiteDatabase.execSQL(sql, new Object[]{
					tablePkg.getCspkg_isEgn(),
					tablePkg.getCspkg_egnPath(),
					tablePkg.getCspkg_iscsEnable(),
					tablePkg.getCspkg_iscsPrivate(),
					tablePkg.getCspkg_name()});
		}
		catch (Exception e)
		{
		}
		return true;
	}
	/**
	 * Six set values come first and the name for the where clause last, matching the placeholder
	 * order.
	 */
	public boolean pkgInfoUpdate(TablePkg tablePkg)
	{
		String sql = UPDATE + TABLE_PKG + SET + PKG_TYPE + EQUAL_WHAT + COMMA + PKG_LANGUAGE + EQUAL_WHAT + COMMA + PKG_SEARCH + EQUAL_WHAT +
					 COMMA + PKG_SEARCH_ICON + EQUAL_WHAT + COMMA + PKG_SHORT_NAME + EQUAL_WHAT + COMMA + PKG_PRIVATE_SEARCH + EQUAL_WHAT +
					 WHERE + PKG_NAME + EQUAL_WHAT;
		try
		{
			sqLiteDatabase.execSQL(sql, new Object[]{
					tablePkg.getPkgType(),
					tablePkg.getPkgLanguage(),
					tablePkg.getPkgSearch(),
					tablePkg.getPkgSearchIcon(),
					tablePkg.getPkgShortName(),
					tablePkg.getPkgPrivateSearch(),
					tablePkg.getPkgName()});
		}
		catch (Exception e)
		{
		}
		return true;
	}

	/**
	 * Depends on pkgInfoFindByKey returning null for no rows; the moveToFirst check also covers a
	 * cursor that turns out empty.
	 */
	public boolean isPkgExists(String pkgName)
	{
		Cursor cursor = pkgInfoFindByKey(PKG_NAME, pkgName);
		if (cursor == null)
		{
			return false;
		}
		else if (!cursor.moveToFirst())
		{
			cursor.close();
			return false;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return true;
	}
	/**
	 * Uses the prefix match in cspkgInfoFindByKey, so "com.a" is reported present when only
	 * "com.abc" is stored, and an empty or null name gives false.
	 */
	public boolean isCSPkgExists(String pkgName)
	{
		Cursor cursor = cspkgInfoFindByKey(CSPKG_NAME, pkgName);
		if (cursor == null)
		{
			return false;
		}
		else if (!cursor.moveToFirst())
		{
			cursor.close();
			return false;
		}
		if (cursor != null)
		{
			cursor.close();
		}
		return true;
	}
	/**
	 * Returns null for an empty table; a non-null cursor is owned by the caller and must be
	 * closed.
	 */
	public Cursor pkgInfoFindAll()
	{
		String sql = SELECT + EVERY_THING + FROM + TABLE_PKG;

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
		if (cursor != null)
		{
			try
			{
				if (cursor.getCount() == 0)
				{
					cursor.close();
					cursor = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (cursor != null)
				{
					cursor.close();
				}
				cursor = null;
			}
		}

		return cursor;
	}
	/**
	 * Same contract as pkgInfoFindAll, over the cspkg table.
	 */
	public Cursor cspkgInfoFindAll()
	{
		String sql = SELECT + EVERY_THING + FROM + TABLE_CSPKG;

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
		if (cursor != null)
		{
			try
			{
				if (cursor.getCount() == 0)
				{
					cursor.close();
					cursor = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (cursor != null)
				{
					cursor.close();
				}
				cursor = null;
			}
		}

		return cursor;
	}

	public Cursor cspkgInfoFindCommon()
	{
		String sql = SELECT + EVERY_THING + FROM + TABLE_CSPKG +
					 WHERE + CSPKG_ISCSPRIVATE + EQUAL_WHAT;
		// The text argument "0" is compared with the integer column's affinity, so it matches rows
		// stored as 0 (IS_COMMON_SEARCH).
		String[] s =  new String[]{"0"};

		Cursor cursor = sqLiteDatabase.rawQuery(sql, s);
		if (cursor != null)
		{
			try
			{
				if (cursor.getCount() == 0)
				{
					cursor.close();
					cursor = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (cursor != null)
				{
					cursor.close();
				}
				cursor = null;
			}
		}

		return cursor;
	}

	/**
	 * The key is pasted into the SQL as a column name and only the value is bound, so the key must
	 * be one of the pkg column constants.
	 */
	public Cursor pkgInfoFindByKey(String key, String value)
	{
		String sql = SELECT + EVERY_THING + FROM + TABLE_PKG +
					 WHERE + key + EQUAL_WHAT;

		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {value});
		if (cursor != null)
		{
			try
			{
				if (cursor.getCount() == 0)
				{
					cursor.close();
					cursor = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (cursor != null)
				{
					cursor.close();
				}
				cursor = null;
			}
		}
		return cursor;
	}
	public Cursor cspkgInfoFindByKey(String key, String value)
	{
		// A null or empty key or value gives null without running a query.
		if(key == null || key.equals("")
				|| value == null || value.equals(""))
		{
			return null;
		}

		Cursor cursor = null;
		String sql = null;
		if(key.equals(CSPKG_NAME))
		{
			// package names are matched by prefix
			sql = SELECT + EVERY_THING + FROM + TABLE_CSPKG +
						 WHERE + key + LIKE + " ? ";
			// The value becomes a LIKE pattern, "com.x" turning into "com.x%"; SQLite LIKE ignores
			// ASCII case, and a '_' or '%' inside the value also acts as a wildcard.
			cursor = sqLiteDatabase.rawQuery(sql, new String[] {value + Percent});
		}
		else
		{

			sql = SELECT + EVERY_THING + FROM + TABLE_CSPKG +
					 WHERE + key + EQUAL_WHAT;
			cursor = sqLiteDatabase.rawQuery(sql, new String[] {value});
		}
		try
		{
			if (cursor != null && cursor.getCount() == 0)
			{
				cursor.close();
				cursor = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (cursor != null)
			{
				cursor.close();
			}
			cursor = null;
		}
		return cursor;
	}
	/**
	 * Deletes every row whose key column equals the value; unlike the inserts, a SQL error here is
	 * not caught and reaches the caller.
	 */
	public boolean pkgDelete(String key, String value)
	{
		sqLiteDatabase.execSQL(DELETE_FROM + TABLE_PKG + WHERE + key +
					EQUAL_WHAT, new Object[]{value});
		return true;
	}
	public boolean cspkgDelete(String key, String value)
	{
		sqLiteDatabase.execSQL(DELETE_FROM + TABLE_CSPKG + WHERE + key +
					EQUAL_WHAT, new Object[]{value});
		return true;
	}
	/**
	 * Builds the create statements for pkg and cspkg; it returns true on every call, so the
	 * constructor's success depends on the file existing and the database opening.
	 */
	private boolean initSqlStrings()
	{
		sqlStrings = new String[2];

		sqlStrings[0] = CREATE_STR_BEGIN +
						TABLE_PKG +
						FIRST_BRACKET +
						PKG_NAME + TEXT_TYPE + COMMA +
						PKG_TYPE + TEXT_TYPE + COMMA +
						PKG_LANGUAGE + TEXT_TYPE + COMMA +
						PKG_SEARCH + TEXT_TYPE + COMMA +
						PKG_SEARCH_ICON + INTEGER_TYPE + COMMA +
						PKG_SHORT_NAME + INTEGER_TYPE + COMMA +
						PKG_PRIVATE_SEARCH + INTEGER_TYPE +
						SECOND_BRACKET;

		sqlStrings[1] = CREATE_STR_BEGIN +
				TABLE_CSPKG +
				FIRST_BRACKET +
				CSPKG_NAME + TEXT_TYPE + COMMA +
				CSPKG_ISEGN + INTEGER_TYPE + COMMA +
				CSPKG_EGNPATH + TEXT_TYPE + COMMA +
				CSPKG_ISCSENABLE + INTEGER_TYPE + COMMA +
				CSPKG_ISCSPRIVATE + INTEGER_TYPE +
				SECOND_BRACKET;

		return true;
	}

	public boolean createLanguagePkgTable(String tableName)
	{
		// The prefix is added only when missing: "en" becomes "language_en" and "language_en"
		// stays as is; each language method below applies the same rule.
		if(!tableName.startsWith(LANGUAGE_TABLE_NAME_PRE))
			tableName = LANGUAGE_TABLE_NAME_PRE + tableName;

		// The table name is concatenated into the SQL rather than bound, since SQLite cannot bind
		// identifiers.
		String sql = CREATE_STR_BEGIN +
					 tableName +
					 FIRST_BRACKET +
					 PKG_NAME + TEXT_TYPE +
					 SECOND_BRACKET;

		sqLiteDatabase.execSQL(sql);
		return true;
	}

	public boolean isLanguagePkgTableExists(String tableName)
	{
		if(!tableName.startsWith(LANGUAGE_TABLE_NAME_PRE))
			tableName = LANGUAGE_TABLE_NAME_PRE + tableName;

		String sql = SELECT + EVERY_THING + FROM + " sqlite_master " + WHERE + " type " + EQUAL_WHAT +
				AND + " name " + EQUAL_WHAT;
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {"table", tableName});
		// Starts true and turns false only when sqlite_master has no matching table row or reading
		// the cursor fails; an error from rawQuery itself is outside the try and reaches the
		// caller.
		boolean bIsExist = true;
		try
		{
			if (cursor != null && cursor.getCount() == 0)
			{
				cursor.close();
				cursor = null;
				bIsExist = false;
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (cursor != null)
			{
				cursor.close();
			}
			cursor = null;
			bIsExist = false;
		}
		return bIsExist;
	}

	public boolean isLanguagePkgExists(String tableName,
											String pkgName)
	{
		if(!tableName.startsWith(LANGUAGE_TABLE_NAME_PRE))
			tableName = LANGUAGE_TABLE_NAME_PRE + tableName;

		String sql = SELECT + EVERY_THING + FROM +
					 tableName +
				 	 WHERE + PKG_NAME + EQUAL_WHAT;

		// rawQuery sits outside the try, so querying a table that does not exist throws to the
		// caller; isLanguagePkgTableExists can be called first.
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {pkgName});
		boolean bIsExists = true;
		try
		{
			if (cursor != null && cursor.getCount() == 0)
			{
				cursor.close();
				cursor = null;
				bIsExists = false;
			}
			if (cursor != null)
			{
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (cursor != null)
			{
				cursor.close();
			}
			cursor = null;
			bIsExists = false;
		}
		return bIsExists;
	}

	public Cursor getLanguagePkgs(String tableName)
	{
		if(!tableName.startsWith(LANGUAGE_TABLE_NAME_PRE))
			tableName = LANGUAGE_TABLE_NAME_PRE + tableName;
		String sql = SELECT + EVERY_THING + FROM + tableName;


		Cursor cursor = null;
		Cursor tmpCursor= null;

		// Here the query is inside a try, so a missing table leaves tmpCursor null and the method
		// returns null, the same as for an empty table.
		try
		{
		    tmpCursor = sqLiteDatabase.rawQuery(sql, new String[] {});
        }
        catch(Exception e)
        {

        }

		try
		{
			if (tmpCursor != null && tmpCursor.getCount() == 0)
			{
				tmpCursor.close();
			}
			else
			{
			    cursor = tmpCursor;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (tmpCursor != null)
			{
			    tmpCursor.close();
			}
		}

		return cursor;
	}

	public Cursor getLanguagePkgTableNames()
	{
		// Lists every table in sqlite_master, pkg and cspkg included; names are not filtered by
		// LANGUAGE_TABLE_NAME_PRE here.
		String sql = SELECT + EVERY_THING + FROM + " sqlite_master " + WHERE + " type " + EQUAL_WHAT;
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {"table"});
		if (cursor != null)
		{
			try
			{
				if (cursor.getCount() == 0)
				{
					cursor.close();
					cursor = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (cursor != null)
				{
					cursor.close();
				}
				cursor = null;
			}
		}
		return cursor;
	}

	public boolean languagePkgTableInsert(String tableName, String pkgName)
	{
		if(!tableName.startsWith(LANGUAGE_TABLE_NAME_PRE))
			tableName = LANGUAGE_TABLE_NAME_PRE + tableName;

		String sql = INSERT_INTO + tableName + FIRST_BRACKET  +
						 PKG_NAME  +
						 SECOND_BRACKET + " values (?)";

		// The language table has no key, so inserting a name already present adds a second row;
		// isLanguagePkgExists can be checked first.
		sqLiteDatabase.execSQL(sql, new Object[] {pkgName});
		return true;
	}

	public boolean languagePkgTableDelete(String tableName, String pkgName)
	{
		if(!tableName.startsWith(LANGUAGE_TABLE_NAME_PRE))
			tableName = LANGUAGE_TABLE_NAME_PRE + tableName;

		// Removes every row with that package name from the prefixed table.
		String sql = DELETE_FROM + tableName + WHERE + PKG_NAME+ EQUAL_WHAT;
		sqLiteDatabase.execSQL(sql, new Object[] {pkgName});
		return true;
	}
	public static String getPkgShortNameByPkgName(Context context, String pkgName)
	{
		String label = "";

		try
		{
			// Names that do not start with BESTA_PKG_NAME_HEAD, or that end in ".egn", are treated
			// as file-backed and read through RomSpecHead; all others are looked up as installed
			// packages.
			if(!pkgName.startsWith(BESTA_PKG_NAME_HEAD) || pkgName.endsWith(".egn"))
			{
				String filePath = getExtensionEgnFilePath(pkgName);
				if(filePath != null && !filePath.equals(""))
				{
					RomSpecHead head = new RomSpecHead(filePath, null,"");

					TitleInfo allInfo = head.loadTitleInfoAll();

					head.close();
					return allInfo.getTitleshortname();
				}
			}
			else
			{
				PackageManager packageManager = context.getPackageManager();

				ApplicationInfo applicationInfo = null;
				try
		        {
		            applicationInfo = packageManager.getApplicationInfo(pkgName,
		            		PackageManager.GET_META_DATA);
		        } catch (PackageManager.NameNotFoundException e1)
		        {
		        }

		        Resources resources = null;

		        if(applicationInfo != null)
		        {
		        	try
		            {
		                resources = packageManager.getResourcesForApplication(applicationInfo);
		            } catch (PackageManager.NameNotFoundException e)
		            {
		            }
		        }

				// The META_DICT_SHORT_NAME resource wins when it is an Integer, otherwise the
				// app's label resource is used; a labelRes of 0 makes getString throw, which the
				// outer catch logs, leaving the result empty.
				if(applicationInfo != null
						&& resources != null)
				{
					Bundle meta = applicationInfo.metaData;
					if(meta != null && (meta.get(META_DICT_SHORT_NAME) instanceof Integer))
					{
						label = resources.getString(meta.getInt(META_DICT_SHORT_NAME));
					}
					else
					{
						label = resources.getString(applicationInfo.labelRes);
					}
				}
			}
        }
		catch (Exception e)
		{
			// Any failure, including a null pkgName, is logged here and the method returns the
			// empty label.
			Log.e("getShortPkgName", "SoftwareDBHelper getShortPkgName error! " + pkgName);
		}

		return label;
	}

	// the file path starts at the first '/' of the package name
	public static String getExtensionEgnFilePath(String pkgName)
	{
		// For "com.y:/mnt/d/a.egn" the path becomes "/mnt/d/a.egn"; a name without '/' makes
		// indexOf return -1 and substring throw StringIndexOutOfBoundsException, which the name
		// helpers catch.
		if(pkgName == null || pkgName.equals(""))
		{
			return "";
		}

		String filePath = pkgName.substring(pkgName.indexOf("/"));

		if(filePath == null || filePath.equals(""))
		{
			return "";
		}

		// The absolute path is returned only when the file exists, so a stale path gives an empty
		// string and the callers fall back to their empty label.
		File file = new File(filePath);
		if(file.exists())
		{
			return file.getAbsolutePath();
		}

		return "";
	}

	public static String getPkgNameByPkgName(Context context, String pkgName)
	{
		String label = "";

		try
		{
			// Same routing as getPkgShortNameByPkgName, but it returns the full title from the
			// file header and always uses the app's label resource for installed packages.
			if(!pkgName.startsWith(BESTA_PKG_NAME_HEAD) || pkgName.endsWith(".egn"))
			{
				String filePath = getExtensionEgnFilePath(pkgName);
				if(filePath != null && !filePath.equals(""))
				{
					RomSpecHead head = new RomSpecHead(filePath, null,"");

					TitleInfo allInfo = head.loadTitleInfoAll();

					head.close();
					return allInfo.getTitlename();
				}
			}
			else
			{
				PackageManager packageManager = context.getPackageManager();

				ApplicationInfo applicationInfo = null;
				try
		        {
		            applicationInfo = packageManager.getApplicationInfo(pkgName,
		            		PackageManager.GET_META_DATA);
		        } catch (PackageManager.NameNotFoundException e1)
		        {
		        }

		        Resources resources = null;

		        if(applicationInfo != null)
		        {
		        	try
		            {
		                resources = packageManager.getResourcesForApplication(applicationInfo);
		            } catch (PackageManager.NameNotFoundException e)
		            {
		            }
		        }

				if(applicationInfo != null
						&& resources != null)
				{
					label = resources.getString(applicationInfo.labelRes);
				}
			}
        }
		catch (Exception e)
		{
			Log.e("getPkgName", "SoftwareDBHelper getPkgName error! " + pkgName);
		}

		return label;
	}

	/**
	 * Returns this context's package name, or an empty string when it is null or empty; the
	 * constructor uses it to build the fallback data path.
	 */
	public static String getPkgName(Context context)
	{
		final String pkgName = context.getPackageName();
		if(pkgName != null && !pkgName.equals(""))
			return pkgName;
		return "";
	}

	public static String getApLabel(Context context, String pkgName)
	{
		String label = "";

		try
		{
			PackageManager packageManager = context.getPackageManager();

			ApplicationInfo applicationInfo = null;
			try
	        {
	            applicationInfo = packageManager.getApplicationInfo(pkgName,
	            		PackageManager.GET_META_DATA);
	        } catch (PackageManager.NameNotFoundException e1)
	        {
	        }

			// getApplicationLabel also works when labelRes is 0, falling back to the non-localized
			// label or the package name; an unknown package leaves the empty string.
			if(applicationInfo != null)
				label = packageManager.getApplicationLabel(applicationInfo).toString();
        }
		catch (Exception e)
		{
			Log.e("getApLabel", "SoftwareDBHelper getApLabel error! " + pkgName);
		}

		return label;
	}

	public static ArrayList<String> getDefaultStoragesPathStrs()
	{
		ArrayList<String> result = new ArrayList<String>();

		String path = null;

		// The list holds at most the primary external storage path, added only when its state is
		// "mounted"; otherwise an empty list is returned, never null.
		File file = Environment.getExternalStorageDirectory();
		if ("mounted".equals(Environment.getExternalStorageState()))
		{
			path = file.getPath();
			result.add(path);
		}

		return result;
	}

}
