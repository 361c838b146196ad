/*
 * Maps a few integer key codes to their constant names, such as for logs.
 */
package com.dravoro.app.dict.engine.common;

public class KeyCodeConvert {
	public static  String toString(int code){
		String cSwitch = null;
		switch(code)
		{
    		case 111: cSwitch = "KEYCODE_BESTA_V_ENGLISH"; break;
    		case 258: cSwitch = "KEYCODE_BESTA_V_PRONOUNCE"; break;
    		case 259: cSwitch = "KEYCODE_BESTA_V_READ"; break;
    		case 260: cSwitch = "KEYCODE_BESTA_V_SYLLABLE"; break;
    		case 261: cSwitch = "KEYCODE_BESTA_V_CORRECT"; break;
    		case 267: cSwitch = "KEYCODE_BESTA_V_GUANGDONG"; break;
    		case 116: cSwitch = "KEYCODE_BESTA_V_OTHER"; break;
		}
		// Any code that is not listed returns null, so callers must check before using the name.
		return cSwitch;
	}
}
