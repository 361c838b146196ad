/*
 * Text view whose onTouchEvent reports every touch as handled, so touches are consumed here.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 阻挡onTouchEvent事件!
 * */
public class EmptyTextView extends TextView{

	public EmptyTextView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return true;
	}
	
}
