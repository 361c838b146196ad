/*
 * Sends view-specific commands to a WebView: a selection-menu toggle through sentinel step counts,
 * and one of three constant encoding names.
 */
package com.dravoro.util.config;

import android.webkit.WebView;


public class WebViewConfig {


	private static final int WEBVIEW_USE_SELECTION_MENU = -2011;
	private static final int WEBVIEW_NOT_USE_SELECTION_MENU = -2012;
	
	public static final String CONVERT_TO_SIMPLIFIED = "besta-font-shape-1";
	public static final String CONVERT_TO_TRADITIONAL = "besta-font-shape-2";
	public static final String CONVERT_TO_DEFAULT = "besta-font-shape-0";


	@SuppressWarnings("deprecation")
	public static void useSelectionMenu(WebView obj,boolean param)
	{
		if(param)
		{
			// The negative step count serves as a command code; the boolean result is ignored.
			obj.canGoBackOrForward(WEBVIEW_USE_SELECTION_MENU);
		}
		else	
		{	
			obj.canGoBackOrForward(WEBVIEW_NOT_USE_SELECTION_MENU);
		}
	}  
	
	public static void chineseConvert(WebView webview, String convertType)
	{
		webview.getSettings().setDefaultTextEncodingName(convertType);
	}
}
