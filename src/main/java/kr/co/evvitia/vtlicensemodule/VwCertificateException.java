/*
 * Defines the checked exception of the license module, which carries a numeric error code and a
 * message in public fields, together with paired code and message constants. getErrMessage maps a
 * code to its message. VwCertificateBySoap uses it to turn codes returned by the license server
 * into text, and also raises some of these codes itself.
 */
package kr.co.evvitia.vtlicensemodule;

public class VwCertificateException extends Exception {
    private static final long serialVersionUID = 1L;

    // error code -- License
    public static final int ERROR_CODE_LICE_M1        = -1;
    /**
     * License error codes are negative, and each has a message constant below with the same
     * suffix; getErrMessage pairs them by that suffix.
     */
    public static final int ERROR_CODE_LICE_M2        = -2;
    public static final int ERROR_CODE_LICE_M3        = -3;
    public static final int ERROR_CODE_LICE_M4        = -4;
    public static final int ERROR_CODE_LICE_M55       = -55;
    /**
     * VwCertificateBySoap also raises -56 and -57 directly when the parsed contents or the code
     * prefix of a reply is null.
     */
    public static final int ERROR_CODE_LICE_M56       = -56;
    public static final int ERROR_CODE_LICE_M57       = -57;
    public static final int ERROR_CODE_LICE_M100      = -100;
    public static final int ERROR_CODE_LICE_M101      = -101;
    public static final int ERROR_CODE_LICE_M102      = -102;
    public static final int ERROR_CODE_LICE_M103      = -103;
    public static final int ERROR_CODE_LICE_M104      = -104;
    public static final int ERROR_CODE_LICE_M105      = -105;
    public static final int ERROR_CODE_LICE_M106      = -106;
    /**
     * -107 is also the code VwCertificateBySoap uses when the license host name cannot be
     * resolved.
     */
    public static final int ERROR_CODE_LICE_M107      = -107;
    public static final int ERROR_CODE_LICE_M108      = -108;
    public static final int ERROR_CODE_LICE_M300      = -300;

    // error message -- License
    public static final String ERROR_MSG_LICE_M1      = "admin_id and admin_pw are not correct.";
    /**
     * Messages are plain English strings returned as they are, with no localization or inserted
     * values.
     */
    public static final String ERROR_MSG_LICE_M2      = "Invalid CD-KEY.";
    public static final String ERROR_MSG_LICE_M3      = "CD-KEY : Issued maximum count has been exceeded.";
    public static final String ERROR_MSG_LICE_M4      = "CD-KEY with no access rights.";
    public static final String ERROR_MSG_LICE_M55     = "It occurres UNKNOWN EXCEPTION.";
    public static final String ERROR_MSG_LICE_M56     = "It has no Certificate's contents.";
    public static final String ERROR_MSG_LICE_M57     = "Invalid format for License";
    public static final String ERROR_MSG_LICE_M100    = "If the cd-key is requested over than 3times. The IP address that has been requesting the cd-key is blocked by the server.";
    public static final String ERROR_MSG_LICE_M101    = "Android context path is NULL.";
    public static final String ERROR_MSG_LICE_M102    = "It has no Device's info file.";
    public static final String ERROR_MSG_LICE_M103    = "It has no Certificate's file";
    public static final String ERROR_MSG_LICE_M104    = "It has no Certificate's contents.";
    public static final String ERROR_MSG_LICE_M105    = "WifiService: Current process has android.permission.ACCESS_WIFI_STATE. , android.permission.CHANGE_WIFI_STATE";
    public static final String ERROR_MSG_LICE_M106    = "Wifi' MacAddress is NULL.";
    public static final String ERROR_MSG_LICE_M107    = "INTERNET: Current process has android.permission.INTERNET. or Is not connected to the Internet. ";
    public static final String ERROR_MSG_LICE_M108    = "File: Current process has android.permission.WRITE_EXTERNAL_STORAGE.";
    public static final String ERROR_MSG_LICE_M300    = "HostID is incorrect.";

    // error code, message -- common
    public static final int ERROR_CODE_COMM_155     = -155;
    /**
     * -155 is the catch-all code. VwCertificateBySoap uses it for unexpected exceptions and
     * unparsable replies, passing the raw text or the exception's message instead of this
     * constant.
     */
    public static final int ERROR_CODE_COMM_156     = -156;
    public static final String ERROR_MSG_COMM_155   = "It occurres UNKNOWN EXCEPTION.";
    public static final String ERROR_MSG_COMM_156   = "Parameter is NULL.";

    //-------------------------------------------------------------------------------------------------------------------------------------------
    // common members
    public int        errorCode;       // error code
    /**
     * Both fields are public and non-final, so callers read the code and message directly; nothing
     * in this class changes them after construction.
     */
    public String   errorMessage;    // error message

    //-------------------------------------------------------------------------------------------------------------------------------------------
    // common functions
    public VwCertificateException(int errorCode,  String errorMessage) {
        // The superclass is built without a message, so getMessage() returns null and the text is
        // held only in errorMessage.
        this.errorCode     = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Returns a message for every int and never null: -3 gives the CD-KEY maximum-count message,
     * and any code without a case gives the default.
     */
    public static String getErrMessage(int errorCode) {
        switch (errorCode) {
        // common error
            case VwCertificateException.ERROR_CODE_COMM_156:
                // -156 is the only common code with a case of its own.
                return VwCertificateException.ERROR_MSG_COMM_156;

                // license error
            case VwCertificateException.ERROR_CODE_LICE_M108:
                return VwCertificateException.ERROR_MSG_LICE_M108;
            case VwCertificateException.ERROR_CODE_LICE_M107:
                return VwCertificateException.ERROR_MSG_LICE_M107;
            case VwCertificateException.ERROR_CODE_LICE_M106:
                return VwCertificateException.ERROR_MSG_LICE_M106;
            case VwCertificateException.ERROR_CODE_LICE_M105:
                return VwCertificateException.ERROR_MSG_LICE_M105;
            case VwCertificateException.ERROR_CODE_LICE_M104:
                return VwCertificateException.ERROR_MSG_LICE_M104;
            case VwCertificateException.ERROR_CODE_LICE_M103:
                return VwCertificateException.ERROR_MSG_LICE_M103;
            case VwCertificateException.ERROR_CODE_LICE_M102:
                return VwCertificateException.ERROR_MSG_LICE_M102;
            case VwCertificateException.ERROR_CODE_LICE_M101:
                return VwCertificateException.ERROR_MSG_LICE_M101;
            case VwCertificateException.ERROR_CODE_LICE_M57:
                return VwCertificateException.ERROR_MSG_LICE_M57;
            case VwCertificateException.ERROR_CODE_LICE_M56:
                return VwCertificateException.ERROR_MSG_LICE_M56;
            case VwCertificateException.ERROR_CODE_LICE_M4:
                return VwCertificateException.ERROR_MSG_LICE_M4;
            case VwCertificateException.ERROR_CODE_LICE_M3:
                return VwCertificateException.ERROR_MSG_LICE_M3;
            case VwCertificateException.ERROR_CODE_LICE_M2:
                return VwCertificateException.ERROR_MSG_LICE_M2;

            case VwCertificateException.ERROR_CODE_LICE_M1:
                return VwCertificateException.ERROR_MSG_LICE_M1;
            case VwCertificateException.ERROR_CODE_LICE_M100:
                return VwCertificateException.ERROR_MSG_LICE_M100;

            case VwCertificateException.ERROR_CODE_LICE_M300:
                return VwCertificateException.ERROR_MSG_LICE_M300;

            // Codes without a case end here, including -55, -155 and any positive value; the -55
            // constant has the same wording, so its text comes out unchanged.
            default:
                return VwCertificateException.ERROR_MSG_COMM_155;
        }
    }
}
