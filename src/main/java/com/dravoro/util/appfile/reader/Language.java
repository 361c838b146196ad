/*
 * Defines integer bit flags for languages and character sets, plus a default UTF-16LE charset name
 * and a matching XML declaration. Single flags are distinct powers of two, so they can be combined
 * with | and tested with &; a few constants are multi-bit masks.
 */
package com.dravoro.util.appfile.reader;

public interface Language {

	public static final int LANG_CHINESE_SIMPLIFIED = 0x01;
	public static final int LANG_CHINESE_TRADITIONAL= 0x02;
	/**
	 * Both Chinese bits, 0x01 | 0x02 = 0x03, so an & test against either variant matches.
	 */
	public static final int LANG_CHINESE = (LANG_CHINESE_SIMPLIFIED | LANG_CHINESE_TRADITIONAL);
	public static final int LANG_JAPANESE       = 0x0004;
	public static final int LANG_KOREAN         = 0x0008;
	public static final int LANG_THAI           = 0x0010;
	public static final int LANG_ARABIC         = 0x0020;
	public static final int LANG_FRENCH        = 0x0080;
	public static final int LANG_GERMAN        = 0x0100;
	public static final int LANG_ITALIAN       = 0x0200;
	public static final int LANG_SPANISH       = 0x0400;
	public static final int LANG_DUTCH        = 0x00000800;
	public static final int LANG_ENGLISH        = 0x00001000;
	public static final int LANG_INDONESIA        = 0x00002000;
	public static final int LANG_JAP_CHI_CHAR   = 0x00004000;
	public static final int LANG_UNICODE        = 0x00008000;
	public static final int LANG_PHONETIC        = 0x00010000;
	public static final int LANG_MALAYSIA        = 0x00020000;
	public static final int LANG_KOREAN_CHI_CHAR= 0x00000040;
	public static final int LANG_RUSSIAN        = 0x00040000;
	/**
	 * Masks rather than single flags: 0x7FFF sets every bit from 0x0001 to 0x4000, and 0xFFFF adds
	 * LANG_UNICODE 0x8000, so both overlap the single-language flags below 0x10000.
	 */
	public static final int LANG_USEDEFAULT        = 0x0000FFFF;
	public static final int LANG_UTF8       = 0x00007FFF;
	public static final int LANG_PORTUGAL        = 0x00080000;
	public static final int LANG_BIAOZHU        = 0x00100000;
	public static final int LANG_DIGIT        = 0x00200000;
	public static final int LANG_VIETNAM        = 0x00400000;
	public static final int LANG_PERSIAN        = 0x00800000;
	public static final int LANG_HINDI        = 0x01000000;

	public static final String DEFAULT_CHARSET = "UTF-16LE";
	public static final String DEFAULT_CHARSET_HEAD = "<?xml version=\"1.0\" encoding=\"utf-16le\"?>";
}
