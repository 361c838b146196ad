/*
 * Static helpers that build ksoap2 request objects, start the SOAP task classes of this package on
 * them, and convert strings for requests and responses. Each getSoap* entry point checks the
 * request first: a null request never starts a task and instead calls the listener's
 * complete(null) at once, on the caller's thread. getLoginSoapObject returns null when credentials
 * are missing, so passing its result straight to getSoapResponse makes that case end in
 * complete(null). The rest covers UTF-8 and URL encoding, an upper-case SHA-256 hex digest, and
 * XML parsing that returns null instead of throwing.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;

import com.dravoro.app.dreye.method.PublicMethodPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

@SuppressWarnings("deprecation")
public class SoapContext {

    /**
     * Both namespace constants hold the same value; getLoginSoapObject uses a local literal equal
     * to them rather than these fields.
     */
    public static final String NOTE_NAMESPACE = "urn:DRWS_MOBILE_NEW";
    public static final String NAMESPACE = "urn:DRWS_MOBILE_NEW";

    /**
     * Package-private endpoint addresses, visible only within this package; both hold the same
     * address.
     */
    static final String NOTE_URL = "https://api.dictservice.example/ews/API/nusoap/intf_x_mobile.php";
    static final String URL = "https://api.dictservice.example/ews/API/nusoap/intf_x_mobile.php";

    @SuppressWarnings("unchecked")
    public static void getSoapResponse(Context context, SoapObject obj, CloudManagement.TaskType type, SOAPTask.OnCompleteListener<?> listener){
        if(obj != null){
            // A new task is created per call; the wildcard listener is cast unchecked to Object,
            // so the listener's declared type must match what this task type delivers.
            SOAPTask<Object> dic = new SOAPTask<Object>(context, type);
            dic.setOnCompleteListener((SOAPTask.OnCompleteListener<Object>) listener);
            dic.doSOAPConnect(obj);
        } else {
            // The listener must be non-null here, or this line throws instead of reporting the
            // missing request.
            listener.complete(null);
        }
    }

    @SuppressWarnings("unchecked")
    public static void getSoapResponse(Context context, SoapObject obj, CloudManagement.TaskType type, SOAPTask.OnCompleteListener<?> listener,String Url){
        if(obj != null){
            // Same as the method above, except the task is given an explicit endpoint address.
            SOAPTask<Object> dic = new SOAPTask<Object>(context, type,Url);
            dic.setOnCompleteListener((SOAPTask.OnCompleteListener<Object>) listener);
            dic.doSOAPConnect(obj);
        } else {
            listener.complete(null);
        }
    }

    public static void getSoapResponseForGetDel(Context context, SoapObject obj, SOAPDownloadDeleteTaskArray.OnSyncCompleteListener listener){
        if(obj != null){
            SOAPDownloadDeleteTaskArray dic = new SOAPDownloadDeleteTaskArray(context);
            dic.setOnSyncCompleteListener(listener);
            dic.execute(new SoapObject[]{obj});
        } else {
            listener.complete(null);
        }
    }

    public static void getSoapResponseForUpload(SoapObject[] obj, SOAPUpdateTaskArray.OnSyncCompleteListener listener){
        if(obj != null){
            SOAPUpdateTaskArray dic = new SOAPUpdateTaskArray();
            dic.setOnSyncCompleteListener(listener);
            dic.execute(obj);
        } else {
            listener.complete(null);
        }
    }

    public static void getSoapArrResponse(SoapObject obj, final SOAPDownloadTaskArray.OnSyncCompleteListener listener, Context context){
        if (obj != null) {
            // The two boolean flags are true, true here, true, false in getSoapArrResponse2 and
            // false, false in the overload below; only this variant takes the listener with
            // database in its name.
            SOAPDownloadTaskArray dic = new SOAPDownloadTaskArray(true, true, context);
            dic.setOnSyncCompleteListener(listener);
            dic.execute(new SoapObject[]{obj});
        } else {
            listener.complete(null);
        }
    }

    public static void getSoapArrResponse2(SoapObject obj, final SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase listener, Context context){
        if (obj != null) {
            SOAPDownloadTaskArray dic = new SOAPDownloadTaskArray(true, false, context);
            dic.setOnSyncCompleteListenerWithOutDatabase(listener);
            dic.execute(new SoapObject[]{obj});
        } else {
            listener.complete(null);
        }
    }

    public static void getSoapArrResponse(SoapObject obj
            , final SOAPDownloadTaskArray.OnSyncCompleteListenerWithOutDatabase listener, Context context
    ){
        if (obj != null) {
            SOAPDownloadTaskArray dic = new SOAPDownloadTaskArray(false, false, context);
            dic.setOnSyncCompleteListenerWithOutDatabase(listener);
            dic.execute(new SoapObject[]{obj});
        } else {
            listener.complete(null);
        }
    }

    public static String toUtfStr(String str) {
        try {
            // Encodes with the platform default charset and decodes the bytes as UTF-8; if the
            // encoding were unsupported, the input would come back unchanged.
            str = new String(str.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String toUrlStr(String str) {
        try {
            // Runs toUtfStr first, then percent-encodes the result as UTF-8 for use in a URL
            // query.
            str = URLEncoder.encode(toUtfStr(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Broken VM does not support UTF-8");
        }
        return str;
    }

    public static SoapObject getLoginSoapObject(Context context) {
        String u = PublicMethodPreferences.getUserName(context);
        String p = PublicMethodPreferences.getPassword(context);

        return getLoginSoapObject(context, u, p);
    }


    public static String getLoginCheckCode(String strCheck)
	{
		// Builds HashIV=…&strCheck&HashKey=… with strCheck between the two fixed parts, then
		// returns its SHA-256 hex digest from Encrypt.
		String strTemp = "HashIV=";
	    strTemp += "HASH_IV_PLACEHOLDER&";
	    strTemp += strCheck + "&";
	    strTemp += "HashKey=HASH_KEY_PLACEHOLDER";
	    return Encrypt(strTemp);
		
	}
    public static String Encrypt(String str) //SHA-256摘要，转成大写十六进制
    {
        // Uses the platform default charset, so the digest of non-ASCII text depends on the
        // device's charset.
        byte[] in = str.getBytes();
        byte[] out = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(in);
            out = md.digest();
        } catch (NoSuchAlgorithmException ex) {
            return null;
        }

        // A 32-byte SHA-256 digest becomes 64 upper-case hex characters; null is returned only
        // when SHA-256 is unavailable.
        return bytes2Hex(out).toUpperCase();
    }

    public static String bytes2Hex(byte[] in){
        String a = "";
        for(int n=0;n<in.length;n++){
            // Masking with 0xFF turns a signed byte into 0..255, so byte -1 gives ff rather than
            // ffffffff, and 10 gives a, padded below to 0a.
            String stmp=(java.lang.Integer.toHexString(in[n] & 0XFF));
            a += stmp.length()==1?"0"+stmp:stmp;
        }
        return a;
    }

    public static SoapObject getLoginSoapObject(Context context, String u, String p) {
        SoapObject obj = null;

        // Returns null when either credential is null or empty, which makes the getSoap* helpers
        // report complete(null).
        if (u != null && !u.equals("") && p != null && !p.equals("") && u.length() != 0 && p.length() != 0) {
            String code = Util.getDeviceId(context, u);

            String NS = "urn:DRWS_MOBILE_NEW";
            // The outer and inner objects share the method name; the inner one carries the fields
            // and is nested under the verify_mobileuser_Req1 property.
            obj = new SoapObject(NS, "verify_mobileuser");

			SoapObject obj1 = new SoapObject(NS, "verify_mobileuser");

			//增加客户的帐号及密码及代码
			obj1.addProperty("username", u);
			obj1.addProperty("password", p);
			// p_code is always the fixed value 200; code comes from Util.getDeviceId for this user
			// name.
			obj1.addProperty("p_code", "200");
			obj1.addProperty("code", code);
			obj.addProperty("verify_mobileuser_Req1", obj1);
        }
        return obj;
    }

    //translate the string to xml document
    public static Document StringToDoc(String in) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = null;
        try {
            db = dbf.newDocumentBuilder();
            InputStream tInputStringStream = null;
            tInputStringStream = StringToStream(in);
            // A null stream means the input was null or blank, so doc stays null without parsing.
            if (tInputStringStream != null)
                doc = db.parse(tInputStringStream);
        } catch (ParserConfigurationException e) {
            // Parser errors are only printed; every failure path returns null, so callers must
            // check the result.
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return doc;
    }

    public static InputStream StringToStream(String in) {
        InputStream ins = null;
        // Whitespace-only input counts as empty, because of the trim.
        if (in == null || in.trim().equals(""))
            return null;
        try {
            ins = new ByteArrayInputStream(in.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ins;
    }
}
