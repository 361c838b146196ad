/*
 * Builds the EmptyEditor used by the Arabic dictionary window. It is a single-line text field that
 * cannot take focus, with an optional dictionary icon on the left and optional speaker and search
 * buttons on the right. Tapping the field or its layout goes back to the list window. The factory
 * is a singleton: create must run before getFactory returns anything, and destory drops it.
 * CreateEmptyEditor holds the window in mWindow only while building, because getFrontAndBehind
 * reads it and casts it to DictViewWindow. One shared margin Rect defaults to 2 on every side and
 * becomes 4,2,4,2 on tablets.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.KeyCodeConvert;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.views.UDDButton;

/**
 * EmptyEditor的创建工厂!
 * */
public class EmptyEditorFactory {
	
	/**
	 * Compared with the package of the running task's base activity in ReturnListWindow to choose
	 * the return path.
	 */
	private static final String CROSSSEARCH_PKG="com.dravoro.app.retrievaldict";
	/**
	 * Null until create runs and again after destory.
	 */
	private static EmptyEditorFactory factory;
	private EngWindow mWindow;
	//为了区别于普通的空指针,我们用独有的空指针特征来标识
	public class ace_NullPointerException extends NullPointerException
	{   
	 	/**
	 	 * getFrontAndBehind throws this, with no message, when the search model or its list is
	 	 * missing. It is an inner class, so an instance needs an enclosing factory.
	 	 */
	 	public ace_NullPointerException()
	    {      	   
	    }
	    public ace_NullPointerException(String msg)
		{       
	    	super(msg);
		}
	}
	
	/**
	 * getButtonMargin hands out this same object, not a copy.
	 */
	private Rect mBtMarginRect;

	/**
	 * The defaults must be set first, since setButtonMargin writes into the Rect that
	 * initalButtonMarginRect creates.
	 */
	private EmptyEditorFactory(){
		initalButtonMarginRect();
		EngPropertyBean property = EngPropertyBean.getInstance();
		if(property.isTablet())
		setButtonMargin(4, 2, 4, 2);
	}
	
	public static void create(){
		// A repeated call keeps the existing instance.
		if(factory==null)
			factory=new EmptyEditorFactory();
	}
	
	public static void destory(){
		factory=null;
	}
	
	public static EmptyEditorFactory getFactory(){
		return factory;
	}
	
	public EmptyEditor CreateEmptyEditor(EngWindow engWindow){
		// Must be set before createFrontAndBehind, which reaches getFrontAndBehind, which reads
		// mWindow.
		this.mWindow=engWindow;
		EmptyEditor emptyEditor=new EmptyEditor(mWindow);
		EditText editor=emptyEditor.getEditor();
		editor.setSingleLine(true);
		editor.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				ReturnListWindow(v.getContext());
			}
			
		});
		// The field cannot take focus, so taps are handled only by the click listeners, which
		// return to the list.
		editor.setFocusable(false);
		createFrontAndBehind(emptyEditor);
		emptyEditor.getEditorLayout().setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				ReturnListWindow(v.getContext());
			}
		});
		this.mWindow=null;
		return emptyEditor;
	}
	
	
	/**
	 * 获得前后图标!
	 * */
	private void createFrontAndBehind(EmptyEditor emptyEditor){
		int result;
		View[] left=new View[1];
		// getFrontAndBehind fills at most two of these three slots: speaker first, then search.
		View[] right=new View[3];
		result=getFrontAndBehind(left, right);
		// A side with nothing in slot 0 is passed as null. For example, no icon and only the
		// search button gives left=null, right=[search,null,null] and result 1.
		if(left[0]==null)
			left=null;
		if(right[0]==null)
			right=null;
		if(result>0)
		emptyEditor.insertViews(left, right);
		// Runs after insertViews and relies on the icon having layout params by then.
		if(left!=null&&left[0]!=null){
			ViewGroup.LayoutParams params=left[0].getLayoutParams();
			params.height=60;
			params.width=60;
			left[0].setLayoutParams(params);
			}
	}
	
	/**
	 * 阿拉伯词典的自定义播放,需要取HTML里的播放声音.
	 * */
	
	private void PlayVioceForMainItem(Context mContext){
		String cssType;
		// With no css version the default 0.01 selects the old playvoice call.
		float cssVer=0.01f;
		if(mContext instanceof EngWindow){
			EngWindow engWindow=(EngWindow)mContext;
			EngineModel model=(EngineModel) DealList.findElementById(engWindow.getDataModelList(), engWindow.getMainDataModelID());
			// Returns without action while a voice is playing, so repeated taps do not restart it.
			if(PlayVoice.isPlaying())
				return ;
			// The first character is dropped before parsing. For example, "v0.05" gives 0.05,
			// which selects the string-based call. A non-numeric rest throws
			// NumberFormatException.
			cssType=model.getPartEgnVer("**_css.css");
			if(cssType!=null)
			cssVer=Float.parseFloat(cssType.substring(1));
			if(engWindow.getMainFactory() instanceof Arabic_ExpFactory){
			WebView webView=((Arabic_ExpFactory)engWindow.getMainFactory()).getPreWebView();
				//旧版css的播放方式!
				if(cssVer<=0.03){
					webView.loadUrl("javascript:playvoice(258)");
				}else{
					webView.loadUrl("javascript:playvoicestrdrive('"+KeyCodeConvert.toString(258)+"')");
				}
					
			}
		}
	}
	
	/**
	 * 里面的ImageView可以设置Image!
	 * @return 已经添加的前,后图标数目!
	 * */
	private int getFrontAndBehind(View[] left, View[] right) {
		// Throws ClassCastException unless the window is a DictViewWindow.
		DictViewWindow dictViewWindow = (DictViewWindow)mWindow;
		// Each early exit returns 0 and leaves both arrays empty, so createFrontAndBehind inserts
		// nothing.
		if ( dictViewWindow.getForPageTurnUrl() != null ){
			return 0;
		}
		//是显示菜单的时候不显示前后图标
		if(dictViewWindow.getMenuListFocus()>0) {
			return 0;
		}
		if ( dictViewWindow.getCurPosition() < 0 ) {
			return 0;
		}
		ApplicationHelper app = (ApplicationHelper) mWindow.getApplication();
		SearchModel sModel = app.getSearchModel();
		if(sModel==null||sModel.getModelList()==null){
			Log.i("EmptyEditorFactory", "error for this way,  finish activity");
			throw new ace_NullPointerException();
		}
		// Only the first model is used; an empty list throws IndexOutOfBoundsException.
		EngineModel model = sModel.getModelList().get(0);
		model.setPkgName(model.getPkgName());
		model.setActivityName(model.getActivityName());
		UDDButton speaker=null;
		// The model's settings can hide the speaker, and separately the search button.
		if(!model.getSetting().isDisableVoiceIcon()){
			speaker=new UDDButton(mWindow);
			if(EngPropertyBean.getInstance().isArabicDevice()) {
				speaker.setUpIconId(R.drawable.arabic_speaker_up);
				speaker.setDownIconId(R.drawable.arabic_speaker_dn);
			}
			else {
				speaker.setUpIconId(R.drawable.speaker_up);
				speaker.setDownIconId(R.drawable.speaker_dn);	
			}
			speaker.setText(R.string.voice);
			speaker.setPadding(0,0,0,0);
			speaker.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					PlayVioceForMainItem(v.getContext());		
				}
			});
		}
		UDDButton search=null;
		if(!model.getSetting().isDisableSearchBtn()){
			search=new UDDButton(mWindow);
			search.setUpIconId(R.drawable.search_up);
			search.setDownIconId(R.drawable.search_dn);
			search.setText(R.string.search);
			search.setPadding(0,0,0,0);
			search.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					Intent intent=new Intent();
					// The intent carries search type 1 and empty content.
					intent.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");				
					intent.putExtra("searchType", 1);
					intent.putExtra("searchContent", "");
					v.getContext().startActivity(intent);
				}		
			});
		}
	
		int search_num=0;	
		if(speaker!=null){
			right[search_num]=speaker;
			search_num++;
		}
		if(search!=null){
			right[search_num]=search;
			search_num++;
		}	
		// Counts the right-side buttons plus the icon if it is added.
		int add_count=search_num;

		if(DebugFlags.ARABIC_ENGDICTVIEW){
			ImageView dictIcon=new ImageView(mWindow);
			PackageManager manager=mWindow.getPackageManager();
			try {
				// Starts with the application icon and replaces it with the activity icon when an
				// activity name is set. A missing package is only logged, and the icon is then not
				// counted.
				Drawable dicIcon=manager.getApplicationIcon(model.getPkgName());
				String activityName=model.getActivityName();
				if(activityName!=null){
					ComponentName componentName=new ComponentName(model.getPkgName(), activityName);
					dicIcon=manager.getActivityIcon(componentName);
				}
				dictIcon.setImageDrawable(dicIcon);
				left[0]=dictIcon;
				add_count++;
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("LineEditorFactory", "ApplicationIcon not Found!");
			}
		}
		return add_count;
	}
	
	public Rect getButtonMargin(){
		return mBtMarginRect;
	}
	
	/**
	 * 设置按钮的边框大小,默认为2!
	 * */
	@SuppressWarnings("unused")
	private void setButtonMargin(int left,int top,int right,int bottom){
		// Writes into the Rect made by initalButtonMarginRect, so that method must run first.
		mBtMarginRect.left=left;
		mBtMarginRect.top=top;
		mBtMarginRect.right=right;
		mBtMarginRect.bottom=bottom;
	}
	
	/**
	 * 按钮的边框大小默认为2
	 * */
	private void initalButtonMarginRect(){
		mBtMarginRect=new Rect();
		mBtMarginRect.left=2;
		mBtMarginRect.top=2;
		mBtMarginRect.right=2;
		mBtMarginRect.bottom=2;
	}
	
	@SuppressWarnings("deprecation")
	private void ReturnListWindow(Context context){
		EngWindow currentWin=null;
		if(context instanceof EngWindow){
			currentWin=(EngWindow) context;
			ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Assumes the list holds at least one task.
			ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(1).get(0);
			String activityName = runningTaskInfo.baseActivity.getPackageName();
			//如果当前最近启动的是CrossSearch程序，那么直接回退则可!
			if(activityName.compareTo(CROSSSEARCH_PKG)==0){
				Intent returnIntent=currentWin.getPackageManager().getLaunchIntentForPackage(CROSSSEARCH_PKG);
				returnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}else{
				EngineModel model = (EngineModel) DealList.findElementById(currentWin.getDataModelList(), currentWin.getMainDataModelID());
				String pkgName=model.getPkgName();
				Intent returnIntent=new Intent(currentWin,Main.class);
				returnIntent.putExtra("enginePackName",model.getEngFileName());
				returnIntent.putExtra("setPkgName",pkgName);
				returnIntent.putExtra("dictPkgName",pkgName);
			    // Clears activities above Main and reuses an existing top instance instead of
			    // creating a new one.
			    returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    returnIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    returnIntent.setAction(Intent.ACTION_VIEW);
			}
			currentWin.setResult(2);
			if(currentWin.getMainFactory()instanceof Arabic_ExpFactory){
				((Arabic_ExpFactory) currentWin.getMainFactory()).safelyWindowColse();
				}
		}
	}	
	
	
}
