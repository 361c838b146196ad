package com.dravoro.util.dictengineloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.launch.DictViewWindow;
import com.dravoro.app.dict.engine.launch.EngineTestData;
import com.dravoro.app.dict.engine.launch.Main;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.app.dict.engine.views.LineEditorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** J9: a dictionary app hands its .egn to the engine; the intents open this app's own engine screens. */
@RunWith(RobolectricTestRunner.class)
public class BestaDictEngineLoaderTest {

	@Test
	public void loadOpensTheFileInMainOrSearchesAKeywordInDictViewWindow() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A plain activity stands in as the caller, so the intents that Load starts are recorded
		// on its shadow.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get(); // the dictionary app's screen
		String egn = EngineTestData.dict("cjdict.egn");

		BestaDictEngineLoader.Load(caller, "Chinese-Japanese", egn, "com.dravoro.app.dreye", null);
		Intent open = shadowOf(caller).getNextStartedActivity();
		assertEquals(Main.class.getName(), resolve(app, open));
		// the title bar host is told the title, for the dictionary app and for the engine
		List<Intent> bars = shadowOf(app).getBroadcastIntents();
		// Two title broadcasts are expected. The second targets the engine package with the
		// replaced title.
		assertEquals(2, bars.size());
		assertEquals("com.dravoro.android.utils.titlebar", bars.get(1).getAction());
		assertEquals("com.dravoro.app.dict.engine", bars.get(1).getStringExtra("target"));
		assertEquals("Chinese-Japanese", bars.get(1).getStringExtra("replacedTitle"));
		final Main main = Robolectric.buildActivity(Main.class, open).setup().get();
		EngineTestData.waitFor(() -> main.getViewFactory() instanceof LineEditorFactory);
		EngineModel model = (EngineModel) DealList.findElementById(main.getDataModelList(), main.getMainDataModelID());
		// The engine opens the given file under the caller's package name.
		assertEquals(egn, model.getEngFileName());
		assertEquals("com.dravoro.app.dreye", model.getPkgName());

		Bundle state = new Bundle();
		state.putString("keyword", "山");
		// Two paths joined by ";" become a fileNames list of two. A Bundle with "keyword" in the
		// extra arguments turns the call into a search in DictViewWindow.
		BestaDictEngineLoader.Load(caller, "Chinese-Japanese", egn + ";" + egn, "com.dravoro.app.dreye", new Object[] { state });
		Intent search = shadowOf(caller).getNextStartedActivity();
		assertEquals(Arrays.asList(egn, egn), search.getStringArrayListExtra("fileNames"));
		assertEquals(DictViewWindow.class.getName(), resolve(app, search));
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, search).setup().get();
		// This waits until the explanation view is up and its WebView has loaded a page.
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof ExpViewFactory && shadowOf(
				((ExpViewFactory) window.getMainFactory()).getWebView()).getLastLoadDataWithBaseURL() != null);
		// The keyword is shown in bold in the loaded entry.
		assertTrue(shadowOf(((ExpViewFactory) window.getMainFactory()).getWebView()).getLastLoadDataWithBaseURL().data
				.contains("<B>山</B>"));
	}

	private static String resolve(Application app, Intent intent) {
		// The intent is resolved against this app's manifest; null means no activity matches.
		ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
		return r == null ? null : r.activityInfo.name;
	}
}
