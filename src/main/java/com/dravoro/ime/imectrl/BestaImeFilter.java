/*
 * Shows or hides the soft keyboard for a focused view. It stores the view, its context and the
 * wanted state in static fields, then posts a task that applies them through the input method
 * service, so a later call overwrites what an earlier pending task will use.
 */
package com.dravoro.ime.imectrl;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class BestaImeFilter {
	private static Context mContext;
	private static View focusView;
	private static boolean mOpenFlag = true;

	/**
	 * Bound to the looper of the thread that first loads this class.
	 */
	private static Handler mHandler = new Handler();
	
	private static Runnable mShowInputMethodTask = new Runnable() {
		
		@Override
		public void run() {
			showInputMethodForQuery();			
		}
	};
	
	/**
	 * Returns quietly until a view and context have been recorded.
	 */
	private static void showInputMethodForQuery() {
		InputMethodManager inputMgr = null;
        if (mContext != null) {
            inputMgr = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMgr == null) {
            return;
        }
        
        if (focusView == null) {
        	return;
        }
        
        if(mOpenFlag)
        {
        	inputMgr.showSoftInput(focusView, 0);
        }
        else
        {
        	inputMgr.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
	}
	
	public static void bestaImeShow(View view, boolean openFlag) {
		if (null == view){
			return;
		}
		// Views without focus are ignored and leave the stored state unchanged.
		if (!view.hasFocus())	{
			return;
		}
		
    	mContext = view.getContext();
    	
    	focusView = view;
    	
    	mOpenFlag = openFlag;
    	
    	// Zero delay still defers the work to a later pass of the message queue.
    	mHandler.postDelayed(mShowInputMethodTask, 0);
    }
	
	public static void bestaImeSetLangAttr(TextView v, String imeOptions) {
    	v.setPrivateImeOptions(imeOptions);
    }
}
