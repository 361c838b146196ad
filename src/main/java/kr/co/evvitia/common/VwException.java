/*
 * Defines a second checked exception for device and certificate-file failures. Codes -1 to -4 and
 * -6 reuse the texts that VwCertificateException pairs with -101 to -104 and -106, and -5 is a
 * shorter form of the -105 text. Only the int constructor sets errorCode, and it leaves the
 * message null. The other constructors leave errorCode at 0, which matches no constant.
 */
package kr.co.evvitia.common;

public class VwException extends Exception {
	public static final int ERROR_CODE_LICE_1 = -1;
	public static final int ERROR_CODE_LICE_2 = -2;
	public static final int ERROR_CODE_LICE_3 = -3;
	public static final int ERROR_CODE_LICE_4 = -4;
	public static final int ERROR_CODE_LICE_5 = -5;
	public static final int ERROR_CODE_LICE_6 = -6;

	public static final String ERROR_MSG_LICE_1 = "Android context path is NULL.";
	public static final String ERROR_MSG_LICE_2 = "It has no Device's info file.";
	public static final String ERROR_MSG_LICE_3 = "It has no Certificate's file";
	public static final String ERROR_MSG_LICE_4 = "It has no Certificate's contents.";
	public static final String ERROR_MSG_LICE_5 = "WifiService: "
			+ "Current process has android.permission.ACCESS_WIFI_STATE.";
	public static final String ERROR_MSG_LICE_6 = "Wifi' MacAddress is NULL.";

	public static final int ERROR_CODE_COMM_55 = -55;
	/**
	 * Here -56 means a null parameter, whereas VwCertificateException.getErrMessage(-56) returns
	 * its certificate-contents text.
	 */
	public static final int ERROR_CODE_COMM_56 = -56;
	public static final String ERROR_MSG_COMM_55 = "It occurres UNKNOWN EXCEPTION.";
	public static final String ERROR_MSG_COMM_56 = "Parameter is NULL.";

	public int errorCode;

	public VwException(int errorCode) {
		this.errorCode = errorCode;
	}

	public VwException() {

	}

	public VwException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public VwException(String s) {
		super(s);
	}

	public VwException(Throwable throwable) {
		super(throwable);
	}
}
