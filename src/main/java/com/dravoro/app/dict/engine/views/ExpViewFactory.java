/*
 * Builds the on-screen view of one dictionary entry: a title bar, a bottom strip of command
 * buttons, and a SplitView whose first pane holds an EngDictView (a WebView) showing the entry's
 * HTML and whose second pane can show extra content chosen by a button. createContentView wires
 * the parts in a fixed order and starts a DecodeThread. That thread takes the static mDecodeMutex,
 * decodes the content and posts it as MSG_LOAD_FINISHED to MainThreadHandler, which loads the page
 * and shows the buttons that disableView hid. Button presses reach the same handler as
 * MSG_BUTTON_COMMAND and may toggle examples, open stroke order, start a cross-search activity,
 * switch windows or fetch second-pane content on a GetSecondViewCnt thread. Page scripts call back
 * through JsInterface under the name "dictionary", and the pageTurning methods rebuild the window
 * for a neighbouring entry through destroyContentView and constructWindow.
 */
package com.dravoro.app.dict.engine.views;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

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
import com.dravoro.app.dict.engine.statistics.StatisticManager;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.UiNode;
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

/**
 * Shared state: mLoadFinish gates button commands until the decoded page is loaded, and mOver, set
 * first in destroyContentView, tells the decoder and the load handler to stop. The model shown is
 * always looked up afresh from mDataModelList by mMainDataModelID.
 */
@SuppressWarnings("deprecation")
public class ExpViewFactory extends ContentViewFactory {

    /**
     * Name under which both panes' JsInterface objects are exposed to page scripts as
     * window.dictionary; destroyContentView removes the interface under the same name, so the two
     * uses must match.
     */
    private final static String JS_CORRECT_NAME = "dictionary";
    private static final int TITLE_ID = R.id.TITLE_ID;
    /**
     * These plain numbers sit beside R.id values of the same names. initSplitView and
     * setSecondView give their views the R.id versions, while FUNC_ID appears here only as the
     * LEFT_OF anchor for the split view in createContentView.
     */
    private static final int SPLIT_ID = 6;
    private static final int FUNC_ID = 7;
    private static final int COMLINE_ID = R.id.COMLINE_ID;
    private static final int CENTER_ID1 = 9;
    private static final int CENTER_ID2 = 10;
    private static final int LEFT_ID = 1;
    private static final int RIGHT_ID = 2;
    private static final int TOP_ID = 3;
    private static final int BOTTOM_ID = 4;
    /**
     * Message codes for MainThreadHandler. MSG_BUTTON_COMMAND is public and accepts either the
     * pressed button View or an Integer button id as msg.obj; MSG_GET_CONTENT_OK is also the code
     * used by the local handler in setSecondView.
     */
    private static final int MSG_LOAD_FINISHED = 1; //message id
    public static final int MSG_BUTTON_COMMAND = 2;
    private static final int MSG_GET_CONTENT_OK = 3;
    private static final int MSG_UPDATE_CNT_DN = 4;
    private static final int MSG_UPDATE_LOADING_ICON = 5;

    /**
     * Id of the wait spinner over the second pane; the button handler looks it up by this id first
     * and creates it only when absent, so one spinner is reused across presses.
     */
    private static final int WAIT_SECOND_VIEW = R.id.WAIT_SECOND_VIEW;
    private TitleTextView mTitleView = null; //标题
    private SplitView mSplitView = null; //分屏
    private RelativeLayout mExpView = null; //最底层的布局
    private DictButtonTeam mButtonTeam = null; //快捷按钮条
    /**
     * The FrameLayout built by initTitleView, handed out by getTitleView; mTitleBarView below
     * refers to the same layout and is the one that gets hidden or removed.
     */
    private View mTotleTitle = null;
    private View mTitleBarView;
    /**
     * mCntDnTextView shows mTimerCntDn, a millisecond count, as whole seconds when
     * MSG_UPDATE_CNT_DN is handled.
     */
    private TextView mCntDnTextView;
    private int mTimerCntDn;
    /**
     * Text used as search content by readContent; readContent assigns it only while it is still
     * null, so a value put here first (the "A" set by the read keys) wins over the page HTML.
     */
    private String mReadContent;
    /**
     * Last text reported by a type 0 selection; showSearchWin(String, WebView) passes it on as the
     * search content.
     */
    private String mSearchContent;

    /**
     * Alternates between -1 and 1 on each correctWebView call, so successive calls move the bottom
     * edge by one pixel in and out.
     */
    private int mCorrect = -1;
    /**
     * Child indices of the button strip that were VISIBLE when disableView ran; enableView shows
     * exactly these again.
     */
    private ArrayList<Integer> mBtnShowTable = new ArrayList<Integer>(); //当前可见按钮的索引列表
    /**
     * Every method that needs the current model calls DealList.findElementById with this list and
     * mMainDataModelID, so changing the id or the list (as pageTurning does) changes which model
     * all later calls see.
     */
    protected ArrayList<EngineModel> mDataModelList;
    protected int mMainDataModelID;

    /**
     * Window-level property support fetched in createContentView; TitleTextView registers its text
     * size listener here when its context is an EngWindow. It is set to null at the end of
     * destroyContentView.
     */
    PropertyChangeSupport windowSupport;

    /**
     * Created in initSplitView, so startShowLoading, stopShowLoading and the button listener only
     * work after createContentView has run.
     */
    private Handler mMainThreadHandler;
    /**
     * mJSInterface serves the first pane and mSecondJSInterface the current second pane;
     * destroyContentView releases both and sets them to null.
     */
    private JsInterface mJSInterface;
    private JsInterface mSecondJSInterface;

    /**
     * Cross-search or pronunciation popup made by readContent or showSearchWin. The back, pager
     * and letter key paths check it for playing voice, and the pronounce-finish callback in
     * readContent sets it back to null.
     */
    private RetrievalPopUpWindowStub mPopUpWindow;

    /**
     * Dismisses the button strip's popup before handleBack stops any voice; handleBack's return
     * value is not needed here.
     */
    @Override
    public void onPause() {
        if (mButtonTeam != null && mButtonTeam.getPw() != null) {
            mButtonTeam.getPw().dismiss();
        }

        handleBack();
    }

    @Override
    public boolean onMenuSelect(int itemID) {
        // Menu item 53 is handled as key code 261 with a null KeyEvent; onKeyDown lets a null
        // event through, and the 261 case runs the page's RunCorrect() unless the correct button
        // is disabled for this model.
        if (itemID == 53) {
            onKeyDown(261, null);
            return true;
        }
        return super.onMenuSelect(itemID);
    }

    public ExpViewFactory(EngWindow ew) {
        super(ew);
    }

    public View getTitleView() {
        return mTotleTitle;
    }

    public boolean isLoadFinish() {
        return mLoadFinish;
    }

    /**
     * Set true when MSG_LOAD_FINISHED is handled, including the early exit after destroy; the
     * button listener in initComline returns false while it is false.
     */
    private boolean mLoadFinish = false;

    public ArrayList<EngineModel> getDataModelList() {
        return mDataModelList;
    }

    public void setDataModelList(ArrayList<EngineModel> l) {
        mDataModelList = l;
    }

    public int getMainDataModelID() {
        return mMainDataModelID;
    }

    public void setMainDataModelID(int id) {
        mMainDataModelID = id;
    }

    //在PAGER页面进行翻页时，变为对底层词语的处理
    private void callOnActive(final EngDictView view, final int degree) {
        // Runs the page's onActive() once the view stops loading. Each try is posted 50 ms later;
        // while the view is still loading the method calls itself with degree + 1, and at degree
        // 50 it calls onActive() even if loading, so the longest wait is 51 posts, about 2550 ms.
        final EngDictView firstView = view;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (view != null) {
                        if (view.isLoading() && degree < 50) {
                            callOnActive(firstView, degree + 1);
                        } else {
                            firstView.loadUrl("javascript:onActive()");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 50);
    }

    /**
     * Sends onActive() to both panes when the pager shows this page. The first pane waits for its
     * load through callOnActive; the second pane, if present, gets the call at once. Each pane is
     * scrolled one pixel down and back, leaving the offset unchanged while still issuing scroll
     * changes.
     */
    public void onActiveFromPager() {
        if (mSplitView != null && ((PackView) mSplitView.getFirstView()) != null) {
            EngDictView tempView1 = (EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
            callOnActive(tempView1, 0);
            tempView1.scrollBy(0, 1);
            tempView1.scrollBy(0, -1);
        }

        if (mSplitView != null && ((PackView) mSplitView.getSecondView()) != null) {
            EngDictView tempView2 = (EngDictView) ((PackView) mSplitView.getSecondView()).centerView;
            if (tempView2 != null) {
                tempView2.loadUrl("javascript:onActive()");
                tempView2.scrollBy(0, 1);
                tempView2.scrollBy(0, -1);
            }
        }
    }

    /**
     * Counterpart of onActiveFromPager for when the page leaves view: clears text selection in
     * both panes and stops voice played through the popup.
     */
    public void onDeActiveFromPager() {
        if (mSplitView != null && ((PackView) mSplitView.getFirstView()) != null) {
            ((EngDictView) ((PackView) mSplitView.getFirstView()).centerView).clearSelectionStatus();
        }

        if (mSplitView != null && ((PackView) mSplitView.getSecondView()) != null) {
            EngDictView tempView2 = (EngDictView) ((PackView) mSplitView.getSecondView()).centerView;
            if (tempView2 != null) {
                tempView2.clearSelectionStatus();
            }
        }

        if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
            mPopUpWindow.safeStopVoice(mWindow);
        }
    }

    /**
     * Order matters: windowSupport must be set before TitleTextView registers on it, mExpView must
     * be set before initTitleBarView adds to it, and initComline must run before initSplitView,
     * which ends with disableView walking mButtonTeam's children. initSplitView also creates
     * mMainThreadHandler and starts decoding.
     */
    @Override
    public View createContentView(Bundle savedInstanceState, Object lastNonConfigurationInstance, int wndId) {
        windowSupport = mWindow.getWindowSupport();
        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());

        RelativeLayout base = new RelativeLayout(mWindow);
        base.setBackgroundColor(Color.WHITE);

        mExpView = base;

        if (!EngPropertyBean.getInstance().isArabicDevice()) {
            mWindow.updateTextSize();
        }
        //1,title part
        this.initTitleBarView(savedInstanceState, lastNonConfigurationInstance, wndId);

        //1.5 buttonbar part
        View buttonTeam = initComline(savedInstanceState, lastNonConfigurationInstance, wndId);
        // The button strip is pinned to the bottom; the split view is then laid out below TITLE_ID
        // and above COMLINE_ID, filling the gap between the title and the buttons.
        RelativeLayout.LayoutParams lllCom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lllCom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        base.addView(buttonTeam, lllCom);

        //2, split view part
        View centerView = this.initSplitView(savedInstanceState, lastNonConfigurationInstance, wndId);
        RelativeLayout.LayoutParams llParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        llParam.addRule(RelativeLayout.BELOW, TITLE_ID);
        llParam.addRule(RelativeLayout.ABOVE, COMLINE_ID);
        llParam.addRule(RelativeLayout.LEFT_OF, FUNC_ID);
        base.addView(centerView, llParam);

        // For a small window, 1-pixel black bars are added around the content. The LayoutParams
        // decide the edge, not the variable names: the full-width bar without a rule sits at the
        // top, the one with ALIGN_PARENT_BOTTOM at the bottom, and the two 1-pixel-wide bars align
        // left and right.
        if (mm.getSetting().isSmallWnd()) {
            //add four views to draw the frame of the dict
            View topBar = new View(mWindow);
            View rightBar = new View(mWindow);

            View bottomBar = new View(mWindow);
            View leftBar = new View(mWindow);

            topBar.setBackgroundColor(0xff000000);
            rightBar.setBackgroundColor(0xff000000);
            bottomBar.setBackgroundColor(0xff000000);
            leftBar.setBackgroundColor(0xff000000);
            RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 1);
            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, 1);
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(1,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(1,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            base.addView(bottomBar, topParams);
            //add the four views into the root view of the dict, which is mExpView
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            base.addView(leftBar, rightParams);
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            base.addView(topBar, bottomParams);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            base.addView(rightBar, leftParams);

            ((EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView()).setShowSelectActionMode(false);
        }

        // register() runs after initTitleView and initSplitView have added the title view and the
        // first web view to getRegisterables().
        launchPageTurnContentProvider();
        register();

        return base;
    }

    /**
     * Adds the title bar unless the head word is hidden, and hides it when the title bar is disabled.
     */
    private void initTitleBarView(Bundle savedInstanceState, Object lastNonConfigurationInstance, int wndId) {
        // Called from createContentView and again from the title's text size listener with null
        // arguments. It always builds a new title and stores it in mTitleBarView, but adds it to
        // mExpView only when the head word is not hidden.
        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        View title = initTitleView(savedInstanceState, lastNonConfigurationInstance, wndId);
        RelativeLayout.LayoutParams lllTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lllTitle.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (!mm.getSetting().isHideHeadWord()) {
            mExpView.addView(title, lllTitle);
        }
        mTitleBarView = title;
        if (mm.getSetting().isDisableTitleBar()) {
            mTitleBarView.setVisibility(View.GONE);
        }
    }

    /**
     * Teardown order: mOver is set first so the decode listener and the load handler stop, the
     * registerables are unregistered and cleared, and an open popup is dismissed with errors
     * ignored. A running decode thread then loses its listener, is asked to stop, and this method
     * loops until it has ended, so no MSG_LOAD_FINISHED arrives for destroyed views.
     */
    @Override
    public void destroyContentView(View contentView) {
        mOver = true;
        unregister();
        getRegisterables().clear();
        if (mPopUpWindow != null && mPopUpWindow.getPopupWindow() != null && mPopUpWindow.getPopupWindow().isShowing()) {
            try {
                mPopUpWindow.getPopupWindow().dismiss();
            } catch (Exception ex) {
            }
        }

        if (mDecodeThread != null && mDecodeThread.isAlive()) {
            ((EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID())).setOnDecodeListener(null);
            mDecodeThread.requestStop();
            while (mDecodeThread.isAlive()) {
                ;
            }
        }
        // The first pane's web view is unhooked before destruction: its property listener, pending
        // what=0 messages and detector are cleared, JavaScript is turned off and the interface
        // removed, loading stops, and the view is taken out of its PackView before destroy() and
        // setCenterView(null).
        if (mSplitView != null && ((PackView) mSplitView.getFirstView()) != null) {
            View tempView = ((PackView) mSplitView.getFirstView()).centerView;
            if (tempView != null && tempView instanceof WebView) {

                EngDictView view1 = (EngDictView) tempView;
                view1.unregisterProperty();

                if (tempView.getHandler() != null) {
                    tempView.getHandler().removeMessages(0);
                }
                view1.setDetector(null);

                if (mJSInterface != null) {
                    view1.getSettings().setJavaScriptEnabled(false);
                    view1.removeJavascriptInterface(JS_CORRECT_NAME);
                    mJSInterface.destory();
                }

                WebView webView = (WebView) tempView;
                webView.stopLoading();

                ((PackView) mSplitView.getFirstView()).removeView(tempView);
                webView.destroy();

                ((PackView) mSplitView.getFirstView()).setCenterView(null);
            }
        }

        // The second pane's view is torn down only when it has a handler, that is, while it is
        // attached; the PackView's center is cleared in either case.
        if (mSplitView != null && ((PackView) mSplitView.getSecondView()) != null) {
            View tempView = ((PackView) mSplitView.getSecondView()).centerView;
            if (tempView != null && tempView instanceof WebView) {
                if (tempView.getHandler() != null) {
                    EngDictView view = (EngDictView) tempView;
                    view.unregisterProperty();
                    if (tempView.getHandler() != null) {
                        tempView.getHandler().removeMessages(0);
                    }
                    view.setDetector(null);
                    WebView webView = (WebView) tempView;
                    webView.stopLoading();

                    ((PackView) mSplitView.getSecondView()).removeView(tempView);
                    webView.destroy();
                    if (mSecondJSInterface != null) {
                        view.removeJavascriptInterface(JS_CORRECT_NAME);
                        mSecondJSInterface.destory();
                    }
                }
                ((PackView) mSplitView.getSecondView()).setCenterView(null);
            }
        }

        mJSInterface = null;
        mSecondJSInterface = null;
        windowSupport = null;
    }

    /**
     * Builds the title FrameLayout with the titlebar drawable and padding from EngPropertyBean.
     * Inside a RelativeLayout it places the head word view on the left, the right-hand title view
     * that receives the second span of the head word, the countdown text, and mLoadingView at the
     * right edge for the loading animation.
     */
    private View initTitleView(Bundle savedInstanceState, Object lastNonConfigurationInstance, int wndId) {
        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());

        FrameLayout title = new FrameLayout(mWindow);
        RelativeLayout titleBase = new RelativeLayout(mWindow);

        title.setId(R.id.TITLE_ID);
        title.setBackgroundResource(R.drawable.titlebar);
        int paddingLR = EngPropertyBean.getInstance().getTitleBarPadingLR();
        int paddingTB = EngPropertyBean.getInstance().getTitleBarPadingTB();
        title.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);

        //mProgressBar
        mTitleProgressBar = (ProgressBar) mWindow.getLayoutInflater().inflate(R.layout.progressbar, null);
        mTitleProgressBar.setMax(100);
        mTitleProgressBar.setProgress(0);
        mTitleProgressBar.setVisibility(View.INVISIBLE);
        // The title progress bar is shown only for large content; DecodeThread updates its
        // progress only while it is VISIBLE.
        if (!mm.isLargeContent()) {
            mTitleProgressBar.setVisibility(View.GONE);
        } else {
            mTitleProgressBar.setVisibility(View.VISIBLE);
        }

        TitleTextView tvRightTitle = new TitleTextView(mWindow, null);

        mCntDnTextView = new TextView(mWindow);
        mCntDnTextView.setPrivateImeOptions("editable=false;");

        // tvTitle gets tvRightTitle so setTitleText can put the second part of the head word into
        // it; it is added to getRegisterables() so its text size listener is registered and later
        // removed with the others.
        TitleTextView tvTitle = new TitleTextView(mWindow, tvRightTitle);
        super.setViewFont(tvTitle);
        getRegisterables().add(tvTitle);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams parmsProgress = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 3);
        parmsProgress.gravity = Gravity.BOTTOM;

        parms.addRule(RelativeLayout.LEFT_OF, tvRightTitle.getId());
        parms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        parms.addRule(RelativeLayout.CENTER_VERTICAL);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        params2.addRule(RelativeLayout.ALIGN_BOTTOM);
        params2.addRule(RelativeLayout.LEFT_OF, mCntDnTextView.getId());

        mTitleView = tvTitle;

        //Here we add the title TextView to its own RelativeLayout
        RelativeLayout rl = new RelativeLayout(mWindow);
        RelativeLayout.LayoutParams paramsRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        paramsRl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsRl.addRule(RelativeLayout.CENTER_VERTICAL);
        rl.addView(tvTitle, paramsRl);
        titleBase.addView(rl, parms);
        titleBase.addView(tvRightTitle, params2);

        mTotleTitle = title;

        mLoadingView = new ImageView(mWindow);
        mLoadingView.setScaleType(ImageView.ScaleType.CENTER);
        params3.addRule(RelativeLayout.LEFT_OF, mLoadingView.getId());

        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBase.addView(mLoadingView, loadingParams);

        if (mCntDnTextView != null) {
            titleBase.addView(mCntDnTextView, params3);
        }

        title.addView(titleBase, parms);

        return title;
    }

    /**
     * Decides whether the title text can be shown in stroke order. Three specific language values
     * map to categories 1, 4 and 3 and any other language keeps 0; with no title view the answer
     * is false.
     */
    protected boolean filterStringForStroke() {
        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        int lang = mm.getViewPara().getLanguage();
        int category = 0;
        // 获取当前词典的语种
        switch (lang) {
            case -2080374782:
                category = 1;
                break;
            case -2080374781:
                category = 4;
                break;
            case -2080374780:
                category = 3;
                break;
            default:
                break;
        }
        return (mTitleView == null) ? false : BestaStrokeOrder.filterString(mWindow, mTitleView.getText().toString(), category);
    }

    private View initComline(Bundle savedInstanceState, Object lastNonConfigurationInstance, int wndId) {
        DictButtonTeam comLine = createComline();
        comLine.setId(R.id.COMLINE_ID);
        // Commands are refused (false) until the content has loaded. Otherwise the pressed button
        // is posted as MSG_BUTTON_COMMAND, so it is handled on the handler's thread after this
        // listener returns.
        comLine.setOnCommandListener(new DictButtonTeam.OnCommandListener() {
            @Override
            public boolean onCommand(View v, int id, int action) {
                if (!mLoadFinish) {
                    return false;
                }

                Message msg = mMainThreadHandler.obtainMessage(MSG_BUTTON_COMMAND, v);
                mMainThreadHandler.sendMessage(msg);
                return true;
            }
        });
        mButtonTeam = comLine;
        return comLine;
    }

    /**
     * Creates mMainThreadHandler, the split view and the first pane's web view, and starts
     * decoding. The split listener, after the divider moves, asks the second pane's page to
     * refresh its frame cache and sends a short touch to both panes.
     */
    private View initSplitView(Bundle savedInstanceState, Object lastNonConfigurationInstance, int wndId) {
        mMainThreadHandler = new MainThreadHandler();
        SplitView split = new SplitView(mWindow);
        split.setOnSplitChangedListener(new SplitView.OnSplitChangedListener() {
            @Override
            public void onSplitChanged(float start, float end, View v) {
                try {
                    EngDictView secondView = (EngDictView) ((PackView) mSplitView.getSecondView()).centerView;
                    if (secondView != null) {
                        secondView.loadUrl("javascript:window.dictionary.updateFrameCache()");
                        secondView.sendShortTouchEvent();
                    }
                    EngDictView firstView = (EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
                    if (firstView != null) {
                        firstView.sendShortTouchEvent();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        split.setId(R.id.SPLIT_ID);
        PackView firstPack = new PackView(mWindow);
        firstPack.setFocusDefaultColor();
        PackView secondPack = new PackView(mWindow);
        secondPack.setFocusDefaultColor();
        StringBuffer sb = new StringBuffer("");
        ArrayList<Integer> fontList = new ArrayList<Integer>();
        ArrayList<Integer> imgList = new ArrayList<Integer>();
        EngDictView webView = new EngDictView(mWindow);
        webView.setWebViewCallback(mWebViewCallback);
        try {
            WebViewClient client = EngDictView.dictGetWebViewClient(webView);
            if (client != null) {
                ((DefaultWebViewClient) client).setListener(new DefaultWebViewClient.DefaultListener() {
                    @Override
                    public void setLockFlag(boolean lock) {
                        mPlayLock = lock;
                    }

                    @Override
                    public void setCancelFlag(boolean canceled) {
                        mVoiceCanceled = canceled;
                    }

                    @Override
                    public boolean getLockFlag() {
                        return mPlayLock;
                    }

                    @Override
                    public boolean getCancelFlag() {
                        return mVoiceCanceled;
                    }

                    @Override
                    public PlayVoice getPlayVoice() {
                        return mPlayer;
                    }

                    @Override
                    public void setPlayVoice(PlayVoice voice) {
                        mPlayer = voice;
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

                    @Override
                    public void playMeRet(int ret) {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mSplitView = split;
        webView.setId(R.id.CENTER_ID1);
        // The interface is created with this factory and kept in mJSInterface so
        // destroyContentView can release it.
        webView.addJavascriptInterface(mJSInterface = new JsInterface(webView, mWindow, this), JS_CORRECT_NAME);
        firstPack.setCenterView(webView);
        split.setFirstView(firstPack);
        split.setSecondView(secondPack);
        split.setMinLocationRate(0.15f);
        split.setMaxLocationRate(7.5f);
        webView.setVerticalScrollBarEnabled(true);
        // The divider is an unfocusable Button, 8 dip wide and as tall as the split; its
        // background image is chosen by orientation further down.
        View divider = new Button(mWindow);
        divider.setFocusable(false);
        split.setDivider(divider, new LinearLayout.LayoutParams(EngPropertyBean.dip2px(mWindow, 8.0f),
                LinearLayout.LayoutParams.FILL_PARENT));
        webView.requestFocus();
        getRegisterables().add(webView);
        // The listener starts with an empty buffer and empty lists; MSG_LOAD_FINISHED later
        // replaces them with the decoded content so a text size change can reload it.
        webView.setEngPropertyChangeListener(new DictViewPropertyChangeListener(webView, sb, fontList, imgList));
        webView.setSelectionListener(new DictViewSelectionListener());
        firstPack.setFocusColor(0);
        // Split state 2 pairs with buttons in state 1: setSecondView moves the split to 0 when a
        // button enters state 2 and back to 2 when it returns to 1, as refreshButton also does
        // when hiding an expanded button.
        split.setState(2);
        // Portrait uses orientation 1 with the vertical divider image, landscape uses 0 with the
        // plain one; any other orientation keeps SplitView's own setting. onConfigurationChanged
        // repeats the same mapping.
        int orientation = mWindow.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            split.setOrentation(1);
            divider.setBackgroundResource(R.drawable.divider_vertical);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            split.setOrentation(0);
            divider.setBackgroundResource(R.drawable.divider);
        }
        // Decoding starts before the layout is shown; disableView hides the buttons and disables
        // the web view until MSG_LOAD_FINISHED calls enableView.
        mDecodeThread = new DecodeThread();
        mDecodeThread.start();
        disableView();
        return split;
    }

    public EngDictView getWebView() {
        return (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
    }

    /**
     * True when either pane is in selection mode; an empty second pane counts as not selecting.
     */
    public boolean isSelectionMode() {
        boolean firstSelection = ((EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView()).isSelectionMode();
        EngDictView secondView = (EngDictView) ((PackView) mSplitView.getSecondView()).getCenterView();
        boolean secondSelection = secondView != null ? secondView.isSelectionMode() : false;
        return firstSelection || secondSelection;
    }

    // Shifts the bottom edge by one pixel, alternating direction, to force a relayout of the web view.
    private void correctWebView(WebView view) {
        // Forces the web view to lay out again by changing its bottom by one pixel. With mCorrect
        // at -1 and a bottom of 800, calls give 799, then 800, then 799, so an even number of
        // calls returns the original size.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom() + mCorrect);
        mCorrect = -mCorrect;
        view.invalidate();
    }

    /**
     * Runs on the thread that built it in initSplitView, so all view work for loading, button
     * commands, the countdown and the loading icon happens there even when the request comes from
     * another thread.
     */
    private class MainThreadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_FINISHED: {
                    //if the dict is closed, just exit.
                    //(because the dict view might be destroyed, so don't need to load the content)
                    if (mOver) {
                        mLoadFinish = true;
                        return;
                    }

                    // msg.obj is the StringBuffer built by DecodeThread. resizeForTextFont edits
                    // it in place and fills the two lists, and the same objects are handed to the
                    // first pane's property listener so a later text size change resizes and
                    // reloads this exact buffer.
                    StringBuffer sb = (StringBuffer) msg.obj;
                    ArrayList<Integer> fontList = new ArrayList<Integer>();
                    ArrayList<Integer> imgList = new ArrayList<Integer>();

                    final EngDictView webView = (EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
                    resizeForTextFont(sb, fontList, imgList);

                    //向 DictViewPropertyChangeListener 传递相关数据
                    DictViewPropertyChangeListener l = (DictViewPropertyChangeListener) webView.getEngPropertyChangeListener();
                    l.contentBuf = sb;
                    l.fontStorageList = fontList;
                    l.imgStorageList = imgList;

                    //stop the current loading first
                    if (webView.isLoading()) {
                        webView.stopLoading();
                        Log.d("DictEngine", "Stoping");
                        //make sure the load is already stopped
                        while (webView.isLoading()) {
                            Log.d("DictEngine", "Waiting for load ending");
                        }
                    }

                    // setExample hides the example blocks when examples are switched off; 500 ms
                    // after the load the one-pixel correction is applied to whatever view is then
                    // in the first pane.
                    webView.loadDataWithBaseURL(null, setExample(sb.toString()), "text/html", "utf-8", null);
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final View centerView = ((PackView) mSplitView.getFirstView()).centerView;
                            if (centerView instanceof EngDictView) {
                                correctWebView((EngDictView) centerView);
                            }
                        }
                    }, 500);

                    // Hides the title progress, marks loading done so buttons accept commands, and
                    // shows the buttons that disableView recorded.
                    mTitleProgressBar.setVisibility(View.GONE);
                    mLoadFinish = true;

                    enableView();
                    onLoadContentFinish();
                    break;
                }
                case MSG_BUTTON_COMMAND: {
                    CnfButtonAra btnAra = null;
                    View bt = null;
                    Object nodes = null;
                    // A View comes from the button listener and carries its CnfButtonAra and nodes
                    // as tags; an Integer is a button id whose CnfButtonAra comes from the model
                    // and whose nodes come from getItems. Any other obj ends handling.
                    if (msg.obj instanceof View) {
                        bt = (View) msg.obj;
                        btnAra = (CnfButtonAra) bt.getTag(33554433);
                        nodes = bt.getTag(33554434);
                    } else if (msg.obj instanceof Integer) {
                        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
                        btnAra = mm.getCommandButton((Integer) msg.obj);
                        nodes = getItems(mm, btnAra);
                    } else {
                        return;
                    }

                    EngBtTeamAdapter adp = (EngBtTeamAdapter) mButtonTeam.getAdapter();
                    UDDButton[] btns = null;
                    if (null != adp) {
                        btns = (UDDButton[]) adp.getButtonArray();
                        // For buttons that are not attributes 2, 3 or 14 and have a data type
                        // other than -1, every other button in state 2 whose own attribute is not
                        // 2 or 3 is set back to state 1. The loop stops at the first empty slot of
                        // the button array.
                        if (btnAra.getButtonattr() != 3 && btnAra.getButtonattr() != 2
                                && btnAra.getDataType() != -1 && btnAra.getButtonattr() != 14) {
                            // collapse the other expanded buttons
                            int num = btns.length;
                            for (int i = 0; i < num; i++) {
                                if (btns[i] == null) {
                                    break;
                                }
                                OCUDDButton oBtn = (OCUDDButton) btns[i];
                                CnfButtonAra ara = (CnfButtonAra) oBtn.getTag(33554433);
                                if (oBtn != bt
                                        && ara.getButtonattr() != 3
                                        && ara.getButtonattr() != 2) {
                                    if (oBtn.getState() == 2) {
                                        oBtn.setState(1);
                                    }
                                }
                            }
                        }
                    }
                    switch (btnAra.getButtonattr()) {
                        // Attributes 2 and 3 flip the global example flag, cancel the mark in the
                        // first pane, and apply the one-pixel correction 100 ms later.
                        case 2:
                        case 3: {
                            EngDictView tempView = ((EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView());
                            EngPropertyBean epb = EngPropertyBean.getInstance();
                            epb.setExampleShow(!epb.isExampleShow());
                            tempView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    correctWebView(tempView);
                                }
                            }, 100);
                            tempView.markCancel();
                            break;
                        }
                        // Attribute 8 opens stroke order only when filterStringForStroke accepts
                        // the title text.
                        case 8: {
                            if (filterStringForStroke()) {
                                BestaStrokeOrder.launchStrokeOrder(mWindow);
                            }
                            break;
                        }
                        case 14: {
                            // The pressed button stays disabled until onResume re-enables it
                            // through mNeedRestore, so it cannot start a second search while the
                            // activity opened here is in front.
                            if (bt != null) {
                                bt.setEnabled(false);
                                mNeedRestore = bt;
                            }
                            EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
                            EngTranslator trans = mm.getTranslator();
                            int wndid = trans.getTargetWndId(btnAra.getID());
                            Object[] para = new Object[1];

                            String hanzi = mm.getHeadWord();

                            // Appends the related keywords to the head word, each without its last
                            // character and followed by ';'. With head word "A" and keywords "BX"
                            // and "CY", relhans becomes "B;C;" and the search text "A;B;C;".
                            int[] links = mm.totalL2K((mm.contentToList(mm.getWordPos())));

                            String relhans = null;
                            if (links != null) {
                                for (int i = 0; i < links.length; i++) {
                                    String keyword = mm.getKeyword(links[i]);
                                    if (relhans == null) {
                                        relhans = "";
                                    }
                                    relhans = relhans + keyword.substring(0, keyword.length() - 1) + ';';
                                }
                                hanzi = hanzi + ';' + relhans;
                            }

                            if (trans.getCommandInfo(wndid, para, 0)) {
                                String jsCode = new String((String) para[0]);
                                String retrievList = (String) para[0];

                                // The package name is the text from the first "com." up to the
                                // next '/', otherwise the whole command string; "com.x.y/Main"
                                // gives "com.x.y". Everything after the first ':' is parsed by
                                // EngTranslator.parseStrToBundle and each entry is copied into the
                                // intent as a string extra.
                                String pkgName = retrievList;
                                if (retrievList.indexOf("com.") != -1) {
                                    int startPos = retrievList.indexOf("com.");
                                    int endPos = 0;
                                    if (startPos != -1) {
                                        endPos = retrievList.indexOf("/", startPos);
                                        if (endPos != -1) {
                                            pkgName = retrievList.substring(startPos, endPos);
                                        }
                                    }
                                }
                                // The search text is reduced to plain text by parsing it as HTML.
                                // If nothing handles the service action, the intent falls back to
                                // the plain search action; request code 1 sends the result to
                                // onActivityResult.
                                hanzi = DealSpan.fromHtml(mWindow, hanzi, "", hanzi.length()).toString();
                                Intent i = new Intent();
                                i.setAction("com.dravoro.app.retrievaldict.SERVICEDICTSEARCH");
                                i.putExtra("searchPkgName", pkgName);
                                i.putExtra("searchContent", hanzi);
                                i.putExtra("__engine_not_set_title", "true");
                                i.putExtra("__skipFilteInputString", "true");
                                i.putExtra("searchMatchListMark", true);
                                if (mWindow.getPackageManager().resolveActivity(i, PackageManager.GET_RESOLVED_FILTER) == null) {
                                    i.setAction("com.dravoro.app.retrievaldict.DICTSEARCH");
                                }
                                if (jsCode.indexOf(":") != -1) {
                                    String nameArgType = jsCode.substring(jsCode.indexOf(":") + 1);
                                    Bundle ble = new Bundle();
                                    ble = EngTranslator.parseStrToBundle(nameArgType);
                                    for (int ii = 0; ii < ble.keySet().size(); ii++) {
                                        String argType = (String) ble.keySet().toArray()[ii];
                                        i.putExtra(argType, (String) ble.get(argType));
                                    }
                                }

                                mWindow.startActivityForResult(i, 1);
                            } else {
                                System.err.println("Fail to do cross search!\n");
                            }
                            break;
                        }
                        default: {
                            // A copy of the model is used, so setting its desk id for another
                            // window does not change the current model.
                            EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
                            EngineModel model = null;
                            try {
                                model = new EngineModel(mm);
                            } catch (EngException e) {
                                e.printStackTrace();
                            }
                            EngTranslator trans = model.getTranslator();
                            int wndid = trans.getTargetWndId(btnAra.getID());
                            Object[] para = new Object[1];
                            if (wndid != -1 && trans.getCommandInfo(wndid, para, 0)) {
                                String jsCode = (String) para[0];
                                // Commands starting with "runjs:" go to the first pane's web view
                                // client as a URL and end handling.
                                if (jsCode.startsWith("runjs:")) {
                                    final EngDictView tempView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
                                    if (tempView != null) {
                                        EngDictView.dictGetWebViewClient(tempView).shouldOverrideUrlLoading(tempView, jsCode);
                                    }
                                    break;
                                }
                            }

                            // A target window other than the current one opens through
                            // changeWindow with the button's relation flags, with bit 1 added when
                            // the model auto-finishes.
                            if (wndid != -1 && wndid != mm.getDeskId()) {
                                model.setDeskId(wndid);
                                int flag = btnAra.getRelation();
                                if (mm.getSetting().isAutoFinish())
                                    flag |= 1;
                                mWindow.changeWindow(model, flag);
                            } else if (btnAra != null && nodes != null) {
                                ProgressBar pb = (ProgressBar) mWindow.findViewById(WAIT_SECOND_VIEW);
                                UiNode.UiClass[] ucs = (UiNode.UiClass[]) nodes;
                                // Content over 50 segments (see getSegCnt) disables every button
                                // and shows a centred spinner, reused by id on later presses;
                                // setSecondView's handler enables the buttons and hides the
                                // spinner once the content arrives.
                                if (getSegCnt(ucs) > 50) {
                                    OCUDDButton oBtn = null;
                                    int num = btns.length;
                                    for (int i = 0; i < num; i++) {
                                        if (btns[i] == null) {
                                            break;
                                        }
                                        oBtn = (OCUDDButton) btns[i];
                                        oBtn.setEnabled(false);
                                    }
                                    if (null == pb) {
                                        pb = new ProgressBar(mWindow);
                                        pb.setIndeterminate(false);
                                        pb.setId(R.id.WAIT_SECOND_VIEW);
                                        RelativeLayout.LayoutParams ppParam = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        ppParam.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        mExpView.addView(pb, ppParam);
                                    } else {
                                        pb.setVisibility(View.VISIBLE);
                                    }
                                }
                                setSecondView(btnAra, ucs, bt, pb);

                                // After the second pane is requested, the first pane's mark is
                                // cancelled through its page script and a correction is posted to
                                // run next.
                                final EngDictView tempView1 = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
                                tempView1.loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                                tempView1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        correctWebView(tempView1);
                                    }
                                }, 0);
                            }
                            break;
                        }
                    }
                    break;
                }
                // Second-pane content arrives on setSecondView's own handler, so this handler does
                // nothing with this code.
                case MSG_GET_CONTENT_OK:
                    break;
                case MSG_UPDATE_CNT_DN:
                    // mTimerCntDn is in milliseconds and is shown as whole seconds: 4999 shows
                    // "4", and 0 clears the text.
                    if (mTimerCntDn == 0) {
                        mCntDnTextView.setText("");
                    } else {
                        mCntDnTextView.setText(mTimerCntDn / 1000 + "");
                    }
                    break;
                case MSG_UPDATE_LOADING_ICON: {
                    // true builds the animation once from the raw wait GIF and starts it unless it
                    // is already showing; false stops it, drops it and clears the image. The log
                    // line reads the second frame, so the GIF must decode to at least two frames.
                    Boolean b = (Boolean) msg.obj;
                    if (b.booleanValue()) {
                        if (mGifTask == null) {
                            GifHelper.GifFrame[] bmpArray = CommonUtil.getGif(mWindow.getResources().openRawResource(R.raw.wait_1));
                            System.out.println("delay:" + bmpArray[1].delay + ",size:" + bmpArray.length);
                            mGifTask = new PlayGifTask(mLoadingView, bmpArray);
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
                            mLoadingView.setImageDrawable(null);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Plays GIF frames on an ImageView by reposting itself with each frame's own delay. With three
     * frames it shows 0, 1, 2, 0 and so on, waiting after each frame for that frame's delay;
     * mStopSem makes a pending run return, and mRunning marks a run in progress for stop().
     */
    private static class PlayGifTask implements Runnable {
        GifHelper.GifFrame[] frames;
        ImageView imageView;
        int frameIndex = 0;
        boolean mIsDisplaying = false;
        boolean mStopSem = false;
        boolean mRunning = false;

        public PlayGifTask(ImageView imageView, GifHelper.GifFrame[] frames) {
            this.imageView = imageView;
            this.frames = frames;
        }

        @Override
        public void run() {
            if (frames == null) {
                return;
            }
            if (mStopSem) {
                Log.e("GIF", "Stopped!\n");
                return;
            }
            mRunning = true;
            Log.e("GIF", "show a frame\n");
            if (frames != null) {
                if (frames[frameIndex].image != null && !frames[frameIndex].image.isRecycled()) {
                    imageView.setImageBitmap(frames[frameIndex].image);
                }
            }
            imageView.postDelayed(this, frames[frameIndex++].delay);
            frameIndex %= frames.length;
            Log.e("GIF", "show a frame end...\n");
            mRunning = false;
        }

        /**
         * Starts the cycle on the view's thread and marks the task as showing; calling it twice
         * posts two cycles, which is why the handler checks isShowing first.
         */
        public void start() {
            imageView.post(this);
            mIsDisplaying = true;
        }

        /**
         * Sets the stop flag, removes pending posts, then sleeps in 1 ms steps while a run is in
         * progress before dropping the frame bitmaps and the frame array. After stop the task
         * cannot play again, since run returns when frames is null, so the handler makes a new
         * one.
         */
        public void stop() {
            if (frames == null) {
                return;
            }
            mStopSem = true;
            Log.e("GIF", "To be Stopped!\n");
            if (imageView != null) {
                imageView.removeCallbacks(this);
            }
            imageView = null;
            //Must guarantee run() is stopped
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
                for (int i = 0; i < frames.length; i++) {
                    if (frames[i].image != null && !frames[i].image.isRecycled()) {
                        frames[i].image = null;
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

    /**
     * Replaces the second pane: the old view is unregistered, destroyed and removed, then a
     * Handler made on the calling thread receives the content fetched by GetSecondViewCnt and
     * builds a new EngDictView with its own JsInterface, selection listener and property listener.
     */
    private void setSecondView(final CnfButtonAra btnAra, final UiNode.UiClass[] ucs, final View btn, ProgressBar pb) {
        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        EngTranslator trans = mm.getTranslator();
        int wndid = trans.getTargetWndId(btnAra.getID());
        int wndstyle = 0;
        if (wndid > 0) {
            wndstyle = mm.getTranslator().getWindowStyle(wndid);
        }
        PackView vv = (PackView) mSplitView.getSecondView();
        if (vv.centerView instanceof EngPropertyBean.PropertyRegisterable) {
            getRegisterables().remove(vv.centerView);
            ((EngPropertyBean.PropertyRegisterable) vv.centerView).unregisterProperty();
        }
        if (vv.centerView instanceof EngDictView) {
            WebView webView = (WebView) vv.centerView;
            webView.destroy();
        }
        vv.setCenterView(null);

        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_GET_CONTENT_OK: {
                        StringBuffer sb = new StringBuffer((String) msg.obj);
                        ArrayList<Integer> fontList = new ArrayList<Integer>();
                        ArrayList<Integer> imgList = new ArrayList<Integer>();

                        EngDictView webView2 = new EngDictView(mWindow);
                        webView2.setId(R.id.CENTER_ID2);
                        webView2.setWebViewCallback(mWebViewCallback);

                        // Every div style="display:none" (24 characters from the d to the closing
                        // quote) becomes div style="", so hidden blocks in the fetched content are
                        // shown; each search starts again from the beginning of the buffer.
                        for (int start = sb.indexOf("div style=\"display:none\""); start != -1; start = sb
                                .indexOf("div style=\"display:none\"")) {
                            sb.replace(start, start + 24, "div style=\"\"");
                        }
                        resizeForTextFont(sb, fontList, imgList);

                        webView2.loadDataWithBaseURL(null, sb.toString(), "text/html", "utf-8", null);

                        if (mm.getSetting().isSmallWnd()) {
                            webView2.setShowSelectActionMode(false);
                        }

                        mSecondJSInterface = new ExpViewFactory.JsInterface(webView2, mWindow);
                        webView2.addJavascriptInterface(mSecondJSInterface, JS_CORRECT_NAME);

                        DictViewSelectionListener dl = new DictViewSelectionListener();
                        webView2.setSelectionListener(dl);
                        PropertyChangeListener l = new DictViewPropertyChangeListener(webView2, sb, fontList, imgList);
                        webView2.setEngPropertyChangeListener(l);
                        // The new view is registered here directly, because register() in
                        // createContentView has already run for the first set of registerables.
                        getRegisterables().add(webView2);
                        webView2.registerProperty();

                        PackView pack = (PackView) mSplitView.getSecondView();
                        pack.setCenterView(webView2);

                        OCUDDButton b = (OCUDDButton) btn;
                        final PackView firstPack = (PackView) mSplitView.getFirstView();
                        // A button in state 1 opens the second pane: split state 0, default focus
                        // colour on the first pane, button state 2, and focus moves to the second
                        // pane. Otherwise the split goes back to state 2 and the button to state
                        // 1.
                        if (b.state == 1) {
                            mSplitView.setState(0);
                            firstPack.setFocusDefaultColor();
                            b.setState(2);
                            pack.requestFocus();
                        } else {
                            mSplitView.setState(2);
                            firstPack.setFocusColor(0);
                            b.setState(1);
                            EngBtTeamAdapter adp = (EngBtTeamAdapter) mButtonTeam.getAdapter();
                            Button btns[] = adp.getButtonArray();
                            OCUDDButton ob = null;
                            int num = btns.length;
                            for (int i = 0; i < num; i++) {
                                ob = (OCUDDButton) btns[i];
                                if (ob != null
                                        && ((CnfButtonAra) ob.getTag(33554433)).getButtonattr() != 3
                                        && ((CnfButtonAra) ob.getTag(33554433)).getButtonattr() != 2
                                        && ((CnfButtonAra) ob.getTag(33554433)).getButtonattr() != 8) {
                                    if (b.getState() == 2) {
                                        ob.setState(1);
                                    }
                                }
                            }
                        }
                        // Re-enables all buttons, including those disabled for content over 50
                        // segments, up to the first empty slot, and hides the spinner if one was
                        // shown.
                        EngBtTeamAdapter adp = (EngBtTeamAdapter) mButtonTeam.getAdapter();
                        UDDButton btns[] = (UDDButton[]) adp.getButtonArray();
                        int num = btns.length;
                        for (int i = 0; i < num; i++) {
                            if (btns[i] == null) {
                                break;
                            }
                            ((OCUDDButton) btns[i]).setEnabled(true);
                        }
                        if (pb != null) {
                            pb.setVisibility(View.GONE);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        new GetSecondViewCnt(h, mm, ucs).start();
    }

    /**
     * Sums segEnd - segBeg over the classes until the first null. For ranges [2,5) and [7,8) the
     * count is 3 + 1 = 4; the button handler shows the wait spinner above 50.
     */
    private int getSegCnt(UiNode.UiClass[] uis) {
        int cnt = 0;
        for (int i = 0; i < uis.length; i++) {
            if (uis[i] == null) {
                break;
            }
            cnt += uis[i].getSegEnd() - uis[i].getSegBeg();
        }
        return cnt;
    }

    /**
     * Fetches second-pane content off the UI thread for the word at the model's current position
     * and the given UI classes, then posts it as MSG_GET_CONTENT_OK to the handler given at
     * construction, which handles it on its own thread.
     */
    public class GetSecondViewCnt extends Thread {
        private Handler getContentHandler;
        private EngineModel mModel;
        private UiNode.UiClass[] mUiClass;

        public GetSecondViewCnt(Handler h, EngineModel model, UiNode.UiClass[] ui) {
            getContentHandler = h;
            mModel = model;
            mUiClass = ui;
        }

        @Override
        public void run() {
            String cnt = mModel.getContent(mModel.getWordPos(), mUiClass);
            Message msg = getContentHandler.obtainMessage(MSG_GET_CONTENT_OK, cnt);
            getContentHandler.sendMessage(msg);
            super.run();
        }

    }

    /**
     * Reads the whole page text by calling the web view class's selection methods through
     * reflection: nativeMoveSelection(0, 0), selectAll, getSelection, then selectionDone. A
     * missing method skips its step, and without nativeMoveSelection nothing runs, so the result
     * is then the empty string.
     */
    public String getAllContent() {
        EngDictView webView2 = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
        String content = "";
        Method selectAll = null;
        Method nativeMove = null;
        Method selectDone = null;
        Method getSelectString = null;
        try {
            Class<?> clzWebView = webView2.getWebViewClass();
            selectAll = clzWebView.getDeclaredMethod("selectAll");
            selectDone = clzWebView.getDeclaredMethod("selectionDone");
            getSelectString = clzWebView.getDeclaredMethod("getSelection");
            nativeMove = clzWebView.getDeclaredMethod("nativeMoveSelection", int.class, int.class);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (nativeMove != null) {
            nativeMove.setAccessible(true);
            try {
                nativeMove.invoke(webView2, 0, 0);
                if (selectAll != null) {
                    selectAll.setAccessible(true);
                    selectAll.invoke(webView2);
                    if (getSelectString != null) {
                        getSelectString.setAccessible(true);
                        content = (String) getSelectString.invoke(webView2);
                    }
                    if (selectDone != null) {
                        selectDone.setAccessible(true);
                        selectDone.invoke(webView2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return content;
    }

    /**
     * Resets the voice cancel and lock flags, then consumes back (returns true) if it stopped
     * popup voice or if any voice is playing, stopping mPlayer when there is one; otherwise back
     * is left to the caller.
     */
    @Override
    public boolean handleBack() {
        mVoiceCanceled = true;
        mPlayLock = false;
        if (mPopUpWindow != null && mPopUpWindow.isVoicePlaying()) {
            mPopUpWindow.safeStopVoice(mWindow);
            return true;
        }
        if (PlayVoice.isPlaying()) {
            if (mPlayer != null) {
                mPlayer.safeStopVoice();
            }
            return true;
        }
        return false;
    }

    /**
     * Applies the same orientation mapping as initSplitView, redraws the buttons for the new
     * layout, and asks the page to run OnInit().
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mSplitView.setOrentation(1);
            mSplitView.getDivider().setBackgroundResource(R.drawable.divider_vertical);
            if (mButtonTeam != null && mButtonTeam.getAdapter() != null) {
                mButtonTeam.getAdapter().notifyDataSetChanged();
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSplitView.setOrentation(0);
            mSplitView.getDivider().setBackgroundResource(R.drawable.divider);
            if (mButtonTeam != null && mButtonTeam.getAdapter() != null) {
                mButtonTeam.getAdapter().notifyDataSetChanged();
            }
        }
        ((EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView()).loadUrl("javascript:OnInit()");
    }

    /**
     * Disables the first pane and hides every button child, recording which were visible. For
     * children 0, 1, 2 with 1 GONE the table is [0, 2]; enableView then shows 0 and 2, and child 1
     * stays INVISIBLE.
     */
    private void disableView() {
        EngDictView tempView = (EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
        tempView.setEnabled(false);
        mBtnShowTable.clear();
        for (int i = 0; i < mButtonTeam.getChildCount(); i++) {
            if (mButtonTeam.getChildAt(i).getVisibility() == View.VISIBLE) {
                mBtnShowTable.add(i);
            }
            mButtonTeam.getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    private void enableView() {
        if (mSplitView != null) {
            EngDictView tempView = (EngDictView) ((PackView) mSplitView.getFirstView()).centerView;
            if (tempView != null) {
                tempView.setEnabled(true);
            }
        }
        for (int i = 0; i < mBtnShowTable.size(); i++) {
            mButtonTeam.getChildAt(mBtnShowTable.get(i)).setVisibility(View.VISIBLE);
        }
    }

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    /**
     * Non-down events are consumed without action; a null event, as sent by onMenuSelect, goes on
     * to handleOnKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        return this.handleOnKeyDown(keyCode, keyEvent);
    }

    /**
     * The page's OnTouchCallback() runs on every key when the model asks for it. Horizontal D-pad
     * keys are consumed, and the menu key is consumed while voice is locked.
     */
    public boolean handleOnKeyDown(int keyCode, KeyEvent keyEvent) {
        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        EngDictView tempView1 = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
        EngDictView tempView2 = (EngDictView) ((PackView) mSplitView.getSecondView()).getCenterView();
        if (mm.getSetting().isNeedTouchCallback()) {
            tempView1.loadUrl("javascript:OnTouchCallback()");
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            case KeyEvent.KEYCODE_MENU:
                if (mPlayLock) {
                    return true;
                }
                break;
            // Voice keys play through page scripts only when the model's view attribute has bit
            // 0x800. The version of the "**_css.css" part after its first character is read as a
            // number: "v0.05" gives 0.05 > 0.03 and calls playvoicestrdrive with the key's string
            // name, while "v0.02" or a missing version calls playvoice(keyCode).
            case 258:
            case 267:
                StatisticManager.event_PlayVoice(mWindow, getDataModel());

                if (mm.getViewPara() != null && (mm.getViewPara().getAttr() & 0x800) != 0) {
                    String version = mm.getPartEgnVer("**_css.css");
                    boolean less3 = true;
                    if (version != null) {
                        float f = Float.parseFloat(version.substring(1));
                        if (f > 0.03f) {
                            less3 = false;
                        }
                    }
                    if (less3) {
                        String cmd = "javascript:playvoice(" + keyCode + ")";
                        tempView1.loadUrl(cmd);
                    } else {
                        String cmd = "javascript:playvoicestrdrive('" + KeyCodeConvert.toString(keyCode) + "')";
                        tempView1.loadUrl(cmd);
                    }
                }
                break;
            // Page keys first cancel marks in both panes; the pager moves one page without
            // animation unless a fake drag is running, stopping popup voice first, and the action
            // bar is hidden. At the first or last page a toast is shown. Both cases return true.
            case KeyEvent.KEYCODE_PAGE_UP:
                final ViewPager pager = (ViewPager) mWindow.getMainView();
                if (pager.getCurrentItem() > 0) {
                    if (tempView1 != null) {
                        tempView1.loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                    }

                    if (tempView2 != null) {
                        tempView2.loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                    }

                    if (!pager.isFakeDragging()) {
                        if (null != mPopUpWindow && mPopUpWindow.isVoicePlaying()) {
                            mPopUpWindow.safeStopVoice(mWindow);
                        }
                        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
                    }

                    ActionBar bar = mWindow.getActionBar();
                    if (bar != null) {
                        bar.hide();
                    }
                } else {
                    DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
                }
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                final ViewPager pager1 = (ViewPager) mWindow.getMainView();
                if (pager1.getAdapter().getCount() > pager1.getCurrentItem() + 1) {
                    if (tempView1 != null) {
                        tempView1.loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                    }

                    if (tempView2 != null) {
                        tempView2.loadUrl("javascript:window.dictionary.myalert('mark cancel')");
                    }

                    if (!pager1.isFakeDragging()) {
                        if (null != mPopUpWindow && mPopUpWindow.isVoicePlaying()) {
                            mPopUpWindow.safeStopVoice(mWindow);
                        }
                        pager1.setCurrentItem(pager1.getCurrentItem() + 1, false);
                    }
                    ActionBar bar = mWindow.getActionBar();
                    if (bar != null) {
                        bar.hide();
                    }
                } else {
                    DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
                }
                return true;
            case 261:
                if (!mm.getSetting().isCorrectBtnDisabled()) {
                    tempView1.loadUrl("javascript:RunCorrect()");
                }
                break;
            // With Alt or Shift this reads the page aloud: through the page's onRead() when the
            // model uses its own read script, otherwise by fixing mReadContent to "A" and sending
            // the body HTML back through readHtml.
            case 260:
                if (keyEvent.isAltPressed() || keyEvent.isShiftPressed()) {
                    StatisticManager.event_BestaRead(mWindow, getDataModel());
                    if (mm.getSetting().isUserReadJS()) {
                        cancelPlay();
                        tempView1.loadUrl("javascript:onRead()");
                    } else {
                        mReadContent = "A";
                        tempView1.loadUrl("javascript:window.dictionary.readHtml(document.getElementsByTagName('body')[0].innerHTML, false);");
                    }
                } else {
                    // Without modifiers it plays the head word's syllable: an A tag href with type
                    // "sylb" runs directly as script; otherwise the first A href without an align
                    // attribute is used.
                    String content = mm.getHeadWord();
                    String url = (String) DealSpan.findTagValueWithType(content, "A", "href", null, "sylb", true);
                    if (url != null) {
                        tempView1.loadUrl("javascript:" + url);
                        break;
                    }
                    //get links from the head word tags
                    DealSpan.TagInfo tourInfo = new DealSpan.TagInfo();
                    int findRet = DealSpan.parseTag(tourInfo, null, content, 0, content.length());
                    if (findRet == -1) {
                        break;
                    }
                    DealSpan.FindTagInfo findTagInfo = new DealSpan.FindTagInfo();
                    String link = null;
                    while (true) {
                        link = (String) DealSpan.findTagValueEx(tourInfo, "A", "href", findTagInfo, true);
                        if (link == null) {
                            link = "";

                            break;
                        }

                        String align = (String) DealSpan.findTagValueEx(findTagInfo.getCurTag(), "A", "align", null, false);
                        if (align != null) {

                            continue;
                        }

                        break;
                    }
                    if (link.startsWith("runjs:")) {
                        link = "find:///";
                    }
                    if (link == null || !link.startsWith("voi:")) {
                        link = "find:///";
                    }
                    if (link.startsWith("voi:")) {
                        link = link.substring(4);
                    }
                    tempView1.loadUrl("javascript:GetSyllable(\"" + link + "\")");
                }
                break;
            case 259:
                if (mm.getSetting().isUserReadJS()) {
                    cancelPlay();
                    tempView1.loadUrl("javascript:onRead()");
                } else {
                    mReadContent = "A";
                    tempView1.loadUrl("javascript:window.dictionary.readHtml(document.getElementsByTagName('body')[0].innerHTML, false);");
                }
                break;
        }
        // Letter keys close the view with result 1 and the key code as "inputChatacter". If voice
        // is playing, the stop call that also closes is used instead of finish(). Letter keys
        // always return true.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            Intent intent = new Intent();
            //通用方式，适用于所有EBS
            intent.putExtra("inputChatacter", keyCode);
            mWindow.setResult(1, intent);
            if (null != mPlayer && PlayVoice.isPlaying()) {
                mPlayer.safeStopVoiceAndClose(mWindow);
            } else if (null != mPopUpWindow && mPopUpWindow.isVoicePlaying()) {
                mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
            } else {
                mWindow.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Re-runs the page's OnInit(), resets its touch state, and re-enables the button disabled by
     * an attribute 14 cross search.
     */
    @Override
    public void onResume() {
        if (mSplitView != null) {
            EngDictView _view = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
            _view.loadUrl("javascript:OnInit()");
            _view.resetTouched();
            if (mNeedRestore != null) {
                mNeedRestore.setEnabled(true);
            }
            mNeedRestore = null;
        }
    }

    private View mNeedRestore = null;
    private ImageView mLoadingView;
    private PlayGifTask mGifTask;
    private ProgressBar mTitleProgressBar;
    /**
     * Set through the web view client's listener and cleared by playEnds and handleBack; while
     * set, the menu key is swallowed and type 6 selections skip read-follow.
     */
    private boolean mPlayLock;
    private PlayVoice mPlayer;

    /**
     * Stops both voice sources, removes the play-over listener and drops mPlayer, so the next
     * player set through the web view client starts fresh.
     */
    public void cancelPlay() {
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

    public SplitView getSplitView() {
        return mSplitView;
    }

    public DictButtonTeam getButtonTeam() {
        return mButtonTeam;
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // A model set to auto finish closes the window whatever the result. A result carrying
        // "inputChatacter" is passed on as this window's result, closing the same way letter keys
        // do.
        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        if (mm.getSetting() != null && mm.getSetting().isAutoFinish()) {
            mWindow.finish();
        }
        if (data != null && data.getIntExtra("inputChatacter", -1) != -1) {
            mWindow.setResult(1, data);
            if (null != mPlayer && PlayVoice.isPlaying()) {
                mPlayer.safeStopVoiceAndClose(mWindow);
            } else if (null != mPopUpWindow && mPopUpWindow.isVoicePlaying()) {
                mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
            } else {
                mWindow.finish();
            }
        }
        super.onActivityResult(requestCode, data);
    }

    /**
     * Always reports false.
     */
    public static boolean isLowMemory(Context context) {
        return false;
    }

    /**
     * Gives web views the title text view's height, or 0 before it exists.
     */
    private final ExpViewFactory_WebView_Callback mWebViewCallback = new ExpViewFactory_WebView_Callback() {

        @Override
        public int getTitleViewHeight() {
            return mTitleView == null ? 0 : mTitleView.getHeight();
        }
    };

    /**
     * Head word view for the title bar: shows the head word as HTML spans, passes a second span to
     * mRightTextView when there is one, routes span clicks to the first pane's web view client,
     * and rebuilds the title bar when the text size changes.
     */
    private class TitleTextView extends TextView implements EngPropertyBean.PropertyRegisterable, DealSpan.OnSpanClickListener {

        private TitleTextView mRightTextView;

        public TitleTextView(Context context, TitleTextView trv) {
            super(context);
            setMovementMethod(LinkMovementMethod.getInstance());
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER_VERTICAL);
            setTextColor(Color.BLACK);
            mRightTextView = trv;

            DisplayMetrics metrics = EngPropertyBean.getInstance().getDisplayMetric();
            int max = 200;
            if (metrics != null) {
                // The height is capped at half the shorter display side, or 200 when no metrics
                // are known; on a 1080x1920 display that is 540.
                max = metrics.heightPixels > metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
                max = max / 2;
            }
            setMaxHeight(max);

            setTitleText();

            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // For a title with a right-hand view, a copy of each touch whose raw
                    // coordinates are not zero is moved to (0,0) and fed to this view's own
                    // onTouchEvent; returning false lets normal handling continue as well.
                    MotionEvent newEvent = MotionEvent.obtain(event);
                    if (newEvent == null || trv == null) {
                        return false;
                    }
                    if (event.getRawX() == 0 || event.getRawY() == 0) {
                        return false;
                    }
                    newEvent.setLocation(0, 0);
                    onTouchEvent(newEvent);

                    return false;
                }
            });
            setFocusable(false);
            setPrivateImeOptions("editable=false;");
        }

        /**
         * Keys sent to the title go to the factory's key handling.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
            return handleOnKeyDown(keyCode, keyEvent);
        }

        /**
         * Listens for "textSize" on the window's support when the context is an EngWindow,
         * otherwise on the global EngPropertyBean; unregisterProperty picks the same source so the
         * pair stays matched.
         */
        @Override
        public void registerProperty() {
            if (getContext() instanceof EngWindow) {
                windowSupport.addPropertyChangeListener("textSize", mPropertyChangeListener);
            } else {
                EngPropertyBean.getInstance().addPropertyChangeListener("textSize", mPropertyChangeListener);
            }
        }

        @Override
        public void unregisterProperty() {
            if (getContext() instanceof EngWindow) {
                windowSupport.removePropertyChangeListener("textSize", mPropertyChangeListener);
            } else {
                EngPropertyBean.getInstance().removePropertyChangeListener("textSize", mPropertyChangeListener);
            }
        }

        /**
         * On a text size change the whole title bar is rebuilt: the text is cleared, the old views
         * are removed, this title is unregistered and dropped from the registerables,
         * initTitleBarView makes a new mTitleView, and that one is registered. While the window is
         * finishing only the text is reset.
         */
        PropertyChangeListener mPropertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (!mWindow.isFinishing()) {
                    setTitleText("");
                    RelativeLayout relativeLayout = mExpView;
                    relativeLayout.removeView(mTitleView);
                    relativeLayout.removeView(mTitleBarView);
                    int index = getRegisterables().indexOf(mTitleView);
                    if (index >= 0) {
                        getRegisterables().get(index).unregisterProperty();
                        getRegisterables().remove(mTitleView);
                    }
                    initTitleBarView(null, null, -1);
                    ((EngPropertyBean.PropertyRegisterable) mTitleView).registerProperty();
                    mTitleProgressBar.setVisibility(View.GONE);
                } else {
                    setTitleText();
                }
            }
        };
        public static final int MAX_TITLE_HEIGHT = 200;

        private void setTitleText(String titleStr) {
            setTitleText(titleStr, true);
        }

        /**
         * Languages 1, 2 and 3 show the title as given; others wrap it in <B>. Every newline and a
         * carriage return just before it are removed, so "a\r\nb" becomes "ab". A trailing \r is
         * added only when the text has a link and toDblText is true.
         */
        private void setTitleText(String titleStr, boolean toDblText) {

            setTextSize(EngPropertyBean.getInstance().getTextSize());
            EngineModel curEgn = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
            if (curEgn == null) {
                return;
            }

            StringBuffer sb = new StringBuffer();
            int language = -1;
            if (curEgn.getViewPara() != null) {
                language = curEgn.getViewPara().getLanguage();
            }

            if (language == 1 || language == 2 || language == 3) {
                sb.append(titleStr.trim());
            } else {
                sb.append("<B>").append(titleStr.trim()).append("</B>");
            }

            while (true) {
                int start = sb.indexOf("\n");
                if (start == -1) {
                    break;
                }
                int end = start + 1;
                if (start > 0 && sb.charAt(start - 1) == '\r') {
                    start--;
                }
                sb.delete(start, end);
            }

            if (sb.indexOf("<a href") != -1 && toDblText) {
                sb.append("\r");
            }

            DealSpan.correctHtml(sb);

            // A model font size replaces the global one; the keyword size replaces it in turn, but
            // only when a model font size is set. Font 20 with keyword 24 gives 24; font -1 keeps
            // the global size even if a keyword size is set.
            int textSize = curEgn.getSetting().getFontSize();
            if (textSize != -1) {
                if (curEgn.getSetting().getKeywordFontSize() != -1) {
                    textSize = curEgn.getSetting().getKeywordFontSize();
                }
                setTextSize(textSize);
            }

            Spanned[] spans = null;
            // If conversion runs out of memory, an empty title is built instead. fromHtmlEx
            // returns two spans: the first is this view's text, and the second, when not null,
            // goes to the right-hand view with MyLinkMovement.
            try {
                spans = DealSpan.fromHtmlEx(mWindow, sb.toString(), curEgn, (int) getTextSize());
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                spans = DealSpan.fromHtmlEx(mWindow, "", curEgn, (int) getTextSize());
            }

            setText(spans[0]);
            if (mRightTextView != null) {
                if (spans[1] != null) {
                    mRightTextView.setText(spans[1]);
                    mRightTextView.setMovementMethod(new MyLinkMovement());
                } else {
                    mRightTextView.setText("");
                }
            }
        }

        /**
         * First lays out the head word with toDblText false; 20 ms later, if the view is taller
         * than twice the global text size (36 px for size 18), it lays it out again with toDblText
         * true. The delay lets the first layout set the height.
         */
        private void setTitleText() {

            final String headWord = ((EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID())).getHeadWord();
            setTitleText(headWord, false);
            final TitleTextView finalThis = this;
            if (mRightTextView != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            float maxTextH = EngPropertyBean.getInstance().getTextSize() * 2;
                            if (finalThis.getHeight() > maxTextH) {
                                setTitleText(headWord, true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 20);
            }
        }

        /**
         * Clicks on empty ranges are ignored; others are handed to the first pane's web view
         * client as a URL.
         */
        @Override
        public void OnClick(int start, int end, String url) {
            if (start < end) {
                EngDictView tempView1 = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
                if (tempView1 != null) {
                    EngDictView.dictGetWebViewClient(tempView1).shouldOverrideUrlLoading(tempView1, url);
                }
            }

        }

        @Override
        protected void onCreateContextMenu(ContextMenu menu) {

        }

        /**
         * On ACTION_UP finds the character under the touch. Inside the layout width it scans the
         * first line for the character whose horizontal range contains x, ending at the line's
         * visible end if none does; beyond the width it uses the line under y. The last clickable
         * span at that offset is clicked, and every event is consumed.
         */
        class MyLinkMovement extends LinkMovementMethod {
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

                    if (x < layout.getWidth()) //inside the text width, look for the character under the touch on the first line
                    {
                        for (off = 0; off < layout.getLineVisibleEnd(0); off++) {
                            float point1 = layout.getPrimaryHorizontal(off);
                            if (x > point1 && x < layout.getPrimaryHorizontal(off + 1)) {
                                break;
                            }
                        }
                    } else {
                        off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                    }

                    ClickableSpan[] link = buffer.getSpans(off, off,
                            ClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[link.length - 1].onClick(widget);
                        }
                    }
                }
                return true;
            }
        }
    }

    /**
     * Script callbacks for a pane; the first pane's interface is made with the factory, the second
     * pane's without. Callbacks run on the WebView's script thread, so those touching views or the
     * window post a runnable to mView, acquiring mSem around the post and again inside the
     * runnable.
     */
    public class JsInterface extends EngineJSInterface {
        JsInterface(WebView _view, EngWindow w) {
            super(_view, w);
        }

        JsInterface(WebView _view, EngWindow w, ExpViewFactory expViewFactory) {
            super(_view, w, expViewFactory);
        }

        String curType;
        String curState;

        /**
         * Applies the one-pixel correction to this pane 100 ms later.
         */
        @JavascriptInterface
        public void correct() {
            if (mView != null) {
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            correctWebView(mView);
                        }
                        System.out.println("Js correct!");
                    }
                }, 100);
            }
        }

        /**
         * Opens the cross-search popup for the page HTML sent after a type 0 selection; failures
         * are logged and the popup is not shown.
         */
        @JavascriptInterface
        public void showHtml(String html) {
            try {
                showSearchWin(html, mView);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.print("show search window fail! \n");
            }
        }

        /**
         * Created on first use and shared by the pinyin and zhuyin calls.
         */
        SupplyPinyin mPinyin = null;

        @JavascriptInterface
        public String getPinYinStr(String text) {
            if (mPinyin == null) {
                mPinyin = new SupplyPinyin();
            }
            return mPinyin.getPinyinString(text);
        }

        @JavascriptInterface
        public String getZhuYinStr(String text) {
            if (mPinyin == null) {
                mPinyin = new SupplyPinyin();
            }
            return mPinyin.getZhuyinString(text);
        }

        /**
         * Applies the global pinyin flag to this pane on the UI thread.
         */
        @JavascriptInterface
        public void initPinYin() {
            mSem.acquire();
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mSem.acquire();
                    setPinYin(mView);
                    mSem.release();
                }
            });
            mSem.release();
        }

        @JavascriptInterface
        public void readHtml(String html, boolean isFromAssociation) {
            readContent(html, isFromAssociation);
        }

        /**
         * Lets a page close the window, on the UI thread.
         */
        @JavascriptInterface
        public void suicide() {
            mSem.acquire();
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mSem.acquire();
                    ExpViewFactory.this.mWindow.finish();
                    mSem.release();
                }
            });
            mSem.release();
        }

        /**
         * Hides with INVISIBLE, so the pane keeps its space in the layout.
         */
        @JavascriptInterface
        public void showwebview(boolean flag) {
            mView.setVisibility(flag ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * typeStr is a button id; a non-number or negative id answers false. The button's data
         * type is looked up and the answer is true when the current word's UI items include at
         * least one item of that type; if button "5" has data type 2, any item of type 2 gives
         * true.
         */
        @JavascriptInterface
        public boolean haveUiInfo(String typeStr) {
            int type = -1;
            int int_type = -1;
            try {
                int_type = Integer.valueOf(typeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (int_type >= 0) {
                CnfButtonAra btnAra = ExpViewFactory.this.getButtonAra(int_type);
                if (null != btnAra) {
                    type = btnAra.getDataType();
                }
            }
            boolean result = false;
            if (type >= 0) {
                EngineModel mm = ExpViewFactory.this.getDataModel();
                UiNode node = mm.getUIInfo(mm.getWordPos());
                UiNode.UiClass[] uic = node.getItem();
                if (uic != null) {
                    UiNode.UiClass[] newUic = new UiNode.UiClass[uic.length];
                    int cnt = 0;
                    for (int i = 0; i < uic.length; i++) {
                        if (uic[i].getType() == type) {
                            newUic[cnt++] = uic[i];
                        }
                    }
                    if (cnt > 0) {
                        result = true;
                    }
                }
            }
            return result;
        }

        /**
         * Sets a button's visibility from the page. Only "true" and "false" act; other values
         * release mSem and return. Hiding a button in state 2 first returns the split to state 2
         * and the button to state 1. The new visibility is also stored with saveButtonAra so it
         * persists.
         */
        @JavascriptInterface
        public void refreshButton(final String buttonID, final String visibility) {
            mSem.acquire();
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mSem.acquire();

                    int BtnId = -1;
                    try {
                        BtnId = Integer.valueOf(buttonID);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    boolean vtb = true;
                    if (visibility.equals("true")) {
                        vtb = true;
                    } else if (visibility.equals("false")) {
                        vtb = false;
                    } else {
                        mSem.release();
                        return;
                    }
                    if (ExpViewFactory.this.mButtonArray != null) {
                        for (int i = 0; i < ExpViewFactory.this.mButtonArray.length; i++) {
                            OCUDDButton b = (OCUDDButton) ExpViewFactory.this.mButtonArray[i];
                            if (b != null) {
                                CnfButtonAra btnAra = (CnfButtonAra) b.getTag(33554433);
                                int id = btnAra.getID();
                                if (id == BtnId) {
                                    if (vtb) {
                                        ExpViewFactory.this.mButtonArray[i].setVisibility(View.VISIBLE);
                                    } else {
                                        if (b.getState() == 2) {
                                            mSplitView.setState(2);
                                            b.setState(1);
                                        }
                                        ExpViewFactory.this.mButtonArray[i].setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        }
                    }
                    CnfButtonAra btnAra = ExpViewFactory.this.getButtonAra(BtnId);
                    if (null != btnAra) {
                        btnAra.setVisible(vtb);
                        ExpViewFactory.this.saveButtonAra(BtnId, btnAra);
                    }

                    mSem.release();
                }
            });
            mSem.release();
        }

        /**
         * Replaces the title with the given text through setTitleText(String), which passes
         * toDblText as true.
         */
        @JavascriptInterface
        public void setTitle(final String title) {
            mSem.acquire();
            if (mView != null) {
                mView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mSem.acquire();
                            mTitleView.setTitleText(title);
                            mSem.release();
                        } catch (Exception e) {
                            System.out.println("set title text fail");
                            e.printStackTrace();
                        }
                    }
                });
            }
            mSem.release();
        }

        /**
         * Applies the current global example flag to this pane without toggling it and without a
         * button.
         */
        @JavascriptInterface
        public void initExample() {
            setExample(mView, null, false);
        }

        /**
         * "second", in any letter case, sends the URL to the second pane when one exists; any
         * other value sends it to this interface's own pane.
         */
        @JavascriptInterface
        @Override
        public void jsLinkTrigger(final String proportion, final String url) {
            mSem.acquire();
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mSem.acquire();
                    EngDictView secondView = (EngDictView) ((PackView) mSplitView.getSecondView()).centerView;

                    if (proportion != null && proportion.equalsIgnoreCase("second")) {
                        if (secondView != null) {
                            EngDictView.dictGetWebViewClient(secondView).shouldOverrideUrlLoading(secondView, url);
                        }
                    } else {
                        if (mView != null) {
                            EngDictView.dictGetWebViewClient(mView).shouldOverrideUrlLoading(mView, url);
                        }
                    }
                    mSem.release();
                }
            });
            mSem.release();
        }

        /**
         * Page scripts signal the end of playback here, clearing the lock that blocks the menu key
         * and read-follow.
         */
        @JavascriptInterface
        public void playEnds() {
            ExpViewFactory.this.mPlayLock = false;
        }

        @JavascriptInterface
        public boolean isInitialWindow() {
            return ExpViewFactory.this.mWindow.isInitialWindow();
        }

        /**
         * Reads and flips the global pinyin flag; the page shows a change only after setPinYin or
         * initPinYin runs.
         */
        @JavascriptInterface
        public boolean isPinYinShow() {
            EngPropertyBean epb = EngPropertyBean.getInstance();
            return epb.isShowPinYin();
        }

        @JavascriptInterface
        public void ChangePinYinState() {
            EngPropertyBean epb = EngPropertyBean.getInstance();
            epb.setPinYinShow(!epb.isShowPinYin());
        }

    }

    /**
     * Holds one center view filling the whole pane and calls changeColor with focusColor or
     * unfocusColor as the center view gains or loses focus.
     */
    public class PackView extends RelativeLayout {
        static final int EDGE_SIZE = 1;
        View centerView;
        int focusColor;
        int unfocusColor;
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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

        /**
         * Removes the previous center view without destroying it, so callers holding a WebView
         * destroy it themselves; null just empties the pane.
         */
        public final void setCenterView(View view) {
            if (centerView != null) {
                removeView(centerView);
            }
            centerView = view;
            if (view != null) {
                view.setOnFocusChangeListener(focusChangeListener);
                addView(centerView, centerParams);
            }
        }

        public final View getCenterView() {
            return centerView;
        }

        public final void setFocusDefaultColor() {
            setFocusColor(Color.rgb(255, 200, 0));
        }

        /**
         * The new colour is applied at once only when the center view is focused; otherwise it is
         * used at the next focus change.
         */
        public final void setFocusColor(int color) {
            focusColor = color;
            if (centerView != null && centerView.isFocused()) {
                changeColor(color);
            }
        }

        public final void setUnfocusColor(int color) {
            unfocusColor = color;
            if (centerView != null && !centerView.isFocused()) {
                changeColor(color);
            }
        }

        private void changeColor(int color) {
        }
    }

    /**
     * Reloads a pane when the text size changes, from the buffer and lists given here;
     * MSG_LOAD_FINISHED swaps them for the first pane's decoded content.
     */
    private class DictViewPropertyChangeListener implements PropertyChangeListener {
        EngDictView relatedDictView;
        StringBuffer contentBuf;
        ArrayList<Integer> fontStorageList;
        ArrayList<Integer> imgStorageList;

        public DictViewPropertyChangeListener(EngDictView view, StringBuffer sb, ArrayList<Integer> pos1, ArrayList<Integer> pos2) {
            relatedDictView = view;
            contentBuf = sb;
            fontStorageList = pos1;
            imgStorageList = pos2;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // The stored buffer is resized in place to the new text size and reloaded through
            // setExample, and onActiveFromPager then sends onActive() to both panes. The event's
            // old and new values must be Integer.
            resizeForTextFont(contentBuf, null, null);

            int oldTextSize = ((Integer) evt.getOldValue()).intValue();
            int newTextSize = ((Integer) evt.getNewValue()).intValue();

            int xPosOfScreen = relatedDictView.getScrollX();
            int yPosOfScreen = relatedDictView.getScrollY();
            relatedDictView.loadDataWithBaseURL(null, setExample(contentBuf.toString()), "text/html", "utf-8", null);
            onLoadContentFinish();
            onActiveFromPager();
        }

    }

    /**
     * Decodes the main model's content off the UI thread. The static mDecodeMutex lets only one
     * decode run at a time across all factories; the result is posted as MSG_LOAD_FINISHED only if
     * no stop was requested, the view is not over and the handler exists.
     */
    private class DecodeThread extends Thread {
        private Integer mSyn = 0;

        /**
         * Checked with mSyn locked at the end of run, after decoding has finished.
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
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
            if (mm == null) {
                return;
            }

            mm.setOnDecodeListener(new EngineModel.OnDecodeListener() {
                @Override
                public void decodeStart() {
                }

                @Override
                public boolean decoding(int cur, int max) {
                    // Returns true once mOver is set and false otherwise; while the bar is visible
                    // it shows the share done, so cur 30 of max 120 gives 25.
                    if (mOver) {
                        return true;
                    }

                    if (mTitleProgressBar.getVisibility() == View.VISIBLE) {
                        mTitleProgressBar.setProgress((cur * 100) / max);
                    }
                    return false;
                }

                @Override
                public void decodeEnd() {
                    if (mTitleProgressBar.getVisibility() == View.VISIBLE) {
                        mTitleProgressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                mTitleProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }

            });

            int attributive = -1;
            if (mm.getViewPara() != null) {
                attributive = mm.getViewPara().getAttr();
            }
            boolean skipFirstLine = (mm.getSetting().isSkipFirstLine() || (attributive != -1 && (attributive & 0x100) != 0)) ? true
                    : false;
            String str = mm.getContent(mm.getWordPos(), skipFirstLine ? 1 : 0, -1, mm.getSegPos() - (skipFirstLine ? 1 : 0), true, true);

            StringBuffer sb = new StringBuffer(str);
            mm.setOnDecodeListener(null);

            synchronized (mSyn) {
                if (mSyn == 0 && !mOver && mMainThreadHandler != null) {
                    Message msg = mMainThreadHandler.obtainMessage(MSG_LOAD_FINISHED, sb);
                    mMainThreadHandler.sendMessage(msg);
                }
            }

            mDecodeMutex.release();
        }
    }

    /**
     * Handles events from a pane, with type choosing the action and extra data read from the
     * view's tags. onContentSelected is synchronized on this listener, and each pane gets its own
     * instance.
     */
    private class DictViewSelectionListener implements SelectionListener {
        @Override
        public synchronized boolean onContentSelected(String selectText, int type, View webView) {
            final EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
            switch (type) {
                // Type 0 stores the selected text, corrects the view, and asks the page to send
                // its body HTML to showHtml, which opens the cross-search popup.
                case 0:
                    mSearchContent = selectText;
                    if (webView instanceof EngDictView) {
                        EngDictView view = (EngDictView) webView;
                        correctWebView(view);
                        view.loadUrl("javascript:window.dictionary.showHtml(document.getElementsByTagName('body')[0].innerHTML);");
                    }

                    return true;
                // Type 5 runs the URL tag as script. A URL starting with "#" runs in the second
                // pane, if present, using the text after its first ':', so "#x:foo()" runs
                // "foo()"; otherwise it runs in the reporting view.
                case 5: {
                    EngDictView view = (EngDictView) webView;
                    String url = (String) webView.getTag(33554440);
                    EngDictView secondView = (EngDictView) ((PackView) mSplitView.getSecondView()).centerView;
                    if ((secondView != null) && (url.startsWith("#"))) {
                        secondView.loadUrl("javascript:" + url.substring(url.indexOf(":") + 1));
                    } else {
                        view.loadUrl("javascript:" + url);
                    }
                    return true;
                }
                // Type 1 plays a voice URL tag through a new PlayVoice, showing the loading
                // animation unless the model uses its own play listener. Without a voice tag it
                // opens the item at the word and list position tags, each defaulting to 0.
                case 1:
                    Object obj = webView.getTag(33554436);
                    if (obj != null) {
                        String voice_url = obj.toString();
                        new PlayVoice(mWindow, voice_url, mm).setPlayOverListener(new PlayVoice.PlayListener() {
                            @Override
                            public void gettingDataStart() {
                                if (!mm.getSetting().isNeedPlayListener()) {
                                    startShowLoading();
                                }
                            }

                            @Override
                            public void gettingDataComplete() {
                                if (!mm.getSetting().isNeedPlayListener()) {
                                    stopShowLoading();
                                }
                            }

                            @Override
                            public boolean playComplete() {
                                return false;
                            }
                        });
                    } else {
                        Object tmpObjWordPos = webView.getTag(33554433);
                        Object tmpObjListPos = webView.getTag(33554434);
                        int wdPos = 0;
                        int listPos = 0;
                        if (null != tmpObjWordPos && tmpObjWordPos instanceof Integer) {
                            wdPos = (Integer) tmpObjWordPos;
                        }
                        if (null != tmpObjListPos && tmpObjListPos instanceof Integer) {
                            listPos = (Integer) tmpObjListPos;
                        }
                        enterItem(mm, mm.contentToList(wdPos), listPos, false, false);
                    }
                    return true;
                // Type 3 takes the text between the first '[' and the last character and
                // URL-decodes it: "DJ[a%20b]" gives "a b", with phonetic mode "1" for the "DJ"
                // prefix and "0" otherwise. It runs only when an activity handles the speech
                // action.
                case 3: {
                    String text = (String) webView.getTag(33554438);
                    Intent intent = new Intent();
                    intent.setAction("com.dravoro.app.sybspeech.SYBSPH");

                    //grep phonetic directly from the original string
                    String str = text.substring(text.indexOf("["));
                    intent.putExtra("phonetic", URLDecoder.decode(str.substring(1, str.length() - 1)));

                    if (mWindow.getPackageManager().resolveActivity(intent, 0) != null) {
                        if (text.startsWith("DJ")) {
                            intent.putExtra("phoneticmode", "1");
                        } else {
                            intent.putExtra("phoneticmode", "0");
                        }
                        String phonetic = null;
                        int attr = -1;
                        if (mm.getViewPara() != null) {
                            attr = mm.getViewPara().getAttr();
                        }
                        if ((attr != -1) && (attr & 0x100) != 0) {
                            phonetic = mm.getContent(mm.getWordPos(), 0, 1, 0, false, false);
                        } else {
                            phonetic = mm.getListword(mm.contentToList(mm.getWordPos()));
                        }
                        DealSpan.TagInfo info = new DealSpan.TagInfo();
                        DealSpan.parseTag(info, null, phonetic, 0, phonetic.length());
                        String voiceIdx = (String) DealSpan.findTagValue(info, "A", "href");
                        if (voiceIdx.startsWith("voi:fileidx:///")) {
                            intent.putExtra("VoiceIDX", voiceIdx.substring(15));
                        } else if (voiceIdx.startsWith("")) {
                        }
                        mWindow.startActivity(intent);
                    }
                    return true;
                }
                // Type 7 starts a cross search for the selection, and type 6 starts read-follow
                // unless voice is locked; both return false.
                case 7: {
                    Intent intent = new Intent();
                    intent.setAction("com.dravoro.app.retrievaldict.CROSSSEARCH");
                    intent.putExtra("searchType", 1);
                    intent.putExtra("searchContent", selectText);
                    mWindow.startActivity(intent);
                    return false;
                }
                case 6:
                    if (!mPlayLock) {
                        mWindow.doReadFollow();
                    }
                    return false;
            }
            return false;
        }

        @Override
        public boolean onLoadFinish(WebView webView) {

            onLoadContentFinish();

            return false;
        }

        /**
         * Only down events, or a null event, run the page's OnTouchCallback() when the model asks
         * for it.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
            if (event != null && event.getAction() != MotionEvent.ACTION_DOWN) {
                return;
            }
            if (mm.getSetting().isNeedTouchCallback()) {
                EngDictView tempView1 = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();
                tempView1.loadUrl("javascript:OnTouchCallback()");
            }
        }

        /**
         * Shows the cross-search popup at the point and mark range supplied by the pane.
         */
        @Override
        public boolean onCrossSearch(WebView sender, MarkRange range, String html, String text, int x, int y) {
            showSearchWin(html, sender, range, text, x, y);
            return false;
        }

    }

    private CrossSearchInfoStub mCrossSearchInfo;

    /**
     * Prepares a pronunciation popup for content read from the page. mReadContent is used as the
     * search text once set, so "A" set by the read keys takes priority. Association reads use the
     * Cantonese pronounce argument and style with the head word as plain text; the finish callback
     * clears mPopUpWindow.
     */
    private void readContent(String content, boolean isFromAssociation) {
        EngDictView tempView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();

        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        mCrossSearchInfo = new CrossSearchInfoStub();
        mCrossSearchInfo.setContext(mWindow);

        if (mReadContent == null) {
            mReadContent = content;
        }

        mCrossSearchInfo.setSearchContent(mReadContent);

        if (isFromAssociation) {
            mCrossSearchInfo.setArgument(mCrossSearchInfo.getConstValue("ARG_PRONOUNCE_CANTONESE"));
            mCrossSearchInfo.setCantoneseStyle(mCrossSearchInfo.getConstValue("CANTONESE_STYLE_ONLY_ZH"));
            String hw = mm.getHeadWord();
            hw = DealSpan.fromHtml(mWindow, hw, "", hw.length()).toString();
            mCrossSearchInfo.setCantoneseList(hw);

        } else {
            mCrossSearchInfo.setArgument(mCrossSearchInfo.ARG_PRONOUNCE());
        }
        mCrossSearchInfo.setHtml(content);

        if (mm.getSetting().getCrossLangConfig() != null) {
            mCrossSearchInfo.setDefaultParaphraseLan(mm.getSetting().getCrossLangConfig());
        }

        if (mm.getSetting().getCrossLabelPathConfig() != null) {
            mCrossSearchInfo.setDefaultLabelDictPath(mm.getSetting().getCrossLabelPathConfig());
        }

        //light signs
        try {
            Class<?> class1 = Class.forName("com.dravoro.view.crosssearchwin.sign.SignHelper");
            Method method = class1.getDeclaredMethod("getMarkRange", new Class<?>[]{WebView.class, Integer.TYPE});
            Object[] args = new Object[]{tempView, 1};
            Object range = method.invoke(null, args);
            mCrossSearchInfo.setMarkRange(range);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        mCrossSearchInfo.setPronounceFinish(new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                mPopUpWindow = null;
                return true;
            }
        });

        mPopUpWindow = new RetrievalPopUpWindowStub(mCrossSearchInfo.getThis());
    }

    /**
     * Opens the cross-search popup for a type 0 selection, using mSearchContent as search text and
     * the given view for the mark range. The stub is built from getThis(), falling back to the
     * info object itself, and the popup is shown over the first pane at (8, 300).
     */
    private void showSearchWin(String html, WebView webView) {
        EngDictView tempView = (EngDictView) ((PackView) mSplitView.getFirstView()).getCenterView();

        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        CrossSearchInfoStub dictInfo = new CrossSearchInfoStub();
        dictInfo.setContext(mWindow);
        dictInfo.setSearchContent(mSearchContent);
        dictInfo.setSearchLayer(0);
        dictInfo.setHtml(html);
        dictInfo.setSearchPkgName(mm.getPkgName());

        if (mm.getSetting().getCrossDictConfig() != null) {
            dictInfo.setRemoveApList(mm.getSetting().getCrossDictConfig());
        }

        if (mm.getSetting().getCrossLangConfig() != null) {
            dictInfo.setDefaultParaphraseLan(mm.getSetting().getCrossLangConfig());
        }

        if (mm.getSetting().getCrossLabelPathConfig() != null) {
            dictInfo.setDefaultLabelDictPath(mm.getSetting().getCrossLabelPathConfig());
        }

        //light signs
        try {
            Class<?> class1 = Class.forName("com.dravoro.view.crosssearchwin.sign.SignHelper");
            Method method = class1.getDeclaredMethod("getMarkRange", new Class<?>[]{WebView.class, Integer.TYPE});
            Object range = method.invoke(null, new Object[]{webView, 1});
            dictInfo.setMarkRange(range);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            mPopUpWindow = new RetrievalPopUpWindowStub(dictInfo.getThis());
        } catch (Exception ex) {
            try {
                mPopUpWindow = new RetrievalPopUpWindowStub(dictInfo);
            } catch (Exception ex1) {
                mPopUpWindow = null;
            }
        }

        if (mPopUpWindow != null) {
            PopupWindow pw = mPopUpWindow.getPopupWindow();
            if (pw != null) {
                pw.showAtLocation((EngDictView) ((PackView) mSplitView.getFirstView()).centerView, Gravity.NO_GRAVITY, 8, 300);
            }
        }
    }

    /**
     * Same as the other showSearchWin, but the search text, mark range and popup position come
     * from the caller.
     */
    private void showSearchWin(String html, WebView webView, MarkRange range, String searchStr, int x, int y) {
        EngineModel mm = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        CrossSearchInfoStub dictInfo = new CrossSearchInfoStub();
        dictInfo.setContext(mWindow);
        dictInfo.setSearchContent(searchStr);
        dictInfo.setSearchLayer(0);
        dictInfo.setHtml(html);
        dictInfo.setSearchPkgName(mm.getPkgName());

        if (mm.getSetting().getCrossDictConfig() != null) {
            dictInfo.setRemoveApList(mm.getSetting().getCrossDictConfig());
        }

        if (mm.getSetting().getCrossLangConfig() != null) {
            dictInfo.setDefaultParaphraseLan(mm.getSetting().getCrossLangConfig());
        }

        if (mm.getSetting().getCrossLabelPathConfig() != null) {
            dictInfo.setDefaultLabelDictPath(mm.getSetting().getCrossLabelPathConfig());
        }

        dictInfo.setMarkRange(range);

        try {
            mPopUpWindow = new RetrievalPopUpWindowStub(dictInfo.getThis());
        } catch (Exception ex) {
            try {
                mPopUpWindow = new RetrievalPopUpWindowStub(dictInfo);
            } catch (Exception ex1) {
                mPopUpWindow = null;
            }
        }

        if (mPopUpWindow != null) {
            PopupWindow pw = mPopUpWindow.getPopupWindow();
            if (pw != null) {
                pw.showAtLocation((EngDictView) ((PackView) mSplitView.getFirstView()).centerView, Gravity.NO_GRAVITY, x, y);
            }
        }
    }

    /**
     * When examples are hidden, inserts style="display:none" after id="egContentN" and after each
     * id with the next number. For ids egContent1 and egContent2 both get the style and the search
     * for egContent3 ends it; with ids 1 and 3, only 1 is hidden. Without the id, without a
     * closing quote, or with examples shown, the content is returned unchanged.
     */
    public String setExample(String content) {
        StringBuffer sb = new StringBuffer();
        sb.append(content);
        String str = "id=\"egContent";
        String str1 = "\"";
        int exampPos1 = sb.indexOf(str);
        boolean durIsVisble = EngPropertyBean.getInstance().isExampleShow();
        if (exampPos1 != -1) {
            exampPos1 += str.length();
            int exampPos2 = sb.indexOf(str1, exampPos1);
            if (exampPos2 == -1 || durIsVisble) {
                return sb.toString();
            }
            String right = sb.toString();
            int count = DealString.strToNum(right, exampPos1, exampPos2 - exampPos1) + 1;
            String style = " style=\"display:none\"";
            exampPos2 += str1.length();
            do {
                sb.insert(exampPos2, style);
                String temp = str + count + str1;
                exampPos2 = sb.indexOf(temp);
                if (exampPos2 != -1) {
                    exampPos2 += temp.length();
                }
                count++;
            } while (exampPos2 != -1);
        }
        return sb.toString();
    }

    /**
     * A press flips the global example flag first; then the page's ExamDisAndHide gets 1 to show
     * or 0 to hide, and the button state becomes 2 or 1 to match.
     */
    public void setExample(WebView wv, OCUDDButton ouddbt, boolean isPressed) {
        EngPropertyBean tempBean = EngPropertyBean.getInstance();
        boolean durShow = tempBean.isExampleShow();
        if (isPressed) {
            tempBean.setExampleShow(!durShow);
            durShow = !durShow;
        }
        if (durShow) {
            if (wv != null) {
                wv.loadUrl("javascript:ExamDisAndHide(1)");
            }
            if (ouddbt != null) {
                ouddbt.setState(2);
            }
        } else {
            if (wv != null) {
                wv.loadUrl("javascript:ExamDisAndHide(0)");
            }
            if (ouddbt != null) {
                ouddbt.setState(1);
            }
        }
    }

    /**
     * Tells the page to show or hide pinyin according to the global flag.
     */
    public void setPinYin(WebView wv) {
        EngPropertyBean epb = EngPropertyBean.getInstance();
        if (epb.isShowPinYin()) {
            if (wv != null) {
                wv.loadUrl("javascript:ChangePinyinShowingTo(true)");
            }
        } else {
            if (wv != null) {
                wv.loadUrl("javascript:ChangePinyinShowingTo(false)");
            }
        }
    }

    /**
     * When the window has a current position, queries the page-turn content provider at the URL
     * with "-1" appended and closes the cursor; a failing query is ignored.
     */
    protected void launchPageTurnContentProvider() {
        Cursor c = null;
        DictViewWindow mainWindow = (DictViewWindow) mWindow;
        String url = mainWindow.getForPageTurnUrl();//设置URI
        if (url != null) {
            try {
                if (mainWindow.getCurPosition() != -1) {
                    c = mWindow.getContentResolver().query(Uri.parse(url + "-1"), null, null, null, null);
                }
            } catch (Exception e) {
                c = null;
            }
            if (c != null) {
                c.close();
            }

        }
    }

    /**
     * Moves the menu list focus one step and opens that item, using the item's value minus one as
     * the word position. With items [5, 9] and focus 0, next gives focus 1 and word position 8. At
     * either end a toast is shown and nothing changes; true is always returned.
     */
    protected boolean menuListPageTruning(boolean next) {
        DictViewWindow mainWindow = (DictViewWindow) mWindow;
        int menuListFocus = mainWindow.getMenuListFocus();
        int menuItems[] = ((ApplicationHelper) mWindow.getApplication()).getMenuItemList();
        if (next) {
            menuListFocus++;
            if (menuListFocus >= menuItems.length) {
                DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
                return true;
            }
        } else {
            menuListFocus--;
            if (menuListFocus < 0) {
                DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
                return true;
            }
        }

        mainWindow.setMenuListFocus(menuListFocus);
        EngineModel dataModel = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());
        dataModel.setWordPos(menuItems[menuListFocus] - 1);
        mWindow.constructWindow(null, null, 0);
        return true;
    }

    /**
     * Turns to the neighbouring search result. Menu list mode is delegated; without a position or
     * search model the turn is refused with false. With 10 results, next from position 9 shows the
     * bottom toast. Otherwise the result's model is copied, replaces the main model in the list,
     * gets its desk id and list, segment and word positions, and the view is rebuilt.
     */
    protected boolean pageTurning(boolean next) {
        DictViewWindow mainWindow = (DictViewWindow) mWindow;
        if (mainWindow.getMenuListFocus() != -1) {
            return menuListPageTruning(next);
        }
        int curPosition = mainWindow.getCurPosition();
        SearchModel resultPara = mainWindow.getSearchModel();
        if (curPosition == -1 || resultPara == null) {
            return false;
        }
        ArrayList<EngineModel> dataModels = getDataModelList();
        if (next) {
            curPosition++;

            if (curPosition >= resultPara.getCount()) {
                DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
                return true;
            }
        } else {
            curPosition--;
            if (curPosition < 0) {
                DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
                return true;
            }
        }

        DefaultLineEditorAdapter.MatchPos matchPos = new DefaultLineEditorAdapter.MatchPos();
        resultPara.getListwordMatchPos(curPosition, matchPos);

        EngineModel dataModel = resultPara.getDataModelById(matchPos.id);
        EngineModel decodeDataModel = dataModel;
        try {
            decodeDataModel = new EngineModel(dataModel);
        } catch (EngException ex) {
            ex.printStackTrace();
            return false;
        }
        mainWindow.setCurPosition(curPosition);
        DealList.removeElementById(dataModels, mWindow.getMainDataModelID());

        try {
            decodeDataModel.setDeskId(dataModel.getTranslator().getTargetWndId(dataModel.getLineEditPara().getListId()));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

        dataModels.add(decodeDataModel);
        mWindow.setMainDataModelID(decodeDataModel.getId());

        decodeDataModel.setListPos(matchPos.pos);
        decodeDataModel.setSegPos(decodeDataModel.listToSegment(matchPos.pos));
        decodeDataModel.setWordPos(dataModel.listToContent(matchPos.pos));

        this.destroyContentView(null);
        mWindow.constructWindow(null, null, 0);

        return true;
    }

    /**
     * Turns pages through the content provider. Each row gives word position (column 0), file name
     * (1), desk id (2) and package name (3). Another file's model is reused when its path matches
     * ignoring case, or loaded anew; then the content view is rebuilt and the new position stored.
     */
    protected boolean pageTurning(boolean next, EngineModel curDataModel) {
        Cursor c = null;
        boolean disableSkipPaging = curDataModel.getSetting().isDisableSkipPaging();
        DictViewWindow mainWindow = (DictViewWindow) mWindow;
        int curPosition = mainWindow.getCurPosition();
        String url = mainWindow.getForPageTurnUrl();//设置URI
        if (curPosition == -1 || url == null) {
            return false;
        }
        String fileName;

        if (next) {
            curPosition++;
        } else {
            curPosition--;
        }
        try {
            if (mainWindow.getCurPosition() != -1) {
                c = mWindow.getContentResolver().query(Uri.parse(url + curPosition), null, null, null, null);
            }
        } catch (Exception e) {
            return false;
        }

        if (c != null) {
            c.moveToFirst();
            fileName = c.getString(1);
            if (fileName == null || fileName.equals("")) {
                return false;
            }

            int wordPos = c.getInt(0);
            int deskId = c.getInt(2);
            EngineModel dataModel = curDataModel;
            EngineModel decodeDataModel = null;
            if (!fileName.equals(dataModel.getEngFileName())) {
                ArrayList<EngineModel> dataModels = getDataModelList();

                File file = new File(fileName);
                Iterator<EngineModel> ite = dataModels.iterator();
                while (ite.hasNext()) {
                    dataModel = ite.next();

                    File xfile = new File(dataModel.getEngFileName());
                    if (xfile.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
                        decodeDataModel = dataModel;
                        break;
                    }
                }

                if (decodeDataModel == null) {
                    try {
                        decodeDataModel = new EngineModel(fileName);
                    } catch (EngException ex) {
                        ex.printStackTrace();
                        return false;
                    }
                } else {
                    decodeDataModel.setDeskId(deskId);
                }
                // The desk id is always set from the target window of the model's list id,
                // replacing the row's desk id set just before for an already loaded model.
                decodeDataModel.setDeskId(decodeDataModel.getTranslator().getTargetWndId(decodeDataModel.getLineEditPara().getListId()));
                decodeDataModel.setWordPos(wordPos);
                mainWindow.setMainDataModelID(decodeDataModel.getId());
            } else {
                decodeDataModel = dataModel;
            }

            //skip in the paging direction while the entry has a segment position, unless skip paging is disabled
            while (wordPos != -1 && !(fileName == null) && fileName.length() > 0 && !disableSkipPaging
                    && decodeDataModel.listToSegment(decodeDataModel.contentToList(wordPos)) != 0) {
                // Each step queries the next row; an empty file name ends with false, and a
                // missing row shows the edge toast and returns true.
                curPosition += next ? 1 : -1;
                try {
                    c = mWindow.getContentResolver().query(Uri.parse(url + curPosition), null, null, null, null);
                } catch (Exception e) {
                    return false;
                }
                if (c != null) {
                    c.moveToFirst();
                    fileName = c.getString(1);
                    if (fileName == null || fileName.equals("")) {
                        return false;
                    }

                    wordPos = c.getInt(0);
                } else {
                    if (next) {
                        DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
                    } else {
                        DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
                    }
                    return true;
                }
            }

            if (wordPos == -1 || fileName == null || fileName.length() <= 0) {
                return false;
            }

            // The package name from column 3 is stored on curDataModel.
            curDataModel.setPkgName(c.getString(3));

            decodeDataModel.setWordPos(wordPos);
            int pos = decodeDataModel.contentToList(wordPos);

            decodeDataModel.setListPos(pos);

            this.destroyContentView(null);
            mWindow.constructWindow(null, null, 0);

            // The new position is stored only after constructWindow has run.
            mainWindow.setCurPosition(curPosition);
            c.close();

            ArrayList<EngineModel> dataModels = getDataModelList();
            // When some loaded model's file name ends with the row's file name, the focus index is
            // set to curDataModel's index in the list.
            for (int i = 0; i < dataModels.size(); i++) {
                EngineModel dm = dataModels.get(i);
                if (dm == null) {
                    break;
                }

                if (dm.getEngFileName().endsWith(fileName)) {
                    mainWindow.setFocusModelIdx(DealList.findElementIndexById(dataModels, curDataModel.getId()));
                    break;
                }
            }
        } else {
            if (next) {
                DictToast.showToast(mWindow, R.string.bottomofdata, Toast.LENGTH_SHORT);
            } else {
                DictToast.showToast(mWindow, R.string.topofdata, Toast.LENGTH_SHORT);
            }
        }

        return true;
    }

    /**
     * Resizes fonts in the HTML buffer in place, to the model's fixed font size when set and
     * otherwise to the global text size, filling the lists when given; returns the same buffer.
     */
    private StringBuffer resizeForTextFont(StringBuffer sb, ArrayList<Integer> fontList, ArrayList<Integer> imgList) {
        EngPropertyBean epb = EngPropertyBean.getInstance();
        EngineModel m = (EngineModel) DealList.findElementById(getDataModelList(), getMainDataModelID());

        if (m.getSetting().getFontSize() != -1) {
            epb.resizeForTextFont(sb, m.getSetting().getFontSize(), fontList, imgList);
        } else {
            epb.resizeForTextFont(sb, fontList, imgList);
        }
        return sb;
    }

    /**
     * Empty hook called after the main load, from the selection listener's onLoadFinish and after
     * a text-size reload, for subclasses to override.
     */
    public void onLoadContentFinish() {
    }

    /**
     * Player callbacks may run on other threads; posting MSG_UPDATE_LOADING_ICON moves the icon
     * change onto the handler's thread. Needs mMainThreadHandler, so it works only after
     * initSplitView.
     */
    public void startShowLoading() {
        Message msg = mMainThreadHandler.obtainMessage(MSG_UPDATE_LOADING_ICON, new Boolean(true));
        mMainThreadHandler.sendMessage(msg);
    }

    public void stopShowLoading() {
        Message msg = mMainThreadHandler.obtainMessage(MSG_UPDATE_LOADING_ICON, new Boolean(false));
        mMainThreadHandler.sendMessage(msg);
    }

    /**
     * Returns to the line editor with key code 53 as the result, closing the same way letter keys
     * do.
     */
    public void returnToLeditor() {
        Intent intent = new Intent();
        intent.putExtra("inputChatacter", 53);
        mWindow.setResult(1, intent);
        if (null != mPlayer && PlayVoice.isPlaying()) {
            mPlayer.safeStopVoiceAndClose(mWindow);
        } else if (null != mPopUpWindow && mPopUpWindow.isVoicePlaying()) {
            mPopUpWindow.safeStopVoiceAndStop(mWindow, mWindow);
        } else {
            mWindow.finish();
        }
    }

    /**
     * Set in initSplitView; destroyContentView waits for it to end before tearing down the panes.
     */
    private DecodeThread mDecodeThread;
    /**
     * Static, so one permit is shared by every instance and decoding for different views never
     * overlaps.
     */
    protected static Semaphore mDecodeMutex = new Semaphore(1);
    /**
     * Set by destroyContentView; the decoder and the MSG_LOAD_FINISHED handler check it to stop
     * work for a destroyed view.
     */
    private boolean mOver;
}
