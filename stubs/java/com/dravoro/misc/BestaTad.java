// Stand-in for com.dravoro.misc.BestaTad, a class of the Besta handhelds' firmware (not in the repo,
// no package serves it): the device's sales territory ("TAD city number") and its serial number.
// A phone has no TAD: the territory follows the country of the default locale.
package com.dravoro.misc;

import android.os.Build;

import java.util.Locale;

public class BestaTad {

	/**
	 * 0 China, 1 Taiwan, 2 Hong Kong, 3 Singapore, 4 Malaysia, 5 Los Angeles (US), 7 Canada,
	 * 8 Australia, 9 Korea, 0xd Jordan, 0xe Thailand, 0xb any other (custom).
	 */
	public static int getCityNo() {
		String country = Locale.getDefault().getCountry();
		switch (country) {
		case "CN":
			return 0;
		case "TW":
			return 1;
		case "HK":
			return 2;
		case "SG":
			return 3;
		case "MY":
			return 4;
		case "US":
			return 5;
		case "CA":
			return 7;
		case "AU":
			return 8;
		case "KR":
			return 9;
		case "JO":
			return 0xd;
		case "TH":
			return 0xe;
		default:
			return 0xb;
		}
	}

	public static String getSN() {
		return Build.SERIAL;
	}
}
