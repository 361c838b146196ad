package com.dravoro.app.dict.engine.common;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The pinyin/zhuyin of Chinese text in an entry page, as the page's bridge asks it (common/SupplyPinyin →
 * testsupplypinyin), from the sample tables shipped in assets/bgo.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplyPinyinTest {

	@Before
	public void tablesInTheAppFiles() throws Exception {
		// the app's files hold the tables (assets/bgo); testsupplypinyin reads them from BESTA_DATA_PATH
		Context c = RuntimeEnvironment.getApplication();
		File dir = c.getExternalFilesDir("bgo");
		for (String name : c.getAssets().list("bgo")) {
			try (InputStream in = c.getAssets().open("bgo/" + name)) {
				Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		com.dravoro.testsupplypinyin.SupplyPinyin.BESTA_DATA_PATH = dir.getPath() + "/";
	}

	@Test
	public void pageTextGetsMarkedSyllables() {
		SupplyPinyin bridge = new SupplyPinyin();
		assertEquals("zhōnɡ․ɡuó․yín․hánɡ․de․chánɡ․chénɡ․", bridge.getPinyinString("中国银行的长城"));
		assertEquals("ㄓㄨㄥ․ㄍㄨㄛˊ․ㄧㄣˊ․ㄏㄤˊ․ㄉㄜ˙․ㄔㄤˊ․ㄔㄥˊ․", bridge.getZhuyinString("中國銀行的長城"));
		// a character the tables don't have
		assertEquals("wǒ․◎․", bridge.getPinyinString("我猫"));
	}

	@Test
	public void readingsFollowPhrasesRegionsAndPresets() {
		SupplyPinyin bridge = new SupplyPinyin();
		// a polyphone takes its phrase's reading, alone its first one
		assertEquals("zhǎnɡ․dà․chánɡ․", bridge.getPinyinString("长大长"));
		// Taiwan readings for zhuyin; appended characters; ü
		assertEquals("xīnɡ․qī․línɡ․nǚ․lǜ․", bridge.getPinyinString("星期〇女绿"));
		assertEquals("ㄒㄧㄥ․ㄑㄧˊ․ㄌㄧㄥˊ․", bridge.getZhuyinString("星期〇"));
		// a preset reading "@@" + zhuyin keys replaces the character's own (zy2pystr.bin), after the
		// tables were switched back and forth
		assertEquals("zhònɡ․ɡuó․", bridge.getPinyinString("@@5J/4中国"));
	}
}
