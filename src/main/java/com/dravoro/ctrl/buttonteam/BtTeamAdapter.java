package com.dravoro.ctrl.buttonteam;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * The buttons of a DictButtonTeam: getView gives the button at a position.
 */
public abstract class BtTeamAdapter extends BaseAdapter {
	protected Context mContext;

	public BtTeamAdapter(Context context) {
		mContext = context;
	}

}
