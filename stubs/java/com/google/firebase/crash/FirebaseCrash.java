package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for firebase-crash's FirebaseCrash (not served by the registries): only report(Throwable),
 * the one member the app calls. There is no crash service here; a report goes to the log.
 */
public class FirebaseCrash {
	private static final String TAG = "FirebaseCrash";

	public static void report(Throwable t) {
		Log.e(TAG, "report", t);
	}
}
