/*
 * Abstract adapter that draws each item as a white, single-line, marquee-ellipsized TextView and
 * reuses convertView when given. Subclasses supply the count and the items.
 */
package com.dravoro.ctrl.buttonteam;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public abstract class PopListButtonAdapter extends BaseAdapter {
	private Context mContext;

	public PopListButtonAdapter(Context context) {
		mContext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView btn;
		if (convertView == null) {
			btn = new TextView(mContext);
		} else {
			btn = (TextView) convertView;
		}
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(20);
		btn.setPadding(7, 5, 10, 5);
		// getItem must return a CharSequence, or this cast throws ClassCastException.
		btn.setText((CharSequence) getItem(position));
		btn.setSingleLine();
		btn.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		return btn;
	}

	/**
	 * Every item gets id 0, so ids cannot tell items apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

}
