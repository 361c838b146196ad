// Stand-in for com.google.firebase:firebase-crash (shut down, not served): reports go to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
	public static void report(Throwable t) {
		Log.e("FirebaseCrash", "reported", t);
	}
}
