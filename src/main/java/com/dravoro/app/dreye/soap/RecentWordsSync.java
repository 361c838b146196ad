/*
 * Fetches a user's most recently searched words from a SOAP service and reports whether the call
 * succeeded to one registered listener. getNewWord builds the request with CreateSoapObject and
 * hands it to SoapContext together with mCallback. The callback reports TimeOut for a null result
 * list and SuccessFromCloud for any other list; the list itself is not passed on. domToList turns
 * a parsed response document into TableRecentWords rows, and getTableRecentWordsFromDatabase reads
 * the locally stored rows newest first.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;

import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableRecentWords;
import com.dravoro.app.dreye.ui.ExplainGroup;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RecentWordsSync {
	public static final CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.RecentWords;

	/**
	 * Only one listener is held; a later setRecentWordsOnSyncEndListener call replaces it. It is
	 * read when the callback fires, so if none is set by then the outcome is silently discarded.
	 */
	private RecentWordsOnSyncEndListener mRecentWordsOnSyncEndListener = null;
	
	
	private SOAPTask.OnCompleteListener<TableRecentWords> mCallback = new SOAPTask.OnCompleteListener<TableRecentWords>() {
		
		@Override
		public void complete(ArrayList<TableRecentWords> arrList) {
			if(arrList == null) {
				if(mRecentWordsOnSyncEndListener != null)
					mRecentWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.TimeOut);
				return;
			}
			
			if(mRecentWordsOnSyncEndListener != null)
				mRecentWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
		}
	};
	
	
	/**
	 * Nothing is kept from context; getNewWord takes its own context on each call.
	 */
	public RecentWordsSync(Context context) {
		
	}
	
	public void getNewWord(Context context) {
		// Every call builds a fresh request, so repeated calls send independent requests that
		// share the same callback.
		SoapContext.getSoapResponse(context, CreateSoapObject(context), TASK_TYPE, mCallback);
	}
	
	 
	
	/**
	 * The envelope nests a get_search_latestword_Req object holding the session id from
	 * Util.getSID, a "dicts" vector of five dictnewwords_list entries (one dictionary id each) and
	 * a count of 100.
	 */
	public static SoapObject CreateSoapObject(Context mContext) {

		SoapObject soapObject = new SoapObject("urn:DRWS_MOBILE_NEW",
				"get_search_latestword");

		SoapObject soapObjectReq = new SoapObject("urn:DRWS_MOBILE_NEW",
				"get_search_latestword_Req");

		soapObjectReq.addProperty("sid", Util.getSID(mContext));

		Vector<SoapObject> listProperty = new Vector<SoapObject>();

		SoapObject soapReq1 = new SoapObject("urn:DRWS_MOBILE_NEW",
				"dictnewwords_list");
		soapReq1.addProperty("dict",
				SOAPGeneralInformation.EN_TO_ZH);
		SoapObject soapReq2 = new SoapObject("urn:DRWS_MOBILE_NEW",
				"dictnewwords_list");
		soapReq2.addProperty("dict",
				SOAPGeneralInformation.ZH_TO_EN);
		SoapObject soapReq3 = new SoapObject("urn:DRWS_MOBILE_NEW",
				"dictnewwords_list");
		soapReq3.addProperty("dict",
				SOAPGeneralInformation.EN_TO_EN);

		SoapObject soapReq4 = new SoapObject("urn:DRWS_MOBILE_NEW",
				"dictnewwords_list");
		soapReq4.addProperty("dict",
				SOAPGeneralInformation.NAER_EN_TO_ZH);
		
		SoapObject soapReq5 = new SoapObject("urn:DRWS_MOBILE_NEW",
				"dictnewwords_list");

		soapReq5.addProperty("dict",
				SOAPGeneralInformation.NAER_ZH_TO_EN);

		listProperty.add(soapReq1);
		listProperty.add(soapReq2);
		listProperty.add(soapReq3);
		listProperty.add(soapReq4);
		listProperty.add(soapReq5);

		soapObjectReq.addProperty("dicts", listProperty);
		soapObjectReq.addProperty("count", 100);
		soapObject.addProperty("get_search_latestword_Req",
				soapObjectReq);
		return soapObject;

	}
	
	public void setRecentWordsOnSyncEndListener(RecentWordsOnSyncEndListener listener) {
		mRecentWordsOnSyncEndListener = listener;
	}
	
	public interface RecentWordsOnSyncEndListener {
		void onSyncEnd(CloudManagement.CloudResultType type);
	}
	
	/**
	 * A null document returns null, while a document without item elements returns an empty list,
	 * so callers must handle both cases.
	 */
	public static ArrayList<TableRecentWords> domToList(Document dom) {
		ArrayList<TableRecentWords> arrRet = new ArrayList<TableRecentWords>();
		if (dom == null)
			return null;
		NodeList list = dom.getElementsByTagName("item");

		for (int item = 0; item < list.getLength(); item++) {
			Node itemNote = list.item(item);
			try {
				TableRecentWords tableWord = new TableRecentWords();
				// Each item is read by child position: child 0 holds the word, child 1 the
				// dictionary id and child 2 the time string, which Util.strToDate turns into epoch
				// milliseconds.
				tableWord.rwWord = itemNote.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
				tableWord.rwDictId = itemNote.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
				tableWord.rwTime = Util.strToDate(itemNote.getChildNodes().item(2).getChildNodes().item(0).getNodeValue()).getTime();
				tableWord.rwRemark = "";
				// The returned value is discarded, so this line only matters when the call throws;
				// the catch below then skips the item.
				ExplainGroup.DictType.getDictTypeByStorageId(tableWord.rwDictId);
				arrRet.add(tableWord);
				// At most 30 rows are kept; with 45 well-formed items, the first 30 in document
				// order are returned.
				if(arrRet.size() >= 30)
					return arrRet;
			} catch (Exception e) {
				// A malformed item is logged and skipped without stopping the loop.
				e.printStackTrace();
			}
		}

		return arrRet;
	}
	
	/**
	 * Reads all stored rows ordered by time descending, without contacting the service.
	 */
	public static ArrayList<TableRecentWords> getTableRecentWordsFromDatabase(Context context) {
		ArrayList<TableRecentWords> arrRet = DreyeDictDBApi.dictdb_recent_getAllRecentWords(context, DreyeDictDBApi.OrderType.TimeMillisDesc);
		return arrRet;
	}
}
