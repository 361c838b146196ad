/*
 * Callbacks a dictionary page raises for selection, cross search, page load and touch.
 */
package com.dravoro.app.dict.engine.listeners;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dravoro.view.crosssearchwin.MarkRange;

/**
 * Selection, cross-search and load events of a dictionary page.
 */
public interface SelectionListener {
	/**
	 * A true result means the listener took the event, and DefaultWebViewClient then skips running
	 * the script or playing the voice itself.
	 */
	public boolean onContentSelected(String content, int actionId, View view);
	public boolean onCrossSearch(WebView view, MarkRange range, String html, String text, int x, int y);
	public boolean onLoadFinish(WebView view);
	public void onTouchEvent(MotionEvent event);
}
