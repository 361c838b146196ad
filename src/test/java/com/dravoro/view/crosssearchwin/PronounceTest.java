package com.dravoro.view.crosssearchwin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.views.ExpViewFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

/** Job 2: the entry page's read-aloud asks the popup to pronounce (argument 1), which plays the recorded voice. */
@RunWith(RobolectricTestRunner.class)
public class PronounceTest {

	private static String page(DictViewWindow window) {
		if (!(window.getMainFactory() instanceof ExpViewFactory)) {
			return "";
		}
		WebView view = ((ExpViewFactory) window.getMainFactory()).getWebView();
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void readingAnEntryAloudPlaysItsRecordedVoice() throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		files.add(PopupDevice.copyDict("cjdict.egn", PopupDevice.app().getExternalFilesDir("dict")).getPath());
		Intent intent = new Intent("com.dravoro.app.dict.CROSSSEARCH");
		intent.putExtra("keyword", "山");
		intent.putStringArrayListExtra("fileNames", files);
		intent.putExtra("deskId", -1);
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, intent).setup().get();
		PopupDevice.waitFor(() -> page(window).contains("<B>山</B>"));

		// the page's onRead(): dictionary.readHtml(body.innerHTML, false)
		String html = page(window);
		String body = html.substring(html.indexOf("<div id=\"dictexp\">"), html.indexOf("</BODY>"));
		Object bridge = shadowOf(((ExpViewFactory) window.getMainFactory()).getWebView()).getJavascriptInterface("dictionary");
		Method read = bridge.getClass().getMethod("readHtml", String.class, boolean.class);
		read.invoke(bridge, body, false);
		ShadowLooper.idleMainLooper();

		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertEquals("PronounceWakeLock", shadowOf(lock).getTag());
		assertTrue(lock.isHeld());
	}
}
