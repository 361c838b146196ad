/*
 * Adapts a history database cursor into a list of single-line text rows. getCount reads the first
 * row's dictionary name. When that dictionary's sub-class info reports a sub-list count different
 * from its list count, getCount keeps only the rows whose stored position is one of the sub-list
 * positions and records a map from display index to cursor row. getView translates display
 * positions through that map, moves the shared cursor to the row and renders that dictionary's
 * word as formatted text. Every read repositions the same cursor, so each row's columns are taken
 * immediately after moving to it.
 */
package com.dravoro.app.dict.engine.models;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.structs.HistoryInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 历史查询对应模型
 *
 */

public class HistoryModel extends BaseAdapter {
    private Context mContext = null;
    /**
     * Single cursor shared by all reads; getItem moves it to a row rather than copying that row
     * out.
     */
    private Cursor mCursor = null;
    private SearchModel mSearchModel = null;
    /**
     * Maps display index to cursor row index and is built by getCount; while it is null, positions
     * pass through unchanged.
     */
    private HashMap<Integer, Integer> mSubList = null;

    public HistoryModel(Context context, Cursor cursor, SearchModel model) {
        mContext = context;
        mCursor = cursor;
        mSearchModel = model;
    }

    @Override
    public int getCount() {
        // Stays 0 when the cursor has no rows.
        int cnt = 0;

        if (0 < mCursor.getCount()) {
            // Only the first row's dictionary decides whether filtering applies to all rows.
            HistoryInfo info = getHistoryInfo(0);
            int nListID = mSearchModel.getDataModelIdByName(info.getName(), 0);
            EngineModel model = mSearchModel.getDataModelById(nListID);

            if ((model != null) && (model.getSubClassInfo() != null)
                    && (model.getListCount() != model.getSubClassInfo().getSubListNum())) {
                HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
                int count = mCursor.getCount();

                int[] pos = model.getSubClassInfo().getSubLists();
                ArrayList<Integer> poslist = new ArrayList<Integer>();
                for (int i = 0; i < pos.length; i++) {
                    poslist.add(i, pos[i]);
                }

                // For example, sub-list positions {3, 7} and rows with positions 5, 3, 7 give the
                // map {0→1, 1→2} and a count of 2.
                for (int i = 0; i < count; i++) {
                    info = getHistoryInfo(i);
                    if (poslist.contains(info.getPosition())) {
                        map.put(cnt, i);
                        cnt++;
                    }
                }
                mSubList = map;
            } else {
                cnt = mCursor.getCount();
            }
        }

        return cnt;
    }

    /**
     * Relies on getCount having run first, so that the map matches the current cursor.
     */
    public int TranslatePos(int pos) {
        return (mSubList != null) ? mSubList.get(pos) : pos;
    }

    @Override
    public Object getItem(int position) {
        // Returns the shared cursor itself, now sitting on the requested row.
        mCursor.moveToPosition(position);
        return mCursor;
    }

    @Override
    public long getItemId(int position) {
        long ret = 0;
        // Returns 0 when the position lies outside the cursor.
        if (mCursor.moveToPosition(position)) {
            int nCol = mCursor.getColumnIndex("_id");
            ret = mCursor.getLong(nCol);
        }

        return ret;
    }

    public String getItemContent(int position) {
        String listcontent = "";
        // The row's dictionary name resolves to a data model ID, which is used with the stored
        // position to fetch the word.
        HistoryInfo info = getHistoryInfo(position);
        int nListID = mSearchModel.getDataModelIdByName(info.getName(), 0);
        listcontent = listcontent
                + mSearchModel.getListword(info.getPosition(), nListID);

        return listcontent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 取得真实的历史数据位置，按照SubList做过滤
        int pos = TranslatePos(position);

        // 没有可复用的View时，创建一个新的View
        if (convertView == null) {
            // A new view scrolls its text on one line as an endlessly repeating marquee, with
            // padding taken from the shared property bean.
            TextView view = new TextView(mContext);
            view.setHorizontallyScrolling(true);
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setMarqueeRepeatLimit(-1);
            view.setTextColor(Color.WHITE);
            view.setTextSize(EngPropertyBean.POPUP_TEXT_SIZE);
            int nPadding = EngPropertyBean.getInstance().getPopupListpadingLR();
            int nPaddingTB = EngPropertyBean.getInstance().getPopupListpadingTB();
            view.setPadding(nPadding, nPaddingTB, nPadding, nPaddingTB);


            // 设置字体路径
            EngineModel model = (EngineModel) DealList.findElementById(
                    ((EngWindow) mContext).getDataModelList(),
                    ((EngWindow) mContext).getMainDataModelID());

            // 为历史查询设置字体显示
            String fontpath = model.getFontPath();
            // The font comes from the context's main data model, so the context must be an
            // EngWindow; a missing file or a font load error leaves the default typeface.
            if (fontpath != null) {
                File ff = new File(fontpath);
                if (ff.exists()) {
                    Typeface fontface;
                    try {
                        fontface = Typeface.createFromFile(ff.getPath());
                        view.setTypeface(fontface);
                    } catch (RuntimeException e) {
                        System.err.print("Create font file exception!\n");
                    }
                } else {
                    System.out.println("Fail to create user font!");
                }
            }

            // The font is applied only when a view is created; recycled views keep the typeface
            // they already have.
            convertView = view;

        }

        // 调用setView函数，给View设置展示内容
        setView(convertView, (Cursor) getItem(pos));

        return convertView;
    }

    public HistoryInfo getHistoryInfo(int position) {
        // Moves the shared cursor to the position and reads that row straight away.
        return getHistoryInfoFromCursor((Cursor) getItem(position));
    }

    // 设置View展示内容
    private void setView(View view, Cursor cur) {
        // 取得历史表格中的内容，放入到history中
        HistoryInfo history = getHistoryInfoFromCursor(cur);
        // 取得词典路径
        String dicpath = history.getName();

        // 取得查询的内容位置
        int pos = history.getPosition();
        // 取得词典的ID
        int dicID = mSearchModel.getDataModelIdByName(dicpath, 0);
        // 根据位置取得查找内容放入listword中
        String listword = "";

        listword = listword + mSearchModel.getListword(pos, dicID);


        TextView tv = (TextView) view;

        // 设置查询的内容并给用类似于Html的标签进行格式化
        CharSequence text = DealSpan.fromHtml(mContext, listword, mSearchModel.getSkdString(dicID),
                (int) ((TextView) view).getTextSize());

        // The text was formatted with the dictionary's getSkdString value and the view's current
        // text size in pixels, so the spans match the font size.
        tv.setText(text);

    }

    // 通过cursor设置历史记录数据结构
    private HistoryInfo getHistoryInfoFromCursor(Cursor cursor) {
        // 取得历史表格中的内容，放入到history中
        int nCol = cursor.getColumnIndex("name");
        // Each column is looked up by name on every call, so the cursor must carry name, position,
        // subpos, _id and keypos.
        String dicpath = cursor.getString(nCol);

        nCol = cursor.getColumnIndex("position");
        int pos = cursor.getInt(nCol);

        nCol = cursor.getColumnIndex("subpos");
        int subpos = cursor.getInt(nCol);

        nCol = cursor.getColumnIndex("_id");
        // The row's _id value is stored as the history entry's time.
        long time = cursor.getLong(nCol);

        nCol = cursor.getColumnIndex("keypos");
        int keypos = cursor.getInt(nCol);

        HistoryInfo history = new HistoryInfo();
        history.setName(dicpath);
        history.setPosition(pos);
        history.setSubPos(subpos);
        history.setTime(time);
        history.setKeyPos(keypos);

        return history;
    }

}
