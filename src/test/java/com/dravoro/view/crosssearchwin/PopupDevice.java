package com.dravoro.view.crosssearchwin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.views.ExpViewFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The device around the cross-search popup: its mounted storage, the dictionary packages installed on it
 * (a package with the besta.app.* meta-data and its .egn under besta/data/PACKAGE) and the host app
 * com.dravoro.app.retrievaldict, whose meta-data point at the stand-in resources (res/.../retrieval_*).
 * The outside packages' resources are the app's own table, which holds those stand-ins.
 */
public final class PopupDevice {
	public static final String HOST = "com.dravoro.app.retrievaldict";

	private PopupDevice() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The primary storage, mounted. */
	public static File storage() {
		File dir = Environment.getExternalStorageDirectory();
		StorageManager sm = (StorageManager) app().getSystemService(Context.STORAGE_SERVICE);
		// A volume is added only when none exists for the directory, so repeated calls in one test
		// add just one.
		if (shadowOf(sm).getStorageVolume(dir) == null) {
			shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", dir, "storage",
					Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		}
		return dir;
	}

	/** assets/dict/NAME copied to DIR/NAME. */
	public static File copyDict(String name, File dir) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		InputStream in = app().getAssets().open("dict/" + name);
		OutputStream out = new FileOutputStream(file);
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
		return file;
	}

	public static int res(String type, String name) {
		// This returns 0 when the app has no resource by that name.
		return app().getResources().getIdentifier(name, type, app().getPackageName());
	}

	public static void install(String pkg, int labelRes, Bundle meta) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.labelRes = labelRes;
		info.applicationInfo.icon = res("drawable", "retrieval_blank");
		info.applicationInfo.metaData = meta;
		shadowOf(app().getPackageManager()).installPackage(info);
		// The package's resources resolve to this app's own table, where the labels and meta-data
		// ids point.
		ShadowPackageManager.resources.put(pkg, app().getResources());
	}

	/** A dictionary package LABEL whose .egn is the sample NAME, searching LANGUAGES ("zh_ja"). */
	public static File installDict(String pkg, String name, String languages, String label) throws Exception {
		Bundle meta = new Bundle();
		meta.putString("besta.app.type", "dict");
		meta.putString("besta.app.dict.search", languages);
		install(pkg, res("string", label), meta);
		// The .egn goes to STORAGE/besta/data/PKG.
		return copyDict(name, new File(storage(), "besta/data/" + pkg));
	}

	/** The host's popwin_setting.xml: per language the dictionaries of the popup (LANGUAGE, DICT, DICT, ...). */
	public static void popupSetting(String... lanAndDicts) throws Exception {
		// The first argument is the language and the rest are dictionary tags, so at least one
		// argument is required. For example, ("zh", "a") gives <cross_dict><cross_lan
		// type="zh"><dict>a</dict></cross_lan></cross_dict>.
		StringBuilder xml = new StringBuilder("<cross_dict><cross_lan type=\"" + lanAndDicts[0] + "\">");
		for (int i = 1; i < lanAndDicts.length; i++) {
			xml.append("<dict>").append(lanAndDicts[i]).append("</dict>");
		}
		xml.append("</cross_lan></cross_dict>");
		// The setting file lives in the host's folder under besta/data.
		File file = new File(storage(), "besta/data/" + HOST + "/popwin_setting.xml");
		file.getParentFile().mkdirs();
		java.nio.file.Files.write(file.toPath(), xml.toString().getBytes("UTF-8"));
	}

	/** Waits for the popup's background registry update. */
	public static void settle() throws Exception {
		// This joins each running update thread for up to 10 s, and returns at once when none is
		// running.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof RetrievalPopUpWindow.PopUpdateDataThread) {
				t.join(10000);
			}
		}
	}

	/** The retrieval host, its popup resources named by meta-data. */
	public static void installHost() {
		Bundle meta = new Bundle();
		meta.putInt("besta.app.retrieval.layout.popupwin", res("layout", "retrieval_popupwin"));
		meta.putInt("besta.app.retrieval.id.linearlayout04", res("id", "retrieval_linearlayout04"));
		for (String d : new String[] { "default_btn_bg_no_focus", "default_btn_bg", "cross_default", "cross_word",
				"cross_word_ba", "cross_word_ka", "cross_word_default", "cross_examsentence",
				"cross_examsentence_default", "cross_sentence", "cross_sentence_ba", "cross_sentence_ka",
				"cross_sentence_default", "cross_fulltext", "cross_fulltext_ka", "cross_fulltext_default",
				"cross_online", "cross_mark_font_show" }) {
			// Every popup drawable maps to the same blank image.
			meta.putInt("besta.app.retrieval.drawable." + d, res("drawable", "retrieval_blank"));
		}
		for (String s : new String[] { "cross_default", "cross_word", "cross_examsentence", "cross_sentence",
				"cross_fulltext", "cross_online", "cross_mark_font_show", "tips_not_online",
				"tips_no_search_result", "tips_no_stroke_exists" }) {
			// Each string key maps to the app string named "retrieval_" plus the key.
			meta.putInt("besta.app.retrieval.string." + s, res("string", "retrieval_" + s));
		}
		// The host's label is the word-search string.
		install(HOST, res("string", "retrieval_cross_word"), meta);
	}

	public static WebView webView(DictViewWindow window) {
		return window.getMainFactory() instanceof ExpViewFactory ? ((ExpViewFactory) window.getMainFactory()).getWebView() : null;
	}

	public static String page(DictViewWindow window) {
		WebView view = webView(window);
		// The result is "" when there is no explanation view or nothing has loaded yet, so callers
		// can call contains on it directly.
		return view == null || shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** The activity that INTENT starts, once its page shows SHOWS. */
	public static DictViewWindow open(Intent intent, String shows) throws Exception {
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, intent).setup().get();
		waitFor(() -> page(window).contains(shows));
		return window;
	}

	/** The entry page of KEYWORD in the sample dictionary DICT, opened by the engine's cross-search intent. */
	public static DictViewWindow entryPage(String dict, String keyword, String shows) throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		// The file is copied into the app's external files, not under besta/data, so the sample is
		// not an installed dictionary package.
		files.add(copyDict(dict, app().getExternalFilesDir("dict")).getPath());
		Intent intent = new Intent("com.dravoro.app.dict.CROSSSEARCH");
		intent.putExtra("keyword", keyword);
		intent.putStringArrayListExtra("fileNames", files);
		intent.putExtra("deskId", -1);
		return open(intent, shows);
	}

	/** As the page script reports a selection (the page, the page with the selection marked, the text): the popup it opens, or null. */
	public static PopupWindow select(DictViewWindow window, String before, String word) throws Exception {
		String html = page(window);
		// The page script reaches the app through the "jscrosssearch" interface. A real WebView
		// exposes only methods marked @JavascriptInterface, hence the check.
		Object js = shadowOf(webView(window)).getJavascriptInterface("jscrosssearch");
		Method report = js.getClass().getMethod("getMarkRange", String.class, String.class, String.class);
		assertTrue(report.isAnnotationPresent(JavascriptInterface.class));
		// The latest popup is noted before the report. If it is unchanged afterwards, no popup
		// opened and null is returned.
		PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// String.replace marks every occurrence of before + word, not just the first.
		report.invoke(js, html, html.replace(before + word,
				before + "<span class=\"StartSel\"></span>" + word + "<span class=\"EndSel\"></span>"), word);
		settle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == last ? null : popup;
	}

	/** Runs the main looper (and its clock) until done holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// 500 rounds, each advancing the looper clock by 20 ms and sleeping 20 ms, give about ten
		// seconds of both looper time and real time.
		for (int i = 0; i < 500; i++) {
			looper.idleFor(java.time.Duration.ofMillis(20));
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
