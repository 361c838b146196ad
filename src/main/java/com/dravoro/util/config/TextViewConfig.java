/*
 * Toggles a search menu on a TextView by passing sentinel offsets through setText.
 */
package com.dravoro.util.config;

import android.util.Log;
import android.widget.TextView;


public class TextViewConfig {

	private final static String TAG = "TextViewConfig";


	private static final int TEXTVIEW_CONFIG = -2000;
	private static final int TEXTVIEW_USE_SEARCH_MENU = -2011;
	private static final int TEXTVIEW_NOT_USE_SEARCH_MENU = -2012;



	public static void useSearchMenu(TextView obj,boolean param)
	{
		try
		{
			
			String temp_tag = "TextViewConfig";
	
			if(param)
			{	
				// The negative start and length act as a command code; a stock TextView rejects
				// them by throwing, and the catch turns that into a log line.
				obj.setText(temp_tag.toCharArray(), TEXTVIEW_CONFIG, TEXTVIEW_USE_SEARCH_MENU);
			}
			else	
			{	
				obj.setText(temp_tag.toCharArray(), TEXTVIEW_CONFIG, TEXTVIEW_NOT_USE_SEARCH_MENU);
			}
		}
		catch(Exception e)
		{
			Log.e(TAG, "method TextViewConfig.useSearchMenu() is not support");
		}	
	}  
	
}
