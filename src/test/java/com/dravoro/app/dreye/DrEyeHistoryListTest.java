package com.dravoro.app.dreye;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.common.ApplicationHelper;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.database.DreyeDictDBApi.OrderType;
import com.dravoro.app.dreye.database.TableHistory;
import com.dravoro.app.dreye.database.TableMark;
import com.dravoro.app.dreye.method.PublicMethodPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 2: the history list (enter_list=0): sort, filter, edit and delete, swipe-delete, entry, star, add to new words. */
@RunWith(RobolectricTestRunner.class)
public class DrEyeHistoryListTest {
	private ApplicationHelper app;
	private DrEyeHistoryList screen;
	private RecyclerView list;

	@Before
	public void openDictionaries() {
		app = (ApplicationHelper) RuntimeEnvironment.getApplication();
		// Storage must be mounted before openDrEyeFile opens the sample dictionaries that the rows
		// refer to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.openDrEyeFile();
	}

	/** a row as the search screen writes it */
	static void history(String word, String dictId, long time) {
		TableHistory h = new TableHistory();
		h.hWord = word;
		h.hDictId = dictId;
		h.hTimeMillis = time;
		// The word is stored as display@@@key, and the list shows only the part before @@@.
		h.hLangFr = "04";
		h.hLangTo = "03";
		h.hCount = 1;
		assertTrue(DreyeDictDBApi.dictdb_history_submitHistory(RuntimeEnvironment.getApplication(), h));
	}

	/**
	 * These are the display texts in adapter order, which is the order the sorts are checked
	 * against.
	 */
	static List<String> rows(RecyclerView list) {
		HistoryListViewAdapter adapter = (HistoryListViewAdapter) list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getItemCount(); i++)
			rows.add(adapter.getItem(i));
		return rows;
	}

	/** the view of a row, laid out */
	static View row(RecyclerView list, int pos, int id) {
		// RecyclerView creates view holders only after measure and layout. Without them,
		// findViewHolderForAdapterPosition returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void historyListSortsFiltersOpensStarsAddsAndDeletes() {
		// The times (3000, 1000, 2000) don't follow name order, so the name and time sorts give
		// different lists.
		history("たべる【食べる】@@@たべる", "0", 3000);
		history("みず【水】@@@水", "3", 1000);
		history("やま【山】@@@やま", "0", 2000);
		screen = Robolectric.buildActivity(DrEyeHistoryList.class,
				new Intent(app, DrEyeHistoryList.class).putExtra("enter_list", 0)).setup().get();
		list = screen.findViewById(R.id.history_list);

		// sort by name (the saved default), by time ascending, then descending; the choice is saved
		assertEquals(List.of("たべる【食べる】", "みず【水】", "やま【山】"), rows(list));
		// The first tap sorts by time ascending and saves mode 1. A second tap reverses it and
		// saves 0.
		click(R.id.list_bytime);
		assertEquals(List.of("みず【水】", "やま【山】", "たべる【食べる】"), rows(list));
		assertEquals(1, app.getListSortMode());
		click(R.id.list_bytime);
		assertEquals(List.of("たべる【食べる】", "やま【山】", "みず【水】"), rows(list));
		assertEquals(0, app.getListSortMode());

		// filter while typing
		EditText filter = screen.findViewById(R.id.history_editor);
		filter.setText("み");
		assertEquals(List.of("みず【水】"), rows(list));
		// No match shows the notfound view; clearing the filter brings all three rows back.
		filter.setText("ねこ");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.notfound).getVisibility());
		filter.setText("");
		assertEquals(3, rows(list).size());

		// open an entry: the kanji row re-finds its entry in the big index
		row(list, 2, R.id.history_list_item_text).performClick();
		ViewPager pager = screen.findViewById(R.id.history_view_pager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		String page = DrEyeListTest.pageData(pager);
		assertTrue(page, page.contains("みず【水】") && page.contains("水；凉水") && page.contains("【訓】みず"));

		// star it: login first, then the mark and the review set
		WebView web = (WebView) ((DrViewPagerAdapter) pager.getAdapter()).getPrimaryItem();
		// A runjs: URL is how the page's star calls into the app. With no one logged in, it adds
		// no mark and asks for a login.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "runjs:saveKey()");
		assertTrue(DreyeDictDBApi.dictdb_mark_getAllMark(app, OrderType.WordAsc).isEmpty());
		Dialog login = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.btn_pos).performClick();
		assertEquals(DrEyeLogin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// The login screen isn't run; saved credentials are enough for the second tap to add the
		// mark.
		PublicMethodPreferences.saveUserName(app, "amy");
		PublicMethodPreferences.savePassword(app, "pw1");
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "runjs:saveKey()");
		ArrayList<TableMark> marks = DreyeDictDBApi.dictdb_mark_getAllMark(app, OrderType.WordAsc);
		assertEquals(1, marks.size());
		assertEquals("みず【水】@@@水", marks.get(0).mWord);
		assertEquals("3", marks.get(0).mDictId);
		// The app answers the page by loading showstar(true), so the star shows as set.
		assertEquals("javascript:showstar(true)", shadowOf(web).getLastLoadedUrl());
		// Starring also puts the word into the review question set.
		assertEquals("みず【水】@@@水", app.getQuestionSet().get(0).mWord);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, pager.getVisibility());

		// edit mode: select one row, add it to the new words
		click(R.id.bt_right);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom).getVisibility());
		// Row 0 is たべる【食べる】; adding it makes a second mark beside みず.
		row(list, 0, R.id.history_list_item_checkBox).performClick();
		click(R.id.list_add);
		assertEquals(2, DreyeDictDBApi.dictdb_mark_getAllMark(app, OrderType.WordAsc).size());
		click(R.id.bt_finish);
		assertEquals(View.GONE, screen.findViewById(R.id.bottom).getVisibility());

		// swipe-delete one row; select all and delete the rest
		row(list, 1, R.id.mLlDelete).performClick();
		assertEquals(List.of("たべる【食べる】", "みず【水】"), rows(list));
		click(R.id.bt_right);
		click(R.id.bt_select_all);
		click(R.id.list_delete);
		// The database is empty straight after the delete; the list is only checked after leaving
		// edit mode.
		assertTrue(DreyeDictDBApi.dictdb_history_getAllHistory(app, OrderType.WordAsc, 10).isEmpty());
		click(R.id.bt_finish);
		assertTrue(rows(list).isEmpty());
	}
}
