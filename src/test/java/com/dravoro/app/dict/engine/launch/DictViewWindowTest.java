package com.dravoro.app.dict.engine.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.views.ExpViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;

/** Job 3 (and the entry screen of job 2): cross search by intent shows the best entry, pages on; job 5: the page bridge. */
@RunWith(RobolectricTestRunner.class)
public class DictViewWindowTest {

	private static Intent crossSearch(String action, String keyword) throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		files.add(EngineTestData.dict("jcdict.egn"));
		files.add(EngineTestData.dict("cjdict.egn"));
		Intent intent = new Intent(action);
		intent.putExtra("keyword", keyword);
		intent.putStringArrayListExtra("fileNames", files);
		intent.putExtra("deskId", -1);
		return intent;
	}

	private static String page(ExpViewFactory factory) {
		WebView view = factory.getWebView();
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void crossSearchShowsTheBestEntryWithItsStyleSheetAndPagesToTheNext() throws Exception {
		Intent intent = crossSearch(DictViewWindow.CROSSSEARCH_ACTION, "学习");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(DictViewWindow.class.getName(), info.activityInfo.name);

		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, intent).setup().get();
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof ExpViewFactory
				&& page((ExpViewFactory) window.getMainFactory()).contains("<B>学习</B>"));
		final ExpViewFactory first = (ExpViewFactory) window.getMainFactory();
		String page = page(first);
		assertTrue(page.contains("<STYLE type=\"text/css\">"));
		assertTrue(page.contains("js/dynamic_loading.js"));
		assertNotNull(first.getButtonTeam());
		assertTrue(window.getMainView() instanceof ViewPager);

		assertTrue(page.contains("［动］"));

		// 学习 is the last entry of cjdict: no next one; page up shows the one before
		window.onKeyDown(KeyEvent.KEYCODE_PAGE_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_DOWN));
		assertEquals(RuntimeEnvironment.getApplication().getString(com.dravoro.app.dict.engine.R.string.bottomofdata),
				ShadowToast.getTextOfLatestToast());
		window.onKeyDown(KeyEvent.KEYCODE_PAGE_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
		EngineTestData.waitFor(() -> window.getMainFactory() != first
				&& page((ExpViewFactory) window.getMainFactory()).contains("<B>学生</B>"));
	}

	@Test
	public void crossSearchOfAKanaKeywordShowsItsEntry() throws Exception {
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class,
				crossSearch(DictViewWindow.CROSSSEARCH_ACTION, "がくせい")).setup().get();
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof ExpViewFactory
				&& page((ExpViewFactory) window.getMainFactory()).contains("<B>がくせい【学生】</B>"));
	}

	@Test
	public void thePageBridgeHandsLinksAndCallsToTheirHandlers() throws Exception {
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class,
				crossSearch(DictViewWindow.CROSSSEARCH_ACTION, "山")).setup().get();
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof ExpViewFactory
				&& page((ExpViewFactory) window.getMainFactory()).contains("［名］"));
		WebView view = ((ExpViewFactory) window.getMainFactory()).getWebView();
		Object bridge = shadowOf(view).getJavascriptInterface("dictionary");
		Method trigger = bridge.getClass().getMethod("jsLinkTrigger", String.class, String.class);
		assertTrue(trigger.isAnnotationPresent(JavascriptInterface.class));

		// a script link runs in the page
		trigger.invoke(bridge, "first", "runjs:onRead()");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onRead()", shadowOf(view).getLastLoadedUrl());

		// a word link searches the word in the window's dictionaries
		trigger.invoke(bridge, "first", "%E6%B0%B4");
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(window).getNextStartedActivity();
		assertEquals(DictViewWindow.class.getName(), next.getComponent().getClassName());
		assertEquals("水", next.getStringExtra("keyword"));
		assertEquals(2, next.getStringArrayListExtra("fileNames").size());

		// an entry link (content index) opens that entry
		trigger.invoke(bridge, "first", "3");
		shadowOf(Looper.getMainLooper()).idle();
		next = shadowOf(window).getNextStartedActivity();
		assertEquals(DictViewWindow.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("wordPos", -1));
	}

	@Test
	public void aWordNoDictionaryHoldsIsNotFound() throws Exception {
		DictViewWindow window = Robolectric.buildActivity(SmallDictViewWindow.class,
				crossSearch("com.dravoro.app.dict.CROSSSEARCH.SMALLWINDOW", "xyz")).setup().get();
		assertTrue(window.isFinishing());
		assertEquals(RuntimeEnvironment.getApplication().getString(com.dravoro.app.dict.engine.R.string.nofound),
				ShadowToast.getTextOfLatestToast());
	}
}
