/*
 * Holds shared constants for the pinyin input code: search levels, language ids, buffer limits and
 * dictionary file names. Each data file has a bare name and an /sdcard path. Phrase, for instance,
 * appends the bare name to SupplyPinyin.BESTA_DATA_PATH and opens the /sdcard path only when that
 * file is missing or unreadable.
 */
package com.dravoro.testsupplypinyin;

public interface IConstValues {
	// search level state
	public static final short SEARCHLEVEL_CHAR		=	(0x00);
	/**
	 * Phrase.getPhrase treats any search level below 1, that is SEARCHLEVEL_CHAR, as returning a
	 * single char unless a matched node carries the special step flag.
	 */
	public static final short SEARCHLEVEL_WORD		=	(0x01);
	public static final short SEARCHLEVEL_PHRASE	=	(0x02);

	// language type
	public static final short CHINESE_LANGUAGE		=	(0x01);
	public static final short ENGLISH_LANGUAGE		=	(0x00);

	public static final int LANGUAGE_MODE_NUM		=	(2);
	public static final int MAX_NUM_EDITE_LEN		=	(80);

	public static final String SYS_FILE_PATH		=	"GBS.sys";
	public static final String SYS_FILE_SD_PATH		=	"/sdcard/GBS.sys";
	public static final String PHRASE_FILE_PATH		=	"GBSPhrase.bin";
	public static final String PHRASE_FILE_SD_PATH	=	"/sdcard/GBSPhrase.bin";
	public static final String PHR_TREE_FILE_PATH	=	"GBSPhrTree.bin";
	public static final String PHR_TREE_FILE_SD_PATH=	"/sdcard/GBSPhrTree.bin";
	public static final String FY2PINYIN_FILE_PATH		=	"zy2pystr.bin";
	public static final String FY2PINYIN_FILE_SD_PATH	=	"/sdcard/zy2pystr.bin";
	public static final String JPN_FILE_PATH		=	"JPN.tab";
	public static final String JPN_FILE_SD_PATH		=	"/sdcard/JPN.tab";
	public static final String PINYIN_TAB_FILE_PATH		=	"PinyinTab.dat";
	public static final String PINYIN_TAB_FILE_SD_PATH	=	"/sdcard/PinyinTab.dat";
	public static final String APPEND_PINYIN_FILE_PATH	=	"AppendPinyin.dat";
	public static final String APPEND_PINYIN_FILE_SD_PATH	=	"/sdcard/AppendPinyin.dat";
	public static final String PINYIN_TABTW_FILE_PATH		=	"PinyinTabTW.dat";
	public static final String PINYIN_TABTW_FILE_SD_PATH	=	"/sdcard/PinyinTabTW.dat";
	public static final String APPEND_PINYINTW_FILE_PATH	=	"AppendPinyinTW.dat";
	public static final String APPEND_PINYINTW_FILE_SD_PATH	=	"/sdcard/AppendPinyinTW.dat";
	public static final String PY2ZHUYIN_TABTW_FILE_PATH		=	"Pin2Zhu.tab";
	public static final String PY2ZHUYIN_TABTW_FILE_SD_PATH	=	"/sdcard/Pin2Zhu.tab";
	
	public static final int MAX_NUM_INPUT_WORD		=	(10);
	public static final int MAX_NUM_RELATED_WORD	=	(30);
	/**
	 * Sizes the char buffer that Phrase allocates in its constructor.
	 */
	public static final int MAX_NUM_CHARS_WORD		=	(32);
}
