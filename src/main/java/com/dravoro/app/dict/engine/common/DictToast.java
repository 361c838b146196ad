/*
 * Throttles toasts: a new toast is shown only after the last one's duration plus a cushion has
 * passed. The timing state is static, so every caller shares one throttle.
 */
package com.dravoro.app.dict.engine.common;

import android.content.Context;
import android.widget.Toast;

import java.util.Date;

public class DictToast {
	
	public static int mLengthShort = 1000;
	public static int mLengthLong = 3000;
	public static long mTimeBeginShow = -1;
	public static int mDuration = -1;
	public static int mCushion = 800;
	
	
	public static Toast showToast(Context context, int strId, int duration){
		
		Toast retToast = null;
		long curTime = getCurTime();
		// Otherwise null is returned. With the initial -1 values, the first call passes since -1 -
		// 1 + 800 = 798.
		if (mTimeBeginShow + mDuration + mCushion < curTime){
			mTimeBeginShow = curTime;
			// Codes 0 and 1 map to 1000 and 3000 ms, and any other value is used as a raw
			// millisecond count.
			if (duration == 0)
				mDuration = mLengthShort;
			else if (duration == 1)
				mDuration = mLengthLong;
			else
				mDuration = duration;
			retToast = Toast.makeText(context, strId, mDuration);
			retToast.show();
		}
		return retToast;
	}
	
	private static long getCurTime(){
		Date date = new Date(System.currentTimeMillis());
		return date.getTime();
	}
	
	
	
}
