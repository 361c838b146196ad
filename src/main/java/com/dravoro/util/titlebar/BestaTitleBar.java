/*
 * Asks another component, by broadcast, to change a title bar. set adds each of target,
 * replacement title and replacement package name as an extra only when it is non-null. clearEx
 * calls set with just a target, so no replacement extras are sent.
 */
package com.dravoro.util.titlebar;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BestaTitleBar {
	
    private static final String TAG = "Besta";
    
    public static void set(Context context, String target, String replacedTitle, String replacedPackageName) {
        Intent intent = new Intent(); 
        intent.setAction("com.dravoro.android.utils.titlebar");
        if ( target != null ) intent.putExtra("target", target);
        if ( replacedTitle != null ) intent.putExtra("replacedTitle", replacedTitle);
        if ( replacedPackageName != null ) intent.putExtra("replacedPackageName", replacedPackageName);
        context.sendBroadcast(intent);
    }

    /**
     * Only logs an error; nothing is broadcast.
     */
    public static void clear(Context context) {
        Log.e(TAG, "method BestaTitleBar.clear() expired, using clearEx() instead.");
    }

    public static void clearEx(Context context, String target) {
        set(context, target, null, null);
    }

}
