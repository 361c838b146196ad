/*
 * WebView returned by LineEditorAdapter.getPreView, drawn on a gray background with 5-pixel
 * padding.
 */
package com.dravoro.view.dictctrl;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

public class DictPreView extends WebView {
	
	public DictPreView(Context context) {
		super(context);
		
		setBackgroundColor(Color.GRAY);
		
		setPadding(5, 5, 5, 5);
	}
}
