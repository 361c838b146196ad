/*
 * Sends a batch of SOAP requests one after another on an AsyncTask worker thread and reports 1
 * when every reply has status "1", or -1 otherwise. The result reaches an optional listener on the
 * UI thread through onPostExecute.
 */
package com.dravoro.app.dreye.soap;

import android.os.AsyncTask;

import com.dravoro.app.dreye.api.Api;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParserException;

public class SOAPUpdateTaskArray extends AsyncTask<SoapObject, Integer, Integer> {
	public interface OnSyncCompleteListener {
		public void complete(Integer isSucess);
	}
	OnSyncCompleteListener onSyncCompleteListener;

	@Override
	protected Integer doInBackground(SoapObject... params) {

		// Starting at 1 makes an empty batch succeed. With three requests where the second fails,
		// the third is never sent and the result is -1.
		Integer retInt = 1;
		for (int i = 0; i < params.length; ++i){
			retInt = checkDom(connection(params[i])) ? 1 : -1;
			if (retInt == -1)
				return retInt;
		}
		return retInt;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The listener is optional, so the result is silently dropped when none is set.
		if (onSyncCompleteListener != null)
			onSyncCompleteListener.complete(result);
		super.onPostExecute(result);
	}

	public void setOnSyncCompleteListener(OnSyncCompleteListener onSyncCompleteListener){
		this.onSyncCompleteListener = onSyncCompleteListener; 
	}

	private static final int TIMEOUT = 25000;

	@SuppressWarnings("rawtypes")
	private Document connection(SoapObject obj) {
		Document document = null;
		if (obj == null) {
			return null;
		}

		SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		env.bodyOut = obj;
		env.dotNet = false;
		HttpTransportSE htse = new HttpTransportSE(Api.host(SoapContext.URL), TIMEOUT);
		htse.debug = true;
		try {
			ArrayList headerProperties = new ArrayList();  
			headerProperties.add(new HeaderProperty("Connection","close"));  
			htse.call("#"+obj.getName(), env,headerProperties);//serialize the request
			String res = SoapContext.toUtfStr(htse.responseDump);//get the responseDump string from ksoap
			document = SoapContext.StringToDoc(res);//parse the response into a xml document

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return document;
	}

	/**
	 * A missing document fails; otherwise only the text of the first status element equal to "1"
	 * counts as success.
	 */
	private boolean checkDom(Document doc){
		return doc != null && doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1");
	}

}
