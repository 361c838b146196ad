/*
 * Uploads local search-history rows newer than a given time to the cloud as a put_search_just
 * request. upload reads the rows from the database, builds the SOAP object with the stored SID,
 * and passes it to SoapContext.getSoapResponse along with mCallback. mCallback turns the list
 * result into a CloudResultType for an optional listener. isUpdateSuccess separately checks a
 * reply's status and records the time of the last successful upload.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;

import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

public class UpdateSearchHistorySync {

	public static final CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.UpdateHistory;

	// ===========================================================
	// upload sync
	// ===========================================================

	public static boolean isUpdateSuccess(Context context, Document doc) {
		try {
			if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1")) {
				Util.setLastUpdateHistoryTime(context, System.currentTimeMillis());
				return true;
			}
		} catch (DOMException e) {
			e.printStackTrace();
		}
		return false;
	}

	// ===========================================================
	// synchronized with cloud
	// ===========================================================

	public UpdateSearchHistorySync(Context c) {
	}

	public void upload(Context context, long updateTime) {

		ArrayList<TableHistory> historyList = new ArrayList<TableHistory>();
		// The empty list created above is replaced by the database result for rows selected by
		// updateTime.
		historyList = DreyeDictDBApi.dictdb_history_getHistoryByTime(context, updateTime, null);

		SoapContext.getSoapResponse(context, createSoapObjectFromArray(historyList,context), TASK_TYPE, mCallback);
	}

	public interface HistoryOnSyncEndListener {
		public void onSyncEnd(CloudManagement.CloudResultType resultType);
	}

	public void setHistoryOnSyncEndListener(HistoryOnSyncEndListener listener) {
		mHistorySyncEndListener = listener;
	}

	private HistoryOnSyncEndListener mHistorySyncEndListener = null;

	/**
	 * Any non-null result counts as success. A null result is reported as TimeOut, whatever the
	 * cause, including connection errors and status failures.
	 */
	private SOAPTask.OnCompleteListener<TableHistory> mCallback = new SOAPTask.OnCompleteListener<TableHistory>() {
		@Override
		public void complete(ArrayList<TableHistory> result) {
			if (result != null) {
				if (mHistorySyncEndListener != null)
					mHistorySyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
			} else {
				if (mHistorySyncEndListener != null)
					mHistorySyncEndListener.onSyncEnd(CloudManagement.CloudResultType.TimeOut);
			}
		}
	};

	// ===========================================================
	// local <--> soap
	// ===========================================================

	// read table history into soap

	private static SoapObject createSoapObjectFromArray(ArrayList<TableHistory> vector, Context context) {
		// Sends only a two-digit year, the month and the day; the time of day is dropped.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		SoapObject just = new SoapObject(SoapContext.NAMESPACE, "put_search_just");
		SoapObject req = new SoapObject(SoapContext.NAMESPACE, "put_search_just_Req");
		// The SID is the one SOAPTask stores after a login.
		req.addProperty("sid", Util.getSID(context));
		Vector<SoapObject> wordsVec = new Vector<SoapObject>();
		for (int i = 0; i < vector.size(); ++i) {
			try {
				SoapObject word = new SoapObject(SoapContext.NAMESPACE, "words12");
				// Each byte of the word's default-charset encoding becomes one char of the new
				// string.
				word.addProperty("word", new String(vector.get(i).hWord.getBytes(), "iso-8859-1"));
				word.addProperty("dict", vector.get(i).hDictId);
				word.addProperty("langfr", vector.get(i).hLangFr);
				word.addProperty("count", vector.get(i).hCount);
				word.addProperty("time", sdf.format(vector.get(i).hTimeMillis));

				wordsVec.add(word);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// All entries go under one words property; an empty history sends an empty vector.
		req.addProperty("words", wordsVec);
		just.addProperty("put_search_just_Req", req);

		return just;
	}

}
