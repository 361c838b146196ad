/*
 * Chooses a check by connection type: mobile starts Hamipass, Wi-Fi starts HamiImsi, and no
 * network or another type starts nothing and calls no listener.
 */
package com.dravoro.app.dreye.chinatel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.dravoro.app.dict.engine.common.ApplicationHelper;

import javax.net.ssl.HttpsURLConnection;

public class HamipassVerify {
	static {
         // Runs once at class load, setting the socket factory for every later HttpsURLConnection
         // in the process.
         HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3Factory());
     }
	public static void Verify(Context mContext,Hamipass.HamipassTaskListener listener,Handler handler,String day,boolean isCache,boolean isHamiCount){

		ConnectivityManager cm=  (ConnectivityManager) ApplicationHelper.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		int type=2;

	    NetworkInfo action=cm.getActiveNetworkInfo();
	    if(action !=null && action.isAvailable()){

			String wname=action.getTypeName();
			wname=wname.toLowerCase();
			if(wname.contains("mobile")){
				// Fresh checks run as type 0 and cache runs as type 2.
				Hamipass mHamipass = new Hamipass(mContext,!isCache?0:type,listener,handler, day,isCache,isHamiCount);
				mHamipass.execute();
			}else if(wname.contains("wifi")){
				HamiImsi mHamipass = new HamiImsi(mContext,!isCache?0:type,listener,handler, day,isCache,isHamiCount);
				mHamipass.execute();
			}
		}
	}
}
