/*
 * Downloads paged mark records from a SOAP service on a background thread, gathers them into one
 * list and, when flag is set, replaces the local mark table with them. doInBackground sends the
 * request through connection and validates each response with checkDom, which logs in again and
 * resends when status is -1. It converts each page with MarkSync.domToList and asks getNextPage
 * whether to rewrite the page property and fetch again. onPostExecute hands the integer result and
 * the gathered list, or null, to whichever listeners were set.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;
import android.os.AsyncTask;

import com.dravoro.app.dreye.FilterForInputStr;
import com.dravoro.app.dreye.api.Api;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.utils.ReviewQuestion;

import java.io.IOException;
import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParserException;

public class SOAPDownloadTaskArray extends AsyncTask<SoapObject, Integer, Integer> {
	private static final int TIMEOUT = 25000;
	private Context context;
	private String userName;
	OnSyncCompleteListener onSyncCompleteListener;
	OnSyncCompleteListenerWithOutDatabase onSyncCompleteListenerWithOutDatabase;
	/**
	 * When true, downloaded marks replace the local mark table; when false, arr is set to null
	 * before listeners run.
	 */
	boolean flag;
	boolean flagTime;
	/**
	 * Accumulates marks across pages; the database-free listener receives this value, which may be
	 * null or an empty list.
	 */
	ArrayList<TableMark> arr;
	/**
	 * Current response; checkDom can overwrite it with the response re-sent after a new login.
	 */
	private Document dom;
	
	SOAPDownloadTaskArray(boolean flag, boolean flagTime, Context context) {
		this.flag = flag;
		this.flagTime = flagTime;
		this.context = context;

	}
	@Override
	protected Integer doInBackground(SoapObject... soapobject) {

		arr = new ArrayList<TableMark>();
		dom = null;
		// Only soapobject[0] is used, and that same request object is mutated for later pages and
		// after re-login.
		dom = connection(soapobject[0]);
		if (dom != null) {
			while (dom != null) {
				// A successful re-login inside checkDom replaces this.dom, so domToList below
				// reads the refreshed document.
				if (!checkDom(dom, soapobject[0])) {
					arr = new ArrayList<TableMark>();
					return -1;
				} else {
					ArrayList<TableMark> arr1;
					try {
						arr1 = MarkSync.domToList(context, dom, userName);
						if (arr1 == null) {
							arr = null;
							return -1;
						} else {
							arr.addAll(arr1);
						}

						// For example, page "3" sets property 2 to "3" and resends the request,
						// while 0 or -1 ends the loop.
						int iPage = getNextPage(dom);
						if (iPage > 0) {
							((SoapObject) soapobject[0].getProperty(0)).setProperty(2, String.valueOf(iPage));
							dom = connection(soapobject[0]);
						} else {
							dom = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
						arr = null;
						return -1;
					}

				}
			}

			if (flag) {
				ArrayList<TableMark> arrRet = new ArrayList<TableMark>();
				if (arr.size() > 0) { // 将他的比较时间刷为和本地一致
					arrRet = DreyeDictDBApi.dictdb_mark_updateTime(context, arr.toArray(new TableMark[arr.size()]));
					arr = new ArrayList<TableMark>();
					arr.addAll(arrRet);
				} 
				// This runs even when nothing was downloaded, so an empty result clears local
				// marks and returns 0.
				DreyeDictDBApi.dictdb_mark_deleteAllMark(context);
				if (arr.size() > 0) {
					addToTableMark(arr);
				} else if (arr.size() == 0) {
					return 0;
				} else {
					return 0;
				}
			} else {
				arr = null;
			}
		} else {
			arr = null;
			return 0;
		}
		return 0;
	}

	/**
	 * Maps each dict ID through the filter, keeping the old ID when the mapped string is empty,
	 * then adds the marks to the review question set and stores them.
	 */
	protected boolean addToTableMark(ArrayList<TableMark> arr2) {
		FilterForInputStr filter = new FilterForInputStr(context);
		for (int i = 0; i < arr.size(); i++) {
			String s = filter.getMyDictID(arr.get(i).mDictId);

			if (!s.isEmpty())
				arr.get(i).mDictId = s;

		}
		new ReviewQuestion(context).addToQuestionSet(arr.toArray(new TableMark[0]));
		return DreyeDictDBApi.dictdb_mark_addMark(context, arr.toArray(new TableMark[0]));
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (onSyncCompleteListener != null) {
			onSyncCompleteListener.complete(result);
		}
		if (onSyncCompleteListenerWithOutDatabase != null) {
			onSyncCompleteListenerWithOutDatabase.complete(arr);
		}
		super.onPostExecute(result);

	}

	public void setOnSyncCompleteListener(OnSyncCompleteListener l) {
		this.onSyncCompleteListener = l;
	}

	public void setOnSyncCompleteListenerWithOutDatabase(OnSyncCompleteListenerWithOutDatabase l) {
		this.onSyncCompleteListenerWithOutDatabase = l;
	}


	public interface OnSyncCompleteListener {
		void complete(Integer i);
	}

	public interface OnSyncCompleteListenerWithOutDatabase {
		void complete(ArrayList<TableMark> arr);
	}

	/**
	 * Returns null on IO or parse errors, and also when mBody is null.
	 */
	private Document connection(SoapObject mBody) {
		if (mBody == null) {
			return null;
		}

		SoapSerializationEnvelope mEnvelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		mEnvelope.bodyOut = mBody;
		mEnvelope.dotNet = false;
		HttpTransportSE mHttpTransportSE = new HttpTransportSE(Api.host("https://www.lexicon-sync.example/ews/API/nusoap/intf_x_mobile.php"), TIMEOUT);
		// responseDump is only filled when debug is on, and the raw dump is what gets parsed
		// below.
		mHttpTransportSE.debug = true;
		Document ret = null;
		try {
			ArrayList<HeaderProperty> list = new ArrayList<HeaderProperty>();
			list.add(new HeaderProperty("Connection", "close"));
			// The SOAPAction is "#" plus the body's method name, e.g. "#getMarks" for a body named
			// getMarks.
			mHttpTransportSE.call("#" + mBody.getName(), mEnvelope, list);
			String retStr = SoapContext
					.toUtfStr(mHttpTransportSE.responseDump);
			ret = SoapContext.StringToDoc(retStr);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return ret;

	}

	/**
	 * Status -1 triggers a login and resend, status 1 passes, and 0 or any other value fails.
	 */
	private boolean checkDom(Document dom, SoapObject soapObject) {
		if (dom == null)
			return false;

		if (dom.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("-1")) {
			Document dom2 = null;

			// session expired: log in again and repeat the request
			dom2 = connection(SoapContext.getLoginSoapObject(context));
			if (dom2 == null) {
				return false;
			}

			try {
				if (dom2.getElementsByTagName("sid").item(0) == null)
					return false;
				String sid = dom2.getElementsByTagName("sid").item(0).getChildNodes().item(0).getNodeValue();
				Util.setSID(context, sid);
				((SoapObject) soapObject.getProperty(0)).setProperty(0, sid);
				this.dom = dom = connection(soapObject);
				if (dom == null) {
					return false;
				}
			} catch (DOMException e) {
				e.printStackTrace();
			}

			// After a retry, only status 1 counts as success.
			if (dom.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1")) {
				return true;
			}
			return false;
		} else if (dom.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("0")) {
			return false;
		} else if (dom.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1")) {
			return true;
		}
		return false;
	}


	/**
	 * Returns the page element's number, or -1 when it is missing or not numeric.
	 */
	private int getNextPage(Document dom) {
		if (dom == null)
			return 0;
		try {
			String status = dom.getElementsByTagName("page").item(0).getChildNodes().item(0).getNodeValue();
			int page = Integer.parseInt(status);
			return page;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}
}
