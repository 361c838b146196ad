/*
 * Shared constants for the pinyin code: data file names, each with a matching absolute fallback
 * under /sdcard, two language codes, three ordered search levels and length limits. The bare names
 * are meant to be joined to a data directory, as Phrase does: it tries
 * SupplyPinyin.BESTA_DATA_PATH plus the name first and the /sdcard path only when that file is
 * missing or unreadable.
 */
package com.dravoro.content.supplypinyin;

public interface IConstValues
{
	//数据文件路径
	String SYS_FILE_PATH = "GBS.sys";
	//词库文件路径
	String PHRASE_FILE_PATH = "GBSPhrase.bin";
	//分词文件路径
	String PHR_TREE_FILE_PATH = "GBSPhrTree.bin";
	//合成文件路径
	String PINYIN_TAB_FILE_PATH = "PinyinTab.dat";
	//合成文件路径_TW
	String PINYIN_TABTW_FILE_PATH = "PinyinTabTW.dat";	
	//复音文件路径
	String FY2PINYIN_FILE_PATH	= "zy2pystr.bin";
	//日文假名文件路径
	String JPN_FILE_PATH = "JPN.tab";
	//新增词文件路径
	String APPEND_PINYIN_FILE_PATH = "AppendPinyin.dat";
	//新增词文件路径台湾
	String APPEND_PINYINTW_FILE_PATH = "AppendPinyinTW.dat";
	//注音文件路径
	String PY2ZHUYIN_TABTW_FILE_PATH = "Pin2Zhu.tab";


	//数据文件路径
	String SYS_FILE_SD_PATH = "/sdcard/GBS.sys";
	//词库文件路径
	String PHRASE_FILE_SD_PATH = "/sdcard/GBSPhrase.bin";
	//分词文件路径
	String PHR_TREE_FILE_SD_PATH = "/sdcard/GBSPhrTree.bin";
	//合成文件路径
	String PINYIN_TAB_FILE_SD_PATH = "/sdcard/PinyinTab.dat";
	//合成文件路径_TW
	String PINYIN_TABTW_FILE_SD_PATH = "/sdcard/PinyinTabTW.dat";	
	//复音文件路径
	String FY2PINYIN_FILE_SD_PATH	= "/sdcard/zy2pystr.bin";
	//日文假名文件路径
	String JPN_FILE_SD_PATH = "/sdcard/JPN.tab";
	//新增词文件路径
	String APPEND_PINYIN_FILE_SD_PATH = "/sdcard/AppendPinyin.dat";
	//新增词文件路径台湾
	String APPEND_PINYINTW_FILE_SD_PATH = "/sdcard/AppendPinyinTW.dat";
	//注音文件路径
	String PY2ZHUYIN_TABTW_FILE_SD_PATH = "/sdcard/Pin2Zhu.tab";

	/**
	 * Count of language modes, matching the two language codes below.
	 */
	int LANGUAGE_MODE_NUM = 2;
	//////////////////////////////////languageType///////////////////////////////////////////
	short CHINESE_LANGUAGE		= 0x0001;
	/**
	 * English is 0 and Chinese is 1.
	 */
	short ENGLISH_LANGUAGE		= 0x0000;


	/**
	 * The order matters, since Phrase compares the current level with >= SEARCHLEVEL_WORD, so word
	 * and phrase levels both allow multi-character segments.
	 */
	short SEARCHLEVEL_CHAR = 0;
	short SEARCHLEVEL_WORD = 1;
	short SEARCHLEVEL_PHRASE = 2;

	/////////////////////////////////max///////////////////////////////////////////
	int MAX_NUM_EDITE_LEN						= 80;				// 最大输入长度
	/**
	 * Also sizes Phrase's output buffer.
	 */
	int MAX_NUM_CHARS_WORD						= 32;				// 最大长度
	int MAX_NUM_INPUT_WORD						= 10;				 // 最大字母序列长度
	int MAX_NUM_RELATED_WORD					= 30;				 // 最大联想词数

}
