package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;

import com.dravoro.view.dictctrl.SplitView;

/**
 * Split view of an Arabic list item (Arabic_ExpFactory).
 */
public class MySplitView extends SplitView {

	public MySplitView(Context context) {
		super(context);
	}
}
