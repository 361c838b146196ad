/*
 * Feeds the search history to a RecyclerView of swipe-to-delete rows, each with an optional
 * checkbox. Five lists run in parallel by index: the HTML entries shown, the raw entries and
 * dictionary ids that together form a WordWithDictId, the time text, and the selection flags.
 * deleteSelecteListItems and the selection methods rely on these lists staying aligned. Row taps
 * and delete taps go by adapter position to the listener set through setOnDelListener, while
 * checkbox taps only toggle a flag. getItem reads the CSS of cssEgnModel, so setCssEgnModel must
 * run before rows are bound.
 */
package com.dravoro.app.dreye;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dreye.database.WordWithDictId;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class HistoryListViewAdapter extends RecyclerView.Adapter<HistoryListViewAdapter.FullDelDemoVH> {
    /**
     * Entry HTML per row; its size sets the item count.
     */
    private List<String> strList = new ArrayList<String>();
    private List<String> hisStrList = new ArrayList<String>();	//保存原始词条，用于生成WordWithDictId
    /**
     * Time text shown under each entry.
     */
    private List<String> dataList = new ArrayList<String>();
    private LayoutInflater mInfalter;
    private Context mContext;
    protected Context mContent;
    private EngineModel cssEgnModel;
    private int mListFontSize;
    /**
     * Selection flag per row, at the same index as the other lists.
     */
    private List<Boolean> boolList = new ArrayList<Boolean>();
    /**
     * 0 hides the checkboxes and any other value shows them, though the checked state is restored
     * only when the value is 1.
     */
    private int mInEditListMode;
    /**
     * 1 after setSelectAll has marked every row, 0 otherwise.
     */
    private int mInSelectAll;
    private onSwipeListener mOnSwipeListener;
    private List<String> dictIDList = new ArrayList<String>();

    public interface onSwipeListener{
        void onDel(int pos);
        void onItemClick(int pos);
    }
    /**
     * The lists are kept rather than copied, so deletions made here also change the caller's
     * lists.
     */
    public HistoryListViewAdapter(Context context, List<String> strList, List<String> historyStr, List<String> dictIDList, List<String> data){
        mContext = context;
        mContent = context;
        this.strList = strList;
        this.hisStrList = historyStr;
        this.dictIDList = dictIDList;
        this.dataList = data;
        mInfalter = LayoutInflater.from(context);
        initDate();
    }
    /**
     * Rebuilds one false flag per entry and clears the select-all state.
     */
    private void initDate(){
        boolList.clear();
        for (int i = 0; i < strList.size(); i++) {
            boolList.add(false);
        }
        mInSelectAll = 0;
    }

    public int getCount() {

        return strList.size();
    }

    /**
     * Rebuilds the flags when their count no longer matches the entries, then clears every flag;
     * mInSelectAll is reset only when a rebuild happens.
     */
    public void initSelected(){
        if(boolList.size() == 0)
            initDate();
        else if(boolList.size() != strList.size())
            initDate();
        for (int i = 0; i < strList.size(); i++)
            boolList.set(i, false);
    }

    public long getItemId(int position) {

        return position;
    }

    /**
     * Turns the stored HTML into plain text using the CSS of cssEgnModel and the text size from
     * EngPropertyBean, then filters it with filterQuanNumberForList; a null or empty list yields
     * an empty string.
     */
    public String getItem(int position) {
        String str = "";
        if(strList == null) {
            return str;
        }
        if(strList.size() == 0){
            return str;
        }
        String pItem = strList.get(position);
        EngPropertyBean epb = EngPropertyBean.getInstance();
        String strTarget = DealSpan.fromHtml(mContent, pItem, cssEgnModel.getSkdString(), epb.getTextSize()).toString();
        str = ApplicationHelper.filterQuanNumberForList(strTarget);

        return str;
    }
    public String getItemData(int position){
        return dataList.get(position);
    }
    public WordWithDictId getHisItem(int position){
        return new WordWithDictId(hisStrList.get(position), dictIDList.get(position));
    }
    public int getInSelectAll(){
        return mInSelectAll;
    }

    /**
     * Toggles: the first call marks every row and sets mInSelectAll to 1, and the next call clears
     * them all. It writes one flag per entry, so the flag list must be at least that long.
     */
    public void setSelectAll() {
        if(mInSelectAll == 0){
            for (int i = 0; i < strList.size(); i++) {
                boolList.set(i, true);
            }
            mInSelectAll = 1;
        }
        else{
            for (int i = 0; i < strList.size(); i++)
                boolList.set(i, false);
            mInSelectAll = 0;
        }
    }

    public int getInEditListMode() {
        return mInEditListMode;
    }

    public void setInEditListMode(int inEditListMode) {
        mInEditListMode = inEditListMode;
    }

    public FullDelDemoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;
        //1、布局设置为我们自定义的边滑边删的
        convertView = mInfalter.inflate(R.layout.dr_eye_history_list_item, parent,false);
        return new FullDelDemoVH(convertView);
    }
    class FullDelDemoVH extends RecyclerView.ViewHolder{
        CheckBox cb;
        TextView listItem;
        LinearLayout mLlDelete;
        TextView listItemTime;
        public FullDelDemoVH(final View convertView) {
            super(convertView);
            cb= convertView.findViewById(R.id.history_list_item_checkBox);
            listItem = (TextView) convertView.findViewById(R.id.history_list_item_text);
            listItemTime = (TextView) convertView.findViewById(R.id.history_list_item_time);
            mLlDelete=convertView.findViewById(R.id.mLlDelete);
        }
    }
    @Override
    public void onBindViewHolder(final FullDelDemoVH holder, final int position) {

        //2、设置内容
        ((SwipeMenuLayout) holder.itemView).setIos(false)//这句话表示去除IOS阻塞式交互体验
                .setLeftSwipe(true);//这句话表示仅开启左侧滑，不写则默认两侧都可以滑动
        if(mInEditListMode==0)
        {
            holder.cb.setVisibility(View.GONE);
        }
        else
        {
            holder.cb.setVisibility(View.VISIBLE);
        }
        holder.listItem.setText(getItem(position));
        holder.listItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mListFontSize);
        holder.listItemTime.setText(getItemData(position));
        holder.listItemTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        //右侧删除按钮
        //4、设置按钮内容
        holder.mLlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener!=null){
                    //先关闭侧滑菜单，再删除item
                    ((SwipeMenuLayout) holder.itemView).quickClose();
                    // getAdapterPosition is read at click time, so it follows rows that have moved
                    // since binding.
                    mOnSwipeListener.onDel(holder.getAdapterPosition());
                }
            }
        });
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled at the position captured when the row was bound.
                if((boolean)boolList.get(position))
                    boolList.set(position, false);
                else
                    boolList.set(position, true);
            }
        });
        // The checked state is set only in mode 1; in mode 0 the box is hidden.
        if(mInEditListMode==1)
            holder.cb.setChecked((boolean)boolList.get(position));
        holder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener!=null){
                    mOnSwipeListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.listItemTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener!=null){
                    mOnSwipeListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(strList != null){
            return strList.size();
        }
        return 0;
    }
    public void deleteSelecteListItems()
    {
        if(boolList.size() > 0){
            // i advances only past unselected rows, because each removal shifts the next row into
            // index i. Flags [true,true,false] remove the first two rows and leave one.
            for (int i=0; i<boolList.size();) {
                if((boolean) boolList.get(i)){
                    strList.remove(i);
                    hisStrList.remove(i);
                    dictIDList.remove(i);
                    dataList.remove(i);
                    boolList.remove(i);
                }
                else{
                    i ++;
                }
            }
        }
    }
    public void setCssEgnModel(EngineModel egnModel) {
        cssEgnModel = egnModel;
    }

    /**
     * Counts the set flags, then fills an array of that size in list order, so flags
     * [true,false,true] give rows 0 and 2.
     */
    public WordWithDictId[] getSelectedItemDatas(){
        int count=0;
        for(int i = 0; i < boolList.size(); i++){
            if(boolList.get(i)){
                count++;
            }

        }
        WordWithDictId[] itemDatas = new WordWithDictId[count];
        int index=0;
        for(int i = 0; i < boolList.size(); i++){
            if(boolList.get(i)){
                itemDatas[index] = getHisItem(i);
                index++;
            }

        }
        return itemDatas;
    }
    public boolean isSelectItem(int index){
        return boolList.get(index);
    }
    public void setListItemFontSize(int fontSize){
        mListFontSize = fontSize;
    }

	public onSwipeListener getOnDelListener() {
		return mOnSwipeListener;
	}

	public void setOnDelListener(onSwipeListener mOnDelListener) {
		this.mOnSwipeListener = mOnDelListener;
	}
	

}
