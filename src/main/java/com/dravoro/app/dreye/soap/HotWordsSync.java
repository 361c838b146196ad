/*
 * Fetches the server's most-searched words and reports how the request ended through an optional
 * listener. CreateSoapObject builds a get_search_maxword request with the session id, five
 * dictionary filters and a count, and getHotWord sends it with the callback that the chosen
 * constructor set up. That callback turns a null result into TimeOut and any other result into
 * SuccessFromCloud; the list-taking constructor also copies the words into the caller's list and
 * quits a non-main looper. domToList parses a response document into TableHotWords records, and
 * getTableHotWordsFromDatabase reads the stored ones newest first.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;
import android.os.Looper;

import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableHotWords;
import com.dravoro.app.dreye.ui.ExplainGroup;

import java.util.ArrayList;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HotWordsSync {

	public static final CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.HotWords;
	/**
	 * Read only when the callback fires, so the listener must be set before the response arrives;
	 * while it is null the outcome is dropped silently.
	 */
	private HotWordsOnSyncEndListener mHotWordsOnSyncEndListener = null;
	private SOAPTask.OnCompleteListener<TableHotWords> mCallback;
	public interface HotWordsOnSyncEndListener {
		public void onSyncEnd(CloudManagement.CloudResultType resultType);
	}
	
	public void setHotWordsOnSyncEndListener(HotWordsOnSyncEndListener hotWordsOnSyncEndListener) {
		mHotWordsOnSyncEndListener = hotWordsOnSyncEndListener;
	}
	/**
	 * Only reports the outcome; the words themselves are not kept anywhere, and the context is not
	 * stored.
	 */
	public HotWordsSync(Context context) {
	
		mCallback = new SOAPTask.OnCompleteListener<TableHotWords>() {

			@Override
			public void complete(ArrayList<TableHotWords> result) {
				if (result == null) {
					if (mHotWordsOnSyncEndListener != null) {
						mHotWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.TimeOut);
					}
					return;
				}
				if (mHotWordsOnSyncEndListener != null) {
					mHotWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
				}
			}
		};
	}
	
	/**
	 * The caller's list is replaced only when the server returns at least one word, so an empty
	 * reply keeps its old contents. Because onSyncEnd runs before the copy, a listener that reads
	 * this list at that moment still sees the previous words.
	 */
	public HotWordsSync(final ArrayList<TableHotWords> result) {
	
		mCallback = new SOAPTask.OnCompleteListener<TableHotWords>() {

			@Override
			public void complete(ArrayList<TableHotWords> hotWords) {
				try {
					if (hotWords == null) {		
						if (mHotWordsOnSyncEndListener != null) {
							mHotWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.TimeOut);
						}
						return;
					}
					if (mHotWordsOnSyncEndListener != null) {
						mHotWordsOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
					}
					
					if (hotWords.size() > 0) {
						result.clear();
						result.addAll(hotWords);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// stop the worker thread's looper once the result is delivered
					if (Looper.myLooper() != Looper.getMainLooper()) {
						// Quitting lets a worker thread that called Looper.loop() return once its
						// single request has finished.
						Looper.myLooper().quit();
					}
				}
			}
		};
	}


	/**
	 * Returns at once; the outcome arrives later through mCallback.
	 */
	public void getHotWord(Context context) {
		SoapObject Message = CreateSoapObject(context);
		SoapContext.getSoapResponse(context, Message, TASK_TYPE,
				mCallback);

	}

	public static  SoapObject CreateSoapObject(Context context){
        SoapObject Message_getHot = new SoapObject(
                "urn:DRWS_MOBILE_NEW", "get_search_maxword");
        SoapObject message = new SoapObject(
        		"urn:DRWS_MOBILE_NEW", "get_search_maxword_Req");
        message.addProperty("sid", Util.getSID(context));

        // The five filter objects go into one Vector, sent as the repeated "dicts" property in the
        // order they are added.
        final Vector<SoapObject> filterDictList = new Vector<SoapObject>();
        SoapObject oxfordObj =  getDictWordList("00010301");
        SoapObject linguestObj =  getDictWordList("00010103");
        SoapObject newOxfordObj =  getDictWordList("00120101");
        SoapObject chineseObj = getDictWordList("009c8381");
        SoapObject oxChineseEnglishObj = getDictWordList("009c8183");
        filterDictList.add(oxfordObj);
        filterDictList.add(linguestObj);
        filterDictList.add(newOxfordObj);
        filterDictList.add(chineseObj);
        filterDictList.add(oxChineseEnglishObj);   
        
        
        
        message.addProperty("dicts", filterDictList);
        // The server may return up to 100 words, but domToList keeps only the first 30 that parse.
        message.addProperty("count", 100);
        Message_getHot.addProperty("get_search_maxword_Req", message);
        return Message_getHot;
	}
	private static SoapObject getDictWordList(String dictId) {
		SoapObject listDict = new SoapObject(
				"urn:DRWS_MOBILE_NEW","dictword_list");
		listDict.addProperty("dict", dictId);
		return listDict;
	}
	
	/**
	 * Each item element must hold the word, the dictionary id and a numeric count as the text of
	 * its first three children. An item that lacks one of these, or whose count is not a number,
	 * throws; the exception is printed and the item is skipped. A null document yields null rather
	 * than an empty list. For example, 40 well-formed items give a list of 30.
	 */
	public static ArrayList<TableHotWords> domToList(Document document) {
		ArrayList<TableHotWords> hotwordsList = new ArrayList<TableHotWords>();
		if (document == null)
			return null;
		NodeList records = document.getElementsByTagName("item");
		for (int i = 0; i < records.getLength(); i++) {
			Node recordNode = records.item(i);
			try {
				TableHotWords hotWord = new TableHotWords();
				hotWord.hwWord = recordNode.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
				hotWord.hwDictId = recordNode.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();
				hotWord.hwCount = Integer.parseInt(recordNode.getChildNodes().item(2).getChildNodes().item(0).getNodeValue());
				hotWord.hwRemark = "";
			
				ExplainGroup.DictType.getDictTypeByStorageId(hotWord.hwDictId);
				hotwordsList.add(hotWord);
				// keep at most 30 hot words
				if (hotwordsList.size() >= 30) break;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return hotwordsList;
	}
	
	/**
	 * Only reads local storage; no request is sent.
	 */
	public static ArrayList<TableHotWords> getTableHotWordsFromDatabase(
			Context context) {
		return DreyeDictDBApi.dictdb_hot_getAllHotWords(context,
				DreyeDictDBApi.OrderType.TimeMillisDesc);
		
	}
}
