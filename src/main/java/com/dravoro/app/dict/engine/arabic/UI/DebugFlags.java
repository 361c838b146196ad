/*
 * Compile-time switches choosing which views log debug output, and a helper writing an info-level
 * log tagged with a class's simple name.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.util.Log;

public class DebugFlags {
	private static final boolean ALLVIEWISDEBUG=true;
	
	public static final boolean ARABIC_LISTVIEW=false;
	/**
	 * The trailing true makes these four flags true regardless of the others.
	 */
	public static final boolean ARABIC_ENGDICTVIEW=ARABIC_LISTVIEW||ALLVIEWISDEBUG||true;
	public static final boolean ExpViewAdapter=ARABIC_ENGDICTVIEW||ALLVIEWISDEBUG||true;
	public static final boolean ARABIC_ExpFactory=ARABIC_LISTVIEW||ALLVIEWISDEBUG||true;
	public static final boolean ARABIC_ListItem=ARABIC_LISTVIEW||ALLVIEWISDEBUG||true;
	
	
	public static int DebugInfo(Class<?> cls,String info){
		return Log.i(cls.getSimpleName(), info);
	}
}
