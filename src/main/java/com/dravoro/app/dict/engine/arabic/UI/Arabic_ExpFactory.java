/*
 * Builds and runs the explanation page for one dictionary entry. The page is a RelativeLayout with
 * a title bar, a SplitView of two web view panes and a button team, wrapped in an Arabic_ListItem
 * so a list can host it. The five-argument createContentView stores the list view, the secondary
 * SplitView and the current Looper, then calls the three-argument form, which lays out the views
 * and starts a DecodeThread that fetches the entry content off the UI thread. MainThreadHandler
 * loads that content into the first pane on MSG_LOAD_FINISHED, and also handles button commands,
 * the countdown text and the loading animation. State shared across these parts includes the main
 * EngineModel (found by id in mDataModelList), loadlock, the static decode semaphore and mOver,
 * which destroyContentView sets so that late callbacks drop their results. JsInterface objects
 * expose factory methods to page scripts, and the page-turning methods swap the main model,
 * destroy this page and ask the window to rebuild it.
 */
package com.dravoro.app.dict.engine.arabic.UI;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dict.engine.common.CommonUtil;
import com.dravoro.app.dict.engine.common.CrossSearchInfoStub;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.common.DefaultWebViewClient;
import com.dravoro.app.dict.engine.common.DictToast;
import com.dravoro.app.dict.engine.common.EngineJSInterface;
import com.dravoro.app.dict.engine.common.GifHelper;
import com.dravoro.app.dict.engine.common.KeyCodeConvert;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.common.RetrievalPopUpWindowStub;
import com.dravoro.app.dict.engine.common.SupplyPinyin;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.listeners.SelectionListener;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngTranslator;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.UiNode;
import com.dravoro.app.dict.engine.views.ContentViewFactory;
import com.dravoro.app.dict.engine.views.EngDictView;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.app.dict.engine.views.UDDButton;
import com.dravoro.ctrl.buttonteam.DictButtonTeam;
import com.dravoro.view.crosssearchwin.MarkRange;
import com.dravoro.view.dictctrl.DefaultLineEditorAdapter;
import com.dravoro.view.dictctrl.SplitView;
import com.dravoro.view.strokeorder.BestaStrokeOrder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

public class Arabic_ExpFactory extends ExpViewFactory {
	// for Looper
	Looper mainThread;
	// for listener
	PropertyChangeSupport windowSupport;
	// for view
	View mspview;// spview
	/**
	 * First-pane web view created in initSplitView; createContentView hands it the finished list
	 * item through setpriVIew.
	 */
	private Arabic_EngDictView expWindow;
	/**
	 * Takes LOCKING once DecodeThread has produced content and returns to UNLOCK through
	 * unLockTheObject; the two-argument constructor starts it at UNLOCK.
	 */
	private Integer loadlock;
	private int viewid;
	/**
	 * The two values loadlock moves between.
	 */
	public static final int LOCKING = 100;
	public static final int UNLOCK = 200;
	/**
	 * Countdown labels for the title bar and the list title; MSG_UPDATE_CNT_DN writes the same
	 * seconds value into both.
	 */
	private TextView mCntDnTextView;
	private TextView mCntDnTextView_list;
	/**
	 * Right-hand title text of the title bar. It is replaced whenever the text size changes, and
	 * it is read by filterStringForStroke and written by the setTitle script call.
	 */
	private TitleTextView mTitleView = null;
	private SplitView mSplitView = null;
	private RelativeLayout mExpView = null;
	private DictButtonTeam mButtonTeam = null;
	/**
	 * Outer frame of the title bar built by initTitleView, returned by getTitleView.
	 */
	private View mTotleTitle = null;
	/**
	 * Title frame used while the page sits in the list; isSetTitleShow swaps it against
	 * mTitleBarView.
	 */
	private View mListtitle;
	private View mTitleBarView;
	/**
	 * Message codes understood by MainThreadHandler. MSG_BUTTON_COMMAND is public, so other code
	 * can post a button index as an Integer instead of a button view.
	 */
	public static final int MSG_BUTTON_COMMAND = 2;
	private static final int MSG_LOAD_FINISHED = 1;
	private static final int MSG_UPDATE_CNT_DN = 4;
	private static final int MSG_UPDATE_LOADING_ICON = 5;
	private static final int MSG_GET_CONTENT_OK = 3;
	private Handler mMainThreadHandler;
	private PlayVoice mPlayer;
	private boolean mPlayLock;
	private boolean mOver;
	/**
	 * Flips between -1 and 1 on every correctWebView call, so successive calls move the web view's
	 * bottom edge one pixel up and then back.
	 */
	private int mCorrect = -1;
	/**
	 * Countdown in milliseconds; it is shown as whole seconds.
	 */
	private int mTimerCntDn;
	private boolean mLoadFinish;
	/**
	 * Child indexes in the button team that enableView makes visible; disableView empties the
	 * list.
	 */
	private ArrayList<Integer> mBtnShowTable = new ArrayList<Integer>();
	private ProgressBar mTitleProgressBar;
	/**
	 * Button disabled while a cross-dictionary search (button attribute 14) is open; onResume
	 * enables it again and clears this field.
	 */
	private View mNeedRestore = null;
	/**
	 * Static, so all factory instances share it: the decode threads of different pages take turns
	 * fetching content.
	 */
	protected static Semaphore mDecodeMutex = new Semaphore(1);
	private CrossSearchInfoStub mCrossSearchInfo;
	private RetrievalPopUpWindowStub mPopUpWindow;
	private String mSearchContent;
	/**
	 * Content handed to readContent on its first call, and kept for later calls; key 259 presets
	 * it to "A" before asking the page to read.
	 */
	private String mReadContent;
	/**
	 * Name under which each JsInterface is added to its web view, so page scripts call
	 * window.dictionary.<method>.
	 */
	private static final String JS_CORRECT_NAME = "dictionary";
	private DecodeThread mDecodeThread;
	private JsInterface mSecondJSInterface;
	private JsInterface mJSInterface;
	/**
	 * Screen height in pixels, written by setScreenHeight; createContentView sizes the blank
	 * control from it.
	 */
	public static int screen_height;
	private PlayGifTask mGifTask;
	private ImageView mLoadingView;
	// for view and data
	protected ArrayList<EngineModel> mDataModelList;
	protected int mMainDataModelID;

	// for title
	View titletextView;
	Arabic_ListView mListView;
	TextView backcolor;
	// for listItem
	Arabic_ListItem listitem;
	/**
	 * 初始化空VIEW，用于PAGE的初始化后显示。
	 */
	EmptyTextView blankcontrol;

	/**
	 * @return the mLoadFinish
	 */
	@Override
	public boolean isLoadFinish() {
		return mLoadFinish;
	}

	@Override
	public ArrayList<EngineModel> getDataModelList() {
		return this.mDataModelList;
	}

	@Override
	public void setDataModelList(ArrayList<EngineModel> aModelList) {
		this.mDataModelList = aModelList;
	}

	@Override
	public int getMainDataModelID() {
		return mMainDataModelID;
	}

	@Override
	public void setMainDataModelID(int aMainDataModelId) {
		this.mMainDataModelID = aMainDataModelId;
	}

	public Arabic_ExpFactory(EngWindow aWindow) {
		super(aWindow);
	}

	/**
	 * Stores the view id used in logs and starts the load lock unlocked.
	 */
	public Arabic_ExpFactory(EngWindow aWindow, int aViewID) {
		super(aWindow);
		viewid = aViewID;
		loadlock = UNLOCK;
	}

	@Override
	public View getTitleView() {
		return mTotleTitle;
	}

	public int getViewID() {
		return viewid;
	}

	/**
	 * 如果关掉一个VIEW，这个VIEW在缓存里，PAGE切换的时候会执行此方法。
	 */
	@Override
	public void onActiveFromPager() {

		// control the firstView;
		if ((mSplitView != null)
				&& (mSplitView.getFirstView() != null)) {
			// Asks the first pane's page to run onActive(), sends a short synthetic touch, and
			// scrolls one pixel down and back. The round trip leaves the scroll position unchanged
			// while the view still handles a scroll.
			Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
					.getFirstView()).getCenterView();
			wv.loadUrl("javascript:onActive()");
			wv.sendShortTouchEvent();
			wv.scrollBy(0, 1);
			wv.scrollBy(0, -1);
		}
		// control the second view;
		if (((mSplitView != null))
				&& ((mSplitView.getSecondView() != null))) {
			Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
					.getSecondView()).getCenterView();
			// The second pane's center view is null until a secondary command fills it, so it is
			// checked here.
			if (wv != null) {
				wv.loadUrl("javascript:onActive()");
				wv.sendShortTouchEvent();
				wv.scrollBy(0, 1);
				wv.scrollBy(0, -1);
			}
		}
	}

	@Override
	public void onDeActiveFromPager() {
		// -- frame getCenterview
		if ((mSplitView != null)
				&& (mSplitView.getFirstView() != null)) {
			Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
					.getFirstView()).getCenterView();
			// Drops any text selection left in the first pane when the pager leaves this page.
			wv.clearSelectionStatus();
		}

		if ((mSplitView != null)
				&& (mSplitView.getSecondView() != null)) {
			Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
					.getSecondView()).getCenterView();
			if (wv != null) {
				wv.clearSelectionStatus();
			}
		}
	}

	/**
	 * Reads the default display's height in pixels through the window service ("window" is that
	 * service's name). onConfigurationChanged calls it again after a rotation.
	 */
	public static void setScreenHeight(Context context) {
		WindowManager windowmanager = (WindowManager) context
				.getSystemService("window");
		Display display = windowmanager.getDefaultDisplay();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		display.getMetrics(displaymetrics);
		screen_height = displaymetrics.heightPixels;
	}

	public static int getScreenHeight() {
		return screen_height;
	}

	public Arabic_ListView getListView() {
		return mListView;
	}

	/**
	 * 实现listviewitem子view返回布局
	 */
	public View createContentView(Bundle savedInstanceState, Object lastNonConfigurationInstance, int viewID,
			Arabic_ListView listView, View lastNonConfigurationInstance1) {
		// These fields must be set before the three-argument form runs: initSplitView passes
		// mainThread to the new web view, and TitleTextView registration uses windowSupport.
		mListView = listView;
		mspview = lastNonConfigurationInstance1;
		mainThread = Looper.myLooper();
		windowSupport = mWindow.getWindowSupport();
		return createContentView(savedInstanceState,
				lastNonConfigurationInstance, viewID);
	}

	/**
	 * 返回可绑定item的释义体
	 */
	public UiNode.UiClass[] Arabic_getItems(EngineModel engineModel,
			CnfButtonAra button) {
		// Keeps the entries whose type equals the button's data type, packed at the front of an
		// array as long as the input, with the tail left null; getSegCnt relies on that by
		// stopping at the first null. The result is null when there are no items or none match.
		// Example: types [1,2,1] with data type 1 give [item0, item2, null].
		UiNode.UiClass[] items = engineModel.getUIInfo(engineModel.getWordPos()).getItem();
		UiNode.UiClass[] item = null;
		// 阿语
		int count = 0;
		if (items != null) {
			UiNode.UiClass[] cc = new UiNode.UiClass[items.length];
			for (int i = 0; i < items.length; i++) {
				if (items[i].getType() == button.getDataType()) {
					cc[count++] = items[i];
				}
			}
			if (count != 0) {
				item = cc;
			}
		}
		return item;
	}

	/**
	 * 返回item样式view
	 */
	public View getListTitle() {
		return mListtitle;
	}

	public View getBlank() {
		return blankcontrol;
	}

	/**
	 * True shows the title bar and removes the list title. False makes the bar INVISIBLE, so it
	 * keeps its space, and shows the list title.
	 */
	public void isSetTitleShow(boolean aSwitch) {
		if (aSwitch) {
			mTitleBarView.setVisibility(View.VISIBLE);
			mListtitle.setVisibility(View.GONE);
		} else {
			mTitleBarView.setVisibility(View.INVISIBLE);
			mListtitle.setVisibility(View.VISIBLE);
		}
	}

	public View getTitleBarView() {
		return mTitleBarView;
	}

	@Override
	public View createContentView(Bundle savedInstanceState,
			Object lastNonConfigurationInstance, int viewID) {

		// The main model must already be in mDataModelList under mMainDataModelID; every later
		// step reads its settings.
		final EngineModel engineModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		RelativeLayout rl = new RelativeLayout(mWindow);
		rl.setBackgroundColor(Color.WHITE);
		mExpView = rl;
		mWindow.updateTextSize();

		// get the listTitle's view ：mListTitle
		mListtitle = initListTitleView(savedInstanceState,
				lastNonConfigurationInstance, viewID);
		// 顶部样式
		mTitleBarView = initTitleBarView(savedInstanceState,
				lastNonConfigurationInstance, viewID);
		// Must exist before initSplitView, which passes it into the Arabic_EngDictView
		// constructor.
		blankcontrol = new EmptyTextView(mWindow);

		Log.i("expFac", "create");
		engineModel.getHeadWord();
		// Only stores the button team in mButtonTeam; the returned view is not added here. Its
		// command listener posts to mMainThreadHandler, which initSplitView creates next, before
		// any command can arrive.
		initComline(savedInstanceState,
				lastNonConfigurationInstance, viewID);

		// Creates the handler and the first web view, and starts the decode thread.
		View view = initSplitView(savedInstanceState, lastNonConfigurationInstance,
				viewID);

		// The split view gets a fixed height of 100 pixels below the view with id TITLE_ID.
		RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 100);

		parm.addRule(RelativeLayout.BELOW, R.id.TITLE_ID);

		rl.addView(view, parm);

		// In small-window mode, four 1-pixel black views form a border along the top, bottom, left
		// and right edges.
		if (engineModel.getSetting().isSmallWnd()) {
			View leftBorderLeftView = new View(mWindow);
			View rightBorderLeftView = new View(mWindow);
			View topBorderLeftView = new View(mWindow);
			View bottomBorderLeftView = new View(mWindow);
			leftBorderLeftView.setBackgroundColor(Color.BLACK);
			rightBorderLeftView.setBackgroundColor(Color.BLACK);
			topBorderLeftView.setBackgroundColor(Color.BLACK);
			bottomBorderLeftView.setBackgroundColor(Color.BLACK);
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			rl.addView(topBorderLeftView, layoutParams1);
			RelativeLayout.LayoutParams layoutParams2_BL = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 1);
			layoutParams2_BL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addView(bottomBorderLeftView, layoutParams2_BL);

			RelativeLayout.LayoutParams layoutParamsL_ML = new RelativeLayout.LayoutParams(1,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsL_ML.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rl.addView(leftBorderLeftView, layoutParamsL_ML);

			RelativeLayout.LayoutParams layoutParamsR_ML = new RelativeLayout.LayoutParams(1,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsR_ML.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rl.addView(rightBorderLeftView, layoutParamsR_ML);
		}
		launchPageTurnContentProvider();
		register();
		// The blank placeholder is 20 pixels taller than the screen; for example a 1920-pixel
		// screen gives a 1940-pixel placeholder.
		int height = getScreenHeight() + 20;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		FrameLayout frame = new FrameLayout(mWindow);
		frame.addView(blankcontrol, rlp);
		// The spinner is centered over the placeholder, and the first web view receives it as its
		// wait bar.
		ProgressBar bar = new ProgressBar(mWindow);
		FrameLayout.LayoutParams bar_layout = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bar_layout.gravity = Gravity.CENTER;
		bar.setVisibility(View.VISIBLE);
		frame.addView(bar, bar_layout);
		((Arabic_EngDictView) ((PackView) getSplitView().getFirstView())
				.getCenterView()).setWaitBar(bar);
		RelativeLayout.LayoutParams rlpw = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addView(frame, rlpw);
		// The list item wraps the whole page; it is stored in listitem so destroyContentView can
		// destroy it last.
		final Arabic_ListItem lay = new Arabic_ListItem(mWindow);
		lay.setFactory(this);
		lay.addView(rl);
		expWindow.setpriVIew(lay);
		// Overlay that covers the whole item (-1 is MATCH_PARENT), tinted with exp_unfocused at
		// alpha 200 of 255; tapping it gives focus to this list item.
		backcolor = new TextView(mWindow);
		backcolor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lay.setThisForFocus();
			}
		});
		backcolor.setBackgroundColor(mWindow.getResources().getColor(
				R.color.exp_unfocused));
		backcolor.getBackground().setAlpha(200);
		RelativeLayout.LayoutParams rlpm = new RelativeLayout.LayoutParams(-1,
				-1);
		lay.addView(backcolor, rlpm);
		listitem = lay;
		return lay;
	}

	/**
	 * n is a View visibility constant applied to the unfocused overlay.
	 */
	public void setItemBackColor(int n) {
		backcolor.setVisibility(n);
	}

	public WebView getPreWebView() {
		// Reads the PackView's public centerView field directly, so this is null once
		// destroyContentView has cleared the first pane.
		WebView view = (Arabic_EngDictView) ((PackView) mSplitView
				.getFirstView()).centerView;

		return view;
	}

	private View initTitleBarView(Bundle savedInstanceState,
			Object lastNonConfigurationInstance, int viewID) {
		EngineModel engineModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		// The title view is always built, stored and returned. It is added to the top of the page
		// only when the head word is not hidden, and it is set GONE when the title bar is
		// disabled.
		View view = initTitleView(savedInstanceState,
				lastNonConfigurationInstance, viewID);
		int nv = RelativeLayout.LayoutParams.WRAP_CONTENT;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, nv);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		if (!engineModel.getSetting().isHideHeadWord()) {
			mExpView.addView(view, layoutParams);
		}
		mTitleBarView = view;
		if (engineModel.getSetting().isDisableTitleBar()) {
			mTitleBarView.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Teardown order matters. mOver is set first so the decode listener and the handler drop late
	 * results. Then property listeners are removed, the popup is closed, the decode thread is
	 * stopped, both web views are destroyed, references are dropped, model handles are closed, and
	 * the list item is destroyed last.
	 */
	@Override
	public void destroyContentView(View aView) {

		Debug.show("Destroy factory" + viewid);
		mOver = true;

		unregister();

		getRegisterables().clear();

		if (mPopUpWindow != null && mPopUpWindow.getPopupWindow() != null
				&& mPopUpWindow.getPopupWindow().isShowing()) {
			mPopUpWindow.getPopupWindow().dismiss();
		}

		// The decode listener is cleared and a stop is requested; the empty loop then blocks the
		// caller until the thread's run method has returned.
		if (mDecodeThread != null && mDecodeThread.isAlive()) {
			final EngineModel engineModel = (EngineModel) DealList.findElementById(
					getDataModelList(), getMainDataModelID());
			engineModel.setOnDecodeListener(null);
			mDecodeThread.requestStop();
			while (mDecodeThread.isAlive())
				;
		}
		// release the first WebView
		if (mSplitView != null && mSplitView.getFirstView() != null) {
			View centerView = ((PackView) (mSplitView.getFirstView()))
					.getCenterView();
			if (centerView != null) {
				if (centerView instanceof WebView) {
					Arabic_EngDictView wv = (Arabic_EngDictView) centerView;
					wv.unregisterProperty();
					if (centerView.getHandler() != null) {
						centerView.getHandler().removeMessages(0);
					}
					wv.setDetector(null);
					// JavaScript is turned off and the interface is removed before the view is
					// destroyed, so page scripts can no longer call into this factory.
					if (null != mJSInterface) {
						wv.getSettings().setJavaScriptEnabled(false);
						wv.removeJavascriptInterface(JS_CORRECT_NAME);
						mJSInterface.destory();
					}
					WebView view = (WebView) centerView;
					// The view is removed from its PackView before destroy. Setting the center
					// view to null afterwards means a later setCenterView will not try to remove
					// it again.
					view.stopLoading();
					((PackView) (mSplitView.getFirstView()))
							.removeView(centerView);
					view.removeAllViews();
					view.destroy();
					((PackView) (mSplitView.getFirstView()))
							.setCenterView(null);
				}
			}
		}

		// relase the second WebView
		if (mSplitView != null && mSplitView.getSecondView() != null) {
			View centerView = ((PackView) (mSplitView.getSecondView()))
					.getCenterView();
			if (centerView != null) {
				if (centerView instanceof WebView) {
					// The second pane's view is fully torn down only while it is attached (it has
					// a Handler); the PackView's reference is cleared in either case.
					if (centerView.getHandler() != null) {
						Arabic_EngDictView wv = (Arabic_EngDictView) centerView;

						wv.unregisterProperty();
						if (centerView.getHandler() != null) {
							centerView.getHandler().removeMessages(0);
						}

						wv.setDetector(null);

						WebView view = (WebView) centerView;
						view.stopLoading();
						mSplitView.removeView(centerView);
						view.removeAllViews();
						view.destroy();
						if (null != mSecondJSInterface) {
							wv.removeJavascriptInterface(JS_CORRECT_NAME);
							mSecondJSInterface.destory();
						}
					}
					((PackView) (mSplitView.getSecondView()))
							.setCenterView(null);
				}
			}
		}

		// release the other elements.
		mJSInterface = null;
		mSecondJSInterface = null;

		backcolor = null;
		blankcontrol = null;
		mListView = null;
		mspview = null;
		titletextView = null;
		expWindow = null;
		mainThread = null;
		windowSupport = null;

		Log.i("DestroyFactory", "" + viewid);

		// release the datamodel hadle
		if (this.getDataModelList() != null) {
			for (EngineModel ii : this.getDataModelList())
				ii.closeAllHandle();
			this.getDataModelList().removeAll(this.getDataModelList());
		}
		// 最后释放列表图
		listitem.destroy();
		listitem = null;

	}

	@Override
	protected void finalize() throws Throwable {
		Debug.show("pass the finalize!" + viewid);
		super.finalize();
	}

	private View initListTitleView(Bundle savedInstanceState,
			Object lastNonConfigurationInstance, int viewID) {

		// Builds the title shown in list mode. It matches initTitleView except that its text view
		// is not registered for text-size changes and it does not set mTitleView or mTotleTitle.
		EngineModel engineModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		FrameLayout mainFrame = new FrameLayout(mWindow);
		RelativeLayout rl = new RelativeLayout(mWindow);
		mainFrame.setBackgroundColor(Color.WHITE);
		int padingLR = EngPropertyBean.getInstance().getTitleBarPadingLR();
		int padingTB = EngPropertyBean.getInstance().getTitleBarPadingTB();
		mainFrame.setPadding(padingLR, padingTB, padingLR, padingTB);

		mTitleProgressBar = (ProgressBar) mWindow.getLayoutInflater().inflate(
				R.layout.progressbar, null);
		mTitleProgressBar.setMax(100);
		mTitleProgressBar.setProgress(0);
		mTitleProgressBar.setVisibility(View.INVISIBLE);

		// The title progress bar is shown only for large content, where the decode listener
		// reports progress into it.
		if (!engineModel.isLargeContent()) {
			mTitleProgressBar.setVisibility(View.GONE);
		} else {
			mTitleProgressBar.setVisibility(View.VISIBLE);
		}

		// The right-hand view gets the left one as its partner, so setTitleText on the right view
		// writes the second span into the left view.
		TitleTextView titleTextViewLeft = new TitleTextView(mWindow, null);
		mCntDnTextView_list = new TextView(mWindow);
		TitleTextView titleTextViewRight = new TitleTextView(mWindow,
				titleTextViewLeft);
		titletextView = titleTextViewLeft;
		// 如果有字体则使用
		String path = engineModel.getFontPath();
		if (path != null) {
			File fontFile = new File(path);
			if (fontFile.exists()) {
				try {
					titleTextViewRight
							.setTypeface(Typeface.createFromFile(fontFile
									.getPath()));
				} catch (RuntimeException exp) {
					System.err.print("Create font file exception!\n");
				}
			} else {
				System.out.println("Fail to create user font!\n");
			}
		}
		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 3);
		lineLayoutParams.gravity = Gravity.BOTTOM;

		mLoadingView = new ImageView(mWindow);
		mLoadingView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams progLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams cntDnLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams cntDnLayoutParams_Right = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// When the view language equals 5, every rule is mirrored, anchoring the title and
		// countdown toward the right edge and the loading icon to the left; otherwise they anchor
		// the opposite way.
		if (engineModel.getViewPara().getLanguage() == 5) {
			leftLayoutParams.addRule(RelativeLayout.RIGHT_OF,
					titleTextViewLeft.getId());
			leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			progLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			progLayoutParams.addRule(RelativeLayout.RIGHT_OF,
					mCntDnTextView_list.getId());

			cntDnLayoutParams.addRule(RelativeLayout.RIGHT_OF,
					mLoadingView.getId());

			cntDnLayoutParams_Right.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			leftLayoutParams.addRule(RelativeLayout.LEFT_OF,
					titleTextViewLeft.getId());
			leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			progLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			progLayoutParams.addRule(RelativeLayout.LEFT_OF,
					mCntDnTextView_list.getId());

			cntDnLayoutParams.addRule(RelativeLayout.LEFT_OF,
					mLoadingView.getId());

			cntDnLayoutParams_Right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		titleTextViewRight.setPadding(0, 0, 0, 5);

		rl.addView(titleTextViewRight, leftLayoutParams);
		rl.addView(titleTextViewLeft, progLayoutParams);
		rl.addView(mLoadingView, cntDnLayoutParams_Right);

		if (mCntDnTextView_list != null) {
			rl.addView(mCntDnTextView_list, cntDnLayoutParams);

		}
		mainFrame.addView(rl, leftLayoutParams);
		return mainFrame;
	}

	private View initTitleView(Bundle savedInstanceState,
			Object lastNonConfigurationInstance, int viewID) {

		EngineModel engineModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		FrameLayout mainFrame = new FrameLayout(mWindow);
		RelativeLayout rl = new RelativeLayout(mWindow);
		mainFrame.setBackgroundColor(Color.WHITE);
		int padingLR = EngPropertyBean.getInstance().getTitleBarPadingLR();
		int padingTB = EngPropertyBean.getInstance().getTitleBarPadingTB();
		mainFrame.setPadding(padingLR, padingTB, padingLR, padingTB);
		mTitleProgressBar = (ProgressBar) mWindow.getLayoutInflater().inflate(
				R.layout.progressbar, null);
		mTitleProgressBar.setMax(100);
		mTitleProgressBar.setProgress(0);
		mTitleProgressBar.setVisibility(View.INVISIBLE);

		if (!engineModel.isLargeContent()) {
			mTitleProgressBar.setVisibility(View.GONE);
		} else {
			mTitleProgressBar.setVisibility(View.VISIBLE);
		}

		TitleTextView titleTextViewLeft = new TitleTextView(mWindow, null);
		mCntDnTextView = new TextView(mWindow);
		TitleTextView titleTextViewRight = new TitleTextView(mWindow,
				titleTextViewLeft);
		titletextView = titleTextViewLeft;
		// 如果有字体则使用
		String path = engineModel.getFontPath();
		if (path != null) {
			File fontFile = new File(path);
			if (fontFile.exists()) {
				try {
					titleTextViewRight
							.setTypeface(Typeface.createFromFile(fontFile
									.getPath()));
				} catch (RuntimeException exp) {
					System.err.print("Create font file exception!\n");
				}
			} else {
				System.out.println("Fail to create user font!\n");
			}
		}
		// Registering the title view lets register() connect it to text-size changes; its listener
		// later replaces it with a freshly built one.
		getRegisterables().add(titleTextViewRight);
		RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 3);
		lineLayoutParams.gravity = Gravity.BOTTOM;

		mLoadingView = new ImageView(mWindow);
		mLoadingView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams progLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		RelativeLayout.LayoutParams cntDnLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams cntDnLayoutParams_Right = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (engineModel.getViewPara().getLanguage() == 5) {
			leftLayoutParams.addRule(RelativeLayout.RIGHT_OF,
					titleTextViewLeft.getId());
			leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			progLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			progLayoutParams.addRule(RelativeLayout.RIGHT_OF,
					mCntDnTextView.getId());

			cntDnLayoutParams.addRule(RelativeLayout.RIGHT_OF,
					mLoadingView.getId());

			cntDnLayoutParams_Right.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		} else {
			leftLayoutParams.addRule(RelativeLayout.LEFT_OF,
					titleTextViewLeft.getId());
			leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			progLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM);
			progLayoutParams.addRule(RelativeLayout.LEFT_OF,
					mCntDnTextView.getId());

			cntDnLayoutParams.addRule(RelativeLayout.LEFT_OF,
					mLoadingView.getId());

			cntDnLayoutParams_Right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		titleTextViewRight.setPadding(0, 0, 0, 5);
		// Only this builder sets mTitleView and mTotleTitle, which the title-bar code and
		// getTitleView read.
		mTitleView = titleTextViewRight;
		rl.addView(titleTextViewRight, leftLayoutParams);
		rl.addView(titleTextViewLeft, progLayoutParams);
		mTotleTitle = mainFrame;
		rl.addView(mLoadingView, cntDnLayoutParams_Right);

		if (mCntDnTextView != null) {
			rl.addView(mCntDnTextView, cntDnLayoutParams);

		}
		mainFrame.addView(rl, leftLayoutParams);
		return mainFrame;
	}

	@Override
	protected boolean filterStringForStroke() {
		// Maps three specific view languages to stroke types 1, 4 and 3 (any other gives 0), then
		// asks BestaStrokeOrder whether the title text qualifies. It returns false before a title
		// view exists.
		int language = ((EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID())).getViewPara().getLanguage();
		int strokeType;
		switch (language) {
		case -2080374782:
			strokeType = 1;
			break;
		case -2080374781:
			strokeType = 4;
			break;
		case -2080374780:
			strokeType = 3;
			break;
		default:
			strokeType = 0;
			break;
		}
		if (mTitleView == null) {
			return false;
		}
		return BestaStrokeOrder.filterString(mWindow, mTitleView.getText().toString(), strokeType);
	}

	/**
	 * Title label that renders the head word from HTML. It splits the result into two spans, the
	 * second going to its partner view, and rebuilds the whole title bar when the text size
	 * changes.
	 */
	private class TitleTextView extends TextView implements
			EngPropertyBean.PropertyRegisterable, DealSpan.OnSpanClickListener {

		public static final int MAX_TITLE_HEIGHT = 200;
		private TitleTextView mRightTextView;
		/**
		 * While the window is alive, a size change clears this label, removes the current title
		 * and bar from the page, unregisters and drops the old title view, rebuilds both title
		 * frames at the new size, and registers the new one. While the window is finishing it only
		 * resets the text.
		 */
		PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				if (!mWindow.isFinishing()) {
					setTitleText("");
					RelativeLayout expView = mExpView;
					TitleTextView mTextView = mTitleView;
					expView.removeView(mTextView);
					expView.removeView(mTitleBarView);
					int index = getRegisterables().indexOf(mTextView);
					if (index >= 0) {
						getRegisterables()
								.get(index).unregisterProperty();
						getRegisterables().remove(mTextView);
					}

					mListtitle = initListTitleView(null, null, -1);
					mListView.RefreshPopTitle();
					mTitleBarView = initTitleBarView(null, null, -1);
					((EngPropertyBean.PropertyRegisterable) mTitleView)
							.registerProperty();
					mTitleProgressBar.setVisibility(View.GONE);

				} else {
					setTitleText();
				}
			}
		};

		/**
		 * On ACTION_UP it maps the touch to a character offset and fires the last ClickableSpan
		 * found there; it returns true for every event, so nothing else in the view reacts to
		 * touches.
		 */
		class MyLinkMovement extends LinkMovementMethod {
			// 重写链接文本的onTouchEvent方法，截获各种事件
			@Override
			public boolean onTouchEvent(TextView widget, Spannable buffer,
					MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					x -= widget.getTotalPaddingLeft();
					y -= widget.getTotalPaddingTop();
					x += widget.getScrollX();
					y += widget.getScrollY();
					Layout layout = widget.getLayout();
					int off;
					// Inside the layout width, it scans the first line for the character whose
					// horizontal extent strictly contains x. If none is found, off ends at the
					// line's visible end. Example: characters starting at 0, 10 and 20 with x = 15
					// give off = 1.
					if (x < layout.getWidth()) {
						// the first character whose horizontal span holds x
						for (off = 0; off < layout.getLineVisibleEnd(0); off++) {
							float startXStart = layout.getPrimaryHorizontal(off);
							if (x > startXStart && x < layout.getPrimaryHorizontal(off + 1)) {
								break;
							}
						}
					} else {
						// Past the layout width, the offset comes from the line under y instead.
						int line = layout.getLineForVertical(y);

						off = layout.getOffsetForHorizontal(line, x);
					}
					ClickableSpan[] link = buffer.getSpans(off, off,
							ClickableSpan.class);
					if (link.length == 0) {
						return true;
					}

					int pos = link.length - 1;
					if (action == MotionEvent.ACTION_UP) {
						link[pos].onClick(widget);
					}
					return true;
				} else {
					return true;
				}
			}
		}

		public TitleTextView(Context context, final TitleTextView rightTextView) {
			super(context);
			setMovementMethod(LinkMovementMethod.getInstance());
			setBackgroundColor(0);
			setGravity(Gravity.CENTER_VERTICAL);
			setTextColor(Color.BLACK);
			mRightTextView = rightTextView;
			// The label is capped at 200 pixels high, and its text is filled from the head word as
			// soon as it is built.
			setMaxHeight(MAX_TITLE_HEIGHT);
			setTitleText();
			// When a partner view was given, each touch is copied, moved to (0,0) and fed to this
			// label's own onTouchEvent. The listener returns false, so normal touch handling still
			// runs as well.
			setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					MotionEvent ev = MotionEvent.obtain(event);
					if (ev != null && rightTextView != null) {
						ev.setLocation(0f, 0f);
						onTouchEvent(ev);
					}
					return false;
				}
			});
		}

		/**
		 * Empty override: the label adds no context menu items.
		 */
		@Override
		protected void onCreateContextMenu(ContextMenu menu) {
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Key presses on the title go to the factory's key handling, the same as keys on the
			// page.
			return handleOnKeyDown(keyCode, event);
		}

		/**
		 * 在字体大小切换时，重置所有的使用字体
		 */
		public void registerProperty() {
			// The listener goes to the window's support when the context is an EngWindow,
			// otherwise to the global EngPropertyBean; unregisterProperty must choose the same
			// target.
			if (getContext() instanceof EngWindow) {
				windowSupport.addPropertyChangeListener("textSize",
						mPropertyChangeListener);
			} else {
				EngPropertyBean.getInstance().addPropertyChangeListener(
						"textSize", mPropertyChangeListener);
			}
		}

		public void unregisterProperty() {
			if (getContext() instanceof EngWindow) {
				windowSupport.removePropertyChangeListener("textSize",
						mPropertyChangeListener);
			} else {
				EngPropertyBean.getInstance().removePropertyChangeListener(
						"textSize", mPropertyChangeListener);
			}
		}

		private void setTitleText(String text) {
			// The size comes from EngPropertyBean first; the model's keyword font size, or else
			// its font size, replaces it when the model sets one.
			setTextSize(EngPropertyBean.getInstance().getTextSize());
			EngineModel engineModel = (EngineModel) DealList.findElementById(
					getDataModelList(), getMainDataModelID());
			if (engineModel == null) {
				return;
			}
			StringBuffer str = new StringBuffer();
			// The trimmed text is bolded, then every "\n" is removed together with a "\r" just
			// before it. Example: "ab\r\ncd" becomes "<B>abcd</B>".
			str.append("<B>").append(text.trim()).append("</B>");
			for (int pos = str.indexOf("\n"); pos != -1; pos = str
					.indexOf("\n")) {
				int start = pos;
				int end = pos + 1;
				if (pos > 0 && str.charAt(pos - 1) == '\r') {
					start = pos - 1;
				}
				str.delete(start, end);
			}
			// A trailing "\r" is appended whenever the markup contains a link.
			if (str.indexOf("<a href") != -1) {
				str.append("\r");
			}
			DealSpan.correctHtml(str);
			if (engineModel.getSetting().getFontSize() != -1) {
				if (engineModel.getSetting().getKeywordFontSize() != -1) {
					setTextSize(engineModel.getSetting().getKeywordFontSize());
				} else {
					setTextSize(engineModel.getSetting().getFontSize());
				}
			}
			Spanned[] spans = null;
			try {
				spans = DealSpan.fromHtmlEx(mWindow, str.toString(),
						engineModel, (int) getTextSize());
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				spans = DealSpan.fromHtmlEx(mWindow, "", engineModel,
						(int) getTextSize());

			}

			setText(spans[0]);
			if (mRightTextView != null) {
				// The second span goes to the partner with the custom link movement; without a
				// second span the partner is cleared.
				if (spans[1] != null) {
					mRightTextView.setText(spans[1]);
					mRightTextView
							.setMovementMethod(new Arabic_ExpFactory.TitleTextView.MyLinkMovement());
				} else {
					String str1 = "";
					mRightTextView.setText(str1);
				}
			}
		}

		private void setTitleText() {
			EngineModel engineModel = (EngineModel) DealList.findElementById(
					getDataModelList(), getMainDataModelID());
			setTitleText(engineModel.getHeadWord());
		}

		/**
		 *重载SPAN点击事件。
		 */
		@Override
		public void OnClick(int segBeg, int segEnd, String url) {
			// Only a non-empty span forwards its url to the first pane's web view client, as if
			// the page had followed the link.
			if (segBeg < segEnd) {
				// 给下方WEB调用跳转方法
				Arabic_EngDictView webview = (Arabic_EngDictView) ((PackView) mSplitView
						.getFirstView()).getCenterView();
				if (webview != null) {
					WebViewClient client = Arabic_EngDictView
							.dictGetWebViewClient(webview);
					client.shouldOverrideUrlLoading(webview, url);
				}
			}

		}
	}

	/**
	 * Plays GIF frames on an ImageView by reposting itself. Each run shows frame i when its bitmap
	 * is alive, schedules the next run after that frame's delay, and advances i modulo the frame
	 * count; three frames give 0, 1, 2, 0. stop() sets mStopSem so an already queued run returns,
	 * removes pending callbacks, waits while a run is in progress, drops the bitmap references and
	 * resets the flags.
	 */
	private static class PlayGifTask implements Runnable {
		ImageView iv;
		GifHelper.GifFrame[] frames;
		int i = 0;

		boolean mIsDisplaying = false;
		boolean mStopSem = false;
		boolean mRunning = false;

		public PlayGifTask(ImageView iv, GifHelper.GifFrame[] frames) {
			this.iv = iv;
			this.frames = frames;
		}

		@Override
		public void run() {
			if (frames == null){
				return ;
			}
			if (mStopSem) {
				Log.e("GIF", "Stopped!\n");
				return;
			}
			mRunning = true;
			Log.e("GIF", "show a frame\n");
			if ((frames != null) && (frames[i].image != null)
					&& (!frames[i].image.isRecycled())) {
				iv.setImageBitmap(frames[i].image);
			}
			// The delay belongs to the frame just shown, because i is incremented only after it is
			// read.
			iv.postDelayed(this, frames[i++].delay);
			i = i % frames.length;
			Log.e("GIF", "show a frame end...\n");
			mRunning = false;
		}

		public void start() {
			iv.post(this);
			mIsDisplaying = true;
		}

		public void stop() {
			if (frames == null) {
				return;
			}
			mStopSem = true;
			Log.e("GIF", "To be Stopped!\n");
			if (iv != null) {
				iv.removeCallbacks(this);
			}
			// iv is cleared, so a stopped task cannot be started again; the handler creates a new
			// one.
			iv = null;
			while (mRunning) {
				try {
					Log.e("GIF", "Sleep!\n");
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			Log.e("GIF", "Recycling!\n");
			if (frames != null) {
				GifHelper.GifFrame frame;
				for (GifHelper.GifFrame frame2 : frames) {
					frame = frame2;
					if ((frame.image != null) && (!frame.image.isRecycled())) {
						frame.image = null;
					}
				}
				frames = null;
			}
			mIsDisplaying = false;
			mStopSem = false;
		}

		public boolean isShowing() {
			return mIsDisplaying;
		}
	}

	private View initComline(Bundle savedInstanceState,
			Object lastNonConfigurationInstance, int viewID) {
		DictButtonTeam team = createComline();
		team.setOnCommandListener(new DictButtonTeam.OnCommandListener() {
			public boolean onCommand(View btn, int command, int count) {
				// Commands are refused until the first load has finished; accepted ones are posted
				// with the button view, and the handler reads the button's tags from it.
				if (!mLoadFinish) {
					return false;
				}

				Message msg = mMainThreadHandler.obtainMessage(
						MSG_BUTTON_COMMAND,
						btn);
				mMainThreadHandler.sendMessage(msg);
				return true;
			}
		});
		mButtonTeam = team;
		return team;
	}

	private View initSplitView(Bundle savedInstanceState,
			Object lastNonConfigurationInstance, int viewID) {

		// The handler is created before anything that may post to it, including the decode thread
		// started at the end of this method.
		mMainThreadHandler = new MainThreadHandler();
		SplitView splitView = new MySplitView(mWindow);
		splitView.setOnSplitChangedListener(new SplitView.OnSplitChangedListener() {
			// Any change of split position asks the second pane's page to refresh its frame cache;
			// a missing pane or a failure is only logged.
			public void onSplitChanged(float rate, float maxRate, View view) {
				try {
					Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
							.getSecondView()).centerView;
					if (wv != null) {
						wv.loadUrl("javascript:window." + JS_CORRECT_NAME
								+ ".updateFrameCache()");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		PackView pv = new PackView(mWindow);
		pv.setFocusDefaultColor();
		PackView pv2 = new PackView(mWindow);
		pv2.setFocusDefaultColor();
		StringBuffer outContentBuf = new StringBuffer("");
		ArrayList<Integer> dataStorageList = new ArrayList<Integer>();
		ArrayList<Integer> imgStorageList = new ArrayList<Integer>();
		Arabic_EngDictView arabic_EngDictView = new Arabic_EngDictView(mWindow,
				viewid, blankcontrol, mainThread);
		expWindow = arabic_EngDictView;
		try {
			DefaultWebViewClient client = (DefaultWebViewClient) Arabic_EngDictView
					.dictGetWebViewClient(arabic_EngDictView);
			if (client != null) {
				// The web view client reads and writes the play lock, the cancel flag and the
				// current player through this listener. Installing a player also makes its data
				// fetch start and stop the loading animation.
				client.setListener(new DefaultWebViewClient.DefaultListener() {
					public void setLockFlag(boolean flag) {
						mPlayLock = flag;
					}

					public void setCancelFlag(boolean flag) {
						mVoiceCanceled = flag;
					}

					public boolean getLockFlag() {
						return mPlayLock;
					}

					public boolean getCancelFlag() {
						return mVoiceCanceled;
					}

					@Override
					public PlayVoice getPlayVoice() {
						return mPlayer;
					}

					public void playMeRet(int ret) {
					}

					@Override
					public void setPlayVoice(PlayVoice player) {
						mPlayer = player;
						mPlayer.setPlayOverListener(new PlayVoice.PlayListener() {

							@Override
							public void gettingDataStart() {
								startShowLoading();
							}

							@Override
							public void gettingDataComplete() {
								stopShowLoading();
							}

							@Override
							public boolean playComplete() {
								return false;
							}
						});
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSplitView = splitView;
		// The first pane's interface carries a factory reference; the second pane's interface,
		// built in setSecondView, does not.
		arabic_EngDictView.addJavascriptInterface(mJSInterface = new JsInterface(
				arabic_EngDictView, mWindow, this), JS_CORRECT_NAME);
		pv.setCenterView(arabic_EngDictView);
		splitView.setFirstView(pv);
		splitView.setSecondView(pv2);
		// The divider can move between rates 0.15 and 7.5, and it is an unfocusable button 8 dip
		// wide.
		splitView.setMinLocationRate(0.15f);
		splitView.setMaxLocationRate(7.5f);
		arabic_EngDictView.setVerticalScrollBarEnabled(true);

		Button divider = new Button(mWindow);
		divider.setFocusable(false);
		splitView.setDivider(divider, new LinearLayout.LayoutParams(EngPropertyBean.dip2px(mWindow, 8.0f), LinearLayout.LayoutParams.MATCH_PARENT));

		arabic_EngDictView.requestFocus();
		// Registered so register() and destroyContentView manage its property listener; its change
		// listener starts with an empty buffer that the load handler later replaces.
		getRegisterables().add(arabic_EngDictView);
		arabic_EngDictView
				.setEngPropertyChangeListener(new DictViewPropertyChangeListener(
						arabic_EngDictView, outContentBuf, dataStorageList,
						imgStorageList));
		arabic_EngDictView.setSelectionListener(new DictViewSelectionListener());
		pv.setFocusColor(Color.TRANSPARENT);
		splitView.setState(2);
		// Portrait stacks the panes vertically with the vertical divider drawable, landscape
		// places them side by side; any other orientation keeps the SplitView defaults.
		switch (mWindow.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			splitView.setOrentation(LinearLayout.VERTICAL);
			divider.setBackgroundResource(R.drawable.divider_vertical);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			splitView.setOrentation(LinearLayout.HORIZONTAL);
			divider.setBackgroundResource(R.drawable.divider);
			break;
		}
		// The thread starts only after the handler and the first pane exist, since its result is
		// posted to the handler and loaded into that pane. disableView keeps the pane off until
		// enableView runs at load end.
		mDecodeThread = new DecodeThread();
		mDecodeThread.start();
		disableView();
		return splitView;
	}

	public Integer getLockObject() {
		synchronized (loadlock) {
			return loadlock;
		}

	}

	public Arabic_EngDictView getFirstView() {
		return expWindow;
	}

	public void unLockTheObject() {
		synchronized (loadlock) {
			loadlock = UNLOCK;
		}
	}

	/**
	 * Lays the view out again with its bottom moved by mCorrect, then flips the sign. Example:
	 * bottom 800 becomes 799 on one call, and the next call lays it out back at 800.
	 */
	private void correctWebView(WebView wv) {
		wv.layout(wv.getLeft(), wv.getTop(), wv.getRight(),
				wv.getBottom() + mCorrect);
		mCorrect = -mCorrect;
		wv.invalidate();
	}

	private void setSecondView(final CnfButtonAra pCurrentItem,
			final UiNode.UiClass[] ucs, final View pView, final ProgressBar aBar,
			final int aBtnID) {

		// Shows the content for a secondary button in the list's secondary SplitView. Pressing the
		// button whose id is already shown hides it and reactivates its page instead.
		final EngineModel engineModel = (EngineModel) DealList.findElementById(
				getDataModelList(), getMainDataModelID());

		EngTranslator translator = engineModel.getTranslator();
		int desk = translator.getTargetWndId(pCurrentItem.getID());

		int style = 0;

		if (desk > 0) {
			style = translator.getWindowStyle(desk);
		}

		if ((mspview.getVisibility() != View.GONE)
				&& (((BlankView) ((SplitView) mspview).getFirstView())
						.getDataViewID() == aBtnID)) {

			mspview.setVisibility(View.GONE);
			Arabic_EngDictView wv = (Arabic_EngDictView) ((Arabic_PackView) ((SplitView) mspview)
					.getSecondView()).getCenterView();
			wv.loadUrl("javascript:onActive()");
			wv.sendShortTouchEvent();
			wv.scrollBy(0, 1);
			wv.scrollBy(0, -1);
			return;
		}

		// frame
		PackView pack = (PackView) mSplitView.getSecondView();
		if (pack.centerView instanceof EngPropertyBean.PropertyRegisterable) {
			getRegisterables().remove(pack.centerView);
			((EngPropertyBean.PropertyRegisterable) pack.centerView)
					.unregisterProperty();
		}
		if (pack.centerView instanceof Arabic_EngDictView) {
			pack.removeView(pack.centerView);
			((Arabic_EngDictView) pack.centerView).removeAllViews();
			((Arabic_EngDictView) pack.centerView).destroy();

		}

		pack.setCenterView(null);

		// item
		Arabic_PackView pack2 = (Arabic_PackView) ((SplitView) mspview)
				.getSecondView();
		if (pack2.centerView instanceof EngPropertyBean.PropertyRegisterable) {
			getRegisterables().remove(pack2.centerView);
			((EngPropertyBean.PropertyRegisterable) pack2.centerView)
					.unregisterProperty();
		}
		if (pack2.centerView instanceof Arabic_EngDictView) {
			pack2.removeView(pack2.centerView);
			((Arabic_EngDictView) pack2.centerView).removeAllViews();
			((Arabic_EngDictView) pack2.centerView).destroy();
		}
		pack2.setCenterView(null);

		// Created on the calling thread's Looper; it receives the fetched text from
		// GetSecondViewCnt and builds the new web view there.
		Handler mh = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_GET_CONTENT_OK) {
					String content = (String) msg.obj;

					final StringBuffer outContentBuf = new StringBuffer(content);
					ArrayList<Integer> dataStorageList = new ArrayList<Integer>();
					ArrayList<Integer> imgStorageList = new ArrayList<Integer>();

					Looper mainThread = Looper.myLooper();
					Arabic_EngDictView arabic_EngDictView = new Arabic_EngDictView(
							mWindow, 333, new TextView(mWindow), mainThread);

					// Each "div style=\"display:none\"" (24 characters) becomes "div style=\"\"",
					// so hidden blocks show in the secondary view.
					int b = outContentBuf.indexOf("div style=\"display:none\"");
					while (b != -1) {
						outContentBuf.replace(b, b + 24, "div style=\"\"");
						b = outContentBuf.indexOf("div style=\"display:none\"");
					}
					// Fonts are resized before loading, and the same buffer goes to the property
					// listener so a later size change reloads this content.
					resizeForTextFont(outContentBuf, dataStorageList,
							imgStorageList);

					arabic_EngDictView.loadDataWithBaseURL(null,
							outContentBuf.toString(), "text/html", "utf-8",
							null);

					if (engineModel.getSetting().isSmallWnd()) {
						arabic_EngDictView.setShowSelectActionMode(false);
					}

					mSecondJSInterface = new JsInterface(arabic_EngDictView,
							mWindow);
					arabic_EngDictView.addJavascriptInterface(
							mSecondJSInterface, JS_CORRECT_NAME);

					DictViewSelectionListener selectionListener = new DictViewSelectionListener();
					arabic_EngDictView
							.setSelectionListener(selectionListener);
					final StringBuffer obj = outContentBuf;
					DictViewPropertyChangeListener dictViewPropertyChangeListener =
							new DictViewPropertyChangeListener(
									arabic_EngDictView, obj, dataStorageList,
									imgStorageList);
					arabic_EngDictView
							.setEngPropertyChangeListener(dictViewPropertyChangeListener);

					getRegisterables().add(arabic_EngDictView);
					arabic_EngDictView.registerProperty();

					// item
					Arabic_PackView pack = (Arabic_PackView) ((SplitView) mspview)
							.getSecondView();
					pack.setCenterView(arabic_EngDictView);

					// The secondary split view is shown in state 0 and tagged with the button id;
					// that tag is what makes the next press of the same button a hide.
					mspview.setVisibility(View.VISIBLE);
					((SplitView) mspview).setState(0);
					((BlankView) ((SplitView) mspview).getFirstView())
							.setDataViewID(aBtnID);

					if (aBar != null) {
						aBar.setVisibility(View.GONE);
					}

				}
			}

		};

		new GetSecondViewCnt(mh, engineModel, ucs).start();

	}

	/**
	 * Adds segEnd minus segBeg over the entries, stopping at the first null. Example: (0,10) and
	 * (20,45) followed by null give 35. A sum above 50 makes the button handler show a progress
	 * bar.
	 */
	private int getSegCnt(UiNode.UiClass[] ucs) {
		int cnt = 0;
		for (int i = 0; i < ucs.length; i++) {
			UiNode.UiClass uc = ucs[i];
			if (uc == null) {
				break;
			}
			cnt += (ucs[i].getSegEnd() - ucs[i].getSegBeg());
		}
		return cnt;
	}

	public void SearchKeyWord() {
		EngineModel engineModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		// Strips tags by deleting from each "<" through the first ">". Example: "<b>kitab</b>"
		// becomes "kitab". For view language 5, parenthesised parts are removed the same way, then
		// a cross search is started with searchType 1.
		String headWord = engineModel.getHeadWord();
		StringBuffer stripedBuf = new StringBuffer(headWord);
		for (int segBeg = stripedBuf.indexOf("<"); segBeg >= 0; segBeg = stripedBuf
				.indexOf("<")) {
			stripedBuf.delete(segBeg, stripedBuf.indexOf(">") + 1);
		}
		if (engineModel.getViewPara().getLanguage() == 5) {
			for (int segBeg = stripedBuf.indexOf("("); segBeg >= 0; segBeg = stripedBuf
					.indexOf("(")) {
				stripedBuf.delete(segBeg, stripedBuf.indexOf(")") + 1);
			}
		}
		Intent intent = new Intent();
		intent.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
		intent.putExtra("searchType", 1);
		intent.putExtra("searchContent", stripedBuf.toString());
		mWindow.startActivity(intent);
	}

	@Override
	public String getAllContent() {
		final Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
				.getFirstView()).getCenterView();

		// Reflection on the web view's class: nativeMoveSelection is looked up last, so if any of
		// the four lookups fails it stays null and the result is an empty string.
		Class<?> wvclass = wv.getWebViewClass();

		Method method = null;
		Method smethod = null;
		Method emethod = null;
		Method gmethod = null;

		try {
			smethod = wvclass.getDeclaredMethod("selectAll");
			emethod = wvclass.getDeclaredMethod("selectionDone");
			gmethod = wvclass.getDeclaredMethod("getSelection");
			method = wvclass.getDeclaredMethod("nativeMoveSelection", int.class,
					int.class);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		String selectContent = "";
		if (method != null) {
			method.setAccessible(true);
			try {
				// The selection is moved to 0,0, everything is selected, the selected text is
				// read, and then the selection is closed.
				method.invoke(wv, 0, 0);
				if (smethod != null) {
					smethod.setAccessible(true);
					smethod.invoke(wv);
					if (gmethod != null) {
						gmethod.setAccessible(true);
						Object st = gmethod.invoke(wv);
						selectContent = (String) st;
					}
					if (emethod != null) {
						emethod.setAccessible(true);
						emethod.invoke(wv);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return selectContent;
	}

	@Override
	public boolean handleBack() {

		// An open secondary view is hidden first and its page reactivated, and the key counts as
		// handled.
		if (null != mspview) {
			if (mspview.getVisibility() != View.GONE) {
				mspview.setVisibility(View.GONE);

				Arabic_EngDictView wv = (Arabic_EngDictView) ((Arabic_PackView) ((SplitView) mspview)
						.getSecondView()).getCenterView();
				wv.loadUrl("javascript:onActive()");
				wv.sendShortTouchEvent();
				wv.scrollBy(0, 1);
				wv.scrollBy(0, -1);
				return true;
			}
		}

		// Otherwise any playback is stopped: the popup's voice first, then the factory's player.
		// It returns false only when nothing was playing.
		mVoiceCanceled = true;
		mPlayLock = false;
		if ((null != mPopUpWindow) && mPopUpWindow.isVoicePlaying()) {
			mPopUpWindow.safeStopVoice(mWindow);
			return true;
		} else if (PlayVoice.isPlaying()) {
			if (mPlayer != null) {
				mPlayer.safeStopVoice();
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation changes switch the split direction and divider drawable, and redraw the
		// buttons.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			mSplitView.setOrentation(LinearLayout.VERTICAL);
			mSplitView.getDivider().setBackgroundResource(
					R.drawable.divider_vertical);
			if ((mButtonTeam != null) && (mButtonTeam.getAdapter() != null))
				mButtonTeam.getAdapter().notifyDataSetChanged();
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			mSplitView.setOrentation(LinearLayout.HORIZONTAL);
			mSplitView.getDivider().setBackgroundResource(R.drawable.divider);
			if ((mButtonTeam != null) && (mButtonTeam.getAdapter() != null))
				mButtonTeam.getAdapter().notifyDataSetChanged();
			break;
		}
		Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
				.getFirstView()).getCenterView();
		// The first pane's page is reinitialised, the screen height is read again and the list
		// recomputes its window height.
		wv.loadUrl("javascript:OnInit()");
		wv.loadUrl("javascript:window." + JS_CORRECT_NAME + ".updateFrameCache()");
		setScreenHeight(mWindow);
		mListView.setWindowHeight();
	}

	@Override
	public SplitView getSplitView() {
		return mSplitView;
	}

	private void disableView() {
		Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
				.getFirstView()).centerView;

		// Keeps the first pane disabled during decoding and resets the buttons that enableView
		// will reveal.
		wv.setEnabled(false);

		mBtnShowTable.clear();
	}

	private void enableView() {
		if (mSplitView != null) {
			Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
					.getFirstView()).centerView;

			if (wv != null) {
				wv.setEnabled(true);
			}
		}

		// Every child index stored in mBtnShowTable is made visible after loading.
		for (int i = 0; i < mBtnShowTable.size(); i++) {
			View v = mButtonTeam.getChildAt(mBtnShowTable.get(i));
			v.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public Handler getMainThreadHandler() {
		return mMainThreadHandler;
	}

	private void readContent(String content, boolean isCantonese) {
		Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
				.getFirstView()).getCenterView();
		final EngineModel engineModel = (EngineModel) DealList.findElementById(
				getDataModelList(), getMainDataModelID());
		// Builds pronunciation settings for the pop-up. The search content comes from
		// mReadContent, which keeps the first content unless key 259 preset it.
		mCrossSearchInfo = new CrossSearchInfoStub();
		mCrossSearchInfo.setContext(mWindow);
		if (mReadContent == null) {
			mReadContent = content;
		}
		mCrossSearchInfo.setSearchContent(mReadContent);
		// In the Cantonese case the plain text of the head word is passed as the list to
		// pronounce; otherwise the default pronounce argument is used.
		if (isCantonese) {
			mCrossSearchInfo.setArgument(mCrossSearchInfo
					.getConstValue("ARG_PRONOUNCE_CANTONESE"));
			mCrossSearchInfo.setCantoneseStyle(mCrossSearchInfo
					.getConstValue("CANTONESE_STYLE_ONLY_ZH"));
			String headWord = engineModel.getHeadWord();
			mCrossSearchInfo.setCantoneseList(DealSpan.fromHtml(mWindow,
					headWord, "", headWord.length()).toString());
		} else {
			mCrossSearchInfo.setArgument(mCrossSearchInfo.ARG_PRONOUNCE());
		}
		mCrossSearchInfo.setHtml(content);
		if (engineModel.getSetting().getCrossLangConfig() != null) {
			mCrossSearchInfo.setDefaultParaphraseLan(engineModel.getSetting()
					.getCrossLangConfig());
		}
		if (engineModel.getSetting().getCrossLabelPathConfig() != null) {
			mCrossSearchInfo.setDefaultLabelDictPath(engineModel.getSetting()
					.getCrossLabelPathConfig());
		}
		// SignHelper is looked up by name; if the class or method is missing, the failure is only
		// logged and no mark range is set.
		try {
			Method getMarkRange = Class.forName(
					"com.dravoro.view.crosssearchwin.sign.SignHelper")
					.getDeclaredMethod("getMarkRange", WebView.class, int.class);
			mCrossSearchInfo.setMarkRange(getMarkRange.invoke(null, wv, 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When pronunciation finishes, the pop-up reference is cleared so later playback checks
		// see no pop-up.
		mCrossSearchInfo.setPronounceFinish(new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args)
					throws Throwable {
				mPopUpWindow = null;
				return true;
			}
		});
		mPopUpWindow = new RetrievalPopUpWindowStub(mCrossSearchInfo.getThis());
	}

	private void showSearchWin(String html, WebView wv) {
		final EngineModel engineModel = (EngineModel) DealList.findElementById(
				getDataModelList(), getMainDataModelID());
		// Builds a cross-search pop-up for the stored selection, using the model's package and its
		// optional dictionary, language and label path settings.
		CrossSearchInfoStub csis = new CrossSearchInfoStub();
		csis.setContext(mWindow);
		csis.setSearchContent(mSearchContent);
		csis.setSearchLayer(0);
		csis.setHtml(html);
		csis.setSearchPkgName(engineModel.getPkgName());
		// 如果有过滤词典
		if (engineModel.getSetting().getCrossDictConfig() != null) {
			csis.setRemoveApList(engineModel.getSetting().getCrossDictConfig());
		}
		// 如果默认释义
		if (engineModel.getSetting().getCrossLangConfig() != null) {
			csis.setDefaultParaphraseLan(engineModel.getSetting()
					.getCrossLangConfig());
		}
		// 如果默认释义包
		if (engineModel.getSetting().getCrossLabelPathConfig() != null) {
			csis.setDefaultLabelDictPath(engineModel.getSetting()
					.getCrossLabelPathConfig());
		}
		try {
			csis.setMarkRange(Class.forName(
					"com.dravoro.view.crosssearchwin.sign.SignHelper")
					.getDeclaredMethod("getMarkRange", WebView.class, int.class)
					.invoke(null, wv, 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stub is first built from getThis(); if that throws it is built from the stub object
		// itself, and mPopUpWindow ends null if both fail.
		try {
			mPopUpWindow = new RetrievalPopUpWindowStub(csis.getThis());
		} catch (Exception e) {
			try {
				mPopUpWindow = new RetrievalPopUpWindowStub(csis);
			} catch (Exception e1) {
				mPopUpWindow = null;
			}
		}
		if (mPopUpWindow != null) {
			PopupWindow popupWindow = mPopUpWindow.getPopupWindow();
			if (popupWindow != null) {
				// Shown at fixed offset (8, 300) relative to the first pane's view.
				popupWindow.showAtLocation(
						((PackView) mSplitView.getFirstView()).centerView,
						Gravity.NO_GRAVITY, 8, 300);
			}
		}
	}

	@Override
	public String setExample(String content) {
		StringBuffer buf = new StringBuffer();
		buf.append(content);
		// With examples hidden, it adds style="display:none" after the id of egContent<N> and of
		// each following consecutive number until one is missing. begin skips the 13 characters of
		// id="egContent.
		int begin = buf.indexOf("id=\"egContent");
		EngPropertyBean bean = EngPropertyBean.getInstance();
		if (begin != -1) {
			begin += 13;
			int end = buf.indexOf("\"", begin);
			if (end != -1 && !bean.isExampleShow()) {
				// hide every numbered example block following the first one
				int num = DealString.strToNum(buf.toString(), begin, end - begin);
				// Example: egContent3 and egContent4 present, egContent5 absent. num starts at 3,
				// both blocks get the style, and the search for "egContent5" ends the loop.
				end++;
				do {
					buf.insert(end, " style=\"display:none\"");
					num++;
					String key = "id=\"egContent" + num + "\"";
					end = buf.indexOf(key);
					if (end != -1) {
						end += key.length();
					}
				} while (end != -1);
			}
		}
		return buf.toString();
	}

	@Override
	public void setExample(WebView view, ContentViewFactory.OCUDDButton button,
			boolean toggle) {
		// A toggle flips and stores the global flag first. The page then runs ExamDisAndHide(1) or
		// (0), and the button takes state 2 when examples show and 1 when they hide.
		EngPropertyBean bean = EngPropertyBean.getInstance();
		boolean show = bean.isExampleShow();
		if (toggle) {
			show = !show;
			bean.setExampleShow(show);
		}
		if (view instanceof EngDictView) {
			((EngDictView) view).markCancel();
		}
		if (show) {
			if (view != null) {
				view.loadUrl("javascript:ExamDisAndHide(1)");
			}
			if (button != null) {
				button.setState(2);
			}
		} else {
			if (view != null) {
				view.loadUrl("javascript:ExamDisAndHide(0)");
			}
			if (button != null) {
				button.setState(1);
			}
		}
	}

	@Override
	protected void launchPageTurnContentProvider() {
		// When a page-turn url exists and a position is set, the provider is queried with "-1"
		// appended and the cursor is closed at once; no data is read from it.
		DictViewWindow dictWindow = (DictViewWindow) mWindow;
		String pageTurnUrl = dictWindow.getForPageTurnUrl();
		if (pageTurnUrl != null) {
			Cursor cursor = null;
			if (dictWindow.getCurPosition() != -1) {
				try {
					cursor = mWindow.getContentResolver().query(
							Uri.parse(pageTurnUrl + "-1"), null, null, null,
							null);
				} catch (Exception e) {
					cursor = null;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	protected boolean menuListPageTruning(boolean isNext) {
		DictViewWindow dictWindow = (DictViewWindow) mWindow;
		// Moves the menu focus one step. At either end it shows a toast and still returns true, so
		// callers treat the key as handled. Example: three items and focus 2 with isNext give 3,
		// which hits the bottom.
		int focus = dictWindow.getMenuListFocus();
		int[] menuItems = ((ApplicationHelper) mWindow.getApplication())
				.getMenuItemList();
		if (isNext) {
			focus++;
			if (focus >= menuItems.length) {
				DictToast.showToast(mWindow, R.string.bottomofdata, 0);
				return true;
			}
		} else if (--focus < 0) {
			DictToast.showToast(mWindow, R.string.topofdata, 0);
			return true;
		}
		dictWindow.setMenuListFocus(focus);
		((EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID())).setWordPos(menuItems[focus] - 1);
		mWindow.constructWindow(null, null, 0);
		return true;
	}

	@Override
	protected boolean pageTurning(boolean isNext) {
		DictViewWindow dictWindow = (DictViewWindow) mWindow;
		// A set menu focus takes priority over search-result paging.
		if (dictWindow.getMenuListFocus() != -1) {
			return menuListPageTruning(isNext);
		}
		int curPosition = dictWindow.getCurPosition();
		SearchModel searchModel = dictWindow.getSearchModel();
		// Steps through the search results: the position must stay within the result count,
		// otherwise a top or bottom toast is shown.
		if (curPosition != -1 && searchModel != null) {
			ArrayList<EngineModel> dataModelList = getDataModelList();
			int position;
			if (isNext) {
				position = curPosition + 1;
				if (position >= searchModel.getCount()) {
					DictToast.showToast(mWindow, R.string.bottomofdata, 0);
					return true;
				}
			} else {
				position = curPosition - 1;
				if (position < 0) {
					DictToast.showToast(mWindow, R.string.topofdata, 0);
					return true;
				}
			}
			DefaultLineEditorAdapter.MatchPos matchPos = new DefaultLineEditorAdapter.MatchPos();
			searchModel.getListwordMatchPos(position, matchPos);
			EngineModel sourceModel = searchModel.getDataModelById(matchPos.id);
			EngineModel model;
			try {
				// A copy of the source model becomes the new main model; if the copy fails the
				// page stays as it is.
				model = new EngineModel(sourceModel);
			} catch (EngException e) {
				e.printStackTrace();
				return false;
			}
			dictWindow.setCurPosition(position);
			// The old main model is removed by the window's main id before the copy is added and
			// made main.
			DealList.removeElementById(dataModelList, mWindow.getMainDataModelID());
			try {
				model.setDeskId(sourceModel.getTranslator().getTargetWndId(
						sourceModel.getLineEditPara().getListId()));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			dataModelList.add(model);
			mWindow.setMainDataModelID(model.getId());
			// List, segment and word positions all derive from the match position before the page
			// is destroyed and rebuilt.
			model.setListPos(matchPos.pos);
			model.setSegPos(model.listToSegment(matchPos.pos));
			model.setWordPos(sourceModel.listToContent(matchPos.pos));
			destroyContentView(null);
			mWindow.constructWindow(null, null, 0);
			return true;
		}
		return false;
	}

	@Override
	protected boolean pageTurning(boolean isNext, EngineModel model) {
		boolean disableSkipPaging = model.getSetting().isDisableSkipPaging();
		DictViewWindow dictWindow = (DictViewWindow) mWindow;
		int curPosition = dictWindow.getCurPosition();
		String pageTurnUrl = dictWindow.getForPageTurnUrl();
		// Without a current position or page-turn url it returns false, so the caller can try
		// another way.
		if (curPosition == -1 || pageTurnUrl == null) {
			return false;
		}
		int position = isNext ? curPosition + 1 : curPosition - 1;
		Cursor cursor = null;
		if (dictWindow.getCurPosition() != -1) {
			try {
				// Cursor columns used: 0 word position, 1 file name, 2 desk id, 3 package name.
				cursor = mWindow.getContentResolver().query(
						Uri.parse(pageTurnUrl + position), null, null, null,
						null);
			} catch (Exception e) {
				return false;
			}
		}
		// No row at the neighbouring position means the end of the data: a toast is shown and true
		// is returned.
		if (cursor == null) {
			if (isNext) {
				DictToast.showToast(mWindow, R.string.bottomofdata, 0);
			} else {
				DictToast.showToast(mWindow, R.string.topofdata, 0);
			}
			return true;
		}
		cursor.moveToFirst();
		String fileName = cursor.getString(1);
		if (fileName == null || fileName.equals("")) {
			return false;
		}
		int wordPos = cursor.getInt(0);
		int deskId = cursor.getInt(2);
		EngineModel targetModel;
		// For another file, a model whose absolute path matches ignoring case is reused; otherwise
		// a new one is opened from the file. The desk id then comes from that model's translator.
		if (!fileName.equals(model.getEngFileName())) {
			ArrayList<EngineModel> dataModelList = getDataModelList();
			File file = new File(fileName);
			targetModel = null;
			Iterator<EngineModel> iterator = dataModelList.iterator();
			while (iterator.hasNext()) {
				EngineModel candidate = iterator.next();
				if (new File(candidate.getEngFileName()).getAbsolutePath()
						.equalsIgnoreCase(file.getAbsolutePath())) {
					targetModel = candidate;
					break;
				}
			}
			if (targetModel == null) {
				try {
					targetModel = new EngineModel(fileName);
				} catch (EngException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				targetModel.setDeskId(deskId);
			}
			targetModel.setDeskId(targetModel.getTranslator().getTargetWndId(
					targetModel.getLineEditPara().getListId()));
			targetModel.setWordPos(wordPos);
			mWindow.setMainDataModelID(targetModel.getId());
		} else {
			targetModel = model;
		}
		// skip entries that do not start a segment
		while (wordPos != -1 && fileName != null && fileName.length() > 0
				&& !disableSkipPaging
				&& targetModel.listToSegment(targetModel.contentToList(wordPos)) != 0) {
			position += isNext ? 1 : -1;
			try {
				cursor = mWindow.getContentResolver().query(
						Uri.parse(pageTurnUrl + position), null, null, null,
						null);
			} catch (Exception e) {
				return false;
			}
			if (cursor != null) {
				cursor.moveToFirst();
				fileName = cursor.getString(1);
				if (fileName != null && !fileName.equals("")) {
					wordPos = cursor.getInt(0);
					continue;
				}
				return false;
			}
			if (isNext) {
				DictToast.showToast(mWindow, R.string.bottomofdata, 0);
			} else {
				DictToast.showToast(mWindow, R.string.topofdata, 0);
			}
			return true;
		}
		if (wordPos == -1 || fileName == null || fileName.length() <= 0) {
			return false;
		}
		// The package name from the last row goes to the model passed in; the target model gets
		// the word and list positions.
		model.setPkgName(cursor.getString(3));
		targetModel.setWordPos(wordPos);
		targetModel.setListPos(targetModel.contentToList(wordPos));
		destroyContentView(null);
		mWindow.constructWindow(null, null, 0);
		// The position is stored after the window has been rebuilt.
		dictWindow.setCurPosition(position);
		cursor.close();
		ArrayList<EngineModel> dataModelList = getDataModelList();
		// Sets the focus index to the passed model's index once any model's file name ends with
		// the row's file name.
		for (int i = 0; i < dataModelList.size() && dataModelList.get(i) != null; i++) {
			if (dataModelList.get(i).getEngFileName().endsWith(fileName)) {
				dictWindow.setFocusModelIdx(DealList.findElementIndexById(
						dataModelList, model.getId()));
				break;
			}
		}
		return true;
	}

	public void safelyWindowColse() {
		// Playback is stopped before closing, letting the player or pop-up close the window
		// itself; with nothing playing the window finishes directly.
		if (PlayVoice.isPlaying() && mPlayer != null) {
			mPlayer.safeStopVoiceAndClose(mWindow);
			return;
		}
		if ((null != mPopUpWindow) && mPopUpWindow.isVoicePlaying()) {
			mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
		} else {
			mWindow.finish();
		}
	}

	/**
	 * Runs on the UI Looper of the thread that built the page; every view change requested from
	 * other threads arrives here.
	 */
	private class MainThreadHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_LOAD_FINISHED: {
				// After destroyContentView only the finished flag is set, so the teardown path
				// skips the load.
				if (mOver) {
					mLoadFinish = true;
					break;
				}
				StringBuffer outContentBuf = (StringBuffer) msg.obj;
				ArrayList<Integer> dataStorageList = new ArrayList<Integer>();
				ArrayList<Integer> imgStorageList = new ArrayList<Integer>();

				Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
						.getFirstView()).centerView;

				// Fonts are resized and the first pane's property listener gets the new buffer and
				// storage lists, so a later text-size change reloads this content.
				resizeForTextFont(outContentBuf, dataStorageList,
						imgStorageList);
				DictViewPropertyChangeListener dictViewPropertyChangeListener = (DictViewPropertyChangeListener) wv
						.getEngPropertyChangeListener();
				dictViewPropertyChangeListener.contentBuf = outContentBuf;
				dictViewPropertyChangeListener.fontStorageList = dataStorageList;
				dictViewPropertyChangeListener.imgStorageList = imgStorageList;

				// Except on Arabic devices, a load still running is stopped and the loop waits
				// until the view reports that it is no longer loading.
				if (!EngPropertyBean.getInstance().isArabicDevice()
						&& wv.isLoading()) {
					wv.stopLoading();
					Log.d("DictEngine", "Stoping");
					while (wv.isLoading()) {
						Log.d("DictEngine", "Waiting for load ending");
					}
				}

				wv.loadDataWithBaseURL(null, setExample(outContentBuf
						.toString()), "text/html", "utf-8", null);

				// Half a second after loading, the pane gets a one-pixel layout correction.
				wv.postDelayed(new Runnable() {
					@Override
					public void run() {
						View curView = ((PackView) (mSplitView.getFirstView())).centerView;
						if (curView instanceof Arabic_EngDictView) {
							correctWebView((Arabic_EngDictView) curView);
						}
					}
				}, 500);

				// The progress bar is hidden, the finished flag is set and the view is enabled, in
				// that order, before the load-finished hook runs.
				mTitleProgressBar.setVisibility(View.GONE);
				mLoadFinish = true;
				enableView();
				onLoadContentFinish();
				break;
			}
			case MSG_BUTTON_COMMAND: {
				CnfButtonAra curitem = null;
				Object ucsTag = null;
				View pView = null;
				int mBtnIndex = -1;

				// A button view carries its configuration and items in tags; an Integer is an
				// index resolved through the model. Any other payload is ignored.
				if (msg.obj instanceof View) {
					pView = (View) msg.obj;
					curitem = (CnfButtonAra) pView.getTag(33554433);
					ucsTag = pView.getTag(33554434);
				} else if (msg.obj instanceof Integer) {

					final EngineModel engineModel = (EngineModel) DealList.findElementById(
							getDataModelList(), getMainDataModelID());
					mBtnIndex = (Integer) msg.obj;
					curitem = engineModel.getCommandButton(mBtnIndex);
					ucsTag = Arabic_getItems(engineModel, curitem);
				} else {
					return;
				}

				ContentViewFactory.EngBtTeamAdapter adapter = (ContentViewFactory.EngBtTeamAdapter) mButtonTeam
						.getAdapter();
				UDDButton[] mButtonArray = null;

				if (adapter != null) {
					mButtonArray = (UDDButton[]) adapter.getButtonArray();
					// For data buttons other than attributes 2, 3 and 14, every other toggled
					// button (state 2) that is not attribute 2 or 3 returns to state 1. The scan
					// stops at the first null slot.
					if ((curitem.getButtonattr() != 3)
							&& (curitem.getButtonattr() != 2)
							&& (curitem.getDataType() != -1)
							&& (curitem.getButtonattr() != 14)) {
						for (int i = 0, counts = mButtonArray.length; i < counts; i++) {
							UDDButton currentButton = mButtonArray[i];
							// 遇到空就停止遍历.
							if (currentButton == null) {
								break;
							}
							CnfButtonAra cb = (CnfButtonAra) currentButton
									.getTag(33554433);
							if ((currentButton != pView)
									&& (cb.getButtonattr() != 3)
									&& (cb.getButtonattr() != 2)
									&& ((ContentViewFactory.OCUDDButton) currentButton).getState() == 2) {
								((ContentViewFactory.OCUDDButton) currentButton).setState(1);
							}
						}
					}
				}

				switch (curitem.getButtonattr()) {
				case 2:
				// Attributes 2 and 3 only flip the stored example flag, then correct the first
				// pane 100 ms later.
				case 3: {
					final Arabic_EngDictView eview = (Arabic_EngDictView) ((PackView) mSplitView
							.getFirstView()).getCenterView();
					EngPropertyBean prop = EngPropertyBean.getInstance();
					prop.setExampleShow(!prop.isExampleShow());
					eview.postDelayed(new Runnable() {
						@Override
						public void run() {
							correctWebView(eview);
						}
					}, 100);
					break;
				}
				case 8:

					if (filterStringForStroke()) {
						BestaStrokeOrder.launchStrokeOrder(mWindow);
					}

					break;
				case 14: {
					// The pressed button stays disabled until onResume, so the search cannot be
					// started twice while it is open.
					if (pView != null) {
						pView.setEnabled(false);
						mNeedRestore = pView;
					}
					EngineModel engineModel = (EngineModel) DealList.findElementById(
							getDataModelList(), getMainDataModelID());
					EngTranslator translator = engineModel.getTranslator();
					int desk = translator.getTargetWndId(curitem.getID());
					Object[] com = new Object[1];
					int[] keyIndexes = engineModel.totalL2K(engineModel
							.contentToList(engineModel.getWordPos()));
					String keywords;
					// Each keyword loses its last character and is followed by ";". Example: "ab"
					// and "cd" give "a;c;". Without key indexes the head word is used.
					if (keyIndexes != null) {
						keywords = null;
						for (int i = 0; i < keyIndexes.length; i++) {
							String keyword = engineModel.getKeyword(keyIndexes[i]);
							String trimmed = keyword.substring(0, keyword.length() - 1);
							keywords = new StringBuilder()
									.append(keywords == null ? "" : keywords)
									.append(trimmed).append(";").toString();
						}
					} else {
						keywords = engineModel.getHeadWord();
					}
					if (translator.getCommandInfo(desk, com, 0)) {
						String pkgName = (String) com[0];
						// The package is cut from the first "com." up to the next "/". Example:
						// "x/com.a.b/y" gives "com.a.b".
						if (pkgName.indexOf("com.") != -1) {
							int start = pkgName.indexOf("com.");
							if (start != -1 && pkgName.indexOf("/", start) != -1) {
								pkgName = pkgName.substring(start,
										pkgName.indexOf("/", start));
							}
						}
						String searchContent = DealSpan.fromHtml(mWindow, keywords,
								"", keywords.length()).toString();
						Intent intent = new Intent();
						intent.setAction("com.dravoro.app.retrievaldict.DICTSEARCH");
						intent.putExtra("searchPkgName", pkgName);
						intent.putExtra("searchContent", searchContent);
						intent.putExtra("__engine_not_set_title", "true");
						mWindow.startActivity(intent);
					} else {
						System.err.println("Fail to do cross search!\n");
					}
					break;
				}
				default: {
					EngineModel model = null;

					EngineModel engineModel = (EngineModel) DealList.findElementById(
							getDataModelList(), getMainDataModelID());

					if (engineModel != null) {
						try {
							// Commands work on a copy of the main model so a window change does
							// not modify the current one.
							model = new EngineModel(engineModel);
						} catch (EngException e) {
							e.printStackTrace();
						}
					}
					EngTranslator translator = model.getTranslator();
					int desk = translator.getTargetWndId(curitem.getID());
					Object[] com = new Object[1];

					if ((desk != -1)
							&& translator.getCommandInfo(desk, com, 0)) {
						String command = (String) com[0];
						// A "runjs:" command is handed to the first pane's web view client and
						// nothing else runs.
						if (command.startsWith("runjs:")) {
							Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
									.getFirstView()).getCenterView();
							if (wv != null) {
								WebViewClient client = Arabic_EngDictView
										.dictGetWebViewClient(wv);
								client.shouldOverrideUrlLoading(wv, command);
							}
							return;
						}
					}
					// A different target desk opens another window; the auto-finish setting sets
					// bit 1 of the relation flags.
					if ((desk != -1) && (desk != engineModel.getDeskId())) {

						model.setDeskId(desk);
						int relation = curitem.getRelation();
						if (engineModel.getSetting().isAutoFinish()) {
							relation |= 1;
						}
						mWindow.changeWindow(model, relation);
					} else {

						if ((curitem != null) && (ucsTag != null)) {
							ProgressBar bar = (ProgressBar) mWindow
									.findViewById(R.id.WAIT_SECOND_VIEW);
							UiNode.UiClass[] ucs = (UiNode.UiClass[]) ucsTag;
							// More than 50 characters of segments disables every button and shows
							// a progress bar, which is created centered on the page if the layout
							// has none.
							if (getSegCnt(ucs) > 50) {
								if (mButtonArray != null) {
									for (int i = 0, counts = mButtonArray.length; i < counts; i++) {
										UDDButton currentButton = mButtonArray[i];
										// 遇到空就停止遍历.
										if (currentButton == null) {

											break;
										}
										currentButton.setEnabled(false);
									}
								}
								if (bar == null) {
									bar = new ProgressBar(mWindow);
									bar.setIndeterminate(false);
									int nw = RelativeLayout.LayoutParams.WRAP_CONTENT;
									RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
											nw, nw);
									layoutParams
											.addRule(RelativeLayout.CENTER_IN_PARENT);
									mExpView.addView(bar, layoutParams);
								} else {
									bar.setVisibility(View.VISIBLE);
								}
							}
							setSecondView(curitem, ucs, pView, bar, mBtnIndex);
							Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
									.getFirstView()).getCenterView();
							// The first pane's marks are cleared through the script bridge, then
							// the pane is corrected on the next loop pass.
							wv.loadUrl("javascript:window." + JS_CORRECT_NAME
									+ ".myalert('mark cancel')");
							final Arabic_EngDictView fv = wv;
							wv.postDelayed(new Runnable() {
								@Override
								public void run() {
									correctWebView(fv);
								}
							}, 0);

						}
					}
					break;
				}
				}
				break;
			}

			case MSG_UPDATE_CNT_DN:// 时间刷新

				// Whole seconds by integer division: 4500 shows "4". Zero clears both labels.
				if (mTimerCntDn == 0) {
					mCntDnTextView.setText("");
				} else {
					mCntDnTextView.setText((mTimerCntDn / 1000) + "");
				}

				if (mTimerCntDn == 0) {
					mCntDnTextView_list.setText("");
				} else {
					mCntDnTextView_list.setText((mTimerCntDn / 1000) + "");
				}

				break;
			case MSG_UPDATE_LOADING_ICON:// 动态图片刷新

				Boolean show = (Boolean) msg.obj;
				// The GIF task is created once from the wait_1 resource and started only when it
				// is not already showing; hiding stops and drops it.
				if (show) {
					if (mGifTask == null) {
						mGifTask = new PlayGifTask(
								mLoadingView,
								CommonUtil.getGif(mWindow
										.getResources()
										.openRawResource(R.raw.wait_1)));
						System.out.println("delay:"
								+ mGifTask.frames[1].delay + ",size:"
								+ mGifTask.frames.length);
					}
					if (!mGifTask.isShowing()) {
						mGifTask.start();
					}
					mLoadingView.setVisibility(View.VISIBLE);
				} else {
					if (mGifTask != null) {
						mGifTask.stop();
						mGifTask = null;
						mLoadingView.setVisibility(View.INVISIBLE);
					}
				}

				break;
			}

		}
	}

	/**
	 * Fetches the main entry's content off the UI thread. Only one instance runs at a time,
	 * through the static semaphore, and it hands the text to MainThreadHandler.
	 */
	private class DecodeThread extends Thread {
		private Integer mSyn = 0;

		/**
		 * After this flag is set, the result is not posted.
		 */
		public void requestStop() {
			synchronized (mSyn) {
				mSyn = 1;
			}
		}

		@Override
		public void run() {
			try {
				mDecodeMutex.acquire();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			final EngineModel engineModel = (EngineModel) DealList.findElementById(
					getDataModelList(), getMainDataModelID());
			if (engineModel == null) {
				return;
			}

			engineModel
					.setOnDecodeListener(new EngineModel.OnDecodeListener() {

						@Override
						public boolean decoding(int cur, int max) {
							// Returning true once the page is destroyed tells the decoder to stop.
							// Progress is percent: 30 of 120 gives 25.
							if (mOver) {
								return true;
							}
							if (mTitleProgressBar.getVisibility() == View.VISIBLE) {
								mTitleProgressBar.setProgress(cur * 100 / max);
							}
							return false;
						}

						@Override
						public void decodeEnd() {
							if (mTitleProgressBar.getVisibility() == View.VISIBLE) {
								// Hiding is posted to the bar's thread because decodeEnd may run
								// on this thread.
								mTitleProgressBar.post(new Runnable() {
									@Override
									public void run() {
										mTitleProgressBar.setVisibility(View.GONE);
									}
								});
							}
						}

						@Override
						public void decodeStart() {
						}
					});

			int attr = -1;
			if (engineModel.getViewPara() != null) {
				attr = engineModel.getViewPara().getAttr();
			}

			// skip the first line when configured or flagged in the view attributes
			int skip;
			// The first line is skipped when the setting requests it or the view attributes have
			// bit 0x100 set. Example: attr 0x140 gives skip 1, and the segment position is reduced
			// by the same amount.
			if (!engineModel.getSetting().isSkipFirstLine()
					&& (attr == -1 || (attr & 0x100) == 0)) {
				skip = 0;
			} else {
				skip = 1;
			}
			StringBuffer contentBuf = new StringBuffer(engineModel.getContent(
					engineModel.getWordPos(), skip, -1,
					engineModel.getSegPos() - skip,
					true, true));
			engineModel.setOnDecodeListener(null);
			// 紧防被关闭
			synchronized (mListView.getLockItem()) {
				if (mListView.getOperationState() == 1) {
					try {
						mListView.getLockItem().wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			synchronized (loadlock) {
				loadlock = LOCKING;
			}
			synchronized (mSyn) {
				// The message is sent only when no stop was requested, the page is not destroyed
				// and the handler exists.
				if ((mSyn == 0) && (!mOver) && (mMainThreadHandler != null)) {
					Message msg = mMainThreadHandler.obtainMessage(MSG_LOAD_FINISHED, contentBuf);
					mMainThreadHandler.sendMessage(msg);
				}
			}
			mDecodeMutex.release();
		}
	}

	/**
	 * Reloads its pane when the text size changes, from the stored buffer resized at the new size
	 * and with the example filter applied.
	 */
	private class DictViewPropertyChangeListener implements
			PropertyChangeListener {
		Arabic_EngDictView relatedDictView;

		StringBuffer contentBuf;

		ArrayList<Integer> fontStorageList;

		ArrayList<Integer> imgStorageList;

		public DictViewPropertyChangeListener(
				Arabic_EngDictView relatedDictView, StringBuffer aBuffer,
				ArrayList<Integer> fontStorageList,
				ArrayList<Integer> imgStorageList) {
			this.relatedDictView = relatedDictView;
			this.contentBuf = aBuffer;
			this.fontStorageList = fontStorageList;
			this.imgStorageList = imgStorageList;
		}

		@Override
		public void propertyChange(PropertyChangeEvent event) {
			resizeForTextFont(contentBuf, null, null);
			int oldScale = ((Integer) event.getOldValue()).intValue();
			int newScale = ((Integer) event.getNewValue()).intValue();
			int currentX = relatedDictView.getScrollX();
			int currentY = relatedDictView.getScrollY();
			relatedDictView.loadDataWithBaseURL(null,
					setExample(contentBuf.toString()), "text/html", "utf-8",
					null);
			onLoadContentFinish();
		}
	}

	/**
	 * Turns clicks and selections in the panes into actions; the return value is true only for
	 * action ids 0, 1, 3 and 5.
	 */
	private class DictViewSelectionListener implements SelectionListener {

		@Override
		public synchronized boolean onContentSelected(String content,
				int actionId, View args) {
			boolean loadFromOutLink = true;
			final EngineModel engineModel = (EngineModel) DealList.findElementById(getDataModelList(),
					getMainDataModelID());
			switch (actionId) {
			case 0:
				// Action 0 stores the selected text and asks the page to pass its body HTML back
				// to showHtml, which opens the search pop-up.
				mSearchContent = content;
				if (args instanceof Arabic_EngDictView) {
					Arabic_EngDictView wv = ((Arabic_EngDictView) args);
					correctWebView(wv);
					wv.loadUrl("javascript:window.dictionary.showHtml(document.getElementsByTagName('body')[0].innerHTML);");

				}
				break;
			case 1: {
				Object voiceTag = args.getTag(33554436);
				// With a voice tag, a player is built whose data fetch drives the loading
				// animation unless the model asks for its own play listener. Without one, the
				// index and voice-type tags open that entry.
				if (voiceTag != null) {
					PlayVoice anotherPlayer = new PlayVoice(mWindow, voiceTag.toString(), engineModel);
					anotherPlayer.setPlayOverListener(new PlayVoice.PlayListener() {
						@Override
						public void gettingDataStart() {
							if (!engineModel.getSetting().isNeedPlayListener()) {
								startShowLoading();
							}
						}

						@Override
						public void gettingDataComplete() {
							if (!engineModel.getSetting().isNeedPlayListener()) {
								stopShowLoading();
							}
						}

						@Override
						public boolean playComplete() {
							return false;
						}
					});
				} else {
					Object idxTag = args.getTag(33554433);
					Object isSYBTag = args.getTag(33554434);
					int index = 0;
					if(idxTag != null && idxTag instanceof Integer){
						index = ((Integer)idxTag).intValue();
					}
					int voiceType = 0;
					if(isSYBTag != null && isSYBTag instanceof Integer){
						voiceType = ((Integer)isSYBTag).intValue();
					}
					enterItem(engineModel, engineModel.contentToList(index), voiceType, false,false);
				}
				break;
			}
			case 3: {
				String phoneticTag = (String) args.getTag(33554438);
				Intent intent = new Intent();
				intent.setAction("com.dravoro.app.sybspeech.SYBSPH");
				// Takes the text from the first "[" and drops the brackets before URL-decoding.
				// Example: "DJ[abc]" gives "abc", and the "DJ" prefix selects phonetic mode 1.
				String phonetic = phoneticTag.substring(phoneticTag.indexOf("["));
				intent.putExtra("phonetic", URLDecoder.decode(phonetic.substring(1,
						phonetic.length() - 1)));
				if (mWindow.getPackageManager().resolveActivity(intent, 0) != null) {
					if (phoneticTag.startsWith("DJ")) {
						intent.putExtra("phoneticmode", "1");
					} else {
						intent.putExtra("phoneticmode", "0");
					}
					int attr = -1;
					if (engineModel.getViewPara() != null) {
						attr = engineModel.getViewPara().getAttr();
					}
					String text;
					if (attr != -1 && (attr & 0x100) != 0) {
						text = engineModel.getContent(engineModel.getWordPos(), 0, 1,
								0, false, false);
					} else {
						text = engineModel.getListword(engineModel
								.contentToList(engineModel.getWordPos()));
					}
					DealSpan.TagInfo info = new DealSpan.TagInfo();
					DealSpan.parseTag(info, null, text, 0, text.length());
					String href = (String) DealSpan.findTagValue(info, "A", "href");
					if (href.startsWith("voi:fileidx:///")) {
						intent.putExtra("VoiceIDX", href.substring(15));
					} else {
						href.startsWith("");
					}
					mWindow.startActivity(intent);
				}
				break;
			}
			case 5: {
				Arabic_EngDictView wv = (Arabic_EngDictView) args;
				String js = (String) args.getTag(33554440);
				Arabic_EngDictView second_wv = (Arabic_EngDictView) ((PackView) mSplitView
						.getSecondView()).centerView;
				// A script starting with "#" runs the part after the first ":" in the second pane
				// when that pane exists. Example: "#x:foo()" runs foo(); other scripts run in the
				// clicked view.
				if ((second_wv != null) && js.startsWith("#")) {
					int pos = js.indexOf(":");
					js = js.substring(pos + 1);
					second_wv.loadUrl("javascript:" + js);
				} else {
					wv.loadUrl("javascript:" + js);
				}
				break;
			}
			case 6:
				// Read-follow is skipped while playback holds the play lock.
				if (!mPlayLock) {
					mWindow.doReadFollow();
				}
				loadFromOutLink = false;
				break;
			case 7: {
				Intent intent = new Intent();
				intent.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
				intent.putExtra("searchType", 1);
				intent.putExtra("searchContent", content);
				mWindow.startActivity(intent);
				loadFromOutLink = false;
				break;
			}
			default:
				loadFromOutLink = false;
				break;
			}
			return loadFromOutLink;
		}

		@Override
		public boolean onLoadFinish(WebView view) {
			onLoadContentFinish();
			return false;
		}

		@Override
		public void onTouchEvent(MotionEvent args) {
			final EngineModel engineModel = (EngineModel) DealList.findElementById(getDataModelList(),
					getMainDataModelID());
			// On a touch down, or a null event, pages that request it get OnTouchCallback().
			if ((args == null) || (args.getAction() == MotionEvent.ACTION_DOWN)) {
				if (engineModel.getSetting().isNeedTouchCallback()) {
					Arabic_EngDictView dictView = (Arabic_EngDictView) ((PackView) mSplitView
							.getFirstView()).getCenterView();
					dictView.loadUrl("javascript:OnTouchCallback()");
				}
			}
			return;
		}

		@Override
		public boolean onCrossSearch(WebView view, MarkRange range,
				String head, String content, int x, int y) {
			showSearchWin(head, view, range, content, x, y);
			return false;
		}

		private void showSearchWin(String html, WebView wv, MarkRange range,
				String content, int x, int y) {
			// 获取当前引擎数据模型；
			final EngineModel engineModel = (EngineModel) DealList.findElementById(
					getDataModelList(), getMainDataModelID());
			// Same as the factory's showSearchWin, but with the caller's mark range, text and
			// position.
			CrossSearchInfoStub csis = new CrossSearchInfoStub();

			csis.setContext(mWindow);
			csis.setSearchContent(content);
			csis.setSearchLayer(0);
			csis.setHtml(html);
			csis.setSearchPkgName(engineModel.getPkgName());
			// 如果有过滤词典
			if (engineModel.getSetting().getCrossDictConfig() != null) {
				csis.setRemoveApList(engineModel.getSetting()
						.getCrossDictConfig());
			}
			// 如果默认释义
			if (engineModel.getSetting().getCrossLangConfig() != null) {
				csis.setDefaultParaphraseLan(engineModel.getSetting()
						.getCrossLangConfig());
			}
			// 如果默认释义包
			if (engineModel.getSetting().getCrossLabelPathConfig() != null) {
				csis.setDefaultLabelDictPath(engineModel.getSetting()
						.getCrossLabelPathConfig());
			}
			csis.setMarkRange(range);
			try {
				mPopUpWindow = new RetrievalPopUpWindowStub(csis.getThis());
			} catch (Exception e) {
				try {
					mPopUpWindow = new RetrievalPopUpWindowStub(csis);
				} catch (Exception e1) {
					mPopUpWindow = null;
				}
			}
			if (mPopUpWindow != null) {
				PopupWindow popupWindow = mPopUpWindow.getPopupWindow();
				if (popupWindow != null) {
					popupWindow.showAtLocation(
							((PackView) mSplitView.getFirstView()).centerView,
							Gravity.NO_GRAVITY, x, y);
				}
			}
		}

	}

	private StringBuffer resizeForTextFont(StringBuffer aMainBuf,
			ArrayList<Integer> fontStorageList,
			ArrayList<Integer> imgStorageList) {
		EngPropertyBean bean = EngPropertyBean.getInstance();
		final EngineModel engineModel = (EngineModel) DealList.findElementById(
				getDataModelList(), getMainDataModelID());
		// The model's fixed font size wins when it is set, otherwise the current global size
		// applies; the storage lists may be null, as the property listener passes.
		if (engineModel.getSetting().getFontSize() != -1) {
			bean.resizeForTextFont(aMainBuf, engineModel.getSetting()
					.getFontSize(), fontStorageList, imgStorageList);
		} else {
			bean.resizeForTextFont(aMainBuf, fontStorageList, imgStorageList);
		}

		return aMainBuf;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is processed; every other action is consumed.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}

		return handleOnKeyDown(keyCode, event);
	}

	@Override
	public boolean handleOnKeyDown(int keyCode, KeyEvent event) {

		boolean needFinish = true;
		final EngineModel engineModel = (EngineModel) DealList.findElementById(getDataModelList(),
				getMainDataModelID());
		Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView.getFirstView())
				.getCenterView();
		// Pages that request it get OnTouchCallback() before any key is handled.
		if (engineModel.getSetting().isNeedTouchCallback()) {
			wv.loadUrl("javascript:OnTouchCallback()");
		}
		switch (keyCode) {
		/* 菜单键 */
		case KeyEvent.KEYCODE_MENU:
			// The menu key is swallowed while playback holds the play lock.
			if (mPlayLock) {
				return true;
			}
			break;
		case 92:
			mListView.PageUp();
			return true;
		case 93:
			mListView.PageDown();
			return true;
		case 259:
			// Key 259 reads the page, either through its own onRead() script or by sending the
			// body HTML to readHtml.
			if (engineModel.getSetting().isUserReadJS()) {
				cancelPlay();
				wv.loadUrl("javascript:onRead()");
			} else {
				mReadContent = "A";
				wv.loadUrl("javascript:" + "window." + JS_CORRECT_NAME
						+ ".readHtml(document.getElementsByTagName('body')[0].innerHTML, false);");
			}
			break;

		case 260: {
			String fun = engineModel.getHeadWord();
			DealSpan.TagInfo hw = new DealSpan.TagInfo();
			if (DealSpan.parseTag(hw, null, fun, 0, fun.length()) == -1) {
				break;
			}
			String url = (String) DealSpan.findTagValue(hw, "A", "href");
			if ((url != null) && url.startsWith("runjs:")) {
				wv.loadUrl("javascript:" + url.substring("runjs:".length()));
				break;
			} else {
				// 事件2
				String jsContent = "find:///";
				if ((url != null) && url.startsWith("voi:")) {
					jsContent = url;
				}
				if (jsContent.startsWith("voi:")) {
					jsContent = jsContent.substring("voi:".length());
				}
				wv.loadUrl("javascript:GetSyllable(\"" + jsContent + "\")");
			}
			break;
		}

		case 261:
			// Key 261 runs the page's correction only when attribute bit 0x400 is set and the
			// setting does not disable it.
			if ((engineModel.getViewPara().getAttr() & 0x400) != 0) {
				if (!engineModel.getSetting().isCorrectBtnDisabled()) {
					if (wv == null) {
						System.out.println("null");
					}
					wv.loadUrl("javascript:RunCorrect()");
				}
			}
			break;
		case 258:
		case 267:
			if ((engineModel.getViewPara() != null)
					&& ((engineModel.getViewPara().getAttr() & 0x800) != 0)) {

				// The version is parsed from the "**_css.css" part after its first character;
				// without one it defaults to 0.01. Versions up to 0.03 get the numeric key code,
				// later ones a string name. Example: "v0.05" gives 0.05 and the string form.
				float i = 0.01f;
				String egnver = engineModel.getPartEgnVer("**_css.css");
				if (egnver != null) {
					Float f = Float.parseFloat(egnver.substring(1));
					i = f.floatValue();
				}
				if (i <= 0.03) {
					wv.loadUrl("javascript:playvoice(" + keyCode + ")");
				} else {
					String str = KeyCodeConvert.toString(keyCode);
					wv.loadUrl("javascript:playvoicestrdrive('" + str + "')");
				}
			}
			break;
		default:
			break;
		}

		// Letters typed while a line-editor window exists are returned as the result, and the
		// window closes; only this branch returns true.
		if ((keyCode >= KeyEvent.KEYCODE_A) && (keyCode <= KeyEvent.KEYCODE_Z)
				&& EngWindow.hasLineEditorWindow()) {
			Intent intent = new Intent();
			intent.putExtra("inputChatacter", keyCode);
			mWindow.setResult(1, intent);
			if (PlayVoice.isPlaying()) {
				mPlayer.safeStopVoiceAndClose(mWindow);
			} else if ((null != mPopUpWindow) && mPopUpWindow.isVoicePlaying()) {
				mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
			} else {
				mWindow.finish();
			}
		} else {
			needFinish = false;
		}
		return needFinish;
	}

	@Override
	public void onResume() {

		if (mSplitView != null) {
			Arabic_EngDictView wv = (Arabic_EngDictView) ((PackView) mSplitView
					.getFirstView()).getCenterView();

			// On resume the first pane is reinitialised and its touch state reset, and any button
			// disabled by a cross search is enabled again.
			wv.loadUrl("javascript:OnInit()");
			wv.resetTouched();

			if (mNeedRestore != null) {
				mNeedRestore.setEnabled(true);
			}
			mNeedRestore = null;
		}

	}

	@Override
	public void onPause() {
		// Pausing dismisses the button team's pop-up, then does the same as Back: it hides the
		// secondary view or stops playback.
		if ((mButtonTeam != null) && (mButtonTeam.getPw() != null)) {
			mButtonTeam.getPw().dismiss();
		}
		handleBack();
	}

	@Override
	public void cancelPlay() {
		// Stops both players. The listener is cleared before the reference is dropped, so a
		// stopped player no longer calls back into this page.
		if (mPlayer != null) {
			mPlayer.safeStopVoice();
		}
		if (mPopUpWindow != null) {
			mPopUpWindow.safeStopVoice(mWindow);
		}
		if (mPlayer != null) {
			mPlayer.clearPlayOverListener();
		}
		mPlayer = null;
	}

	@Override
	public void onLoadContentFinish() {

	}

	@Override
	public void startShowLoading() {
		// Posting through the handler lets this be called from any thread; the GIF is changed on
		// the handler's Looper.
		Message msg = mMainThreadHandler.obtainMessage(
				MSG_UPDATE_LOADING_ICON, true);
		mMainThreadHandler.sendMessage(msg);
	}

	@Override
	public void stopShowLoading() {
		Message msg = mMainThreadHandler.obtainMessage(
				MSG_UPDATE_LOADING_ICON, false);
		mMainThreadHandler.sendMessage(msg);
	}

	/**
	 * Test used.
	 */
	private static class Debug {
		static int show(String s) {
			return DebugFlags.DebugInfo(Arabic_ExpFactory.class, s);
		}
	}

	/**
	 * Methods the page calls through window.dictionary. They may run off the UI thread, so the
	 * ones that change views post their work to the web view or to mainThread.
	 */
	public class JsInterface extends EngineJSInterface {

		String curType;// 内容种类：第一层和第二层:first,second;
		String curState;
		SupplyPinyin mPinyin = null;
		Handler JShandler = null;

		JsInterface(WebView view, EngWindow engWindow) {
			super(view, engWindow);
		}

		JsInterface(WebView view, EngWindow window, ExpViewFactory ef) {
			super(view, window, ef);
		}

		@JavascriptInterface
		public void correct() {
			if (mView != null) {
				// The pane is corrected 100 ms after the page asks for it.
				correctRunnable cRunnable = new correctRunnable();
				mView.postDelayed(cRunnable, 100);
			}
		}

		@JavascriptInterface
		public void showHtml(String html) {
			try {
				// Exceptions while opening the search window are printed and do not reach the
				// page.
				Arabic_ExpFactory.this.showSearchWin(html, mView);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.print("show search window fail! \n");
			}
		}

		@JavascriptInterface
		public void readHtml(String content, boolean isShort) {
			Arabic_ExpFactory.this.readContent(content, isShort);
		}

		@JavascriptInterface
		public void suicide() {

			mSem.acquire();
			// The window is finished from the view's queue rather than on the caller's thread.
			mView.post(new Runnable() {
				public void run() {
					mSem.acquire();
					Arabic_ExpFactory.this.mWindow.finish();
					mSem.release();
				}
			});
			mSem.release();
		}

		@JavascriptInterface
		public void showwebview(boolean b) {
			mView.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		}

		class refreeRunnable implements Runnable {

			String buttonID;
			String visibility;

			public refreeRunnable(String buttonID, String visibility) {
				this.buttonID = buttonID;
				this.visibility = visibility;
			}

			/**
			 * Parses the id (-1 if not a number) and ignores visibility values other than "true"
			 * and "false". A toggled button that gets hidden is first reset to state 1, with the
			 * split view set to state 2, and the new visibility is saved in the button
			 * configuration.
			 */
			public void run() {
				mSem.acquire();
				int id = -1;
				try {
					id = Integer.valueOf(buttonID);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				boolean vi = false;
				if (visibility.equals("true")) {
					vi = true;
				} else if (visibility.equals("false")) {
					vi = false;
				} else {
					mSem.release();
					return;
				}

				if (Arabic_ExpFactory.this.mButtonArray != null) {
					for (int i = 0; i < Arabic_ExpFactory.this.mButtonArray.length; i++) {
						ContentViewFactory.OCUDDButton btn = (ContentViewFactory.OCUDDButton) Arabic_ExpFactory.this.mButtonArray[i];
						if (btn != null
								&& ((CnfButtonAra) btn.getTag(33554433)).getID() == id) {
							if (vi) {
								btn.setVisibility(View.VISIBLE);
							} else {
								if (btn.getState() == 2) {// 先关闭例句
									mSplitView.setState(2);
									btn.setState(1);
								}
								btn.setVisibility(View.GONE);
							}
						}
					}
				}

				CnfButtonAra cb = getButtonAra(id);
				if (cb != null) {
					cb.setVisible(vi);
					saveButtonAra(id, cb);
				}
				mSem.release();
				return;
			}
		}

		@JavascriptInterface
		public void refreshButton(String buttonID, String visibility) {

			mSem.acquire();
			// Posted to mainThread's Looper, so the button changes run on the page's UI thread.
			new Handler(Arabic_ExpFactory.this.mainThread)
					.post(new refreeRunnable(buttonID, visibility));
			mSem.release();
		}

		@JavascriptInterface
		public void setTitle(final String title) {
			mSem.acquire();

			if (null != mView)
				mView.post(new Runnable() {
					@Override
					public void run() {
						mSem.acquire();
						// The title comes from the script, and the same markup handling as the
						// head word applies.
						Arabic_ExpFactory.this.mTitleView.setTitleText(title);
						mSem.release();
					}
				});
			mSem.release();
		}

		@JavascriptInterface
		public void initExample() {
			Arabic_ExpFactory.this.setExample(mView, null, false);

		}

		@JavascriptInterface
		public String getPinYinStr(String content) {
			// One converter is created lazily and shared by the pinyin and zhuyin calls.
			if (null == mPinyin) {
				mPinyin = new SupplyPinyin();
			}
			return mPinyin.getPinyinString(content);
		}

		@JavascriptInterface
		public String getZhuYinStr(String content) {
			if (null == mPinyin) {
				mPinyin = new SupplyPinyin();
			}
			return mPinyin.getZhuyinString(content);
		}

		@JavascriptInterface
		@Override
		public void jsLinkTrigger(final String atype, final String link) {
			mSem.acquire();
			mView.post(new Runnable() {
				public void run() {
					mSem.acquire();
					Arabic_EngDictView second_wv = (Arabic_EngDictView) ((PackView) Arabic_ExpFactory.this.mSplitView
							.getSecondView()).centerView;
					// A type of "second" routes the link to the second pane's client; anything
					// else goes to this interface's own view.
					if ((atype != null) && (atype.equalsIgnoreCase("second"))) {
						if (second_wv != null) {
							WebViewClient client = Arabic_EngDictView
									.dictGetWebViewClient(second_wv);
							client.shouldOverrideUrlLoading(second_wv, link);
						}
					} else {
						if (mView != null) {
							WebViewClient client = Arabic_EngDictView
									.dictGetWebViewClient(mView);
							client.shouldOverrideUrlLoading(mView, link);
						}
					}
					mSem.release();
				}
			});
			mSem.release();
		}

		@JavascriptInterface
		public void playEnds() {
			// Lets playback-gated actions (menu key, read-follow) run again once the page reports
			// that playback ended.
			Arabic_ExpFactory.this.mPlayLock = false;
		}

		@JavascriptInterface
		public boolean isInitialWindow() {
			return Arabic_ExpFactory.this.mWindow.isInitialWindow();
		}

		class correctRunnable implements Runnable {
			public void run() {
				if (mView != null) {
					correctWebView(mView);
				}
				System.out.println("Js correct!");
			}
		}

		class JSHandler {

		}

		@Override
		public void destory() {
			super.destory();
		}
	}

	/**
	 * Holds one center view that fills it and gets the focus listener; setting a new view removes
	 * the previous one first, and null only removes.
	 */
	public class PackView extends RelativeLayout {

		public View centerView;
		int focusColor;
		int unfocusColor;

		View bottomView;
		View topView;
		View leftView;
		View rightView;

		RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams topLayoutParams;
		RelativeLayout.LayoutParams bottomLayoutParams;
		RelativeLayout.LayoutParams leftLayoutParams;
		RelativeLayout.LayoutParams rightLayoutParams;

		static final int EDGE_SIZE = 1;

		View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus changes select the focus or unfocus color for changeColor.
				if (hasFocus) {
					changeColor(focusColor);
				} else {
					changeColor(unfocusColor);
				}
			}
		};

		public PackView(Context context) {
			super(context);
		}

		public final void setCenterView(View centerView) {
			if (this.centerView != null) {
				removeView(this.centerView);
			}
			this.centerView = centerView;
			if (centerView != null) {
				centerView.setOnFocusChangeListener(focusChangeListener);
				addView(this.centerView, centerParams);
			}
		}

		public final View getCenterView() {
			return centerView;
		}

		public final void setFocusDefaultColor() {
			// Default focus color is RGB 255, 200, 0.
			setFocusColor(Color.rgb(255, 200, 0));
		}

		public final void setFocusColor(int color) {
			focusColor = color;
			if ((centerView != null) && (centerView.isFocused())) {
				changeColor(color);
			}
		}

		public final void setUnfocusColor(int color) {
			unfocusColor = color;
			if ((centerView != null) && (!centerView.isFocused())) {
				changeColor(color);
			}
		}

		private void changeColor(int aColor) {
		}
	}

	public static boolean isLowMemory(Context context) {
        // Always reports false, whatever the context.
        return false;
	}
}
