package com.dravoro.app.dict.engine.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.models.EngDBService;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.models.HistoryModel;
import com.dravoro.app.dict.engine.models.SearchModel;
import com.dravoro.app.dict.engine.structs.HistoryInfo;
import com.dravoro.app.dict.engine.views.EngLineditor;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.app.dict.engine.views.LineEditorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 1: a dictionary file opened by VIEW shows its search list; typing filters it; the history pop-up; job 2: Enter opens the entry. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void viewOfADictionaryListsAndPreviewsTheTypedWordAndShowsHistory() throws Exception {
		// The dictionary fixture is shared by every test here; its path is what gets handed to the
		// VIEW intent.
		String path = EngineTestData.dict("jcdict.egn");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "dict/egn");
		// Resolving through the package manager checks that the manifest's VIEW filter for the
		// "dict/egn" type leads to Main, before any activity is built.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(Main.class.getName(), info.activityInfo.name);

		final Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		// The view factory is in place only after loading, so the test polls for the line editor
		// factory rather than reading it right after setup.
		EngineTestData.waitFor(() -> main.getViewFactory() instanceof LineEditorFactory);
		final EngLineditor editor = ((LineEditorFactory) main.getViewFactory()).getLineditor();

		editor.getEditor().setText("水");
		// Filtering runs asynchronously; waiting for exactly one row also shows "水" matches a
		// single keyword.
		EngineTestData.waitFor(() -> editor.getListView().getCount() == 1);
		assertEquals("みず【水】", editor.getListView().getAdapter().getItem(0).toString());
		// typed text is searched as the keywords are stored: katakana as hiragana, ー as its vowel, small kana
		// full size, traditional characters simplified
		String[][] kana = { { "みず", "みず【水】" }, { "コーヒー", "コーヒー【珈琲】" }, { "こーひー", "コーヒー【珈琲】" },
				{ "ベンキョウ", "べんきょう【勉強】" }, { "愛", "あい【愛】" } };
		// Each case waits for both the count and the text, because the list left by the previous
		// input also has one row.
		for (final String[] k : kana) {
			editor.getEditor().setText(k[0]);
			EngineTestData.waitFor(() -> editor.getListView().getCount() == 1
					&& k[1].equals(editor.getListView().getAdapter().getItem(0).toString()));
		}

		// the history pop-up lists the dictionary's rows of DictEngn.db
		HistoryInfo row = new HistoryInfo();
		// History rows are keyed by the main model's history name, so the test writes its row
		// under that name for the pop-up to find.
		EngineModel model = (EngineModel) DealList.findElementById(main.getDataModelList(), main.getMainDataModelID());
		// The stored name may carry padding; trimmed, it is the file name without its extension.
		assertEquals("jcdict", model.getHistoryName().trim());
		row.setName(model.getHistoryName());
		row.setPosition(5);
		// The row is written through a separate EngDBService, and that service is closed before
		// the button is clicked; the pop-up must still list it when it opens.
		EngDBService db = new EngDBService(main);
		db.addHistory(row);
		db.close();
		// The method name is spelled as the class declares it.
		editor.getHistroyButton().performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		HistoryModel history = (HistoryModel) ((ListView) popup.getContentView()).getAdapter();
		assertEquals(1, history.getCount());
		// The position written, 5, comes back unchanged through the pop-up's adapter.
		assertEquals(5, history.getHistoryInfo(0).getPosition());
	}

	@Test
	public void typedTextIsFoldedLikeTheStoredKeywords() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(EngineTestData.dict("jcdict.egn"))), "dict/egn");
		final Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		EngineTestData.waitFor(() -> main.getViewFactory() instanceof LineEditorFactory);
		SearchModel model = (SearchModel) ((LineEditorFactory) main.getViewFactory()).getLineditor().getAdapter();

		// every katakana folds as its hiragana; small kana full size; ー after ゃゅょ or a kana as its vowel
		StringBuilder hiragana = new StringBuilder(), katakana = new StringBuilder();
		// 0x3041 to 0x3096 is the hiragana block, and adding 0x60 gives the matching katakana,
		// e.g. あ 0x3042 + 0x60 = ア 0x30A2.
		for (char c = 0x3041; c <= 0x3096; c++) {
			hiragana.append(c);
			katakana.append((char) (c + 0x60));
		}
		// Folded results are compared with each other rather than with a literal, so every
		// katakana is checked against its hiragana.
		assertEquals(model.filterForInputSearch(hiragana.toString()), model.filterForInputSearch(katakana.toString()));
		// ょ becomes よ; the ー after it takes the vowel お; ラ becomes ら and its ー becomes あ; メン
		// becomes めん.
		assertEquals("きよおらあめん", model.filterForInputSearch("きょーラーメン"));
		// accented Latin letters fold as their plain letters, the last pairs of the table too
		assertEquals("aezn", model.filterForInputSearch("ÀÉŽñ"));
	}

	@Test
	public void enterOnAListItemOpensItsEntryAndWritesTheHistoryRow() throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(EngineTestData.dict("jcdict.egn"))), "dict/egn");
		final Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		EngineTestData.waitFor(() -> main.getViewFactory() instanceof LineEditorFactory);
		final EngLineditor editor = ((LineEditorFactory) main.getViewFactory()).getLineditor();
		editor.getEditor().setText("水");
		EngineTestData.waitFor(() -> editor.getListView().getCount() == 1);

		ListView list = editor.getListView();
		// Clicking row 0 with its own view starts the entry activity from Main.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Intent[] entry = new Intent[1];
		// The start happens asynchronously; the one-element array lets the lambda hand back the
		// intent it polled.
		EngineTestData.waitFor(() -> (entry[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(DictViewWindow.class.getName(), entry[0].getComponent().getClassName());

		// Robolectric does not launch the started activity, so DictViewWindow is built from the
		// captured intent.
		final DictViewWindow window = Robolectric.buildActivity(DictViewWindow.class, entry[0]).setup().get();
		// Waits for both the factory and the loaded HTML, since the page arrives after the
		// factory.
		EngineTestData.waitFor(() -> window.getMainFactory() instanceof ExpViewFactory && shadowOf(
				((ExpViewFactory) window.getMainFactory()).getWebView()).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(((ExpViewFactory) window.getMainFactory()).getWebView()).getLastLoadDataWithBaseURL().data
				.contains("みず【水】"));

		EngDBService db = new EngDBService(main);
		EngineModel model = (EngineModel) DealList.findElementById(main.getDataModelList(), main.getMainDataModelID());
		android.database.Cursor rows = (android.database.Cursor) db.getAllHistory(new String[] { model.getHistoryName() });
		// Opening the entry wrote exactly one row under the dictionary's history name.
		assertEquals(1, rows.getCount());
		rows.close();
		db.close();
	}
}
