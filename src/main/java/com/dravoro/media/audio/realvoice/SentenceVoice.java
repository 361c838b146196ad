/*
 * Turns a sentence into a normalized key and returns its recorded voice bytes from a set of index,
 * hash, address and data files. FilterStringForVoice normalizes Japanese or English text.
 * HashSearch hashes that key, reads candidate record ids from the hash file and confirms the first
 * one through HashSearchSame. SentenceGetVoiceBuffer binary-searches the index file for that id,
 * and SentenceOffsetGetVoiceBuffer reads an offset and length for the found position and returns
 * the audio bytes padded with 0xFF. The last hash file's header and the last lookup's voice type
 * live in instance fields, so wGetMaxHitnum must run before wHashSearchKernel, and GetVoiceType
 * means something only after a fetch.
 */
package com.dravoro.media.audio.realvoice;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class SentenceVoice {
	public interface OnPlaySentenceCompleteListener {
		public void onPlaySentenceComplete();
		
	};

	/**
	 * Language codes passed as the language argument of every lookup. FilterStringForVoice builds
	 * a key only for ENGLISH_LANGUAGE and JAPANESE_LANGUAGE, so only those two can reach a hash
	 * search; the other listed codes give null.
	 */
	public static final int ENGLISH_LANGUAGE = 0;
	public static final int CHINESE_LANGUAGE = 1;
	public static final int GUANGDONG_LANGUAGE = 2;
	public static final int JAPANESE_LANGUAGE = 3;
	public static final int KOREAN_LANGUAGE = 4;
	public static final int GERMAN_LANGUAGE = 5;
	public static final int FRENCH_LANGUAGE = 6;
	public static final int SPANISH_LANGUAGE = 7;
	public static final int ITALIAN_LANGUAGE =8;
	public static final int PORTUGAL_LANGUAGE=9;
	public static final int RUSSIAN_LANGUAGE = 10;
	public static final int THAI_LANGUAGE = 11;
	public static final int VIETNAM_LANGUAGE = 12;
	public static final int INDONESIA_LANGUAGE = 13;
	public static final int ARABIC_LANGUAGE = 14;
	/**
	 * Storage roots searched in array order for the index, hash and hash-check files under a fixed
	 * data subfolder. It may be null, in which case only the decodepath-relative names are used.
	 */
	String mStoragePaths[];
	public SentenceVoice(String[] storagePaths){
		mStoragePaths = storagePaths;
	}

	/**
	 * -1 when unknown, otherwise 1 or 2 from the top bits of the index entry of the last lookup.
	 * GetSentenceIndexVoiceBuffer resets it and the lookup sets it again, so read it through
	 * GetVoiceType only after a fetch.
	 */
	private int voiceType = -1;
	/**
	 * Suffixes appended to the language name from getLanguageString to build file names for
	 * languages that have no fixed names in the switches below.
	 */
	private static final String SENTENCVOICE = "EG_voice";
	private static final String VOICEINDEX = "EG_vox.idx";
	private static final String VOICEADDRESS = "EG_voxaddr.dat";
	/**
	 * Bounds the binary search in EvIsDictOuYu, which searches pair indexes 0 to EVOUYUNUM / 2 of
	 * OuYu.
	 */
	private static final int EVOUYUNUM = 0x259;
	/**
	 * Number of 0xFF bytes appended after every returned voice buffer. It is also subtracted from
	 * Integer.MAX_VALUE in the length checks, so nLen + extraFFNum cannot overflow int.
	 */
	private int extraFFNum = 10;
	
	/**
	 * The French index name is used only by SentenceGetVoiceBuffer. SentenceOffsetGetVoiceBuffer
	 * has no French case and builds French names through its default branch. French has no hash
	 * file, so HashSearch returns -1 for it.
	 */
	private static final String FRSNTNCDBpath = "FREG_voice";/* 法语例句数据库 */
	private static final String FRSNTNCIdxpath = "FREG_vox.idx";/* 法语例句索引 */
	private static final String FRSNTNCAddrpath = "FREG_voxaddr.dat";/* 法语例句地址 */

	private static final String JpSNTNCIdxpath = "japexamvox.idx";/* 日语例句索引 */
	private static final String JpSNTNCAddrpath = "japexamaddr.dat";/* 日语例句地址 */
	private static final String JpSNTNCDBpath = "japexamvoc";/* 日语例句数据库 */
	/**
	 * Hash and hash-check files are named only for Japanese and English, so HashSearch and
	 * HashSearchSame return -1 for every other language.
	 */
	private static final String JpSNTNCHashpath = "japhash.dat";/* 日语例句hash索引 */
	private static final String JpSNTNCHashSamepath = "japsame.dat";/* 日语例句hash结果聚合 */

	private static final String EnSNTNCIdxpath = "Engexamvox.idx";/* 英语例句索引 */
	private static final String EnSNTNCAddrpath = "Engvoxaddr.dat";/* 英语例句地址 */
	private static final String EnSNTNCDBpath = "Engexamvoc";/* 英语例句数据库 */
	private static final String EnSNTNCHashpath = "Enghash.dat";/* 英语例句hash索引 */
	private static final String EnSNTNCHashSamepath = "Engsame.dat";/* 英语例句hash结果聚合 */
	
	/**
	 * Relative prefix used when no storage root holds a file. SentenceOffsetGetVoiceBuffer also
	 * uses it when voiceIndex.isDecodeData() is true.
	 */
	private static final String decodepath = "data/com.dravoro.data.voice/";

	// pairs of (accented character, plain letter), sorted by the accented character
	private static char[] OuYu = new char[] { '\u00a2', 'c', '\u00c0', 'A', '\u00c1', 'A', '\u00c2', 'A', '\u00c3', 'A', '\u00c4',
			'A', '\u00c5', 'A', '\u00c6', 'A', '\u00c7', 'C', '\u00c8', 'E', '\u00c9', 'E', '\u00ca', 'E', '\u00cb',
			'E', '\u00cc', 'I', '\u00cd', 'I', '\u00ce', 'I', '\u00cf', 'I', '\u00d0', 'D', '\u00d1', 'N', '\u00d2',
			'O', '\u00d3', 'O', '\u00d4', 'O', '\u00d5', 'O', '\u00d6', 'O', '\u00d8', 'O', '\u00d9', 'U', '\u00da',
			'U', '\u00db', 'U', '\u00dc', 'U', '\u00dd', 'Y', '\u00e0', 'a', '\u00e1', 'a', '\u00e2', 'a', '\u00e3',
			'a', '\u00e4', 'a', '\u00e5', 'a', '\u00e6', 'a', '\u00e7', 'c', '\u00e8', 'e', '\u00e9', 'e', '\u00ea',
			'e', '\u00eb', 'e', '\u00ec', 'i', '\u00ed', 'i', '\u00ee', 'i', '\u00ef', 'i', '\u00f1', 'n', '\u00f2',
			'o', '\u00f3', 'o', '\u00f4', 'o', '\u00f5', 'o', '\u00f6', 'o', '\u00f8', 'o', '\u00f9', 'u', '\u00fa',
			'u', '\u00fb', 'u', '\u00fc', 'u', '\u00fd', 'y', '\u00ff', 'y', '\u0100', 'A', '\u0101', 'a', '\u0102',
			'A', '\u0103', 'a', '\u0105', 'a', '\u0107', 'c', '\u010c', 'C', '\u010d', 'c', '\u0110', 'D', '\u0111',
			'd', '\u0112', 'E', '\u0113', 'e', '\u0114', 'E', '\u0115', 'e', '\u0119', 'e', '\u011b', 'e', '\u011d',
			'g', '\u011f', 'g', '\u0128', 'i', '\u012a', 'I', '\u012b', 'i', '\u012c', 'I', '\u012d', 'i', '\u0142',
			'l', '\u0143', 'N', '\u0144', 'n', '\u0147', 'N', '\u0148', 'n', '\u014c', 'O', '\u014d', 'o', '\u014e',
			'O', '\u014f', 'o', '\u0152', 'O', '\u0153', 'O', '\u0159', 'r', '\u015a', 'S', '\u015b', 's', '\u015d',
			's', '\u015f', 'i', '\u015f', 's', '\u0160', 'S', '\u0161', 's', '\u0163', 't', '\u0168', 'U', '\u0169',
			'u', '\u016a', 'U', '\u016b', 'u', '\u016c', 'U', '\u016d', 'u', '\u016f', 'u', '\u0179', 'Z', '\u017a',
			'z', '\u017d', 'Z', '\u017e', 'z', '\u01a0', 'O', '\u01a1', 'o', '\u01af', 'U', '\u01b0', 'u', '\u01ce',
			'a', '\u01d0', 'i', '\u01d2', 'o', '\u01d4', 'u', '\u01d5', 'V', '\u01d6', 'v', '\u01d7', 'V', '\u01d8',
			'v', '\u01d9', 'V', '\u01da', 'v', '\u01db', 'V', '\u01dc', 'v', '\u01e3', 'e', '\u01e7', 'g', '\u0236',
			'g', '\u0237', 'g', '\u023a', 'X', '\u023c', 'd', '\u023e', 'j', '\u0240', 't', '\u0241', 'u', '\u0251',
			'a', '\u0261', 'g', '\u0268', 'i', '\u03a7', 'X', '\u0451', 'e', '\u04b0', 'y', '\u04ee', 'y', '\u04ef',
			'y', '\u1e0b', 'd', '\u1e0d', 'd', '\u1e0f', 'd', '\u1e17', 'e', '\u1e24', 'H', '\u1e25', 'h', '\u1e2b',
			'h', '\u1e33', 'k', '\u1e37', 'l', '\u1e3f', 'm', '\u1e41', 'm', '\u1e43', 'm', '\u1e47', 'n', '\u1e5b',
			'r', '\u1e5f', 'r', '\u1e62', 'S', '\u1e63', 's', '\u1e6c', 'T', '\u1e6d', 't', '\u1e6f', 't', '\u1e82',
			'w', '\u1e93', 'z', '\u1ea0', 'A', '\u1ea1', 'a', '\u1ea2', 'A', '\u1ea3', 'a', '\u1ea4', 'A', '\u1ea5',
			'a', '\u1ea6', 'A', '\u1ea7', 'a', '\u1ea8', 'A', '\u1ea9', 'a', '\u1eaa', 'A', '\u1eab', 'a', '\u1eac',
			'A', '\u1ead', 'a', '\u1eae', 'A', '\u1eaf', 'a', '\u1eb0', 'A', '\u1eb1', 'a', '\u1eb2', 'A', '\u1eb3',
			'a', '\u1eb4', 'A', '\u1eb5', 'a', '\u1eb7', 'a', '\u1eb8', 'E', '\u1eb9', 'e', '\u1eba', 'E', '\u1ebb',
			'e', '\u1ebc', 'E', '\u1ebd', 'e', '\u1ebe', 'E', '\u1ebf', 'e', '\u1ec0', 'E', '\u1ec1', 'e', '\u1ec2',
			'E', '\u1ec3', 'e', '\u1ec4', 'E', '\u1ec5', 'e', '\u1ec6', 'E', '\u1ec7', 'e', '\u1ec8', 'I', '\u1ec9',
			'i', '\u1eca', 'I', '\u1ecb', 'i', '\u1ecc', 'O', '\u1ecd', 'o', '\u1ece', 'O', '\u1ecf', 'o', '\u1ed0',
			'O', '\u1ed1', 'o', '\u1ed3', 'o', '\u1ed4', 'O', '\u1ed5', 'o', '\u1ed6', 'O', '\u1ed7', 'o', '\u1ed8',
			'O', '\u1ed9', 'o', '\u1eda', 'O', '\u1edb', 'o', '\u1edc', 'O', '\u1edd', 'o', '\u1ede', 'O', '\u1edf',
			'o', '\u1ee0', 'O', '\u1ee1', 'o', '\u1ee2', 'O', '\u1ee3', 'o', '\u1ee4', 'U', '\u1ee5', 'u', '\u1ee6',
			'U', '\u1ee7', 'u', '\u1ee8', 'U', '\u1ee9', 'u', '\u1eea', 'U', '\u1eeb', 'u', '\u1eec', 'U', '\u1eed',
			'u', '\u1eee', 'U', '\u1eef', 'u', '\u1ef0', 'U', '\u1ef1', 'u', '\u1ef2', 'Y', '\u1ef3', 'y', '\u1ef4',
			'Y', '\u1ef5', 'y', '\u1ef6', 'Y', '\u1ef7', 'y', '\u1ef8', 'Y', '\u1ef9', 'y', '\u1efc', 'm', '\u1efd',
			'm', '\u1efe', 'm', '\u1eff', 'n', '\u20a9', 'w', '\u20ac', 'C', '\u20ae', 'S', '\u2160', 'I', '\u2164',
			'V', '\u24c7', 'r', '\u2848', 'U', '\u2849', 'a', '\u284a', 'a', '\u284b', 'a', '\u284c', 'a', '\u284d',
			'e', '\u284e', 'e', '\u284f', 'g', '\u2850', 'g', '\u2851', 'g', '\u2852', 'i', '\u2856', 'l', '\u2857',
			'm', '\u2858', 'n', '\u2859', 'n', '\u285a', 'o', '\u285b', 'o', '\u285d', 'r', '\u285e', 'u', '\u285f',
			'u', '\u2860', 'u', '\u2861', 'v', '\u2862', 'y', '\u289a', 'h', '\u289b', 'w', '\u289c', 'y', '\u28e1',
			'a', '\u28e2', 'a', '\u28e5', 'k', '\u28e6', 'n', '\u28e7', 'e', '\u28e8', 'o', '\u28e9', 'o', '\u28ed',
			'a', '\u28ee', 'a', };

	/**
	 * Builds the lookup key for a sentence. Japanese keeps ideographs, kana, digits and letters
	 * (lowercased), then turns katakana into hiragana. English lowercases letters, folds accented
	 * letters through OuYu, keeps digits and '/', collapses runs of spaces and drops "(=...)"
	 * annotations. All other characters are dropped. Languages without a branch produce an empty
	 * key and return null, an unknown code returns null at once, and an empty result also returns
	 * null. Example: "Hello,  World (=hi) " becomes "hello world".
	 */
	public static String FilterStringForVoice(String strInput,int language) {
		int pos = 0;
		int len = strInput.length();
		// Each step writes at most one character per input character, so an array of len
		// characters always holds the output.
		char[] charFilter = new char[len];
		char[] charInput = new char[len];
		strInput.getChars(0, len, charInput, 0);
		int strLen = 0;
		switch (language) {

		case CHINESE_LANGUAGE:

			break;
		case GUANGDONG_LANGUAGE:
			break;
		case JAPANESE_LANGUAGE:
			while (pos < len) {
				if (RHIsHz(charInput[pos]) || RHIsJapan(charInput[pos])
						|| (charInput[pos] >= '0' && charInput[pos] <= '9')) {
					charFilter[strLen++] = charInput[pos++];
				} else if (charInput[pos] >= 'A' && charInput[pos] <= 'Z') {
					// Adding 32 moves 'A'..'Z' onto 'a'..'z'; for example 'Q' (0x51) becomes 'q'
					// (0x71).
					charFilter[strLen++] = (char) (charInput[pos++] + 32);
				} else if (charInput[pos] >= 'a' && charInput[pos] <= 'z') {
					charFilter[strLen++] = charInput[pos++];
				} else {
					pos++;
				}
			}
			// Runs after filtering so that katakana and hiragana give the same key. bSmall 1 also
			// turns small kana into their full-size forms.
			RHChangeToPingJia(charFilter, strLen, 1);
			break;
		case KOREAN_LANGUAGE:
			break;
		case GERMAN_LANGUAGE:
			break;
		case FRENCH_LANGUAGE:
			break;
		case ITALIAN_LANGUAGE:
			break;
		case RUSSIAN_LANGUAGE:
			break;
		case ENGLISH_LANGUAGE:
		{
			while (pos < len) {
				if (charInput[pos] == ' ') {
					// A space is written only after a non-space, so leading spaces vanish and runs
					// collapse to one. Trailing spaces are trimmed after the switch.
					if ((strLen != 0) && (charFilter[strLen - 1] != ' ')) {
						charFilter[strLen++] = ' ';
					}
					pos++;
					continue;
				} else if (charInput[pos] >= 'A' && charInput[pos] <= 'Z') {
					// OR with 0x60 sets the lowercase bit: 'A' is 0x41, and 0x41 | 0x60 = 0x61,
					// which is 'a'. Every code in 'A'..'Z' maps the same way.
					charFilter[strLen++] = (char) (charInput[pos++] | 0x60);
					continue;
				}

				if (charInput[pos] >= 'a' && charInput[pos] <= 'z') {
					charFilter[strLen++] = charInput[pos++];
					continue;
				}

				// OuYu maps accented letters to plain ASCII; for example U+00C9 gives 'E', which
				// is stored as 'e'. A mapped value outside A-Z and a-z is skipped with no output,
				// and 0xFFFF means the character is not in the table.
				int nOuYuVal = EvIsDictOuYu(charInput[pos]);
				if (nOuYuVal != 0xFFFF) {
					if ((nOuYuVal >= 'A') && (nOuYuVal <= 'Z')) {
						charFilter[strLen++] = (char) (nOuYuVal + 0x20);
					} else if ((nOuYuVal >= 'a') && (nOuYuVal <= 'z')) {
						charFilter[strLen++] = (char) nOuYuVal;
					}
					pos++;
					continue;
				} else if (charInput[pos] >= '0' && charInput[pos] <= '9') {
					charFilter[strLen++] = charInput[pos++];
					continue;
				} else if (charInput[pos] == '(' && pos < len - 1
						&& charInput[pos + 1] == '=') {
					// skip an "(=...)" annotation
					for (; pos < len && charInput[pos] != ')'; pos++);
					if (pos == len) {
						break;
					}
					continue;
				} else if (charInput[pos] == '/') {
					charFilter[strLen++] = charInput[pos++];
					continue;
				}

				pos++;
				continue;
			}
		}
		break;
		case SPANISH_LANGUAGE:
			break;
		case PORTUGAL_LANGUAGE:
			break;
		case ARABIC_LANGUAGE:
			break;
		case INDONESIA_LANGUAGE:
			break;
		case THAI_LANGUAGE:
			break;
		case VIETNAM_LANGUAGE:
			break;
		default:
			return null;
		}
		// The trim loop cannot run below index 0, because the first written character is never a
		// space.
		if (strLen > 0) {
			while (charFilter[strLen - 1] == ' ')
				strLen--;
			return new String(charFilter, 0, strLen);
		}

		return null;
	};
	
	/**
	 * Full lookup from text to audio: the hash search gives a record id, then
	 * GetSentenceIndexVoiceBuffer reads the bytes. Returns null when the text filters to nothing
	 * or no record matches. The value array only receives the flag that HashSearch clears.
	 */
	public byte[] GetSentenceVoiceBuffer(String strInput,int language) {
		byte[] value = new byte[1];
		
		long nAddressIndex = SentenceSearchIndex(strInput,language,value);
		Log.i("SentenceVoice","sentence index is :"+nAddressIndex);
		if (nAddressIndex < 0)
			return null;

		return GetSentenceIndexVoiceBuffer(nAddressIndex,language);
	}
	
	/**
	 * Returns the record id found in the hash files, or -1. For Japanese and English, HashSearch
	 * sets c[0] to 0 once it has chosen the hash file name.
	 */
	public long SentenceSearchIndex(String strInput,int language,byte[] c) {
		String str = FilterStringForVoice(strInput,language);
		if (str != null)
			return HashSearch(str, language, c);
		return -1;
	};
	
	public int GetVoiceType() {
		return voiceType;
	}

	/**
	 * Keeps only the low 28 bits of the id, the same width as the ids stored in the index file,
	 * and clears voiceType before the lookup sets it again.
	 */
	public byte[] GetSentenceIndexVoiceBuffer(long nIndex,int language) {
		voiceType = -1;
		return SentenceGetVoiceBuffer(nIndex           & 0x0fffffff,language);
	}

	/**
	 * Reads the 4-byte index entry at 4 + address * 4 and sets voiceType from its top four bits:
	 * 0x1 gives 1, 0 gives 2, anything else gives -1. An address of -1 (not found) also gives -1.
	 * Example: entry 0x1000002A gives type 1.
	 */
	private int GetSentenceIndexVoiceType(long address, FileAccess voiceIndex) {

		byte[] lpBuffer = new byte[4];
		if (address != -1) {
			long val = 0;
			voiceIndex
					.Seek(4 + (address) * 4);
			voiceIndex.Read(lpBuffer, 0, 4);
			val = getLong(lpBuffer, true) & 0xf0000000;
			if (val == 0x10000000)
				voiceType = 1;
			else if (val == 0)
				voiceType = 2;
			else
				voiceType = -1;
		} else {
			voiceType = -1;
		}

		return voiceType;
	}

	/**
	 * Last index entry read by GetIndexInFile, left holding the masked id.
	 */
	long val;

	/**
	 * Returns the id of index entry iOffSet: the 4-byte value at 4 + iOffSet * 4 with its top four
	 * bits removed. As a side effect it sets voiceType from bit 0x10000000. Example: 0x1000002A
	 * yields id 0x2A and type 1.
	 */
	private long GetIndexInFile(long iOffSet, FileAccess voiceIndex) {
		byte[] piIndex = new byte[4];
		voiceIndex.Seek(4 + iOffSet * 4);
		voiceIndex.Read(piIndex, 0, 4);
		val = getLong(piIndex, true);
		if ((val & 0x10000000) == 0x10000000)
			voiceType = 1;
		else if ((val & 0x10000000) == 0)
			voiceType = 2;
		else
			voiceType = -1;
		return val = val & 0x0fffffff;
	}

	/**
	 * Binary search over the iCount index entries, which must be sorted by id, for the position
	 * whose id equals iOffSet; returns that position or -1. iHigh starts at iCount, so a midpoint
	 * can reach iCount, which ends the search as not found. Example with ids 3, 7, 9, 12 and
	 * target 12: mid 2 (id 9) moves iLow to 3, then mid 3 matches and 3 is returned.
	 */
	private long VoiceDataOffsetSearch(long iCount, long iOffSet,
			FileAccess voiceIndex) {

		boolean bSearchState = true;
		long iHigh, iLow, iMid = 0;
		iHigh = iCount;
		iLow = 0;
		while (bSearchState && (iLow <= iHigh)) {
			iMid = (iHigh + iLow) / 2;
			if (iMid < iCount) {
				long midIndex = GetIndexInFile(iMid, voiceIndex);
				if (midIndex > iOffSet) {
					iHigh = iMid - 1;
				} else if (midIndex < iOffSet) {
					iLow = iMid + 1;
				} else {
					bSearchState = false;
					break;
				}
			} else {
				bSearchState = false;
				break;
			}
		}

		// If bSearchState is still true, the range emptied without a match.
		if (bSearchState || iMid >= iCount)
			return  -1;

		return  iMid;
	}
	
	/**
	 * Reads the audio bytes for index position iOffSet. With bFrom 1 it first tries files in a
	 * voice folder on external storage, and falls through to the relative paths below when that
	 * attempt cannot open the data file. When the address file exists, it holds the records per
	 * data file at byte 4 and an (offset, length) pair of 4-byte values at 8 + iOffSet * 8.
	 * Without it, the data file holds a base address at byte 4 and the same pair table, with
	 * offsets relative to that base.
	 */
	public byte[] SentenceOffsetGetVoiceBuffer(long iOffSet,int language,byte bFrom) {
		FileAccess voiceData = new FileAccess();
		FileAccess voiceIndex = new FileAccess();
		FileAccess voiceAddr = new FileAccess();

		String szName = null;
		String szAddrName = null;
		String szDataName = null;
		
		byte[] Addr = new byte[4];
		byte[] value = new byte[4]; 

		String strDataPath = null;
		String strIdxPath = null;
		String strAddresspath = null;
		
		switch (language) {
		case JAPANESE_LANGUAGE:
			strDataPath = JpSNTNCDBpath;/* 日语例句数据库 */
			strAddresspath = JpSNTNCAddrpath;/* 日语例句地址 */
			strIdxPath = JpSNTNCIdxpath;/* 日语例句索引 */
			break;
		case ENGLISH_LANGUAGE:
			strDataPath = EnSNTNCDBpath;/* 英语例句数据库 */
			strAddresspath = EnSNTNCAddrpath;/* 英语例句地址 */
			strIdxPath = EnSNTNCIdxpath;/* 英语例句索引 */
			break;
		default:
		{
			String languageName = BestaPlayRealVoice
					.getLanguageString(language);
			strIdxPath = languageName + VOICEINDEX;
			strAddresspath = languageName + VOICEADDRESS;
			strDataPath = languageName + SENTENCVOICE;
		}
			break;
		}

		// read file from FlashDISK

		if (bFrom == 1) {
			File mPath;
			File path;
			path = Environment.getExternalStorageDirectory();
			szName = Environment.getExternalStorageState();
			// Only mounted external storage is searched; otherwise the method goes straight to the
			// relative paths.
			if (szName.equals(Environment.MEDIA_MOUNTED)) {
				mPath = new File(path.getPath(), "Besta/voice/");
				mPath.mkdirs();

				String fileName = null;
				File[] files = mPath.listFiles();
				if (files != null) {
					for (File file : files) {
						// Matches by substring of the path, so any file whose path contains the
						// index name selects it; the name then used is strIdxPath itself.
						if (file.getPath().contains(strIdxPath)) {
							fileName = strIdxPath;
							break;
						}
					}
				}
				if (fileName != null) {
					szName = mPath.getPath() + "/" + fileName;
				} else {
					szName = null;
				}

				if (szName != null
						&& voiceIndex.Init(szName)) {
					boolean bIdxOpened;
					try {
						bIdxOpened = voiceIndex.Open(szName, "r");
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("SentenceVoice", szName + " open exception!");
						return null;
					}

					if (bIdxOpened) {
						// Sets voiceType from this index entry, the same position the caller
						// already looked up.
						GetSentenceIndexVoiceType(iOffSet, voiceIndex);
						szAddrName = mPath.getPath() + "/" + strAddresspath;
						voiceAddr.Init(null);
						boolean bAddrOpened;
						try {
							bAddrOpened = voiceAddr.Open(szAddrName, "r");
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("SentenceVoice", szAddrName + " open exception!");
							return null;
						}
						// when the data file cannot be used, fall back to the files below
						flash_data: {
							long offset;
							long datalength;
							if (bAddrOpened) {
								long file;

								voiceAddr.Seek(4);
								voiceAddr.Read(Addr, 0, 4);
								// The address file splits records across numbered data files, with
								// records per file stored at byte 4. With 1000 per file, iOffSet
								// 2345 goes to file 2, named strDataPath + "002.dat". A header
								// value of zero throws ArithmeticException.
								file = iOffSet / getLong(Addr, true);
								String num = Long.toString(file);
								String strFlashDataPath = strDataPath;
								// Pads the number to three digits; numbers of 100 and above are
								// used as they are, so 1234 gives "1234".
								if (file < 10)
									strFlashDataPath = strFlashDataPath.concat("00");
								if (file >= 10 && file < 100)
									strFlashDataPath = strFlashDataPath.concat("0");
								strFlashDataPath = strFlashDataPath.concat(num);
								strFlashDataPath = strFlashDataPath.concat(".dat");
								// Each record has an 8-byte entry after the 8-byte header: the
								// offset, then the length, read back to back.
								voiceAddr.Seek(8 + (iOffSet) * 8);
								voiceAddr.Read(Addr, 0, 4);
								offset = getLong(Addr, true);

								voiceAddr.Read(Addr, 0, 4);
								datalength = getLong(Addr, true);

								voiceAddr.Close();
								voiceAddr.DeInit();

								szDataName = mPath.getPath() + "/" + strFlashDataPath;
								if (!voiceData.Init(szDataName)) {
									// Leaving flash_data skips to the relative-path attempt below
									// instead of returning null.
									break flash_data;
								}
								boolean bDataOpened;
								try {
									bDataOpened = voiceData.Open(szDataName, "r");
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("SentenceVoice", szDataName
											+ " open exception!");
									return null;
								}
								if (!bDataOpened) {
									break flash_data;
								}
							} else { // no address file: the offset table is in the single data file
								long dataAddr;

								szDataName = mPath.getPath() + "/" + strDataPath;

								szDataName = szDataName + ".dat";

								if (!voiceData.Init(szDataName)) {
									break flash_data;
								}
								boolean bDataOpened;
								try {
									bDataOpened = voiceData.Open(szDataName, "r");
								} catch (Exception e) {
									e.printStackTrace();
									Log.e("SentenceVoice", szDataName
											+ " open exception!");
									return null;
								}
								if (!bDataOpened) {
									break flash_data;
								}

								voiceData.Seek(4);
								voiceData.Read(value, 0, 4);
								dataAddr = getLong(value, true);
								voiceData.Seek(8 + (iOffSet) * 8);
								voiceData.Read(value, 0, 4);
								// Offsets in the single-file table are relative to the base at
								// byte 4; for example, base 4096 and stored offset 100 give file
								// position 4196.
								offset = getLong(value, true) + dataAddr;
								voiceData.Read(value, 0, 4);
								datalength = getLong(value, true);
							}

							// Rejects negative values, lengths that would overflow nLen +
							// extraFFNum, and ranges that reach past the end of the data file,
							// closing both open files before returning null.
							if (datalength < 0 || offset < 0
									|| datalength > Integer.MAX_VALUE - extraFFNum
									|| offset + datalength > new File(szDataName).length()) {
								voiceData.Close();
								voiceData.DeInit();
								voiceIndex.Close();
								voiceIndex.DeInit();
								return null;
							}

							int nLen = (int) datalength;
							byte[] pData = new byte[nLen + extraFFNum];

							voiceData.Seek(offset);
							voiceData.Read(pData, 0, nLen);

							// New arrays are zero-filled, so the padding has to be written
							// explicitly. Callers get nLen audio bytes followed by extraFFNum
							// bytes of 0xFF.
							for (int i = 0; i < extraFFNum; i++) {
								pData[(nLen + i)] = (byte) 0xFF;
							}
							voiceData.Close();
							voiceData.DeInit();

							voiceIndex.Close();
							voiceIndex.DeInit();

							return pData;
						}
					}
				}

			}
		}

		// read file from SD
		if (!voiceIndex.Init(null)) {
			return null;
		}
		if (voiceIndex.isDecodeData()) {
			strDataPath = decodepath + strDataPath;
			strIdxPath = decodepath + strIdxPath;
			strAddresspath = decodepath + strAddresspath;
		}
		boolean bIdxOpened;
		try {
			bIdxOpened = voiceIndex.Open(strIdxPath, "r");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SentenceVoice", strIdxPath + " open exception!");
			return null;
		}
		if (!bIdxOpened) {
			return null;
		}
		GetSentenceIndexVoiceType(iOffSet, voiceIndex);
		voiceAddr.Init(null);
		boolean bAddrOpened;
		try {
			bAddrOpened = voiceAddr.Open(strAddresspath, "r");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SentenceVoice", strAddresspath + " open exception!");
			return null;
		}
		long offset;
		long datalength;
		if (bAddrOpened) {
			long file;

			voiceAddr.Seek(4);
			voiceAddr.Read(Addr, 0, 4);
			// Uses the same data-file numbering as the external-storage branch: records per file
			// come from byte 4 of the address file, with three-digit zero padding below 100.
			file = iOffSet / getLong(Addr, true);
			String num = Long.toString(file);
			if (file < 10)
				strDataPath = strDataPath.concat("00");
			if (file >= 10 && file < 100)
				strDataPath = strDataPath.concat("0");
			strDataPath = strDataPath.concat(num);
			strDataPath = strDataPath.concat(".dat");
			voiceAddr.Seek(8 + (iOffSet) * 8);
			voiceAddr.Read(Addr, 0, 4);
			offset = getLong(Addr, true);

			voiceAddr.Read(Addr, 0, 4);
			datalength = getLong(Addr, true);

			voiceAddr.Close();
			voiceAddr.DeInit();

			voiceData.Init(null);
			boolean bDataOpened;
			try {
				bDataOpened = voiceData.Open(strDataPath, "r");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SentenceVoice", strDataPath + " open exception!");
				return null;
			}
			if (!bDataOpened) {
				return null;
			}
		} else { // no address file: the offset table is in the single data file
			long dataAddr;

			szDataName = strDataPath + ".dat";

			if (!voiceData.Init(szDataName)) {
				return null;
			}
			boolean bDataOpened;
			try {
				bDataOpened = voiceData.Open(szDataName, "r");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("SentenceVoice", szDataName + " open exception!");
				return null;
			}
			if (!bDataOpened) {
				return null;
			}

			voiceData.Seek(4);
			voiceData.Read(value, 0, 4);
			dataAddr = getLong(value, true);
			voiceData.Seek(8 + (iOffSet) * 8);
			voiceData.Read(value, 0, 4);
			offset = getLong(value, true) + dataAddr;
			voiceData.Read(value, 0, 4);
			datalength = getLong(value, true);
		}

		// Negative values, and lengths that would overflow nLen + extraFFNum, return null after
		// closing both files.
		if (datalength < 0 || offset < 0
				|| datalength > Integer.MAX_VALUE - extraFFNum) {
			voiceData.Close();
			voiceData.DeInit();
			voiceIndex.Close();
			voiceIndex.DeInit();
			return null;
		}

		int nLen = (int) datalength;
		byte[] pData = new byte[nLen + extraFFNum];
		voiceData.Seek(offset);
		voiceData.Read(pData, 0, nLen);

		for (int i = 0; i < extraFFNum; i++) {
			pData[(nLen + i)] = (byte) 0xFF;
		}
		voiceData.Close();
		voiceData.DeInit();

		voiceIndex.Close();
		voiceIndex.DeInit();
		return pData;
	}
	
	/**
	 * Maps a record id to its index position and then to audio. It picks the index file name,
	 * looks for it under each storage root in order and falls back to decodepath, reads the entry
	 * count, binary-searches for iOffSet, and reads the buffer with bFrom 0, so this path never
	 * tries external storage. Returns null when the file cannot be opened or the id is absent.
	 */
	public byte[] SentenceGetVoiceBuffer(long iOffSet,int language) {
		byte[] value = new byte[4];
		
		byte[] read = null;
		
		FileAccess voiceIndex = new FileAccess();
		
		long offset;
		String szIdxPath = null;
		switch (language) {
		case JAPANESE_LANGUAGE:
			szIdxPath = JpSNTNCIdxpath;
			break;
		case ENGLISH_LANGUAGE:
			szIdxPath = EnSNTNCIdxpath;
			break;
		case FRENCH_LANGUAGE:
			szIdxPath = FRSNTNCIdxpath;
			break;
		default:
		{
			String languageName = BestaPlayRealVoice
					.getLanguageString(language);
			szIdxPath = languageName + VOICEINDEX;
		}
			break;
		}

		String sdPath = null;
		// The first storage root that holds the index file wins, and its directory becomes part of
		// szIdxPath.
		if (null != mStoragePaths) {
			for(int i=0; i<mStoragePaths.length; i++) {
				String path = mStoragePaths[i] + "/besta/data/com.dravoro.data.voice/";
				File file = new File(path, szIdxPath);
				if ((file.exists())) {
					sdPath = path;
					szIdxPath = path + szIdxPath;
					break;
				}
			}
		}
		if (sdPath == null) {
			szIdxPath = decodepath + szIdxPath;
		}
		
		if (!voiceIndex.Init(szIdxPath)) {
			return null;
		}
		boolean bOpened;
		try {
			bOpened = voiceIndex.Open(szIdxPath, "r");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SentenceVoice", szIdxPath + " open exception!");
			return null;
		}
		if (!bOpened) {
			return null;
		}
		// The first 4 bytes of the index file are its entry count, read right after opening.
		voiceIndex.Read(value, 0, 4);
		offset = VoiceDataOffsetSearch(getLong(value, true), iOffSet,
				voiceIndex);
		// Recomputes voiceType at the found position, because the binary search set it from
		// whichever entry it tested last. A position of -1 gives -1.
		GetSentenceIndexVoiceType(offset, voiceIndex);
		voiceIndex.Close();
		voiceIndex.DeInit();

		if (offset != -1) {

			read = SentenceOffsetGetVoiceBuffer(offset,language,(byte)0);

		}
		return read;
	}
	
	/**
	 * Reads the 8-byte entry at iOffSet * 8 of the hash-check file: a 4-byte record id followed by
	 * a 4-byte check value. The id is returned only when the check value equals hash, which
	 * HashSearch passes as the key length; otherwise the result is -1. If Open returns false
	 * without throwing, iOffSet is returned unchanged and unverified.
	 */
	public long HashSearchSame(long iOffSet,int language,int hash) {
		FileAccess fileSntncHashSame = new FileAccess();
		String szpath = null;
		byte[] iRead = new byte[4];
		byte[] hashRead = new byte[4];
		switch (language) {
		case JAPANESE_LANGUAGE:
			szpath = JpSNTNCHashSamepath;
			break;
		case ENGLISH_LANGUAGE:
			szpath = EnSNTNCHashSamepath;
			break;

		default:
			return -1;
		}

		String sdPath = null;
		if (null != mStoragePaths) {
			for(int i=0; i<mStoragePaths.length; i++) {
				String path = mStoragePaths[i] + "/besta/data/com.dravoro.data.voice/";
				File file = new File(path, szpath);
				if ((file.exists())) {
					sdPath = path;
					szpath = path + szpath;
					break;
				}
			}
		}
		if (sdPath == null) {
			szpath = decodepath + szpath;
		}
		
		if (fileSntncHashSame.Init(szpath)) {
		} else {
			return -1;
		}
		boolean bOpened;
		try {
			bOpened = fileSntncHashSame.Open(szpath, "r");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SentenceVoice", szpath + " open exception!");
			return -1;
		}
		if (!bOpened) {
			return iOffSet;
		}

		fileSntncHashSame.Seek(iOffSet * 8);
		fileSntncHashSame.Read(iRead, 0, 4);
		fileSntncHashSame.Read(hashRead, 0, 4);

		if (getLong(hashRead, true) != hash) {
			fileSntncHashSame.Close();
			fileSntncHashSame.DeInit();
			return -1;
		}
		long iOffSetNew = getLong(iRead, true);

		fileSntncHashSame.Close();
		fileSntncHashSame.DeInit();
		return iOffSetNew;
	}
	
	/**
	 * Finds the language's hash file (storage roots first, then decodepath), loads its header,
	 * collects the record ids whose hashes match pInput, and verifies the first one through
	 * HashSearchSame. Returns -1 for languages other than Japanese and English, on open failures,
	 * or when there are no hits.
	 */
	long HashSearch(String pInput,int language, byte[] c) {
		FileAccess fileSntncHash = new FileAccess();
		String szIdxpath;
		long nReturnAddressIndex;

		int len = pInput.length();
		char[] charInput = new char[len];

		switch (language) {
		case JAPANESE_LANGUAGE:
			szIdxpath = JpSNTNCHashpath;
			break;
		case ENGLISH_LANGUAGE:
			szIdxpath = EnSNTNCHashpath;
			break;
		default:
			return -1;
		}

		String sdPath = null;
		if (null != mStoragePaths) {
			for(int i=0; i<mStoragePaths.length; i++) {
				String path = mStoragePaths[i] + "/besta/data/com.dravoro.data.voice/";
				File file = new File(path, szIdxpath);
				if ((file.exists())) {
					sdPath = path;
					szIdxpath = path + szIdxpath;
					break;
				}
			}
		}
		if (sdPath == null) {
			szIdxpath = decodepath + szIdxpath;
		}

		// Cleared only after the language check, so for other languages c is left untouched.
		c[0] = 0;
		if (fileSntncHash.Init(szIdxpath)) {
		} else {
			return -1;
		}
		boolean bOpened;
		try {
			bOpened = fileSntncHash.Open(szIdxpath, "r");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("SentenceVoice", szIdxpath + " open exception!");
			return -1;
		}
		if (!bOpened) {
			return -1;
		}

		nReturnAddressIndex = -1;
		// wGetMaxHitnum also loads the header fields that wHashSearchKernel depends on, so it must
		// run first. A negative short from the header is clamped to an empty list, which can then
		// hold no hits.
		long lShortList[] = new long[Math.max(0, wGetMaxHitnum(fileSntncHash))];
		pInput.getChars(0, len, charInput, 0);
		if (wHashSearchKernel(fileSntncHash, charInput, lShortList) > 0) {
			// Matching number
			nReturnAddressIndex = HashSearchSame(lShortList[0], language, len);
		}
		fileSntncHash.Close();
		fileSntncHash.DeInit();
		return nReturnAddressIndex;
	}

	/**
	 * Reads the 2-byte value at 4 + iOffSet * 2 and compares it with the length of pInput. A
	 * failed read leaves sBuf zero, so the stored length reads as 0.
	 */
	boolean EvNumIsSame(FileAccess fpwdx, long iOffSet, char[] pInput) {
		short wStrLen;
		byte[] sBuf = new byte[2];
		long uFilePos;
		uFilePos = iOffSet * 2 + 4;
		try {
			fpwdx.Seek(uFilePos);
			fpwdx.Read(sBuf, 0, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		wStrLen = getShort(sBuf, true);
		return (wStrLen == (pInput.length));
	}

	/**
	 * Header of the last hash file read by wGetMaxHitnum. Every lookup on this instance shares
	 * these fields, so two lookups running at once on one instance overwrite each other's header.
	 */
	long totalItem;
	short maxItemLen;
	short maxHitNum;
	short mainWeight;
	short subWeight;
	long addrOffset;
	long idOffset;
	long highByteInfoNum;
	long highByteInfoOff;
	/**
	 * Bytes skipped after the 28 header bytes read by wGetMaxHitnum, which makes the header 48
	 * bytes long.
	 */
	int reservedByte = 20;

	/**
	 * Reads the hash-file header from byte 0: a 4-byte item count; four 2-byte values (max item
	 * length, max hits, main weight, sub weight); then four 4-byte values (address-table offset,
	 * id-table offset, high-byte info count and offset). On an exception the fields keep their
	 * earlier values. Returns maxHitNum, which can be negative as a short.
	 */
	short wGetMaxHitnum(FileAccess fpwdx) {
		byte[] buff = new byte[4];
		byte[] dwValue = new byte[2];
		try {
			fpwdx.Seek(0);

			fpwdx.Read(buff, 0, 4);
			totalItem = getLong(buff, true);
			fpwdx.Read(dwValue, 0, 2);
			maxItemLen = getShort(dwValue, true);
			fpwdx.Read(dwValue, 0, 2);
			maxHitNum = getShort(dwValue, true);
			fpwdx.Read(dwValue, 0, 2);
			mainWeight = getShort(dwValue, true);
			fpwdx.Read(dwValue, 0, 2);
			subWeight = getShort(dwValue, true);
			fpwdx.Read(buff, 0, 4);
			addrOffset = getLong(buff, true);
			fpwdx.Read(buff, 0, 4);
			idOffset = getLong(buff, true);
			fpwdx.Read(buff, 0, 4);
			highByteInfoNum = getLong(buff, true);
			fpwdx.Read(buff, 0, 4);
			highByteInfoOff = getLong(buff, true);
			fpwdx.SkipBytes(reservedByte);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return maxHitNum;
	}

	/**
	 * Polynomial hash h = wWeight * h + c over the characters, kept within 32 bits by masking with
	 * 0xFFFFFFFF, then reduced modulo dwTotalItem to a bucket number. Example with weight 31 and
	 * "ab": 97, then 31 * 97 + 98 = 3105; with 1000 items the bucket is 105. A dwTotalItem of 0
	 * throws ArithmeticException.
	 */
	long wHashStringMain(char[] pInput, long dwTotalItem, short wWeight) {
		long lSignMask = 0x7FFFFFFF * 2L + 1L;
		long lHashValue = 0;
		int len = pInput.length;

		for (int i = 0; i < len; i++) {
			lHashValue = wWeight * lHashValue + pInput[i];
			if (lHashValue > lSignMask) {
				lHashValue = lHashValue & lSignMask;
			}
		}
		lHashValue = lHashValue % dwTotalItem;

		return lHashValue;
	}

	/**
	 * The same 32-bit polynomial hash with its own weight, keeping only the low 16 bits as the tag
	 * stored beside each record id. With weight 31, "ab" gives 3105, which fits in 16 bits
	 * unchanged.
	 */
	long wHashStringSub(char[] pInput, short wWeight) {
		long lSignMask = 0x7FFFFFFF * 2L + 1L;
		long lHashValue = 0;
		int len = pInput.length;
		for (int i = 0; i < len; i++) {
			lHashValue = wWeight * lHashValue + pInput[i];
			if (lHashValue > lSignMask) {
				lHashValue = lHashValue & lSignMask;
			}
		}
		lHashValue = lHashValue & 0x0000FFFF;
		return lHashValue;
	}

	/**
	 * Reads ldwHighByteInfoNum 4-byte boundaries starting at ldwHighByteInfoOff. They split bucket
	 * numbers into ranges, and each range supplies the bits above 16 of the id-table position.
	 */
	long[] LoadHighByteInfo(FileAccess fpwdx, long ldwHighByteInfoOff,
			long ldwHighByteInfoNum) {
		byte[] buff = new byte[4];
		long[] ldwHighByteInfo = new long[(int) ldwHighByteInfoNum];
		try {
			fpwdx.Seek(ldwHighByteInfoOff);

			for (int i = 0; i < ldwHighByteInfoNum; i++) {
				fpwdx.Read(buff, 0, 4);
				ldwHighByteInfo[i] = getLong(buff, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ldwHighByteInfo;
	}

	/**
	 * Finds i with pdwInfo[i] <= dwHashValue < pdwInfo[i + 1] and returns i << 16. A bucket
	 * outside every range, or a list with fewer than two boundaries, gives 0. Example: boundaries
	 * 0, 500, 900 and bucket 600 give 1 << 16 = 65536.
	 */
	long wGetHighByteValue(long[] pdwInfo, long dwInfoNum, long dwHashValue) {
		int q = 0;
		for (int i = 0; i < dwInfoNum - 1; i++) {
			if (pdwInfo[q] <= dwHashValue && pdwInfo[q + 1] > dwHashValue) {
				return i << 16;
			}
			q++;
		}
		return 0;
	}

	/**
	 * Collects the ids of records whose stored tag matches the sub hash of pInput, using the
	 * header fields loaded by wGetMaxHitnum. The 2-byte address-table entries for bucket and
	 * bucket + 1, each ORed with its high part, give the first and one-past-last record of the
	 * bucket in the id table. Returns the number of ids written into plAddr, capped at its length.
	 */
	short wHashSearchKernel(FileAccess fpwdx, char[] pInput, long[] plAddr) {
		byte[] buff = new byte[4];
		long ldwMainIndex;
		long ldwAddress;

		long ldwSubIndex;

		// Step 1. Calculate Main Index
		ldwMainIndex = wHashStringMain(pInput, totalItem, mainWeight);
		
		// Step 2. Calculate Sub Index
		ldwSubIndex = wHashStringSub(pInput, subWeight);

		// Floating search high byte info
		long[] ldwHighByteInfo = null;
		ldwHighByteInfo = LoadHighByteInfo(fpwdx, highByteInfoOff,
				highByteInfoNum);

		// Step 3. Calculate address
		long ldwIDAddr1 = 0;
		long ldwIDAddr2 = 0;
		long ldwRecordNum = 0;
		ldwAddress = wGetHighByteValue(ldwHighByteInfo, highByteInfoNum,
				ldwMainIndex);
		try {
			fpwdx.Seek(addrOffset + ldwMainIndex * 2);
			fpwdx.Read(buff, 0, 2);
			
			// Clearing the upper bytes makes the 4-byte decode yield only the 16-bit entry just
			// read.
			buff[2] = 0;
			buff[3] = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ldwIDAddr1 = (RealVoice.getLong(buff, true) | ldwAddress);
		
		ldwAddress = wGetHighByteValue(ldwHighByteInfo, highByteInfoNum,
				(ldwMainIndex + 1));
		
		try {
			fpwdx.Seek(addrOffset + (ldwMainIndex + 1) * 2);
			fpwdx.Read(buff, 0, 2);

			buff[2] = 0;
			buff[3] = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		ldwIDAddr2 = (getLong(buff, true) | ldwAddress);
		
		// A bucket's records lie between its start and the next bucket's start; for example,
		// starts 65540 and 65543 give 3 records.
		ldwRecordNum = ldwIDAddr2 - ldwIDAddr1;
		// There is no matching record
		if (ldwRecordNum <= 0) {
			return 0;
		}

		// Step 4. Calculate address
		long ldwID = 0;
		int dwRecordIndex = 0;
		int dwRecordPos = 0;
		long dwTag = 0;

		boolean bTwoByTeTag = false;
		// With more than 65535 items an id needs 24 bits, so each record grows from 4 bytes
		// (2-byte id, 2-byte tag) to 5 bytes (3-byte id, 2-byte tag).
		if (totalItem > 65535) {
			bTwoByTeTag = true;
		}

		// searching stage: 2 + 2 / 3 + 2
		dwRecordPos = 0;
		int dwBytesPerItem = bTwoByTeTag ? 5 : 4;
		// Keeps dwBytesPerItem * ldwRecordNum within int before the array is allocated.
		if (ldwRecordNum > Integer.MAX_VALUE / dwBytesPerItem) {
			return 0;
		}
		try {
			fpwdx.Seek(idOffset + ldwIDAddr1 * dwBytesPerItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] pBeatRecord = new byte[dwBytesPerItem * (int) ldwRecordNum];
		try {
			fpwdx.Read(pBeatRecord, 0, dwBytesPerItem * (int) ldwRecordNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int pCounter = 0;
		// if string matches
		for (; dwRecordIndex < ldwRecordNum; dwRecordIndex++) {
			for (int k = 0; k < 4; k++) {
				buff[k] = pBeatRecord[dwRecordPos + k];
			}

			ldwID = RealVoice.getLong(buff, true);
			if (bTwoByTeTag) {
				// The decoded first four bytes are masked to the id width for the record size; the
				// tag is taken from the record's last 2 bytes.
				ldwID = ldwID & 0x00ffffff;
			} else {
				ldwID = ldwID & 0x0000ffff;
			}
			for (int k = 0; k < 2; k++) {
				buff[k] = pBeatRecord[dwRecordPos + dwBytesPerItem - 2 + k];
			}
			buff[2] = 0;
			buff[3] = 0;

			dwTag = RealVoice.getLong(buff, true);
			if (bTwoByTeTag) {
				// Matches beyond plAddr.length are dropped, so at most maxHitNum ids are kept.
				if (dwTag == ldwSubIndex && pCounter < plAddr.length) {
					plAddr[pCounter++] = ldwID;
				}
			} else {
				if (dwTag == ldwSubIndex && pCounter < plAddr.length) {
					plAddr[pCounter++] = ldwID;
				}
			}

			dwRecordPos += dwBytesPerItem;
		}
		int wHitNum = pCounter;
		return (short) wHitNum;

	}

	/**
	 * Converts katakana in str[0..len) to hiragana in place. Katakana U+30A1..U+30F4 move down
	 * 0x60; U+30F5 and U+30F6 become U+304B and U+3051; U+30F7..U+30FA move down 0x68; and the
	 * long-vowel mark U+30FC takes the vowel of the character before it. Returns len.
	 */
	private static int RHChangeToPingJia(char[] str, int len, int bSmall) {
		int i;

		for (i = 0; i < len; i++) {
			if (str[i] >= 0x30A1 && str[i] <= 0x30F4) {
				str[i] = (char) (str[i] - 0x60);
				// RHIsSmallLetter lists small kana whose full-size form is the next code point, so
				// ++ turns, for example, U+3041 into U+3042.
				if (bSmall == 1 && RHIsSmallLetter(str[i])) {
					str[i]++;
				}
			} else if (str[i] == 0x30F5) {
				str[i] = 0x304B;
			} else if (str[i] == 0x30F6) {
				str[i] = 0x3051;
			} else if (str[i] >= 0x30F7 && str[i] <= 0x30FA) {
				str[i] = (char) (str[i] - 0x68);
			} else if (str[i] == 0x30FC) {
				// The previous character was already converted by this loop, so RHChangeLongVoice
				// sees hiragana. A mark at index 0 is left as it is.
				if (i > 0) {
					str[i] = RHChangeLongVoice(str[i - 1]);
				}
			}
		}
		return i;
	}

	/**
	 * Binary search over the accented characters at the even indexes of OuYu, which must stay
	 * sorted. Returns the paired plain letter, or 0xFFFF when the character is absent. Example:
	 * U+00E9 is found and 'e' is returned.
	 */
	private static char EvIsDictOuYu(char CharValue) {

		int lowPt = 0;
		int heightPt = EVOUYUNUM / 2;
		int midPt = 0;
		while (heightPt >= lowPt) {
			midPt = (lowPt + heightPt) / 2;
			if (OuYu[midPt * 2] == CharValue)
				break;
			else if (OuYu[midPt * 2] > CharValue)
				heightPt = midPt - 1;
			else
				lowPt = midPt + 1;
		}
		return ((OuYu[midPt * 2] == CharValue) ? OuYu[midPt * 2 + 1]
				: 0xFFFF);

	}

	/**
	 * Decodes up to 2 bytes. With bBigEnding true, buf[0] is the least significant byte; otherwise
	 * it is the most significant. Example: {0x34, 0x12} with true gives 0x1234. A result with the
	 * top bit set is negative.
	 */
	public static final short getShort(byte[] buf, boolean bBigEnding) {
		if (buf == null) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (buf.length > 2) {
			throw new IllegalArgumentException("byte array size > 2 !");
		}
		short r = 0;
		if (bBigEnding) {
			for (int i = buf.length - 1; i >= 0; i--) {
				r <<= 8;
				r |= (buf[i] & 0x00ff);
			}
		} else {
			for (int i = 0; i < buf.length; i++) {
				r <<= 8;
				r |= (buf[i] & 0x00ff);
			}
		}
		return r;
	}

	/**
	 * Decodes up to 4 bytes the same way into a non-negative long; with true, {0x01, 0x02, 0x00,
	 * 0x00} gives 0x0201 = 513. Arrays longer than 4 bytes throw IllegalArgumentException.
	 */
	public static final long getLong(byte[] buf, boolean bBigEnding) {
		if (buf == null) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (buf.length > 4) {
			throw new IllegalArgumentException("byte array size > 8 !");
		}
		long r = 0;
		if (bBigEnding) {
			for (int i = buf.length - 1; i >= 0; i--) {
				r <<= 8;
				r |= (buf[i] & 0x00ff);
			}
		} else {
			for (int i = 0; i < buf.length; i++) {
				r <<= 8;
				r |= (buf[i] & 0x00ff);
			}
		}
		return r;
	}

	/**
	 * Returns the vowel kana (U+3042, U+3044, U+3046, U+3048 or U+304A) that ends the syllable of
	 * hiragana cIn. Any character not listed is returned unchanged, so the long mark becomes a
	 * copy of that character.
	 */
	private static char RHChangeLongVoice(char cIn) {
		char cOut = cIn;
		switch (cIn) {
		case 0x3042:
		case 0x3041:

		case 0x304B:
		case 0x304C:

		case 0x3055:
		case 0x3056:

		case 0x305F:
		case 0x3060:

		case 0x306A:

		case 0x306F:
		case 0x3070:
		case 0x3071:

		case 0x307E:

		case 0x3083:
		case 0x3084:

		case 0x3089:

		case 0x308E:
		case 0x308F:

		case 0x3090:
			cOut = 0x3042;
			break;

		case 0X3044:
		case 0X3043:

		case 0x304D:
		case 0x304E:

		case 0x3057:
		case 0x3058:

		case 0x3061:
		case 0x3062:

		case 0x306B:

		case 0x3072:
		case 0x3073:
		case 0x3074:

		case 0x307F:

		case 0x308A:
			cOut = 0x3044;
			break;

		case 0x3046:
		case 0x3045:

		case 0x304F:
		case 0x3050:

		case 0x3059:
		case 0x305A:

		case 0x3063:
		case 0x3064:
		case 0x3065:

		case 0x306C:

		case 0x3075:
		case 0x3076:
		case 0x3077:

		case 0x3080:

		case 0x3085:
		case 0x3086:

		case 0x308B:
		case 0x3092:
			cOut = 0x3046;
			break;

		case 0x3048:
		case 0x3047:

		case 0x3051:
		case 0x3052:

		case 0x305B:
		case 0x305C:

		case 0x3066:
		case 0x3067:

		case 0x306D:

		case 0x3078:
		case 0x3079:
		case 0x307A:

		case 0x3081:

		case 0x308C:
		case 0x3091:
			cOut = 0x3048;
			break;

		case 0x304A:
		case 0x3049:

		case 0x3053:
		case 0x3054:

		case 0x305D:
		case 0x305E:

		case 0x3068:
		case 0x3069:

		case 0x306E:

		case 0x307B:
		case 0x307C:
		case 0x307D:

		case 0x3082:

		case 0x3087:
		case 0x3088:

		case 0x308D:
		case 0x3093:
			cOut = 0x304A;
			break;

		default:
			break;

		}
		return cOut;
	}

	/**
	 * True for the CJK unified ideographs U+4E00..U+9FA5, for the other fixed ranges tested here,
	 * and for the single code point U+F12E.
	 */
	private static boolean RHIsHz(char c) {
		if (c <= 0xA2AE && c >= 0x9FA6)
			return true;
		if (c <= 0xFAFF && c >= 0xE000)
			return true;
		if (c <= 0x9FA5 && c >= 0x4E00)
			return true;
		else if (c <= 0xA874 && c >= 0xA300)
			return true;
		else if (c == 0xF12E)
			return true;
		return false;
	}

	/**
	 * True for U+3041..U+30FF, the hiragana and katakana blocks, except U+30FB.
	 */
	private static boolean RHIsJapan(char c) {
		if (c > 0x3040 && c < 0x3100 && (c != 0x30FB))
			return true;
		return false;
	}

	/**
	 * The small hiragana that RHChangeToPingJia enlarges; each one is one code point below its
	 * full-size form, such as U+3063 and U+3064.
	 */
	private static boolean RHIsSmallLetter(char c) {
		switch (c) {
		case 0x3041:
		case 0x3043:
		case 0x3045:
		case 0x3047:
		case 0x3049:
		case 0x3063:
		case 0x3083:
		case 0x3085:
		case 0x3087:
		case 0x308E:
			return true;
		}
		return false;
	}

	
}
