package com.dravoro.app.dict.engine.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dravoro.app.dict.engine.arabic.UI.Arabic_ExpFactory;
import com.dravoro.app.dict.engine.arabic.UI.Arabic_ListView;
import com.dravoro.app.dict.engine.models.EngPropertyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;

/** Job 6: on an Arabic Besta device the entry pages come from Arabic_ExpFactory, in a list. */
@RunWith(RobolectricTestRunner.class)
public class ArabicVariantTest {

	@Test
	public void entryPagesOfAnArabicDeviceAreArabicListItems() throws Exception {
		ShadowSystemProperties.override("ro.product.device.besta", "b7");
		ShadowSystemProperties.override("ro.product.locale", "ar-EG");
		assertTrue(EngPropertyBean.getInstance().isArabicDevice());

		ArrayList<String> files = new ArrayList<String>();
		files.add(EngineTestData.dict("jcdict.egn"));
		Intent intent = new Intent(DictViewWindow.CROSSSEARCH_ACTION);
		intent.putExtra("keyword", "山");
		intent.putStringArrayListExtra("fileNames", files);
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, intent).setup().get();
		assertTrue(window.getMainView() instanceof Arabic_ListView);
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof Arabic_ExpFactory
				&& page((Arabic_ExpFactory) window.getMainFactory()).contains("<B>やま【山】</B>"));
	}

	private static String page(Arabic_ExpFactory factory) {
		WebView view = factory.getPreWebView();
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}
}
