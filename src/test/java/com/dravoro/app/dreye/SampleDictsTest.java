package com.dravoro.app.dreye;

import static org.junit.Assert.*;

import android.content.Context;

import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.models.EngPropertyBean;
import com.dravoro.app.dict.engine.models.EngineModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

/** The sample dictionary set shipped in assets/dict: put in place as on a fresh start, then read by the app's readers. */
@RunWith(RobolectricTestRunner.class)
public class SampleDictsTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private String dictDir;

	@Before
	public void copiedOnStart() {
		// the application's start copies R.array.database_files from the assets
		dictDir = DictOperation.getDatabaseFileDir(ctx, DictOperation.DIR_DATABASE, false);
		// japan.dat being in place shows the asset copy has run before any test reads dictDir.
		assertTrue(new java.io.File(dictDir, "japan.dat").isFile());
	}

	@Test
	public void engineModelReadsListWordsKeywordsAndEntriesOfEachDictionary() throws Exception {
		// Called once, before the loop opens any EngineModel.
		EngPropertyBean.prepare(ctx);
		// Each row holds the file, a list index, the list word at that index, a keyword whose key
		// must map back to that index, and text the entry must contain.
		String[][] cases = {
				{ "jcdict.egn", "3", "たべる【食べる】", "食べる", "吃；生活，生计。" },
				{ "cjdict.egn", "4", "水", "水", "\u00ab水\u02c2みず\u02c3\u00bb" },
				{ "foreign.egn", "1", "コーヒー【(荷)koffie】", "こおひい", "咖啡。" },
				{ "HZDetail.egn", "0", "愛", "愛", "【音】アイ" },
				{ "DJDict.egn", "1", "およぐ【泳ぐ】", "泳ぐ", "【て形】泳いで" } };
		for (String[] c : cases) {
			EngineModel m = new EngineModel(new File(dictDir, c[0]).getPath());
			assertEquals(0, m.getWindowStyle());
			int list = Integer.parseInt(c[1]);
			assertEquals(c[2], m.getListword(list));
			int key = 0;
			// Linear search; if the keyword is absent, key ends equal to getKeyCount().
			while (key < m.getKeyCount() && !c[3].equals(m.getKeyword(key))) {
				key++;
			}
			// The file name is the message, so a failure names the dictionary.
			assertEquals(c[0], list, m.keyToList(key));
			String content = m.getContent(m.listToContent(list));
			// Every entry also carries the "line-height:130%" style; the content itself is the
			// failure message.
			assertTrue(content, content.contains(c[4]) && content.contains("line-height:130%"));
		}
		// the search list's lister opens the entry window; the caption shows the name from the string table
		EngineModel jc = new EngineModel(new File(dictDir, "jcdict.egn").getPath());
		assertEquals("Japanese-Chinese", jc.getEngAppString(jc.getCaptionBarTitleStringIdx(), 50));
		// The list id from the line-edit parameters gives the target window id, which becomes the
		// desk; the window style then reads 7 instead of 0.
		assertTrue(jc.setDeskId(jc.getTranslator().getTargetWndId(jc.getLineEditPara().getListId())));
		assertEquals(7, jc.getWindowStyle());
		assertTrue(jc.getContent(0).contains("爱，爱情"));
		// A missing file must throw EngException rather than give a model.
		try {
			new EngineModel(new File(dictDir, "none.egn").getPath());
			fail();
		} catch (EngException e) {
		}
	}

	@Test
	public void bigIndexFindsSharedWordsAndLeavesOutTheDJDictionary() throws Exception {
		BigIndexFile all = new BigIndexFile(new RandomAccessFile(new File(dictDir, "japan.dat"), "r"));
		// kana set: たべる is list word 3 of jcdict ("0") and list word 2 of DJDict ("4")
		assertEquals(0, all.searchKeywordFromBigindex("たべる", 1, 0));
		assertEquals("たべる", all.getJMSearchKeyArray().get(0));
		// Each hit is the dictionary id followed by the list index, joined by "|": "03" is
		// dictionary 0, word 3, and "42" is dictionary 4, word 2.
		assertEquals("03|42", all.getJiaMingArray().get(0));
		// a prefix finds every kanji key that starts with it: 食 (HZDetail) and 食べる (jcdict, DJDict)
		assertEquals(0, all.searchKeywordFromBigindex("食", 1, 2));
		assertEquals(2, all.getJaHanziFindNum());
		assertEquals("34", all.getJaHanZiArray().get(0));
		assertEquals(0, all.searchKeywordFromBigindex("およぐ", 1, 0));

		BigIndexFile delDJ = new BigIndexFile(new RandomAccessFile(new File(dictDir, "japanDelDJ.dat"), "r"));
		assertEquals(0, delDJ.searchKeywordFromBigindex("たべる", 1, 0));
		// Without DJDict the same kana finds only jcdict's entry.
		assertEquals("03", delDJ.getJiaMingArray().get(0));
		// A word only DJDict has is not found at all: -1, and no kana hits.
		assertEquals(-1, delDJ.searchKeywordFromBigindex("およぐ", 1, 0));
		assertEquals(0, delDJ.getJiaMingFindNum());
	}
}
