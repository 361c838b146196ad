/*
 * Reads a packed binary header from the file at a given path and turns it into TitleInfo and
 * RomInfo objects. A constructor first sets fileFlag. The three-argument path constructor probes
 * the file by opening it through FileProcessHelper with keyString and closing it again.
 * initFileBDD then reopens it, fills the offset tables and reads the FileHead, then the
 * ExtendCategory block that the header points to, then the ExtendName entries that follow that
 * block. loadTitleInfoAll and loadRomInfoAll switch on fileFlag and read strings through the
 * still-open helper, so they must run before close().
 */
package com.dravoro.content.romheadread;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class RomSpecHead {
	public static final int ROM_INFO_STR_MAX_LEN = 50;
	/**
	 * Maximum lengths passed to the string readers. The title and short title are read with
	 * TITLE_INFO_STR_MAX_LEN, while the ROM info strings use a literal 100.
	 */
	public static final int TITLE_INFO_STR_MAX_LEN = 100;
	
	/**
	 * Values of fileFlag: DECODE_FILE means the file was opened through FileProcessHelper with
	 * keyString, and NOT_DECODE_FILE means it was not. Any other value makes loadTitleInfoAll and
	 * loadRomInfoAll return null through their default branches.
	 */
	public static final int NOT_DECODE_FILE = 0;
	public static final int DECODE_FILE = 1;
	public static final int UNKNOW_FILE = -1;
	
	/**
	 * Accepted values of the header's first 2-byte field; extended names are read only when the
	 * magic equals one of these two.
	 */
	public static final int ROM_TAG = 0x0000464D;
	public static final int CARD_TAG = 0x00004649;
	
	private static final boolean isDebug = false;

	// 主语言*************************************************************

	// 简体中文-chinese
	public static final String CROSS_LANGUAGE_ZH = "zh";
	/**
	 * The language constants are bit flags combined in masks. LANG_CHINESE is 0x0003, the union of
	 * the simplified (0x0001) and traditional (0x0002) bits, so a mask with either bit also
	 * matches it in getCrossSearchLan.
	 */
	public static final int LANG_CHINESE = 0x0003;
	public static final int LANG_CHINESE_SIMPLIFIED = 0x0001;
	public static final int LANG_CHINESE_TRADITIONAL = 0x0002;
	// 英文 -utf8
	public static final String CROSS_LANGUAGE_EN = "en";
	/**
	 * LANG_UTF8 sets all of bits 0 to 14, so it overlaps most of the single-bit flags below;
	 * getLanguage starts from it.
	 */
	public static final int LANG_UTF8 = 0x00007FFF;

	public static final int LANG_UNICODE = 0x00008000;
	// 日语
	public static final String CROSS_LANGUAGE_JA = "ja";
	public static final int LANG_JAPANESE = 0x0004;
	// 韩语
	public static final String CROSS_LANGUAGE_KO = "ko";
	public static final int LANG_KOREAN = 0x0008;

	// 法语
	public static final String CROSS_LANGUAGE_FR = "fr";
	public static final int LANG_FRENCH = 0x0080;
	// 德语
	public static final String CROSS_LANGUAGE_DE = "de";
	public static final int LANG_GERMAN = 0x0100;
	// 意大利语
	public static final String CROSS_LANGUAGE_IT = "it";
	public static final int LANG_ITALIAN = 0x0200;
	// 西班牙语
	public static final String CROSS_LANGUAGE_ES = "es";
	public static final int LANG_SPANISH = 0x0400;
	// 泰语
	public static final String CROSS_LANGUAGE_TH = "th";
	public static final int LANG_THAI = 0x0010;
	// 荷兰语
	public static final String CROSS_LANGUAGE_NL = "nl";
	public static final int LANG_DUTCH = 0x0800;
	// 阿拉伯语
	public static final String CROSS_LANGUAGE_AR = "ar";
	public static final int LANG_ARABIC = 0x0020;
	// 印度尼西亚语 
	public static final String CROSS_LANGUAGE_IN = "in";
	public static final int LANG_INDONESIA = 0x2000;
	public static final int LANG_JAP_CHI_CHAR = 0x4000;
	public static final int LANG_KOREAN_CHI_CHAR = 0x0040;
	public static final int LANG_ENGLISH = 0x1000;

	//俄语
	public static final String CROSS_LANGUAGE_RU = "ru";
	public static final int LANG_RUSSIAN = 0x40000;

	//葡萄牙语
	public static final String CROSS_LANGUAGE_PT = "pt";
	public static final int LANG_PORTUGAL = 0x80000;

	//标注语
	public static final String CROSS_LANGUAGE_BIAOZHU = "biaozhu";
	public static final int LANG_BIAOZHU = 0x100000;

	//马来语
	public static final String CROSS_LANGUAGE_MAY = "may";
	public static final int LANG_MAY = 0x20000;

	//越南语
	public static final String CROSS_LANGUAGE_VI = "vi";
	public static final int LANG_VIETNAM = 0x400000;
	
	//波斯语
	public static final String CROSS_LANGUAGE_FA = "fa";
	public static final int LANG_PERSIAN = 0x0800000;
	
	//印地语
	public static final String CROSS_LANGUAGE_HI = "hi";
	public static final int LANG_HINDI = 0x01000000;
	
	//土耳其语
	public static final String CROSS_LANGUAGE_TR = "tr";
	public static final int LANG_TURKISH = 0x02000000;

	/**
	 * LAN and LAN_STR are parallel arrays of 20 entries, where the flag at LAN[i] maps to the code
	 * at LAN_STR[i]. getCrossSearchLan walks them in this order, so a new language must be added
	 * to both at the same index.
	 */
	public static final int[] LAN = new int[] { LANG_CHINESE_SIMPLIFIED,
			LANG_CHINESE_TRADITIONAL, LANG_CHINESE, LANG_JAPANESE, LANG_KOREAN,
			LANG_FRENCH, LANG_GERMAN, LANG_ITALIAN, LANG_SPANISH, LANG_ENGLISH,
			LANG_THAI, LANG_INDONESIA, LANG_MAY, LANG_RUSSIAN, LANG_PORTUGAL,
			LANG_BIAOZHU, LANG_VIETNAM, LANG_PERSIAN, LANG_HINDI, LANG_TURKISH};
	public static final String[] LAN_STR = new String[] {"zh_CN", "zh_TW", "zh",
			"ja", "ko", "fr", "de", "it", "es", "en",
			"th", "in", "may", "ru", "pt", "biaozhu", "vi", "fa", "hi", "tr"};

	/**
	 * Passed to FileProcessHelper.initBDD before the file is opened; the constructor that builds
	 * empty data sets it to an empty string.
	 */
	private String keyString;
	/**
	 * Reader for the file, set by getFileStyle, initFileBDD or initFile and nulled by close();
	 * every load method that reads fields or strings goes through it.
	 */
	private FileProcessHelper fileProcessHelper;
	private Context context;
	private String path;
	/**
	 * Last path element of "/sdcard/" plus path, copied into TitleInfo; it is set only on the
	 * decode path and stays empty otherwise.
	 */
	private String fileName = "";
	private FileHead fileHead;
	private ExtendCategory extendCategory;
	private ExtendName[] extendNames;

	/**
	 * Starts as NOT_DECODE_FILE, so constructors that never probe the file report it as not
	 * decoded.
	 */
	private int fileFlag = NOT_DECODE_FILE;

	/**
	 * Offset tables filled by initFileOffset; the header loaders index into them, so
	 * initFileOffset must run before any header read.
	 */
	private int[] fileHeadOffset;
	private int[] createDateOffset;
	private int[] idStampLen;
	private int[] categoryOffset;
	private int[] extNameOffset;
	private int reservedLen;

	/**
	 * getFileStyle opens and immediately closes the file to set fileFlag, then initDataAll reopens
	 * it for reading when that probe succeeded. After this, the helper is left for close() to
	 * release.
	 */
	public RomSpecHead(String path, Context context, String keyString) {
		this.keyString = keyString;
		this.path = path;
		this.context = context;
		getFileStyle();
		initDataAll();
	}

	/**
	 * fileStyle is not read; the File is reduced to its absolute path.
	 */
	public RomSpecHead(File file, Context context, String keyString,
			int fileStyle) {
		this(file.getAbsolutePath(), context, keyString);
	}
	
	/**
	 * Builds an instance without touching the file: header, category and an empty name list are
	 * fresh objects. fileFlag remains NOT_DECODE_FILE, so the public loaders return empty
	 * TitleInfo and RomInfo; fileStyle is not read.
	 */
	public RomSpecHead(Context context, String path, int fileStyle) {
		keyString = "";
		this.context = context;
		this.path = path;
		fileHead = new FileHead();
		extendCategory = new ExtendCategory();
		extendNames = new ExtendName[0];
	}

	public RomSpecHead(Context context, File file, int fileStyle) {
		this(context, file.getAbsolutePath(), fileStyle);
	}
	
	/**
	 * Skips the probe and decodes directly. fileFlag is set to DECODE_FILE first and drops back to
	 * NOT_DECODE_FILE when initBDD or openFileBDD fails, in which case the public loaders return
	 * empty objects.
	 */
	public RomSpecHead (String keyString, String path){
		fileFlag = DECODE_FILE;
		this.keyString = keyString;
		this.path = path;
		// Only the name part is kept; for example a path of "games/a.bin" gives "a.bin".
		fileName = new File("/sdcard/"+path).getName();
		if (!initFileBDD()) {
			fileFlag = NOT_DECODE_FILE;
		}
	}

	/**
	 * Fills the data according to the flag set by getFileStyle: empty objects when the probe
	 * failed, otherwise a full decode. In the decode case the probe has already opened the same
	 * path with the same keyString once.
	 */
	private void initDataAll() {
		switch (fileFlag) {
		case NOT_DECODE_FILE:
			fileHead = new FileHead();
			extendCategory = new ExtendCategory();
			extendNames = new ExtendName[0];
			break;
		case DECODE_FILE:
			fileName = new File("/sdcard/"+path).getName();
			initFileBDD();
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a new helper and, only when both initBDD and openFileBDD succeed, reads in
	 * dependency order: offsets, then the header, then the category block located by the header,
	 * then the name entries sized by the category's total. On failure it returns false and leaves
	 * the data fields untouched.
	 */
	private boolean initFileBDD(){
		fileProcessHelper = new FileProcessHelper();
		if (fileProcessHelper.initBDD(keyString) && fileProcessHelper.openFileBDD(path)) {
			initFileOffset();
			fileHead = loadFileHeadBDD();
			extendCategory = loadExtendCategoryBDD(fileHead);
			extendNames = loadExtendNameBDD(fileHead, extendCategory);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Tries the same initBDD and openFileBDD calls used for reading. On success it closes the
	 * helper right away, with fileFlag already DECODE_FILE so close() passes that flag, and leaves
	 * the real read to initDataAll.
	 */
	private void getFileStyle() {
		fileProcessHelper = new FileProcessHelper();
		if (fileProcessHelper.initBDD(keyString)
				&& fileProcessHelper.openFileBDD(path)) {
			fileFlag = DECODE_FILE;
			close();
		} else {
			fileFlag = NOT_DECODE_FILE;
		}
	}

	/**
	 * Plain-read counterpart of initFileBDD: a helper built with context opens the file with
	 * openDataFile, and the non-BDD loaders read the same layout with getUnSignedShort, getInt and
	 * related calls.
	 */
	private void initFile() {
		fileProcessHelper = new FileProcessHelper(context);
		fileProcessHelper.openDataFile(path);
		initFileOffset();
		fileHead = loadFileHead();
		extendCategory = loadExtendCategory(fileHead);
		extendNames = loadExtendName(fileHead, extendCategory);
	}

	// 文件头各字段的字节偏移
	private void initFileOffset() {
		// Header layout, traced from the readers: indices 0 to 7 are 2-byte fields at 0x00 to
		// 0x0E. Index 8 is the date block at 0x10, whose six 2-byte fields end at 0x1B, so index 9
		// starts at 0x1C. Indices 9 to 16 are 4-byte fields up to 0x38, and index 17 is the 8-byte
		// ID stamp at 0x3C, so index 18 follows at 0x44.
		fileHeadOffset = new int[] { 0x00000000, 0x00000002, 0x00000004,
				0x00000006, 0x00000008, 0x0000000A, 0x0000000C, 0x0000000E,
				0x00000010, 0x0000001C, 0x00000020, 0x00000024, 0x00000028,
				0x0000002C, 0x00000030, 0x00000034, 0x00000038, 0x0000003C,
				0x00000044, 0x00000048, 0x0000004c, 0x0000004E, 0x00000050,
				0x00000054, 0x00000058, 0x0000005C, 0x00000060 };
		// Offsets inside the date block, added to fileHeadOffset[8]; for example the day is read
		// at 0x10 + 4 = 0x14.
		createDateOffset = new int[] { 0, 2, 4, 6, 8, 10 };
		idStampLen = new int[] { 8 };
		// Four 4-byte fields of the category block, found at the header's extended-name offset.
		// The block is 0x10 bytes long, which is exactly what the name loaders skip to reach the
		// first entry.
		categoryOffset = new int[] { 0x00000000, 0x00000004, 0x00000008,
				0x0000000c };
		// Offsets inside each 0x20-byte name entry: four 4-byte fields, then the reserved block at
		// 0x10, read as four values.
		extNameOffset = new int[] { 0x00000000, 0x00000004, 0x00000008,
				0x0000000c, 0x00000010 };
		// Count passed along with the reserved field at fileHeadOffset[26].
		reservedLen = 8;
	}

	/**
	 * Releases the helper with the current fileFlag and nulls it, so a second call does nothing.
	 * After this, the load methods that read strings through fileProcessHelper can no longer be
	 * used.
	 */
	public void close() {
		if (fileProcessHelper != null){
			fileProcessHelper.close(fileFlag);
			fileProcessHelper = null;
		}
	}

	//对外接口*********************************************************************
	public TitleInfo loadTitleInfoAll() {
		// Dispatches on fileFlag: an empty TitleInfo for a file that was not decoded, the read
		// result for a decoded one, and null for any other flag value.
		TitleInfo result = null;
		switch (fileFlag) {
		case NOT_DECODE_FILE:
			result = new TitleInfo();
			break;
		case DECODE_FILE:
			result = loadTitleInfoBDD();
			break;
		default:
			break;
		}
		
		return result;
	}
	
	public RomInfo loadRomInfoAll() {
		// Same dispatch as loadTitleInfoAll, for the header-derived ROM details.
		RomInfo result = null;
		switch (fileFlag) {
		case NOT_DECODE_FILE:
			result = new RomInfo();
			break;
		case DECODE_FILE:
			result = loadRomInfoBDD();
			break;
		default:
			break;
		}
		
		return result;
	}
	
	/**
	 * Picks the first name entry whose major language ID equals the locale flag from getLanguage.
	 * Unlike loadTitleInfo there is no fallback, so a file without an entry for that language
	 * gives an empty TitleInfo with no file name.
	 */
	public TitleInfo loadTitleInfoBDD() {
		TitleInfo result = new TitleInfo();
		int index = -1;
		int language = getLanguage();

		for (int i = 0; i < extendNames.length; i++) {
			if (extendNames[i].getDwMajorLangID() == language) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			return result;
		}

		result.setFname(fileName);
		result.setLanguage(extendNames[index].getDwMajorLangID());
		// Both title strings are read at the offsets stored in the chosen entry, each capped at
		// TITLE_INFO_STR_MAX_LEN.
		result.setTitlename(fileProcessHelper.getStringBDD(extendNames[index].getDwOffset(), TITLE_INFO_STR_MAX_LEN, 1));
		result.setTitleshortname(fileProcessHelper
				.getStringBDD(extendNames[index].getDwOffset2(), TITLE_INFO_STR_MAX_LEN, 1));

		result.setLanguage(fileHead.getLanguageID());
		result.setSubType(fileHead.getSubType());

		result.setExtAttrib(fileHead.getExtAttrib());

		printInfo(result);

		return result;
	}

	/**
	 * Copies the numeric fields straight from the cached fileHead. The four strings are read on
	 * demand at the offsets the header holds, each capped at 100, so the helper must still be
	 * open.
	 */
	public RomInfo loadRomInfoBDD() {
		RomInfo romInfo = new RomInfo();
		romInfo.setRomSize(fileHead.getRomSize());
		romInfo.setRamSize(fileHead.getRamSize());
		romInfo.setFlashSize(fileHead.getFlashSize());
		romInfo.setLanguage(fileHead.getLanguageID());

		romInfo.setCheckSum(fileHead.getCheckSum());
		romInfo.setPatcheckSum(fileHead.getPatcheckSum());

		romInfo.setDate(fileHead.getDate());

		romInfo.setCopyright(fileProcessHelper.getStringBDD(fileHead
				.getCopyrightOffset(), 100, 1));

		romInfo.setVersion(fileProcessHelper.getStringBDD(fileHead.getVersionOffset(), 100, 1));
		romInfo.setSdkVersion(fileProcessHelper.getStringBDD(fileHead.getSDKVersionOffset(), 100, 1));

		romInfo.setFilename(fileProcessHelper.getStringBDD(fileHead.getFileNameOffset(), 100, 1));
		romInfo.setIdstamp(fileHead.getIDStamp());
		
		printInfo(romInfo);
		return romInfo;
	}
	
	/**
	 * Entries start 0x10 bytes after the header's extended-name offset, right after the category
	 * block, and sit 0x20 bytes apart. For example, with that offset at 0x200, entry 2's dwOffset
	 * is read at 0x200 + 0x10 + 2*0x20 + 8 = 0x258. Returns null when the magic matches neither
	 * tag or the offset equals 0xffffffff.
	 */
	private ExtendName[] loadExtendNameBDD(FileHead fileHead,
			ExtendCategory extendCategory) {
		if ((fileHead.getMagic() == CARD_TAG || fileHead.getMagic() == ROM_TAG)
				&& fileHead.getExtNameOffset() != 0xffffffff) {
			// The category's dwTotal gives the entry count and is cast to int for the array size.
			int length = (int) extendCategory.getDwTotal();
			long offset = fileHead.getExtNameOffset() + 0x10;
			ExtendName[] extendNames = new ExtendName[length];
			for (int i = 0; i < extendNames.length; i++) {
				extendNames[i] = new ExtendName();
			}
			for (int i = 0; i < extendNames.length; i++) {
				extendNames[i].setDwMajorLangID(fileProcessHelper.getUnSignedIntBDD(offset + i * 0x20 + extNameOffset[0]));
				extendNames[i].setDwMinorLangID(fileProcessHelper.getUnSignedIntBDD(offset + i * 0x20 + extNameOffset[1]));
				extendNames[i].setDwOffset(fileProcessHelper.getUnSignedIntBDD(offset + i * 0x20 + extNameOffset[2]));
				extendNames[i].setDwOffset2(fileProcessHelper.getUnSignedIntBDD(offset + i * 0x20 + extNameOffset[3]));
				extendNames[i].setDwReserved(fileProcessHelper.getUnSignedIntArrayBDD(offset + i * 0x20 + extNameOffset[4], 4));
				printInfo(extendNames[i]);
			}
			return extendNames;
		}
		return null;
	}

	/**
	 * Reads the four 4-byte category fields at the header's extended-name offset itself; returns
	 * null when that offset equals 0xffffffff.
	 */
	private ExtendCategory loadExtendCategoryBDD(FileHead fileHead) {
		if (fileHead.getExtNameOffset() != 0xffffffff) {
			ExtendCategory extendCategory = new ExtendCategory();
			long offset = fileHead.getExtNameOffset();
			extendCategory.setDwTotal(fileProcessHelper.getUnSignedIntBDD(offset + categoryOffset[0]));
			extendCategory.setDwMajorSearch(fileProcessHelper.getUnSignedIntBDD(offset + categoryOffset[1]));
			extendCategory.setDwMinorSearch(fileProcessHelper.getUnSignedIntBDD(offset + categoryOffset[2]));
			extendCategory.setDwReserved(fileProcessHelper.getUnSignedIntBDD(offset + categoryOffset[3]));
			printInfo(extendCategory);
			return extendCategory;
		}
		return null;
	}
	
	/**
	 * Reads every header field at its fixed position in fileHeadOffset: unsigned 2-byte reads for
	 * the short fields, signed int reads for the ROM and RAM sizes, and unsigned 4-byte reads for
	 * offsets and IDs. The date and ID stamp are read by their own helpers.
	 */
	private FileHead loadFileHeadBDD() {
		FileHead fileHead = new FileHead();

		fileHead.setMagic(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[0]));
		fileHead.setSize(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[1]));
		fileHead.setType(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[2]));
		fileHead.setCheckSum(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[3]));
		fileHead.setPatcheckSum(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[4]));
		fileHead.setAppID(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[5]));
		fileHead.setLanguageID(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[6]));
		fileHead.setOptionalSize(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[7]));

		fileHead.setDate(loadCreateDateBDD());
		fileHead.setRomSize(fileProcessHelper.getIntBDD(fileHeadOffset[9]));
		fileHead.setRamSize(fileProcessHelper.getIntBDD(fileHeadOffset[10]));

		fileHead.setFileNameOffset(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[11]));
		fileHead.setCopyrightOffset(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[12]));
		fileHead.setIconOffset(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[13]));
		fileHead.setVersionOffset(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[14]));

		fileHead.setDataTableOffset(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[15]));
		fileHead.setSDKVersionOffset(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[16]));

		fileHead.setIDStamp(loadIdStampBDD());
		fileHead.setCategoryOffset(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[18]));
		fileHead.setFlashSize(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[19]));
		fileHead.setAttrib(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[20]));
		fileHead.setExtAttrib(fileProcessHelper.getUnSignedShortBDD(fileHeadOffset[21]));
		fileHead.setExtNameOffset(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[22]));
		fileHead.setSecurityID(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[23]));
		fileHead.setLanguageIDExt(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[24]));
		fileHead.setSubType(fileProcessHelper.getUnSignedIntBDD(fileHeadOffset[25]));
		// reservedLen values are read starting at 0x60.
		fileHead.setReserved(fileProcessHelper.getIntArrayBDD(fileHeadOffset[26], reservedLen));

		printInfo(fileHead);
		return fileHead;
	}
	
	/**
	 * Reads six signed 2-byte values from the date block at 0x10; for example the minute is at
	 * 0x10 + 8 = 0x18.
	 */
	private CreateDate loadCreateDateBDD() {
		CreateDate createDate = new CreateDate();
		createDate.setWYear(fileProcessHelper.getShortBDD(fileHeadOffset[8] + createDateOffset[0]));
		createDate.setWMonth(fileProcessHelper.getShortBDD(fileHeadOffset[8] + createDateOffset[1]));
		createDate.setWDay(fileProcessHelper.getShortBDD(fileHeadOffset[8] + createDateOffset[2]));
		createDate.setWHour(fileProcessHelper.getShortBDD(fileHeadOffset[8] + createDateOffset[3]));
		createDate.setWMinute(fileProcessHelper.getShortBDD(fileHeadOffset[8] + createDateOffset[4]));
		createDate.setWSecond(fileProcessHelper.getShortBDD(fileHeadOffset[8] + createDateOffset[5]));
		return createDate;
	}

	private IdStamp loadIdStampBDD() {
		IdStamp idStamp = new IdStamp();
		// Reads idStampLen[0], that is 8, raw bytes at 0x3C, which is why the next header field
		// sits at 0x44.
		idStamp.setStamp((fileProcessHelper.getByteArrayBDD(fileHeadOffset[17], idStampLen[0])));
		return idStamp;
	}
	
	/**
	 * Plain-read version of loadTitleInfoBDD with a fallback: first an exact match on the locale
	 * flag, then the first English entry, and otherwise index 0 stays selected. For example, a
	 * Thai locale on a file with only Chinese and English entries picks the English one.
	 */
	public TitleInfo loadTitleInfo() {
		TitleInfo result = new TitleInfo();
		int index = 0;
		int language = getLanguage();
		boolean isGet = false;

		for (int i = 0; i < extendNames.length; i++) {
			if (extendNames[i].getDwMajorLangID() == language) {
				isGet = true;
				index = i;
				break;
			}
		}

		if (!isGet) {
			for (int i = 0; i < extendNames.length; i++) {
				if (extendNames[i].getDwMajorLangID() == LANG_ENGLISH) {
					index = i;
					break;
				}
			}
		}

		// Guards the index 0 default, which would be out of bounds for an empty entry list; in
		// that case an empty TitleInfo is returned.
		if (extendNames.length > 0) {
			result.setFname(fileName);
			result.setLanguage(extendNames[index].getDwMajorLangID());
			result.setTitlename(fileProcessHelper.getString(extendNames[index].getDwOffset(), TITLE_INFO_STR_MAX_LEN, 1));
			result.setTitleshortname(fileProcessHelper.getString(extendNames[index].getDwOffset2(), TITLE_INFO_STR_MAX_LEN, 1));

			result.setLanguage(fileHead.getLanguageID());
			result.setSubType(fileHead.getSubType());
			result.setExtAttrib(fileHead.getExtAttrib());

			printInfo(result);
		}

		return result;
	}

	public RomInfo loadRomInfo() {
		// Plain-read counterpart of loadRomInfoBDD, fetching the same strings with getString at
		// the header offsets.
		RomInfo romInfo = new RomInfo();
		romInfo.setRomSize(fileHead.getRomSize());
		romInfo.setRamSize(fileHead.getRamSize());
		romInfo.setFlashSize(fileHead.getFlashSize());
		romInfo.setLanguage(fileHead.getLanguageID());

		romInfo.setCheckSum(fileHead.getCheckSum());
		romInfo.setPatcheckSum(fileHead.getPatcheckSum());

		romInfo.setDate(fileHead.getDate());

		romInfo.setCopyright(fileProcessHelper.getString(fileHead.getCopyrightOffset(), 100, 1));

		romInfo.setVersion(fileProcessHelper.getString(fileHead.getVersionOffset(), 100, 1));
		romInfo.setSdkVersion(fileProcessHelper.getString(fileHead.getSDKVersionOffset(), 100, 1));

		romInfo.setFilename(fileProcessHelper.getString(fileHead.getFileNameOffset(), 100, 1));
		romInfo.setIdstamp(fileHead.getIDStamp());
		
		printInfo(romInfo);
		return romInfo;
	}
	
	private ExtendName[] loadExtendName(FileHead fileHead,
			ExtendCategory extendCategory) {
		// Same entry layout and guards as loadExtendNameBDD, read with the non-BDD getters.
		if ((fileHead.getMagic() == CARD_TAG || fileHead.getMagic() == ROM_TAG)
				&& fileHead.getExtNameOffset() != 0xffffffff) {
			int length = (int) extendCategory.getDwTotal();
			long offset = fileHead.getExtNameOffset() + 0x10;
			ExtendName[] extendNames = new ExtendName[length];
			for (int i = 0; i < extendNames.length; i++) {
				extendNames[i] = new ExtendName();
			}
			for (int i = 0; i < extendNames.length; i++) {
				extendNames[i].setDwMajorLangID(fileProcessHelper
						.getUnSignedInt(offset + i * 0x20 + extNameOffset[0]));
				extendNames[i].setDwMinorLangID(fileProcessHelper
						.getUnSignedInt(offset + i * 0x20 + extNameOffset[1]));
				extendNames[i].setDwOffset(fileProcessHelper
						.getUnSignedInt(offset + i * 0x20 + extNameOffset[2]));
				extendNames[i].setDwOffset2(fileProcessHelper
						.getUnSignedInt(offset + i * 0x20 + extNameOffset[3]));
				extendNames[i]
						.setDwReserved(fileProcessHelper
								.getUnSignedIntArray(offset + i * 0x20
										+ extNameOffset[4], 4));
				printInfo(extendNames[i]);
			}
			return extendNames;
		}
		return null;
	}

	private ExtendCategory loadExtendCategory(FileHead fileHead) {
		// Same category read as loadExtendCategoryBDD, through getUnSignedInt.
		if (fileHead.getExtNameOffset() != 0xffffffff) {
			ExtendCategory extendCategory = new ExtendCategory();
			long offset = fileHead.getExtNameOffset();
			extendCategory.setDwTotal(fileProcessHelper
					.getUnSignedInt(offset + categoryOffset[0]));
			extendCategory.setDwMajorSearch(fileProcessHelper
					.getUnSignedInt(offset + categoryOffset[1]));
			extendCategory.setDwMinorSearch(fileProcessHelper
					.getUnSignedInt(offset + categoryOffset[2]));
			extendCategory.setDwReserved(fileProcessHelper
					.getUnSignedInt(offset + categoryOffset[3]));
			printInfo(extendCategory);
			return extendCategory;
		}
		return null;
	}

	private int getLanguage() {
		// Maps the default Locale to a single language flag. The Chinese locale constants are
		// tested first and returned at once. Next come English, Japanese, Korean, French, German
		// and Italian, matched by equality with Locale constants, then Thai and Indonesian by
		// language code, with LANG_ENGLISH for everything else. For example en_GB equals Locale.UK
		// and gives 0x1000, and es_ES matches nothing and also gives 0x1000.
		int language = LANG_UTF8;
		boolean isSimple = false;
		Locale locale = Locale.getDefault();

		// Locale.equals compares the whole locale, so zh_CN matches here through Locale.CHINA,
		// while zh_HK matches neither Chinese block and ends up as English.
		if (Locale.SIMPLIFIED_CHINESE.equals(locale)
				|| Locale.PRC.equals(locale) 
				|| Locale.CHINA.equals(locale) 
				|| Locale.CHINESE.equals(locale)) {
			language = LANG_CHINESE_SIMPLIFIED;
			isSimple = true;
		}

		if (Locale.TRADITIONAL_CHINESE.equals(locale) 
				|| Locale.TAIWAN.equals(locale)) {
			language = LANG_CHINESE_TRADITIONAL;
			isSimple = true;
		}
		
		if (isSimple)
			return language;
		//-----------------------------上面为中文添加-----------------------------------
		
		if (Locale.CHINESE.equals(locale)) {
			return LANG_CHINESE;
		}
		if (Locale.ENGLISH.equals(locale) 
				|| Locale.UK.equals(locale)
				|| Locale.US.equals(locale))
			return LANG_ENGLISH;
		if (Locale.JAPANESE.equals(locale) 
				|| Locale.JAPAN.equals(locale))
			return LANG_JAPANESE;
		if (Locale.KOREAN.equals(locale) 
				|| Locale.KOREA.equals(locale))
			return LANG_KOREAN;
		if (Locale.FRENCH.equals(locale) 
				|| Locale.FRANCE.equals(locale))
			return LANG_FRENCH;
		if (Locale.GERMAN.equals(locale) 
				|| Locale.GERMANY.equals(locale))
			return LANG_GERMAN;
		if (Locale.ITALIAN.equals(locale) 
				|| Locale.ITALY.equals(locale))
			return LANG_ITALIAN;
		
		// Only the language part is compared here, so both th_TH and a bare th give LANG_THAI.
		String lan = locale.getLanguage();
		if (lan != null && !lan.equals("")) {
			if (lan.equals("th"))
				return LANG_THAI;
			else if (lan.equals("in"))
				return LANG_INDONESIA;
		}
		
		return LANG_ENGLISH;
	}

	private FileHead loadFileHead() {
		// Same field-by-field header read as loadFileHeadBDD, through the plain getters of a
		// helper opened by initFile.
		FileHead fileHead = new FileHead();

		fileHead.setMagic(fileProcessHelper.getUnSignedShort(fileHeadOffset[0]));
		fileHead.setSize(fileProcessHelper.getUnSignedShort(fileHeadOffset[1]));
		fileHead.setType(fileProcessHelper.getUnSignedShort(fileHeadOffset[2]));
		fileHead.setCheckSum(fileProcessHelper.getUnSignedShort(fileHeadOffset[3]));
		fileHead.setPatcheckSum(fileProcessHelper.getUnSignedShort(fileHeadOffset[4]));
		fileHead.setAppID(fileProcessHelper.getUnSignedShort(fileHeadOffset[5]));
		fileHead.setLanguageID(fileProcessHelper.getUnSignedShort(fileHeadOffset[6]));
		fileHead.setOptionalSize(fileProcessHelper.getUnSignedShort(fileHeadOffset[7]));

		fileHead.setDate(loadCreateDate());
		fileHead.setRomSize(fileProcessHelper.getInt(fileHeadOffset[9]));
		fileHead.setRamSize(fileProcessHelper.getInt(fileHeadOffset[10]));

		fileHead.setFileNameOffset(fileProcessHelper.getUnSignedInt(fileHeadOffset[11]));
		fileHead.setCopyrightOffset(fileProcessHelper.getUnSignedInt(fileHeadOffset[12]));
		fileHead.setIconOffset(fileProcessHelper.getUnSignedInt(fileHeadOffset[13]));
		fileHead.setVersionOffset(fileProcessHelper.getUnSignedInt(fileHeadOffset[14]));

		fileHead.setDataTableOffset(fileProcessHelper.getUnSignedInt(fileHeadOffset[15]));
		fileHead.setSDKVersionOffset(fileProcessHelper.getUnSignedInt(fileHeadOffset[16]));

		fileHead.setIDStamp(loadIdStamp());
		fileHead.setCategoryOffset(fileProcessHelper.getUnSignedInt(fileHeadOffset[18]));
		fileHead.setFlashSize(fileProcessHelper.getUnSignedInt(fileHeadOffset[19]));
		fileHead.setAttrib(fileProcessHelper.getUnSignedShort(fileHeadOffset[20]));
		fileHead.setExtAttrib(fileProcessHelper.getUnSignedShort(fileHeadOffset[21]));
		fileHead.setExtNameOffset(fileProcessHelper.getUnSignedInt(fileHeadOffset[22]));
		fileHead.setSecurityID(fileProcessHelper.getUnSignedInt(fileHeadOffset[23]));
		fileHead.setLanguageIDExt(fileProcessHelper.getUnSignedInt(fileHeadOffset[24]));
		fileHead.setSubType(fileProcessHelper.getUnSignedInt(fileHeadOffset[25]));
		fileHead.setReserved(fileProcessHelper.getIntArray(fileHeadOffset[26], reservedLen));

		printInfo(fileHead);
		return fileHead;
	}

	private CreateDate loadCreateDate() {
		// Plain-read date block, at the same offsets as loadCreateDateBDD.
		CreateDate createDate = new CreateDate();
		createDate.setWYear(fileProcessHelper.getShort(fileHeadOffset[8] + createDateOffset[0]));
		createDate.setWMonth(fileProcessHelper.getShort(fileHeadOffset[8] + createDateOffset[1]));
		createDate.setWDay(fileProcessHelper.getShort(fileHeadOffset[8] + createDateOffset[2]));
		createDate.setWHour(fileProcessHelper.getShort(fileHeadOffset[8] + createDateOffset[3]));
		createDate.setWMinute(fileProcessHelper.getShort(fileHeadOffset[8] + createDateOffset[4]));
		createDate.setWSecond(fileProcessHelper.getShort(fileHeadOffset[8] + createDateOffset[5]));
		return createDate;
	}

	private IdStamp loadIdStamp() {
		// Plain-read 8-byte ID stamp at 0x3C.
		IdStamp idStamp = new IdStamp();
		idStamp.setStamp((fileProcessHelper.getByteArray(fileHeadOffset[17], idStampLen[0])));
		return idStamp;
	}

	public String getCrossSearchLan(long lan) {
		// Joins with "|" the LAN_STR code of every LAN flag that shares a bit with lan, in LAN
		// order, ignoring bits not in LAN. For example lan = 0x0001 matches
		// LANG_CHINESE_SIMPLIFIED and the combined LANG_CHINESE, giving "zh_CN|zh"; lan = 0x1000
		// gives "en"; lan = 0 gives an empty string.
		String result = "";
		for (int i = 0; i < LAN.length; i++) {
			if (((lan & LAN[i]) != 0)) {
				if (result.equals(""))
					result = LAN_STR[i];
				else {
					result += "|";
					result += LAN_STR[i];
				}
			}

		}
		return result;
	}

	public ExtendCategory getExtendCategory() {
		return extendCategory;
	}

	private void printInfo(ExtendCategory extendCategory) {
	}

	private void printInfo(ExtendName extendName) {
	}

	private void printInfo(FileHead fileHead) {
	}

	private void printInfo(RomInfo romInfo) {
	}

	private void printInfo(TitleInfo titleInfo) {
	}

}
