package com.dravoro.app.dict.engine.common;

import com.dravoro.app.dict.engine.consts.EngLan;
import com.dravoro.util.appfile.reader.Language;

/**
 * String helpers: numbers in strings, the language of a character, text encodings.
 */
public class DealString {

	/**
	 * Decimal number at str[start, start+len): leading blanks and a sign are allowed,
	 * parsing stops at the first non-digit; 0 when there is no digit.
	 */
	public static int strToNum(String str, int start, int len) {
		if (str == null)
			return 0;
		int end = Math.min(str.length(), start + len);
		int i = Math.max(start, 0);
		while (i < end && str.charAt(i) == ' ')
			i++;
		boolean negative = false;
		if (i < end && (str.charAt(i) == '-' || str.charAt(i) == '+')) {
			negative = str.charAt(i) == '-';
			i++;
		}
		int num = 0;
		for (; i < end; i++) {
			char ch = str.charAt(i);
			if (ch < '0' || ch > '9')
				break;
			num = num * 10 + (ch - '0');
		}
		return negative ? -num : num;
	}

	/**
	 * Base language (EngLan.*_LANGUAGE) of a character;
	 * defLanguage for characters of no script (digits, signs, blanks).
	 */
	public static int getCharLanguage(char ch, int defLanguage) {
		if ((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')
				|| (ch >= 0x00C0 && ch <= 0x024F && ch != 0x00D7 && ch != 0x00F7)
				|| (ch >= 0x1E00 && ch <= 0x1EFF))
			return EngLan.ENGLISH_LANGUAGE;
		if ((ch >= 0x4E00 && ch <= 0x9FFF) || (ch >= 0x3400 && ch <= 0x4DBF)
				|| (ch >= 0xF900 && ch <= 0xFAFF) || (ch >= 0x3100 && ch <= 0x312F))
			return EngLan.CHINESE_LANGUAGE;
		if (ch >= 0x3040 && ch <= 0x30FF)
			return EngLan.JAPANESE_LANGUAGE;
		if ((ch >= 0xAC00 && ch <= 0xD7AF) || (ch >= 0x1100 && ch <= 0x11FF)
				|| (ch >= 0x3130 && ch <= 0x318F))
			return EngLan.KOREAN_LANGUAGE;
		if (ch >= 0x0E00 && ch <= 0x0E7F)
			return EngLan.THAI_LANGUAGE;
		if ((ch >= 0x0600 && ch <= 0x06FF) || (ch >= 0xFB50 && ch <= 0xFEFC))
			return EngLan.ARABIC_LANGUAGE;
		if (ch >= 0x0400 && ch <= 0x04FF)
			return EngLan.RUSSIAN_LANGUAGE;
		if (ch >= 0x0900 && ch <= 0x097F)
			return EngLan.HINDI_LANGUAGE;
		return defLanguage;
	}

	/**
	 * Search language (Language bit mask, as a window's SearchLanguageIdx) of a character;
	 * -1 for characters of no script.
	 */
	public static int getCharLangSearch(char ch) {
		switch (getCharLanguage(ch, -1)) {
			case EngLan.ENGLISH_LANGUAGE:
				return Language.LANG_ENGLISH;
			case EngLan.CHINESE_LANGUAGE:
				// a Han character is Chinese, Japanese kanji or Korean hanja
				return Language.LANG_CHINESE | Language.LANG_JAP_CHI_CHAR | Language.LANG_KOREAN_CHI_CHAR;
			case EngLan.JAPANESE_LANGUAGE:
				return Language.LANG_JAPANESE;
			case EngLan.KOREAN_LANGUAGE:
				return Language.LANG_KOREAN;
			case EngLan.THAI_LANGUAGE:
				return Language.LANG_THAI;
			case EngLan.ARABIC_LANGUAGE:
				return Language.LANG_ARABIC;
			case EngLan.RUSSIAN_LANGUAGE:
				return Language.LANG_RUSSIAN;
			case EngLan.HINDI_LANGUAGE:
				return Language.LANG_HINDI;
			default:
				return -1;
		}
	}

	/** System language of a dictionary (EngLan.SYSLAN_*) to its base language (EngLan.*_LANGUAGE), -1 if unknown. */
	public static int sysLang2BaseLang(int sysLang) {
		switch (sysLang) {
			case EngLan.SYSLAN_ENGLISH:
				return EngLan.ENGLISH_LANGUAGE;
			case EngLan.SYSLAN_CHNSIMP:
			case EngLan.SYSLAN_CHNTRAD:
				return EngLan.CHINESE_LANGUAGE;
			case EngLan.SYSLAN_JAPANESE:
			case EngLan.SYSLAN_JAP_CHAR:
				return EngLan.JAPANESE_LANGUAGE;
			case EngLan.SYSLAN_KOREAN:
			case EngLan.SYSLAN_KOR_CHAR:
				return EngLan.KOREAN_LANGUAGE;
			case EngLan.SYSLAN_THAILAND:
				return EngLan.THAI_LANGUAGE;
			case EngLan.SYSLAN_ARABIC:
				return EngLan.ARABIC_LANGUAGE;
			case EngLan.SYSLAN_SPANISH:
				return EngLan.SPANISH_LANGUAGE;
			case EngLan.SYSLAN_FRENCH:
				return EngLan.FRENCH_LANGUAGE;
			case EngLan.SYSLAN_GERMAN:
				return EngLan.GERMAN_LANGUAGE;
			case EngLan.SYSLAN_PORTUGAL:
				return EngLan.PORTUGAL_LANGUAGE;
			case EngLan.SYSLAN_ITALIAN:
				return EngLan.ITALIAN_LANGUAGE;
			case EngLan.SYSLAN_RUSSIAN:
				return EngLan.RUSSIAN_LANGUAGE;
			case EngLan.SYSLAN_VIETNAM:
				return EngLan.VIETNAM_LANGUAGE;
			case EngLan.SYSLAN_MALAY:
				return EngLan.MALAY_LANGUAGE;
			case EngLan.SYSLAN_INDONSIA:
				return EngLan.INDONESIA_LANGUAGE;
			case EngLan.SYSLAN_PERSIAN:
				return EngLan.PERSIAN_LANGUAGE;
			case EngLan.SYSLAN_HINDI:
				return EngLan.HINDI_LANGUAGE;
			default:
				return -1;
		}
	}

	/** Charset named by the byte-order mark of a text, or "" when it has none. */
	public static String getByteArraryEncoding(byte[] buf) {
		if (buf == null)
			return "";
		if (buf.length >= 3 && (buf[0] & 0xFF) == 0xEF && (buf[1] & 0xFF) == 0xBB && (buf[2] & 0xFF) == 0xBF)
			return "UTF-8";
		if (buf.length >= 2 && (((buf[0] & 0xFF) == 0xFF && (buf[1] & 0xFF) == 0xFE)
				|| ((buf[0] & 0xFF) == 0xFE && (buf[1] & 0xFF) == 0xFF)))
			return "UTF-16"; // the decoder reads the mark and drops it
		return "";
	}
}
