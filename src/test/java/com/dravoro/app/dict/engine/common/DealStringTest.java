package com.dravoro.app.dict.engine.common;

import static org.junit.Assert.*;

import com.dravoro.app.dict.engine.consts.EngLan;
import com.dravoro.util.appfile.reader.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the search rests on: a character's language, numbers inside strings, dictionary languages, text marks. */
@RunWith(RobolectricTestRunner.class)
public class DealStringTest {

	@Test
	public void characterLanguageDecidesTheSearchLanguage() {
		// cross-search (J4) picks dictionaries by the first character that has a script
		assertEquals(Language.LANG_ENGLISH, DealString.getCharLangSearch('w'));
		assertEquals(Language.LANG_JAPANESE, DealString.getCharLangSearch('さ'));
		int han = DealString.getCharLangSearch('桜');
		assertTrue((han & Language.LANG_CHINESE) != 0 && (han & Language.LANG_JAP_CHI_CHAR) != 0);
		assertEquals(-1, DealString.getCharLangSearch('1'));
		// the list search: English keeps blanks, Chinese/Japanese/Thai don't; signs take the default
		assertEquals(EngLan.ENGLISH_LANGUAGE, DealString.getCharLanguage('é', 0));
		assertEquals(EngLan.CHINESE_LANGUAGE, DealString.getCharLanguage('中', 0));
		assertEquals(EngLan.JAPANESE_LANGUAGE, DealString.getCharLanguage('カ', 0));
		assertEquals(EngLan.KOREAN_LANGUAGE, DealString.getCharLanguage('한', 0));
		assertEquals(7, DealString.getCharLanguage('-', 7));
	}

	@Test
	public void numbersAreReadLikeAtoiWithinTheRange() {
		String s = "id=\"egContent12\"";
		assertEquals(12, DealString.strToNum(s, 13, 2));
		assertEquals(1, DealString.strToNum(s, 13, 1));
		assertEquals(-5, DealString.strToNum(" -5px", 0, 5));
		assertEquals(0, DealString.strToNum("abc", 0, 3));
		assertEquals(3, DealString.strToNum("x=3", 2, 10)); // a range past the end stops at the end
	}

	@Test
	public void dictionaryLanguagesAndTextMarks() {
		assertEquals(EngLan.ARABIC_LANGUAGE, DealString.sysLang2BaseLang(EngLan.SYSLAN_ARABIC));
		assertEquals(EngLan.CHINESE_LANGUAGE, DealString.sysLang2BaseLang(EngLan.SYSLAN_CHNTRAD));
		assertEquals(-1, DealString.sysLang2BaseLang(0));
		byte[] le = {(byte) 0xFF, (byte) 0xFE, 'a', 0};
		assertEquals("a", new String(le, java.nio.charset.Charset.forName(DealString.getByteArraryEncoding(le))));
		assertEquals("UTF-8", DealString.getByteArraryEncoding(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'a'}));
		assertEquals("", DealString.getByteArraryEncoding("body{}".getBytes()));
	}
}
