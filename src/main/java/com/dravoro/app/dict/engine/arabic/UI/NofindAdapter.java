package com.dravoro.app.dict.engine.arabic.UI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;

/**
 * Choices offered when a typed word is not found: spelling check (only when the dictionary has
 * one), the nearest word of the list, cross search of the word, report of the word.
 */
public abstract class NofindAdapter extends BaseAdapter {
	private static final int[] ROWS = { R.string.spellingcheck, R.string.nearest_word, R.string.crosssearch,
			R.string.Report_Keyword };

	private String mKeyword;
	private int mFirst;

	public NofindAdapter(String keyword, boolean haveSpellCheck) {
		mKeyword = keyword;
		mFirst = haveSpellCheck ? 0 : 1;
	}

	/**
	 * A new text view for a row.
	 */
	public abstract TextView getInitTextView();

	@Override
	public int getCount() {
		return ROWS.length - mFirst;
	}

	@Override
	public Object getItem(int position) {
		return ROWS[position + mFirst];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : getInitTextView();
		int row = ROWS[position + mFirst];
		String text = view.getContext().getString(row);
		if (row == R.string.crosssearch) {
			text = text + " " + mKeyword;
		}
		view.setText(text);
		return view;
	}
}
