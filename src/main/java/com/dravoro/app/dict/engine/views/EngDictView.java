/*
 * Shows dictionary entry HTML in a WebView subclass, adds a script tag to every page it loads, and
 * connects the page to shared text-size and dictionary-state property events. Text selection is
 * read from the platform WebView's hidden fields and methods by reflection. Each lookup tries the
 * WebView class first and then its provider object, because which members exist depends on the
 * WebView implementation. Touch-down, search-key and cross-search events, plus page-load
 * completion, go to a SelectionListener. That listener is also handed to the page client that
 * dictGetWebViewClient finds. A text-size listener set through setEngPropertyChangeListener is
 * only attached when registerProperty is called afterwards, and unregisterProperty drops both
 * listeners.
 */
package com.dravoro.app.dict.engine.views;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravoro.app.dict.engine.arabic.UI.Arabic_EngDictView;
import com.dravoro.app.dict.engine.common.DefaultWebViewClient;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.listeners.SelectionListener;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.view.crosssearchwin.MarkRange;
import com.dravoro.view.crosssearchwin.tools.CrossJSInterfaceObj;
import com.dravoro.view.crosssearchwin.tools.CrossWebView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EngDictView extends CrossWebView
        implements EngPropertyBean.PropertyRegisterable {
    /**
     * Receives touch-down, cross-search, page-finished and content-selected callbacks; while null,
     * those callbacks are skipped.
     */
    private SelectionListener mSelectionControl;

    /**
     * Set true by a normal loadDataWithBaseURL and cleared by onPageFinished, stopLoading or stop;
     * the debug-file branch returns before setting it.
     */
    private boolean mIsLoading = false;

    /**
     * Last selection text read by getSelectText or the ACTION_UP branch of onTouchEvent; it starts
     * empty and clearMarkText resets it to empty.
     */
    private String mSelectedText = "";

    /**
     * Built by initDictStateListener and registered under "dictState" by registerProperty;
     * unregisterProperty sets it back to null.
     */
    private PropertyChangeListener mDictStateListener;

    /**
     * Supplied by the caller and attached under "textSize", either to the window's support object
     * or to the shared bean, depending on the context type.
     */
    private PropertyChangeListener mTextSizeListener;

    /**
     * Once an ACTION_DOWN has been passed to the listener, this stays true so later downs are not
     * passed on, until resetTouched or stop clears it.
     */
    private boolean mTouched = false;

    /**
     * Copy of the client given to setWebViewClient; dictGetWebViewClient can read it back by field
     * name when no getter is available.
     */
    private WebViewClient mDictWebViewClient;

    /**
     * True only while sendShortTouchEvent dispatches its synthetic events, so their ACTION_DOWN is
     * not reported to the selection listener.
     */
    private boolean mDisableTouchEvent = false;

    /**
     * Source of the title height returned by getTitleHeightPatch.
     */
    private ExpViewFactory_WebView_Callback mCallback;

    /**
     * Starts true and is cleared by the full constructor, initEngView and stop. ACTION_UP sets it
     * true while a selection is still in progress and false once it ends; ismLockGesture exposes
     * it.
     */
    private boolean mLockGesture = true;

    /**
     * Optional; when set, every touch event is fed to it before any other handling, and its return
     * value does not change the result.
     */
    private GestureDetector detector;

    /**
     * Set true only in onPageFinished, when the device is Arabic and this view is an
     * Arabic_EngDictView.
     */
    protected boolean ispagefinished = false;

    /**
     * Script tag appended to the end of every normally loaded page, so each page pulls in the
     * asset script.
     */
    public static final String JSPathStr = "<script src=\"file:///android_asset/js/dynamic_loading.js\" type=\"text/javascript\"></script>";
    /**
     * Base URL used for every load in this class, whatever baseUrl the caller passes.
     */
    public static final String Besta_baseUrl = "example-app://example.co.uk/";

    /**
     * Single JavaScript bridge object bound to this view. On a cross-search from the page, it
     * first closes the Arabic view's action mode, then forwards the range, text and position to
     * the selection listener.
     */
    private CrossJSInterfaceObj crossJSInterfaceObj = new CrossJSInterfaceObj(this) {
        @Override
        public void CrossSearchWin(MarkRange markRange, String objText, String x, int x_offset, int y) {
            if (EngDictView.this instanceof Arabic_EngDictView)
                ((Arabic_EngDictView) EngDictView.this).getActionModeCallback().onDestroyActionMode(null);
            mSelectionControl.onCrossSearch(EngDictView.this, markRange, objText, x, x_offset, y);
        }
    };

    /**
     * Full setup: settings and client, white background, the dict-state listener, and unlocked
     * gestures. The attribute-based constructors skip the last two, so initEngView must complete
     * them.
     */
    public EngDictView(EngWindow context){
        super(context);
        initMySettings(context);

        this.setBackgroundColor(0xFFFFFFFF);
        initDictStateListener();
        mLockGesture = false;

        // Draws this view with a software layer instead of hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Last HTML actually handed to the WebView, with the appended script tag when one was added;
     * justReload replays it unchanged.
     */
    private String contentStr;

    /**
     * Keeps a reference in mDictWebViewClient before installing the client. initMySettings goes
     * through here, so every constructor sets that field.
     */
    @Override
    public void setWebViewClient(WebViewClient client){
        this.mDictWebViewClient = client;
        super.setWebViewClient(client);
    }

    public void setDetector(GestureDetector gestureDetector){
        this.detector = gestureDetector;
    }

    /**
     * Calls the superclass load directly, skipping this class's override, so the script tag is not
     * appended a second time and mIsLoading is left unchanged.
     */
    public void justReload(){
        super.loadDataWithBaseURL(Besta_baseUrl, contentStr, "text/html", "utf-8", null);
    }

    public EngDictView(Context context, AttributeSet attrs) { // the form a layout inflates, with its id
        // Casting the context to EngWindow throws ClassCastException for any other context. This
        // form does not build the dict-state listener or clear mLockGesture, so initEngView has to
        // follow it.
        super(context, attrs);
        this.setBackgroundColor(0xFFFFFFFF);
        initMySettings((EngWindow) context);
    }

    public EngDictView(EngWindow context, AttributeSet attrs, int defStyle) {
        // The attribute set and style are not passed to the superclass here. As with the other
        // attribute form, the listener and gesture setup is left to initEngView.
        super(context);
        this.setBackgroundColor(0xFFFFFFFF);
        initMySettings(context);
    }

    /**
     * Repeats the steps of the EngWindow-only constructor, for views built by the attribute
     * constructors; it casts getContext() to EngWindow.
     */
    public void initEngView() {
        initMySettings((EngWindow)getContext());
        this.setBackgroundColor(0xFFFFFFFF);
        initDictStateListener();
        mLockGesture = false;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setWebViewCallback(ExpViewFactory_WebView_Callback callback) {
        mCallback = callback;
    }

    /**
     * Returns 0 until a callback has been set.
     */
    @Override
    protected int getTitleHeightPatch() {
        return mCallback == null ? 0 : mCallback.getTitleViewHeight();
    }

    /**
     * Resets all four state flags to false; the page itself is not stopped.
     */
    public void stop(){
        mLockGesture = false;
        mTouched = false;
        mDisableTouchEvent = false;
        mIsLoading = false;
    }

    /**
     * Lets the next ACTION_DOWN reach the selection listener again.
     */
    public void resetTouched() {
        mTouched = false;
    }

    @Override
    protected void finalize() throws Throwable {
        // Logs when the garbage collector finalizes the view.
        Log.d("DictEngine", "!!!!!!!!!!!!!!!!!!!!!EngDictView finalize!");
        super.finalize();
    }

    /**
     * Always loads with Besta_baseUrl and ignores the baseUrl argument. Normally the script tag is
     * appended, so data "<p>x</p>" is loaded as "<p>x</p>" followed by JSPathStr. The result is
     * cached in contentStr and the view is marked as loading.
     */
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        Log.d("DictEngine", "loadDataWithBaseURL");

        // Only debuggable builds check for a fixed HTML file on external storage; when it exists,
        // its contents replace the caller's data entirely.
        if((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && new File("/mnt/sdcard/swat_debug_html.html").exists()){
            try {
                RandomAccessFile mm = null;
                mm = new RandomAccessFile("/mnt/sdcard/swat_debug_html.html", "r");
                // The buffer is sized from the file length and filled with one read. The bytes are
                // decoded with the platform default charset, and the script tag is not appended.
                byte[] ba = new byte[(int)new File("/mnt/sdcard/swat_debug_html.html").length()];
                mm.read(ba);

                String realData = new String(ba);
                super.loadDataWithBaseURL(Besta_baseUrl, realData, mimeType, encoding, historyUrl);

                contentStr = realData;

                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // concat throws NullPointerException when data is null.
        String realData = data.concat(JSPathStr);

        super.loadDataWithBaseURL(Besta_baseUrl, realData, mimeType, encoding, historyUrl);
        mIsLoading = true;

        contentStr = realData;
    }

    /**
     * Returns the cached HTML, including the appended script tag; it is null before the first
     * load.
     */
    public String getContentBuf(){
        return contentStr;
    }

    /**
     * When a text-size listener already exists, unregisterProperty detaches it and the dict-state
     * listener and nulls both fields. The dict-state reference is saved first and restored
     * afterwards, so a following registerProperty re-adds it along with the new text-size
     * listener. The new listener is not registered here.
     */
    public void setEngPropertyChangeListener(PropertyChangeListener l) {
        if (mTextSizeListener != null) {
            PropertyChangeListener dictStateListener = mDictStateListener;
            unregisterProperty();
            mDictStateListener = dictStateListener;
        }
        mTextSizeListener = l;
    }

    public PropertyChangeListener getEngPropertyChangeListener() {
        return mTextSizeListener;
    }

    private void initDictStateListener() {
        // The event's new value must be a String of the form "key:value", split at the first
        // colon. For example, "mode:night" runs SetState('mode', 'night'), while "a:b:c" gives key
        // "a" and value "b:c". A value without a colon makes indexOf return -1, and substring then
        // throws StringIndexOutOfBoundsException.
        mDictStateListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String str = (String) evt.getNewValue();
                int splitIndex = str.indexOf(':');
                String key = str.substring(0, splitIndex);
                String value = str.substring(splitIndex + 1);
                String js = "javascript:SetState('" + key + "', '" + value + "')";
                loadUrl(js);
            }
        };

        // not need to register here, because it should be register with text size together
    }

    /**
     * The text-size listener goes to the window's PropertyChangeSupport when the context is an
     * EngWindow, and to the shared bean otherwise. The dict-state listener always goes to the
     * shared bean. A null listener is skipped.
     */
    @Override
    public void registerProperty() {
        EngPropertyBean prop = EngPropertyBean.getInstance();
        if (getContext() instanceof EngWindow) {
            EngWindow win = (EngWindow) getContext();
            if (mTextSizeListener != null) {
                win.getWindowSupport().addPropertyChangeListener(
                        "textSize",
                        mTextSizeListener
                );
            }
        } else {
            if (mTextSizeListener != null) {
                prop.addPropertyChangeListener(
                        "textSize",
                        mTextSizeListener
                );
            }
        }
        if (mDictStateListener != null) {
            prop.addPropertyChangeListener(
                    "dictState",
                    mDictStateListener
            );
        }
    }

    /**
     * Detaches both listeners from the same places registerProperty used and nulls the fields. If
     * the window's support object is null, the removal is skipped but the text-size field is still
     * cleared, so a later registerProperty registers nothing until new listeners are set.
     */
    @Override
    public void unregisterProperty() {
        EngPropertyBean prop = EngPropertyBean.getInstance();
        if (getContext() instanceof EngWindow) {
            EngWindow win = (EngWindow) getContext();
            if (mTextSizeListener != null) {
                PropertyChangeSupport support =  win.getWindowSupport();
                if (support != null) {
                    support.removePropertyChangeListener(
                            "textSize",
                            mTextSizeListener
                    );
                }
                mTextSizeListener = null;
            }
        } else {
            if (mTextSizeListener != null) {
                prop.removePropertyChangeListener(
                        "textSize",
                        mTextSizeListener
                );
                mTextSizeListener = null;
            }
        }
        if (mDictStateListener != null) {
            prop.removePropertyChangeListener(
                    "dictState",
                    mDictStateListener
            );
            mDictStateListener = null;
        }
    }

    /**
     * Enables JavaScript and script-opened windows, then installs DictViewWebViewClient through
     * the overridden setWebViewClient so that mDictWebViewClient is filled too.
     */
    @SuppressWarnings("deprecation")
    private void initMySettings(EngWindow context) {
        WebSettings mySettings = getSettings();
        mySettings.setJavaScriptEnabled(true);
        mySettings.setJavaScriptCanOpenWindowsAutomatically(true);

        setWebViewClient(new DictViewWebViewClient(context));
    }

    // Walks up the class hierarchy until android's WebView class is reached.
    public Class<?> getWebViewClass() {
        // The search starts at the superclass and stops at the first ancestor whose class string
        // ends in ".WebView". If no ancestor matches, getSuperclass eventually returns null and
        // the loop throws NullPointerException.
        Class<?> clazz = this.getClass().getSuperclass();
        while(!clazz.toString().endsWith(".WebView")) {
            clazz = clazz.getSuperclass();
        }
        return clazz;
    }

    /**
     * Obtains the WebView's provider object by reflection and calls its setShowSelectActionMode;
     * any failure is only printed and nothing changes.
     */
    public void setShowSelectActionMode(boolean show) {
        Class<?> clazz = this.getWebViewClass();
        try {
            Method method = clazz.getDeclaredMethod("getWebViewProvider");
            Object provider = null;
            provider = method.invoke(this);
            method = provider.getClass().getDeclaredMethod("setShowSelectActionMode",
                    new Class[] {boolean.class});
            method.setAccessible(true);
            method.invoke(provider, new Object[] {show});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the cached selection without any reflection.
     */
    public String getMarkText() {
        return mSelectedText;
    }

    public void clearMarkText() {
        mSelectedText = "";
    }

    /**
     * Returns null when the hidden selectDialogIsUp method reports false. Otherwise it reads the
     * native selection, caches it and returns it. When any of the listed reflection exceptions
     * occurs, for example because the method is missing, the previously cached text is returned.
     */
    public String getSelectText() {
        Method method = null, selGetter = null;
        String selStr = null;
        Class<?> clazz = this.getWebViewClass();
        try {
            method = clazz.getDeclaredMethod("selectDialogIsUp");
            method.setAccessible(true);
            if(! (Boolean)method.invoke(this))
                return null;

            selGetter = clazz.getDeclaredMethod("nativeGetSelection");
            selGetter.setAccessible(true);
            selStr = (String) selGetter.invoke(this);
            mSelectedText = selStr;
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return mSelectedText;
    }

    /**
     * Tries clearHelpers on the WebView class first. On any exception, it tries a method of the
     * same name on the provider object. Failures in the second attempt are only printed.
     */
    public void clearSelectionStatus() {
        Method clearSelectHandlerMethod = null, getProviderMethod = null;
        Class<?> clazz = this.getWebViewClass();
        try {
            clearSelectHandlerMethod = clazz.getDeclaredMethod("clearHelpers");
            clearSelectHandlerMethod.setAccessible(true);
            clearSelectHandlerMethod.invoke(this);
        } catch (Exception e) {
            try {
                Object provider = null;
                getProviderMethod = clazz.getDeclaredMethod("getWebViewProvider");
                provider = getProviderMethod.invoke(this);
                if (provider != null) {
                    clearSelectHandlerMethod = provider.getClass().getDeclaredMethod("clearHelpers");
                    clearSelectHandlerMethod.setAccessible(true);
                    clearSelectHandlerMethod.invoke(provider);
                }
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();
            } catch (InvocationTargetException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if(detector != null)
            detector.onTouchEvent(ev);

        boolean touchSelected = false;
        switch (ev.getAction()) {
            // The down is forwarded to the listener only when synthetic events are not being sent,
            // no earlier down has been reported since the last reset, and a listener exists.
            case MotionEvent.ACTION_DOWN:
                if (!mDisableTouchEvent && !mTouched && mSelectionControl != null) {
                    mSelectionControl.onTouchEvent(ev);
                    mTouched = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // On up, the code decides whether a touch selection is active. It first looks for
                // the mSelectingText field on the WebView class; if that field is missing, it asks
                // the provider's getSelection for the text.
                Class<?> clazz = this.getWebViewClass();
                final String SELECTION_FIELD = "mSelectingText";
                final String SELECTION_METHOD = "getSelection";
                //handle touch selection,(support selecting a word)
                Field selectingField = null; // 选中状态的变量
                Field touchSelectionHighlightField = null;
                Method selectedMethod = null;
                boolean touchSelectedField = false;
                boolean touchSelecting;
                String selected = null;
                Object provider = null;
                try {
                    selectingField = clazz.getDeclaredField(SELECTION_FIELD); // 获取用于监听当前长按的Field
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    try {
                        Method getProviderMethod = null;
                        getProviderMethod = clazz.getDeclaredMethod("getWebViewProvider");
                        provider = getProviderMethod.invoke(this);
                        if (provider != null) {
                            selectedMethod = provider.getClass().getDeclaredMethod(SELECTION_METHOD);
                            selectedMethod.setAccessible(true);
                            selected = (String) selectedMethod.invoke(provider);
                        }
                    } catch (NoSuchMethodException e1) {
                        e1.printStackTrace();
                    } catch (IllegalArgumentException e1) {
                        e1.printStackTrace();
                    } catch (IllegalAccessException e1) {
                        e1.printStackTrace();
                    } catch (InvocationTargetException e1) {
                        e1.printStackTrace();
                    }
                }
                // Second lookup of the selecting flag. When the provider returned text, the flag
                // and the highlight region are read from the provider class; otherwise
                // mTouchSelection is read from the WebView class. From here on, a non-null
                // selected means "use the provider" for every later read.
                if (selectingField == null){
                    try {
                        if (selected != null) {
                            if (provider != null) {
                                selectingField = provider.getClass().getDeclaredField(SELECTION_FIELD);
                                touchSelectionHighlightField = provider.getClass().getDeclaredField("mTouchHighlightRegion");
                            }
                        } else
                            selectingField = clazz.getDeclaredField("mTouchSelection");
                    } catch (SecurityException | NoSuchFieldException e) {
                        // the selection fields are not available on this WebView implementation
                    }
                }

                if (selectingField != null) {
                    try {
                        if(selectingField != null){
                            selectingField.setAccessible(true);
                            if (selected != null)
                                touchSelectedField = selectingField.getBoolean(provider);
                            else
                                touchSelectedField = selectingField.getBoolean(this);
                        }
                        if (touchSelectedField) { // 如果选中了自己的文字时
                            // The provider path already has the text; the older path reads it
                            // through nativeGetSelection on this view.
                            if (selected != null)
                                mSelectedText = selected;
                            else {
                                selectedMethod = clazz.getDeclaredMethod("nativeGetSelection");
                                selectedMethod.setAccessible(true);
                                mSelectedText = (String) selectedMethod.invoke(this);//反射获取选中的文本
                            }

                            // Without selection text the event is reported as unhandled, and the
                            // superclass does not see it.
                            if (mSelectedText == null) {
                                return false;
                            }
                            // The superclass handles the up first, and then the selecting flag is
                            // read again to see whether the selection is still in progress after
                            // the WebView processed the touch.
                            touchSelected = super.onTouchEvent(ev);

                            if (selected != null)
                                touchSelecting = selectingField.getBoolean(provider);
                            else
                                touchSelecting = selectingField.getBoolean(this);
                            // The selection has ended with this up; the code then checks where the
                            // finger was lifted.
                            if (!touchSelecting) {
                                //check if the action on the SelectionHandle
                                MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                                // 获取手起点的坐标
                                ev.getPointerCoords(0, pointerCoords);
                                // Lift point in view pixels, truncated to int.
                                Point touchPoint = new Point((int) pointerCoords.x, (int) pointerCoords.y);
                                if (selected != null) {
                                    if (touchSelectionHighlightField != null) {
                                        touchSelectionHighlightField.setAccessible(true);
                                        Region touchHighlightRegion = (Region) touchSelectionHighlightField.get(provider);// 选中的区域
                                        if (touchHighlightRegion != null) {
                                            touchHighlightRegion.contains(touchPoint.x + getScrollX(), touchPoint.y + getScrollY());
                                        }
                                    }
                                    // getSelectionHandles fills four ints, which are used here as
                                    // start x, start y, end x, end y. On Arabic devices the two y
                                    // values are swapped when needed, so the smaller one comes
                                    // first; for example [10,200,80,120] becomes [10,120,80,200].
                                    int[] selectHandles = new int[4];
                                    Method getSelectionHandles = provider.getClass().getDeclaredMethod("getSelectionHandles", new Class[] {int[].class});
                                    getSelectionHandles.setAccessible(true);
                                    getSelectionHandles.invoke(provider, new Object[] {selectHandles});
                                    if (EngPropertyBean.getInstance().isArabicDevice()) {
                                        if (selectHandles[1] > selectHandles[3]) {
                                            int start = selectHandles[1];
                                            selectHandles[1] = selectHandles[3];
                                            selectHandles[3] = start;
                                        }
                                    }
                                    // Unless the lift point is exactly the handle centre, each
                                    // handle value is converted from dip to pixels and the lift
                                    // point is tested against a rectangle around the selection.
                                    if (!thisEventFromActionBar(selectHandles, touchPoint)) {
                                        for (int i = 0; i < 4; i++) {
                                            selectHandles[i] = EngPropertyBean.dip2px(getContext(), selectHandles[i]);
                                        }//dip to pixel
                                        // Line height is text size times font scale, truncated to
                                        // int, times a factor. The factor defaults to 1.3, or
                                        // comes from a percentage string: "150%" gives 1.5. A
                                        // string without "%" or with an unparsable number throws,
                                        // the exception is caught, and 1.3 is kept.
                                        int charHeight = EngPropertyBean.getInstance().getTextSize();//text size
                                        float rate = getResources().getConfiguration().fontScale;//rate: text size scale rate
                                        charHeight *= rate;
                                        float lineHeight = 1.3f;
                                        if (EngPropertyBean.getInstance().getDefinitionContentlineHeight() != null) {
                                            try {
                                                String lineHeightStr = EngPropertyBean.getInstance().getDefinitionContentlineHeight();
                                                lineHeightStr = lineHeightStr.substring(0, lineHeightStr.indexOf("%"));
                                                lineHeight = Float.valueOf(lineHeightStr);
                                                lineHeight = lineHeight / 100;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // With text size 20, font scale 1.0 and factor 1.5,
                                        // lineMet is 30 + 10 = 40 pixels.
                                        int lineMet = (int) (charHeight * lineHeight) + 10;
                                        Rect touchRect = null;
                                        // When both handles share one y, the rectangle spans the
                                        // handles with 10 pixels to spare on each side and lineMet
                                        // above, clamped at 0. For example, handles
                                        // (100,300,160,300) with lineMet 40 give
                                        // Rect(90,260,170,310). Across several lines, it spans the
                                        // view from getLeft to getRight.
                                        if (selectHandles[3] == selectHandles[1]) {
                                            touchRect = new Rect(
                                                    selectHandles[0] - 10,
                                                    selectHandles[1] < lineMet ? 0 : selectHandles[1] - lineMet,
                                                    selectHandles[2] + 10,
                                                    selectHandles[3] + 10
                                            );
                                        } else {
                                            touchRect = new Rect(
                                                    this.getLeft(),
                                                    (selectHandles[1] < lineMet ? 0 : selectHandles[1] - lineMet),
                                                    this.getRight(),
                                                    selectHandles[3] + 10
                                            );
                                        }
                                        // The Arabic view's action mode is finished before the hit
                                        // test, whatever the test's outcome.
                                        if (this instanceof Arabic_EngDictView)
                                            ((Arabic_EngDictView) this).getActionModeCallback().finish();
                                        // Only the touch y is shifted by the scroll offset. A lift
                                        // outside the rectangle consumes the event and skips the
                                        // gesture unlock and the page cleanup below.
                                        if (!touchRect.contains(touchPoint.x, touchPoint.y + getScrollY())) {
                                            return true;
                                        }
                                    }
                                }
                                // The selection is over: gestures unlock and the shared select
                                // state is released. For non-empty text, the page selection is
                                // also cleared through markCancel first.
                                mLockGesture = false;
                                System.out.println("selection end!");
                                if (mSelectedText.length() == 0) {
                                    EngPropertyBean.getInstance().unlockSelectState();
                                }
                                else {
                                    markCancel();
                                    EngPropertyBean.getInstance().unlockSelectState();

                                }
                            } else {
                                // The selection continues, so mLockGesture is set to true, which
                                // ismLockGesture reports.
                                mLockGesture = true;
                                System.out.println("selection continued!");
                            }
                            // Returns the superclass's handling of this up event as the result.
                            return super.onTouchEvent(ev);
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
        }
        // touchSelected is true only when the superclass already handled this up and a later
        // reflection step failed. That result is returned without passing the event to the
        // superclass again.
        if(!touchSelected){
            return super.onTouchEvent(ev);
        }
        return touchSelected;
    }

    /**
     * True only when the touch point equals the midpoint of the handles minus the scroll offset.
     * For example, handles [100,300,160,340] with scroll (0,50) give the midpoint (130,320), which
     * becomes (130,270); only a touch at exactly (130,270) matches. The handles are compared in
     * their raw values, before dip conversion.
     */
    public boolean thisEventFromActionBar(int[] selectHandles, Point touchPoint) {
        int centerX = (selectHandles[0] + selectHandles[2]) / 2;
        int centerY = (selectHandles[1] + selectHandles[3]) / 2;
        int scrollX = this.getScrollX();
        int scrollY = this.getScrollY();
        int x = centerX - scrollX;
        int y = centerY - scrollY;
        if (x == touchPoint.x && y == touchPoint.y)
            return true;
        else
            return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                // Search key: when cached mark text exists, it is sent to the listener with
                // dictionary type 7.
                if (getMarkText() != null && getMarkText().length() > 0) {
                    startSearching(mSelectedText, 7);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_ESCAPE:
            case 259:
            case 261:
            case 260:
            case 258:
            case 267:
            case 116:
            case 92:
            case 93:

                // These keys return false immediately, without reaching the WebView.
                return false;
            case KeyEvent.KEYCODE_TAB:
                // Tab runs the page's fillNullhref and then, because ret is still false, also goes
                // to the WebView's own handling below.
                loadUrl("javascript:fillNullhref()");
                break;

            // Left and right run the page script, let the WebView move as usual, and report the
            // key as handled.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                loadUrl("javascript:fillNullhref()");
                super.onKeyDown(keyCode, event);
                ret = true;
                break;
            // Up and down scroll through page scripts instead of the WebView, and report the key
            // as handled.
            case KeyEvent.KEYCODE_DPAD_UP: // up keyCode
                loadUrl("javascript:makeScrollUp()");
                ret = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN: // down keyCode
                loadUrl("javascript:makeScrollDown()");
                ret = true;
                break;
            default:
                break;
        }

        // Keys not already handled above go to the WebView.
        if (!ret)
            ret = super.onKeyDown(keyCode, event);

        // Letter keys still reach the WebView through the line above, but always report as
        // unhandled.
        if (keyCode >= 29 && keyCode <= 54) // for "a" to "z"

            return false;
        else
            return ret;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // A resize while text is cached releases the shared select state; the cached text itself
        // is kept.
        if (mSelectedText != null && mSelectedText.length() != 0) {
            EngPropertyBean.getInstance().unlockSelectState();
        }
        super.onSizeChanged(w, h, ow, oh);
    }

    public SelectionListener getSelectionListener() {
        return mSelectionControl;
    }

    /**
     * The listener is also passed to the view's page client, found by reflection. The cast throws
     * ClassCastException if that client is not a DefaultWebViewClient.
     */
    public void setSelectionListener(SelectionListener listener) {
        mSelectionControl = listener;
        WebViewClient c = dictGetWebViewClient(this);
        if(c != null){
            ((DefaultWebViewClient) c).setSelectionListener(listener);
        }
    }

    /**
     * Returns false when there is no listener; otherwise it returns the listener's answer.
     */
    private boolean startSearching(String text, int dictType) {
        if (mSelectionControl != null) {
            return mSelectionControl.onContentSelected(text, dictType, EngDictView.this);
        }
        return false;
    }

    /**
     * Page client installed by initMySettings. It reports load completion and clears the loading
     * flag.
     */
    private class DictViewWebViewClient extends DefaultWebViewClient {

        public DictViewWebViewClient(EngWindow window) {
            super(window);
        }

        /**
         * Notifies the listener and clears mIsLoading before the superclass runs. The Arabic steps
         * below need both an Arabic device and an Arabic_EngDictView: the height becomes
         * wrap-content, the page frame cache is refreshed and the wait bar is hidden.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (mSelectionControl != null) {
                mSelectionControl.onLoadFinish(view);
            }

            mIsLoading = false;
            Log.d("DictEngine", "onPageFinished");
            super.onPageFinished(view, url);
            if(EngPropertyBean.getInstance().isArabicDevice())
            if (EngDictView.this instanceof Arabic_EngDictView) {
                ViewGroup.LayoutParams params = EngDictView.this.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                EngDictView.this.setLayoutParams(params);
                ispagefinished = true;
                loadUrl("javascript:window.dictionary.updateFrameCache()");
                View waitbar = ((Arabic_EngDictView) EngDictView.this).getWaitBar();
                if (waitbar != null)
                    waitbar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            EngPropertyBean.getInstance();
        }

    }

    /**
     * Finds the client installed on any WebView by walking from its runtime class up to the
     * WebView class. At each level it tries four ways in turn: a declared getWebViewClient, the
     * mDictWebViewClient field, the provider's getWebViewClient, and the client inside the
     * provider's mContentsClientAdapter. It returns the first one reached, or null after the
     * WebView level.
     */
    public static WebViewClient dictGetWebViewClient(WebView wv){
        if(wv == null )
            return null;
        WebViewClient client = null;
        Method method = null;
        Class<?> clazz = wv.getClass();
        Class<?> superClazz = int.class;
        Class<?> className = superClazz;

        while(true){

            try{
                // If this getter exists but invoking it fails, the error is printed and the search
                // moves to the parent class without trying the fallbacks.
                method = clazz.getDeclaredMethod("getWebViewClient");
                method.setAccessible(true);
                try {
                    client = (WebViewClient) method.invoke(wv);
                    return client;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }catch(Throwable e){
                try {
                    // The field is looked up on wv's runtime class, so it is found only when that
                    // class itself declares mDictWebViewClient.
                    Field field = wv.getClass().getDeclaredField("mDictWebViewClient");
                    client = (WebViewClient) field.get(wv);
                    return client;
                }catch (Exception e2) {


                    try {
                        Object provider = null;
                        Method getProviderMethod = clazz.getDeclaredMethod("getWebViewProvider");
                        provider = getProviderMethod.invoke(wv);
                        if (provider != null) {
                            Method providerGetClient = provider.getClass().getDeclaredMethod("getWebViewClient");
                            if (providerGetClient != null) {
                                providerGetClient.setAccessible(true);
                                client = (WebViewClient) providerGetClient.invoke(provider);
                                return client;
                            }
                        }
                    } catch (Exception e3) {
                        try {
                            Object provider = null;
                            Method getProviderMethod = clazz.getDeclaredMethod("getWebViewProvider");
                            provider = getProviderMethod.invoke(wv);
                            if (provider != null) {
                                Field client_adaptor = provider.getClass().getDeclaredField("mContentsClientAdapter");
                                client_adaptor.setAccessible(true);
                                Object clientAdaptor = client_adaptor.get(provider);
                                Field client_field = clientAdaptor.getClass().getDeclaredField("mWebViewClient");
                                client_field.setAccessible(true);
                                client = (WebViewClient) client_field.get(clientAdaptor);
                                // A null client from the adapter does not end the search; the next
                                // superclass is tried.
                                if (client != null)
                                    return client;
                            }
                        } catch (Exception e4) {
                            System.out.println("WebViewClient get error!!!");
                        }
                    }

                }
            }
            superClazz = clazz.getSuperclass();

            // The WebView class itself is tried before the loop stops.
            if(clazz.toString().endsWith(".WebView")){
                break;
            }
            clazz = superClazz;
        }

        return null;
    }

    public boolean ismLockGesture() {
        return mLockGesture;
    }

    /**
     * True from a normal load until the page finishes or loading is stopped.
     */
    public boolean isLoading() {
        return mIsLoading;
    }

    /**
     * Clears the loading flag before stopping, so isLoading is false even before any page callback
     * runs.
     */
    @Override
    public void stopLoading() {
        mIsLoading = false;
        super.stopLoading();
    }

    /**
     * Runs two page scripts in order: a "mark cancel" call on the page's dictionary object, then
     * cleanSelection.
     */
    public void markCancel() {
        loadUrl("javascript:window.dictionary.myalert('mark cancel')");
        loadUrl("javascript:cleanSelection()");
    }

    /**
     * After a one-second delay, sends one single-finger ACTION_DOWN and ACTION_UP pair at (9999,
     * 9999) straight to onTouchEvent. mDisableTouchEvent is true only while they run, so the
     * listener does not receive the synthetic down.
     */
    public void sendShortTouchEvent() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mDisableTouchEvent = true;
                int pointCount = 1;   //定义多点触控个数，1个就是1个点触控，两个就是两点触控
                MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointCount];
                for(int i = 0; i < coords.length; i++) {
                    MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
                    c.x = 9999f;
                    c.y = 9999f;
                    coords[i] = c;
                }
                MotionEvent.PointerProperties[] pps = new MotionEvent.PointerProperties[pointCount];
                for(int i = 0; i < pps.length; i++){
                    MotionEvent.PointerProperties pp = new MotionEvent.PointerProperties();
                    pp.toolType = MotionEvent.TOOL_TYPE_FINGER;
                    pps[i] = pp;
                }

                MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, pointCount, pps, coords, 0, 0, 0.0f, 0.0f, 2, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
                EngDictView.this.onTouchEvent(downEvent);
                MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, pointCount, pps, coords, 0, 0, 0.0f, 0.0f, 2, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
                EngDictView.this.onTouchEvent(upEvent);
                mDisableTouchEvent = false;
            }
        }, 1000l);
    }

    @Override
    public CrossJSInterfaceObj getJavascriptInterface() {
        // Returns the one bridge object created with this view.
        return crossJSInterfaceObj;
    }

    @Override
    public int getSearchType() {
        // do nothing, just returns Zero
        return 0;
    }

    /**
     * Returning null gives the soft keyboard no input connection to this view.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return null;
    }
}
