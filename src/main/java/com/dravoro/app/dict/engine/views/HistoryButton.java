/*
 * A Button that carries a HistoryInfo object for code that handles it. Every constructor turns off
 * both focus modes, so the button never takes key or touch-mode focus.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.dravoro.app.dict.engine.structs.HistoryInfo;

public class HistoryButton extends Button {

	/**
	 * Null until setHistoryInfo is called. It is only stored and returned here.
	 */
	private HistoryInfo mHistoryInfo;
	
	public HistoryButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
    	this.setFocusable(false);
    	this.setFocusableInTouchMode(false);
	}

	public HistoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
    	this.setFocusable(false);
    	this.setFocusableInTouchMode(false);
	}

	public HistoryButton(Context context) {
		super(context);
    	this.setFocusable(false);
    	this.setFocusableInTouchMode(false);
	}
	
	public HistoryInfo getHistoryInfo() {
		return mHistoryInfo;
	}

	public void setHistoryInfo(HistoryInfo historyInfo) {
		this.mHistoryInfo = historyInfo;
	}

}
