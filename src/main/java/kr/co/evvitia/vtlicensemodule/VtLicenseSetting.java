/*
 * Keeps the module's license state in static fields shared by every instance: a licensed flag, a
 * device string and a license path. Each change is mirrored into a private preference file, and
 * all three are reloaded from it when an instance is built with a Context. vtLicenseDownload
 * starts a VtLicenseDownloadThread only while the flag is false. The package-private setters write
 * the field and the preference together, and resetLicenseFileDownload clears the flag so the next
 * download call runs again.
 */
package kr.co.evvitia.vtlicensemodule;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class VtLicenseSetting {
	
	private Context mContext = null;
	
	private final static String TAG = "VtLicenseSetting";
	
	// saved preference name
	private final static String VT_PREFERENCE = "vt_license_ini";
	
	private final static String VT_PREF_DEVICE = "macaddress";
	private final static String VT_PREF_PATH = "licensepath";
	private final static String VT_PREF_LICENSE = "verification";
	
	private static boolean islicense = false;
	private static String deviceinfo = "";
	private static String licensepath = "";
	
	private String CDKEY = null;
	
	/**
	 * Leaves mContext null, so the setters and loadVwConfig cannot be used on this instance,
	 * because they need a Context to reach the preferences.
	 */
	public VtLicenseSetting() {
		mContext = null;
	}
	
	public VtLicenseSetting(Context context) {
		this.mContext = context;
		
		loadVwConfig();
	}
	
	public void vtLicenseDownload(String serialKey, String hostID, LicenseDownloadListener licnesedownloadlistener) {
		CDKEY = serialKey;
		
		if( !islicense ) {
			Log.d(TAG, "vtLicenseDownload() : " + "License Downloading....");
			new VtLicenseDownloadThread(mContext, this, CDKEY, hostID, licnesedownloadlistener).start();
		}
		else {
			Log.d(TAG, "vtLicenseDownload() : " + "License already.");
		}
	}
	
	public boolean getLicensed() {
		return islicense;
	}
	
	public String getDeviceInfo() {
		// Drops every colon, e.g. "0a:1b:2c" splits into three parts that are joined as "0a1b2c";
		// an empty stored value yields "".
		String[] splitDev = deviceinfo.split(":");
		String convertDeviceinfo = "";
		
		for(int i = 0; i<splitDev.length; i++) {
			convertDeviceinfo += splitDev[i];
		}
		
		return convertDeviceinfo;
	}
	
	public void resetLicenseFileDownload() {
		setLicensed(false);
	}
	
	void setLicensed(boolean ret) {
		islicense = ret;
		
		SharedPreferences prefs_vtmic = mContext.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs_vtmic.edit();
		prefsEditor.putBoolean(VT_PREF_LICENSE, islicense);
		// commit() writes synchronously, so the value is on disk before the method returns; the
		// other setters do the same.
		prefsEditor.commit();
	}
	
	void setDeviceInfo(String info) {
		deviceinfo = info;
		
		SharedPreferences prefs_vtmic = mContext.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs_vtmic.edit();
		prefsEditor.putString(VT_PREF_DEVICE, deviceinfo);
		prefsEditor.commit();
	}
	
	void setLicensePath(String path) {
		licensepath = path;

		SharedPreferences prefs_vtmic = mContext.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs_vtmic.edit();
		prefsEditor.putString(VT_PREF_PATH, licensepath);
		prefsEditor.commit();
	}
	
	void loadVwConfig() {
		SharedPreferences prefs_vtmic = mContext.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE); 
		
		islicense = prefs_vtmic.getBoolean(VT_PREF_LICENSE, false);
		deviceinfo = prefs_vtmic.getString(VT_PREF_DEVICE, "");
		licensepath = prefs_vtmic.getString(VT_PREF_PATH, "");
	}
}
