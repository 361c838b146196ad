package com.dravoro.ctrl.buttonteam;

import android.content.Context;
import android.widget.BaseAdapter;

/** The buttons of a DictButtonTeam: item i is the button's text, getView(i) the button. */
public abstract class BtTeamAdapter extends BaseAdapter {
	protected Context mContext;

	public BtTeamAdapter(Context context) {
		mContext = context;
	}
}
