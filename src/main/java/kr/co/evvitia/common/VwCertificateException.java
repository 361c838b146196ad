/*
 * Defines a checked exception that carries a negative integer error code and a message for
 * certificate and license failures, plus a table of matching code and message constants. The
 * constructor stores both values in public fields and passes nothing to Exception, so getMessage()
 * returns null and the text lives only in errorMessage. getErrMessage maps a code to its message
 * constant, so a caller holding only a code can build an instance as new
 * VwCertificateException(code, getErrMessage(code)).
 */
package kr.co.evvitia.common;

public class VwCertificateException extends Exception {
	/**
	 * Codes are negative, and each of -1 to -4, -55 to -57, -100 to -108 and -300 has a message
	 * constant with the same suffix below.
	 */
	public static final int ERROR_CODE_LICE_M1 = -1;
	public static final int ERROR_CODE_LICE_M2 = -2;
	public static final int ERROR_CODE_LICE_M3 = -3;
	public static final int ERROR_CODE_LICE_M4 = -4;
	public static final int ERROR_CODE_LICE_M55 = -55;
	public static final int ERROR_CODE_LICE_M56 = -56;
	public static final int ERROR_CODE_LICE_M57 = -57;
	public static final int ERROR_CODE_LICE_M100 = -100;
	public static final int ERROR_CODE_LICE_M101 = -101;
	public static final int ERROR_CODE_LICE_M102 = -102;
	public static final int ERROR_CODE_LICE_M103 = -103;
	public static final int ERROR_CODE_LICE_M104 = -104;
	public static final int ERROR_CODE_LICE_M105 = -105;
	public static final int ERROR_CODE_LICE_M106 = -106;
	public static final int ERROR_CODE_LICE_M107 = -107;
	public static final int ERROR_CODE_LICE_M108 = -108;
	public static final int ERROR_CODE_LICE_M300 = -300;

	public static final String ERROR_MSG_LICE_M1 = "amdin_id와 admin_pw가 올바르지 않은 경우에 발생합니다.";
	public static final String ERROR_MSG_LICE_M2 = "Invalid CD-KEY.";
	public static final String ERROR_MSG_LICE_M3 = "CD-KEY : Issued maximum count has been exceeded.";
	public static final String ERROR_MSG_LICE_M4 = "접근 권한이 없는 CD-KEY입니다.";
	public static final String ERROR_MSG_LICE_M55 = "It occurres UNKNOWN EXCEPTION.";
	public static final String ERROR_MSG_LICE_M56 = "It has no Certificate's contents.";
	public static final String ERROR_MSG_LICE_M57 = "Invalid format for License";
	public static final String ERROR_MSG_LICE_M100 = "If the cd-key is requested over than 3times."
			+ " The IP address that has been requesting the cd-key is blocked"
			+ " by the server.";
	public static final String ERROR_MSG_LICE_M101 = "Android context path is NULL.";
	public static final String ERROR_MSG_LICE_M102 = "It has no Device's info file.";
	public static final String ERROR_MSG_LICE_M103 = "It has no Certificate's file";
	/**
	 * This is the same text as ERROR_MSG_LICE_M56, so codes -56 and -104 cannot be told apart by
	 * their message alone.
	 */
	public static final String ERROR_MSG_LICE_M104 = "It has no Certificate's contents.";
	public static final String ERROR_MSG_LICE_M105 = "WifiService: Current process has android.permission.ACCESS_WIFI_STATE. "
			+ ", android.permission.CHANGE_WIFI_STATE";
	public static final String ERROR_MSG_LICE_M106 = "Wifi' MacAddress is NULL.";
	public static final String ERROR_MSG_LICE_M107 = "INTERNET: "
			+ "Current process has android.permission."
			+ "INTERNET. or Is not connected to the Internet. ";
	public static final String ERROR_MSG_LICE_M108 = "File: Current process has android.permission.WRITE_EXTERNAL_STORAGE.";
	public static final String ERROR_MSG_LICE_M300 = "HostID is incorrect.";

	/**
	 * -155 has no case of its own in getErrMessage and reaches the default, which returns the same
	 * unknown-exception text anyway.
	 */
	public static final int ERROR_CODE_COMM_155 = -155;
	public static final int ERROR_CODE_COMM_156 = -156;
	public static final String ERROR_MSG_COMM_155 = "It occurres UNKNOWN EXCEPTION.";
	public static final String ERROR_MSG_COMM_156 = "Parameter is NULL.";
	private static final long serialVersionUID = 1L;

	/**
	 * Public and non-final, so code can read or overwrite it after construction, and it is never
	 * checked against the constants above.
	 */
	public int errorCode;
	public String errorMessage;

	public VwCertificateException(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Switches from code to text: for example, -3 returns ERROR_MSG_LICE_M3 and -156 returns
	 * ERROR_MSG_COMM_156. Any code without a case, such as 0, -5 or -155, falls to the default and
	 * gets the unknown-exception text, so the result is never null.
	 */
	public static String getErrMessage(int errno) {
		String err_msg;
		switch (errno) {
		case ERROR_CODE_LICE_M1:
			err_msg = ERROR_MSG_LICE_M1;
			break;
		case ERROR_CODE_LICE_M2:
			err_msg = ERROR_MSG_LICE_M2;
			break;
		case ERROR_CODE_LICE_M3:
			err_msg = ERROR_MSG_LICE_M3;
			break;
		case ERROR_CODE_LICE_M4:
			err_msg = ERROR_MSG_LICE_M4;
			break;
		case ERROR_CODE_LICE_M55:
			err_msg = ERROR_MSG_LICE_M55;
			break;
		case ERROR_CODE_LICE_M56:
			err_msg = ERROR_MSG_LICE_M56;
			break;
		case ERROR_CODE_LICE_M57:
			err_msg = ERROR_MSG_LICE_M57;
			break;
		case ERROR_CODE_LICE_M100:
			err_msg = ERROR_MSG_LICE_M100;
			break;
		case ERROR_CODE_LICE_M101:
			err_msg = ERROR_MSG_LICE_M101;
			break;
		case ERROR_CODE_LICE_M102:
			err_msg = ERROR_MSG_LICE_M102;
			break;
		case ERROR_CODE_LICE_M103:
			err_msg = ERROR_MSG_LICE_M103;
			break;
		case ERROR_CODE_LICE_M104:
			err_msg = ERROR_MSG_LICE_M104;
			break;
		case ERROR_CODE_LICE_M105:
			err_msg = ERROR_MSG_LICE_M105;
			break;
		case ERROR_CODE_LICE_M106:
			err_msg = ERROR_MSG_LICE_M106;
			break;
		case ERROR_CODE_LICE_M107:
			err_msg = ERROR_MSG_LICE_M107;
			break;
		case ERROR_CODE_LICE_M108:
			err_msg = ERROR_MSG_LICE_M108;
			break;
		case ERROR_CODE_LICE_M300:
			err_msg = ERROR_MSG_LICE_M300;
			break;
		case ERROR_CODE_COMM_156:
			err_msg = ERROR_MSG_COMM_156;
			break;
		default:
			err_msg = ERROR_MSG_COMM_155;
			break;
		}

		return err_msg;
	}
}
