package com.dravoro.app.dreye;

import static org.junit.Assert.*;

import android.content.Context;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.method.PublicMethodFile;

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
	public void copyAssets() {
		for (String dir : ctx.getResources().getStringArray(R.array.database_files)) {
			assertTrue(PublicMethodFile.copyAllAssetsInDir(ctx, dir, DictOperation.getDatabaseFileDir(ctx, dir, false), false, null));
		}
		dictDir = DictOperation.getDatabaseFileDir(ctx, DictOperation.DIR_DATABASE, false);
	}

	@Test
	public void bigIndexFindsSharedWordsAndLeavesOutTheDJDictionary() throws Exception {
		BigIndexFile all = new BigIndexFile(new RandomAccessFile(new File(dictDir, "japan.dat"), "r"));
		// kana set: たべる is list word 3 of jcdict ("0") and list word 2 of DJDict ("4")
		assertEquals(0, all.searchKeywordFromBigindex("たべる", 1, 0));
		assertEquals("たべる", all.getJMSearchKeyArray().get(0));
		assertEquals("03|42", all.getJiaMingArray().get(0));
		// a prefix finds every kanji key that starts with it: 食 (HZDetail) and 食べる (jcdict, DJDict)
		assertEquals(0, all.searchKeywordFromBigindex("食", 1, 2));
		assertEquals(2, all.getJaHanziFindNum());
		assertEquals("34", all.getJaHanZiArray().get(0));
		assertEquals(0, all.searchKeywordFromBigindex("およぐ", 1, 0));

		BigIndexFile delDJ = new BigIndexFile(new RandomAccessFile(new File(dictDir, "japanDelDJ.dat"), "r"));
		assertEquals(0, delDJ.searchKeywordFromBigindex("たべる", 1, 0));
		assertEquals("03", delDJ.getJiaMingArray().get(0));
		assertEquals(-1, delDJ.searchKeywordFromBigindex("およぐ", 1, 0));
		assertEquals(0, delDJ.getJiaMingFindNum());
	}
}
