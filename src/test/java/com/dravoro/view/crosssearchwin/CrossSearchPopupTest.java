package com.dravoro.view.crosssearchwin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.view.crosssearchwin.software.SoftwareUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Job 1: a word selected in an entry page opens the cross-search popup with the dictionaries that look it
 * up; this app's dictionary opens its entry, an outside one gets its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossSearchPopupTest {

	private static WebView webView(DictViewWindow window) {
		return window.getMainFactory() instanceof ExpViewFactory ? ((ExpViewFactory) window.getMainFactory()).getWebView() : null;
	}

	private static String page(DictViewWindow window) {
		WebView view = webView(window);
		return view == null || shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/** The activity that INTENT starts, once its page shows SHOWS. */
	private static DictViewWindow open(Intent intent, String shows) throws Exception {
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, intent).setup().get();
		PopupDevice.waitFor(() -> page(window).contains(shows));
		return window;
	}

	/** The entry page of the sample jcdict that the engine's cross search for 学生 shows. */
	private static DictViewWindow entryPage() throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		files.add(PopupDevice.copyDict("jcdict.egn", PopupDevice.app().getExternalFilesDir("dict")).getPath());
		Intent intent = new Intent("com.dravoro.app.dict.CROSSSEARCH");
		intent.putExtra("keyword", "学生");
		intent.putStringArrayListExtra("fileNames", files);
		intent.putExtra("deskId", -1);
		return open(intent, "がくせい【学生】");
	}

	/** As the page script reports a selection: the page, the page with the selection marked, the text. */
	private static PopupWindow select(DictViewWindow window, String before, String word) throws Exception {
		String html = page(window);
		Object js = shadowOf(webView(window)).getJavascriptInterface("jscrosssearch");
		Method report = js.getClass().getMethod("getMarkRange", String.class, String.class, String.class);
		assertTrue(report.isAnnotationPresent(JavascriptInterface.class));
		PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		report.invoke(js, html, html.replace(before + word,
				before + "<span class=\"StartSel\"></span>" + word + "<span class=\"EndSel\"></span>"), word);
		PopupDevice.settle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == last ? null : popup;
	}

	private static ArrayList<String> buttons(PopupWindow popup) {
		ArrayList<String> tags = new ArrayList<String>();
		ViewGroup row = (ViewGroup) popup.getContentView();
		for (int i = 0; i < row.getChildCount(); i++) {
			tags.add(row.getChildAt(i).getTag() + "=" + ((TextView) row.getChildAt(i)).getText());
		}
		return tags;
	}

	private static void tap(PopupWindow popup, String tag) {
		View v = popup.getContentView().findViewWithTag(tag);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(popup.isShowing());
	}

	@Test
	public void aSelectedWordOpensThePopupOfTheDictionariesThatLookItUp() throws Exception {
		PopupDevice.installDict("com.dravoro.app.dict.cjdict", "cjdict.egn", "zh_ja", "retrieval_dict_cjdict");
		PopupDevice.installHost();
		PopupDevice.popupSetting("zh", "com.dravoro.app.dict.cjdict", "cross_word");
		new SoftwareUpdate(PopupDevice.app(), () -> { }).update();
		DictViewWindow window = entryPage();

		PopupWindow popup = select(window, "［名］</FONT>", "学生");
		assertTrue(popup.isShowing());
		assertEquals("[com.dravoro.app.dict.cjdict=Chinese-Japanese, cross_word=Word search]", buttons(popup).toString());

		// this app's dictionary: the engine's cross search in its .egn, which shows the entry
		tap(popup, "com.dravoro.app.dict.cjdict");
		Intent sent = shadowOf(window).getNextStartedActivityForResult().intent;
		assertEquals("com.dravoro.app.dict.CROSSSEARCH", sent.getAction());
		assertEquals("学生", sent.getStringExtra("keyword"));
		assertTrue(sent.getStringArrayListExtra("fileNames").get(0).endsWith("/besta/data/com.dravoro.app.dict.cjdict/cjdict.egn"));
		assertEquals(DictViewWindow.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(sent, 0).activityInfo.name);
		assertTrue(page(open(sent, "<B>学生</B>")).contains("がくせい"));

		// an outside one: the retrieval app's word search
		tap(select(window, "［名］</FONT>", "学生"), "cross_word");
		sent = shadowOf(window).getNextStartedActivity();
		assertEquals("com.dravoro.app.retrievaldict.CROSSSEARCH", sent.getAction());
		assertEquals(1, sent.getIntExtra("searchType", 0));
		assertEquals("学生", sent.getStringExtra("searchContent"));
		assertEquals("zh", sent.getStringExtra("searchLanguage"));
	}
}
