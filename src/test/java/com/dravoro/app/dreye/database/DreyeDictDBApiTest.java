package com.dravoro.app.dreye.database;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dravoro.app.dreye.database.DreyeDictDBApi.OrderType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The app's local word store (dreyeDict.db): history rows and marks, on the real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DreyeDictDBApiTest {

	/**
	 * Robolectric gives each test a fresh application, so every test starts with an empty
	 * database, and the counts below rely on that.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	private static TableHistory history(String word, String dict, long time) {
		TableHistory h = new TableHistory();
		h.hWord = word; h.hDictId = dict; h.hTimeMillis = time;
		// Every row gets the same language pair and count 1; only word, dictionary and time vary.
		h.hLangFr = "04"; h.hLangTo = "03"; h.hCount = 1;
		return h;
	}

	private static TableMark mark(String word, String dict, long time) {
		TableMark m = new TableMark();
		m.mWord = word; m.mDictId = dict; m.mTimeMillis = time; m.mCataLog = "";
		return m;
	}

	@Test
	public void historyIsAddedListedFilteredAndDeleted() {
		assertTrue(DreyeDictDBApi.dictdb_history_addHistory(ctx, history("さくら@@@さくら", "0", 300)));
		assertTrue(DreyeDictDBApi.dictdb_history_addHistory(ctx, history("あめ@@@あめ", "0", 100)));
		assertTrue(DreyeDictDBApi.dictdb_history_submitHistory(ctx, history("桜@@@桜", "3", 200)));
		// submitting an existing word counts it again instead of adding a row
		assertTrue(DreyeDictDBApi.dictdb_history_submitHistory(ctx, history("桜@@@桜", "3", 200)));

		ArrayList<TableHistory> byTime = DreyeDictDBApi.dictdb_history_getAllHistory(ctx, OrderType.TimeMillisAsc, 1000);
		// Three rows: the repeated submit did not add a fourth.
		assertEquals(3, byTime.size());
		assertEquals("あめ@@@あめ", byTime.get(0).hWord);
		// The repeated submit raised 桜's count from 1 to 2.
		assertEquals(2, DreyeDictDBApi.dictdb_history_getHistoryByKey(ctx, "桜", OrderType.WordAsc).get(0).hCount);

		// The limit of 2 keeps only the first two by word order.
		ArrayList<TableHistory> byName = DreyeDictDBApi.dictdb_history_getAllHistory(ctx, OrderType.WordAsc, 2);
		assertEquals(2, byName.size());
		// Word order is by code point: あめ, then さくら, then 桜.
		assertEquals("あめ@@@あめ", byName.get(0).hWord);
		assertEquals("さくら@@@さくら", byName.get(1).hWord);

		// Key matching is a prefix match: "さく" finds only さくら.
		assertEquals(1, DreyeDictDBApi.dictdb_history_getHistoryByKey(ctx, "さく", OrderType.WordAsc).size());
		assertTrue(DreyeDictDBApi.dictdb_history_getHistoryByKey(ctx, "ゆき", OrderType.WordAsc).isEmpty());

		assertTrue(DreyeDictDBApi.dictdb_history_deleteHistoryByWord(ctx, new WordWithDictId("さくら@@@さくら", "0")));
		assertEquals(2, DreyeDictDBApi.dictdb_history_getAllHistory(ctx, OrderType.TimeMillisAsc, 1000).size());
	}

	@Test
	public void marksAreAddedCheckedListedAndDeleted() {
		assertTrue(DreyeDictDBApi.dictdb_mark_addMark(ctx, mark("ねこ@@@ねこ", "0", 10), mark("犬@@@犬", "1", 20)));
		// A mark is keyed by word and dictionary together, so the same word under "1" is absent.
		assertTrue(DreyeDictDBApi.dictdb_mark_isExist(ctx, mark("ねこ@@@ねこ", "0", 0)));
		assertFalse(DreyeDictDBApi.dictdb_mark_isExist(ctx, mark("ねこ@@@ねこ", "1", 0)));
		// the same word and dictionary is not stored twice
		DreyeDictDBApi.dictdb_mark_addMark(ctx, mark("ねこ@@@ねこ", "0", 30));
		ArrayList<TableMark> all = DreyeDictDBApi.dictdb_mark_getAllMark(ctx, OrderType.TimeMillisDesc);
		assertEquals(2, all.size());
		// The duplicate at time 30 was not stored; otherwise ねこ, not 犬 at 20, would come first
		// newest-first.
		assertEquals("犬@@@犬", all.get(0).mWord);
		// An unset language comes back as "", not null.
		assertEquals("", all.get(0).mLangFr);

		assertEquals(1, DreyeDictDBApi.dictdb_mark_getMarkByKey(ctx, OrderType.WordAsc, "ね").size());
		assertTrue(DreyeDictDBApi.dictdb_mark_deleteMarkByWord(ctx, new WordWithDictId("ねこ@@@ねこ", "0")));
		assertFalse(DreyeDictDBApi.dictdb_mark_isExist(ctx, mark("ねこ@@@ねこ", "0", 0)));
	}

	@Test
	public void marksAreCappedAtAThousandDroppingTheOldest() {
		// 1001 marks with times 1000 to 2000, one over the cap of 1000, so w0, the oldest, is
		// dropped.
		TableMark[] marks = new TableMark[1001];
		for (int i = 0; i < marks.length; i++)
			marks[i] = mark("w" + i, "0", 1000 + i);
		DreyeDictDBApi.dictdb_mark_addMark(ctx, marks);
		assertEquals(1000, DreyeDictDBApi.dictdb_mark_getAllMark(ctx, OrderType.DefaultOrder).size());
		assertFalse(DreyeDictDBApi.dictdb_mark_isExist(ctx, mark("w0", "0", 0)));
		// A submit at the cap drops the next oldest, w1, and keeps the total at 1000.
		assertTrue(DreyeDictDBApi.dictdb_mark_submitMark(ctx, mark("new", "0", 5000)));
		assertEquals(1000, DreyeDictDBApi.dictdb_mark_getAllMark(ctx, OrderType.DefaultOrder).size());
		assertFalse(DreyeDictDBApi.dictdb_mark_isExist(ctx, mark("w1", "0", 0)));
	}
}
