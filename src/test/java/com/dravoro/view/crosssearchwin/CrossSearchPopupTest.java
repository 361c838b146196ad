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
import android.os.Looper;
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
import java.util.Locale;

/**
 * Job 1: a word selected in an entry page opens the cross-search popup with the dictionaries that look it
 * up; this app's dictionary opens its entry, an outside one gets its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class CrossSearchPopupTest {

	/** 学生 selected in the explanation of the jcdict entry がくせい【学生】 */
	private static PopupWindow selectStudent(DictViewWindow window) throws Exception {
		// The text before the word must come directly before it in the page, because select wraps
		// only the exact string before + word.
		return PopupDevice.select(window, "［名］</FONT>", "学生");
	}

	private static ArrayList<String> buttons(PopupWindow popup) {
		ArrayList<String> tags = new ArrayList<String>();
		ViewGroup row = (ViewGroup) popup.getContentView();
		for (int i = 0; i < row.getChildCount(); i++) {
			// Each button reads "tag=label", in the order of the popup row.
			tags.add(row.getChildAt(i).getTag() + "=" + ((TextView) row.getChildAt(i)).getText());
		}
		return tags;
	}

	private static void tap(PopupWindow popup, String tag) {
		View v = popup.getContentView().findViewWithTag(tag);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point make a tap. After a tap, the popup must have closed.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertFalse(popup.isShowing());
	}

	@Test
	public void aSelectedWordOpensThePopupOfTheDictionariesThatLookItUp() throws Exception {
		PopupDevice.installDict("com.dravoro.app.dict.cjdict", "cjdict.egn", "zh_ja", "pkg_label_cjdict");
		PopupDevice.installHost();
		PopupDevice.popupSetting("zh", "com.dravoro.app.dict.cjdict", "cross_word");
		// The registry update runs after the installs and the setting file are in place.
		new SoftwareUpdate(PopupDevice.app(), () -> { }).update();
		DictViewWindow window = PopupDevice.entryPage("jcdict.egn", "学生", "がくせい【学生】");

		PopupWindow popup = selectStudent(window);
		assertTrue(popup.isShowing());
		// Buttons follow the order of the setting file.
		assertEquals("[com.dravoro.app.dict.cjdict=Chinese-Japanese, cross_word=Word search]", buttons(popup).toString());

		// this app's dictionary: the engine's cross search in its .egn, which shows the entry
		tap(popup, "com.dravoro.app.dict.cjdict");
		Intent sent = shadowOf(window).getNextStartedActivityForResult().intent;
		assertEquals("com.dravoro.app.dict.CROSSSEARCH", sent.getAction());
		assertEquals("学生", sent.getStringExtra("keyword"));
		// The path is the .egn as installDict copied it, under the package's besta/data folder.
		assertTrue(sent.getStringArrayListExtra("fileNames").get(0).endsWith("/besta/data/com.dravoro.app.dict.cjdict/cjdict.egn"));
		assertEquals(DictViewWindow.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(sent, 0).activityInfo.name);
		assertTrue(PopupDevice.page(PopupDevice.open(sent, "<B>学生</B>")).contains("がくせい"));

		// an outside one: the retrieval app's word search
		tap(selectStudent(window), "cross_word");
		sent = shadowOf(window).getNextStartedActivity();
		assertEquals("com.dravoro.app.retrievaldict.CROSSSEARCH", sent.getAction());
		assertEquals(1, sent.getIntExtra("searchType", 0));
		assertEquals("学生", sent.getStringExtra("searchContent"));
		assertEquals("zh", sent.getStringExtra("searchLanguage"));
	}

	/** The outside apps' providers the popup asks: the sentence engine's languages and sentences, the stroke app's characters. */
	public static class OutsideProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public int delete(Uri uri, String language, String[] args) {
			return "zh".equals(language) ? 1 : 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return values.getAsString("data").length();
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { selection + "的时代", "student days" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
	}

	@Test
	public void theOutsideButtonsSendTheirIntents() throws Exception {
		PopupDevice.installHost();
		PopupDevice.install("com.dravoro.app.bsearch", 0, new Bundle());
		PopupDevice.install("com.dravoro.app.dict.exampledict", 0, new Bundle());
		// Only the stroke app gets a label resource; the other two install with label 0.
		PopupDevice.install("com.dravoro.app.stroke.mainview", PopupDevice.res("string", "pkg_label_stroke"), new Bundle());
		// The same provider class serves all three authorities.
		Robolectric.setupContentProvider(OutsideProvider.class, "com.dravoro.app.bsearch.bsearchprovider");
		Robolectric.setupContentProvider(OutsideProvider.class, "com.dravoro.util.sensrchengine");
		Robolectric.setupContentProvider(OutsideProvider.class, "com.dravoro.app.stroke.contentprovider");
		PopupDevice.popupSetting("zh", "cross_sentence", "cross_examsentence", "cross_fulltext", "cross_online");
		DictViewWindow window = PopupDevice.entryPage("jcdict.egn", "学生", "がくせい【学生】");

		// The stroke button is not in the setting file, yet it is expected last, after the
		// configured buttons.
		assertEquals("[cross_sentence=Sentence search, cross_examsentence=Example sentences, cross_fulltext=Full-text search, "
				+ "cross_online=Online search, com.dravoro.app.stroke.mainview=Stroke order]",
				buttons(selectStudent(window)).toString());

		tap(selectStudent(window), "cross_sentence");
		Intent sent = shadowOf(window).getNextStartedActivity();
		assertEquals("com.dravoro.app.bsearch.PREVIEW", sent.getAction());
		// Sentence search and full-text search share one action and differ only in SEARCH_MODE: 1
		// for sentence, 0 for full text.
		assertEquals(1, sent.getShortExtra("SEARCH_MODE", (short) -1));
		assertEquals("学生", sent.getCharSequenceExtra("SEARCH_STRING").toString());
		assertEquals("zh", sent.getStringExtra("SEARCH_LAN"));

		tap(selectStudent(window), "cross_fulltext");
		sent = shadowOf(window).getNextStartedActivity();
		assertEquals("com.dravoro.app.bsearch.PREVIEW", sent.getAction());
		assertEquals(0, sent.getShortExtra("SEARCH_MODE", (short) -1));

		tap(selectStudent(window), "cross_examsentence");
		sent = shadowOf(window).getNextStartedActivityForResult().intent;
		assertEquals("com.dravoro.app.dict.exampledict.ShowSentence", sent.getAction());
		assertEquals("学生", sent.getStringExtra("searchSentence"));
		// The target language is "en" even though the popup language is "zh".
		assertEquals("en", sent.getStringExtra("dstLange"));

		tap(selectStudent(window), "cross_online");
		sent = shadowOf(window).getNextStartedActivity();
		assertEquals("com.dravoro.app.retrievaldict.CLOUDSEARCH", sent.getAction());
		assertEquals("http://zh.wiktionary.org/w/index.php?action=render&title=学生", sent.getStringExtra("url"));

		tap(selectStudent(window), "com.dravoro.app.stroke.mainview");
		sent = shadowOf(window).getNextStartedActivity();
		assertEquals("cn.bxc.stroke.SHOW", sent.getAction());
		assertEquals("学生", sent.getStringExtra("cn.bxc.intent.stroke"));
		assertEquals(1, sent.getIntExtra("cn.bx.stroke.mode.codepage", -1));
	}

	@Test
	public void withoutTheRetrievalHostNoPopupOpens() throws Exception {
		// installHost is not called here, so selecting the word neither opens a popup nor starts
		// an activity.
		DictViewWindow window = PopupDevice.entryPage("jcdict.egn", "学生", "がくせい【学生】");
		assertNull(selectStudent(window));
		assertNull(shadowOf(window).getNextStartedActivity());
	}

	@Test
	public void aLongPressOnTheEntryPageReachesItsSelectionScriptOnADeviceWithDecimalCommas() throws Exception {
		Locale locale = Locale.getDefault();
		// The German locale formats decimals with a comma. The regex below accepts only a dot, so
		// the script's number must be formatted independently of locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			DictViewWindow window = PopupDevice.entryPage("jcdict.egn", "学生", "がくせい【学生】");
			WebView view = PopupDevice.webView(window);
			// The WebView itself is its long-click listener.
			assertTrue(((View.OnLongClickListener) view).onLongClick(view));	// the long press that starts a selection
			shadowOf(Looper.getMainLooper()).idle();
			String js = shadowOf(view).getLastLoadedUrl();
			assertTrue(js, js.matches("javascript:setPatchY\\(\\d+\\.\\d+\\);"));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
