/*
 * Reads and writes a shared font size through the retrievaldict search provider, using insert
 * calls as requests. The last path segment of the URI selects get or set. The provider answers
 * with a URI whose prefix reports the outcome.
 */
package com.dravoro.view.crosssearchwin;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class CommonConfig {
    public static final String RETRIEVAL_SEARCH_PROVIDER = "content://com.dravoro.app.retrievaldict.SearchProvider";

    public static final String COMMON_FONT_SIZE_SET_FLAG = "CommonFontSizeSet";
    public static final String COMMON_FONT_SIZE_GET_FLAG = "CommonFontSizeGet";
    public static final String COMMON_FONT_SIZE_KEY = "CommonFontSize";

    public static final String BACK_SLASH = "/";

    public static final String INSERT_SUCCESS = "content://true";
    public static final String INSERT_FAILED = "content://false";
	
    public static float getCommonFontSize(Context context) {
        float fontsize = -1;
        ContentValues values = new ContentValues();
        // A get request has no real value to send, so it puts -1 under the key.
        values.put(COMMON_FONT_SIZE_KEY, (float)-1);
        Uri result = context.getContentResolver().insert(Uri.parse(RETRIEVAL_SEARCH_PROVIDER + CommonConfig.BACK_SLASH + COMMON_FONT_SIZE_GET_FLAG), values); 
        if(result.toString().startsWith(INSERT_SUCCESS)){
            fontsize = Float.valueOf(result.getLastPathSegment());
        }
        return fontsize;
    }
    
    public static boolean setCommonFontSize(Context context, float fontsize) {
        ContentValues values = new ContentValues();
        values.put(COMMON_FONT_SIZE_KEY, fontsize);
        Uri result = context.getContentResolver().insert(Uri.parse(RETRIEVAL_SEARCH_PROVIDER + CommonConfig.BACK_SLASH + COMMON_FONT_SIZE_SET_FLAG), values); 
        return result.toString().startsWith(INSERT_FAILED) ? false : true;
    }	
}
