/*
 * Stores dictionary lookup history, per-dictionary history settings and per-dictionary weights in
 * a local SQLite database, which is opened for writing when the object is built. History rows are
 * ordered by a counter kept in the hiscnfg table, not by clock time. addHistory advances that
 * counter on every call, so the latest lookup sorts first in getAllHistory, and then trims the
 * dictionary's rows to its stored limit. All statements go through the private query and execSQL
 * helpers on the one shared connection. Callers own the cursors that getAllHistory returns, and
 * close shuts the connection.
 */
package com.dravoro.app.dict.engine.models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dravoro.app.dict.engine.launch.BestaDictWindow;
import com.dravoro.app.dict.engine.structs.HistoryInfo;

import java.util.Calendar;

/**
 * 字典数据库管理类
 *
 */

public class EngDBService extends SQLiteOpenHelper {

    /**
     * The one connection all helpers use; opening it in the constructor runs onCreate or onUpgrade
     * when the database is new or older than DATABASE_VERSION.
     */
    private SQLiteDatabase mDatabase;
    private static final String DATABASE_NAME = "DictEngn.db";
    /**
     * Raising this makes onUpgrade run, which drops all three tables and recreates them empty, so
     * stored history and weights are lost.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * hiscnfg type of the single row, whose name is also this value, that holds the history
     * sequence counter shared by every dictionary.
     */
    private static final String HIS_TIME_CNFG_TYPE = "HIS_TIME_ID";
    /**
     * hiscnfg type whose rows, one per dictionary name, hold that dictionary's history limit.
     */
    private static final String HIS_COUNT_CNFG_TYPE = "HIS_MAX_COUNT";
    /**
     * Default per-dictionary history limit, and also the row cap applied in getAllHistory.
     */
    private static final int HIS_DEFAULT_COUNT = 200;

    public EngDBService(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mDatabase = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // history keeps one row per dictionary name, position and subpos. Its time column holds
        // the sequence number from getHistoryTime, not a clock value, and an insert with a null
        // name fails with an error that execSQL swallows.
        sqLiteDatabase.execSQL("CREATE TABLE ["
                + "history"
                + "] ([name] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
                + "[position] INTEGER,"
                + "[subpos] INTEGER,"
                + "[time] INTEGER,"
                + "[keypos] INTEGER" + ")");
        // hiscnfg works as a key-value store: type plus name select a row, value holds the number,
        // and time holds the wall-clock millis of the last write.
        sqLiteDatabase.execSQL("CREATE TABLE ["
                + "hiscnfg"
                + "] ([type] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
                + "[name] VARCHAR(100)," + "[value] INTEGER," + "[time] INTEGER"
                + ")");
        // 权重数据库表属性
        String strSqlCnt = "CREATE TABLE ["
                + "egnWeight"					// 表名
                + "] (" +
                "[path] VARCHAR(100) NOT NULL ON CONFLICT FAIL," + // 路径
                "[weight] INTEGER" +							 // 权重
                ")";
        // egnWeight maps a dictionary path to its weight, one row per path as kept by
        // addEgnWeight.
        sqLiteDatabase.execSQL(strSqlCnt);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drops every table whatever oldVersion is, then rebuilds them with the same statements as
        // onCreate.
        sqLiteDatabase.execSQL("drop table if exists [history]");
        sqLiteDatabase.execSQL("drop table if exists [hiscnfg]");
        sqLiteDatabase.execSQL("drop table if exists [egnWeight]");
        sqLiteDatabase.execSQL("CREATE TABLE ["
                + "history"
                + "] ([name] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
                + "[position] INTEGER,"
                + "[subpos] INTEGER,"
                + "[time] INTEGER,"
                + "[keypos] INTEGER" + ")");
        sqLiteDatabase.execSQL("CREATE TABLE ["
                + "hiscnfg"
                + "] ([type] VARCHAR(100) NOT NULL ON CONFLICT FAIL,"
                + "[name] VARCHAR(100)," + "[value] INTEGER," + "[time] INTEGER"
                + ")");
        // 权重数据库表属性
        String strSqlCnt = "CREATE TABLE ["
                + "egnWeight"					// 表名
                + "] (" +
                "[path] VARCHAR(100) NOT NULL ON CONFLICT FAIL," + // 路径
                "[weight] INTEGER" +							 // 权重
                ")";
        sqLiteDatabase.execSQL(strSqlCnt);

    }

    /**
     * 增加词典权重
     * @param strPath	词典路径
     * @param lWeight	权重
     */
    public void addEgnWeight(String strPath, long lWeight) {
        // 先查询是否存在
        String strQuery = "select weight from egnWeight where path=?";
        String[] strParmArray = new String[1];
        strParmArray[0] = strPath;
        // Checks first because egnWeight has no unique key on path, so a plain insert would add a
        // duplicate row.
        Cursor cursor = query(strQuery, strParmArray);
        int nCount = cursor.getCount();
        // 存在更新
        if (nCount > 0) {
            strQuery = "update egnWeight set weight=? where path=?";
            strParmArray = new String[2];
            // The weight is bound as text; SQLite's INTEGER column affinity stores it back as a
            // number.
            strParmArray[0] = "" + lWeight;
            strParmArray[1] = strPath;
            execSQL(strQuery, strParmArray);
        }
        // 不存在插入
        else {
            strQuery = "insert into egnWeight(path,weight) values(?,?)";
            strParmArray = new String[2];
            strParmArray[0] = strPath;
            strParmArray[1] = "" + lWeight;
            execSQL(strQuery, strParmArray);
        }
    }

    /**
     * 返回词典权重
     * @param strPath	路径
     * @return 词典权重
     */
    public long getEgnWeight(String strPath) {
        // Returned unchanged when no row exists for the path.
        long lWeight = BestaDictWindow.EGN_DEFAULT_WEIGHT;
        String strQuery = "select weight from egnWeight where path=?";
        String[] strParmArray = new String[1];
        strParmArray[0] = strPath;
        Cursor cursor = query(strQuery, strParmArray);
        int nCount = cursor.getCount();
        // 存在就取得权重
        if (nCount > 0) {
            cursor.moveToFirst();
            int nCol = cursor.getColumnIndex("weight");
            lWeight = cursor.getLong(nCol);
        }

        return lWeight;
    }

    /**
     * 获取词典内所有查询记录
     * @param strName 要取得记录的词典列表
     * @return 查询记录
     */
    public Object getAllHistory(String[] strName) {
        // time is aliased to _id, which lets the cursor back Android cursor adapters that need an
        // _id column; addHistory reads the same alias back.
        String strQuery = "select time as _id,name,position,subpos,keypos from history where name in ";

        if (strName != null) {
            // Builds one placeholder per name, so three names give "(?,?,?) " and the names are
            // bound as arguments rather than spliced into the SQL.
            StringBuffer sb = new StringBuffer("(");
            int len = strName.length;
            for (int i = 0; i < len; i++) {
                sb.append("?");
                if (i < len - 1)
                    sb.append(",");
            }
            sb.append(") ");

            strQuery += sb;
        } else {
            // With no name list the filter is dropped and history from every dictionary is
            // returned; strName stays null, which rawQuery takes as no arguments.
            strQuery = "select time as _id,name,position,subpos,keypos from history ";
        }
        // Newest first by sequence number, capped at HIS_DEFAULT_COUNT rows.
        strQuery += "order by time desc limit " + HIS_DEFAULT_COUNT;

        // Returns an open Cursor typed as Object, which the caller must cast and close.
        return query(strQuery, strName);
    }

    /**
     * 添加词典内查询记录
     * @param history 查询数据结构
     */
    public void addHistory(HistoryInfo history) {
        String strQuery = "select time from history where name=? and position=? and subpos=?";
        String[] strParmArray = new String[3];
        String strDicPath = history.getName();
        strParmArray[0] = strDicPath;
        int nPos = history.getPosition();
        int nSub = history.getSubPos();
        // The counter is taken before the existence check, so both branches get a fresh, highest
        // number and an update moves an old record to the top of the history.
        long lTime = getHistoryTime(strDicPath);
        strParmArray[1] = "" + nPos;
        strParmArray[2] = "" + nSub;
        Cursor cursor = query(strQuery, strParmArray);
        int nCount = cursor.getCount();
        // 存在查询记录，就更新
        if (nCount > 0) {
            // Only the time changes; the keypos of an existing record is kept.
            strQuery = "update history set time=? where name=? and position=? and subpos=?";
            String strParmArr[] = new String[] { "" + lTime, strDicPath, "" + nPos, "" + nSub };
            execSQL(strQuery, strParmArr);
        }
        // 否则插入新查询记录
        else {
            strQuery = "insert into history(name,position,subpos,time,keypos) values(?,?,?,?,?)";
            String strParmArr[] = new String[] { strDicPath, "" + nPos, "" + nSub, "" + lTime, "" + history.getKeyPos() };
            execSQL(strQuery, strParmArr);
            // 确定保存记录上限次数
            int nMaxHistory = HIS_DEFAULT_COUNT;
            // Looks up this dictionary's own limit, falling back to HIS_DEFAULT_COUNT when none is
            // stored.
            strQuery = "select value from hiscnfg where type=? and name=?";
            String strIdFlag = HIS_COUNT_CNFG_TYPE;
            strParmArr = new String[] { strIdFlag, strDicPath };
            Cursor cfgCursor = query(strQuery, strParmArr);
            // 更新记录上限
            if (cfgCursor.moveToFirst()) {
                int nCol = cfgCursor.getColumnIndex("value");
                nMaxHistory = cfgCursor.getInt(nCol);
            }
            // 记录数据库
            else {
                // 插入记录上限
                strQuery = "insert into hiscnfg(type,name,value,time) values(?,?,?,?)";
                // The first insert for a dictionary stores the default limit, so later calls read
                // it from the table.
                strParmArr = new String[] { HIS_COUNT_CNFG_TYPE, strDicPath, "" + HIS_DEFAULT_COUNT, ""
                        + getDateTime() };
                execSQL(strQuery, strParmArr);

            }
            cfgCursor.close();
            // 获取记录名称
            String[] strDicArray = new String[1];
            strDicArray[0] = strDicPath;
            // Reuses getAllHistory for this one dictionary, so at most HIS_DEFAULT_COUNT rows come
            // back and the count can pass nMaxHistory only when the stored limit is lower than
            // that.
            Cursor hisCursor = (Cursor) getAllHistory(strDicArray);
            nCount = hisCursor.getCount();

            // 删除多余的记录
            if (nCount > nMaxHistory) {
                // Position nMaxHistory is the first row past the limit, and deleting that time and
                // every smaller one keeps the newest nMaxHistory rows. With a limit of 3 and times
                // 9, 8, 7, 6, 5, position 3 holds time 6, so 6 and 5 are removed.
                hisCursor.moveToPosition(nMaxHistory);
                int nCol = hisCursor.getColumnIndex("_id");
                long lTimenew = hisCursor.getLong(nCol);
                strQuery = "delete from history where name=? and time<=?";
                strParmArr = new String[] { strDicPath, "" + lTimenew };
                execSQL(strQuery, strParmArr);
            }
            hisCursor.close();
        }
        // The existence cursor is closed here for both branches.
        cursor.close();
    }

    /**
     * 删除一个查询记录
     * @param hisTemp 查询数据结构
     */
    public void deleteHistory(HistoryInfo hisTemp) {
        // Removes every row matching the name, position and subpos, whatever its time or keypos.
        String strQuery = "delete from history where name=? and position=? and subpos=?";
        String strDic = hisTemp.getName();
        String strPos = hisTemp.getPosition() + "";
        String strSub = hisTemp.getSubPos() + "";
        String[] strParmArr = new String[] { strDic, strPos, strSub };
        execSQL(strQuery, strParmArr);
    }

    /**
     * 删除一个词典列表内所有查询记录
     * @param strDic 词典列表
     */
    public void deleteAllHistory(String[] strDic) {
        String strQuery = "delete from history where name in ";
        if (strDic != null) {
            StringBuffer sb = new StringBuffer("(");
            int len = strDic.length;
            for (int i = 0; i < len; i++) {
                sb.append("?");
                if (i < len - 1)
                    sb.append(",");
            }
            sb.append(") ");
            strQuery += sb;
        } else {
            // Null means every dictionary; an empty array is bound instead of null for the
            // bind-argument form of execSQL.
            strQuery = "delete from history ";
            strDic = new String[0];
        }
        execSQL(strQuery, strDic);
    }

    /**
     * 数据库查询
     *
     * @param strSql    查询语句
     * @param strParmArr    参数数组
     * @return 查询结果游标
     */
    private Cursor query(String strSql, String[] strParmArr) {
        /*
   查询语句的格式是：select <字段名1,字段名2......> from <表名> where <查询条件>
   */
        return mDatabase.rawQuery(strSql, strParmArr);
    }

    /**
     * 执行SQL语句
     * @param strSql 语句
     * @param strParmArr 参数
     */
    private void execSQL(String strSql, String[] strParmArr) {
        try {
            // Any failure, such as a NOT NULL violation, is printed and dropped, so callers never
            // learn that a write failed.
            mDatabase.execSQL(strSql, strParmArr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得历史记录的时间序号，并将保存的序号加1
     *
     * @param strString	词典名
     * @return 当前时间序号
     */
    private long getHistoryTime(String strString) {

        long lTime;
        String strSqlString = "select value from hiscnfg where type=? and name=?";
        String[] strParmArr = new String[2];
        // Both type and name are HIS_TIME_CNFG_TYPE, so one counter row serves every dictionary.
        strParmArr[0] = HIS_TIME_CNFG_TYPE;
        strParmArr[1] = HIS_TIME_CNFG_TYPE;
        // 取得时间序号
        Cursor cursor = query(strSqlString, strParmArr);

        // 如果查询到，要把其值加1并写会系统
        if (cursor.moveToFirst()) {
            int nCol = cursor.getColumnIndex("value");
            // Returns the stored value and writes back value plus one, together with the current
            // wall-clock time.
            lTime = cursor.getLong(nCol);
            strSqlString = "update hiscnfg set value=?,time=? where type=? and name=?";
            // 写会系统
            strParmArr = new String[] { (lTime + 1) + "", "" + getDateTime(),
                    HIS_TIME_CNFG_TYPE, HIS_TIME_CNFG_TYPE };
            execSQL(strSqlString, strParmArr);
        }
        // 没有查到就插入一条
        else {
            strSqlString = "insert into hiscnfg(type,name,value,time) values(?,?,?,?)";
            // With no counter row yet, returns 0 and stores 0 as the starting value.
            lTime = 0;
            // 取得系统时间
            strParmArr = new String[] { HIS_TIME_CNFG_TYPE,
                    HIS_TIME_CNFG_TYPE, lTime + "", getDateTime() + "" };
            execSQL(strSqlString, strParmArr);
        }
        cursor.close();
        return lTime;
    }

    // 返回系统时间
    private final long getDateTime() {
        // Current time in milliseconds since the epoch, used only for the hiscnfg time column.
        final Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();
    }

    @Override
    public synchronized void close() {
        // Closes the held connection before letting the helper close its own.
        mDatabase.close();// 关闭数据库
        super.close();
    }


}
