/*
 * Full-size empty view that holds an integer id of a related data view, read and written through
 * its accessors.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class BlankView extends View {
	int dataviewID;
	public BlankView(Context context) {
		super(context);
		setAlpha(1f);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so it goes on to onTouchEvent.
				return false;
			}
		});
		// -1 marks no data view yet; the two attribute constructors leave the id at 0 instead.
		dataviewID=-1;
	}
	public void setDataViewID(int id){
		dataviewID=id;
	}
	public int getDataViewID(){
		return dataviewID;
	}
	public BlankView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BlankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
