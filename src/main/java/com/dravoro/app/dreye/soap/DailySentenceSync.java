/*
 * Sends a SOAP request for daily sentences and reports how the sync ended. A caller builds an
 * instance, may set an end listener, then calls getSentences, which hands the request and the
 * stored completion callback to SoapContext. The callback reports a null result as
 * SuccessFromLocal and any other result as SuccessFromCloud, and the list-taking constructor also
 * copies a non-empty result into the caller's list. domToList turns a response document of item
 * elements into TableSentence rows.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;
import android.os.Looper;

import com.dravoro.app.dreye.database.TableSentence;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DailySentenceSync {

	
	public static final CloudManagement.TaskType TASK_TYPE = CloudManagement.TaskType.DailySentence;
	private OnSyncEndListener mOnSyncEndListener = null;
	/**
	 * Completion handler set by whichever constructor ran; getSentences passes it along with each
	 * request.
	 */
	private SOAPTask.OnCompleteListener<TableSentence> mCallback;
	
	public interface OnSyncEndListener {
		public void onSyncEnd(CloudManagement.CloudResultType resultType);
	}
	
	public void setOnSyncEndListener(OnSyncEndListener onSyncEndListener) {
		mOnSyncEndListener = onSyncEndListener;
	}
	public DailySentenceSync(Context context) {
	
		mCallback = new SOAPTask.OnCompleteListener<TableSentence>() {

			@Override
			public void complete(ArrayList<TableSentence> result) {
				// A null result means no cloud data arrived, so the end is reported as
				// SuccessFromLocal.
				if (result == null) {
					if (mOnSyncEndListener != null) {
						mOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromLocal);
					}
					return;
				}
				if (mOnSyncEndListener != null) {
					mOnSyncEndListener.onSyncEnd(CloudManagement.CloudResultType.SuccessFromCloud);
				}
			}
		};
	}
	
	public DailySentenceSync(final ArrayList<TableSentence> sentences) {
	
		mCallback = new SOAPTask.OnCompleteListener<TableSentence>() {

			@Override
			public void complete(ArrayList<TableSentence> result) {
				try {
					// An empty but non-null result leaves the caller's list unchanged, yet is
					// still reported as SuccessFromCloud.
					if (result != null && result.size() > 0) {
						sentences.clear();
						sentences.addAll(result);
					}
					if (mOnSyncEndListener != null) {
						mOnSyncEndListener.onSyncEnd(result == null
								? CloudManagement.CloudResultType.SuccessFromLocal
								: CloudManagement.CloudResultType.SuccessFromCloud);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// stop the worker thread's looper once the result is delivered
					if (Looper.myLooper() != Looper.getMainLooper()) {
						Looper.myLooper().quit();
					}
				}
				
			}
		};
	}

	/**
	 * Returns null for a null document. For each item, child nodes 0, 1, 3 and optionally 5 are
	 * read and passed to TableSentence as date, en, zh and sound. An item that throws on a
	 * required field is skipped, so the list can be shorter than the item count.
	 */
	public static ArrayList<TableSentence> domToList(Document document) {
		ArrayList<TableSentence> sentenceList = new ArrayList<TableSentence>();
		if (document == null)
			return null;
		NodeList records = document.getElementsByTagName("item");
		for (int i = 0; i < records.getLength(); i++) {
			try {
				Node recordNode = records.item(i);
				String nodeEn = recordNode.getChildNodes().item(0)
						.getChildNodes().item(0).getNodeValue();
				String nodeZh = recordNode.getChildNodes().item(1)
						.getChildNodes().item(0).getNodeValue();
				String nodeDate = recordNode.getChildNodes().item(3)
						.getChildNodes().item(0).getNodeValue();
				String nodeSound = "";
				// If child 5 is missing, the empty string is kept and the item is still added.
				try {
					nodeSound = recordNode.getChildNodes().item(5)
							.getChildNodes().item(0).getNodeValue();
				} catch (Exception e) {
					e.printStackTrace();
				}

				sentenceList
						.add(new TableSentence(nodeDate, nodeEn, nodeZh, nodeSound));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return sentenceList;
	}

	public void getSentences(Context context, String date, String num) {
		 SoapObject Message = new SoapObject(
                 "urn:DRWS_MOBILE_NEW", "every_word_7");
         SoapObject message = new SoapObject(
                 "urn:DRWS_MOBILE_NEW", "every_word_7");
         // date and limit go as strings in an inner every_word_7 object, which is wrapped as
         // every_word_7_Req in the outer request.
         message.addProperty("date", date);
         message.addProperty("limit", num);
         Message.addProperty("every_word_7_Req",message);
		SoapContext.getSoapResponse(context, Message, TASK_TYPE,
				mCallback);

		
	}
	
	public static ArrayList<TableSentence> getTableSentenceFromDatabase(
			Context context) {
		return null;
		
	}
}
