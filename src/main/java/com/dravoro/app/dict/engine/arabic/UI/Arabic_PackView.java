/*
 * Wraps one child view that fills this layout and follows its focus: a listener put on the child
 * passes the focus or unfocus color to changeColor as focus moves. The color setters also call
 * changeColor at once when the child's current focus state matches. A child gets the listener only
 * when set through setCenterView.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class Arabic_PackView extends RelativeLayout {
	
	int focusColor;
	int unfocusColor;
	static final int EDGE_SIZE = 1;
	public View centerView;
	/**
	 * Shared by each child added, so any center view fills the whole layout.
	 */
	RelativeLayout.LayoutParams centerParams= new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	View.OnFocusChangeListener focusChangeListener  = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus)
				changeColor(focusColor);
			else
				changeColor(unfocusColor);
		}
	};
	
	public Arabic_PackView(Context context) {
		super(context);

	}
	
	/**
	 * The old child is removed first, so at most one center view is held; passing null just clears
	 * it.
	 */
	public final void setCenterView(View view){
		if(centerView!=null)
			removeView(centerView);
		centerView=view;
		if(centerView!=null)
		{
			centerView.setOnFocusChangeListener(focusChangeListener);
			addView(centerView,centerParams);
		}
	}
	public final View getCenterView(){
		return centerView;
	}
	
	public final void setFocusDefaultColor() {
		setFocusColor(Color.rgb(0xff, 0xc8, 0));
	}

	public final void setFocusColor(int color) {
		focusColor = color;
		if (centerView != null && centerView.isFocused())
			changeColor(color);
	}
	public final void setUnfocusColor(int color){
		unfocusColor=color;
		if (centerView != null && !centerView.isFocused())
			changeColor(color);
	}
	private void changeColor(int color){
	}
	/**
	 * Returning true consumes every touch reaching this view, so none is passed on to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
