/*
 * Runs one SOAP request on a background thread, parses the XML reply, and delivers the outcome to
 * a completion listener through a Handler. If the reply's status is "-1", it logs in once, stores
 * the new SID with Util.setSID and retries the request. The parsed document becomes a list whose
 * element type depends on the task type, and News and HotWords results also replace their local
 * database tables. Call setOnCompleteListener before doSOAPConnect, because the Handler calls the
 * listener without a null check.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dravoro.app.dreye.api.Api;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableHotWords;
import com.dravoro.app.dreye.database.TableNews;
import com.dravoro.app.dreye.database.TableSentence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ItemClass is the element type the listener receives; setResultList fills it with unchecked
 * casts, so the caller's type argument must match the chosen task type.
 */
public class SOAPTask<ItemClass> extends Thread {
	private static final int TIMEOUT = 25000;
	private SoapObject mSoapObject;
	/**
	 * Selects the parser and the database update in setResultList.
	 */
	private CloudManagement.TaskType mTaskType;
	/**
	 * Null means failure. The worker thread writes it before posting to mHandler, and the listener
	 * reads it after that post.
	 */
	private ArrayList<ItemClass> mResultList;

	private OnCompleteListener<ItemClass> onCompleteListener;
	/**
	 * When null, connection falls back to SoapContext.URL.
	 */
	private String mURL = null;

	public SOAPTask(Context context, CloudManagement.TaskType type) {
		this.context = context;
		mTaskType = type;
	}


	/**
	 * A non-null URL replaces the default endpoint for every call made by this task, including the
	 * re-login in run.
	 */
	public SOAPTask(Context context, CloudManagement.TaskType type, String URL) {
		this.context = context;
		mTaskType = type;
		this.mURL = URL;
	}

	/**
	 * 执行soap连接的方法
	 * 如果没有sid则重新调用，登陆操作
	 * 登陆成功后需要再调用一次提交的方法
	 * 把类中的解析方法依次处理soap返回的dom对象。将解析后的对象封装成list供回调方法的调用者使用
	 * 
	 * @param obj 要提交的soap请求
	 */
	public void doSOAPConnect(SoapObject obj) {
		// The request must be stored before start() because run reads it. A Thread can be started
		// only once, so each SOAPTask instance serves a single request.
		mSoapObject = obj;
		this.start();
	}

	/**
	 * Logs in synchronously on the calling thread and returns "-1" when no reply could be parsed;
	 * otherwise it stores and returns the text of the first sid element.
	 */
	public String GetSID() {
		String sidInfo = "-1";
		Document doc = connection(SoapContext.getLoginSoapObject(context));
		if (doc != null) {
			sidInfo = doc.getElementsByTagName("sid").item(0).getChildNodes().item(0).getNodeValue();
			Util.setSID(context, sidInfo);
		}
		return sidInfo;
	}

	/**
	 * Posts a fixed login envelope to the default host with a 3-second connect timeout. The reply
	 * body is read only for HTTP 200; other codes and IO errors end the method after printing a
	 * stack trace.
	 */
	public void url_connection() {
		try {
			URL url = new URL(Api.host(SoapContext.URL));
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setDoInput(true); 
			conn.setDoOutput(true); 
			conn.setRequestMethod("POST"); 
			conn.setUseCaches(false); 

			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");

			String str = "<?xml version=\"1.0\" encoding=\"utf-8\"?><SOAP-ENV:Envelope SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body><ns4349:device_login xmlns:ns4349=\"http://tempuri.org\"><__numeric_0><user_name xsi:type=\"xsd:string\">demo_user</user_name><password xsi:type=\"xsd:string\">PASSWORD_PLACEHOLDER</password><hardware xsi:type=\"xsd:string\">12345666</hardware><function_code xsi:type=\"xsd:string\">com.android.dreyex</function_code><device_info xsi:type=\"xsd:string\">Android</device_info><version xsi:type=\"xsd:string\">1.0.1</version><timestamp xsi:type=\"xsd:int\">1577418253</timestamp><platform xsi:type=\"xsd:string\">Android</platform><check_code xsi:type=\"xsd:string\">CHECK_CODE_PLACEHOLDER</check_code></__numeric_0></ns4349:device_login></SOAP-ENV:Body></SOAP-ENV:Envelope>";
			conn.setRequestProperty("Content-Length", String.valueOf(str.length()));

			OutputStream os = conn.getOutputStream();
			os.write(str.getBytes());

			int code = conn.getResponseCode();//拿到返回码
			if (code == 200){
				dealResponseResult(conn.getInputStream());
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) { 
			e.printStackTrace();
		} 
	}


	/**
	 * Copies the stream to memory in chunks of up to 3000 bytes. If an IOException occurs, it
	 * keeps the bytes read so far and decodes them with the platform default charset.
	 */
	public String dealResponseResult(InputStream inputStream){
		String resultData = "";      //存储处理结果     
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
		byte[] data = new byte[3000];  
		int len = 0;  
		try {
			while((len=inputStream.read(data))!=-1){  
				byteArrayOutputStream.write(data, 0, len);  
			}
		} catch (IOException e) {
			e.printStackTrace();
		}  

		resultData = new String(byteArrayOutputStream.toByteArray());  
		return resultData;  
	}


	@Override
	public void run() {
		// Status handling: "-1" triggers one login and retry, and a second "-1" counts as failure;
		// "0" is a failure; "1" and any other value keep the document.
		try {
			Document doc = connection(mSoapObject);
			if (doc == null) {
				Log.e("dreye", "connect error");
				doc = null;
			} else {
				if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("-1")) {//检测跳回没有找到sid的错误需要重新登陆。
					Document dom = connection(SoapContext.getLoginSoapObject(context));
					if (dom != null) {
						String sid = dom.getElementsByTagName("sid").item(0).getChildNodes().item(0).getNodeValue();
						Util.setSID(context, sid);
						doc = connection(mSoapObject);
						if (doc != null) {//登陆后再次返回-1则视为失败
							if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("-1")) {
								doc = null;
							}
						}
					} else {
						doc = null;
					}

				} else if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("0")) {
					Log.e("dreye", "doc error");
					doc = null;
				} else if (doc.getElementsByTagName("status").item(0).getChildNodes().item(0).getNodeValue().equals("1")) {
					Log.e("dreye", "doc sucess");

				}
			}
			setResultList(doc);
			// The Handler ignores the message code and only forwards mResultList.
			mHandler.sendEmptyMessage(0);
		} catch (DOMException e) {
			e.printStackTrace();
			// Clears the list and still posts, so a DOM error reaches the listener as a null
			// result.
			mResultList = null;
			mHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * For News and HotWords, an empty parse leaves the stored rows unchanged, while a non-empty
	 * parse deletes all existing rows before adding the new ones. DailySentence results are not
	 * stored. Task types without a case, such as UpdateHistory, get an empty list that is not
	 * null.
	 */
	private void setResultList(Document doc){

		if (doc == null) {
			mResultList = null;
		} else {
			mResultList = new ArrayList<ItemClass>();
			ArrayList<?> list;
			switch (mTaskType) {
			case News:
				list = DailyNewsSync.domToList(doc);
				for (Object item : list) {
					mResultList.add((ItemClass)(TableNews) item);
				}
				if(list.size() > 0){
					DreyeDictDBApi.dictdb_news_deleteAllNews(context);
					DreyeDictDBApi.dictdb_news_addNews(context, (ArrayList<TableNews>)list);
				}
				break;
			case HotWords:
				list = HotWordsSync.domToList(doc);
				for (Object item : list) {
					mResultList.add((ItemClass)(TableHotWords) item);
				}
				if(list.size() > 0){
					DreyeDictDBApi.dictdb_hot_deleteAllHotWords(context);
					DreyeDictDBApi.dictdb_hot_addHotWords(context, (ArrayList<TableHotWords>) list);
				}

				break;

			case DailySentence:
				list = DailySentenceSync.domToList(doc);
				for (Object item : list) {
					mResultList.add((ItemClass)(TableSentence) item);
				}
				break;
			case NoteSync:
				mResultList.add((ItemClass)(Boolean)true);
				break;
			case Login:
				mResultList.add((ItemClass)doc);
				break;
			}
		}
	}

	/**
	 * Receives null on failure, otherwise the list built by setResultList.
	 */
	public interface OnCompleteListener<ItemClass> {
		public void complete(ArrayList<ItemClass> result);
	}

	public void setOnCompleteListener(OnCompleteListener<ItemClass> listener) {
		onCompleteListener = listener;
	}

	@SuppressWarnings("rawtypes")
	private Document connection(SoapObject obj) {
		Document document = null;
		if (obj == null) {
			return null;
		}
		SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		env.setOutputSoapObject(obj);
		
		env.bodyOut = obj;
		env.dotNet = false;
		
		HttpTransportSE htse = new HttpTransportSE(Api.host(mURL == null ? SoapContext.URL : mURL), TIMEOUT);
		// ksoap fills responseDump only when debug is on, and the reply is parsed from that dump.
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

	private Context context;
	/**
	 * A Handler built without a Looper binds to the Looper of the thread that constructs this
	 * task, so complete runs on that thread rather than on the worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			onCompleteListener.complete(mResultList);
		}
	};
}
