package com.dravoro.util.dictengineloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** J9: a dictionary app hands its .egn to the engine; the intents reach this app's own engine screens. */
@RunWith(RobolectricTestRunner.class)
public class BestaDictEngineLoaderTest {

	@Test
	public void loadOpensTheFileInMainOrSearchesAKeywordInDictViewWindow() {
		Application app = RuntimeEnvironment.getApplication();
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get(); // the dictionary app's screen
		String egn = new File(app.getExternalFilesDir("dict"), "jcdict.egn").getPath();

		BestaDictEngineLoader.Load(caller, "Sample JC", egn, "com.dravoro.app.dreye", null);
		Intent open = shadowOf(caller).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("dict/egn", open.getType());
		assertEquals(egn, open.getData().getPath());
		assertEquals("com.dravoro.app.dreye", open.getStringExtra("dictPkgName"));
		assertEquals("com.dravoro.app.dict.engine.launch.Main", resolve(app, open));
		// the title bar host is told the title, for the dictionary app and for the engine
		List<Intent> bars = shadowOf(app).getBroadcastIntents();
		assertEquals(2, bars.size());
		assertEquals("com.dravoro.android.utils.titlebar", bars.get(1).getAction());
		assertEquals("com.dravoro.app.dict.engine", bars.get(1).getStringExtra("target"));
		assertEquals("Sample JC", bars.get(1).getStringExtra("replacedTitle"));

		Bundle state = new Bundle();
		state.putString("keyword", "中");
		BestaDictEngineLoader.Load(caller, "Sample JC", egn + ";" + egn, "com.dravoro.app.dreye", new Object[] { state });
		Intent search = shadowOf(caller).getNextStartedActivity();
		assertEquals(BestaDictEngineLoader.CROSSSEARCH_ACTION, search.getAction());
		assertEquals("中", search.getStringExtra("keyword"));
		assertEquals(Arrays.asList(egn, egn), search.getStringArrayListExtra("fileNames"));
		assertEquals("com.dravoro.app.dict.engine.launch.DictViewWindow", resolve(app, search));
	}

	private static String resolve(Application app, Intent intent) {
		ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
		return r == null ? null : r.activityInfo.name;
	}
}
