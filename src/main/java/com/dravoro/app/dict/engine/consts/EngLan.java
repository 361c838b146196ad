/*
 * Defines three separate language numberings and a set of search-language bit flags. SYSLAN_ codes
 * are SYSLAN_START + SYSLAN_DEFINE + a small offset, and the _LANGUAGE values are plain indexes
 * from 0 to 16. DIALECT_ values restart at 0 within each language, and SYSLAN_SEARCH_ values are
 * bits that can be ORed. No arithmetic converts one numbering to another: SYSLAN_JAPANESE has
 * offset 3, while JAPANESE_LANGUAGE is 2.
 */
package com.dravoro.app.dict.engine.consts;

public interface EngLan {
	/**
	 * 
	 * 语言类型定义
	 * 
	 */
	// 开始值
	public static final int SYSLAN_START = 0x80000000;

	// 默认值
	public static final int SYSLAN_DEFINE = 0x04000000;

	// 语言种类
	public static final int SYSLAN_ENGLISH = (SYSLAN_START + 0x4000001); // 英语
	/**
	 * Each SYSLAN_ code is 0x80000000 + 0x04000000 + an offset, and each offset from 0x01 to 0x14
	 * is used once, so the codes are distinct. The sum is a negative int: SYSLAN_ENGLISH is
	 * 0x84000001, which is -2080374783, so ordering checks must treat these codes as signed.
	 */
	public static final int SYSLAN_JAPANESE = (SYSLAN_START + 0x4000003); // 日语
	public static final int SYSLAN_KOREAN = (SYSLAN_START + 0x4000004); // 韩语
	public static final int SYSLAN_CHNTRAD = (SYSLAN_START + 0x4000005); // 繁体中文
	public static final int SYSLAN_CHNSIMP = (SYSLAN_START + 0x4000002); // 简体中文
	public static final int SYSLAN_KOR_CHAR = (SYSLAN_START + 0x4000010); // 韩语汉字
	public static final int SYSLAN_SPANISH = (SYSLAN_START + 0x4000006);//西班牙语
	
	public static final int SYSLAN_JAP_CHAR = (SYSLAN_START + 0x4000011); // 日语平假名
	public static final int SYSLAN_HINDI = (SYSLAN_START + 0x4000013); // 印地语
	public static final int SYSLAN_PERSIAN =(SYSLAN_START + 0x4000012); // 波斯语
	
	  //增加多语言
	  public static final int SYSLAN_GERMAN = (SYSLAN_START + 0x4000008);//德语
	  public static final int SYSLAN_FRENCH = (SYSLAN_START + 0x4000009);//法语
	  public static final int SYSLAN_ITALIAN = (SYSLAN_START + 0x400000d); //意大利语
	  public static final int SYSLAN_PORTUGAL = (SYSLAN_START + 0x400000c);	//葡萄牙语
	  public static final int SYSLAN_THAILAND = (SYSLAN_START + 0x400000a);
	  public static final int SYSLAN_VIETNAM = (SYSLAN_START + 0x400000b);//越南语
	  public static final int SYSLAN_RUSSIAN = (SYSLAN_START + 0x4000007);
	  public static final int SYSLAN_INDONSIA = (SYSLAN_START + 0x400000f);
	  public static final int SYSLAN_MALAY = (SYSLAN_START + 0x400000e);
	  public static final int SYSLAN_ARABIC = (SYSLAN_START + 0x4000014);//阿拉伯语

	
	/**
	 * All indexes from 0 to 16 are used. INNI_LANGUAGE and INDONESIA_LANGUAGE are both 14, and
	 * KOREA_LANGUAGE and KOREAN_LANGUAGE are both 3, so only one name of each pair can be a case
	 * label in a switch.
	 */
	public static final int ENGLISH_LANGUAGE			= 0;			//英语
	public static final int CHINESE_LANGUAGE			= 1;			//中文
	public static final int JAPANESE_LANGUAGE			= 2;			//日语
	public static final int THAI_LANGUAGE				= 4;			//泰语
	public static final int ARABIC_LANGUAGE				= 5;			//阿拉伯语
	public static final int SPANISH_LANGUAGE			= 6;			//西班牙语
	public static final int FRENCH_LANGUAGE				= 7;			//法语
	public static final int VIETNAM_LANGUAGE			= 12;			//越南语
	public static final int ITALIAN_LANGUAGE			= 10;			//意大利语
	public static final int RUSSIAN_LANGUAGE			= 11;			//俄语
	public static final int GERMAN_LANGUAGE				= 8;			//德语
	public static final int PORTUGAL_LANGUAGE			= 9;			//葡萄牙语
	public static final int HINDI_LANGUAGE				= 16;			//印地语
	public static final int PERSIAN_LANGUAGE			= 15;			//波斯语
	public static final int INNI_LANGUAGE				= 14;			//印度尼西亚语
	public static final int INDONESIA_LANGUAGE			= 14;			//印度尼西亚语
	public static final int MALAY_LANGUAGE				= 13;			//马来西亚语
	public static final int KOREA_LANGUAGE				= 3;			//韩语
	public static final int KOREAN_LANGUAGE				= 3;			//韩语

	
	
	/**
	 * Dialect numbers restart at 0 for each language, so DIALECT_ENGLISH, DIALECT_CHINESE_TRAD,
	 * DIALECT_JAPANESE_KANJI and DIALECT_KOREAN_KANJI are all 0; a dialect value is read together
	 * with its language.
	 */
	public static final int DIALECT_ENGLISH				=0;
	public static final int DIALECT_CHINESE_TRAD			=0;			//繁体字（台湾）
	public static final int DIALECT_CHINESE_SIMP					=1;			//简体字（大陆）
	public static final int DIALECT_CHINESE_GB2312				=2;			//GB2312字库
	public static final int DIALECT_JAPANESE_KANJI			=0;			//日文汉字
	public static final int DIALECT_JAPANESE_KATAKANA		=1;			//日文片假名
	public static final int DIALECT_JAPANESE_HIRAGANA	=2;			//日文平假名
	public static final int DIALECT_KOREAN_KANJI				=0;			//韩文汉字
	public static final int DIALECT_KOREAN_CHAR					=1;			//韩文字符

	/**
	 * 
	 * 0x1 LanguageSelType
	 * 
	 */
	public static final int SYSLAN_SEARCH_SIMPLIFIED = 0x00000001;//简体
	public static final int SYSLAN_SEARCH_TRADITIONAL = 0x00000002;//繁体
	/**
	 * 0x3 is SIMPLIFIED | TRADITIONAL, the only multi-bit value in this group. mask &
	 * SYSLAN_SEARCH_CHINESE is nonzero when either script is set, but equals SYSLAN_SEARCH_CHINESE
	 * only when both are.
	 */
	public static final int SYSLAN_SEARCH_CHINESE = 0x00000003;//中文(简体,繁体)
	public static final int SYSLAN_SEARCH_JAPANESE = 0x00000004;//日语
	public static final int SYSLAN_SEARCH_KOREAN = 0x00000008;//韩语
	public static final int SYSLAN_SEARCH_KOREAN_CHI_CHAR = 0x00000040;//韩语汉字
	public static final int SYSLAN_SEARCH_FRENCH = 0x00000080;//法语
	public static final int SYSLAN_SEARCH_GERMAN = 0x00000100;//德语
	public static final int SYSLAN_SEARCH_ITALIAN = 0x00000200;//意大利语
	public static final int SYSLAN_SEARCH_THAILAND = 0x00000010;//泰语
	public static final int SYSLAN_SEARCH_PHONETIC = 0x00010000;//音标
	/**
	 * Every other SYSLAN_SEARCH_ value is a distinct single bit between 0x1 and 0x01000000, with
	 * 0x00200000 unassigned, so any set of these languages fits in one int.
	 */
	public static final int SYSLAN_SEARCH_ENGLISH = 0x00001000;//英语
	public static final int SYSLAN_SEARCH_SPANISH= 0x00000400;//西班牙语
	public static final int SYSLAN_SEARCH_DUTCH = 0x00000800;//荷兰语
	public static final int SYSLAN_SEARCH_BIAOZHU = 0x00100000;//拼音标注
	public static final int SYSLAN_SEARCH_INDONESIA = 0x00002000;//印度尼西亚语
	public static final int SYSLAN_SEARCH_VIETNAM = 0x00400000;//越南语
	public static final int SYSLAN_SEARCH_UNICODE = 0x00008000;//汉字查找
	public static final int SYSLAN_SEARCH_ARABIC = 0x00000020;//阿拉伯语
	public static final int SYSLAN_SEARCH__JAP_CHI_CHAR = 0x00004000;//日文汉字
	public static final int SYSLAN_SEARCH_RUSSIAN=0x00040000;/*俄语*/
	public static final int SYSLAN_SEARCH_MALAYSIA=0x00020000;/*马来语*/
	public static final int SYSLAN_SEARCH_PORTUGAL=0x00080000;/*葡萄牙语*/
	public static final int SYSLAN_SEARCH_PERSIAN=0x00800000;	/*波斯语*/
	public static final int SYSLAN_SEARCH_HINDI=0x01000000;	/*印地语*/
}
