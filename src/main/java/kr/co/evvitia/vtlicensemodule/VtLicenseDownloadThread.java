/*
 * Runs the license download on a background thread: it reads the device's Wi-Fi MAC address, asks
 * VwCertificateBySoap for a license using that address and the CD key, writes the result to
 * verification.txt under licensePath, then reads the file back to choose the listener callback.
 * registerDevice must run before saveCertificate, because saveCertificate sends the MAC that
 * registerDevice stores in wifiMacAddress. A VwCertificateException from either step ends in
 * onError, while getCertificate's outcome picks onSuccess or onFailure. Progress is also recorded
 * in the shared VtLicenseSetting: device info, license path and the licensed flag.
 */
package kr.co.evvitia.vtlicensemodule;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class VtLicenseDownloadThread extends Thread
{
    private static final String TAG = "VtLicenseDownloadThread";

    private LicenseDownloadListener listener;
    private Context mContext;
    private VtLicenseSetting licenseSetting;
    private String CDKEY;
    /**
     * Directory that receives verification.txt; a trailing separator is added when missing, so
     * "/data/lic" and "/data/lic/" resolve to the same file.
     */
    private String licensePath;
    private String wifiMacAddress;
    /**
     * Set only when registerDevice or saveCertificate throws, so the finally block does not read
     * back a file that was never written.
     */
    private boolean isError;

    /**
     * Only stores its arguments; Wi-Fi, network and file work all happen in run() once the thread
     * is started.
     */
    public VtLicenseDownloadThread(Context context, VtLicenseSetting licenseSetting, String CDKEY, String licensePath, LicenseDownloadListener listener)
    {
        this.listener = listener;
        mContext = context;
        this.licenseSetting = licenseSetting;
        this.CDKEY = CDKEY;
        this.licensePath = licensePath;
        isError = false;
    }

    /**
     * Callbacks fire on whichever thread executes run(), which is this worker thread after
     * start().
     */
    public void run()
    {
        try
        {
            registerDevice();
            saveCertificate();
        }
        catch(VwCertificateException exception)
        {
            // Registration or download problems go to onError; onFailure is used only for the
            // read-back check below.
            listener.onError(exception.errorMessage);
            isError = true;
        }
        finally
        {
            // The saved file is read again, so success means the license really reached disk.
            if(!isError)
            {
                try
                {
                    byte[] licenseByte = getCertificate();
                    if(licenseByte == null)
                    {
                        listener.onFailure("License File is Empty!!");
                    }
                    else
                    {
                        listener.onSuccess();
                    }
                }
                catch(VwCertificateException exception)
                {
                    Log.d(TAG, "GetLicense Content Error - [" + exception.errorCode + "] " + exception.errorMessage);
                    listener.onFailure(exception.errorMessage);
                }
            }
        }
    }

    /**
     * Fixed placeholder compared against WifiInfo.getMacAddress(); a match means the real address
     * has to be found another way.
     */
    private static final String marshmallowMacAddress = "02:00:00:00:00:00";
    /**
     * sysfs file holding the wlan0 address, read only when no wlan0 interface is listed.
     */
    private static final String fileAddressMac = "/sys/class/net/wlan0/address";
    /**
     * Resolves the Wi-Fi MAC and records it both in wifiMacAddress and in licenseSetting; a null
     * context fails with code -156 before any Wi-Fi access.
     */
    private void registerDevice() throws VwCertificateException
    {
        if(mContext == null) {
            throw new VwCertificateException(-156, "Parameter is NULL.");
        }

        String strWifiMacAddress = "";
        try {
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            boolean isEnable = wifiManager.isWifiEnabled();
            Log.d(TAG, "registerDevice() : WifiManager.isWifiEnabled : " + isEnable);
            // With Wi-Fi off, it is switched on just long enough to read the address, then
            // switched back off to match the state seen before.
            if(!isEnable) {
                wifiManager.setWifiEnabled(true);
                strWifiMacAddress = getAddresseMAC(wifiManager);
                wifiManager.setWifiEnabled(false);
            }
            else {
                strWifiMacAddress = getAddresseMAC(wifiManager);
            }

            Log.d(TAG, "strWifiMacAddress : " + strWifiMacAddress);
        } catch (SecurityException se) {
            se.printStackTrace();
            // Missing Wi-Fi permissions surface as code -105, carrying the platform message.
            throw new VwCertificateException(-105,
                    "WifiService: Current process has android.permission.ACCESS_WIFI_STATE. , android.permission.CHANGE_WIFI_STATE(" + se.getMessage() + ")");
        }

        wifiMacAddress = strWifiMacAddress;
        licenseSetting.setDeviceInfo(strWifiMacAddress);
    }

    /**
     * Lookup chain when the placeholder comes back: wlan0 interface, then the sysfs file if wlan0
     * gave null, then eth0 only if the file read threw, and finally the placeholder itself.
     */
    protected static String getAddresseMAC(WifiManager wifiMan)
    {
        WifiInfo wifiInf = wifiMan.getConnectionInfo();

        if(wifiInf.getMacAddress().equals(marshmallowMacAddress))
        {
            try {
                String result = getAddressMacByInterface();

                // Null means no wlan0 was listed or listing failed; an empty string (wlan0 without
                // a hardware address) is returned as it is.
                if (result != null)
                    return result;
                else {
                    return getAddressMacByFile(wifiMan);
                }

            } catch (IOException e) {

                Log.e("MobileAccess", "[IOException] Erreur lecture propriete Adresse MAC");
                e.printStackTrace();
            } catch (Exception e) {

                Log.e("MobileAcces", "[Exception] Erreur lecture propriete Adresse MAC ");
                e.printStackTrace();
            }

            // Reached only after the file read threw; a null or empty eth0 result falls through to
            // the placeholder.
            String tmp = getAddressMacByInterfaceSimulator();
            if(tmp != null && tmp.length() > 0) {
                Log.e("MobileAcces", "tmp -------------> " + tmp);
                return tmp;
            }

            return marshmallowMacAddress;
        }
        else
            return wifiInf.getMacAddress();
    }

    /**
     * Same lookup and formatting as getAddressMacByInterface but for eth0: null when eth0 is not
     * listed or listing throws, an empty string when eth0 has no hardware address.
     */
    private static String getAddressMacByInterfaceSimulator() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("eth0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception ex) {
            Log.e("MobileAcces", "[getAddressMacByInterface]Erreur lecture propriete Adresse MAC ");
            ex.printStackTrace();
        }
        return null;
    }

    private static String getAddressMacByInterface(){
        try{
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus a colon, negative bytes
                        // printing as unsigned (-1 gives FF); bytes {0x00, 0x1A, 0xFF} build
                        // "00:1A:FF:", and the trailing colon is then removed.
                        res1.append(String.format("%02X:",b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        }catch (Exception ex) {
            Log.e("MobileAcces", "[getAddressMacByInterface]Erreur lecture propriete Adresse MAC ");
            ex.printStackTrace();
        }
        return null;

    }


    /**
     * Reads the sysfs file byte by byte into a string that is returned as read, with no trimming,
     * so any trailing newline stays.
     */
    private static String getAddressMacByFile(WifiManager wifiMan) throws Exception {

        String ret;
        // State is captured before enabling so it can be restored afterwards; only
        // WIFI_STATE_ENABLED counts as on, so a radio caught mid-transition is switched off.
        int wifiState = wifiMan.getWifiState();

        wifiMan.setWifiEnabled(true);
        File fl = new File(fileAddressMac);
        FileInputStream fin = new FileInputStream(fl);

        StringBuilder builder = new StringBuilder();
        int ch;
        while((ch = fin.read()) != -1){
            builder.append((char)ch);
        }

        ret = builder.toString();
        fin.close();

        boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
        wifiMan.setWifiEnabled(enabled);
        return ret;
    }

    /**
     * Downloads the license and writes it; a null context, null CD key, or null or empty path
     * fails with -156 before any network call.
     */
    private void saveCertificate() throws VwCertificateException 
    {
        // license key가 없으므로 파라미터를 실행 할 수 없습니다.
        if(mContext == null || CDKEY == null || licensePath == null || licensePath.length() == 0)
        {
            throw new VwCertificateException(-156, "Parameter is NULL.");
        }
        
        try
        {
            // Called with the CD key and the MAC stored by registerDevice; the returned string is
            // what gets written to disk.
            String licenseValue = VwCertificateBySoap.getLicense(CDKEY, wifiMacAddress);
            Log.d(TAG, "saveCertificate() : Evvitia License Download : " + ((licenseValue == null) ? 0 : licenseValue.getBytes().length));

            // certificasion 값이 존재해야만 작성이 가능합니다.
            if(licenseValue == null || licenseValue.length() == 0)
            {
                throw new VwCertificateException(-104, "It has no Certificate's contents.");
            }

            // Path example: "/sdcard/vt" becomes "/sdcard/vt/", so the file lands at
            // "/sdcard/vt/verification.txt".
            String strFilePath = licensePath;
            if(!strFilePath.endsWith(File.separator))
            {
                strFilePath += File.separator;
            }

            // file이 존재하지 않을 경우 생성
            File fileDirectory = null;
            fileDirectory = new File(strFilePath);
            if(!fileDirectory.exists())
            {
                Log.d(TAG, "saveCertificate() : No such file or directory!! created directory! : " + strFilePath);
                // Missing parent directories are created too; if creation fails, opening the
                // output stream below throws and is reported as -108.
                fileDirectory.mkdirs();
            }

            // 저장할 fileName을 만듭니다.
            String strVerificationFilePath = strFilePath + "verification.txt";
            Log.d(TAG, "saveCertificate() : License Path : " + strVerificationFilePath);

            // The path is recorded before the write, so it is set even if writing fails; the
            // licensed flag is set only after the stream closes.
            licenseSetting.setLicensePath(strVerificationFilePath);

            File file = null;
            file = new File(strVerificationFilePath);

            // An existing verification.txt is overwritten, not appended; the bytes use the
            // platform default charset.
            FileOutputStream output = new FileOutputStream(file);
            output.write(licenseValue.getBytes());
            output.close();

            Log.d(TAG, "saveCertificate() : License Download Success!!");
            licenseSetting.setLicensed(true);
        }
        catch(IOException ioError)
        {
            ioError.printStackTrace();
            throw new VwCertificateException(-108,
                    "File: Current process has android.permission.WRITE_EXTERNAL_STORAGE.(" + ioError.getMessage() + ")");
        }
        catch(VwCertificateException tcError)
        {
            // Rethrows the -104 raised above with the same code and message, so it is not folded
            // into the generic -155 below.
            Log.e("saveCertificate", "ErrorCode : " + tcError.errorCode);
            Log.e("saveCertificate", "ErrorMessage : " + tcError.errorMessage);
            throw new VwCertificateException(tcError.errorCode, tcError.errorMessage);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            throw new VwCertificateException(-155, "It occurres UNKNOWN EXCEPTION.(" + exception.getMessage() + ")");
        }
    }

    /**
     * Reads verification.txt back in full, sizing the array from available() right after opening;
     * an empty file raises -104.
     */
    private byte[] getCertificate() throws VwCertificateException 
    {
        byte[] arLicenseValue = null;
        
        // license path가 없으므로 파라미터를 실행 할 수 없습니다.
        if(licensePath == null || licensePath.length() == 0) 
        {
            throw new VwCertificateException(-156, "Parameter is NULL.");
        }

        try 
        {
            String strLicenseFilePath = licensePath;
            if(!strLicenseFilePath.endsWith(File.separator)) 
            {
                strLicenseFilePath += File.separator;
            }
            
            strLicenseFilePath += "verification.txt";
            Log.d(TAG, "getCertificate() : License Path : " + strLicenseFilePath);

            File file = null;
            file = new File(strLicenseFilePath);

            FileInputStream in =  new FileInputStream(file);
            int size = in.available();

            arLicenseValue = new byte[size];

            if(size == 0)
            {
                throw new VwCertificateException(-104, "It has no Certificate's contents.");
            }
            
            in.read(arLicenseValue);
            in.close();
        }
        catch(FileNotFoundException fileNotFound)
        {
            // A missing file maps to -103 with the platform message appended; other failures fall
            // to -155.
            throw new VwCertificateException(-103, "It has no Certificate's file(" + fileNotFound.getMessage() + ")" );
        } 
        catch(Exception exception)
        {
            exception.printStackTrace();
            throw new VwCertificateException(-155, "It occurres UNKNOWN EXCEPTION.(" + exception.getMessage() + ")");
        }
        
        return arLicenseValue;
    }
}
