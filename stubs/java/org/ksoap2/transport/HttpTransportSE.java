// Stand-in for ksoap2-android (org.ksoap2), which no registry here serves: written from this app's callers.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/** Posts a SOAP envelope over HTTP(S) and reads the answer; with debug set it keeps the answer's text in responseDump. */
public class HttpTransportSE {
	private final String url;
	private final int timeout;
	public boolean debug;
	public String responseDump;

	public HttpTransportSE(String url) {
		this(url, 20000);
	}

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		call(soapAction, envelope, null);
	}

	public void call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		String request = env.write();
		byte[] out = request.getBytes(StandardCharsets.UTF_8);
		responseDump = null;

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// Content-Type is fixed here for every envelope version, while ksoap2 sends
			// application/soap+xml for SOAP 1.2 envelopes.
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// The action is always wrapped in quotes here; ksoap2 sends a given action as passed
			// and only a null one as a pair of quotes.
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			if (headers != null) {
				for (Object o : headers) {
					HeaderProperty h = (HeaderProperty) o;
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();

			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String response = in == null ? "" : read(in);
			if (debug)
				responseDump = response;
			// a SOAP fault comes back with 500 and a body; any other failure is an I/O error
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_INTERNAL_ERROR)
				throw new IOException("HTTP request failed, HTTP status: " + code);
			env.parseBody(response);
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			bos.write(buf, 0, n);
		in.close();
		return new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}
}
