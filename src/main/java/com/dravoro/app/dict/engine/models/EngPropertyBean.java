/*
 * Holds one process-wide set of display metrics, layout paddings and engine settings, and
 * publishes changes to them as named property events. getInstance() creates the singleton lazily;
 * prepare(Context) binds it to the application context, loads the saved text size and split rate,
 * and subscribes to preference changes so that a new "textSize" value is re-published to
 * listeners. Until prepare runs, lookups fall back to system resources, the temp directory and
 * built-in defaults. Setters store the value in memory, then fire an event that
 * PropertyChangeSupport drops when the old and new values are equal.
 */
package com.dravoro.app.dict.engine.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.DisplayMetrics;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Per-process metrics and settings of the engine, and the bus of their changes
 * ("textSize", "funcFolded", "exampleFoldedn", "pinyinFoldedn", "dictState").
 * Works before prepare(Context) too (the content provider never calls it):
 * then the system resources and the default settings are used.
 */
public class EngPropertyBean {
	/**
	 * Default text size, used until prepare() reads a stored value and whenever the "textSize" key
	 * is missing.
	 */
	public static final int TEXT_SIZE_INIT = 20;
	public static final int EDIT_TEXT_SIZE = 20;
	public static final int POPUP_TEXT_SIZE = 18;
	public static final int LIST_HEIGHT_MIN = 24;

	/** settings of the engine, shared with common/GlobleSetting */
	private static final String PREF_NAME = "PublicData";
	/**
	 * Doubles as the property name fired on the bus, so a listener registered for "textSize" also
	 * hears changes written to the preferences.
	 */
	private static final String PREF_TEXT_SIZE = "textSize";
	private static final String PREF_SPLIT_RATE = "lineEditorSplitRate";
	private static final String PREF_LINE_HEIGHT = "definitionContentLineHeight";
	private static final String PREF_MARGIN = "definitionContentMargin";

	/**
	 * Head and tail act as markers, so resizeForTextFont can find and replace a style it inserted
	 * earlier instead of stacking another one.
	 */
	private static final String SIZE_STYLE_HEAD = "<style id=\"engTextSize\">body{font-size:";
	private static final String SIZE_STYLE_TAIL = "px}</style>";

	/** Views that listen to the bean while they are shown. */
	public interface PropertyRegisterable {
		public void registerProperty();
		public void unregisterProperty();
	}

	/** Mounted storage volumes. */
	public class StorageList {
		/**
		 * Before prepare(), or below API 30, no volumes are listed, so the primary external
		 * storage directory is returned; the array therefore always has at least one entry.
		 */
		public String[] getVolumePaths() {
			ArrayList<String> paths = new ArrayList<String>();
			if (mContext != null && Build.VERSION.SDK_INT >= 30) {
				StorageManager sm = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
				for (StorageVolume volume : sm.getStorageVolumes()) {
					File dir = volume.getDirectory();
					if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState()))
						paths.add(dir.getPath());
				}
			}
			if (paths.isEmpty())
				paths.add(Environment.getExternalStorageDirectory().getPath());
			return paths.toArray(new String[paths.size()]);
		}
	}

	private static EngPropertyBean sInstance;
	/**
	 * Pre-incremented counter, so the first id handed out is 1.
	 */
	private static int sEngineModelID = 0;

	private Context mContext;
	private SharedPreferences mPref;
	/**
	 * firePropertyChange sends nothing when the old and new values are equal and non-null, so
	 * setting a flag to its current value notifies no one.
	 */
	private final PropertyChangeSupport mSupport = new PropertyChangeSupport(this);
	private int mTextSize = TEXT_SIZE_INIT;
	private float mSplitRate = 1f;
	private boolean mExampleShow = true;
	private boolean mPinYinShow = true;
	private boolean mFuncFolded = false;
	private boolean mSelectLocked = false;

	// kept here: the preferences hold their listeners weakly
	private final SharedPreferences.OnSharedPreferenceChangeListener mPrefListener =
		new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
				// Only the text size is reloaded; other keys written to the shared file are
				// ignored here.
				if (PREF_TEXT_SIZE.equals(key)) {
					int old = mTextSize;
					mTextSize = pref.getInt(PREF_TEXT_SIZE, TEXT_SIZE_INIT);
					mSupport.firePropertyChange(PREF_TEXT_SIZE, Integer.valueOf(old), Integer.valueOf(mTextSize));
				}
			}
		};

	private EngPropertyBean() {
	}

	/**
	 * Synchronized with getInstance, so binding cannot interleave with singleton creation; a null
	 * context leaves the defaults in place.
	 */
	public static synchronized void prepare(Context context) {
		EngPropertyBean bean = getInstance();
		if (context == null)
			return;
		// The application context is kept, so no activity is retained; calling again with the same
		// application returns at the next check without reloading.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (app == bean.mContext)
			return;
		// The listener is moved from the old preferences to the new ones, so it stays registered
		// only once.
		if (bean.mPref != null)
			bean.mPref.unregisterOnSharedPreferenceChangeListener(bean.mPrefListener);
		bean.mContext = app;
		bean.mPref = bean.mContext.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
		bean.mTextSize = bean.mPref.getInt(PREF_TEXT_SIZE, TEXT_SIZE_INIT);
		bean.mSplitRate = bean.mPref.getFloat(PREF_SPLIT_RATE, 1f);
		bean.mPref.registerOnSharedPreferenceChangeListener(bean.mPrefListener);
	}

	public static synchronized EngPropertyBean getInstance() {
		if (sInstance == null)
			sInstance = new EngPropertyBean();
		return sInstance;
	}

	/**
	 * Synchronized increment gives each caller in the process a distinct id: 1, 2, 3 and so on.
	 */
	public static synchronized int createEngineModelID() {
		return ++sEngineModelID;
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 5 dip gives 7.5 +
	 * 0.5 = 8 px.
	 */
	public static int dip2px(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	private Resources getResources() {
		// Before prepare() the system resources supply density and configuration, so the metrics
		// still work but ignore app-specific overrides.
		return mContext != null ? mContext.getResources() : Resources.getSystem();
	}

	private int dip(float dip) {
		// Same rounding as dip2px, but with this bean's resources; at density 2, dip(6) returns
		// 12.
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		mSupport.addPropertyChangeListener(name, listener);
	}

	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		mSupport.removePropertyChangeListener(name, listener);
	}

	/** A system property, or null when it can't be read. */
	public String getSystemProperty(String key) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}

	/** A Besta handheld made for Arabic (its factory locale is Arabic). */
	public boolean isArabicDevice() {
		String device = getSystemProperty("ro.product.device.besta");
		String locale = getSystemProperty("ro.product.locale");
		// Both properties must be present: the device property non-empty and the locale starting
		// with "ar".
		return device != null && device.length() > 0 && locale != null && locale.startsWith("ar");
	}

	public boolean isTablet() {
		return isLargeScreen(getResources().getConfiguration());
	}

	public boolean isTablet(Context context) {
		return isLargeScreen(context.getResources().getConfiguration());
	}

	private boolean isLargeScreen(Configuration config) {
		// Masks out the size bits and compares them with LARGE, so both LARGE and XLARGE screens
		// count as tablets.
		return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** true/false when the device says whether it has keys, null when it doesn't say. */
	public Boolean getHasPhysicalKeyboard() {
		int keyboard = getResources().getConfiguration().keyboard;
		if (keyboard == Configuration.KEYBOARD_NOKEYS)
			return Boolean.FALSE;
		if (keyboard == Configuration.KEYBOARD_QWERTY || keyboard == Configuration.KEYBOARD_12KEY)
			return Boolean.TRUE;
		// Reached for KEYBOARD_UNDEFINED and any other value not tested above.
		return null;
	}

	public DisplayMetrics getDisplayMetric() {
		return getResources().getDisplayMetrics();
	}

	public String getCacheDir() {
		if (mContext != null)
			return mContext.getCacheDir().getPath();
		// Before prepare() the JVM temp directory stands in for the app cache.
		return System.getProperty("java.io.tmpdir");
	}

	public StorageList getStorageList() {
		// A new StorageList is made on every call; it reads mContext when getVolumePaths runs, not
		// when it is created.
		return new StorageList();
	}

	public int getTextSize() {
		return mTextSize;
	}

	public int getButtonTextSize() {
		return POPUP_TEXT_SIZE;
	}

	/**
	 * Paddings are converted on every call, so they follow the current resources' density.
	 */
	public int getButtonPaddingT() {
		return dip(4);
	}

	public int getButtonPaddingL() {
		return dip(8);
	}

	public int getButtonPaddingR() {
		return dip(8);
	}

	public int getButtonPaddingB() {
		return dip(4);
	}

	public int getInputEditPaddingT() {
		return dip(4);
	}

	public int getInputEditPaddingL() {
		return dip(6);
	}

	public int getInputEditPaddingR() {
		return dip(6);
	}

	public int getInputEditPaddingB() {
		return dip(4);
	}

	public int getCommandLinePaddingTB() {
		return dip(2);
	}

	public int getCommandLinePaddingLR() {
		return dip(4);
	}

	public int getTitleBarPadingTB() {
		return dip(2);
	}

	public int getTitleBarPadingLR() {
		return dip(6);
	}

	public int getPopupListpadingTB() {
		return dip(8);
	}

	public int getPopupListpadingLR() {
		return dip(10);
	}

	public int getListpadingL() {
		return dip(8);
	}

	public int getListpadingR() {
		return dip(8);
	}

	public int getListHeight() {
		return dip(12);
	}

	/** CSS line-height of entry pages (e.g. "150%"), null for the dictionary's own. */
	public String getDefinitionContentlineHeight() {
		// Null until prepare() has bound the preferences.
		return mPref != null ? mPref.getString(PREF_LINE_HEIGHT, null) : null;
	}

	/** CSS margin of entry pages (e.g. "4px"), null for the dictionary's own. */
	public String getDefinitionContentMargin() {
		return mPref != null ? mPref.getString(PREF_MARGIN, null) : null;
	}

	public boolean isExampleShow() {
		return mExampleShow;
	}

	public void setExampleShow(boolean show) {
		boolean old = mExampleShow;
		mExampleShow = show;
		// The event name is used as it stands; listeners must register under exactly this string.
		mSupport.firePropertyChange("exampleFoldedn", old, show);
	}

	public boolean isFuncFolded() {
		return mFuncFolded;
	}

	public void setFuncFolded(boolean folded) {
		boolean old = mFuncFolded;
		mFuncFolded = folded;
		mSupport.firePropertyChange("funcFolded", old, folded);
	}

	public boolean isShowPinYin() {
		return mPinYinShow;
	}

	public void setPinYinShow(boolean show) {
		boolean old = mPinYinShow;
		mPinYinShow = show;
		mSupport.firePropertyChange("pinyinFoldedn", old, show);
	}

	/** "key:value" state of a dictionary page, handed to every shown page */
	public void setDictState(String state) {
		// The old value is always null, so every call reaches the listeners, even a repeat of the
		// same state; the state itself is not stored.
		mSupport.firePropertyChange("dictState", null, state);
	}

	public void unlockSelectState() {
		mSelectLocked = false;
	}

	/** The plain input window is shown as a placeholder while a dictionary opens. */
	public boolean isShowInterimView() {
		// The placeholder is suppressed only on the device isArabicDevice() detects.
		return !isArabicDevice();
	}

	public float getLineEditorSplitViewLocationRate() {
		return mSplitRate;
	}

	public void saveLineEditorSplitViewLocationRate(float rate) {
		// The memory value is updated even before prepare(); the write via apply() is
		// asynchronous.
		mSplitRate = rate;
		if (mPref != null)
			mPref.edit().putFloat(PREF_SPLIT_RATE, rate).apply();
	}

	public StringBuffer resizeForTextFont(StringBuffer sb, ArrayList<Integer> fontList, ArrayList<Integer> imgList) {
		return resizeForTextFont(sb, getTextSize(), fontList, imgList);
	}

	/**
	 * Sets the text size of a page: one style before its BODY, replaced on each call.
	 * fontList gets where the size was written, imgList where the page's pictures are.
	 */
	public StringBuffer resizeForTextFont(StringBuffer sb, int fontSize, ArrayList<Integer> fontList, ArrayList<Integer> imgList) {
		// Example: with no earlier style and "<BODY" at offset 6, the 39-character head is
		// inserted there, so fontList receives 45, where the size digits begin.
		String style = SIZE_STYLE_HEAD + fontSize + SIZE_STYLE_TAIL;
		int begin = sb.indexOf(SIZE_STYLE_HEAD);
		if (begin != -1) {
			int end = sb.indexOf(SIZE_STYLE_TAIL, begin) + SIZE_STYLE_TAIL.length();
			sb.replace(begin, end, style);
		} else {
			// Only the upper-case tag is matched; when it is missing, the style goes in at offset
			// 0.
			begin = sb.indexOf("<BODY");
			if (begin == -1)
				begin = 0;
			sb.insert(begin, style);
		}
		if (fontList != null)
			fontList.add(begin + SIZE_STYLE_HEAD.length());
		if (imgList != null) {
			// Picture positions are searched in a lower-cased copy, so "<IMG" and "<img" both
			// count; they are offsets in the buffer after the style was written.
			String page = sb.toString().toLowerCase();
			int pos = 0;
			while ((pos = page.indexOf("<img", pos)) != -1) {
				imgList.add(pos);
				// Steps past the matched "<img" so the same tag is not found again.
				pos += 4;
			}
		}
		return sb;
	}
}
