/*
 * Abstract WebView that turns touch and key input into calls to page-side JavaScript selection
 * functions, each sent as a "javascript:" URL through loadUrl. Every load path first tries to
 * register the subclass's interface object under a fixed name, and data loads get script tags
 * appended to the markup. Touch coordinates are converted to zoom-corrected values before being
 * passed to the page. A selection-mode flag, set by a long click or setSelectModel, decides
 * whether touch and key events are consumed here or left to the WebView.
 */
package com.dravoro.view.crosssearchwin.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Locale;
import java.util.Map;

public abstract class CrossWebView extends WebView implements View.OnTouchListener,View.OnLongClickListener{
	/**
	 * Default markup appended after the page data when no custom value is set, so these scripts
	 * load at the end of the document.
	 */
	public static final String CrossAddJSPathStr = "<script src=\"file:///android_asset/js/jquery-1.9.1.min.js\" type=\"text/javascript\"></script><script src=\"file:///android_asset/js/layer.m.js\" type=\"text/javascript\"></script><script src=\"file:///android_asset/js/myselection.js\" type=\"text/javascript\"></script>";
	public static final String JSCrossDirectStr = "javascript:reportSelectionTextDirect();";
	public static final String JSCleanSelectionStr = "javascript:cleanSelection();";
	public static final String JSInterfaceName = "jscrosssearch";
	public static final int SEARCH_TYPE_NORMAL = 0;
	public static final int SEARCH_TYPE_DIRECT_NO_RECT = 1;
	
	private DisplayMetrics displayMetrics;
	private Display display;

	private float touchDownX;
	private float touchDownY;
	/**
	 * Stays false while the subclass returns null, so each later load retries the registration.
	 */
	private boolean isSetJavascriptInterface = false;
	/**
	 * Concatenated onto the page data as raw markup, so it must hold complete script tags rather
	 * than a bare path.
	 */
	private String selfJSPath;
	/**
	 * While true, onTouch and handleKey return true and the events are consumed here.
	 */
	private boolean isSelectionMode = false;
	
	public CrossWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CrossWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public CrossWebView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Runs from every constructor before subclass fields are initialized, so an override must not
	 * rely on them; the chrome client copies page console output to the log.
	 */
	protected void init() {
		setOnTouchListener(this);
		setOnLongClickListener(this);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("JS Message", consoleMessage.message() + " -------- From line "
						+ consoleMessage.lineNumber() + " of "
						+ consoleMessage.sourceId());
				return super.onConsoleMessage(consoleMessage);
			}
		});
	}
	
	public void setSelfJSPath(String path) {
		selfJSPath = path;
	}
	
	private void setJSInterface() {
		if (!isSetJavascriptInterface) {
			CrossJSInterfaceObj jsInterface = getJavascriptInterface();
			if (jsInterface != null && jsInterface instanceof CrossJSInterfaceObj) {
				addJavascriptInterface(jsInterface, JSInterfaceName);
				isSetJavascriptInterface = true;
			}
		}
	}
	
	protected void jsCrossDirect(String js) {
		// A null or empty argument falls back to the default script call.
		if (js == null || js.equals("")) this.loadUrl(JSCrossDirectStr);
		else this.loadUrl(js);
	}
	
	protected void jsCleanSelection(String js) {
		if (js == null || js.equals("")) this.loadUrl(JSCleanSelectionStr);
		else this.loadUrl(js);
	}
	
	@Override
	public void loadData(String data, String mimeType, String encoding) {
		// A null body becomes empty so concat does not throw; the page then holds only the
		// appended scripts.
		if (data == null) data = "";
		setJSInterface();
		if (selfJSPath == null || selfJSPath.equals("")) data = data.concat(CrossAddJSPathStr);
		else data = data.concat(selfJSPath);
		super.loadData(data, mimeType, encoding);
	}
	
	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		if (data == null) data = "";
		setJSInterface();
		if (selfJSPath == null || selfJSPath.equals("")) data = data.concat(CrossAddJSPathStr);
		else data = data.concat(selfJSPath);
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}
	
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		setJSInterface();
		super.loadUrl(url, additionalHttpHeaders);
	}
	
	@Override
	public void loadUrl(String url) {
		// Every JavaScript command in this class goes through here, so the registration check runs
		// on each touch event; after one success it is only a flag test.
		setJSInterface();
		super.loadUrl(url);
	}	
	
	private float getEventX(MotionEvent event,int pointId) {
		// Density cancels out, so the result equals the raw x divided by the zoom: x=400 at 320
		// dpi with scale 2.0 gives 200/1.0 = 200, the same as 400/2.
		if (pointId < 0) return getDensityIndependentValue(event.getX(), getContext())/getDensityIndependentValue(getScale(), getContext());
		else return getDensityIndependentValue(event.getX(pointId), getContext())/getDensityIndependentValue(getScale(), getContext());
	}
	
	private float getEventY(MotionEvent event,int pointId) {
		if (pointId < 0) return getDensityIndependentValue(event.getY(), getContext())/getDensityIndependentValue(getScale(), getContext());
		else return getDensityIndependentValue(event.getY(pointId), getContext())/getDensityIndependentValue(getScale(), getContext());
	}
	
	public abstract CrossJSInterfaceObj getJavascriptInterface();
	
	public void getCurrentSecondShowRange() {
		final WebView webView = this;
		// Posted to the message queue, so the call runs after the current event has been handled.
		post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:getCurrentSecondShowRange();");
			}
		});
	}
	
	/**
	 * Vertical offset that webSetPatchY sends to the page; 0 unless a subclass overrides it.
	 */
	protected int getTitleHeightPatch() {
		return 0;
	}
	
	public void webSetPatchY() {
		final WebView webView = this;
		post(new Runnable() {
			@Override
			public void run() {
				// Locale.US keeps a dot as the decimal separator so the page can parse it; an
				// offset of 48 gives "setPatchY(48.000000);".
				String jsStr = String.format(Locale.US, "javascript:setPatchY(%f);", getTitleHeightPatch()*1.0f);
				webView.loadUrl(jsStr);
			}
		});
	}
	
	public boolean isSelectionMode() {
		return isSelectionMode;
	}

	public void setSelectionMode(boolean isSelectionMode) {
		this.isSelectionMode = isSelectionMode;
	}
	
	@Override
	public boolean onLongClick(View v) {
		System.out.println("Cross WebView onLongClick called");
		// setPatchY is posted, so it is issued after the interSelectMode call below; that call
		// uses the position stored by the last ACTION_DOWN.
		webSetPatchY();
		isSelectionMode = true;
		this.loadUrl(String.format(Locale.US, "javascript:interSelectMode(%f, %f);", touchDownX, touchDownY));
		return true;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		// ACTION_DOWN always returns false so the WebView still receives the press and can detect
		// the long click; other actions return the selection flag.
		case MotionEvent.ACTION_DOWN:
			// Index 0 reads the first pointer.
			touchDownX = getEventX(event, 0);
			touchDownY = getEventY(event, 0);
			this.loadUrl(String.format(Locale.US, "javascript:downTouch(%f, %f);", touchDownX, touchDownY));
			return false;
		case MotionEvent.ACTION_MOVE:
			this.loadUrl(String.format(Locale.US, "javascript:moveTouch(%f, %f);", 
					getEventX(event, 0), getEventY(event, 0)));
			break;
		case MotionEvent.ACTION_UP:
			this.loadUrl(String.format(Locale.US, "javascript:upTouch(%f, %f);", 
					getEventX(event, 0), getEventY(event, 0)));
			break;
		}
		
		return isSelectionMode;
	}
	
	/**
	 * 获取搜索的种类
	 */
	public abstract int getSearchType();
	
	/**
	 * 处理按键事件，返回true表示事件已被消费
	 */
	public boolean handleKey(int keyCode, KeyEvent event) {
		int currentActionType = event.getAction();

		switch (keyCode) {
		// Up and Down return false on both key down and key up, so each press sends the exit and
		// clear calls twice and the WebView still gets the key.
		case KeyEvent.KEYCODE_DPAD_UP:
			// 上事件
			this.loadUrl("javascript:crossSearchExist();");
			jsCleanSelection("");
			return false;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// 下事件
			this.loadUrl("javascript:crossSearchExist();");
			jsCleanSelection("");
			return false;
		}

		// The remaining keys act only on release, yet the selection flag is returned for the
		// key-down too, so in selection mode both halves are consumed.
		if (currentActionType == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.loadUrl("javascript:crossSearchExist();");
				break;
			case KeyEvent.KEYCODE_SPACE:
				// 空格切换选择方式
				this.loadUrl("javascript:spaceChangeKeySelectModel();");
				break;
			case KeyEvent.KEYCODE_ENTER:
				// 点击事件
				this.loadUrl("javascript:crossSearchEnter();");
				break;
			case KeyEvent.KEYCODE_ESCAPE:
				// back事件
				this.loadUrl("javascript:crossSearchExist();");
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// 左事件
				this.loadUrl("javascript:leftUp();");
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				this.loadUrl("javascript:rightUp();");
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
				// 点击事件
				this.loadUrl("javascript:crossSearchEnter();");
				break;
			}
		}
		return isSelectionMode;
	}
	
	/**
	 * 设置选择模式，1为进入选择模式，其他值为退出选择模式
	 * @param flag 选择模式标志
	 */
	public void setSelectModel(int flag) {
		System.out.println("setSelectModel flag is "+flag);
		// Any value other than 1, including 0 or negatives, leaves selection mode.
		if (flag == 1) isSelectionMode = true;
		else isSelectionMode = false;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDirectFinish;
		isDirectFinish = handleKey(event.getKeyCode(), event);
		// When handleKey consumes the event, the WebView never sees it and the Back cleanup below
		// is skipped.
		if (isDirectFinish) return isDirectFinish;
		isDirectFinish = super.dispatchKeyEvent(event);
		// Runs for both the down and up halves of Back whenever handleKey did not consume them.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			//点击返回删除高亮
			jsCleanSelection("");
		}
		return isDirectFinish;
	}
	
	/**
	 * 转换为与屏幕密度无关的值
	 * @param value
	 * @return
	 */
	public float getDensityIndependentValue(float value, Context context) {
		// Metrics are fetched once and cached on first use.
		if (null == display || null == displayMetrics) {
			display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			displayMetrics = new DisplayMetrics();
			display.getMetrics(displayMetrics);
		}
		// DENSITY_DEFAULT is 160, so a 480 dpi screen divides by 3: a value of 300 becomes 100.
		return value / ((float) displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}
}
