/*
 * Abstract AsyncTask base for carrier checks: subclasses supply HamipassCheck, which
 * doInBackground runs. This class keeps the constructor state, lets one task run at a time and
 * offers a dialog helper. Its iConnecting is separate from the counter in Hamipass, though both
 * use the Hamipass.class lock.
 */
package com.dravoro.app.dreye.chinatel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;

import java.lang.reflect.Method;

public abstract class HamipassRoot extends AsyncTask<java.lang.Object, java.lang.Object, Auth> {	String hami_open_url="http://www.dictapp.example/ews/soap/hami_open.php";
	public final static String urlStr="https://hamifans.cht.com.tw/HamiPass/AuthCS";	public final static String appId="YOUR_APP_ID";	public final static String serviceId="YOUR_SERVICE_ID";
	Context mContext;
	Hamipass.HamipassTaskListener listener = null;
	protected Handler handler=null;
	protected boolean isHamiCount=false;

	protected boolean isCache;
	protected String day;
	static int iConnecting=0;
	protected int type=0;	// 1 時顯示訊息對話框
	protected static Hamipass instance = null;
	@SuppressWarnings("unused")
	private HamipassRoot() {
		mHandler=null;
	}

	public HamipassRoot(Context context, int typetype, Hamipass.HamipassTaskListener listener2, Handler handler, String day,boolean isCache,boolean isHamiCount){
		type = typetype;
		mContext = context;
		this.listener=	listener2;
		this.handler=handler;
		this.day=day;
		this.isCache=isCache;
		this.isHamiCount=isHamiCount;
		// Uses the no-argument Handler constructor, so instances must be built on a thread with a
		// Looper; each build replaces the static mHandler shared by all instances.
		mHandler=new MyHandler();
	}
	protected static Handler mHandler=null;
	private static class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            throw new RuntimeException();
        }
	};
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		int count=0;
		synchronized (Hamipass.class) {
			// Only the first concurrent task proceeds; later ones cancel and are counted down
			// again in onCancelled, and unlike Hamipass no network check is made.
			count=++iConnecting;
		}
		if(count>1)
			cancel(true);

	}
	@Override
	protected void onCancelled(Auth result) {
		super.onCancelled(result);
		synchronized (Hamipass.class) {

			iConnecting--;
		}
		// Cancelled tasks notify the listener only when type is 0 and the run is not a cache run.
		if(listener!=null && type==0 && !isCache){
			listener.onCompletedListener();
		}
	}
	@Override
	protected Auth doInBackground(java.lang.Object... args) {
		Auth au=HamipassCheck();
		return au;
	}

	abstract Auth HamipassCheck();
	/* 列印 TelephonyManager 的所有方法 */
    public static void  printTelephonyManagerMethodNamesForThisDevice(Context rContext ) {
        TelephonyManager telephonyManager = (TelephonyManager)rContext.getSystemService(Context.TELEPHONY_SERVICE);
        Class telephonyManagerClass;
        Method[] methods;

        try {
            telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
            methods = telephonyManagerClass.getMethods();
            for (int idx = 0; idx < methods.length; idx++) {
                System.out.println("\n" + methods[idx] + " declared by " + methods[idx].getDeclaringClass());
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
	void showMessage(String message){
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View buyView = inflater.inflate(R.layout.contentbuyinfo, null, false);
		WebView webView=(WebView) buyView.findViewById(R.id.webViewBuy);
		String mTime=DateUtils.formatDateTime(ApplicationHelper.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_SHOW_YEAR|DateUtils.FORMAT_ABBREV_MONTH);
		// Shows the message only for type 1, a non-null message, and when day equals today's date
		// formatted with year and abbreviated month.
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
}
