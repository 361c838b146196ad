/*
 * Fetches the daily news list over SOAP and parses news XML into TableNews records. getNewsList
 * wraps a dated request and hands it to SoapContext together with mCallback. The callback then
 * reports to any listener registered through setOnSyncEndListener whether data came from the cloud
 * or not. domToList and getTableNewsFromDatabase are static, so they turn a DOM or the local
 * database into the same list type.
 */
package com.dravoro.app.dreye.soap;

import android.content.Context;

import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.TableNews;
import com.dravoro.app.dreye.soap.CloudManagement.CloudResultType;
import com.dravoro.app.dreye.soap.CloudManagement.TaskType;
import com.dravoro.app.dreye.soap.SOAPTask.OnCompleteListener;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DailyNewsSync {
	public static final TaskType TASK_TYPE = TaskType.News;
	
	public interface OnSyncEndListener {
		public void onSyncEnd(CloudResultType type);
	}
	private OnSyncEndListener mOnSyncEndListener = null;
	public DailyNewsSync(Context context) {}
	
	/**
	 * Child nodes are read by position (date, title, description, source, then optional link), so
	 * whitespace text nodes or reordered tags shift the fields. An item missing any of the first
	 * four is skipped silently, and a missing link becomes "". The constructor receives the fields
	 * in a different order: title, date, source, description, link.
	 */
	public static ArrayList<TableNews> domToList(Document document) {
		ArrayList<TableNews> mNews = new ArrayList<TableNews>();
		
		String date = "";
		String title = "";
		String description = "";
		String source = "";
		String link = "";	
		
		// A null document gives null, not an empty list, so callers must handle both.
		if (document == null) {
			return null;
		}
		
		NodeList items = document.getElementsByTagName("item");
	
		for (int i = 0; i < items.getLength(); ++i) {
	
			try {
				Node item = items.item(i);
	
				date = item.getChildNodes().item(0).getChildNodes().item(0).getNodeValue();
				title = item.getChildNodes().item(1).getChildNodes().item(0).getNodeValue();		
				description = item.getChildNodes().item(2).getChildNodes().item(0).getNodeValue();
				source = item.getChildNodes().item(3).getChildNodes().item(0).getNodeValue();			
				
				try {
					link = item.getChildNodes().item(4).getChildNodes().item(0).getNodeValue();
				}
				catch (Exception e) {
					e.printStackTrace();
					link = "";
				}			
	
				mNews.add(new TableNews(title, date, source, description, link, ""));
	
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}		
		
		return mNews;
	}
	
	public void setOnSyncEndListener(OnSyncEndListener listen) {
		mOnSyncEndListener = listen;
	}
	
	public static ArrayList<TableNews> getTableNewsFromDatabase(Context context) {
		return DreyeDictDBApi.dictdb_news_getAllNews(context, DreyeDictDBApi.OrderType.TimeMillisDesc);
	}
	
	public void getNewsList(Context context, String date) {
		
		// The outer object carries the inner request as property "news_express_Req"; both objects
		// use the same namespace and method name.
		SoapObject resultSoapObject = new SoapObject("urn:DRWS_MOBILE_NEW",
				"news_express");

		// 创建SOAP对象：方法名称和命名空间
		SoapObject request = new SoapObject("urn:DRWS_MOBILE_NEW", "news_express");		
		// 添加请求的参数
		request.addProperty("date", date);

		resultSoapObject.addProperty("news_express_Req", request);
		SoapContext.getSoapResponse(context, resultSoapObject, TASK_TYPE, mCallback);
	}
	
	/**
	 * A null list is reported as SuccessFromLocal and any non-null list as SuccessFromCloud. The
	 * list itself is not passed on, and nothing is reported if no listener is set.
	 */
	private OnCompleteListener<TableNews> mCallback = new OnCompleteListener<TableNews>(){
		@Override
		public void complete(ArrayList<TableNews> news) {
			if(news == null) {	
				if(mOnSyncEndListener != null) {
					mOnSyncEndListener.onSyncEnd(CloudResultType.SuccessFromLocal);
				}
			}else {	
				if(mOnSyncEndListener != null) {
					mOnSyncEndListener.onSyncEnd(CloudResultType.SuccessFromCloud);
				}
			}
		}
	};
}
