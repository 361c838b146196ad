/*
 * Abstract list adapter base: subclasses implement searching, item entry and voice-data access,
 * while this class builds styled TextView rows and DictPreView previews. It also holds the
 * selected index, the preview text and the exact-match flag for callers. An optional listener can
 * supply the row typeface. A static stop flag is shared by every instance; sendStopMessage sets it
 * and getStopMessage consumes it.
 */
package com.dravoro.view.dictctrl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class LineEditorAdapter extends BaseAdapter implements
		Cloneable {

	public static final int SEARCH_MATCH_LOCATION = 0;
	public static final int SEARCH_MATCH_LISTS = 1;
	public static final int SEARCH_MATCH_LISTS_MARK = 2;
	
	/**
	 * Defaults to list matching; subclasses may overwrite it with one of the three SEARCH_MATCH
	 * constants.
	 */
	protected int mSearchType = SEARCH_MATCH_LISTS;
	protected Context mContext;
	private String mPreViewContent;
	private int selectItem;
	private boolean inputNoExactlyMatch = false;
	private OnListAdapterEventListener mListAdapterEventListener;
	
	/**
	 * Static, so a stop sent through any adapter instance is seen by whichever instance reads it
	 * first.
	 */
	private static boolean stopMsg;
	
	/**
	 * Only reachable through this() below, so every subclass has to supply a Context.
	 */
	private LineEditorAdapter() {
	}
	
	public int getSearchType(){
		return mSearchType;
	}
	
	public String getPreViewContent() {
		return mPreViewContent;
	}

	public void setPreViewContent(String viewContent) {
		mPreViewContent = viewContent;
	}
	
	public boolean isInputNoExactlyMatch() {
		return inputNoExactlyMatch;
	}

	public void setInputNoExactlyMatch(boolean inputNoExactlyMatch) {
		this.inputNoExactlyMatch = inputNoExactlyMatch;
	}

	public LineEditorAdapter(Context context) {
		this();
		this.mContext = context;
	}

	public abstract int getVoiceDataLength(int position);

	public abstract int getVoiceData(int position, byte[] buffer,
			int bufferOffset, int maxBufferSize);

	public abstract int wiseSearch(String searchName);

	protected abstract int itemEnter(int position);

	public abstract int clearSearch(String searchName);

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Recycles convertView by casting it, so any recycled view must be a TextView; the styling
		// is reapplied on every call.
		if (convertView == null) {
			textView = new TextView(mContext);
		} else {
			textView = (TextView) convertView;
		}
		System.out.println("------- line editor add item! -----------");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(20);
		textView.setHeight(45);
		textView.setPadding(4, 0, 0, 0);
		if(mListAdapterEventListener != null){
			Typeface typeFace = mListAdapterEventListener.OnAdapterGetDefaultTypeFace();
			// A null typeface from the listener leaves the TextView's current typeface in place.
			if(typeFace != null){
				textView.setTypeface(typeFace);
			}
		}
		return textView;
	}
	
	public void setSelectItem(int select) {
		selectItem = select;
	}
	
	public int getSelectItem() {
		return selectItem;
	}
	
	public View getPreView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			return new DictPreView(mContext);
		}
		return convertView;
	}
	
	public Drawable getPreviewBackgroundDrawable(int position){
		return null;
	}
	
	public final synchronized void sendStopMessage() {
		stopMsg = true;
	}
	
	/**
	 * Read-and-clear: after one sendStopMessage, the first call returns true and the next returns
	 * false.
	 */
	public final synchronized boolean getStopMessage() {
		boolean stop = stopMsg;
		stopMsg = false;
		return stop;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public interface OnListAdapterEventListener{
		// if return null will use default.
		public Typeface OnAdapterGetDefaultTypeFace();
	}
	
	public void setOnListAdapterEventListener(OnListAdapterEventListener listener){
		mListAdapterEventListener = listener;
	}

}
