/*
 * Reports one app open for an authenticated subscriber. hamipassOpenCount builds an XML record
 * from the Auth's subscriber fields, signs it and posts it as a form field, then returns the
 * response body as a string. The current time is stored through ApplicationHelper, sent as the
 * Salt element and used in the signature, so all three share one value. The result is null when
 * the Auth has no subscriber number or the request fails.
 */
package com.dravoro.app.dreye.chinatel;

import android.text.TextUtils;

import com.dalvovel.net.trek.util.CryptLib;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.api.Api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HamiCount {
	static String hami_open_url = "http://www.vendor.example/ews/soap/hami_open.php";
	public static String hamipassOpenCount(Auth auth){
		// Passing through Api.host means the system-property redirect applies here too; spaces are
		// escaped so URL() accepts the string.
		String salt = Api.host(hami_open_url).replaceAll(" ", "%20");
		String authDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date());
		ApplicationHelper.setPostServiceTime(authDate);
		String msiOut = auth.subNo;
		String typeOut = auth.subType;
		// Nothing is stored beyond the time, and nothing is posted, when the subscriber number is
		// null or empty.
		if(TextUtils.isEmpty(msiOut)){return null;}
		StringBuilder sb = new StringBuilder();
		sb.append("<HamiOpen>");
			sb.append("<SubNo>").append(msiOut).append("</SubNo>");
			sb.append("<SubType>").append(typeOut).append("</SubType>");
			sb.append("<Platform>").append("Android").append("</Platform>");
			sb.append("<AppName>").append(ApplicationHelper.getInstance().getPackageName()).append("</AppName>");
			sb.append("<OpenCount>").append("1").append("</OpenCount>");
			sb.append("<Salt>").append(authDate).append("</Salt>");
			// The signed text is subscriber number, timestamp and a fixed suffix joined in that
			// order, and its MD5 goes into the Sign element.
			String sign = msiOut + authDate + "SIGN_SALT_PLACEHOLDER";
			sb.append("<Sign>").append(CryptLib.md5(sign)).append("</Sign>");
		sb.append("</HamiOpen>");
		return postService(salt,sb.toString());
	}
	/**
	 * Writes "data=" followed by the raw XML, then reads the whole response. Any exception is
	 * printed and null is returned.
	 */
	private static String postService(String salt,String xml) {
		String resultData = null;
		try {
			URL url = new URL(salt);
			HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
			urlconn.setRequestMethod("POST");
			urlconn.setDoOutput(true);
			urlconn.setConnectTimeout(7000);

			StringBuffer params = new StringBuffer();
			params.append("data=").append(xml);

			OutputStream op = urlconn.getOutputStream();
			op.write(params.toString().getBytes("UTF-8"));
			InputStream is = urlconn.getInputStream();
			resultData = inputStream2String(is);
			is.close();
			urlconn.disconnect();

		} catch (Exception es) {
			es.printStackTrace();
			try {
				throw es;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resultData;
	}
	/**
	 * Copies the stream one byte at a time until read() returns -1, then decodes the bytes with
	 * the platform default charset.
	 */
	private static String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i=-1;
		while((i=in.read())!=-1){
			out.write(i);
		}
		return out.toString();
	}
}
