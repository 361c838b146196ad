package com.dravoro.view.dictctrl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J8: the copyright screen shows the HTML it is handed. */
@RunWith(RobolectricTestRunner.class)
public class CopyRightTest {

	@Test
	public void showsTheCopyrightHtml() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyRight.class);
		intent.putExtra(CopyRight.COPYRIGHT_HTML_STRING, "<p>(C) Sample</p>");
		CopyRight activity = Robolectric.buildActivity(CopyRight.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content);
		// The WebView is taken as the first child of the content view's first child; if the layout
		// changes, this cast fails.
		WebView web = (WebView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
		// The HTML must reach loadDataWithBaseURL unchanged.
		assertEquals("<p>(C) Sample</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}
}
