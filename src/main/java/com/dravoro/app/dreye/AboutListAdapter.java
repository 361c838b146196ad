/*
 * Feeds the settings and about lists from a SettingGeneral list, showing each item's icon and text
 * in a dr_eye_about_item row. Rows are inflated once and then reused through convertView, and the
 * item id is simply its position.
 */
package com.dravoro.app.dreye;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;

import java.util.List;

/** The rows of the settings and about lists (layout dr_eye_about_item). */
public class AboutListAdapter extends BaseAdapter {
	private Context mContext;
	private List<SettingGeneral> mList;

	public AboutListAdapter(Context context, List<SettingGeneral> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dr_eye_about_item, parent, false);
		SettingGeneral item = mList.get(position);
		((ImageView) convertView.findViewById(R.id.about_item_icon)).setImageResource(item.getImageId());
		((TextView) convertView.findViewById(R.id.about_item_text)).setText(item.getText());
		return convertView;
	}
}
