package com.dravoro.app.dreye.chinatel;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Reads the IMSI and IMEI of the phone's SIM slots (two at most) for the Hami pass sign-in on Wi-Fi.
 * Needs READ_PHONE_STATE; without it, or without a SIM, the slots stay empty.
 */
public class ImsiUtil {
	private Context mContext;

	public ImsiUtil(Context context) {
		mContext = context;
	}

	public SimInfo getIMSInfo() {
		SimInfo info = new SimInfo();
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return info;
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // one TelephonyManager per active SIM
				List<SubscriptionInfo> subs = SubscriptionManager.from(mContext).getActiveSubscriptionInfoList();
				if (subs != null) {
					for (SubscriptionInfo sub : subs) {
						String imsi = tm.createForSubscriptionId(sub.getSubscriptionId()).getSubscriberId();
						String imei = getImei(tm, sub.getSimSlotIndex());
						if (sub.getSimSlotIndex() == 0) {
							info.imsi_1 = imsi == null ? "" : imsi;
							info.imei_1 = imei;
						} else if (sub.getSimSlotIndex() == 1) {
							info.imsi_2 = imsi == null ? "" : imsi;
							info.imei_2 = imei;
						}
					}
				}
			}
			if (info.imsi_1.isEmpty() && info.imsi_2.isEmpty()) { // single SIM
				String imsi = tm.getSubscriberId();
				info.imsi_1 = imsi == null ? "" : imsi;
				info.imei_1 = getImei(tm, 0);
			}
		} catch (SecurityException e) {
		}
		return info;
	}

	private static String getImei(TelephonyManager tm, int slot) {
		try {
			String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}
}
