/*
 * Keeps the license state in static fields: the licensed flag, the device MAC address and the
 * license file path. These are mirrored to the private SharedPreferences file "vt_license_ini".
 * Each setter updates its field and commits it at once. loadVwConfig refills all three from
 * preferences with defaults false and "". Until it runs, the getters return the in-memory initial
 * values.
 */
package kr.co.evvitia.license;

import android.content.Context;
import android.content.SharedPreferences;

public class VTLicenseConfig {

	private static final String VT_PREFERENCE = "vt_license_ini";
	private static final String VT_SPREF_DINFO = "macaddress";
	private static final String VT_SPREF_LICE = "varification";
	private static final String VT_SPREF_LPATH = "license_path";

	/**
	 * In-memory copies that reset to these initial values on a new process until loadVwConfig
	 * runs.
	 */
	private static boolean islicense = false;
	private static String deviceinfo = "";
	private static String sf_lpath = "";

	public static boolean getLicensed() {
		return islicense;
	}

	/**
	 * Unlike the other members, this is an instance method, and it drops the colons, so "aa:bb:cc"
	 * becomes "aabbcc".
	 */
	public String getDeviceInfo() {

		String[] mac = deviceinfo.split(":");
		String retStr = "";
		for (int i = 0; i < mac.length; i++) {
			retStr += mac[i];
		}
		return retStr;
	}

	public static void setLicensed(Context context, boolean license) {
		islicense = license;
		SharedPreferences preferences = context.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(VT_SPREF_LICE, islicense);
		// commit writes synchronously, so the flag is on disk before the download thread sends its
		// end message.
		editor.commit();
	}

	static void setDeviceInfo(Context context, String macAddress) {
		deviceinfo = macAddress;
		SharedPreferences preferences = context.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(VT_SPREF_DINFO, deviceinfo);
		editor.commit();
	}

	static void setLicensePath(Context context, String license_path) {
		sf_lpath = license_path;
		SharedPreferences preferences = context.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(VT_SPREF_LPATH, sf_lpath);
		editor.commit();
	}	

	public static void loadVwConfig(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(VT_PREFERENCE, Context.MODE_PRIVATE);
		islicense = preferences.getBoolean(VT_SPREF_LICE, false);
		deviceinfo = preferences.getString(VT_SPREF_DINFO, "");
		sf_lpath = preferences.getString(VT_SPREF_LPATH, "");		
		return;
	}
}
