/*
 * Checks a subscription against a server using the SIM identity. HamipassCheck tries each of up to
 * two SIM IMSIs. For each one it DES-encrypts the IMSI into an upper-case hex header, posts
 * service and device details, and parses the XML reply into one shared Auth. The first success
 * whose subscriber number has no '*' triggers HamiCount's open report and ends the loop.
 * onPostExecute takes that Auth and maps its code to a message, verifies the reply's mac and
 * records the result unless cached. It then notifies the handler, may show a dialog, decrements
 * the shared connection count and finally calls the listener.
 */
package com.dravoro.app.dreye.chinatel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.api.Api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.MalformedInputException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 *         implements a Hamipass IMSI checker that authenticates the SIM IMSI against the server;
 */
public class HamiImsi extends HamipassRoot {

	/**
	 * Hex forms of the encrypted IMSIs as they were sent, kept only for the error text in
	 * onPostExecute; an empty string means that slot was never sent.
	 */
	private String imsi1="",imsi2= "";
	private static String imsikey = "IMSI_KEY_PLACEHOLDER";
	private ApplicationHelper mApp = ApplicationHelper.getInstance();

	public HamiImsi(Context context,int fromType,Hamipass.HamipassTaskListener listener,Handler handler,String day,boolean isCache,boolean silence) {
		super(context,fromType,listener,handler,day,isCache, silence);
	}
	
	/**
	 * Builds a DES key from the string's default-charset bytes; DESKeySpec uses the first 8 bytes
	 * and throws if there are fewer.
	 */
	private static Key getRawKey(String str) throws Exception {
		DESKeySpec http_server_main_fqdn = new DESKeySpec(str.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		Key key = keyFactory.generateSecret(http_server_main_fqdn);
		return key;
	}

	/**
	 * Encrypts the string's bytes with the class key using the provider's default DES mode and
	 * padding.
	 */
	private byte[] encrypt( String muString,String key) throws Exception {
		Key rawKey = getRawKey(imsikey);
		byte[] result = muString.getBytes();
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, rawKey);
		result = cipher.doFinal(muString.getBytes());
		return result; // 加密
	}
	/**
	 * Returns the Base64 text of the DES/CBC ciphertext under the fixed IV, or null when any step
	 * throws.
	 */
	private String encryptIMSICBC(String muString) {
		byte[] result = null;
		try {
			// IV parameter , the default initialization vector
			String iv = "01020304";
			// an algorithmic parameters specification object is a use of transparent
			// representation of the encrypted data algorithm parameters
			// IvParameterSpec is an algorithm parameter interface

			AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv.getBytes());
			Key key = getRawKey(imsikey);// KEY generated secret key
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			result = cipher.doFinal(muString.getBytes());
			return Base64.encodeToString(result, Base64.DEFAULT);
		}catch (Exception ex){
			return null;
		}
	}
	/**
	 * Returns -100 when there is no SIM info or no usable IMSI, 0 after a "success" reply, the
	 * integer from a message element when one is present, and -1 after a socket error.
	 */
	@Override
	public Auth HamipassCheck() {
		Auth result = new Auth();
		result.result = -100;
		SimInfo simInfo = SimInfo.GetImsiInfo(mContext);

		if(simInfo != null) {
			String imsi = null;
			// Slot 0 is tried before slot 1. Both slots write into the same Auth, so without an
			// early break the returned object reflects whatever the last reply set.
			for (int sIndex = 0; sIndex < 2; sIndex++) {
				if(sIndex==0) imsi = simInfo.imsi_1;
				if(sIndex==1) imsi = simInfo.imsi_2;
				if(imsi == null || imsi.isEmpty()) continue;
				try {
					URL url = new URL(Api.host("https://hamifans.cht.com.tw/HamiPass/AuthCS"));
					// The leading space is encoded as "+", so a release of 13 makes the form read
					// "os=android+13".
					String b = " " + Build.VERSION.RELEASE;
					String model = Build.BRAND + " " + Build.MODEL;
					String params = "serviceId=" + URLEncoder.encode("SERVICE_ID_PLACEHOLDER", "utf-8") + "&appId=" + URLEncoder.encode("APP_ID_PLACEHOLDER", "utf-8") + "&os=android" + URLEncoder.encode(b, "utf-8") + "&device=" + URLEncoder.encode(model, "utf-8");

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					byte[] tp = encrypt(imsi, "");
					// hex-encode the encrypted IMSI
					String callstr = "";
					// Each byte is masked to 0–255 and written as two upper-case hex digits: byte
					// 10 becomes "a", padded to "0A", and byte -1 becomes "FF".
					for (int x = 0; x < tp.length; x++) {
						String b1 = Integer.toHexString(tp[x] & 0x000000ff);
						if (b1.length() == 1) {
							b1 = "0" + b1;
						}
						callstr += b1.toUpperCase();
					}
					// The encrypted IMSI travels in a request header, separately from the form
					// body.
					conn.setRequestProperty("IMSI", callstr);
					if(sIndex==0) imsi1 = callstr;
					if(sIndex==1) imsi2 = callstr;
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
					InetAddress m = InetAddress.getByName(url.getHost());
					conn.connect();
					OutputStream os = conn.getOutputStream();
					OutputStreamWriter ow = new OutputStreamWriter(os);
					ow.write(params);
					ow.flush();

					// Only a 200 reply is parsed; any other status leaves the Auth as it was for
					// this slot.
					if (conn.getResponseCode() == 200) {
						InputStream is = conn.getInputStream();
						XmlPullParser parser = Xml.newPullParser();
						try {
							parser.setFeature(
									XmlPullParser.FEATURE_PROCESS_NAMESPACES,
									false);
							parser.setInput(is, null);
							// The root element must be AuthResult, and its children are visited
							// until its end tag.
							parser.nextTag();
							parser.require(XmlPullParser.START_TAG, null,
									"AuthResult");
							parser.nextTag();
							do {
								String name = parser.getName();
								// Matching "success" ignores case. If a message element follows,
								// its integer replaces the 0, and text that is not a number throws
								// NumberFormatException, which ends up in the last catch.
								if (name.equals("result")) {
									parser.require(XmlPullParser.START_TAG,
											null, name);
									if (Auth.readText(parser)
											.compareToIgnoreCase("success") == 0) {
										result.result = 0;
									}
									parser.require(XmlPullParser.END_TAG, null,
											name);
								} else if (name.equals("message")) {
									parser.require(XmlPullParser.START_TAG,
											null, name);
									result.result = Integer.parseInt(Auth
											.readText(parser));
									parser.require(XmlPullParser.END_TAG, null,
											name);
								} else if (name.equals("userData")) {
									Auth.readUserData(parser, result);
								}

							} while (parser.nextTag() != XmlPullParser.END_TAG);
						} catch (XmlPullParserException e) {
							Log.d("Hami", "er1 " + e.getMessage());
						}
						is.close();
					}
					ow.close();
					conn.disconnect();
					// A '*' in the subscriber number skips the open report and lets the loop go on
					// to the next slot.
					if(result != null && result.result == 0){
						if(!result.subNo.contains("*")){
							HamiCount.hamipassOpenCount(result);
							break;
						}
					}
				} catch (SocketException es) {
					Log.d("Hami", "er2 " + es.getMessage());
					result.result = -1;
				} catch (MalformedInputException em) {
					Log.d("Hami", "er3 " + em.getMessage());
					em.printStackTrace();
				} catch (IOException ei) {
					Log.d("Hami", "er4 " + ei.getMessage());
					ei.printStackTrace();
				} catch (Exception e) {
					Log.d("Hami", "er5 " + e.getMessage());
				}
			}
		}
		return result;
	}
	@Override
	protected void onCancelled(Auth result) {
		super.onCancelled(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Turns the Auth into user feedback and bookkeeping. The decrement and the listener call run
	 * whether or not the result is null.
	 */
	@Override
	protected void onPostExecute(Auth result) {
		String _msg = "";
		// dResult keeps the server's code before the switch may change it to 99 or 16, so the
		// error text shows the original code.
		int dResult = result.result;
		if(result != null) {
	         switch(result.result)  //-1:Exception,0:Success,1:Auth Error,2:ICP Error,50:LDAP Error,51:LDAP Approve Error,99:Other Error
	         {
	         case 0: //Auth Ok
	        	 //check mac
	        	 if(!checkMac(result)){
	        		 result.result = 99;
	            	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_error)).toString();
	        	 }
	        	 else{
			        if(result.subNo.lastIndexOf('*') > 0)
					{ //user not bound yet
			        	result.result = 16;
		            	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_norenterr)).toString();
					}
	        	 }
				 break;
	         case 1: //Auth Err
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_autherr)).toString();
	        	 break;
	         case 2: //ICP Error
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_icperr)).toString();
	             break;
	         case 50://LDAP Error
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_ldaperr)).toString();
	             break;
	         case 51://LDAP Approve Error
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_ldapproerr)).toString();
	             break;
	         case 99://Other Error
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_error)).toString();
	             break;
	         case 11://msidn error
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_msidnerr)).toString();
	             break;
	         case 12://sub no error
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_subno)).toString();
	             break;
	         case 13://no 4gn
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_no4gnerr)).toString();
	             break;
	         case 14://pass error
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_passerr)).toString();
	             break;
	         case 15://app id error
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_appiderr)).toString();
	             break;
	         case 16://not be bind
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.hamipass_norenterr)).toString();
	             break;

	         case -1: //Other Exception
	        	 _msg = new StringBuilder(ApplicationHelper.getInstance().getResources().getText(R.string.net_error)).toString();
	        	 break;
	         }

			// Every non-zero outcome gets a suffix naming whichever encrypted IMSIs were sent and
			// the original code. Codes with no case in the switch, such as -100, leave _msg empty
			// before this suffix.
			if(result.result != 0) _msg = _msg + "目前WiFi網路連線環境," + (imsi1.length() > 0 ? "IMSI1:" + imsi1 + " " : "") + (imsi2.length() > 0 ? "IMSI2:" + imsi2 : "") + "，錯誤碼[" + String.valueOf(dResult) + "]";
			// A cached check leaves the stored result for the day untouched.
			if(!isCache) {
				ApplicationHelper.setHamiPassChecked(result.result, day);
			}
			if (handler != null) {
				Message msg = Message.obtain();
				// The handler gets the final code as msg.what and the day in the bundle.
				msg.what = result.result;
				Bundle bundle = new Bundle();
				bundle.putString("day",day);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View v=inflater.inflate(R.layout.contentbuyinfo, null, false);
			WebView wv=(WebView)v.findViewById(R.id.webViewBuy);
			// The dialog shows only when type is 1 and day equals the current date formatted with
			// these flags.
			String sysdate = android.text.format.DateUtils.formatDateTime(mApp, System.currentTimeMillis(), 65556);
			if(_msg != null && type == 1 && day.equals(sysdate)) {
				try {
					wv.loadData(_msg, "text/html;charset=UTF-8", null);
				} catch (Exception e) {
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setMessage(_msg).setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
												int i) {

								// Pressing OK sends an empty message to mHandler.
								Message msg = mHandler.obtainMessage();
								mHandler.sendMessage(msg);

							}
						});
				builder.setCancelable(false);
				builder.show();
				// Looper.loop() runs this thread's message loop here, so the decrement and
				// listener call below wait until that loop ends or throws.
				try {
					Looper.loop();
				}catch (Exception ex){}
			}
		}
		// iConnecting is changed under the Hamipass class lock.
		synchronized (Hamipass.class) {
			iConnecting --;
		}
		if(listener != null) {
			listener.onCompletedListener();
		}
	}
	/**
	 * Returns true, so the check passes, when mac, subNo or transId is missing. Otherwise it takes
	 * the 10 characters after the first '-' in transId, starting at index 0 when there is no '-'.
	 * It combines their char codes with subNo's first 10 in a fixed weighted sum. It adds 9*210 =
	 * 1890 when subNo has a '*' after its first character. It compares the sum with mac read by
	 * Integer.decode, which accepts decimal, 0x-hex or leading-zero octal.
	 */
	private boolean checkMac(Auth result) {
		if(result == null || result.mac == null || result.subNo == null || result.transId == null) return true;
		int pos = result.transId.indexOf('-');
		String tsId = result.transId.substring(pos + 1, pos + 1 + 10);
		int macDec = result.subNo.charAt(0) * 3 + tsId.charAt(0)
				* 4 * result.subNo.charAt(1) + tsId.charAt(1)
				+ result.subNo.charAt(2) * 7 * tsId.charAt(2)
				- result.subNo.charAt(3) * 4 + tsId.charAt(3)
				+ result.subNo.charAt(4) * 7 * tsId.charAt(4)
				+ result.subNo.charAt(5) * 5 + tsId.charAt(5)
				+ result.subNo.charAt(6) * 2 + tsId.charAt(6)
				+ result.subNo.charAt(7) + tsId.charAt(7)
				- result.subNo.charAt(8) * 8 * tsId.charAt(8)
				* 4 * result.subNo.charAt(9) - tsId.charAt(9);
		if (result.subNo.lastIndexOf('*') > 0)
			macDec += (9 * 210);
		return Integer.decode(result.mac) == macDec;
	}
}
