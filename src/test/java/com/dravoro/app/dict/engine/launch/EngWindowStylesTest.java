package com.dravoro.app.dict.engine.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.consts.EngMenuItemId;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.views.EngLineditor;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.app.dict.engine.views.LineEditorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/** Job 4: the windows EngWindow.changeWindow opens for a desk's style, and the engine's other windows. */
@RunWith(RobolectricTestRunner.class)
public class EngWindowStylesTest {

	@Test
	public void changeWindowOpensTheWindowOfTheDesksStyle() throws Exception {
		ArrayList<String> files = new ArrayList<String>();
		files.add(EngineTestData.dict("jcdict.egn"));
		Intent search = new Intent(DictViewWindow.CROSSSEARCH_ACTION);
		search.putExtra("keyword", "山");
		search.putStringArrayListExtra("fileNames", files);
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, search).setup().get();
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof ExpViewFactory);
		EngineModel main = (EngineModel) DealList.findElementById(window.getDataModelList(), window.getMainDataModelID());

		// desk 1, the input window (style 0): a search list window
		EngineModel input = new EngineModel(main);
		input.setDeskId(1);
		window.changeWindow(input, 0);
		Intent intent = shadowOf(window).getNextStartedActivity();
		assertEquals(LineEditorWindow.class.getName(), intent.getComponent().getClassName());
		final LineEditorWindow list = Robolectric.buildActivity(LineEditorWindow.class, intent).setup().get();
		EngineTestData.waitFor(() -> list.getViewFactory() instanceof LineEditorFactory);
		assertEquals(7, ((LineEditorFactory) list.getViewFactory()).getLineditor().getListView().getCount());

		// style 5: the simple view window shows the first entry of the desk
		Bundle simple = new Bundle();
		simple.putInt("style", 5);
		simple.putStringArrayList("fileNames", files);
		simple.putInt("deskId", 2);
		window.changeWindow(simple, null, 0);
		intent = shadowOf(window).getNextStartedActivity();
		assertEquals(CloudWindow.class.getName(), intent.getComponent().getClassName());
		CloudWindow cloud = Robolectric.buildActivity(CloudWindow.class, intent).setup().get();
		assertTrue(shadowOf((WebView) cloud.getMainView()).getLastLoadDataWithBaseURL().data.contains("<B>あい【愛】</B>"));

		// the settings, from the menu
		window.onOptionsItemSelected(new RoboMenuItem(EngMenuItemId.MENU_SETTING));
		intent = shadowOf(window).getNextStartedActivity();
		assertEquals(Setting.class.getName(), intent.getComponent().getClassName());
		ActivityController<Setting> setting = Robolectric.buildActivity(Setting.class, intent).setup();
		((SeekBar) setting.get().findViewById(R.id.seekBar1)).setProgress(24);
		setting.pause().stop();
		assertEquals(24, RuntimeEnvironment.getApplication().getSharedPreferences("PublicData", Context.MODE_PRIVATE)
				.getInt("textSize", 0));
	}

	@Test
	public void copyrightWindowShowsTheDictionarysCopyrightPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyRightWindow.class);
		intent.putExtra(CopyRightWindow.COPYRIGHT_HTML_STRING, "<html><body>Sample data</body></html>");
		CopyRightWindow window = Robolectric.buildActivity(CopyRightWindow.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		WebView page = (WebView) layout.getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Sample data"));
		assertNotNull(shadowOf(page).getJavascriptInterface("dictionary"));
	}

	@Test
	public void fastSearchWindowShowsItsSearchBox() {
		BestaDictWindow window = Robolectric.buildActivity(BestaDictWindow.class).setup().get();
		ViewGroup content = (ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content.getChildAt(0) instanceof EngLineditor);
	}
}
