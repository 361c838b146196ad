package kr.co.evvitia.cert;

import kr.co.evvitia.common.VwCertificateException;
import kr.co.evvitia.vtlicensemodule.VwCertificateBySoap;

/**
 * Licence certificate download of the old API (CheckLicenseCertification).
 * The SOAP exchange with the licence server is the licence module's VwCertificateBySoap;
 * its errors are handed on as the old API's VwCertificateException.
 */
public class VwCertificate {
	public static String getLicense(String cdKey, String hostID) throws VwCertificateException {
		try {
			return VwCertificateBySoap.getLicense(cdKey, hostID);
		} catch (kr.co.evvitia.vtlicensemodule.VwCertificateException e) {
			throw new VwCertificateException(e.errorCode, e.errorMessage);
		}
	}
}
