/*
 * Looks up a recorded voice clip by keyword number and returns its raw bytes.
 * KeyWordGetIndexVoiceBuffer picks per-language file names and resolves them against the first
 * storage root whose index file exists. It binary-searches the index file for the number, then
 * reads the clip's offset and length from an address file, or from the header of a single data
 * file, and copies the clip into a buffer padded with 0xFF bytes. The search also records an MP3
 * or VOX type in voiceType, read back through GetKeyWordVoiceType after a lookup. English text is
 * first turned into a number through a keyword index searched by SearchMethod, and getLong decodes
 * every 4-byte field read from these files.
 */
package com.dravoro.media.audio.realvoice;

import android.util.Log;

import java.io.File;

public class RealVoice {

	/**
	 * Ends in a slash so file names can be appended directly; used alone as the fallback folder
	 * when no storage root holds the index file.
	 */
	String decodepath = "data/com.dravoro.data.voice/";
	
	/**
	 * Suffixes appended to the string from BestaPlayRealVoice.getLanguageString, for Cantonese and
	 * for any language without its own names below.
	 */
	private static final String KyWrdIdxpath = "_vox.idx";
	private static final String kyWrdaddr = "_voxaddr.dat";
	private static final String KyWrdDBpath = "_voice";
	
	private static final String CnKyWrdIdxpath = "CN_vox.idx";
	private static final String CnkyWrdaddr = "CN_voxaddr.dat";
	private static final String CnKyWrdDBpath = "CN_voice";
	
	private static final String JapKyWrdIdxpath = "japvox.idx";
	private static final String JapkyWrdaddr = "japvoxaddr.dat";
	private static final String JapKyWrdDBpath = "japvoice";
	
	private static final String KrKyWrdIdxpath = "KO_vox.idx";
	private static final String KrkyWrdaddr = "KO_voxaddr.dat";
	private static final String KrKyWrdDBpath = "KO_voice";
	
	private static final String ThKyWrdIdxpath = "TH_vox.idx";
	private static final String ThkyWrdaddr = "TH_voxaddr.dat";
	private static final String ThKyWrdDBpath = "TH_voice";

	private static final String VNKyWrdIdxpath = "vietvox.idx";
	private static final String VNkyWrdaddr = "vietvoxaddr.dat";
	private static final String VNKyWrdDBpath = "vietvoice";

	/**
	 * Only English has the text keyword files, which EnglishGetTextIndex uses to map a word to a
	 * voice number.
	 */
	private static final String EnKyWRDTxtDBpath = "keyword.dat";
	private static final String EnKyWrdTxtIdxpath = "keyidx.dat";
	private static final String EnKyWrdIdxpath = "vox.idx";
	private static final String EnkyWrdaddr = "voxaddr.dat";
	private static final String EnKyWrdDBpath = "voice";

	/**
	 * 1 for MP3, 2 for VOX, -1 when unknown or not found; each lookup overwrites it, so read it
	 * right after the lookup it belongs to.
	 */
	private int voiceType = -1;

	/**
	 * Bit 28 of an index entry flags MP3, and with it clear the entry counts as VOX; the low 28
	 * bits hold the keyword number.
	 */
	public static final long VOICE_MP3_MASK   = 0x10000000; 
	public static final long VOICE_VOX_MASK   = 0x00000000;
	
	public static final long VOICE_MASK = 0x10000000; 
	
	/**
	 * Number of 0xFF bytes appended after each returned clip.
	 */
	private int extraFFNum = 10;
	
    /**
     * Storage roots tried in order; when null, only the relative decodepath is used.
     */
    String[] mStoragePaths;

    public RealVoice(String[] storagePaths) {
        mStoragePaths = storagePaths;
    }

	/**
	 * Drops the top four bits, including the MP3 flag bit, so a number such as 0x10000123 looks up
	 * keyword 0x123.
	 */
	public byte[] GetIndexVoiceBuffer(long KeyWordVoiceNo, int language) {
		long TextindexNo;
		
		TextindexNo = KeyWordVoiceNo & 0x0FFFFFFF;
		
		return KeyWordGetIndexVoiceBuffer(TextindexNo, language);
	}
	
	public static final int ENGLISH_LANGUAGE = 0;
	public static final int CHINESE_LANGUAGE = 1;
	public static final int GUANGDONG_LANGUAGE = 2;
	public static final int JAPANESE_LANGUAGE = 3;
	public static final int KOREAN_LANGUAGE = 4;
	public static final int GERMAN_LANGUAGE = 5;
	public static final int FRENCH_LANGUAGE = 6;
	public static final int SPANISH_LANGUAGE = 7;
	public static final int ITALIAN_LANGUAGE = 8;
	public static final int PORTUGAL_LANGUAGE = 9;
	public static final int RUSSIAN_LANGUAGE = 10;
	public static final int THAI_LANGUAGE = 11; 
	public static final int VIETNAM_LANGUAGE = 12;
	public static final int INDONESIA_LANGUAGE = 13;
	public static final int ARABIC_LANGUAGE = 14; 

	/**
	 * Resets voiceType first, so a lookup that fails before the index search leaves -1 rather than
	 * an earlier result.
	 */
	public byte[] GetKeyWordIndexVoiceBuffer(long KeyWordVoiceNo, int language) {
		voiceType = -1;
		return this.GetIndexVoiceBuffer(KeyWordVoiceNo, language);
	}

	/**
	 * Returns the clip bytes plus the 0xFF padding, or null when a file cannot be opened, the
	 * number is not in the index or the stored length is invalid.
	 */
	public byte[] KeyWordGetIndexVoiceBuffer(long indexNo, int language) {
		String kyIdxPath = null;
		String kyDBpath = null;
		String kyAddrPath = null;
		String languageStr = null;
		String storagePath = null;

		// Cantonese uses the same prefix-based naming as the default case.
		switch (language) {
		case ENGLISH_LANGUAGE:
			kyIdxPath = EnKyWrdIdxpath;
			kyDBpath = EnKyWrdDBpath;
			kyAddrPath = EnkyWrdaddr;
			break;
		case CHINESE_LANGUAGE:
			kyIdxPath = CnKyWrdIdxpath;
			kyDBpath = CnKyWrdDBpath;
			kyAddrPath = CnkyWrdaddr;
			break;
		case GUANGDONG_LANGUAGE:
			languageStr = BestaPlayRealVoice.getLanguageString(language);
			kyIdxPath = languageStr + KyWrdIdxpath;
			kyDBpath = languageStr + KyWrdDBpath;
			kyAddrPath = languageStr + kyWrdaddr;
			break;
		case JAPANESE_LANGUAGE:
			kyIdxPath = JapKyWrdIdxpath;
			kyDBpath = JapKyWrdDBpath;
			kyAddrPath = JapkyWrdaddr;
			break;
		case KOREAN_LANGUAGE:
			kyIdxPath = KrKyWrdIdxpath;
			kyDBpath = KrKyWrdDBpath;
			kyAddrPath = KrkyWrdaddr;
			break;
		case THAI_LANGUAGE:
			kyIdxPath = ThKyWrdIdxpath;
			kyDBpath = ThKyWrdDBpath;
			kyAddrPath = ThkyWrdaddr;
			break;
		case VIETNAM_LANGUAGE:
			kyIdxPath = VNKyWrdIdxpath;
			kyDBpath = VNKyWrdDBpath;
			kyAddrPath = VNkyWrdaddr;
			break;
		default:
			languageStr = BestaPlayRealVoice.getLanguageString(language);
			kyIdxPath = languageStr + KyWrdIdxpath;
			kyDBpath = languageStr + KyWrdDBpath;
			kyAddrPath = languageStr + kyWrdaddr;
			break;
		}
		
		byte[] intvalue = new byte[4];
		long index = 0;
		long pos = -1;
		long addrindex = 0;
		long addrpos = 0;
		FileAccess fp = new FileAccess();

        // The first root whose folder holds the index file supplies all three paths, so the data
        // and address files must sit beside that index file.
        if (mStoragePaths != null) {
             for (int i = 0; i < mStoragePaths.length; i++) {
                    String path = mStoragePaths[i] + "/besta/" + decodepath;
                    File file = new File(path, kyIdxPath);
                    if (file.exists()) {
                        storagePath = path;
                        kyIdxPath = storagePath + kyIdxPath;
                        kyDBpath = storagePath + kyDBpath;
                        kyAddrPath = storagePath + kyAddrPath;
                        break;
                    }
              }
       }
        
       if (storagePath == null) {
           kyIdxPath = decodepath + kyIdxPath;
           kyDBpath = decodepath + kyDBpath;
           kyAddrPath = decodepath + kyAddrPath;
       }

		if (false == fp.Init(kyIdxPath)) {
			return null;
		}
		try {
			if (false == fp.Open(kyIdxPath, "r")) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("RealVoice", kyIdxPath + " open exception!");
			return null;
		}

		// The first 4 bytes of the index file give the entry count; the 4-byte entries follow from
		// offset 4.
		fp.Read(intvalue, 0, 4);

		pos = VoiceDataOffsetSearch(getLong(intvalue, true), indexNo, fp);
		
		// Must run after the search and while fp is still open, since it re-reads the found entry
		// to set voiceType.
		voiceType = GetKeyWordIndexVoiceType(pos, fp);
		
		fp.Close();
		fp.DeInit();

		if (pos != -1) {
			FileAccess fp1 = new FileAccess();
			FileAccess faddr = new FileAccess();
			faddr.Init(null);
			
			boolean addrOpened;
			try {
				addrOpened = faddr.Open(kyAddrPath, "r");
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("RealVoice", kyAddrPath + " open exception!");
				return null;
			}
			
			// Address file layout: the 4 bytes at offset 4 give the number of entries per data
			// file, then 8-byte records of offset and length start at offset 8.
			if (addrOpened) {
				faddr.Seek((4));
				faddr.Read(intvalue, 0, 4);
				// With 100 entries per file and pos 250, addrindex is 2 and the name becomes
				// kyDBpath plus "002.dat"; numbers from 100 up get no zero padding.
				addrindex = pos / getLong(intvalue, true);
				String indexstr = Long.toString(addrindex);
				if (addrindex < 10) {
					kyDBpath = kyDBpath.concat("00");
				}

				if (addrindex >= 10 && addrindex < 100) {
					kyDBpath = kyDBpath.concat("0");
				}

				indexstr = kyDBpath.concat(indexstr).concat(".dat");

				// The record for pos sits at pos*8+8 and holds first the clip's offset inside the
				// numbered data file, then its length.
				faddr.Seek((pos * 8 + 8));
				faddr.Read(intvalue, 0, 4);
				addrpos = getLong(intvalue, true);
				faddr.Read(intvalue, 0, 4);
				index = getLong(intvalue, true);

				faddr.Close();
				faddr.DeInit();

				fp1.Init(null);
				
				try {
					if (false == fp1.Open(indexstr, "r")) {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("RealVoice", indexstr + " open exception!");
					return null;
				}
			} else {
				// No address file: the voice data lives in a single .dat file
				kyDBpath = kyDBpath.concat(".dat");

				if (false == fp1.Init(null)) {
					return null;
				}
				
				try {
					if (false == fp1.Open(kyDBpath, "r")) {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("RealVoice", kyDBpath + " open exception!");
					return null;
				}
				
				// In the single file, the 4 bytes at offset 4 are a base offset that is added to
				// each record's offset; the records are 8 bytes each from offset 8, as in the
				// address file.
				fp1.Seek((4));
				fp1.Read(intvalue, 0, 4);

				addrpos = getLong(intvalue, true);

				fp1.Seek((pos * 8 + 8));
				fp1.Read(intvalue, 0, 4);
				addrpos += getLong(intvalue, true);
				fp1.Read(intvalue, 0, 4);
				index = getLong(intvalue, true);
			}

			// Keeps index + extraFFNum within int range, so the casts and the allocation below
			// cannot overflow.
			if (index < 0 || index > Integer.MAX_VALUE - extraFFNum) {
				Log.e("RealVoice", "invalid voice data length: " + index);
				fp1.Close();
				fp1.DeInit();
				return null;
			}

			byte[] readBuffer;
			try {
				// The length comes from the file, so a large value can exhaust memory; that case
				// returns null instead of failing.
				readBuffer = new byte[(int) index + extraFFNum];
			} catch (OutOfMemoryError e) {
				Log.e("RealVoice", "voice data too large: " + index);
				fp1.Close();
				fp1.DeInit();
				return null;
			}

			fp1.Seek(addrpos);
			fp1.Read(readBuffer, 0, (int) index);
			
			// Fills the extraFFNum bytes after the data; for a 500-byte clip these are bytes 500
			// to 509.
			for (int i =0; i< extraFFNum; i++)
				readBuffer[i + (int) index] = (byte) 0xFF;
			
			fp1.Close();
			fp1.DeInit();

			return readBuffer;
		}

		return null;
	}

	/**
	 * Holds only the type from the most recent lookup on this instance.
	 */
	public int GetKeyWordVoiceType() {
		return voiceType;
	}

	/**
	 * KeyWordVoiceNo here is the entry position returned by the search, not a keyword number; the
	 * flag comes from the entry at 4 + pos*4.
	 */
	private int GetKeyWordIndexVoiceType(long KeyWordVoiceNo, FileAccess fp) {
		byte[] intvalue = new byte[4];
		if (KeyWordVoiceNo != -1) {
			fp.Seek((KeyWordVoiceNo * 4 + 4));
			fp.Read(intvalue, 0, 4);
			long flag = getLong(intvalue, true) & VOICE_MASK;

			if (VOICE_MP3_MASK == flag)
				voiceType = 1;
			else if (VOICE_VOX_MASK == flag)
				voiceType = 2;
			else
				voiceType = -1;
		} else {
			voiceType = -1;
		}
		return voiceType;
	}

	/**
	 * Reads the entry at position InKeyWordVoiceNo and returns its keyword number without the flag
	 * bits; as a side effect it sets voiceType for each probed entry.
	 */
	private long GetIndexInFile(long InKeyWordVoiceNo, FileAccess fp) {
		byte[] intvalue = new byte[4];

		fp.Seek((4 + InKeyWordVoiceNo * 4));
		fp.Read(intvalue, 0, 4);
		long mask = getLong(intvalue, true) & VOICE_MASK;

		if (VOICE_MP3_MASK == mask)
			voiceType = 1;
		else if (VOICE_VOX_MASK == mask)
			voiceType = 2;
		else
			voiceType = -1;

		return getLong(intvalue, true) & 0x0FFFFFFF;
	}

	// Binary search over the index table; returns the entry position or -1
	private long VoiceDataOffsetSearch(long countstr, long outstr, FileAccess fp)
	{
		// Entries must be sorted by keyword number for the search to work. n starts at the count,
		// so mid can equal it, and the check below stops before reading past the last entry.
		long n = countstr;
		long m = 0;
		long mid = 0;
		long outindx;
		int flag = 1;
		// Example with count 4 and numbers 10, 20, 30, 40: seeking 30, mid 2 matches at once;
		// seeking 35, mid 2 gives 30 so m becomes 3, mid 3 gives 40 so n becomes 2, and the loop
		// ends with flag -1 and a result of -1.
		while ((flag != 0) && (m <= n)) {
			mid = (m + n) / 2;
			if (mid >= countstr) {
				break;
			}
			outindx = GetIndexInFile(mid, fp);
			if (outindx > outstr) {
				n = mid - 1;
			} else if (outindx < outstr) {
				m = mid + 1;
				flag = -1;
			} else {
				flag = 0;
			}
		}
		
		if (flag != 0)
			mid = -1;
		
		return mid;
	}
	/**
	 * Returns null for any language other than English, or when the word is not found.
	 */
	public byte[] GetEnglishTextRealVoice(String outputstr, int language) {
		byte[] realvoicebuffer = null;
		if (language == ENGLISH_LANGUAGE) {
			long englishindex = EnglishGetTextIndex(outputstr);
			if (englishindex >= 0) {
				realvoicebuffer = GetIndexVoiceBuffer(englishindex, language);
			}
		}
		return realvoicebuffer;
	}

	private long GetVoxWiseSearch(String keyword, FileAccess keyFp,
			FileAccess voxFp) {
		long voxIndex;
		// The result is whatever TextWiseSearchInFile reports for the keyword over the two open
		// files.
		SearchMethod SearchInstance = new SearchMethod(keyFp, voxFp);
		voxIndex = SearchInstance.TextWiseSearchInFile(keyword, keyFp, voxFp);
		return voxIndex;
	}

	/**
	 * Resolves keyidx.dat and keyword.dat the same way as the voice files and opens both; returns
	 * the voice number found for keyword, or -1 when a file fails to open.
	 */
	private long EnglishGetTextIndex(String keyword) {
		long translateIndex = -1;

		FileAccess keyFp = new FileAccess();
		FileAccess voxFp = new FileAccess();
		
		String kyIdxPath = EnKyWrdTxtIdxpath;
		String kyDBpath = EnKyWRDTxtDBpath;
		
		String storagePath = null;

        if (mStoragePaths != null) {
             for (int i = 0; i < mStoragePaths.length; i++) {
                    String path = mStoragePaths[i] + "/besta/" + decodepath;
                    File file = new File(path, kyIdxPath);
                    if (file.exists()) {
                        storagePath = path;
                        kyIdxPath = storagePath + kyIdxPath;
                        kyDBpath = storagePath + kyDBpath;
                        break;
                    }
              }
       }
        
       if (storagePath == null) {
           kyIdxPath = decodepath + kyIdxPath;
           kyDBpath = decodepath + kyDBpath;
       }

		if (false == keyFp.Init(EnKyWrdTxtIdxpath)) {
			return -1;
		}
		try {
			if (false == keyFp.Open(kyIdxPath, "r")) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("RealVoice", kyIdxPath + " open exception!");
			return -1;
		}

		if (false == voxFp.Init(kyDBpath)) {
			keyFp.Close();
			keyFp.DeInit();
			return -1;
		}
		try {
			if (false == voxFp.Open(kyDBpath, "r")) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("RealVoice", kyDBpath + " open exception!");
			return -1;
		}
		
		// Both files are closed only after the search returns, since it reads from them.
		translateIndex = GetVoxWiseSearch(keyword, keyFp, voxFp);
		keyFp.Close();
		keyFp.DeInit();
		voxFp.Close();
		voxFp.DeInit();
		Log.i("RealVoice", "keyword index is :" + translateIndex);
		return translateIndex;
	}

	/**
	 * Combines up to 2 bytes. With bIsBigEndian true the last array byte ends up most significant,
	 * so {0x01, 0x02} gives 0x0201; with false it gives 0x0102.
	 */
	public final static short getShort(byte bRefArr[], boolean bIsBigEndian) {
		if (null == bRefArr) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (bRefArr.length > 2) {
			throw new IllegalArgumentException("byte array size > 2 !");
		}

		short sResult = 0;
		if (bIsBigEndian) {
			for (int i = bRefArr.length - 1; i >= 0; i--) {
				sResult = (short) (sResult << 8);
				sResult |= (bRefArr[i] & 0xff);
			}
		} else {
			for (int i = 0; i < bRefArr.length; i++) {
				sResult = (short) (sResult << 8);
				sResult |= (bRefArr[i] & 0xff);
			}
		}
		return sResult;
	}

	/**
	 * Uses the same byte order as getShort over up to 4 bytes; a 4-byte result with its top bit
	 * set comes out negative as an int.
	 */
	public final static int getInt(byte bRefArr[], boolean bIsBigEndian) {
		if (null == bRefArr) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (bRefArr.length > 4) {
			throw new IllegalArgumentException("byte array size > 4 !");
		}

		int iOutcome = 0;
		byte bLoop;

		if (bIsBigEndian) {
			for (int i = bRefArr.length - 1; i >= 0; i--) {
				bLoop = bRefArr[i];
				iOutcome = iOutcome << 8;
				iOutcome = iOutcome | (bLoop & 0xFF);
			}
		} else {
			for (int i = 0; i < bRefArr.length; i++) {
				bLoop = bRefArr[i];
				iOutcome = iOutcome << 8;
				iOutcome = iOutcome | (bLoop & 0xFF);
			}
		}
		return iOutcome;
	}

	/**
	 * Accepts up to 4 bytes and builds the value in a long, so {0xFF, 0xFF, 0xFF, 0xFF} gives
	 * 4294967295 rather than -1. The voice files are read with true, so {0x10, 0, 0, 0} reads as
	 * 16.
	 */
	public final static long getLong(byte bRefArr[], boolean bIsBigEndian) {
		if (null == bRefArr) {
			throw new IllegalArgumentException("byte array is null!");
		}
		if (bRefArr.length > 4) {
			throw new IllegalArgumentException("byte array size > 8 !");
		}

		long lOutCome = 0;
		byte bLoop;

		if (bIsBigEndian) {
			for (int i = bRefArr.length - 1; i >= 0; i--) {
				bLoop = bRefArr[i];
				lOutCome = lOutCome << 8;
				lOutCome = lOutCome | (bLoop & 0xFF);
			}
		} else {
			for (int i = 0; i < bRefArr.length; i++) {
				bLoop = bRefArr[i];
				lOutCome = lOutCome << 8;
				lOutCome = lOutCome | (bLoop & 0xFF);
			}
		}
		return lOutCome;
	}
	
	// Not implemented; always returns 0
	public long GetVoiceData(long KeyWordVoiceNo, byte[] outdata, int length)
	{
		return 0;
	}
}
