package com.dravoro.app.dreye.method;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PublicMethodState {
	/** 是否有可用网络 */
	public static boolean isNetworkVailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 是否已登录: both login screens save the name and password on success, every logout removes the password */
	public static boolean isLogined(Context context) {
		return PublicMethodPreferences.getUserName(context) != null && PublicMethodPreferences.getPassword(context) != null;
	}
}
