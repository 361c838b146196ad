/*
 * Stores and reads the app's local SQLite data in seven tables: history, marks, a DeleteTable that
 * shares the mark layout, news, hot words, recent words and channels. Most public static methods
 * take a Context, lock on the DreyeDictDBApi class object, open a fresh DBOpenHelper and pass its
 * SQLiteDatabase to a private overload of the same name, then close the helper on every return
 * path. Because the private overloads take an already open database, compound writes can chain
 * them inside one lock: a duplicate check on a word and dictionary id (or a title and link), an
 * insert, then deletion of the oldest rows once a table passes its cap. Readers copy cursor
 * columns by position into TableHistory, TableMark, TableDelete, TableNews, TableHotWords,
 * TableRecentWords or TableChannel objects. The nested OrderType enum turns one sort choice into
 * the ORDER BY text for each table, or null for no ordering.
 */
package com.dravoro.app.dreye.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravoro.app.dreye.soap.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DreyeDictDBApi {
	
	
	/**
	 * The Context argument is not kept and the class has no fields, so an instance carries
	 * nothing; all the behaviour below is reached through static methods that take their own
	 * Context.
	 */
	public DreyeDictDBApi(Context context) {
		super();
		
	}
	
	//将单引号转义为两个单引号
	private static String StringFormatted(String preStr)
	{
		// A lone quote is not a regex metacharacter, so replaceAll simply doubles each one, as SQL
		// string literals require; for example it's becomes it''s. The queries below bind their
		// values as ? parameters.
		return preStr.replaceAll("'", "''");
	}
	//--------------------历史记录---HistoryTable------------------
	//查询是否存在记录
	/**
		hdictid 			字典key
		hword				单词或项目
		hlangFr				起始语言
		hlangTo				转换语言
		hremark				备注
		hcount				查询次数
		hTimeMillis			查询时间 毫秒值
		hUserName			用户名
	 * */
	private static boolean dictdb_history_isExist(SQLiteDatabase db,TableHistory tableHistory)
	{
		// Only the row count is read, so the column list in the query does not affect the answer;
		// two or more rows for the same pair still give true.
		boolean isExist=false;
		
		// Existence means an exact match on both hword and hdictid, with both bound as parameters
		// rather than pasted into the SQL text.
		Cursor cursor=db.query("HistoryTable", new String[]{"hid","hdictid","hword",
			"htimemillis","hlangfr","hlangto","hcount","husername","hremark"},
			"hword = ? and hdictid = ?" , new String[]{tableHistory.hWord,String.valueOf(tableHistory.hDictId)}, null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				isExist=true;
			}
		}
		
		cursor.close();
		return isExist;
	}
	public static boolean dictdb_history_isExist(Context context,TableHistory tableHistory)
	{
		// Wraps the private check in the class lock and a helper of its own, which is closed
		// before the answer is returned.
		synchronized (DreyeDictDBApi.class) {
			boolean isExist=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			isExist=dictdb_history_isExist(db, tableHistory);
			
			dbOpenHelper.close();
			return isExist;
		}
		
	}
	private static boolean dictdb_history_isExist_ByKey(SQLiteDatabase db,String tableHistory_Word,String tableHistory_DictId)
	{
		boolean isExist=false;
		
		// Matches entries whose stored word is the given word followed by @@@ and anything after
		// it; for example run matches run@@@1 but not plain run. Under SQLite's default LIKE the
		// match ignores ASCII case, and any % or _ inside the word act as wildcards. hdictid is
		// compared with LIKE but has no wildcard appended, so it acts as a case-insensitive
		// equality.
		Cursor cursor=db.query("HistoryTable", new String[]{"hid","hdictid","hword",
			"htimemillis","hlangfr","hlangto","hcount","husername","hremark"},
			"hword LIKE ? and hdictid LIKE ?"
			 , new String[]{String.valueOf(tableHistory_Word)+"@@@%",String.valueOf(tableHistory_DictId)}, null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				isExist=true;
			}
		}
		
		cursor.close();
		return isExist;
	}
	
	public static boolean dictdb_history_isExist_ByKey(Context context,String tableHistory_Word,String tableHistory_DictId)
	{
		// Same lock, open and close sequence as the other public wrappers; the answer comes
		// entirely from the private LIKE query above.
		synchronized (DreyeDictDBApi.class) {
			boolean isExist=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			isExist=dictdb_history_isExist_ByKey(db, tableHistory_Word, tableHistory_DictId);
			dbOpenHelper.close();
			return isExist;
		}
		
	}
	
	/**
	 * 提交历史记录
	 * 如果已存在，则更新词条记录
	 * @param context    设备上下文
	 * @param tableHistory     历史记录表
	 * @return  true 操作成功    
	 */
	public static boolean dictdb_history_submitHistory(Context context,TableHistory tableHistory)
	{
		// The existence check, the update or insert, and the trim all run inside one lock and on
		// one open database, so no other call through this class can add or remove history rows
		// between these steps.
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			//检查其是否存在
			boolean isExist=dictdb_history_isExist(db, tableHistory);
			
			// Existing entry: the passed object's own count and time are ignored; the stored
			// hcount is read and raised by one, and htimemillis is set to now, e.g. a stored count
			// of 4 becomes 5.
			if (isExist) {
				
				//1.修改 查询次数count  2.更新查询时间
			
				String tableHistory_Word=tableHistory.hWord;
				String tableHistory_DictId=tableHistory.hDictId;
				ArrayList<TableHistory> tableHistoryList=new ArrayList<TableHistory>();
				// Resolves to the four-argument overload (word, dictId, order) rather than the
				// varargs one, since a fixed-arity match is preferred; the null order leaves row
				// order to SQLite and only the first row's count is used.
				tableHistoryList=dictdb_history_getHistoryByDict(db, tableHistory_Word,tableHistory_DictId,null);
				
				// An empty list leaves result false, and that false is returned after the helper
				// is closed.
				if (tableHistoryList.size()>0) {
					int count=tableHistoryList.get(0).hCount+1;	//更新次数加一
					long hTimeMillis=System.currentTimeMillis();	//当前系统时间
					ContentValues cv=new ContentValues();
					cv.put("htimemillis", hTimeMillis);
					cv.put("hcount", count);
					// The update is keyed by the same word and dictId pair, so every row with that
					// pair receives the new count and time; result is true when at least one row
					// changed.
					result=db.update("HistoryTable", cv, "hword = ? and hdictid = ?", new String[]{tableHistory_Word,String.valueOf(tableHistory_DictId)})>0;
				}
				dbOpenHelper.close();
				
				
				return result;
			}
			
			//添加记录
			boolean addResult=dictdb_history_addHistory(db, tableHistory)>=0;
			// insert gives -1 on failure, so any id of 0 or more counts as success; on failure the
			// helper is closed and false returned without touching older rows.
			if (!addResult) {
				//添加失败
				dbOpenHelper.close();
				return result;
			}
			
			//删除多余的历史记录
			String[] keyOrders=new String[1];
			// The trim is scoped to the dictionary of the new entry; history of other dictionaries
			// is left alone.
			keyOrders[0]=tableHistory.hDictId;
			
			ArrayList<TableHistory> localHistoryList=new ArrayList<TableHistory>();
			// TimeMillisAsc puts the oldest entries first, so the first localHistorySize-1000 rows
			// of this list are the ones removed below.
			localHistoryList=dictdb_history_getHistoryByDict(db, OrderType.TimeMillisAsc.getHistoryDBText(),keyOrders);
			int localHistorySize=localHistoryList.size();
			
			if (localHistorySize>1000) {
				
				
				// Keeps the newest 1000 entries of that dictionary; e.g. 1003 rows gives i = 0, 1,
				// 2 and the three oldest are deleted. Each delete goes by word and dictId, so it
				// removes every row with that pair, and rows whose word or dictId is null are
				// skipped.
				for (int i = 0; i <localHistorySize-1000; i++) {
					String tableHistoryWord=localHistoryList.get(i).hWord;
					String tableHistoryDictId=localHistoryList.get(i).hDictId;
					if (tableHistoryWord!=null&&tableHistoryDictId!=null) {
						dictdb_history_deleteHistoryByWord(db, new WordWithDictId(tableHistoryWord, tableHistoryDictId));
					}
				}
			}
			
			
			dbOpenHelper.close();
			
			// Reaching this point means the insert succeeded; how the trim went does not change
			// the result.
			result=true;
			return result;
		}
		
	}
	
	
	/**
	 * 添加记录    
	 * @param context
	 * @param tableHistory
	 * @return
	 */
	public static boolean dictdb_history_addHistory(Context context,TableHistory tableHistory)
	{
		// Same insert-then-trim sequence as the second half of dictdb_history_submitHistory, but
		// with no duplicate check first, so calling it for a word and dictId already stored adds
		// another row with the same pair.
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			//添加记录
			boolean addResult=dictdb_history_addHistory(db, tableHistory)>=0;
			// A failed insert closes the helper and returns false before any trimming happens.
			if (!addResult) {
				//添加失败
				dbOpenHelper.close();
				return result;
			}
			
			//删除多余的历史记录
			String[] keyOrders=new String[1];
			keyOrders[0]=tableHistory.hDictId;
			
			ArrayList<TableHistory> localHistoryList=new ArrayList<TableHistory>();
			localHistoryList=dictdb_history_getHistoryByDict(db, OrderType.TimeMillisAsc.getHistoryDBText(),keyOrders);
			int localHistorySize=localHistoryList.size();
			
			if (localHistorySize>1000) {
				
				
				// Same cap as in dictdb_history_submitHistory: the newest 1000 entries of the new
				// entry's dictionary stay, oldest first out, each removal covering all rows of
				// that word and dictId.
				for (int i = 0; i <localHistorySize-1000; i++) {
					String tableHistoryWord=localHistoryList.get(i).hWord;
					String tableHistoryDictId=localHistoryList.get(i).hDictId;
					if (tableHistoryWord!=null&&tableHistoryDictId!=null) {
						dictdb_history_deleteHistoryByWord(db, new WordWithDictId(tableHistoryWord, tableHistoryDictId));
					}
				}
			}
			
			
			dbOpenHelper.close();
			
			result=true;
			return result;
		}
		
	}
	
	private static int dictdb_history_addHistory(SQLiteDatabase db,TableHistory tableHistory)
	{
		int result=-1;
		
		ContentValues cv=new ContentValues();
		cv.put("hdictid", tableHistory.hDictId);
		cv.put("hword", tableHistory.hWord);
		cv.put("htimemillis", tableHistory.hTimeMillis);
		cv.put("hlangfr", tableHistory.hLangFr);
		cv.put("hlangto", tableHistory.hLangTo);
		cv.put("hcount", tableHistory.hCount);
		cv.put("husername", tableHistory.hUserName);
		cv.put("hremark", tableHistory.hRemark);
		
		// All eight fields are written exactly as given, including hcount and htimemillis, so the
		// caller sets the starting count and time. The long row id from insert is cast to int; -1
		// means the insert failed.
		result=(int) db.insert("HistoryTable", null, cv);
		
		return result;
	}
	
	/**
	 * 查询所有字典下的历史记录 -> 按单词、时间或默认等排序
	 * @param context           设备上下文
	 * @param tableHistoryOrderType 按时间等排序方式
	 * @param tableHistorySize   返回记录的最大条数
	 * @return  按排序取得的记录
	 */
	public static ArrayList<TableHistory> dictdb_history_getAllHistory(Context context,OrderType tableHistoryOrderType,int tableHistorySize)
	{
		// tableHistoryOrderType must not be null, as its sort text is read before the query;
		// DefaultOrder yields null and therefore no ORDER BY clause.
		synchronized (DreyeDictDBApi.class) {
			
			ArrayList<TableHistory> tableHistoryList=new ArrayList<TableHistory>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			tableHistoryList=dictdb_history_getAllHistory(db, tableHistoryOrderType.getHistoryDBText(), tableHistorySize);
			
			dbOpenHelper.close();
			
			return tableHistoryList;
		}
		
	}
	
	private static ArrayList<TableHistory> dictdb_history_getAllHistory(SQLiteDatabase db,String tableHistoryOrderType,int tableHistorySize)
	{
		ArrayList<TableHistory> tableHistoryList=new ArrayList<TableHistory>();
		
		// No WHERE clause, so rows from every dictionary are read; the size limit is applied in
		// Java while copying rather than with a SQL LIMIT.
		Cursor cursor=db.query("HistoryTable", new String[]{"hid","hdictid","hword",
			"htimemillis","hlangfr","hlangto","hcount","husername","hremark"},
			null , null, null, null, tableHistoryOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableHistory tableHistory=new TableHistory();
					// Columns are read by position, so these indexes must follow the projection
					// order above; index 0, hid, is not copied into the object.
					tableHistory.hDictId=cursor.getString(1);
					tableHistory.hWord=cursor.getString(2);
					tableHistory.hTimeMillis=cursor.getLong(3);
					tableHistory.hLangFr=cursor.getString(4);
					tableHistory.hLangTo=cursor.getString(5);
					tableHistory.hCount=cursor.getInt(6);
					tableHistory.hUserName=cursor.getString(7);
					tableHistory.hRemark=cursor.getString(8);
					
					tableHistoryList.add(tableHistory);
					
					int tempSize=tableHistoryList.size();
					
					// The size test runs after each add, so the list holds at most
					// tableHistorySize rows when that is positive, e.g. 10 of 25 stored rows; a
					// size of 0 or less still returns one row, because the first test only happens
					// once a row is in.
					if (tempSize>=tableHistorySize) {
						break;
					}
				}
				
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableHistoryList;
	}
	
	/**
	 * 以单词前缀查询所有字典下历史记录
	 * 
	 * @param context			     设备上下文
	 * @param key 	               查询关键字                  -> 单词前缀
	 * @param historyOrderType     排序方式
	 * @return 返回符合条件的词条集合
	 */
	public static ArrayList<TableHistory> dictdb_history_getHistoryByKey(Context context,String key,OrderType historyOrderType)
	{
		synchronized (DreyeDictDBApi.class) {
			
			ArrayList<TableHistory> tableHistoryList=new ArrayList<TableHistory>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			// historyOrderType must not be null; its history sort text is taken before the query
			// runs.
			tableHistoryList=dictdb_history_getHistoryByKey(db, key, historyOrderType.getHistoryDBText());
			
			dbOpenHelper.close();
			
			return tableHistoryList;
		}
		
	}
	
	private static ArrayList<TableHistory> dictdb_history_getHistoryByKey(SQLiteDatabase db,String key,String historyOrderType)
	{
		String[] keyWords = new String[] {"hid","hdictid","hword",
				"htimemillis","hlangfr","hlangto","hcount","husername","hremark"};
		
		String subWhere0="hword"+" LIKE ?"+" ";
		String subWhere1="hword"+" LIKE ?";
		
		
		// Both patterns are prefix matches on hword across every dictionary: key% matches words
		// beginning with key, key%@@@% those that also carry an @@@ part later; e.g. key ab
		// matches abc and abc@@@2. Values are bound as parameters, so quotes in key need no
		// escaping, but % and _ in key still act as wildcards.
		Cursor cursor=db.query("HistoryTable", keyWords,
				subWhere0 + " OR " + subWhere1, new String[]{key+"%",key+"%@@@%"}, null, null, historyOrderType);
		
		ArrayList<TableHistory> tableHisotryList=new ArrayList<TableHistory>();
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableHistory tableHistory=new TableHistory();
					
					tableHistory.hDictId=cursor.getString(1);
					tableHistory.hWord=cursor.getString(2);
					tableHistory.hTimeMillis=cursor.getLong(3);
					tableHistory.hLangFr=cursor.getString(4);
					tableHistory.hLangTo=cursor.getString(5);
					tableHistory.hCount=cursor.getInt(6);
					tableHistory.hUserName=cursor.getString(7);
					tableHistory.hRemark=cursor.getString(8);
					
					tableHisotryList.add(tableHistory);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableHisotryList;
	}
	
	/**
	 * 查询更新时间晚于给定时间的历史记录
	 * @param context
	 * @param time
	 * @param historyOrderType
	 * @return
	 */
	public static ArrayList<TableHistory> dictdb_history_getHistoryByTime(Context context,long time,OrderType historyOrderType)
	{
		synchronized (DreyeDictDBApi.class) {
			
			ArrayList<TableHistory> tableHistoryList=new ArrayList<TableHistory>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			// The private query receives a null order, so rows come back in SQLite's own order.
			tableHistoryList=dictdb_history_getHistoryByTime(db, time, null);
			
			dbOpenHelper.close();
			
			return tableHistoryList;
		}
		
	}
	
	private static ArrayList<TableHistory> dictdb_history_getHistoryByTime(SQLiteDatabase db,long time,String historyOrderType)
	{
		ArrayList<TableHistory> tableHistoryList=new ArrayList<TableHistory>();
		
		// time is concatenated into the WHERE text rather than bound, which works because a long
		// always prints as plain digits; only rows with htimemillis strictly greater than time are
		// returned, so time 1000 excludes a row stamped exactly 1000.
		Cursor cursor=db.query("HistoryTable", new String[]{"hid","hdictid","hword",
					"htimemillis","hlangfr","hlangto","hcount","husername","hremark"},
					"htimemillis"+" > "+time , null, null, null, historyOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableHistory tableHistory=new TableHistory();
					
					tableHistory.hDictId=cursor.getString(1);
					tableHistory.hWord=cursor.getString(2);
					tableHistory.hTimeMillis=cursor.getLong(3);
					tableHistory.hLangFr=cursor.getString(4);
					tableHistory.hLangTo=cursor.getString(5);
					tableHistory.hCount=cursor.getInt(6);
					tableHistory.hUserName=cursor.getString(7);
					tableHistory.hRemark=cursor.getString(8);
					
					tableHistoryList.add(tableHistory);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableHistoryList;
	}

	/**
	 * 按条件查询当前字典下历史记录
	 * 
	 * @param context			设备上下文
	 * @param tableHistoryType  按时间排序或默认不排序
	 * @param keyOrders         要查询的字典key
	 * @return 返回符合条件的词条集合
	 */
	public static ArrayList<TableHistory> dictdb_history_getHistoryByDict(Context context,OrderType tableHistoryType,String... keyOrders)
	{
		synchronized (DreyeDictDBApi.class) {
			
			ArrayList<TableHistory> tableHistoryList=new ArrayList<TableHistory>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			// tableHistoryType must not be null; its sort text is resolved here and only the
			// string reaches the private query.
			tableHistoryList=dictdb_history_getHistoryByDict(db, tableHistoryType.getHistoryDBText(), keyOrders);
			
			dbOpenHelper.close();
			
			return tableHistoryList;
		}
		
	}
	private static ArrayList<TableHistory> dictdb_history_getHistoryByDict(SQLiteDatabase db,String tableHistoryType,String... keyOrders)
	{
		String[] queryParameters=keyOrders;
		ArrayList<TableHistory> tableHistoryList=new ArrayList<TableHistory>();
		StringBuilder queryConditions=new StringBuilder();
		
		// Builds an OR chain of hdictid = ? terms for the query, and keyOrders is bound to the
		// placeholders, so a row matches when its dictionary id equals one of the given keys.
		for (int i = 0; i < keyOrders.length+1; i++) {
			
			if(i>0)
			{
				queryConditions.append(" or hdictid = ?");
			}else {
				queryConditions.append("hdictid = ?");
			}
		}
		// The order text may be null, e.g. from DefaultOrder, which leaves the rows unsorted.
		Cursor cursor=db.query("HistoryTable", new String[]{"hid","hdictid","hword",
			"htimemillis","hlangfr","hlangto","hcount","husername","hremark"},
			queryConditions.toString() , queryParameters, null, null, tableHistoryType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableHistory tableHistory=new TableHistory();
					
					tableHistory.hDictId=cursor.getString(1);
					tableHistory.hWord=cursor.getString(2);
					tableHistory.hTimeMillis=cursor.getLong(3);
					tableHistory.hLangFr=cursor.getString(4);
					tableHistory.hLangTo=cursor.getString(5);
					tableHistory.hCount=cursor.getInt(6);
					tableHistory.hUserName=cursor.getString(7);
					tableHistory.hRemark=cursor.getString(8);
					
					tableHistoryList.add(tableHistory);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableHistoryList;
		
	}
	/**
	 * 清空所有历史记录
	 * @param context       设备上下文
	 * @return 结果     ture or false
	 */
	public static boolean dictdb_history_deleteAllHistory(Context context)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// true only when at least one row was removed, so clearing an already empty table
			// returns false.
			result=db.delete("HistoryTable", null, null)>0;
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	/**
	 * 按条件删除当前字典下历史记录
	 * 
	 * @param context           设备上下文
	 * @param deleteKeyOrders         要删除的字典key值
	 * @return  
	 */
	public static boolean dictdb_history_deleteHistoryByDict(Context context,String... deleteKeyOrders)
	{
			
		synchronized (DreyeDictDBApi.class) {
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// The private delete builds its condition from the given keys; the boolean says
			// whether any matching history row was removed.
			result=dictdb_history_clearHistoryByDict(db, deleteKeyOrders);
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	private static boolean dictdb_history_clearHistoryByDict(SQLiteDatabase db,String... deleteKeyOrders)
	{
		boolean result=false;
		
		StringBuilder queryConditions=new StringBuilder();
		for (int i = 0; i < deleteKeyOrders.length+1; i++) {
			
			//查询条件
			if(i>0)
			{
				queryConditions.append(" or hdictid = ?");
			}else {
				queryConditions.append("hdictid = ?");
			}
		}
		// delete binds deleteKeyOrders to the OR chain of hdictid terms; the result is true when
		// any row for any of the keys was removed.
		int deleteCount=db.delete("HistoryTable", queryConditions.toString(), deleteKeyOrders);
		
		result=deleteCount>0;
		
		return result;
	}
	
	/**
	 * 按word值删除当前字典下历史记录
	 * 
	 * @param context          设备上下文
	 * @param deleteTableHistories  要删除的历史记录entry
	 * @return 
	 */
	public static boolean dictdb_history_deleteHistoryByWord(Context context,WordWithDictId... deleteTableHistories)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			result=dictdb_history_deleteHistoryByWord(db, deleteTableHistories);
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	private static boolean dictdb_history_deleteHistoryByWord(SQLiteDatabase db,WordWithDictId... deleteTableHistories)
	{
		boolean result=false;
		
		// A null or empty array skips the loop and returns false.
		if (deleteTableHistories!=null) {
			if (deleteTableHistories.length>0) {
				
				for (int i = 0; i < deleteTableHistories.length; i++) {
					
					String deleteWord=deleteTableHistories[i].word;
					String deleteDictId=deleteTableHistories[i].dictId;
					
					//查询条件
					int deleteCount=db.delete("HistoryTable", "hword = ? and hdictid = ?", new String[]{deleteWord,String.valueOf(deleteDictId)});
					
					// result is overwritten on each pass, so the return value reflects only the
					// last pair: true when that pair had rows, regardless of earlier pairs.
					// String.valueOf turns a null dictId into the text null before binding.
					result=deleteCount>0;
					
				}
				
			}
		}
		
		return result;
		
	}
	
	/**
	 * 更新当前字典下历史记录
	 * 
	 * @param context			     设备上下文
	 * @param word 	               单词
	 * @param dictId               字典key值
	 * @return 
	 */
	public static boolean dictdb_history_updateHistoryByWord(Context context,String word,String dictId)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			
			ArrayList<TableHistory> tableHistoryList=new ArrayList<TableHistory>();
			// Reads the stored rows for the exact pair; when none exist nothing is inserted and
			// false is returned.
			tableHistoryList=dictdb_history_getHistoryByDict(db, word,dictId,null);
			int listSize=tableHistoryList.size();
			
			if (listSize>0) {
				
				// The count rises from the first row's stored hcount, e.g. 7 becomes 8, and the
				// timestamp becomes the current time; the update then applies both to every row
				// with this word and dictId.
				int count=tableHistoryList.get(0).hCount+1;	//更新次数加一
				long hTimeMillis=System.currentTimeMillis();	//当前系统时间
				ContentValues cv=new ContentValues();
				cv.put("htimemillis", hTimeMillis);
				cv.put("hcount", count);
				result=db.update("HistoryTable", cv, "hword = ? and hdictid = ?", new String[]{word,String.valueOf(dictId)})>0;
				
			}
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	
	private static ArrayList<TableHistory> dictdb_history_getHistoryByDict(SQLiteDatabase db,String word,String dictId,String historyOrderType)
	{
		
		ArrayList<TableHistory> tableHisotryList=new ArrayList<TableHistory>();
		
		// Exact equality on both word and dictId; historyOrderType may be null, which means no
		// ORDER BY.
		Cursor cursor=db.query("HistoryTable", new String[]{"hid","hdictid","hword",
			"htimemillis","hlangfr","hlangto","hcount","husername","hremark"},
			"hword = ? and hdictid = ?" , new String[]{word,String.valueOf(dictId)}, null, null, historyOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableHistory tableHistory=new TableHistory();
					
					tableHistory.hDictId=cursor.getString(1);
					tableHistory.hWord=cursor.getString(2);
					tableHistory.hTimeMillis=cursor.getLong(3);
					tableHistory.hLangFr=cursor.getString(4);
					tableHistory.hLangTo=cursor.getString(5);
					tableHistory.hCount=cursor.getInt(6);
					tableHistory.hUserName=cursor.getString(7);
					tableHistory.hRemark=cursor.getString(8);
					
					tableHisotryList.add(tableHistory);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableHisotryList;
		
	}
	
	
	public static ArrayList<TableMark> dictdb_mark_isExist_ByKey(Context context,String tableMark_Word,String tableMark_DictId)
	{
		synchronized (DreyeDictDBApi.class) {
			// Returns the matching rows rather than a flag: every MarkTable row whose word and
			// dictId equal the arguments exactly, or an empty list when none match.
			ArrayList<TableMark> isExist=new ArrayList<TableMark>();
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			isExist=dictdb_mark_isExist_ByKey(db, tableMark_Word, tableMark_DictId);
			dbOpenHelper.close();
			return isExist;
		}
		
	}
	
	public static boolean[] dictdb_mark_isUpdated(Context context,WordWithDictId... markEntries)
	{
		synchronized (DreyeDictDBApi.class) {
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// One slot per entry, in argument order; markEntries must not be null since its length
			// sizes the array, and Java zero-fills it, so a slot not set below would read false.
			boolean markIsUpdated[]=new boolean[markEntries.length];		//返回 markEntries对应下标的更新情况
			
			String[] keyWords = new String[] {"mid","mdictid","mword","mtimemillis","mlangfr",
					"mlangto","mcatalog","msyncflag","musername","mremark"};
			
			
			
			for (int i = 0; i < markIsUpdated.length; i++) {
				
				// A slot is true only when a row with that exact word and dictId also has
				// msyncflag equal to 1; e.g. entries (a, x) and (b, x) where only a is stored with
				// flag 1 give {true, false}. Each entry costs one query.
				Cursor cursor=db.query("MarkTable", keyWords,
						"mword = ? and mdictid = ? and msyncflag = 1"  , new String[]{markEntries[i].word,String.valueOf(markEntries[i].dictId)}, null, null, null, null);
				
				if (cursor!=null) {
					if (cursor.getCount()>0) {
						
						markIsUpdated[i]=true;
						
						
					}else {
						markIsUpdated[i]=false;
					}
				}else {
					markIsUpdated[i]=false;
				}
				
				cursor.close();
			}
			
			
			dbOpenHelper.close();
			
			return markIsUpdated;
		}
		
	}
	
	
	
	/**
	 * 将记录添加到收藏表中
	 * 如果重复，则更新时间
	 * 注意：同word及dict下的项目
	 * @param context    设备上下文
	 * @param tableMark     收藏记录
	 * @return  true 操作成功    false 添加或更新失败
	 */
	public static boolean dictdb_mark_submitMark(Context context,TableMark tableMark)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			//检查是否已添加过该项
			boolean isExist=dictdb_mark_isExist(db, tableMark);
			
			// Duplicate case: only mtimemillis is refreshed to now; the passed mark's sync flag,
			// catalog, languages and remark are not written.
			if (isExist) {
				//执行更新操作
				long tableMarkTimeMillis=System.currentTimeMillis();
				String tableMarkWord=tableMark.mWord;
				String tableMarkDictId=tableMark.mDictId;
				
				ContentValues cv=new ContentValues();
				cv.put("mtimemillis", tableMarkTimeMillis);
				
				// Every row with this word and dictId gets the new time; a zero count of changed
				// rows leads to false after the helper is closed.
				boolean isUpdate = db.update("MarkTable",cv , "mword = ? and mdictid = ?" , new String[]{tableMarkWord,String.valueOf(tableMarkDictId)})>0;
				
				
				dbOpenHelper.close();
				
				if (isUpdate) {
					//更新成功
					result=true;
					return result;
				} else {
					//更新失败
					result=false;
					return result;
				}
				
			}
			
			// Replaces a null mLangFr or mLangTo with an empty string on the passed object itself,
			// so the caller's object is changed too.
			varifyDBMark(tableMark);
			
			//插入数据库
			int insertId=dictdb_mark_addMark(db, tableMark);
			
			// The private add repeats the duplicate check and returns -1 both for a pair already
			// present and for a failed insert; either way the helper is closed and false returned.
			if (insertId<0) {
				dbOpenHelper.close();
				return false;
			}
			
			ArrayList<TableMark> allTableMark=new ArrayList<TableMark>();
			// The trim reads every mark of every dictionary, oldest mtimemillis first, so the cap
			// of 1000 applies to the whole table, unlike the per-dictionary cap used for history.
			allTableMark=dictdb_mark_getAllMark(db, OrderType.TimeMillisAsc.getMarkDBText());
			
			int allSize=allTableMark.size();
			
			if (allSize>1000) {
				// Example: 1002 marks gives two passes, deleting the two oldest word and dictId
				// pairs together with every row each pair has; marks with a null word or dictId
				// are skipped.
				for (int i = 0; i <allSize -1000; i++) {
					String tempWord=allTableMark.get(i).mWord;
					String tempDictId=allTableMark.get(i).mDictId;
					if (tempWord!=null&&tempDictId!=null) {
						
						boolean deleteResult = dictdb_mark_clearMarkByWord(db,new WordWithDictId(tempWord, tempDictId));
						
					}
				}
			}
				
			dbOpenHelper.close();

			result=true;
			return result;
		}
		
	}
	
	private static TableMark varifyDBMark(TableMark sourceTableMark)
	{
		// Works on the object passed in; the same reference is changed and returned.
		TableMark varify=sourceTableMark;
		
		if (varify.mLangFr==null) {
			varify.mLangFr="";
		}
		if (varify.mLangTo==null) {
			varify.mLangTo="";
		}
		
		return varify;
	}
	
	public static boolean dictdb_mark_addMark(Context context,TableMark... tableMarks)
	{
		synchronized (DreyeDictDBApi.class) {
			
			
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			if (tableMarks!=null&&tableMarks.length>0) {
				
				// Each mark is normalised and inserted; pairs already stored and failed inserts
				// are passed over, since the returned row id is not checked.
				for (TableMark tableMark : tableMarks) {
					//插入数据库
					varifyDBMark(tableMark);
					int insertId=dictdb_mark_addMark(db, tableMark);
				}
				
				ArrayList<TableMark> allTableMark=new ArrayList<TableMark>();
				// Same whole-table cap as dictdb_mark_submitMark: after all inserts, only the
				// newest 1000 marks by mtimemillis stay.
				allTableMark=dictdb_mark_getAllMark(db, OrderType.TimeMillisAsc.getMarkDBText());
				int allSize=allTableMark.size();
				
				if (allSize>1000) {
					for (int i = 0; i <allSize -1000; i++) {
						String tempWord=allTableMark.get(i).mWord;
						String tempDictId=allTableMark.get(i).mDictId;
						if (tempWord!=null&&tempDictId!=null) {
							
							boolean deleteResult = dictdb_mark_clearMarkByWord(db,new WordWithDictId(tempWord, tempDictId));
							
						}
					}
				}
					
				dbOpenHelper.close();
				
				
				// true for any non-empty array, whatever the individual inserts did; a null or
				// empty array closes the helper and returns false.
				return true;
			}else {
				
				dbOpenHelper.close();
				return false;
				
			}
			
			
		}
		
	}
	
	private static int dictdb_mark_addMark(SQLiteDatabase db,TableMark tableMark)
	{
		int result=-1;
		
		// A word and dictId pair already present is never inserted again here, and the caller sees
		// -1 just as for a failed insert.
		if (dictdb_mark_isExist(db, tableMark)) {
			//已存在   不能插入重复数据
			return result;
		}
		
		ContentValues cv=new ContentValues();
		cv.put("mdictid", tableMark.mDictId);
		cv.put("mword", tableMark.mWord);
		cv.put("mtimemillis", tableMark.mTimeMillis);
		cv.put("mlangfr",tableMark. mLangFr);
		cv.put("mlangto", tableMark.mLangTo);
		cv.put("mcatalog", tableMark.mCataLog);
		cv.put("msyncflag", tableMark.mSyncFlag);
		cv.put("musername", tableMark.mUserName);
		cv.put("mremark", tableMark.mRemark);
		
		// The long row id is cast to int; -1 signals failure.
		result=(int) db.insert("MarkTable", null, cv);
		
		return result;
	}
	public static ArrayList<TableMark> dictdb_mark_getAllMark(Context context,OrderType tableMarkOrderType)
	{
		synchronized (DreyeDictDBApi.class) {
			
			
			ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			// tableMarkOrderType must not be null; DefaultOrder gives a null order text and so
			// unsorted rows.
			tableMarks=dictdb_mark_getAllMark(db, tableMarkOrderType.getMarkDBText());
			
			dbOpenHelper.close();
			
			return tableMarks;
		}
		
	}
	
	private static ArrayList<TableMark> dictdb_mark_getAllMark(SQLiteDatabase db,String tableMarkOrderType)
	{
		
		ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
		
		// No WHERE clause: every mark of every dictionary is returned.
		Cursor cursor=db.query("MarkTable", new String[]{"mid","mdictid","mword",
				"mtimemillis","mlangfr","mlangto","mcatalog","msyncflag","musername","mremark"},
				null , null, null, null, tableMarkOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableMark tableMark=new TableMark();
					
					// Indexes follow the projection order: 1 is mdictid through 9 is mremark;
					// index 0, mid, is not copied.
					tableMark.mDictId=cursor.getString(1);
					tableMark.mWord=cursor.getString(2);
					tableMark.mTimeMillis=cursor.getLong(3);
					tableMark.mLangFr=cursor.getString(4);
					tableMark.mLangTo=cursor.getString(5);
					tableMark.mCataLog=cursor.getString(6);
					tableMark.mSyncFlag=cursor.getInt(7);
					tableMark.mUserName=cursor.getString(8);
					tableMark.mRemark=cursor.getString(9);
					
					tableMarks.add(tableMark);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableMarks;
		
	}
	/**
	 * 查询收藏表中是否存在重复
	 * @param db
	 * @param tableMark
	 * @return
	 */
	private static boolean dictdb_mark_isExist(SQLiteDatabase db,TableMark tableMark)
	{
		boolean isExist=false;
		
		// Exact match on mword and mdictid; only the number of rows is used.
		Cursor cursor=db.query("MarkTable", new String[]{"mid","mdictid","mword",
			"mtimemillis","mlangfr","mlangto","mcatalog","msyncflag","musername","mremark"},
			"mword = ? and mdictid = ?"
			 , new String[]{tableMark.mWord,String.valueOf(tableMark.mDictId)}, null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				isExist=true;
			}
		}
		
		cursor.close();
		return isExist;
	}
	
	public static boolean dictdb_mark_isExist(Context context,TableMark tableMark)
	{
		// Same check as the private version, wrapped in the class lock with its own helper.
		synchronized (DreyeDictDBApi.class) {
			boolean isExist=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			isExist=dictdb_mark_isExist(db, tableMark);
			
			dbOpenHelper.close();
			return isExist;
		}
		
	}
	
	private static ArrayList<TableMark> dictdb_mark_isExist_ByKey(SQLiteDatabase db,String tableMark_Word,String tableMark_DictId)
	{
		ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
		
		// Exact equality on word and dictId, both bound; every matching row is copied, so
		// duplicates show up as several list items.
		Cursor cursor=db.query("MarkTable", new String[]{"mid","mdictid","mword",
			"mtimemillis","mlangfr","mlangto","mcatalog","msyncflag","musername","mremark"},
			"mword = ? and mdictid = ?"
			 , new String[]{tableMark_Word,String.valueOf(tableMark_DictId)}, null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableMark tableMark=new TableMark();
					
					tableMark.mDictId=cursor.getString(1);
					tableMark.mWord=cursor.getString(2);
					tableMark.mTimeMillis=cursor.getLong(3);
					tableMark.mLangFr=cursor.getString(4);
					tableMark.mLangTo=cursor.getString(5);
					tableMark.mCataLog=cursor.getString(6);
					tableMark.mSyncFlag=cursor.getInt(7);
					tableMark.mUserName=cursor.getString(8);
					tableMark.mRemark=cursor.getString(9);
					
					tableMarks.add(tableMark);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		return tableMarks;
	}
	
	
	
	/**
	 * 从数据库读取收藏时间并更新到传入的收藏项目
	 * @param context
	 * @param queryTableMarkList		要查询收藏时间的收藏项目
	 * @return
	 */
	public static ArrayList<TableMark> dictdb_mark_updateTime(Context context,TableMark... queryTableMarkList)
	{
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			ArrayList<TableMark> returnMarks=new ArrayList<TableMark>();
			
			// A null or empty argument gives an empty list; otherwise there is one entry per
			// input, in the same order.
			if (queryTableMarkList!=null) {
				if (queryTableMarkList.length>0) {
					
					for(TableMark tableMark:queryTableMarkList)
					{
						
						TableMark returnMark = new TableMark();
						
						// The entry added is the very object passed in, with mTimeMillis
						// overwritten when the database holds a positive time; the fresh TableMark
						// made just above is replaced before use.
						returnMark=dictdb_mark_updateTime(db, tableMark);
						
						returnMarks.add(returnMark);
					}
					
				}
			}
			
			dbOpenHelper.close();
			
			return returnMarks;
		}
		
		
	}
	
	
	private static TableMark dictdb_mark_updateTime(SQLiteDatabase db,TableMark tableMark)
	{
		TableMark temp=new TableMark();
		// temp now refers to the caller's object, so the time update below changes the caller's
		// mark directly.
		temp=tableMark;
		
		long tableMarkTimeMillis=dictdb_mark_getTime(db, tableMark.mWord, tableMark.mDictId);
		
		// getTime gives 0 when no row matches, so an absent mark, or one stored with a time of 0
		// or less, keeps the caller's own mTimeMillis.
		if (tableMarkTimeMillis>0) {
			//存在
			
			temp.mTimeMillis=tableMarkTimeMillis;
			 
		}
		
		return temp;
	}
	
	
	private static long dictdb_mark_getTime(SQLiteDatabase db,String word,String dictId)
	{
		long tableMarkMatchedTimeMillis=0;
		
		Cursor cursor=db.query("MarkTable", new String[]{"mid","mdictid","mword",
				"mtimemillis","mlangfr","mlangto","mcatalog","msyncflag","musername","mremark"},
				"mword = ? and mdictid = ?"
				 , new String[]{word,String.valueOf(dictId)}, null, null, null, null);
		
		// With several matching rows only the first row's mtimemillis, index 3 of the projection,
		// is read; no rows leaves the value at 0.
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			tableMarkMatchedTimeMillis=cursor.getLong(3);
		}
		
		
		cursor.close();
		return tableMarkMatchedTimeMillis;
	}
	
	/**
	 * 按同步标志位查询收藏表
	 * 
	 * @param context     设备上下文
	 * @param tableMarkSyncFlag    类型0 1
	 * @param tableMarkOrderType    排序方式
	 * @return  上传 或 未上传 的记录
	 */
	public static ArrayList<TableMark> dictdb_mark_getMarkBySyncFlag(Context context,int tableMarkSyncFlag,OrderType tableMarkOrderType)
	{
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
			
			// tableMarkOrderType must not be null; its mark sort text is passed on, and null text
			// means no ordering.
			tableMarks=dictdb_mark_getMarkBySyncFlag(db, tableMarkSyncFlag, tableMarkOrderType.getMarkDBText());
			
			dbOpenHelper.close();
			
			return tableMarks;
		}
		
	}
	private static ArrayList<TableMark> dictdb_mark_getMarkBySyncFlag(SQLiteDatabase db,int tableMarkSyncFlag,String tableMarkOrder)
	{
		
		ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
		
		// The flag is concatenated into the WHERE text; an int prints as digits, so this stays a
		// plain comparison, e.g. 0 gives msyncflag = 0.
		Cursor cursor=db.query("MarkTable", new String[]{"mid","mdictid","mword",
			"mtimemillis","mlangfr","mlangto","mcatalog","msyncflag","musername","mremark"},
			"msyncflag"+" = "+tableMarkSyncFlag , null, null, null, tableMarkOrder);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableMark tableMark=new TableMark();
					
					tableMark.mDictId=cursor.getString(1);
					tableMark.mWord=cursor.getString(2);
					tableMark.mTimeMillis=cursor.getLong(3);
					tableMark.mLangFr=cursor.getString(4);
					tableMark.mLangTo=cursor.getString(5);
					tableMark.mCataLog=cursor.getString(6);
					tableMark.mSyncFlag=cursor.getInt(7);
					tableMark.mUserName=cursor.getString(8);
					tableMark.mRemark=cursor.getString(9);
					
					tableMarks.add(tableMark);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableMarks;
	}
	
	/**
	 * 查询当前字典下收藏记录
	 * 
	 * @param context             设备上下文
	 * @param tableMarkWord       要查询的单词
	 * @param tableMarkDictId     当前词条的字典key值
	 * @return  返回查询结果
	 */
	public static TableMark dictdb_mark_getMarkByWordAndDict(Context context,String tableMarkWord,String tableMarkDictId)
	{
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			TableMark tableMark=dictdb_mark_getMarkByWordAndDict(db, tableMarkWord, tableMarkDictId);
			
			dbOpenHelper.close();
			
			return tableMark;
		}
		
	}
	
	private static TableMark dictdb_mark_getMarkByWordAndDict(SQLiteDatabase db ,String targetWord ,String targetDictId)
	{
		// Stays null when no row matches, so the caller gets null rather than an empty object.
		TableMark tableMark =null;
		
		Cursor cursor=db.query("MarkTable", new String[]{"mid","mdictid","mword",
			"mtimemillis","mlangfr","mlangto","mcatalog","msyncflag","musername","mremark"},
			"mword = ? and mdictid = ?",new String[]{targetWord,targetDictId}, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				// Only the first matching row is copied, even if the pair is stored more than
				// once.
				cursor.moveToFirst();
					
					tableMark=new TableMark();
					
					tableMark.mDictId=cursor.getString(1);
					tableMark.mWord=cursor.getString(2);
					tableMark.mTimeMillis=cursor.getLong(3);
					tableMark.mLangFr=cursor.getString(4);
					tableMark.mLangTo=cursor.getString(5);
					tableMark.mCataLog=cursor.getString(6);
					tableMark.mSyncFlag=cursor.getInt(7);
					tableMark.mUserName=cursor.getString(8);
					tableMark.mRemark=cursor.getString(9);
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableMark;
	}
	
	
	
	
	public static ArrayList<TableMark> dictdb_mark_getMarkByKey(Context context,OrderType tableMarkOrderType,String Key)
	{
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
			
			// tableMarkOrderType must not be null; the key is passed on unchanged for the prefix
			// match.
			tableMarks=dictdb_mark_getMarkByKey(db, tableMarkOrderType.getMarkDBText(), Key);
			
			dbOpenHelper.close();
			
			return tableMarks;
		}
		
	}
	
	private static ArrayList<TableMark> dictdb_mark_getMarkByKey(SQLiteDatabase db,String tableMarkOrder,String key)
	{
		String[] keyWords = new String[] {"mid","mdictid","mword","mtimemillis",
				"mlangfr","mlangto","mcatalog","msyncflag","musername","mremark"};
		
		String subWhere0="mword"+" LIKE ?"+" ";
		String subWhere1="mword"+" LIKE ?";
		
		
		// Same two prefix patterns as the history key search, on mword and across every
		// dictionary; e.g. key ab matches abc and abc@@@2, and % or _ in key act as wildcards.
		Cursor cursor=db.query("MarkTable", keyWords,
				subWhere0 + " OR " + subWhere1, new String[]{key+"%",key+"%@@@%"}, null, null, tableMarkOrder);
		
		ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableMark tableMark=new TableMark();
					
					tableMark.mDictId=cursor.getString(1);
					tableMark.mWord=cursor.getString(2);
					tableMark.mTimeMillis=cursor.getLong(3);
					tableMark.mLangFr=cursor.getString(4);
					tableMark.mLangTo=cursor.getString(5);
					tableMark.mCataLog=cursor.getString(6);
					tableMark.mSyncFlag=cursor.getInt(7);
					tableMark.mUserName=cursor.getString(8);
					tableMark.mRemark=cursor.getString(9);
					
					tableMarks.add(tableMark);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableMarks;
	}

	
	
	/**
	 * 查询当前字典下收藏记录
	 * 
	 * @param context			设备上下文
	 * @param tableMarkOrderType   排序方式
	 * @param keyOrders         查询条件集合
	 * @return 返回符合条件的收藏词条
	 */
	public static ArrayList<TableMark> dictdb_mark_getMarkByDict(Context context,OrderType tableMarkOrderType,String... keyOrders)
	{
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
			
			// The mark sort text is resolved here, so a null order type is not allowed;
			// DefaultOrder gives unsorted rows.
			tableMarks=dictdb_mark_getMarkByDict(db, tableMarkOrderType.getMarkDBText(), keyOrders);
			
			dbOpenHelper.close();
			
			return tableMarks;
			
		}
		
	}
	
	private static ArrayList<TableMark> dictdb_mark_getMarkByDict(SQLiteDatabase db,String tableMarkOrder,String... keyOrders)
	{
		
		String[] queryParameters=keyOrders;
		ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
		StringBuilder queryConditions=new StringBuilder();
		
		
		
		// Builds an OR chain of mdictid = ? terms; keyOrders is bound to the placeholders, so a
		// mark matches when its dictionary id equals one of the keys.
		for (int i = 0; i < keyOrders.length+1; i++) {
			
			if(i>0)
			{
				queryConditions.append(" or mdictid = ?");
			}else {
				queryConditions.append("mdictid = ?");
			}
		}
		Cursor cursor=db.query("MarkTable", new String[]{"mid","mdictid","mword",
			"mtimemillis","mlangfr","mlangto","mcatalog","msyncflag","musername","mremark"},
			queryConditions.toString() , queryParameters, null, null, tableMarkOrder);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableMark tableMark=new TableMark();
					
					tableMark.mDictId=cursor.getString(1);
					tableMark.mWord=cursor.getString(2);
					tableMark.mTimeMillis=cursor.getLong(3);
					tableMark.mLangFr=cursor.getString(4);
					tableMark.mLangTo=cursor.getString(5);
					tableMark.mCataLog=cursor.getString(6);
					tableMark.mSyncFlag=cursor.getInt(7);
					tableMark.mUserName=cursor.getString(8);
					tableMark.mRemark=cursor.getString(9);
					
					tableMarks.add(tableMark);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableMarks;
	}
	
	public static ArrayList<TableMark> dictdb_mark_getMarkByKeyAndDict(Context context,OrderType tableMarkOrderType,String tableMarkKey,String... keyOrders)
	{
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
			
			// The prefix key and the dictionary keys are passed separately; the private method
			// filters by the first in SQL and by the second in Java.
			tableMarks=dictdb_mark_getMarkByKeyAndDict(db, tableMarkOrderType.getMarkDBText(), tableMarkKey, keyOrders);
			
			dbOpenHelper.close();
			
			return tableMarks;
		}
		
	}
	
	private static ArrayList<TableMark> dictdb_mark_getMarkByKeyAndDict(SQLiteDatabase db,String tableMarkOrder,String mKey,String... keyOrders)
	{
		String[] keyWords = new String[] {"mid","mdictid","mword","mtimemillis",
				"mlangfr","mlangto","mcatalog","msyncflag","musername","mremark"};
		
		String subWhere0="mword"+" LIKE ?"+" ";
		String subWhere1="mword"+" LIKE ?";
		
		
		// The prefix match runs in SQL across all dictionaries; the dictionary filter is applied
		// in Java below.
		Cursor cursor=db.query("MarkTable", keyWords,
				subWhere0 + " OR " + subWhere1, new String[]{mKey+"%",mKey+"%@@@%"}, null, null, tableMarkOrder);
		
		ArrayList<TableMark> tableMarks=new ArrayList<TableMark>();
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				
				// Arrays.asList wraps keyOrders as a fixed-size list view; contains compares with
				// equals, so dictionary ids must match exactly, case included.
				List<String> keyOrdersList=Arrays.asList(keyOrders);
				
				while (cursor.moveToNext()) {
					
					TableMark tableMark=new TableMark();
					
					tableMark.mDictId=cursor.getString(1);
					tableMark.mWord=cursor.getString(2);
					tableMark.mTimeMillis=cursor.getLong(3);
					tableMark.mLangFr=cursor.getString(4);
					tableMark.mLangTo=cursor.getString(5);
					tableMark.mCataLog=cursor.getString(6);
					tableMark.mSyncFlag=cursor.getInt(7);
					tableMark.mUserName=cursor.getString(8);
					tableMark.mRemark=cursor.getString(9);
					
					String tempDictId=tableMark.mDictId;
					
					// A row whose mdictid is not among keyOrders is read and dropped; e.g. keys 1
					// and 3 keep rows from those two dictionaries only, in the SQL order.
					if (keyOrdersList.contains(tempDictId)) {
						tableMarks.add(tableMark);
					}
					
					
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableMarks;
	}
	
	public static boolean dictdb_mark_deleteAllMark(Context context)
	{
		synchronized (DreyeDictDBApi.class) {
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);

			// true only when at least one mark was removed, so an empty table gives false.
			result=db.delete("MarkTable", null, null)>0;
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	/**
	  * 按条件删除当前字典下的 收藏记录
	  * 
	  * @param context           设备上下文
	  * @param deleteMarkKeyOrders  要删除的字典key值
	  * @return  
	  */
	public static boolean dictdb_mark_deleteMarkByDict(Context context,String... deleteMarkKeyOrders)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// The boolean says whether any mark of the given dictionaries was removed.
			result=dictdb_mark_clearMarkByDict(db, deleteMarkKeyOrders);
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	private static boolean dictdb_mark_clearMarkByDict(SQLiteDatabase db,String... deleteMarkKeyOrders)
	{
		boolean result=false;
		
	
		StringBuilder queryConditions=new StringBuilder();
		for (int i = 0; i < deleteMarkKeyOrders.length+1; i++) {
			
			//查询条件
			if(i>0)
			{
				queryConditions.append(" or mdictid = ?");
			}else {
				queryConditions.append("mdictid = ?");
			}
		}
		
		// deleteMarkKeyOrders is bound to the OR chain of mdictid terms; the result is true when
		// any row was removed.
		int deleteCount = db.delete("MarkTable", queryConditions.toString(), deleteMarkKeyOrders);
		
		result=deleteCount>0;
		
		return result;
	}
	
	/**
	 * 按条件删除当前字典下的收藏条目
	 * 
	 * @param context                设备上下文
	 * @param deleteMarkWords    目标查询词组集合
	 * @return 
	 */
	public static boolean dictdb_mark_deleteMarkByWord(Context context,WordWithDictId... deleteMarkWords)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			result=dictdb_mark_clearMarkByWord(db, deleteMarkWords);
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	private static boolean dictdb_mark_clearMarkByWord(SQLiteDatabase db,WordWithDictId... deleteMarkWords)
	{
		boolean result=false;
		
			// A null or empty array returns false without touching the table.
			if (deleteMarkWords!=null) {
				if (deleteMarkWords.length>0) {
					
					for (int i = 0; i < deleteMarkWords.length; i++) {
						
						String deleteMarkWord=deleteMarkWords[i].word;
						String deleteMarkDictId=deleteMarkWords[i].dictId;
						
						//查询条件
						int deleteCount=db.delete("MarkTable", "mword = ? and mdictid = ?", new String[]{deleteMarkWord,String.valueOf(deleteMarkDictId)});
						
						// result is overwritten on each pass, so only the last pair decides the
						// return value. The trims above call this once per pair and ignore the
						// result.
						result=deleteCount>0;
						
					}
					
				}
			}
			
			return result;
			
	}
	
	
	
	
	public static boolean dictdb_mark_updateMarkByWord(Context context,String word,String dictId)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			
			
				// Only existing rows are touched: mtimemillis for the exact word and dictId
				// becomes now; nothing is inserted, and false comes back when no such row exists.
				long tableMarkTimeMillis=System.currentTimeMillis();
				
				ContentValues cv=new ContentValues();
				cv.put("mtimemillis", tableMarkTimeMillis);
				
				boolean isUpdate = db.update("MarkTable",cv , "mword = ? and mdictid = ?" , new String[]{word,String.valueOf(dictId)})>0;
				
				dbOpenHelper.close();
				
				if (isUpdate) {
					//更新成功
					result=true;
					return result;
				} else {
					//更新失败
					result=false;
					return result;
				}
			
			
		}
		
	}
	
	public static boolean dictdb_mark_updateMarkByJPWord(Context context,String word,String dictId)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			
			
				long tableMarkTimeMillis=System.currentTimeMillis();
				
				ContentValues cv=new ContentValues();
				
				// Finds the first @@@; e.g. abc@@@2 gives j = 3, and the stored mword becomes abc.
				int j=word.indexOf("@@@");
				
				// A word without @@@ causes no update at all, and false is returned.
				if (j!=-1) {
					
					//去掉"@@@"及其后的部分
					String str_New=word.substring(0, j);
					cv.put("mword", str_New);
					
					// The WHERE uses the full word with its suffix, so only rows stored in the
					// suffixed form for that dictId are renamed.
					boolean isUpdate = db.update("MarkTable",cv , "mword = ? and mdictid = ?" , new String[]{word,String.valueOf(dictId)})>0;
					
					if (isUpdate) {
						//更新成功
						result=true;
						
					} else {
						//更新失败
						result=false;
						
					}
					
				}
				
				dbOpenHelper.close();
				
				return result;
			
			
		}
		
	}
	
	public static boolean dictdb_mark_updateMarkBySyncFlag(Context context, int syncFlag)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			ContentValues cv=new ContentValues();
			// Every row whose msyncflag equals syncFlag is set to 1, whatever syncFlag is; e.g.
			// syncFlag 0 turns all rows with flag 0 into 1.
			cv.put("msyncflag", 1);
			
			// syncFlag is concatenated into the WHERE text as digits; true when any row changed.
			result=db.update("MarkTable",cv , "msyncflag = "+syncFlag , null)>0;
			
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	//与收藏表结构字段一致
	private static boolean dictdb_delete_isExist(SQLiteDatabase db,TableDelete tableDelete)
	{
		boolean isExist=false;
		
		// Same duplicate rule as MarkTable: exact dword and ddictid.
		Cursor cursor=db.query("DeleteTable", new String[]{"did","ddictid","dword",
			"dtimemillis","dlangfr","dlangto","dcatalog","dsyncflag","dusername","dremark"},
			"dword = ? and ddictid = ?"
			 , new String[]{tableDelete.dWord,String.valueOf(tableDelete.dDictId)}, null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				isExist=true;
			}
		}
		
		cursor.close();
		return isExist;
	}
	/**
	 * 将收藏表删除的记录加入删除表中
	 * @param context
	 * @param tableDeletes
	 * @return
	 */
	public static boolean dictdb_delete_addDelete(Context context,TableDelete... tableDeletes)
	{
		
		boolean result=false;
		
		DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
		SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
		
		// A null and an empty array both close the helper and return false.
		if (tableDeletes!=null) {
			if (tableDeletes.length>0) {
				
				// Each row goes through the private insert, which passes over pairs already
				// present in DeleteTable; insert ids are not checked, so any non-empty array
				// returns true.
				for(TableDelete tableDelete : tableDeletes)
				{
					int insertId=dictdb_delete_addDelete(db, tableDelete);
				}
				
				dbOpenHelper.close();
				
				result=true;
				return result;
				
			}else {
				//参数为空
				dbOpenHelper.close();
				result=false;
				return result;
			}
		}else {
			//参数为空
			dbOpenHelper.close();
			result=false;
			return result;
		}
		
	}
	
	private static int dictdb_delete_addDelete(SQLiteDatabase db,TableDelete tableDelete)
	{
		int result=-1;
		
		// A word and dictId pair already in DeleteTable is not inserted again, and -1 is returned
		// as for a failed insert.
		if (dictdb_delete_isExist(db, tableDelete)) {
			//已存在   不能插入重复数据
			return result;
		}
		
		
		ContentValues cv=new ContentValues();
		cv.put("ddictid", tableDelete.dDictId);
		cv.put("dword", tableDelete.dWord);
		cv.put("dtimemillis", tableDelete.dTimeMillis);
		cv.put("dlangfr", tableDelete.dLangFr);
		cv.put("dlangto", tableDelete.dLangTo);
		cv.put("dcatalog", tableDelete.dCataLog);
		cv.put("dsyncflag", tableDelete.dSyncFlag);
		cv.put("dusername", tableDelete.dUserName);
		cv.put("dremark", tableDelete.dRemark);
		
		// The long row id is cast to int; every field of the passed object is written as given.
		result=(int) db.insert("DeleteTable", null, cv);
		
		return result;
	}
	
	/**
	 * 查询删除表中所有记录
	 * @param context
	 * @return  所有查询到的记录
	 */
	public static ArrayList<TableDelete> dictdb_delete_getAllDelete(Context context)
	{
		synchronized (DreyeDictDBApi.class) {
			ArrayList<TableDelete> tableDeletes=new ArrayList<TableDelete>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			// Returns every DeleteTable row; empty when the table is empty.
			tableDeletes=dictdb_delete_getAllDelete(db);
			
			dbOpenHelper.close();
			
			return tableDeletes;
		}
		
	}
	private static ArrayList<TableDelete> dictdb_delete_getAllDelete(SQLiteDatabase db)
	{
		
		ArrayList<TableDelete> tableDeletes=new ArrayList<TableDelete>();
		
		// No ORDER BY, so rows come in SQLite's own order.
		Cursor cursor=db.query("DeleteTable", new String[]{"did","ddictid","dword",
			"dtimemillis","dlangfr","dlangto","dcatalog","dsyncflag","dusername","dremark"},
			null , null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableDelete tableDelete=new TableDelete();
					
					tableDelete.dDictId=cursor.getString(1);
					tableDelete.dWord=cursor.getString(2);
					tableDelete.dTimeMillis=cursor.getLong(3);
					tableDelete.dLangFr=cursor.getString(4);
					tableDelete.dLangTo=cursor.getString(5);
					tableDelete.dCataLog=cursor.getString(6);
					tableDelete.dSyncFlag=cursor.getInt(7);
					tableDelete.dUserName=cursor.getString(8);
					tableDelete.dRemark=cursor.getString(9);
					
					tableDeletes.add(tableDelete);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableDeletes;
	}
	
	/**
	 * 从删除表中删除指定的词条
	 * @param context
	 * @param deleteWords
	 * @return
	 */
	public static boolean dictdb_delete_deleteMarkWords(Context context,WordWithDictId... deleteWords)
	{
		synchronized (DreyeDictDBApi.class) {
			boolean result=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			if (deleteWords!=null) {
				if (deleteWords.length>0) {
					// Removes each word and dictId pair from DeleteTable; individual delete counts
					// are ignored, so any non-empty array returns true.
					for(WordWithDictId word:deleteWords)
					{
						dictdb_delete_deleteMarkWords(db, word);
					}
					
					dbOpenHelper.close();
					
					result=true;
					return result;
				}else {
					dbOpenHelper.close();
					result=false;
					return result;
				}
			}else {
				dbOpenHelper.close();
				result=false;
				return result;
			}
			
		}
		
	}
	
	private static boolean dictdb_delete_deleteMarkWords(SQLiteDatabase db,WordWithDictId tableDeleteWord)
	{
		boolean result=false;
		String deleteWord=tableDeleteWord.word;
		String deleteDictId=tableDeleteWord.dictId;
		
		int deleteCount=db.delete("DeleteTable", "dword = ? and ddictid = ?", new String[]{deleteWord,String.valueOf(deleteDictId)});
		
		
		// true when the pair had at least one row; String.valueOf turns a null dictId into the
		// text null.
		result=deleteCount>0;
		return result;
	}
	
	/**
	 * 删除表中的所有记录
	 * @param context
	 * @return
	 */
	public static boolean dictdb_delete_deleteAllDelete(Context context)
	{
		synchronized (DreyeDictDBApi.class) {
			boolean result=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			
			// true only when at least one row was removed.
			result=db.delete("DeleteTable", null, null)>0;
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	//------------------------------------------新闻-------------------------------------------
	private static boolean dictdb_news_isExist(SQLiteDatabase db,TableNews tableNews)
	{
		boolean isExist=false;
		
		// A news item counts as present when author, time and link all match; each is passed
		// through String.valueOf, so a null value is compared as the text null.
		Cursor cursor=db.query("NewsTable", new String[]{"nid","ntitle","ntime",
			"nauthor","ncontent","nlink","nremark"},
			"nauthor = ? and ntime = ? and nlink = ?"
			 , new String[]{String.valueOf(tableNews.nAuthor),String.valueOf(tableNews.nTime),String.valueOf(tableNews.nLink)}, null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				isExist=true;
			}
		}
		
		cursor.close();
		return isExist;
	}
	
	
	
	
	/**
	 * 添加新闻，已存在的跳过
	 * 新闻表只保留最新的20条
	 * @param context
	 * @param tableNewss
	 * @return
	 */
	public static boolean dictdb_news_addNews(Context context,List<TableNews> tableNewss)
	{
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// The private insert returns 1 once its loop finishes; individual insert outcomes are
			// not reported.
			int isInsert=dictdb_news_addNews(db, tableNewss);
			
			
			if (isInsert<0) {
				dbOpenHelper.close();
				return false;
			}
			
			ArrayList<TableNews> allTableNews=new ArrayList<TableNews>();
			// Ordered by ntime ascending, so the oldest items come first and only the newest 20
			// remain; e.g. 23 rows deletes the first three.
			allTableNews=dictdb_news_getAllNews(db, OrderType.TimeMillisAsc.getNewsDBText());
			
			int allSize=allTableNews.size();
			
			if (allSize>20) {
				for (int i = 0; i <allSize -20; i++) {
					
					String tempLink=allTableNews.get(i).nLink;
					
					// Items with a null link are skipped, and deleting by link removes every row
					// that shares that link.
					if (tempLink!=null) {
						
						boolean deleteResult = dictdb_news_deleteByLink(db,tempLink);
						
					}
				}
			}
			
			dbOpenHelper.close();
			
			return true;
		}
		
	}
	
	private static int dictdb_news_addNews(SQLiteDatabase db,List<TableNews> tableNewss)
	{
		// tableNewss must not be null; each item is inserted unless a row with the same author,
		// time and link exists, and insert results are not checked.
		for (int i = 0; i < tableNewss.size(); i++) {
			if (dictdb_news_isExist(db, tableNewss.get(i))) {
				//已存在   不能插入重复数据
			}else {
				
				ContentValues cv=new ContentValues();
				
				cv.put("ntitle", tableNewss.get(i).nTitle);
				cv.put("ntime", tableNewss.get(i).nTime);
				cv.put("nauthor", tableNewss.get(i).nAuthor);
				cv.put("ncontent", tableNewss.get(i).nContent);
				cv.put("nlink", tableNewss.get(i).nLink);
				cv.put("nremark", tableNewss.get(i).nRemark);
				
				db.insert("NewsTable", null, cv);
			}
			
			
		}
		
		return 1;
	}
	
	/**
	 * 查询新闻表中所有记录
	 * @param context
	 * @return  所有查询到的记录
	 */
	public static ArrayList<TableNews> dictdb_news_getAllNews(Context context,OrderType tableNewsOrderType)
	{
		synchronized (DreyeDictDBApi.class) {
			ArrayList<TableNews> tableNewss=new ArrayList<TableNews>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			// tableNewsOrderType must not be null; only the two time orders produce a sort for
			// this table.
			tableNewss=dictdb_news_getAllNews(db, tableNewsOrderType.getNewsDBText());
			
			dbOpenHelper.close();
			
			return tableNewss;
		}
		
	}
	private static ArrayList<TableNews> dictdb_news_getAllNews(SQLiteDatabase db,String tableNewsOrderType)
	{
		
		ArrayList<TableNews> tableNewss=new ArrayList<TableNews>();
		
		// No WHERE clause: every stored news row is returned.
		Cursor cursor=db.query("NewsTable", new String[]{"nid","ntitle","ntime",
			"nauthor","ncontent","nlink","nremark"},
			null , null, null, null, tableNewsOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					//获取表结构信息
					String tabNewsTitle=cursor.getString(1);
					// ntime is read as a long and passed through Util.getDate; the String it
					// returns is what the TableNews receives, so returned items hold that text
					// rather than the raw value.
					String tabNewsTime=Util.getDate(cursor.getLong(2));
					String tabNewsAuthor=cursor.getString(3);
					String tabNewsContent=cursor.getString(4);
					String tabNewsLink=cursor.getString(5);
					String tabNewsRemark=cursor.getString(6);
					
					//更新为对外信息
					TableNews tempNews = new TableNews(tabNewsTitle, tabNewsTime, tabNewsAuthor, tabNewsContent, tabNewsLink, tabNewsRemark);
					
					tableNewss.add(tempNews);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableNewss;
	}
	
	/**
	 * 删除指定新闻
	 * @param db
	 * @param tabNewsLink
	 * @return
	 */
	private static boolean dictdb_news_deleteByLink(SQLiteDatabase db,String tabNewsLink)
	{
		boolean result=false;
		// Removes every row whose nlink equals the given link; true when any row was removed.
		int deleteCount=db.delete("NewsTable", "nlink = ?", new String[]{String.valueOf(tabNewsLink)});	
		result=deleteCount>0;	
		return result;
	}
	
	/**
	 * 删除表中的所有记录
	 * @param context
	 * @return
	 */
	public static boolean dictdb_news_deleteAllNews(Context context)
	{
		synchronized (DreyeDictDBApi.class) {
			boolean result=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			
			// true only when at least one row was removed.
			result=db.delete("NewsTable", null, null)>0;
			
			dbOpenHelper.close();
			
			
			return result;
		}
		
	}
	
	//------------------------------------------热词---------------------------------------------
	private static boolean dictdb_hot_isExist(SQLiteDatabase db,TableHotWords tableHotWords)
	{
		boolean isExist=false;
		
		// Hot words count as duplicates on exact hwword and hwdictid.
		Cursor cursor=db.query("HotWordsTable", new String[]{"hwid","hwword",
			"hwdictid","hwcount","hwremark"},
			"hwword = ? and hwdictid = ?"
			 , new String[]{tableHotWords.hwWord,String.valueOf(tableHotWords.hwDictId)}, null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				isExist=true;
			}
		}
		
		cursor.close();
		return isExist;
	}
	
	/**
	 * 获取缓存热词到热词表中
	 * @param context
	 * @param hotWords
	 * @return
	 */
	public static boolean dictdb_hot_addHotWords(Context context,List<TableHotWords> hotWords)
	{
		synchronized (DreyeDictDBApi.class) {
			int isInsert=0;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// No cap is applied to this table, unlike news, marks, history and channels.
			isInsert=dictdb_hot_addHotWords(db, hotWords);
			dbOpenHelper.close();
			
			
			
			// The private insert returns 1 after its loop, so this reports success whenever the
			// list was processed.
			if (isInsert<0) {
				return false;
			}
			
			
			return true;
		}
		
	}
	
	private static int dictdb_hot_addHotWords(SQLiteDatabase db,List<TableHotWords> hotWords)
	{
		// hotWords must not be null; a pair already stored is left as it is, including its count,
		// rather than updated.
		for (int i = 0; i <hotWords.size(); i++) {
			if (dictdb_hot_isExist(db, hotWords.get(i))) {
				//已存在   不能插入重复数据
			}else {
				
				ContentValues cv=new ContentValues();
				cv.put("hwword", hotWords.get(i).hwWord);
				cv.put("hwdictid", hotWords.get(i).hwDictId);
				cv.put("hwcount", hotWords.get(i).hwCount);
				cv.put("hwremark", hotWords.get(i).hwRemark);
				db.insert("HotWordsTable", null, cv);
			}
			
			
		}
		
		
		return 1;
	}
	
	/**
	 * 查询热词表中所有记录
	 * @param context
	 * @return  所有查询到的记录
	 */
	public static ArrayList<TableHotWords> dictdb_hot_getAllHotWords(Context context,OrderType tableHotWordsOrderType)
	{
		synchronized (DreyeDictDBApi.class) {
			ArrayList<TableHotWords> tableHotWordss=new ArrayList<TableHotWords>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			// getHotWordsDBText only maps the word orders; time orders and DefaultOrder give null,
			// meaning no ORDER BY.
			tableHotWordss=dictdb_hot_getAllHotWords(db, tableHotWordsOrderType.getHotWordsDBText());
			
			dbOpenHelper.close();
			
			return tableHotWordss;
		}
		
	}
	private static ArrayList<TableHotWords> dictdb_hot_getAllHotWords(SQLiteDatabase db,String tableHotWordsOrderType)
	{
		
		ArrayList<TableHotWords> tableHotWordss=new ArrayList<TableHotWords>();
		
		Cursor cursor=db.query("HotWordsTable", new String[]{"hwid","hwword",
			"hwdictid","hwcount","hwremark"},
			null , null, null, null, tableHotWordsOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableHotWords tableHotWords=new TableHotWords();
					
					// Here index 1 is hwword and 2 is hwdictid: the projection puts the word
					// before the dictionary id, unlike the history and mark tables.
					tableHotWords.hwWord=cursor.getString(1);
					tableHotWords.hwDictId=cursor.getString(2);
					tableHotWords.hwCount=cursor.getInt(3);
					tableHotWords.hwRemark=cursor.getString(4);
					
					tableHotWordss.add(tableHotWords);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableHotWordss;
	}
	
	/**
	 * 按字典查询热词记录
	 * 
	 * @param context           设备上下文
	 * @param tableHotWordsOrderType  排序方式
	 * @param queryDictId       要查询的字典key值
	 * @return  
	 */
	public static ArrayList<TableHotWords> dictdb_hot_getHotWordsByDict(Context context,OrderType tableHotWordsOrderType,String... queryDictId)
	{
		synchronized (DreyeDictDBApi.class) {
			ArrayList<TableHotWords> tableHotWordss=new ArrayList<TableHotWords>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			tableHotWordss=dictdb_hot_getHotWordsByDict(db, tableHotWordsOrderType.getHotWordsDBText(), queryDictId);
			
			dbOpenHelper.close();
			
			return tableHotWordss;
		}
		
	}
	
	private static ArrayList<TableHotWords> dictdb_hot_getHotWordsByDict(SQLiteDatabase db,String tableHotWordsOrderType,String... queryDictId)
	{
		
		
		String[] queryParameters=queryDictId;
		ArrayList<TableHotWords> tableRecentWordss=new ArrayList<TableHotWords>();
		StringBuilder queryConditions=new StringBuilder();
		
		
		
		// Builds an OR chain of hwdictid = ? terms; queryDictId is bound to the placeholders, so a
		// row matches when its dictionary id equals one of them.
		for (int i = 0; i < queryDictId.length+1; i++) {
			
			if(i>0)
			{
				queryConditions.append(" or hwdictid = ?");
			}else {
				queryConditions.append("hwdictid = ?");
			}
		}
		Cursor cursor=db.query("HotWordsTable", new String[]{"hwid","hwword",
			"hwdictid","hwcount","hwremark"},
			queryConditions.toString() , queryParameters, null, null, tableHotWordsOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableHotWords tableRecentWords=new TableHotWords();
					
					tableRecentWords.hwWord=cursor.getString(1);
					tableRecentWords.hwDictId=cursor.getString(2);
					tableRecentWords.hwCount=cursor.getInt(3);
					tableRecentWords.hwRemark=cursor.getString(4);
					
					tableRecentWordss.add(tableRecentWords);
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableRecentWordss;
	}
	
	
	/**
	 * 删除表中的所有记录
	 * @param context
	 * @return
	 */
	public static boolean dictdb_hot_deleteAllHotWords(Context context)
	{
		synchronized (DreyeDictDBApi.class) {
			boolean result=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			
			// true only when at least one hot word was removed.
			result=db.delete("HotWordsTable", null, null)>0;
			
			dbOpenHelper.close();
			
			
			return result;
		}
		
	}
	
	/**
	 * 按条件删除当前字典下的 热词记录 
	 * 
	 * @param context           设备上下文
	 * @param deleteTableHotWordsKeyOrders  要删除的字典key值
	 * @return  
	 */
	public static boolean dictdb_hot_deleteHotWordsByDict(Context context,String... deleteTableHotWordsKeyOrders)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			result=dictdb_hot_clearHotWordsByDict(db, deleteTableHotWordsKeyOrders);
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	private static boolean dictdb_hot_clearHotWordsByDict(SQLiteDatabase db,String... deleteTableHotWordsKeyOrders)
	{
		boolean result=false;
		
	
		StringBuilder queryConditions=new StringBuilder();
		for (int i = 0; i < deleteTableHotWordsKeyOrders.length+1; i++) {
			
			//查询条件
			if(i>0)
			{
				queryConditions.append(" or hwdictid = ?");
			}else {
				queryConditions.append("hwdictid = ?");
			}
		}
		
		// The keys are bound to the OR chain of hwdictid terms; true when any row was removed.
		int deleteCount = db.delete("HotWordsTable", queryConditions.toString(), deleteTableHotWordsKeyOrders);
		
		result=deleteCount>0;
		
		return result;
	}
	
	/**
	 * 按条件删除当前字典下的热词条目
	 * 
	 * @param context                设备上下文
	 * @param deleteHotWordss    目标查询词组集合
	 * @return 
	 */
	public static boolean dictdb_hot_deleteHotWordsByWord(Context context,WordWithDictId... deleteHotWordss)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			result=dictdb_hot_clearHotWordsByWord(db, deleteHotWordss);
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	private static boolean dictdb_hot_clearHotWordsByWord(SQLiteDatabase db,WordWithDictId... deleteHotWordss)
	{
		boolean result=false;
		
		if (deleteHotWordss!=null) {
			if (deleteHotWordss.length>0) {
				
				for (int i = 0; i < deleteHotWordss.length; i++) {
					
					String deleteHotWord=deleteHotWordss[i].word;
					String deleteHotWordDictId=deleteHotWordss[i].dictId;
					
					//查询条件
					int deleteCount=db.delete("HotWordsTable", "hwword = ? and hwdictid = ?", new String[]{deleteHotWord,String.valueOf(deleteHotWordDictId)});
					
					// result is overwritten on each pass, so only the last pair decides the return
					// value; a null or empty array returns false.
					result=deleteCount>0;
					
				}
				
			}
		}
		
		return result;
	}
	//----------------------------------------最近查询--------------------------------------------------
	
	private static boolean dictdb_recent_isExist(SQLiteDatabase db,TableRecentWords tableRecentWords)
	{
		boolean isExist=false;
		
		// Recent words count as duplicates on exact rwword and rwdictid.
		Cursor cursor=db.query("RecentWordsTable", new String[]{"rwid","rwword",
			"rwdictid","rwtime","rwremark"},
			"rwword = ? and rwdictid = ?"
			 , new String[]{tableRecentWords.rwWord,String.valueOf(tableRecentWords.rwDictId)}, null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				isExist=true;
			}
		}
		
		cursor.close();
		return isExist;
	}
	//添加最近查询记录
	public static boolean dictdb_recent_addRecentWords(Context context,List<TableRecentWords> tableRecentWords)
	{
		synchronized (DreyeDictDBApi.class) {
			int isInsert=0;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// No cap is applied to this table; the private insert returns 1 once its loop ends.
			isInsert=dictdb_recent_addRecentWords(db, tableRecentWords);
			dbOpenHelper.close();
			
		
			
			if (isInsert<0) {
				return false;
			}
			
			return true;
		}
		
	}
	
	private static int dictdb_recent_addRecentWords(SQLiteDatabase db,List<TableRecentWords> tableRecentWords)
	{
		// tableRecentWords must not be null; a pair already stored is skipped, so its rwtime is
		// not refreshed by a repeat lookup.
		for (int i = 0; i < tableRecentWords.size(); i++) {
			if (dictdb_recent_isExist(db, tableRecentWords.get(i))) {
				//已存在   不能插入重复数据
			}else {
				
				ContentValues cv=new ContentValues();
				
				cv.put("rwword", tableRecentWords.get(i).rwWord);
				cv.put("rwdictid", tableRecentWords.get(i).rwDictId);
				cv.put("rwtime", tableRecentWords.get(i).rwTime);
				cv.put("rwremark", tableRecentWords.get(i).rwRemark);
				
				db.insert("RecentWordsTable", null, cv);
			}
			
		}
		return 1;
	}
	
	/**
	 * 查询最近查询表中所有记录
	 * @param context
	 * @return  所有查询到的词条记录
	 */
	public static ArrayList<TableRecentWords> dictdb_recent_getAllRecentWords(Context context,OrderType tableRecentWordsOrderType)
	{
		synchronized (DreyeDictDBApi.class) {
			ArrayList<TableRecentWords> tableRecentWordss=new ArrayList<TableRecentWords>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			// tableRecentWordsOrderType must not be null; DefaultOrder gives null and so no
			// ordering.
			tableRecentWordss=dictdb_recent_getALLRecentWords(db, tableRecentWordsOrderType.getRecentWordsDBText());
			
			dbOpenHelper.close();
			
			
			
			return tableRecentWordss;
		}
		
	}
	private static ArrayList<TableRecentWords> dictdb_recent_getALLRecentWords(SQLiteDatabase db,String tableRecentWordsOrderType)
	{
		
		ArrayList<TableRecentWords> tableRecentWordss=new ArrayList<TableRecentWords>();
		
		// No WHERE clause: every dictionary's recent words are returned.
		Cursor cursor=db.query("RecentWordsTable", new String[]{"rwid","rwword",
			"rwdictid","rwtime","rwremark"},
			null , null, null, null, tableRecentWordsOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableRecentWords tableRecentWords=new TableRecentWords();
					
					// Index 1 is rwword, 2 rwdictid and 3 rwtime, following the projection order.
					tableRecentWords.rwWord=cursor.getString(1);
					tableRecentWords.rwDictId=cursor.getString(2);
					tableRecentWords.rwTime=cursor.getLong(3);
					tableRecentWords.rwRemark=cursor.getString(4);
					
					tableRecentWordss.add(tableRecentWords);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableRecentWordss;
	}
	
	
	/**
	 * 按字典查询最近记录
	 * 
	 * @param context           设备上下文
	 * @param tableRecentWordsKeyOrders         查询条件集合
	 * @return  
	 */
	public static ArrayList<TableRecentWords> dictdb_recent_getRecentWordsByDict(Context context,OrderType tableRecentWordsOrderType,String... tableRecentWordsKeyOrders)
	{
		synchronized (DreyeDictDBApi.class) {
			ArrayList<TableRecentWords> tableRecentWordss=new ArrayList<TableRecentWords>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			tableRecentWordss=dictdb_recent_getRecentWordsByDict(db, tableRecentWordsOrderType.getRecentWordsDBText(), tableRecentWordsKeyOrders);
			
			dbOpenHelper.close();
			
			return tableRecentWordss;
		}
		
	}
	
	/**
	 * 按字典查询最近记录
	 * @param db
	 * @return
	 */
	private static ArrayList<TableRecentWords> dictdb_recent_getRecentWordsByDict(SQLiteDatabase db,String tableRecentWordsOrderType,String... tableRecentWordsKeyOrders)
	{
		
		String[] queryParameters=tableRecentWordsKeyOrders;
		ArrayList<TableRecentWords> tableRecentWordss=new ArrayList<TableRecentWords>();
		StringBuilder queryConditions=new StringBuilder();
		
		
		
		// Builds an OR chain of rwdictid = ? terms; the keys are bound to the placeholders, so a
		// row matches when its dictionary id equals one of them.
		for (int i = 0; i < tableRecentWordsKeyOrders.length+1; i++) {
			
			if(i>0)
			{
				queryConditions.append(" or rwdictid = ?");
			}else {
				queryConditions.append("rwdictid = ?");
			}
		}
		Cursor cursor=db.query("RecentWordsTable", new String[]{"rwid","rwword",
			"rwdictid","rwtime","rwremark"},
			queryConditions.toString() , queryParameters, null, null, tableRecentWordsOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableRecentWords tableRecentWords=new TableRecentWords();
					
					tableRecentWords.rwWord=cursor.getString(1);
					tableRecentWords.rwDictId=cursor.getString(2);
					tableRecentWords.rwTime=cursor.getLong(3);
					tableRecentWords.rwRemark=cursor.getString(4);
					
					tableRecentWordss.add(tableRecentWords);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableRecentWordss;
	}
	
	
	/**
	 * 删除最近查询表中所有记录
	 * @param context
	 * @return
	 */
	public static boolean dictdb_recent_deleteAllRecentWords(Context context)
	{
		synchronized (DreyeDictDBApi.class) {
			boolean result=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			
			// true only when at least one row was removed.
			result=db.delete("RecentWordsTable", null, null)>0;
			
			dbOpenHelper.close();
			
			
			return result;
		}
		
	}
	
	/**
	 * 按条件删除当前字典下的 最近记录
	 * 
	 * @param context           设备上下文
	 * @param deleteTableRecentWordsKeyOrders         要删除的字典key值
	 * @return  
	 */
	public static boolean dictdb_recent_deleteRecentWordsByDict(Context context,String... deleteTableRecentWordsKeyOrders)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			result=dictdb_recent_clearRecentWordsByDict(db, deleteTableRecentWordsKeyOrders);
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	
	/**
	 * 按字典删除最近记录
	 * @param db
	 * @return
	 */
	private static boolean dictdb_recent_clearRecentWordsByDict(SQLiteDatabase db,String... deleteTableRecentWordsKeyOrders)
	{
		boolean result=false;
		
	
		StringBuilder queryConditions=new StringBuilder();
		for (int i = 0; i < deleteTableRecentWordsKeyOrders.length+1; i++) {
			
			//查询条件
			if(i>0)
			{
				queryConditions.append(" or rwdictid = ?");
			}else {
				queryConditions.append("rwdictid = ?");
			}
		}
		
		// The keys are bound to the OR chain of rwdictid terms; true when any row was removed.
		int deleteCount = db.delete("RecentWordsTable", queryConditions.toString(), deleteTableRecentWordsKeyOrders);
		
		result=deleteCount>0;
		
		return result;
	}
	
	/**
	 * 按条件删除当前字典下的最近记录条目
	 * 
	 * @param context                设备上下文
	 * @param deleteTableRecentWordss    目标查询词组集合
	 * @return 
	 */
	public static boolean dictdb_recent_deleteRecentWordsByWord(Context context,WordWithDictId... deleteTableRecentWordss)
	{
		synchronized (DreyeDictDBApi.class) {
			
			boolean result=false;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			result=dictdb_recent_clearRecentWordsByWord(db, deleteTableRecentWordss);
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	private static boolean dictdb_recent_clearRecentWordsByWord(SQLiteDatabase db,WordWithDictId... deleteTableRecentWordss)
	{
		boolean result=false;
		
		if (deleteTableRecentWordss!=null) {
			if (deleteTableRecentWordss.length>0) {
				
				for (int i = 0; i < deleteTableRecentWordss.length; i++) {
					
					String deleteMarkWord=deleteTableRecentWordss[i].word;
					String deleteMarkDictId=deleteTableRecentWordss[i].dictId;
					
					//查询条件
					int deleteCount=db.delete("RecentWordsTable", "rwword = ? and rwdictid = ?", new String[]{deleteMarkWord,String.valueOf(deleteMarkDictId)});
					
					// result is overwritten on each pass, so only the last pair decides the return
					// value; a null or empty array returns false.
					result=deleteCount>0;
					
				}
				
			}
		}
		
		return result;
	}
	
	//---------------------------------------频道信息-----------------------------------------------------------------
	private static boolean dictdb_channel_isExist(SQLiteDatabase db,TableChannel tableChannel)
	{
		boolean isExist=false;
		
		// A channel is a duplicate only when both title and link match; the same title with
		// another link is inserted as a separate row.
		Cursor cursor=db.query("channelTable", new String[]{"cid","ctitle",
				"clink","cicon","clanguage","ctime","cremark"},
			"ctitle = ? and clink = ?"
			 , new String[]{tableChannel.cTitle,tableChannel.cLink}, null, null, null, null);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				isExist=true;
			}
		}
		
		cursor.close();
		return isExist;
	}
	
	public static boolean dictdb_channel_isExistByTitle(Context context,String channelTitle)
	{
		synchronized (DreyeDictDBApi.class) {
			boolean isExist=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// Only ctitle is compared here, unlike the insert check, which also needs the link to
			// match.
			Cursor cursor=db.query("channelTable", new String[]{"cid","ctitle",
					"clink","cicon","clanguage","ctime","cremark"},
				"ctitle = ?"
				 , new String[]{channelTitle}, null, null, null, null);
			
			if (cursor.getCount()>0) {
				isExist=true;
			}
			
			cursor.close();
			dbOpenHelper.close();
			return isExist;
		}
		
	}
	
	/**
	 * 更新频道信息
	 * 如果已存在跳过    插入
	 * @param context
	 * @param tableChannels
	 * @return
	 */
	public static boolean dictdb_channel_addChannel(Context context,TableChannel... tableChannels)
	{
		synchronized (DreyeDictDBApi.class) {
			int isInsert=0;
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			if (tableChannels!=null) {
				if (tableChannels.length>0) {
					
					// Each channel is inserted unless its title and link pair is already stored.
					for (TableChannel tableChannel : tableChannels) {
						isInsert=dictdb_channel_addChannel(db, tableChannel);
					}
					
					ArrayList<TableChannel> allTableChannels=new ArrayList<TableChannel>();
					// Oldest ctime first; the loop keeps the newest 100, e.g. 104 rows deletes the
					// four oldest.
					allTableChannels=dictdb_channel_getAllChannel(db, OrderType.TimeMillisAsc.getChannelDBText());
					int allSize=allTableChannels.size();
					
					if (allSize>100) {
						for (int i = 0; i <allSize -100; i++) {
							String tempLink=allTableChannels.get(i).cLink;
							// Channels with a null link are skipped, and deleting by link removes
							// every row that shares it.
							if (tempLink!=null) {
								boolean deleteResult = dictdb_channel_deleteByLink(db,tempLink);
							}
						}
					}
					
					dbOpenHelper.close();

					return true;
				}else {
					
					dbOpenHelper.close();
					return false;
					
				}
				
			}else {
				
				dbOpenHelper.close();
				return false;
				
			}
			
		
		}
		
	}
	
	private static int dictdb_channel_addChannel(SQLiteDatabase db,TableChannel tableChannel)
	{
		int result=-1;
		
		// A title and link pair already present returns -1, the same value as a failed insert.
		if (dictdb_channel_isExist(db, tableChannel)) {
			//已存在   不能插入重复数据
			return result;
		}
		
		ContentValues cv=new ContentValues();
		
		cv.put("ctitle", tableChannel.cTitle);
		cv.put("clink", tableChannel.cLink);
		cv.put("cicon", tableChannel.cIcon);
		cv.put("clanguage", tableChannel.cLanguage);
		cv.put("ctime", tableChannel.cTime);
		cv.put("cremark",  tableChannel.cRemark);
		
		// The long row id is cast to int; all six columns are written as given.
		result = (int) db.insert("channelTable", null, cv);
		
		return result;
	}
	
	/**
	 * 查询频道表中所有记录
	 * @param context
	 * @return  所有查询到的频道记录
	 */
	public static ArrayList<TableChannel> dictdb_channel_getAllChannel(Context context,OrderType tableChannelOrderType)
	{
		synchronized (DreyeDictDBApi.class) {
			ArrayList<TableChannel> tableChannels=new ArrayList<TableChannel>();
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(false);
			
			// tableChannelOrderType must not be null; the word orders sort by ctitle for this
			// table.
			tableChannels=dictdb_channel_getAllChannel(db, tableChannelOrderType.getChannelDBText());
			
			dbOpenHelper.close();
			
			
			
			return tableChannels;
		}
		
		
	}
	
	private static ArrayList<TableChannel> dictdb_channel_getAllChannel(SQLiteDatabase db,String tableChannelOrderType)
	{
		
		ArrayList<TableChannel> tableChannels=new ArrayList<TableChannel>();
		
		Cursor cursor=db.query("channelTable", new String[]{"cid","ctitle",
			"clink","cicon","clanguage","ctime","cremark"},
			null , null, null, null, tableChannelOrderType);
		
		if (cursor!=null) {
			if (cursor.getCount()>0) {
				
				while (cursor.moveToNext()) {
					
					TableChannel tableChannel=new TableChannel();

					tableChannel.cTitle = cursor.getString(1);
					tableChannel.cLink  = cursor.getString(2);
					// cicon is read as a blob and clanguage as an int, following the projection
					// order of cid, ctitle, clink, cicon, clanguage, ctime, cremark.
					tableChannel.cIcon  = cursor.getBlob(3);
					tableChannel.cLanguage = cursor.getInt(4);
					tableChannel.cTime  = cursor.getLong(5);
					tableChannel.cRemark  = cursor.getString(6);
					
					tableChannels.add(tableChannel);
					
				}
			}
		}
		
		if (cursor!=null) {
			cursor.close();
		}
		
		return tableChannels;
	}
	
	/**
	 * 删除指定频道
	 * @param context
	 * @param channelLinks
	 * @return
	 */
	public static boolean dictdb_channel_deleteByLink(Context context,String... channelLinks)
	{
		synchronized (DreyeDictDBApi.class) {
			
			
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			if (channelLinks!=null) {
				if (channelLinks.length>0) {
					
					// Each link is deleted in turn; counts are ignored, so any non-empty array
					// returns true, and a null or empty one returns false.
					for (String channelLink : channelLinks) {
						
						dictdb_channel_deleteByLink(db, channelLink);
						
					}
					
					dbOpenHelper.close();
					
					return true;
				}else {
					
					dbOpenHelper.close();
					return false;
					
				}
				
			}else {
				
				dbOpenHelper.close();
				return false;
			}
			
			
		}
		

		
		
	}
	private static boolean dictdb_channel_deleteByLink(SQLiteDatabase db,String channelLink)
	{
		boolean result=false;
		
		// Removes every row with that exact link; true when any was removed.
		int deleteCount=db.delete("channelTable", "clink = ?", new String[]{channelLink});	
					
		result=deleteCount>0;	
		
		return result;
	}
	
	public static boolean dictdb_channel_deleteByTitle(Context context,String... channelTitles)
	{
		synchronized (DreyeDictDBApi.class) {
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			if (channelTitles!=null) {
				if (channelTitles.length>0) {
					
					// Each title is deleted in turn; counts are ignored, so any non-empty array
					// returns true.
					for (String channelTitle : channelTitles) {
						
						dictdb_channel_deleteByTitle(db, channelTitle);
					}
					
					
					dbOpenHelper.close();
					return true;
				}else {
					
					dbOpenHelper.close();
					return false;
					
				}
			}else {
				dbOpenHelper.close();
				return false;
				
			}
			
			
			
		}
		
		
	}
	
	private static boolean dictdb_channel_deleteByTitle(SQLiteDatabase db,String channelTitle)
	{
		boolean result=false;
			
		// Removes every row with that exact title, whatever its link.
		int deleteCount=db.delete("channelTable", "ctitle = ?", new String[]{channelTitle});	
		result=deleteCount>0;	
		return result;
	}
	
	
	
	/**
	 * 删除表中的所有记录
	 * @param context
	 * @return
	 */
	public static boolean dictdb_channel_deleteAllChannel(Context context)
	{
		synchronized (DreyeDictDBApi.class) {
			boolean result=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// true only when at least one channel was removed.
			result=db.delete("channelTable", null, null)>0;
			
			dbOpenHelper.close();
			
			return result;
		}
		
	}
	
	
	
	public static boolean dictdb_channel_updateChannel(Context context,String channelTitle,TableChannel data)
	{
		synchronized (DreyeDictDBApi.class) {
			boolean isSubmitted=false;
			DBOpenHelper dbOpenHelper=new DBOpenHelper(context);
			SQLiteDatabase db=dbOpenHelper.getSQLiteDatabase(true);
			
			// The result is whether any row with the old title was changed.
			isSubmitted=dictdb_channel_updateChannel(db, channelTitle,data);
			
			dbOpenHelper.close();
			
			return isSubmitted;
		}
	}
	
	private static boolean dictdb_channel_updateChannel(SQLiteDatabase db,String channelTitle,TableChannel data)
	{
		ContentValues cv=new ContentValues();
		
		cv.put("ctitle", data.cTitle);
		cv.put("clink", data.cLink);
		cv.put("cicon", data.cIcon);
		cv.put("clanguage", data.cLanguage);
		cv.put("ctime", data.cTime);
		cv.put("cremark", data.cRemark);		
		
		// All six columns are overwritten, title included, for every row whose ctitle equals
		// channelTitle, so a data.cTitle different from channelTitle renames those rows; true when
		// at least one row matched.
		boolean result = db.update("channelTable", cv, "ctitle = ?" , new String[]{channelTitle})>0;
	
		return result;
		
	}
	//-----------------------排序方式--------------------------------------
	public enum OrderType
	{
		/**
		 * Each constant maps to an ORDER BY string through one getter per table; a getter returns
		 * null for any constant it has no case for, and a null order means SQLite applies no
		 * ordering.
		 */
		TimeMillisDesc,
		TimeMillisAsc,
		WordDesc,
		WordAsc,
		//不指定排序
		DefaultOrder;
		
		/**
		 * e.g. TimeMillisDesc gives htimemillis desc, newest first; DefaultOrder falls to default
		 * and returns null.
		 */
		public String getHistoryDBText()
		{
			String result=null;
			
			switch (this) {
			case TimeMillisDesc:
				result="htimemillis"+" desc";
				break;
			case TimeMillisAsc:
				result="htimemillis"+" asc";
				break;
			case WordDesc:
				result="hword"+" desc";
				break;
			case WordAsc:
				result="hword"+" asc";
				break;
			
			default:
				break;
			}
			
			return result;
		}
		
		/**
		 * Same mapping as the history getter on the mark columns; TimeMillisAsc here drives the
		 * oldest-first trim of marks.
		 */
		public  String getMarkDBText()
		{
			String result=null;
			
			switch (this) {
			case TimeMillisDesc:
				result="mtimemillis"+" desc";
				break;
			case TimeMillisAsc:
				result="mtimemillis"+" asc";
				break;
			case WordDesc:
				result="mword"+" desc";
				break;
			case WordAsc:
				result="mword"+" asc";
				break;
			
			default:
				break;
			}
			
			return result;
		}
		/**
		 * Only the time orders map here; WordAsc, WordDesc and DefaultOrder give null.
		 * TimeMillisAsc drives the oldest-first news trim.
		 */
		public  String getNewsDBText()
		{
			String result=null;
			
			switch (this) {
			case TimeMillisDesc:
				result="ntime"+" desc";
				break;
			case TimeMillisAsc:
				result="ntime"+" asc";
				break;
			default:
				break;
			}
			
			return result;
		}
		/**
		 * Only the word orders map for hot words; time orders and DefaultOrder give null.
		 */
		public  String getHotWordsDBText()
		{
			String result=null;
			
			switch (this) {
			case WordDesc:
				result="hwword"+" desc";
				break;
			case WordAsc:
				result="hwword"+" asc";
				break;
			default:
				break;
			}
			
			return result;
		}
		/**
		 * Maps onto rwtime and rwword; DefaultOrder gives null.
		 */
		public  String getRecentWordsDBText()
		{
			String result=null;
			
			switch (this) {
			case TimeMillisDesc:
				result="rwtime"+" desc";
				break;
			case TimeMillisAsc:
				result="rwtime"+" asc";
				break;
			case WordDesc:
				result="rwword"+" desc";
				break;
			case WordAsc:
				result="rwword"+" asc";
				break;
			default:
				break;
			}
			
			return result;
		}
		/**
		 * The word orders sort by ctitle; TimeMillisAsc drives the oldest-first channel trim.
		 */
		public  String getChannelDBText()
		{
			String result=null;
			
			switch (this) {
			case TimeMillisDesc:
				result="ctime"+" desc";
				break;
			case TimeMillisAsc:
				result="ctime"+" asc";
				break;
			case WordDesc:
				result="ctitle"+" desc";
				break;
			case WordAsc:
				result="ctitle"+" asc";
				break;
			default:
				break;
			}
			
			return result;
		}
		
	}
	
}
