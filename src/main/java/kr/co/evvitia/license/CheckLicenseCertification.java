/*
 * Downloads a license certificate for this device and keeps it in a file named verification.txt
 * under a given directory, and reads that file back as bytes. startCertificationCheck loads the
 * saved settings from VTLicenseConfig. Only when no license is recorded does it start a background
 * thread. That thread records the Wi-Fi MAC address, fetches the certificate using the CD key and
 * that address, writes the file, and marks the device as licensed. The thread reports to the
 * handler with message 102 at start, 101 with error text on failure, and 103 at the end.
 * registerDevice and saveCertificate share the MAC address through a static field, so registration
 * must run first.
 */
package kr.co.evvitia.license;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.evvitia.cert.VwCertificate;
import kr.co.evvitia.common.VwCertificateException;

public class CheckLicenseCertification {
	private static final String VW_TAG = "CheckLicenseCertification";

	/**
	 * Set by registerDevice and read by saveCertificate within the same thread run.
	 */
	private static String wifiMacAddress = "";

	public static void startCertificationCheck(Handler handler, Context context, String cdKey, String db_path)
			throws VwCertificateException {

		// Must run before getLicensed, because the licensed flag is only filled in memory by this
		// load.
		VTLicenseConfig.loadVwConfig(context);

		if (!VTLicenseConfig.getLicensed()) {
			Log.i(CheckLicenseCertification.VW_TAG, "License Downloading....");
			(new CertTherad(handler, context, cdKey, db_path)).start();
		}

		// Logged as soon as the thread is started, before the download ends, so callers must wait
		// for handler message 103.
		Log.i(CheckLicenseCertification.VW_TAG, "License Check complete.");
	}

	/**
	 * Throws code -103 if the certificate file does not exist yet and -104 if it is empty.
	 */
	public static byte[] getCertLicense(String db_path) throws VwCertificateException {
		return getCertificate(db_path);
	}

	private static void registerDevice(Context context) throws VwCertificateException {
		if (context == null)
			throw new VwCertificateException(-156, "Parameter is NULL.");

		String macAddress;
		try {
			WifiManager wfManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// When Wi-Fi is off, it is switched on just long enough to read the MAC address and
			// then switched off again.
			if (!wfManager.isWifiEnabled()) {
				Log.d("DeviceInfo", "----------------------- : !wfManager.isWifiEnabled()");
				wfManager.setWifiEnabled(true);
				macAddress = wfManager.getConnectionInfo().getMacAddress();
				wfManager.setWifiEnabled(false);
			} else {
				macAddress = wfManager.getConnectionInfo().getMacAddress();
			}
		} catch (SecurityException se) {
			se.printStackTrace();
			throw new VwCertificateException(-105,
					"WifiService: Current process has android.permission.ACCESS_WIFI_STATE. , android.permission.CHANGE_WIFI_STATE"
							+ "(" + se.getMessage() + ")");
		}
		// Reached only when reading the address threw nothing, and setDeviceInfo also persists the
		// value.
		wifiMacAddress = macAddress;
		VTLicenseConfig.setDeviceInfo(context, wifiMacAddress);
	}

	private static void saveCertificate(Context context, String cdKey, String db_path) throws VwCertificateException {
		if (context == null || cdKey == null || db_path == null || db_path.length() == 0)
			throw new VwCertificateException(-156, "Parameter is NULL.");

		try {
			// Relies on registerDevice having stored wifiMacAddress first.
			String cert = VwCertificate.getLicense(cdKey, wifiMacAddress);
			Log.d("DeviceInfo", "Evvitia License Download(" + (cert == null ? 0 : cert.getBytes().length) + ") : ["
					+ (cert == null ? "Fail" : "Success") + "]");

			if (cert == null || cert.length() == 0)
				throw new VwCertificateException(-104, "It has no Certificate's contents.");

			// Builds the same path as getCertificate, so a directory "/data/app" becomes
			// "/data/app/verification.txt" in both places, and the two must stay in step.
			if (!db_path.endsWith(File.separator))
				db_path += File.separator;
			db_path += "verification.txt";
			Log.d("DeviceInfo", "License Path : " + db_path);
			// The path is stored before the write, so a failed write leaves the path saved but the
			// licensed flag unset.
			VTLicenseConfig.setLicensePath(context, db_path);

			File certFile = new File(db_path);
			FileOutputStream fos = new FileOutputStream(certFile);
			fos.write(cert.getBytes());
			fos.close();

			Log.i("DeviceInfo", "saveCertificate!");
			// Set only after the file is written and closed, so later calls to
			// startCertificationCheck skip the download.
			VTLicenseConfig.setLicensed(context, true);
		} catch (IOException ie) {
			throw new VwCertificateException(-108,
					"File: Current process has android.permission.WRITE_EXTERNAL_STORAGE." + "("
							+ ie.getMessage() + ")");
		} catch (VwCertificateException vce) {
			// Catching this type here keeps codes such as -104 from being turned into -155 by the
			// generic catch below.
			throw new VwCertificateException(vce.errorCode, vce.errorMessage);
		} catch (Exception e) {
			e.printStackTrace();
			throw new VwCertificateException(-155, "It occurres UNKNOWN EXCEPTION." + "(" + e.getMessage() + ")");
		}
	}

	private static byte[] getCertificate(String db_path) throws VwCertificateException {
		if (db_path == null || db_path.length() == 0)
			throw new VwCertificateException(-156, "Parameter is NULL.");

		try {
			if (!db_path.endsWith(File.separator))
				db_path += File.separator;
			db_path += "verification.txt";
			Log.d("DeviceInfo", "License Path : " + db_path);
			File certFile = new File(db_path);
			FileInputStream cert = new FileInputStream(certFile);

			// available() is taken as the file size, and the buffer sized from it is filled with a
			// single read.
			int fsize = cert.available();
			byte[] buffer = new byte[fsize];

			if (fsize == 0)
				throw new VwCertificateException(-104, "It has no Certificate's contents.");

			cert.read(buffer);
			cert.close();

			return buffer;
		} catch (FileNotFoundException fs) {
			throw new VwCertificateException(-103, "It has no Certificate's file" + "(" + fs.getMessage() + ")");
		} catch (VwCertificateException vce) {
			throw new VwCertificateException(vce.errorCode, vce.errorMessage);
		} catch (Exception e) {
			e.printStackTrace();
			throw new VwCertificateException(-155, "It occurres UNKNOWN EXCEPTION." + "(" + e.getMessage() + ")");
		}
	}

	/**
	 * Runs registration and download off the caller's thread and reports progress through the
	 * handler given at construction.
	 */
	static class CertTherad extends Thread {

		private Context _context;
		private String _cdkey;
		private String _db_path;
		private Handler _handler;

		public CertTherad(Handler handler, Context context, String cdKey, String db_path) {
			_context = context;
			_cdkey = cdKey;
			_db_path = db_path;
			_handler = handler;
		}

		@Override
		public void run() {
			_handler.sendMessage(_handler.obtainMessage(102));
			try {
				registerDevice(_context);
				saveCertificate(_context, _cdkey, _db_path);
			} catch (VwCertificateException vce) {
				_handler.sendMessage(_handler.obtainMessage(101, vce.errorMessage));
			} finally {
				// Sent in finally, so 103 arrives after either success or a reported 101 error and
				// can serve as the end signal.
				_handler.sendMessage(_handler.obtainMessage(103));
			}
		}
	};
}
