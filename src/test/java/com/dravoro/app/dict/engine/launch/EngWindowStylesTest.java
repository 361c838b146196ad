package com.dravoro.app.dict.engine.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.consts.EngMenuItemId;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.views.DictViewFactory;
import com.dravoro.app.dict.engine.views.EngLineditor;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.app.dict.engine.views.LineEditorFactory;
import com.dravoro.app.dict.engine.views.MultiUIFactory;
import com.dravoro.ctrl.buttonteam.DictButtonTeam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Job 4: the windows EngWindow.changeWindow opens for a desk's style, and the engine's other windows; those of the
 * engine's sample jcsample reached as a user does, from a VIEW start: a word typed, its list item tapped, a command
 * button of the entry window tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class EngWindowStylesTest {

	/** jcsample opened by VIEW, the word typed and its list item tapped: the entry window */
	private static DictViewWindow entry(String word) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(EngineTestData.dict("jcsample.egn"))), "dict/egn");
		final Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		EngineTestData.waitFor(() -> main.getViewFactory() instanceof LineEditorFactory);
		final EngLineditor editor = ((LineEditorFactory) main.getViewFactory()).getLineditor();
		editor.getEditor().setText(word);
		EngineTestData.waitFor(() -> editor.getListView().getCount() == 1);
		ListView list = editor.getListView();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return next(main, DictViewWindow.class);
	}

	/** the activity the window starts next, built */
	private static <T extends Activity> T next(final Activity window, Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		EngineTestData.waitFor(() -> (next[0] = shadowOf(window).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/**
	 * the page the entry window shows, once loaded, and a second on (as a user looks at it): the window sets up its
	 * pager a second after it opens, on the view it shows then
	 */
	private static String page(final DictViewWindow window) throws Exception {
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof ExpViewFactory && shadowOf(
				((ExpViewFactory) window.getMainFactory()).getWebView()).getLastLoadDataWithBaseURL() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(((ExpViewFactory) window.getMainFactory()).getWebView()).getLastLoadDataWithBaseURL().data;
	}

	/** taps the entry window's command button of that caption */
	private static void tap(DictViewWindow window, String caption) throws Exception {
		page(window);
		DictButtonTeam bar = ((ExpViewFactory) window.getMainFactory()).getButtonTeam();
		for (int i = 0; i < bar.getAdapter().getCount(); i++) {
			if (caption.equals(bar.getAdapter().getItem(i).toString())) {
				bar.getAdapter().getView(i, null, bar).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no button " + caption);
	}

	/** a new entry window with that command button tapped */
	private static DictViewWindow tapped(String caption) throws Exception {
		DictViewWindow window = entry("山");
		tap(window, caption);
		return window;
	}

	/** a new entry window with that button tapped: it draws the button's desk itself, with a factory of that type */
	private static DictViewWindow inPlace(String caption, Class<?> factory) throws Exception {
		DictViewWindow window = tapped(caption);
		assertNull(shadowOf(window).getNextStartedActivity());
		assertTrue(factory.isInstance(window.getMainFactory()));
		return window;
	}

	@Test
	public void entryWindowsContentsButtonOpensTheMenuListWhoseItemsOpenTheirEntries() throws Exception {
		DictViewWindow window = entry("山");
		assertTrue(page(window).contains("やま【山】"));
		DictButtonTeam bar = ((ExpViewFactory) window.getMainFactory()).getButtonTeam();
		String[] captions = { "Contents", "Copyright", "Guide", "List", "Search form" };
		assertEquals(captions.length, bar.getAdapter().getCount());
		for (int i = 0; i < captions.length; i++) {
			assertEquals(captions[i], bar.getAdapter().getItem(i).toString());
			assertEquals(View.VISIBLE, bar.getAdapter().getView(i, null, bar).getVisibility());
		}

		tap(window, "Contents");
		MenuListWindow menu = next(window, MenuListWindow.class);
		assertEquals("Contents", menu.getTitle().toString());
		ListView items = (ListView) menu.findViewById(R.id.menulistview);
		assertEquals(7, items.getCount());
		assertEquals("あい【愛】", items.getAdapter().getItem(0).toString());
		assertEquals("がくせい【学生】", items.getAdapter().getItem(1).toString());

		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		DictViewWindow chosen = next(menu, DictViewWindow.class);
		assertTrue(page(chosen).contains("がくせい【学生】"));
		// its pages are the menu's items: the next one
		ViewPager pages = (ViewPager) chosen.getMainView();
		assertEquals(7, pages.getAdapter().getCount());
		pages.setCurrentItem(2);
		assertTrue(page(chosen).contains("コーヒー【珈琲】"));
	}

	@Test
	public void entryWindowsCopyrightButtonShowsThePageOfTheDictionarysCopyCommand() throws Exception {
		CopyRightWindow copyright = next(tapped("Copyright"), CopyRightWindow.class);
		ViewGroup layout = (ViewGroup) ((ViewGroup) copyright.findViewById(android.R.id.content)).getChildAt(0);
		WebView page = (WebView) layout.getChildAt(0);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Sample data of the app"));
		assertNotNull(shadowOf(page).getJavascriptInterface("dictionary"));
	}

	@Test
	public void entryWindowsGuideButtonShowsTheSimpleViewDesksPage() throws Exception {
		CloudWindow cloud = next(tapped("Guide"), CloudWindow.class);
		String page = shadowOf((WebView) cloud.getMainView()).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("<B>凡例</B>"));
		assertTrue(page.contains("五十音"));
	}

	@Test
	public void entryWindowsListAndSearchFormButtonsDrawTheirDesksInTheSameWindow() throws Exception {
		// the lister desk (style 8): the entries one by one, from the first
		View view = inPlace("List", DictViewFactory.class).getMainView();
		WebView title = (WebView) view.findViewById(R.id.TitleView);
		assertTrue(shadowOf(title).getLastLoadDataWithBaseURL().data.contains("あい【愛】"));
		assertTrue(shadowOf((WebView) view.findViewById(R.id.ContentView)).getLastLoadDataWithBaseURL().data.contains("爱，爱情"));
		view.findViewById(R.id.NextBtn).performClick();
		assertTrue(shadowOf(title).getLastLoadDataWithBaseURL().data.contains("がくせい【学生】"));

		// the multi-edit desk (style 2): its fields
		GridView form = (GridView) inPlace("Search form", MultiUIFactory.class).getMainView();
		assertEquals(2, form.getAdapter().getCount());
		assertEquals("Reading", ((EditText) form.getAdapter().getView(0, null, form)).getHint().toString());
		assertEquals("Kanji", ((EditText) form.getAdapter().getView(1, null, form)).getHint().toString());
	}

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
	public void fastSearchWindowShowsItsSearchBox() {
		BestaDictWindow window = Robolectric.buildActivity(BestaDictWindow.class).setup().get();
		ViewGroup content = (ViewGroup) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content.getChildAt(0) instanceof EngLineditor);
	}

	/** its dictionary (a fixed path) is not there: the input window it builds a moment later stays empty */
	@Test
	public void fastSearchWindowWithoutItsDictionaryStaysOpen() {
		BestaDictWindow window = Robolectric.buildActivity(BestaDictWindow.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(window.getDataModelList().isEmpty());
		assertFalse(window.isFinishing());
	}
}
