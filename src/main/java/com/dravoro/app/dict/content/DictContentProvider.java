package com.dravoro.app.dict.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;

import java.util.ArrayList;

public class DictContentProvider extends ContentProvider
{
    private static final String TAG = "DictContentProvider";
    public static final String AUTHORITY = "com.dravoro.app.dict.content";

    private static final int CODE_ALL = 1;

    private static final String[] DICT_COLUMNS =
    { "list", "content", "count", "keyword" };

    private static final String TYPE = "STRING"; // what is in the column to return,
                                                 // just a string for now.

    private static final String KEY_FROM = "from";
    private static final String KEY_WHERE = "where";
    private static final String KEY_OR = "or";
    private static final String KEY_AND = "and";
    private static final String KEY_POS = "position";

    private static UriMatcher mUriMatcher;
    static
    {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY, null, CODE_ALL);
    }

    public DictContentProvider()
    {
        super();
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    /**
     * The uri is never consulted; the selection alone decides the rows and must hold a "from"
     * clause. selection must not be null, since the StringBuffer constructor throws on null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        final DictCursor cursor;
        DictSelection ds = createDictSelection(selection, selectionArgs);
        cursor = new DictCursor(projection, ds, sortOrder);

        return cursor;
    }

    /**
     * Every uri reports the same type.
     */
    @Override
    public String getType(Uri uri)
    {
        return TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException("insert is not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("delete is not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("update is not supported");
    }

    private DictSelection createDictSelection(String selection, String[] selectionArgs)
    {
        // fill "?"s in selection with elements in selectionArgs;
        StringBuffer selectionBuffer = new StringBuffer(selection); // temp selection buffer;
        int idx = 0; // the buffer find pos;
        int cnt = 0; // "?" count;
        // Substitution is textual, with no quoting. idx skips the inserted text, so a "?" inside
        // an arg is not replaced again. E.g. "from ? where position < ?" with {"a.dict", "10"}
        // gives "from a.dict where position < 10".
        while ((idx = selectionBuffer.indexOf("?", idx)) != -1)
        {
            if (selectionArgs != null && cnt < selectionArgs.length) // the arg is inside selectionArgs
            {
                selectionBuffer.replace(idx, idx + 1, selectionArgs[cnt]);
                idx += selectionArgs[cnt].length();
            }
            else
            // the arg is out of selectionArgs
                idx++;
            // "?"s past the end of selectionArgs are counted and left in place, so the check below
            // rejects any mismatch. With no "?" at all, selectionArgs are not checked.
            cnt++;
        }
        // consistency check;
        if (cnt != 0 && (selectionArgs == null || cnt != selectionArgs.length))
            throw new EngRunTimeException("Count of \"?\" in selection is not equal to count of selectionArgs! selection = " + selection);

        DictSelection ds = new DictSelection();

        parseFroms(selectionBuffer.toString(), ds.froms);
        parseConditions(selectionBuffer.toString(), ds.areas);

        return ds;
    }

    private static void parseFroms(String selection, ArrayList<String> froms)
    {
        String s = selection;
        String _s = s.toLowerCase();
        // The first "from" anywhere, found case-insensitively, starts the list. Names keep the
        // caller's case because they are cut from s, not _s.
        int idx = _s.indexOf(KEY_FROM);
        if (idx == -1)
            return;

        idx += KEY_FROM.length();
        int iend = 0;
        int sl = s.length();
        if (idx >= sl)
            return;
        while (idx < sl)
        {
            for (; idx < sl; idx++)
            {
                char c = s.charAt(idx);
                if (c <= 0x20 || c == ',')
                    continue;
                break;
            }
            if (idx >= sl)
                break;

            // A name starting with ' or " runs to the matching quote and may hold spaces and
            // commas. The quotes are stripped and the inside trimmed. An unmatched quote is
            // rejected.
            char quo = s.charAt(idx);
            if (quo != '\'' && quo != '"')
                quo = 0;

            if (quo == 0)
            {
                for (iend = idx; iend < sl; iend++)
                {
                    char c = s.charAt(iend);
                    if (c < 0x21 || c == ',') // 0x20 is " ", before it are control chars.
                        break;
                }
            }
            else
            {
                for (iend = idx + 1; iend < sl; iend++)
                {
                    char c = s.charAt(iend);
                    if (c == quo)
                        break;
                }
                if (iend >= sl)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                iend++;
            }

            String v = s.substring(idx, iend);

            // A bare "from" or "where" ends the list. A quoted 'where' is a name, because v still
            // holds its quotes here. "from a.dict, 'my dict' where ..." yields a.dict and my dict.
            if (v.compareToIgnoreCase(KEY_FROM) == 0 || v.compareToIgnoreCase(KEY_WHERE) == 0)
                break;

            if (v.charAt(0) == quo)
                v = v.substring(1, v.length() - 1).trim();

            froms.add(v); // add to names
            idx = iend;
        }
    }

    private static void parseConditions(String selection, ArrayList<Area> ds)
    {
        String s = selection;
        String _s = s.toLowerCase();
        int sl = s.length();
        int idx = _s.indexOf(KEY_WHERE);
        if (idx == -1)
        {
            // Without "where" every position matches. DictCursor clips the range to each model.
            ds.add(new Area()); // select *, the whole range;
            return;
        }
        idx += KEY_WHERE.length();

        int iEnd = 0;
        // The clause ends at whichever of "from" or "where" comes next, so the names may follow
        // the conditions.
        int iF = _s.indexOf(KEY_FROM, idx);
        int iW = _s.indexOf(KEY_WHERE, idx);
        if (iF != -1)
        {
            if (iW == -1)
                iEnd = iF;
            else
                iEnd = iW < iF ? iW : iF;
        }
        else
        {
            if (iW == -1)
                iEnd = sl;
            else
                iEnd = iW;
        }

        // The whole clause, up to the next keyword or the end, must be consumed. The clause is
        // read from the lower-cased copy, so keywords are case-insensitive. An empty clause ("...
        // where") yields no areas and so matches no rows.
        if (parseArea(_s, idx, iEnd, ds, false) != iEnd)
            throw new EngRunTimeException("Invalid selection string: " + s);

    }

    // return the position after ')' for nested areas.
    private static int parseArea(String s, int idx, int endNum, ArrayList<Area> mainArea, boolean inBrackets)
    {
        String wInfo = null; // "position"
        int condition = 0; // >=, <=, <>, =, >, <
        String logicalOperator = null; // "and"

        int tmpIdx = 0;

        while (idx < endNum)
        {
            while (idx < endNum && s.charAt(idx) <= 0x20)
                idx++;
            if (idx >= endNum)
                break;

            // Tokens are matched by prefix with no word boundary, on the lower-cased string.
            // Two-character operators are tested before ">", "<" and "=", otherwise ">=" would
            // fail as ">" then "=". A term is exactly "position", one operator, then digits; wInfo
            // and condition track how far it has got.
            if (s.startsWith(KEY_POS, idx))
            {
                if (wInfo != null || condition != 0)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    wInfo = KEY_POS;
                    idx += KEY_POS.length();
                }
            }
            else if (s.startsWith(">=", idx))
            {
                if (wInfo == null || condition != 0)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    condition = Area.CTRL_GE;
                    idx += 2;
                }
            }
            else if (s.startsWith("<=", idx))
            {
                if (wInfo == null || condition != 0)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    condition = Area.CTRL_LE;
                    idx += 2;
                }
            }
            else if (s.startsWith("<>", idx))
            {
                if (wInfo == null || condition != 0)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    condition = Area.CTRL_NE;
                    idx += 2;
                }
            }
            else if (s.startsWith(Area.STR_CTRL_E, idx))
            {
                if (wInfo == null || condition != 0)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    condition = Area.CTRL_E;
                    idx += 1;
                }
            }
            else if (s.startsWith(Area.STR_CTRL_G, idx))
            {
                if (wInfo == null || condition != 0)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    condition = Area.CTRL_G;
                    idx += 1;
                }
            }
            else if (s.startsWith(Area.STR_CTRL_L, idx))
            {
                if (wInfo == null || condition != 0)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    condition = Area.CTRL_L;
                    idx += 1;
                }
            }
            else if (s.startsWith(KEY_AND, idx))
            {
                if (wInfo != null || condition != 0 || logicalOperator != null)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    logicalOperator = KEY_AND;
                    idx += KEY_AND.length();
                }
            }
            else if (s.startsWith(KEY_OR, idx))
            {
                if (wInfo != null || condition != 0 || logicalOperator != null)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    // "or" takes everything after it, up to ")" or the end of the clause, as one
                    // operand, so "and" binds tighter. "position < 3 and position > 0 or position
                    // = 9" gives ([0,3) ∩ [1,MAX)) ∪ [9,10) = [1,3), [9,10). false makes the call
                    // stop at ")" without consuming it, leaving it to this level.
                    tmpIdx = idx + KEY_OR.length();
                    ArrayList<Area> tmpArea = new ArrayList<Area>();
                    idx = parseArea(s, tmpIdx, endNum, tmpArea, false);
                    Area.unite(mainArea, tmpArea);
                    logicalOperator = null;
                    continue;
                }
            }
            else if (s.startsWith("(", idx))
            {
                if (wInfo != null || condition != 0)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    ArrayList<Area> tmpArea = new ArrayList<Area>();
                    idx++;
                    idx = parseArea(s, idx, endNum, tmpArea, true);
                    // == compares references. This works because logicalOperator is only ever null
                    // or the KEY_AND constant itself.
                    if (logicalOperator == KEY_AND)
                        Area.intersect(mainArea, tmpArea);
                    else
                        Area.unite(mainArea, tmpArea);
                    logicalOperator = null;
                    continue;
                }
            }
            else if (s.startsWith(")", idx))
            {
                if (wInfo != null || condition != 0)
                    throw new EngRunTimeException("Invalid selection string: " + s);
                else
                {
                    // Outside brackets ")" is left unconsumed, so an enclosing bracket level can
                    // take it. At the top level the short return makes parseConditions reject the
                    // string.
                    if (inBrackets == true)
                    {
                        idx++; // skip ")"
                        break;
                    }
                    else
                        break;
                }
            }
            else // a number
            {
                char c = s.charAt(idx);
                if ( ! Character.isDigit(c))
                    throw new EngRunTimeException("Invalid selection string: " + s);

                if (wInfo != null && condition != 0)
                {
                    tmpIdx = idx; // start of the number
                    idx++;
                    while (idx < endNum)
                    {
                        c = s.charAt(idx);
                        if (Character.isDigit(c))
                        {
                            idx++;
                            continue;
                        }
                        else
                            break;
                    }

                    // Only digits are taken, so no sign. A value above Integer.MAX_VALUE makes
                    // parseInt throw NumberFormatException, which is not wrapped.
                    int i = Integer.parseInt(s.substring(tmpIdx, idx));
                    ArrayList<Area> tmpArea = new ArrayList<Area>();

                    // "<> i" is everything but i: [0, i) and [i + 1, MAX). For i = 0 the first
                    // piece would be empty and is left out. E.g. "position <> 5" gives [0,5),
                    // [6,MAX).
                    if (condition == Area.CTRL_NE)
                    {
                        if (i != 0)
                            tmpArea.add(new Area(0, i));

                        tmpArea.add(new Area(i + 1)); // end is Integer.MAX_VALUE
                    }
                    else
                    {
                        Area a = new Area();
                        // Each operator becomes one half-open range. For 7: ">= 7" gives [7,MAX),
                        // "<= 7" gives [0,8), "> 7" gives [8,MAX), "= 7" gives [7,8), "< 7" gives
                        // [0,7).
                        switch (condition) // parse condition to area
                        {
                        case Area.CTRL_GE:
                            a.start = i;
                            break;
                        case Area.CTRL_LE:
                            a.end = i + 1;
                            break;
                        case Area.CTRL_G:
                            a.start = i + 1;
                            break;
                        case Area.CTRL_E:
                            a.start = i;
                            a.end = i + 1;
                            break;
                        case Area.CTRL_L:
                            a.end = i;
                            break;
                        }
                        tmpArea.add(a);
                    }
                    // Without a preceding "and" the term is united, so the first term at each
                    // level fills the empty mainArea.
                    if (logicalOperator == KEY_AND)
                        Area.intersect(mainArea, tmpArea);
                    else
                        Area.unite(mainArea, tmpArea);

                    // reset;
                    wInfo = null;
                    condition = 0;
                    logicalOperator = null;
                }
                else
                {
                    throw new EngRunTimeException("Invalid selection string: " + s);
                }
            }
        }
        return idx;
    }

    private static class DictSelection
    {
        public ArrayList<String> froms;
        public ArrayList<Area> areas;

        public DictSelection()
        {
            froms = new ArrayList<String>();
            areas = new ArrayList<Area>();
        }
    }

    /**
     * SearchModel for one cursor. Outside LIST_MODE every override swaps the list and content
     * roles, so rows walk content entries; KEYWORD_MODE takes that same path here. The sub-list
     * methods limit each model's rows to its Areas.
     */
    private static class ProviderSearchModel extends SearchModel
    {
        static final int LIST_MODE = 0;
        static final int CONTENT_MODE = 1;
        static final int KEYWORD_MODE = 2;

        ArrayList<Area>[] mAreasArray;
        int mSortOrderMode = LIST_MODE;

        public ProviderSearchModel(Context context, ArrayList<EngineModel> list, int flag)
        {
            super(context, list, flag);
        }

        public void setAreasArray(ArrayList<Area>[] areasArray)
        {
            mAreasArray = areasArray;
        }

        public void setSortOrderMode(int mode)
        {
            mSortOrderMode = mode;
        }

        public Object getKey(int listIndex)
        {
            MatchPos mp = new MatchPos(); // the row's entry, as getItem finds it
            getListwordMatchPos(listIndex, mp);
            if (mSortOrderMode != LIST_MODE)
                mp.pos = listToContent(mp.pos, mp.id); // content order: its list entry
            return super.getKeyword(getDataModelById(mp.id).totalL2K(mp.pos)[0], mp.id);
        }

        /**
         * Sums the keyword counts of all models. Unlike getSubListCount, it ignores the selected
         * areas.
         */
        public int getKeyCount()
        {
            ArrayList<Integer> ids = getIDList();
            int kwd = 0;
            for (int i = 0; i < ids.size(); i++)
            {
                int id = ids.get(i);
                int subKwdCnt = getKeywordCount(id);
                kwd += subKwdCnt;
            }
            return kwd;
        }

        @Override
        protected Object getListword(int listIndex, int id)
        {
            if (mSortOrderMode == LIST_MODE)
                return super.getListword(listIndex, id);
            else
                return super.getMyContent(listIndex, -1, -1, 0, id);
        }

        @Override
        protected int getListCount(int id)
        {
            if (mSortOrderMode == LIST_MODE)
                return super.getListCount(id);
            else 
                return super.getContentCount(id);
        }

        @Override
        protected Object getContent(int listIndex, int contentIndex, int segIndexShouldBeOne, int id)
        {
            if (mSortOrderMode == LIST_MODE)
                return super.getContent(listIndex, contentIndex, segIndexShouldBeOne, id);
            else
                return super.getListword(listIndex, id);
        }

        @Override
        protected int getContentCount(int id)
        {
            if (mSortOrderMode == LIST_MODE)
                return super.getContentCount(id);
            else
                return super.getListCount(id);
        }

        @Override
        protected int listToContent(int listIndex, int id)
        {
            if (mSortOrderMode == LIST_MODE)
                return super.listToContent(listIndex, id);
            else
                return super.contentToList(listIndex, id);
        }

        @Override
        protected int listToSegment(int listIndex, int id)
        {
            if (mSortOrderMode == LIST_MODE)
                return super.listToSegment(listIndex, id);
            else
                return 0;
        }

        @Override
        public Object getItem(int index)
        {
            return getItemString(index);
        }

        @Override
        protected int getSubListCount(int id)
        {
            int idx = idToIdx(id);
            // Areas are found by the model's index in mModelList, which must match the order
            // DictCursor built mAreasArray in. An unknown id gives -1 and so an out-of-range index
            // here.
            ArrayList<Area> area = mAreasArray[idx];
            int listCount = 0;
            for (int j = 0; j < area.size(); j++)
                listCount += area.get(j).getCount();
            return listCount;
        }

        @Override
        protected int subListToMainList(int listIndex, int id)
        {
            int idx = idToIdx(id);
            ArrayList<Area> area = mAreasArray[idx];
            int cnt = 0;
            int a = 0;
            // Maps a filtered row to its position in the model by walking the areas in order. With
            // areas [2,5) and [10,12), rows 0-2 map to 2-4 and row 3 maps to 10. A row past the
            // last area gives -1.
            for (int j = 0; j < area.size(); j++)
            {
                a = area.get(j).getCount();
                cnt += a;
                if (cnt > listIndex)
                    return area.get(j).start + (a - (cnt - listIndex));
            }
            return -1;
        }

        private int idToIdx(int id)
        {
            int idx;
            for (idx = 0; idx < mModelList.size(); idx++)
            {
                if (mModelList.get(idx).getId() == id)
                    break;
            }
            if (idx == mModelList.size())
                return -1;
            else
                return idx;
        }
    }

    private static class DictCursor extends AbstractCursor
    {
        DictSelection mDictSelection;

        String[] mProjection;
        int mSortOrderMode;

        ProviderSearchModel mSearchModel;

        /**
         * Everything is built up front: columns and sort order are checked, one EngineModel is
         * opened per "from" name, and the selection is clipped to each model. Any failure surfaces
         * from query as EngRunTimeException.
         */
        public DictCursor(String[] projection, DictSelection ds, String sortOrder)
        {
            // check projection, they should be in DICT_COLUMNS
            if (projection == null)
                projection = DICT_COLUMNS.clone(); // null means all columns
            for (int i = 0; i < projection.length; i++)
            {
                int j;
                for (j = 0; j < DICT_COLUMNS.length; j++)
                    if (projection[i].compareToIgnoreCase(DICT_COLUMNS[j]) == 0)
                        break;
                if (j == DICT_COLUMNS.length)
                    throw new EngRunTimeException("Column \"" + projection[i] + "\" is invalid for DictContentProvider!");
            }
            // Names are compared ignoring case but stored as passed, so getColumnNames returns the
            // caller's spelling.
            mProjection = projection;

            mSortOrderMode = ProviderSearchModel.LIST_MODE;
            if (sortOrder != null)
            {
                int i;
                for (i = 0; i < DICT_COLUMNS.length; i++)
                {
                    if (sortOrder.compareToIgnoreCase(DICT_COLUMNS[i]) == 0)
                        break;
                }
                if (i == DICT_COLUMNS.length)
                    throw new EngRunTimeException("Sort order \"" + sortOrder + "\" is invalid for DictContentProvider!");

                // "count" (index 2) is accepted but hits no case, leaving LIST_MODE.
                switch (i)
                {
                case 0: // list
                    mSortOrderMode = ProviderSearchModel.LIST_MODE;
                    break;
                case 1: // content
                    mSortOrderMode = ProviderSearchModel.CONTENT_MODE;
                    break;
                case 3: // keyword
                    mSortOrderMode = ProviderSearchModel.KEYWORD_MODE;
                }
            }

            int l = ds.froms.size();
            if (l == 0)
                throw new EngRunTimeException("No dict file specified like \"from file1,file2,file3...");
            mDictSelection = ds;
            // prepare ModelName list
            ArrayList<EngineModel> modelList = new ArrayList<EngineModel>();
            for (int i = 0; i < l; i++)
            {
                String modelName = ds.froms.get(i);
                EngineModel model;
                try
                {
                    model = new EngineModel(modelName);
                }
                catch (EngException e)
                {
                    e.printStackTrace();
                    throw new EngRunTimeException("from " + modelName + " is invalid!");
                }
                model.setDeskId(model.getCrossSearchWinId(-1));
                modelList.add(model);
            }
            //----fill ds.areas with every models -------------------------
            ArrayList<Area>[] arrayList = new ArrayList[l];
            for (int i = 0; i < l; i++)
            {
                ArrayList<Area> area = new ArrayList<Area>();
                EngineModel model = modelList.get(i);
                // Rows are list or content entries depending on mode, matching the getListCount
                // override. Intersecting with [0, wc) clips open ranges to this model. With wc =
                // 100, "position >= 90 or position < 3" leaves [0,3), [90,100).
                int wc = mSortOrderMode == ProviderSearchModel.LIST_MODE ? model.getListCount() : model.getContentCount();
                area.add(new Area(0, wc));
                Area.intersect(area, mDictSelection.areas);
                arrayList[i] = area;
            }

            //---create SearchModel------------------------------
            mSearchModel = new ProviderSearchModel(null, modelList, 0);
            mSearchModel.setAreasArray(arrayList);
            mSearchModel.setSortOrderMode(mSortOrderMode);

        }

        @Override
        public int getCount()
        {
            return mSearchModel.getCount();
        }

        @Override
        public String[] getColumnNames()
        {
            return mProjection;
        }

        @Override
        public String getString(int column)
        {
            System.out.println("get String column = "+column);
            String columnName;
            Object v;
            if (column < mProjection.length)
            {
                columnName = mProjection[column];
                if (columnName.compareToIgnoreCase(DICT_COLUMNS[0]) == 0)
                {
                    // Outside LIST_MODE the model's overrides exchange list and content, so the
                    // opposite accessor is used here.
                    if (mSearchModel.mSortOrderMode == ProviderSearchModel.LIST_MODE)
                        v = mSearchModel.getItem(mPos); // mPos is defined in AbstractCursor
                    else
                        v = mSearchModel.getItemContent(mPos);
                }
                else if (mProjection[column].compareToIgnoreCase(DICT_COLUMNS[1]) == 0)
                {
                    if (mSearchModel.mSortOrderMode == ProviderSearchModel.LIST_MODE)
                        v = mSearchModel.getItemContent(mPos);
                    else
                        v = mSearchModel.getItem(mPos);
                }
                else if (mProjection[column].compareToIgnoreCase(DICT_COLUMNS[2]) == 0)
                {
                    // The string form always gives getCount, while getInt gives the keyword total
                    // in KEYWORD_MODE.
                    v = mSearchModel.getCount() + "";
                }
                else if (mProjection[column].compareToIgnoreCase(DICT_COLUMNS[3]) == 0)
                {
                    v = mSearchModel.getKey(mPos);
                }
                else
                {
                    return null;
                }
                return v.toString();
            }

            return null;

        }

        @Override
        public short getShort(int column)
        {
            System.out.println("get short column = "+column);
            throw new UnsupportedOperationException("getShort is not supported");
        }

        @Override
        public int getInt(int column)
        {
            System.out.println("get int column = "+column);
            if (mProjection[column].compareToIgnoreCase(DICT_COLUMNS[2]) == 0)
            {
                // 2 is KEYWORD_MODE. column must lie within the projection, as it is used
                // unchecked above.
                if (mSortOrderMode != 2)
                    return mSearchModel.getCount();
                else
                    return mSearchModel.getKeyCount();
            }
            else
                throw new UnsupportedOperationException("getInt is not supported");
        }

        @Override
        public long getLong(int column)
        {
            throw new UnsupportedOperationException("getLong is not supported");
        }

        @Override
        public float getFloat(int column)
        {
            throw new UnsupportedOperationException("getFloat is not supported");
        }

        @Override
        public double getDouble(int column)
        {
            throw new UnsupportedOperationException("getDouble is not supported");
        }

        @Override
        public boolean isNull(int column)
        {
            // Matches getString, which gives null for columns past the projection.
            return column >= mProjection.length;
        }

    }

    private static class Area implements Cloneable
    {
        static final int CTRL_GE = 1;//">=";
        static final int CTRL_LE = 2;//"<=";
        static final int CTRL_NE = 3;//"<>";
        static final int CTRL_G = 4;//">";
        static final int CTRL_L = 5; //"<";
        static final int CTRL_E = 6;//"=";

        static final String STR_CTRL_GE = ">=";
        static final String STR_CTRL_LE = "<=";
        static final String STR_CTRL_NE = "<>";
        static final String STR_CTRL_G = ">";
        static final String STR_CTRL_L = "<";
        static final String STR_CTRL_E = "=";

        /**
         * Half-open range [start, end) of row positions. end = Integer.MAX_VALUE means no upper
         * bound until DictCursor clips it to a model's size.
         */
        int start;//>=start;
        int end;// <end

        public Area()
        {
            start = 0;
            end = Integer.MAX_VALUE;
        }

        public Area(int s)
        {
            this();
            start = s;
        }

        public Area(int s, int e)
        {
            start = s;
            end = e;
        }

        public Area(Area a)
        {
            start = a.start;
            end = a.end;
        }

        public int getCount()
        {
            return end - start;
        }

        // get the union with a;
        // if two areas can't compose their union set,return value is their relations.
        // else return 0;
        public int unite(Area a)
        {
            // Touching ranges still merge: [0,3) and [3,5) give [0,5), since only a real gap
            // returns nonzero. 1 means this area lies wholly after a, -1 wholly before. On a
            // nonzero return this area is unchanged.
            if (start > a.end)
                return 1;
            else if (end < a.start)
                return -1;

            // compare start
            if (start > a.start)
                start = a.start;

            if (end < a.end)
                end = a.end;

            return 0;
        }

        // get the intersection with a;
        // if two areas can't compose their intersected set,return value is their relations.
        // else return 0;
        public int intersect(Area a)
        {
            // Half-open ranges that only touch share nothing, hence >= and <= here, unlike unite.
            // On a nonzero return this area is unchanged.
            if (start >= a.end)
                return 1;
            else if (end <= a.start)
                return -1;

            // compare start
            if (start < a.start)
                start = a.start;

            if (end > a.end)
                end = a.end;

            return 0;
        }

        @Override
        public Object clone() throws CloneNotSupportedException
        {
            return super.clone();
        }

        // unite a into ds
        public static void unite(ArrayList<Area> ds, Area a)
        {
            ArrayList<Area> as = new ArrayList<Area>();
            as.add(a);
            unite(ds, as);
        }

        // unite two sets of areas; the result is in mainArea
        public static void unite(ArrayList<Area> mainArea, ArrayList<Area> arriedArea)
        {
            // unite every area in arriedArea with every area in mainArea
            int j = 0;
            // Merge-style pass: both lists are expected sorted by start, and j only moves forward.
            // Areas are shared, not copied: w and the tail added below are the same objects as in
            // arriedArea.
            for (int i = 0; i < arriedArea.size(); i++)
            {
                Area w = arriedArea.get(i);
                for (; j < mainArea.size(); j++)
                {
                    int v = mainArea.get(j).unite(w);
                    if (v == 0)
                    {
                        break;
                    }
                    else if (v > 0)
                    {
                        // w lies wholly before mainArea[j], so it goes in front, and j is bumped
                        // to keep pointing at the area that was ahead of it.
                        mainArea.add(j, w); // insert before the current area
                        j++;
                        break;
                    }
                }
                // if there are no union w for "w", add "w" to end of mainArea
                if (j == mainArea.size())
                {
                    // The current w lies after all of mainArea, and so does every later w, so the
                    // rest of arriedArea is appended in order.
                    mainArea.addAll(arriedArea.subList(i, arriedArea.size()));
                    break;
                }
            }
        }

        // intersect a set of areas with a; the result is in mainArea
        public static void intersect(ArrayList<Area> mainArea, Area a)
        {
            ArrayList<Area> as = new ArrayList<Area>();
            as.add(a);
            intersect(mainArea, as);
        }

        // intersect two sets of areas; the result is in mainArea
        public static void intersect(ArrayList<Area> mainArea, ArrayList<Area> ds)
        {
            // intersect every area in ds with every area in mainArea
            ArrayList<Area> tds = new ArrayList<Area>(); // save the result temply.
            int idx = 0;
            int c = 0;
            // Both lists are expected sorted by start with no overlaps. idx carries over between
            // w's, so mainArea is walked once. The result replaces mainArea, and an empty ds
            // leaves mainArea empty.
            for (int i = 0; i < ds.size();)
            {
                Area w = ds.get(i);
                // Area.intersect shrinks the area it is called on, so each w gets fresh copies.
                // The list clone alone is shallow and would let one w's clipping leak into
                // mainArea and into the next w.
                ArrayList<Area> as = (ArrayList<Area>) mainArea.clone(); // clone, but it can't be the same;
                for (int k = 0; k < as.size(); k++)
                    as.set(k, new Area(mainArea.get(k)));

                int first = -1; // the first area that meets w
                for (; idx < as.size();)
                {
                    int v = as.get(idx).intersect(w);
                    if (v == 0)
                    {
                        first = idx;
                        idx++;
                        for (; idx < as.size();)
                        {
                            if (as.get(idx).intersect(w) == 0)
                                idx++;
                            else
                                break;
                        }
                        // Step back to the last area that met w. The next w starts later and is
                        // tested against that area again, since it may reach past w's end.
                        idx--;
                        break;
                    }
                    else if (v > 0)
                        as.clear();
                    else
                        idx++;
                }

                for (int k = as.size() - 1; k > idx;)
                    as.remove(k--);
                for (int k = first == -1 ? as.size() : first; k > 0; k--)
                    as.remove(0); // the areas before the first that meets w, or all when none does

                // save temp result;
                unite(tds, as);

                // Every area of mainArea lay before w, so no later w (they start later still) can
                // meet anything, and the rest of ds is skipped.
                if (idx == mainArea.size())
                    break;
                i++; // proceed to next w;
            }

            // save the result;
            mainArea.clear();
            for (int i = 0; i < tds.size(); i++)
                mainArea.add(tds.get(i));
        }

    }

}
