/*
 * Runs one carrier authentication check as an Android AsyncTask. onPreExecute lets a task proceed
 * only if no other Hamipass is running and the active connection is mobile data. doInBackground
 * posts device and app fields to the AuthCS endpoint and parses the XML reply into an Auth.
 * onPostExecute maps the code to a string resource, stores and forwards it, may show a dialog,
 * then notifies the listener.
 */
package com.dravoro.app.dreye.chinatel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.api.Api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.MalformedInputException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Hamipass extends AsyncTask<java.lang.Object, java.lang.Object, Auth> {	
	
	/**
	 * urlStr goes through Api.host before use, and appId and serviceId are sent URL-encoded as
	 * form fields; the listener is called from onPostExecute whenever it is set, and from
	 * onCancelled only for type 0.
	 */
	public final static String urlStr="https://hamifans.cht.com.tw/HamiPass/AuthCS";	public final static String appId="YOUR_APP_ID";	public final static String serviceId="YOUR_SERVICE_ID";	public interface HamipassTaskListener {
		public void onCompletedListener();
	}
	private  ApplicationHelper mApp;
	Context mContext;
	HamipassTaskListener listener = null;
	private Handler handler=null;
	private boolean isHamiCount=false;
	private boolean isCache;
	private String day;
	/**
	 * Count of running instances, shared by every Hamipass and only touched under the
	 * Hamipass.class lock; HamipassRoot keeps its own separate counter under the same lock.
	 */
	private static int iConnecting=0;
	/**
	 * HamipassVerify passes 0 for a fresh check and 2 for a cache run.
	 */
	private int type=0;	// 1 時顯示訊息對話框
	private static Hamipass instance = null;
	@SuppressWarnings("unused")
	private Hamipass() {
	}
	
	public Hamipass(Context context,int typetype,HamipassTaskListener listener,Handler handler,String day,boolean isCache,boolean isHamiCount){
		type = typetype;
		mContext = context;
		this.listener=	listener;
		this.handler=handler;
		this.day=day;
		this.isCache=isCache;
		this.isHamiCount=isHamiCount;
		mApp = ApplicationHelper.getInstance();
	}
	Auth HamipassCheck(){
		Auth au =new Auth();
		// -100 matches no Result constant, so if neither the reply nor the socket handler sets a
		// code, onPostExecute picks no message and passes -100 on.
		au.result=-100;
		HttpURLConnection hc=null;
		try {
	        
			URL url = new URL(Api.host(urlStr));

				 // 指定參數
		        String params = "";

		        String osver=" "+android.os.Build.VERSION.RELEASE;	        
		        String str=android.os.Build.BRAND+" "+android.os.Build.MODEL;
		        // With release 13, brand B and model M1, osver is " 13", which URLEncoder turns
		        // into "+13", giving os=android+13 and device=B+M1.
		        params = "serviceId=" + URLEncoder.encode(serviceId, "utf-8") + "&appId=" + URLEncoder.encode(appId, "utf-8")+"&os=android" +URLEncoder.encode(osver, "utf-8")+"&device=" +URLEncoder.encode(str, "utf-8");
		        
			hc = (HttpURLConnection) url.openConnection(); // 建立連線
			hc.setRequestMethod("POST");
			hc.setDoOutput(true);
			hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");	        

	        hc.connect();
	
	        OutputStream outputStream = hc.getOutputStream(); // 取得輸出資料流
	        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream); // 輸出資料流的Writer
	        outputStreamWriter.write(params); // 寫入要POST的資料
	        outputStreamWriter.flush(); // 寫出資料
		     	
	     	if(hc.getResponseCode()==HttpURLConnection.HTTP_OK){
	     		InputStream instream = hc.getInputStream();
				
			    XmlPullParser parser = Xml.newPullParser();
		        try {
		        	parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		            parser.setInput(instream, null);
		            parser.nextTag();
		            // The root must be AuthResult; any other root makes require throw, which the
		            // inner catch logs, leaving result unchanged.
		            parser.require(XmlPullParser.START_TAG, null, "AuthResult");
		            parser.nextTag();
		            
		            // Walks the root's children in order until its end tag; each branch must leave
		            // the parser on the child's end tag so nextTag reaches the next sibling, and
		            // Auth.readUserData must do the same.
		            do{
		            String name = parser.getName();
		            if (name.equals("result")) {
		                parser.require(XmlPullParser.START_TAG, null, name);
		                
		                
		                // Only the text success, in any letter case, sets Success.
		                if(Auth.readText(parser).compareToIgnoreCase("success")==0)
		                	au.result=Result.Success;
		                parser.require(XmlPullParser.END_TAG, null, name);
		               
		            } else if (name.equals("message")) {
		                parser.require(XmlPullParser.START_TAG, null, name);
	
		              
		                // message overwrites whatever result set: for
		                // <result>fail</result><message>14</message> the task ends with 14,
		                // PassError; non-numeric text throws NumberFormatException, caught by the
		                // last catch.
		                au.result=Integer.parseInt(Auth.readText(parser));
		               
		                parser.require(XmlPullParser.END_TAG, null, name);
		            } else if (name.equals("userData")) {
		            	Auth.readUserData(parser, au);
		            }
		            }while (parser.nextTag() != XmlPullParser.END_TAG);
		        }
		        catch (XmlPullParserException xppe) {
		        	Log.d("Hami","er1 "+xppe.getMessage());
		        }
		        instream.close();
	        }
	     	
		    outputStreamWriter.close();
			hc.disconnect();
			// HamiCount is called only for successes whose subNo has no '*'.
			if(au.result==Result.Success && !au.subNo.contains("*")){
        		HamiCount.hamipassOpenCount(au);
        	}
		}catch(SocketException xppe){
			Log.d("Hami","er2 "+xppe.getMessage());
        	au.result=Result.socketerr;
		}catch(MalformedInputException mie){
			Log.d("Hami","er3 "+mie.getMessage());
			mie.printStackTrace();
		}catch(IOException ee){
			Log.d("Hami","er4 "+ee.getMessage());
			ee.printStackTrace();			
		}catch(Exception xx){
			Log.d("Hami","er5 "+xx.getMessage());
			
		}
		return au;
		
	}
	
	@Override
	protected Auth doInBackground(java.lang.Object... args) {
		Auth au=HamipassCheck();
		return au;
	}
	@Override
	protected void onPostExecute(Auth result){
		super.onPostExecute(result);
		
		String message=null;
		if(result!=null){
			// Success picks no message unless subNo has a '*' after its first character, e.g.
			// "0912***678" gives lastIndexOf 6, and is then turned into NoRentError before being
			// stored and sent.
			switch(result.result){
			case Result.socketerr:
				message=""+ mApp.getResources().getText(R.string.net_error)+"";
				break;
			case Result.Success:
				if(result.subNo.lastIndexOf('*')>0)
				{
					message=""+ mApp.getResources().getText(R.string.hamipass_norenterr)+"";
					result.result=Result.NoRentError;			
				}
				break;
			case Result.AuthCSError:
				message=""+ mApp.getResources().getText(R.string.hamipass_autherr)+"";
				break;
			case Result.IcpCSError:
				message=""+ mApp.getResources().getText(R.string.hamipass_icperr)+"";
				break;
			case Result.Error:
				message=""+ mApp.getResources().getText(R.string.hamipass_error)+"";
				break;
			case Result.LdapError:
				message=""+ mApp.getResources().getText(R.string.hamipass_ldaperr)+"";
				break;
			case Result.LdapproError:
				message=""+ mApp.getResources().getText(R.string.hamipass_ldapproerr)+"";
				break;
			case Result.MsisdnError:
				message=""+ mApp.getResources().getText(R.string.hamipass_msidnerr)+"";
				break;
			case Result.SubNoError:
				message=""+ mApp.getResources().getText(R.string.hamipass_subno)+"";
				break;
			case Result.No4GError:
				message=""+ mApp.getResources().getText(R.string.hamipass_no4gnerr)+"";
				break;
			case Result.PassError:
				message=""+ mApp.getResources().getText(R.string.hamipass_passerr)+"";
				break;
			case Result.AppidError:
				message=""+ mApp.getResources().getText(R.string.hamipass_appiderr)+"";
				break;
			case Result.NoRentError:
				message=""+ mApp.getResources().getText(R.string.hamipass_norenterr)+"";
				break;	
			}
		
			// Cache runs leave the stored check alone; otherwise the final code is saved with day.
			if(!isCache){
				ApplicationHelper.setHamiPassChecked(result.result,day);	
			}
			if(handler!=null){
				Message message2 = Message.obtain();
		        //message 類別
		        message2.what = result.result;
		        
		        Bundle b2=new Bundle();
		        b2.putString("day", day);
				
		        //message 訊息
		        message2.setData(b2);
		        //送出message
		        handler.sendMessage(message2);
			}
			
			LayoutInflater inflater = LayoutInflater.from(mContext); 
			View buyView = inflater.inflate(R.layout.contentbuyinfo, null, false);
			WebView webView=(WebView) buyView.findViewById(R.id.webViewBuy);
			String mTime=DateUtils.formatDateTime(mApp, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_YEAR|DateUtils.FORMAT_ABBREV_MONTH);
			// The dialog appears only for type 1 and when day equals today's date in the same
			// format, with year and abbreviated month.
			if(message!=null && type==1&&day.equals(mTime )){
				try{
				webView.loadData(message, "text/html;charset=UTF-8", null);
				}catch(Exception me){}
				
				AlertDialog.Builder builder=new AlertDialog.Builder(mContext)
												.setMessage(message)
												.setNegativeButton("OK", new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														
													}
												});
				
				builder.create().show();
				
			}
		}
		// AsyncTask calls either this or onCancelled, so the slot taken in onPreExecute is
		// released once per run.
		synchronized (Hamipass.class) {

			iConnecting--;
		}
		if(listener!=null){
			listener.onCompletedListener();
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		int count=0;
		synchronized (Hamipass.class) {
			// Incrementing and reading under one lock stops two tasks starting together from both
			// seeing 1; a second task cancels itself and is counted down in onCancelled.
			count=++iConnecting;
		}
		if(count>1)
			cancel(true);
		else{
		ConnectivityManager cm=  (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo action=cm.getActiveNetworkInfo();
	    // A usable network whose type name contains mobile lets the task go on; any other type or
	    // no network cancels it, and for type 1 also shows hamipass1.
	    if(action !=null && action.isAvailable()){	        	
			String wname=action.getTypeName();
			wname=wname.toLowerCase();
			if(wname.contains("mobile")){		        			
			}else{
					cancel(true);
					if(type==1)
					new AlertDialog.Builder(mContext)
					.setMessage(mApp.getResources().getText(R.string.hamipass1))
					.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					})
					.create()
					.show();

			}		        		
		}else{
			Log.i("Hami", "no net ");
				cancel(true);
				if(type==1)
				new AlertDialog.Builder(mContext)
				.setMessage(mApp.getResources().getText(R.string.hamipass1))
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				})
				.create()
				.show();
		}
		}
		
	}
	@Override
	protected void onCancelled(Auth result) {
		super.onCancelled(result);
		synchronized (Hamipass.class) {

			iConnecting--;
		}
		// A cancelled cache run, type 2, ends without calling the listener.
		if(listener!=null && type==0 ){
			listener.onCompletedListener();
		}
	}
	private Auth parse(InputStream in){
		Auth auth=null;
		return auth;		
	}

}
