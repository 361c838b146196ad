/*
 * View helpers: they start and stop a linear looping rotation on a view, convert dp to pixels, and
 * show or hide the soft keyboard. The helpers share no state and can be called in any order,
 * except that stopRotate only has an effect after startRotate.
 */
package com.dravoro.app.dreye.method;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;

import com.dravoro.app.dict.engine.R;

public class PublicMethodView {
	/**
	 * 让图标旋转
	 * @param load
	 */
	public static void startRotate(View load) {
	    Animation operatingAnim = AnimationUtils.loadAnimation(load.getContext(), R.anim.rotate);
	    LinearInterpolator lin = new LinearInterpolator();
	    // A linear interpolator keeps the spin at constant speed and overrides the interpolator
	    // loaded with the animation.
	    operatingAnim.setInterpolator(lin);
	    load.startAnimation(operatingAnim);
	}
	
	/**
	 * 停止旋转
	 * @param load
	 */
	public static void stopRotate(View load) {
		// Clearing the view's animation ends the rotation that startRotate began.
		load.clearAnimation();
	}
	
	/**
	 * 根据手机的分辩率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 15dp at
		// density 1.5 gives 22.5+0.5 → 23.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/** 是否开启软键盘，返回InputMethodManager以供取消时使用
	 *
	 */
	public static InputMethodManager setSoftKeyboard(Context context, boolean isOpen, View focusView) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Failures are printed and swallowed, and the manager is still returned to the caller.
		try {
			if (isOpen) {
				imm.showSoftInput(focusView, 0);
			}
			else {
				// Hiding works through the focus view's window token, so the view should be
				// attached to a window.
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0); 
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
		return imm;
	}
}
