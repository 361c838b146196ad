/*
 * Reads a binary dictionary file (GBS.sys) through one RandomAccessFile and fetches its records on
 * demand. The constructor parses the 184-byte header, whose offsets locate every other table, and
 * loads the curtate CRC/offset table. The header's version also switches the static record widths
 * used by readMapGetIDInfo. A phrase lookup runs checkChiPhrase, then checkPhraseID and
 * findKeywordID, which hashes the CRC32 of the UTF-16LE text into the table right after the
 * header. It then binary-searches head-character records and address entries, and getChiPhraseNode
 * and getChiPhrase return a length. getAllRelatedWord maps a word ID through a stem table and
 * hands the text to the InputHandle set by setMemberObject. All lookups reuse shared scratch
 * buffers and the file position, so calls must not overlap.
 */
package com.dravoro.testsupplypinyin;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class ReadSys {
	HeadCharacterInfo m_headCharacterInfo;

	/**
	 * Entry count from header bytes 84-87; the constructor loads this many plus one 8-byte
	 * entries.
	 */
	private int m_dwCurtateWordNum;

	/**
	 * Stem-map record layout for version-1 files: 3-byte entries, 6 bytes read (entry plus next),
	 * empty flag in byte 2. These are static, so initStructMember's version-2 change is seen by
	 * the static readMapGetIDInfo and by every instance.
	 */
	private static int LEN_OFFSET = 7;
	private static int LEN_READOFFSET = 6;
	private static int LEN_IDXSIZE = 3; // index[offset+idxsize].off - index[offset].off
	private static int POS_EMPTY = 2; // off[2]&0x80 == 1 跳过词条
	private static int VAL_SAVE_START = 0x00FFFFFF; // (index[j].off&0x00FFFFFF)
	/**
	 * One bit narrower than VAL_SAVE_START, so the top bit of the following entry's offset field
	 * is cleared before it serves as the end offset.
	 */
	private static int VAL_SAVE_END = 0x007FFFFF; // (index[offset+idxsize].off&0x007FFFFF)

	private int m_dwStructSize;
	private byte m_szFileFlag[] = new byte[4];// char szFileFlag[4];
	private int m_dwFileSearchFlag;
	private int m_dwSYSVersion;
	private int m_dwStaticChecksum;
	private int m_dwExtendChecksum;

	private int m_MaxDicWordStrLen;
	private int m_MaxHitNum;
	private int m_DefaultHashRoomItemNum;
	private int m_CurHashRoomItemNum;
	private int m_RepeatCRC32MaxNum;
	private int m_RepeatCRC32TabOff;
	private int m_RepeatCRC32StrOff;
	/**
	 * Two stem tables of 16 bytes each, taken from header bytes 52-83 and indexed by tabIndex.
	 */
	private StemTabInfo m_stemWordStrTab[] = new StemTabInfo[2];

	private int m_dwCurtateTabOff;
	private int m_dwCurtateStrTabOff;

	protected int m_dwDifStructSize;
	protected int m_dwHeadCharacterNum;
	protected int m_dwHeadCharacterOff;
	protected int m_dwAddressTabOff;
	protected int m_dwParticipleStrTabOff;
	protected int m_dwGroupStrTabOff;

	protected int Reserved[] = new int[16];
	private static final String STR_CLASS_TAG = "BGO->ReadSys.java";
	private static final int SYS_FILE_TAG = 0x6F6F6F6F;
	/**
	 * The hash table begins right after the header, which is why findKeywordID adds 0xB8 to every
	 * bucket position.
	 */
	private static final int SYS_FILE_HEAD_SIZE = 0xB8; // 0xB8 is 184
	public static final int GDI_MAPPAGE_BITS = 8;
	public static final int GDI_MAPPAGE_RECORDNUM = (1 << GDI_MAPPAGE_BITS);// 256

	/**
	 * Caps the hash items scanned per bucket; m_hashItemsByteBuf holds exactly this many (128
	 * bytes), and m_checkStrBuf and m_checkStr are sized from it (64 bytes, 32 chars).
	 */
	private static final int MAX_NUM_SEARCH_RANGE = 16;
	private static final int LEN_CURTATE_DATABUF = 512;

	/**
	 * Values of the low three bits of a hash item's flag byte (byte 6); the upper five bits hold
	 * the hit count.
	 */
	private static final int HASHITEMFLAG_EMBEDEDFIRST = 0x02; // 2
	private static final int HASHITEMFLAG_EXTENDFIRST = 0x04; // 4
	private static final int HASHITEMFLAG_HITDATA = 0x03; // 3
	private static final int HASHITEMFLAG_ONEHIT = 0x01; // 1
	private static final int HASHITEMFLAG_NOUSED = 0x00; // 0
	private static final int HASH_ONE_ITEM_SIZE = 8; // HASHITEM 一个哈希值的大小
	private static final int CURTATE_ITEM_SIZE = 8; // int 4 + int 4
	/**
	 * Address entries are 12 bytes: group string offset at 0-3 and participle string offset at
	 * 4-7. Reading two entries at once lets the next entry's offsets bound this entry's strings.
	 */
	private static final int DIFFMEAN_ADDRESSTAB_INFO_SIZE = 12; // int+int+int , not byte[12]
	/**
	 * Head-character records are 12 bytes: ID at 0-3 and address-table offset at 4-7. The next
	 * record's offset, read at 16-19, ends this record's range.
	 */
	private static final int HEAD_CHARACTER_INFO_SIZE = 12;
	/**
	 * Parallel arrays filled by the constructor: the CRC32 value and the string offset of each
	 * curtate entry.
	 */
	private int m_curtateCRC32Value[];
	private int m_curtateStrOff[];

	private InputHandle m_inputHandle;
	
	/**
	 * The one file handle; it is null when no readable file was found and after deReadSys. Every
	 * lookup seeks it, so its position carries no meaning between calls.
	 */
	private RandomAccessFile m_rafSys = null;
	private byte[] m_curtateDataBuf = null;
	/**
	 * Scratch buffers allocated once and reused by every lookup. m_headCharBuf and
	 * m_diffAddrTabBuf are returned or passed on themselves, so the next lookup overwrites them.
	 */
	private byte[] m_hashItemsByteBuf;
	private byte[] m_headCharBuf;
	private byte[] m_diffAddrTabBuf;
	int[] m_offSetAndSize;
	private byte[]  m_checkStrBuf;
	private char[]  m_checkStr;
	
	/**
	 * Tries the data directory first and falls back to /sdcard; if neither file is readable,
	 * nothing is opened and the buffers stay null. IOExceptions are logged, not thrown, so any
	 * field set after the failing step stays null.
	 */
	public ReadSys(){
		try{
			// The StemTabInfo slots must exist before initStructMember fills them from the header.
			for (int i = 0; i < 2; i++) {
				m_stemWordStrTab[i] = new StemTabInfo();
			}
			
			File fileSystem;
			fileSystem = new File(SupplyPinyin.BESTA_DATA_PATH + "GBS.sys");  
			if(!fileSystem.exists() || !fileSystem.canRead()){
				fileSystem = new File("/sdcard/GBS.sys");
			}
			if(fileSystem.exists() && fileSystem.canRead()){
				byte headBuf[] = new byte[SYS_FILE_HEAD_SIZE]; // 0xB8 is SYS_FILE_HEAD_SIZE
				m_rafSys = new RandomAccessFile(fileSystem, "r");
				// initStructMember must run before any table read, since it supplies every offset
				// used below.
				m_rafSys.read(headBuf, 0, SYS_FILE_HEAD_SIZE);
				initStructMember(headBuf, 0);
				
				// Computed in long so a huge count cannot overflow; a count of 99 reads 100
				// entries, 800 bytes. A negative count or offset, or a table running past the end
				// of the file, throws into the catch below.
				long curSizeLong = ((long) m_dwCurtateWordNum + 1) * CURTATE_ITEM_SIZE;
				if (m_dwCurtateWordNum < 0 || m_dwCurtateTabOff < 0 || curSizeLong > Integer.MAX_VALUE
						|| curSizeLong > m_rafSys.length() - m_dwCurtateTabOff) {
					throw new IOException("Invalid curtate table in " + fileSystem.getPath());
				}
				int curSize = (int) curSizeLong;
				byte[] curtateBuf = new byte[curSize];
				m_rafSys.seek(m_dwCurtateTabOff);
				m_rafSys.read(curtateBuf, 0, curSize);
				
				int curTabNum = curSize / CURTATE_ITEM_SIZE;
				m_curtateCRC32Value = new int[curTabNum];
				m_curtateStrOff = new int[curTabNum];
				
				// Each entry is a 4-byte CRC32 value followed by a 4-byte string offset.
				int startPos = 0;
				for(int i=0; i<curTabNum; i++){
					m_curtateCRC32Value[i] = DataDecoder.byteArrayToInt_4bytes(curtateBuf, startPos);
					startPos += 4;
					m_curtateStrOff[i] = DataDecoder.byteArrayToInt_4bytes(curtateBuf, startPos);
					startPos += 4;
				}
				
				//--for total op buffer
				m_curtateDataBuf = new byte[LEN_CURTATE_DATABUF];
				m_hashItemsByteBuf = new byte[HASH_ONE_ITEM_SIZE*MAX_NUM_SEARCH_RANGE];
				m_headCharBuf = new byte[HEAD_CHARACTER_INFO_SIZE*2];
				m_diffAddrTabBuf = new byte[DIFFMEAN_ADDRESSTAB_INFO_SIZE*2];
				m_offSetAndSize = new int[2];
				m_checkStrBuf = new byte[MAX_NUM_SEARCH_RANGE*4];
				m_checkStr = new char[MAX_NUM_SEARCH_RANGE*2];
			}
			
		}catch(IOException e) {
			Log.d("ReadSys.java", "Open Gbs.sys fail!");
			e.printStackTrace();
		}
	}
	
	/**
	 * A second call does nothing because the handle is cleared.
	 */
	public void deReadSys() throws IOException {
		if (m_rafSys != null) {
			m_rafSys.close();
			m_rafSys = null;
		}
	}

	/**
	 * Decodes the header in fixed field order starting at offSet, so pBytes needs at least 120
	 * bytes past it.
	 */
	public void initStructMember(byte[] pBytes, int offSet) {
		int startPos = offSet;
		m_dwStructSize = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 0～3
		startPos += 4;
		System.arraycopy(pBytes, startPos, m_szFileFlag, 0, 4); // 4～7
		startPos += 4;
		m_dwFileSearchFlag = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 8～11
		startPos += 4;
		m_dwSYSVersion = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 12～15
		// Version 2 uses 4-byte map entries: 8 bytes read (entry and next), the flag in byte 3, a
		// full 32-bit start and a 31-bit end. Other versions keep the current static values.
		if(m_dwSYSVersion==2){
			LEN_OFFSET = 8;
			LEN_READOFFSET = 8;
			LEN_IDXSIZE = 4;
			POS_EMPTY = 3;
			VAL_SAVE_START = 0xFFFFFFFF;
			VAL_SAVE_END = 0x7FFFFFFF;
		}
		startPos += 4;
		m_dwStaticChecksum = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 16～19
		startPos += 4;
		m_dwExtendChecksum = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 20～23
		startPos += 4;

		m_MaxDicWordStrLen = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 24～27
		startPos += 4;
		m_MaxHitNum = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 28~31
		startPos += 4;
		m_DefaultHashRoomItemNum = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 32~35
		startPos += 4;
		m_CurHashRoomItemNum = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 36~39
		startPos += 4;
		m_RepeatCRC32MaxNum = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 40~43
		startPos += 4;
		m_RepeatCRC32TabOff = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 44~47:
		startPos += 4;
		m_RepeatCRC32StrOff = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 48~51
		startPos += 4;

		// Each StemTabInfo consumes 16 bytes and returns the next position.
		for (int j = 0; j < 2; j++)
			startPos = m_stemWordStrTab[j].initStructMember(pBytes, startPos); // 52~83

		m_dwCurtateWordNum = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 84~87
		startPos += 4;
		m_dwCurtateTabOff = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 88~91
		startPos += 4;
		m_dwCurtateStrTabOff = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 92~95
		startPos += 4;
		m_dwDifStructSize = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 96~99
		startPos += 4;

		m_dwHeadCharacterNum = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 100~103
		startPos += 4;
		m_dwHeadCharacterOff = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 104~107
		startPos += 4;
		m_dwAddressTabOff = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 108~111
		startPos += 4;
		m_dwGroupStrTabOff = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 112~115
		startPos += 4;
		// This is the last field parsed; header bytes 120 to 183 are not decoded here.
		m_dwParticipleStrTabOff = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos); // 116~119
	}

	/**
	 * Keeps the first non-null handle, and later calls are ignored. getAllRelatedWord and
	 * readEnglishRelatedText use it, so it must be set before them.
	 */
	public void setMemberObject(InputHandle inputHandle) {
		if(m_inputHandle==null)
			m_inputHandle = inputHandle;
	}

	/**
	 * Returns the longest participle length for the size characters at charBuf[bufOffset]. It
	 * returns 0 when the ID, the head-character record or a matching address entry is not found.
	 * The address entries of the head character's group are binary-searched by their group
	 * strings.
	 */
	public int checkChiPhrase(char charBuf[], int bufOffset, int size) throws IOException {
		byte headCharacterInfo[];
		headCharacterInfo = checkPhraseID(charBuf, bufOffset, size);
		if (headCharacterInfo == null) {
			return 0;
		}
		byte addrTabInfo[] = null;
		
		byte groupStrByteBuf[] = m_checkStrBuf;
		char groupStrBuf[] = m_checkStr;
		int groupStrOff = 0;
		int readGroupStrLen = 0;
		// Bytes 4-7 of this record and of the next (16-19) bound its address entries; 120 and 180
		// give (180-120)/12 = 5 entries.
		int startPos = getDiffmeanGroupOff(headCharacterInfo, 4);
		int endPos = getDiffmeanGroupOff(headCharacterInfo, 16); // headCharacterInfo[ 16 ~ 19 ]
		int tabLen = (endPos - startPos) / DIFFMEAN_ADDRESSTAB_INFO_SIZE;

		int tabOff = startPos;
		int strLen = 0;
		int low = 0, high = tabLen - 1;
		int mid = 0;
		while (low <= high) {
			mid = (low + high) >> 1;
			m_rafSys.seek(m_dwAddressTabOff + tabOff + (mid * DIFFMEAN_ADDRESSTAB_INFO_SIZE)); 
			// Two entries are read so that the next entry's group offset (bytes 12-15) gives this
			// string's end.
			m_rafSys.read(m_diffAddrTabBuf, 0, DIFFMEAN_ADDRESSTAB_INFO_SIZE*2);
			
			groupStrOff = getGroupStrOffset(m_diffAddrTabBuf, 0);
			readGroupStrLen = getGroupStrOffset(m_diffAddrTabBuf, 12) - groupStrOff;
			// Rejects lengths beyond the 64-byte scratch buffer, so at most 32 UTF-16 units are
			// decoded.
			if (readGroupStrLen < 0 || readGroupStrLen > groupStrByteBuf.length) {
				return 0;
			}
			
			m_rafSys.seek(m_dwGroupStrTabOff + groupStrOff);
			m_rafSys.read(groupStrByteBuf, 0, readGroupStrLen);
			// The last unit is a terminator and is left out of the comparison; 6 bytes give 3
			// units and strLen 2.
			strLen = (readGroupStrLen) / 2 - 1;
			
			for(int i=0; i<strLen+1; i++){
				groupStrBuf[i] = DataDecoder.byteArrayToChar(groupStrByteBuf, i*2);
			}
			
			// Only strLen input characters are compared, so an entry matches when its string is a
			// prefix of the input. A negative result moves the search to lower entries.
			int cmpResult = DataDecoder.wstrncmp(charBuf, groupStrBuf, bufOffset, 0, strLen);
			if (cmpResult == 0) {
				addrTabInfo = m_diffAddrTabBuf;
				break;
			} else if (cmpResult < 0) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		if (addrTabInfo == null) {
			return 0;
		} else {
			// mid is the matched entry's index relative to the group start.
			return getChiPhraseNode(charBuf, bufOffset, size, addrTabInfo, headCharacterInfo, mid);
		}
	}

	/**
	 * Computes the keyword ID of the text and binary-searches the head-character table for a
	 * record with that ID. It returns m_headCharBuf, which holds two records, on a hit, or null.
	 */
	private byte[] checkPhraseID(char charBuf[], int bufOffset, int size) throws IOException {
		byte headCharacterInfo[] = null;
		String string = new String(charBuf, bufOffset, size);
		int wordID;
		wordID = findKeywordID(string, size, (short) 1);
		// Keeps the low 22 bits, the part compared with head-character IDs.
		wordID = getIDTypeKordwordID(wordID);

		if (wordID == -1) {
			return null;
		}

		int tabID = -1;

		int startPos = 0;
		int endPos = m_dwHeadCharacterNum;
		int offset = m_dwHeadCharacterOff;
		int tabOff = offset + (startPos * HEAD_CHARACTER_INFO_SIZE);
		int low = startPos;
		// high starts at the record count and is inclusive, so the record at index
		// m_dwHeadCharacterNum can be read.
		int high = endPos;
		int mid = 0;

		while (low <= high) {
			mid = (low + high) >> 1;
			m_rafSys.seek(tabOff + (mid * HEAD_CHARACTER_INFO_SIZE));
			// 24 bytes: this record and the next, whose offset checkChiPhrase reads at 16.
			m_rafSys.read(m_headCharBuf, 0, HEAD_CHARACTER_INFO_SIZE*2);

			tabID = DataDecoder.byteArrayToInt_4bytes(m_headCharBuf, 0);
			if (tabID == wordID) {
				headCharacterInfo = m_headCharBuf;
				break;
			} else if (tabID < wordID) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}

		return headCharacterInfo;
	}

	/**
	 * strLen is a character count, doubled to a byte count for the CRC. The top 16 bits of the CRC
	 * are the check value stored in each item, and the unsigned CRC modulo
	 * m_DefaultHashRoomItemNum picks the bucket. A CRC of 1000 with 300 buckets gives bucket 100
	 * at file offset 100*8+184 = 984. Returns the keyword ID or -1.
	 */
	public int findKeywordID(String strHanzi, int strLen, short tabIndex) throws IOException {
		int wordID = getCRC32(strHanzi, strLen * 2);

		int tabID;
		tabID = wordID >>> 16;
		long value = DataDecoder.intToLong(wordID);
		if (m_DefaultHashRoomItemNum <= 0) {
			return -1;
		}
		long HashValue = value % m_DefaultHashRoomItemNum;

		m_rafSys.seek((HashValue * HASH_ONE_ITEM_SIZE) + 0xB8);
		m_rafSys.read(m_hashItemsByteBuf, 0, HASH_ONE_ITEM_SIZE);

		byte dataHead;
		dataHead = getHashItemHashData(0);

		switch (getHashItemHashFlag(dataHead)) {
			case HASHITEMFLAG_ONEHIT:
				if (getHashItemCheckValue(0) == tabID) {
					// A single-hit bucket returns the ID directly, without the repeat-CRC check
					// used by the sub-table paths.
					return getKeyWordId(getHashItemPackedData(0));
				} else {
					return -1;
				}
			case HASHITEMFLAG_EMBEDEDFIRST:
				if (m_MaxHitNum < 1 || m_MaxHitNum > MAX_NUM_SEARCH_RANGE) {
					return -1;
				}
				// Continues from the file position after the first item, filling slots 1 to
				// m_MaxHitNum-1; the range check above keeps this inside the 16-slot buffer.
				m_rafSys.read(m_hashItemsByteBuf, HASH_ONE_ITEM_SIZE, 8 * (m_MaxHitNum - 1));
				return getEmbedSubTableID(strHanzi, getHashItemHitNum(dataHead), tabID);
			case HASHITEMFLAG_EXTENDFIRST:
				int subTableItemNum;
				// In an extended bucket the check-value field holds the sub-table's item count.
				// The packed ID gives the sub-table's item index in the overflow area after the
				// primary buckets.
				subTableItemNum = getHashItemCheckValue(0);
				if (subTableItemNum < 0 || subTableItemNum > MAX_NUM_SEARCH_RANGE) {
					return -1;
				}

				int tableID = getKeyWordId(getHashItemPackedData(0));
				// With 300 buckets and index 5, the sub-table starts at (300+5)*8+184 = 2624.
				int tabOff = (m_DefaultHashRoomItemNum + tableID) * HASH_ONE_ITEM_SIZE + 0xB8;
				m_rafSys.seek(tabOff);
				m_rafSys.read(m_hashItemsByteBuf, 0, subTableItemNum * HASH_ONE_ITEM_SIZE);
				return getExtSubTableID(strHanzi, subTableItemNum, tabID);
			default:
				return -1;
		}
	}

	/**
	 * Scans the embedded items for one whose check value equals tabID, considering an item only
	 * when its flag is HITDATA (3) or its hit count equals itemNum. The keyword ID is returned
	 * directly, or resolved by string through repeatCRC32 when bit 1 of the packed data is set.
	 */
	int getEmbedSubTableID(String string, int itemNum, int tabID) throws IOException {
		int i = 0;
		byte dataHead;
		int WordID;
		while (i < itemNum && i < MAX_NUM_SEARCH_RANGE) {
			dataHead = getHashItemHashData(i);
			if (getHashItemHashFlag(dataHead) == 3 || getHashItemHitNum(dataHead) == itemNum) {
				if (getHashItemCheckValue(i) == tabID) {
					WordID = getHashItemPackedData(i);
					tabID = getKeyWordId(WordID);
					if (isRepeatCRC32(WordID) != 0) {
						return repeatCRC32(tabID, string);
					} else {
						return tabID;
					}
				}
			}
			i++;
		}
		return -1;

	}

	/**
	 * Does the same match as getEmbedSubTableID over an extended sub-table, checking every item up
	 * to itemNum without a flag test.
	 */
	int getExtSubTableID(String string, int itemNum, int tabID) throws IOException {
		int i = 0;
		int WordID;
		while (i < itemNum && i < MAX_NUM_SEARCH_RANGE) {
			if (getHashItemCheckValue(i) == tabID) {
				WordID = getHashItemPackedData(i);
				tabID = getKeyWordId(WordID);

				if (isRepeatCRC32(WordID) != 0) {
					return repeatCRC32(tabID, string);
				} else {
					return tabID;
				}
			}
			i++;
		}
		return -1;
	}

	/**
	 * Reads the whole repeat table of m_RepeatCRC32MaxNum+1 8-byte entries (string offset, then
	 * packed ID). From the entry given by strID's low 22 bits, it compares each entry's string
	 * with the input until one is equal. Returns bits 8-31 of that entry's second word, or -1.
	 */
	private int repeatCRC32(int strID, String string) throws IOException {
		int startPos = 0;
		int offset = 0;
		int endPos = m_RepeatCRC32MaxNum + 1;
		String str;
		offset = m_RepeatCRC32TabOff;
		int len;
		int index;
		if (endPos <= 0 || 8L * endPos > m_rafSys.length()) {
			return -1;
		}
		byte buf[] = new byte[8 * endPos];
		m_rafSys.seek(offset);
		m_rafSys.read(buf, 0, buf.length);

		byte tmp[] = new byte[256];
		index = getIDTypeKordwordID(strID);

		while (index < endPos - 1) {
			offset = DataDecoder.byteArrayToInt_4bytes(buf, index * 8);
			startPos = m_RepeatCRC32StrOff + offset;
			// Byte length is the next entry's offset minus this one's; offsets 40 and 46 give 6
			// bytes.
			len = DataDecoder.byteArrayToInt_4bytes(buf, (index + 1) * 8) - DataDecoder.byteArrayToInt_4bytes(buf, index * 8);
			// The 2-byte terminator must be present, and the string must fit the 256-byte buffer.
			if (len < 2 || len > tmp.length) {
				return -1;
			}
			m_rafSys.seek(startPos);
			m_rafSys.read(tmp, 0, len);
			// Drops the terminator, so 6 bytes become 2 characters.
			str = new String(tmp, 0, len - 2, "UTF-16LE");
			if (string.equals(str)) {
				return (DataDecoder.byteArrayToInt_4bytes(buf, index * 8 + 4) >>> 8) & 0x00FFFFFF;
			}
			index++;
		}
		return -1;
	}

	/**
	 * Sums unsigned bytes in a 16-bit char, which wraps at 65536; bytes 0x41,0x00,0x42,0x00 give
	 * 0x83.
	 */
	short getChecksum(byte[] byteStr, int strLen) {
		int i = 0;
		char checksum = 0;
		for (i = 0; i < strLen; i++) {
			checksum += byteStr[i] & 0xFF;
		}
		return (short) checksum;

	}

	/**
	 * Drives the byte-wise CRC update in getCRC32, indexed by the low byte of the running value
	 * XOR the input byte.
	 */
	private static final int[] g_crc32_table = { 0x00000000, 0x77073096, 0xee0e612c, 0x990951ba, 0x076dc419, 0x706af48f, 0xe963a535, 0x9e6495a3, 0x0edb8832, 0x79dcb8a4, 0xe0d5e91e, 0x97d2d988, 0x09b64c2b, 0x7eb17cbd, 0xe7b82d07, 0x90bf1d91, 0x1db71064, 0x6ab020f2, 0xf3b97148, 0x84be41de, 0x1adad47d, 0x6ddde4eb, 0xf4d4b551, 0x83d385c7, 0x136c9856, 0x646ba8c0, 0xfd62f97a, 0x8a65c9ec, 0x14015c4f, 0x63066cd9, 0xfa0f3d63, 0x8d080df5, 0x3b6e20c8, 0x4c69105e, 0xd56041e4, 0xa2677172, 0x3c03e4d1, 0x4b04d447, 0xd20d85fd, 0xa50ab56b, 0x35b5a8fa, 0x42b2986c, 0xdbbbc9d6, 0xacbcf940, 0x32d86ce3, 0x45df5c75, 0xdcd60dcf, 0xabd13d59, 0x26d930ac, 0x51de003a, 0xc8d75180, 0xbfd06116, 0x21b4f4b5, 0x56b3c423, 0xcfba9599, 0xb8bda50f, 0x2802b89e, 0x5f058808, 0xc60cd9b2, 0xb10be924, 0x2f6f7c87, 0x58684c11, 0xc1611dab, 0xb6662d3d, 0x76dc4190, 0x01db7106, 0x98d220bc, 0xefd5102a, 0x71b18589, 0x06b6b51f, 0x9fbfe4a5, 0xe8b8d433, 0x7807c9a2, 0x0f00f934, 0x9609a88e, 0xe10e9818, 0x7f6a0dbb, 0x086d3d2d, 0x91646c97, 0xe6635c01, 0x6b6b51f4, 0x1c6c6162, 0x856530d8, 0xf262004e, 0x6c0695ed, 0x1b01a57b, 0x8208f4c1, 0xf50fc457, 0x65b0d9c6, 0x12b7e950, 0x8bbeb8ea, 0xfcb9887c, 0x62dd1ddf, 0x15da2d49, 0x8cd37cf3, 0xfbd44c65, 0x4db26158, 0x3ab551ce, 0xa3bc0074, 0xd4bb30e2, 0x4adfa541, 0x3dd895d7, 0xa4d1c46d, 0xd3d6f4fb, 0x4369e96a, 0x346ed9fc, 0xad678846, 0xda60b8d0, 0x44042d73, 0x33031de5, 0xaa0a4c5f, 0xdd0d7cc9, 0x5005713c, 0x270241aa, 0xbe0b1010, 0xc90c2086, 0x5768b525, 0x206f85b3, 0xb966d409, 0xce61e49f, 0x5edef90e, 0x29d9c998, 0xb0d09822, 0xc7d7a8b4, 0x59b33d17, 0x2eb40d81, 0xb7bd5c3b, 0xc0ba6cad, 0xedb88320, 0x9abfb3b6, 0x03b6e20c, 0x74b1d29a, 0xead54739, 0x9dd277af, 0x04db2615, 0x73dc1683, 0xe3630b12, 0x94643b84, 0x0d6d6a3e, 0x7a6a5aa8, 0xe40ecf0b, 0x9309ff9d, 0x0a00ae27, 0x7d079eb1, 0xf00f9344, 0x8708a3d2, 0x1e01f268, 0x6906c2fe, 0xf762575d, 0x806567cb, 0x196c3671, 0x6e6b06e7, 0xfed41b76, 0x89d32be0, 0x10da7a5a, 0x67dd4acc, 0xf9b9df6f, 0x8ebeeff9, 0x17b7be43, 0x60b08ed5, 0xd6d6a3e8, 0xa1d1937e, 0x38d8c2c4, 0x4fdff252, 0xd1bb67f1, 0xa6bc5767, 0x3fb506dd, 0x48b2364b, 0xd80d2bda, 0xaf0a1b4c, 0x36034af6, 0x41047a60, 0xdf60efc3, 0xa867df55, 0x316e8eef, 0x4669be79, 0xcb61b38c, 0xbc66831a, 0x256fd2a0, 0x5268e236, 0xcc0c7795, 0xbb0b4703, 0x220216b9, 0x5505262f, 0xc5ba3bbe, 0xb2bd0b28, 0x2bb45a92, 0x5cb36a04, 0xc2d7ffa7, 0xb5d0cf31, 0x2cd99e8b, 0x5bdeae1d, 0x9b64c2b0, 0xec63f226, 0x756aa39c, 0x026d930a, 0x9c0906a9, 0xeb0e363f, 0x72076785, 0x05005713, 0x95bf4a82, 0xe2b87a14, 0x7bb12bae, 0x0cb61b38, 0x92d28e9b, 0xe5d5be0d, 0x7cdcefb7, 0x0bdbdf21, 0x86d3d2d4, 0xf1d4e242, 0x68ddb3f8, 0x1fda836e, 0x81be16cd, 0xf6b9265b, 0x6fb077e1, 0x18b74777, 0x88085ae6, 0xff0f6a70, 0x66063bca, 0x11010b5c, 0x8f659eff, 0xf862ae69, 0x616bffd3, 0x166ccf45, 0xa00ae278, 0xd70dd2ee, 0x4e048354, 0x3903b3c2, 0xa7672661, 0xd06016f7, 0x4969474d, 0x3e6e77db, 0xaed16a4a, 0xd9d65adc, 0x40df0b66, 0x37d83bf0, 0xa9bcae53, 0xdebb9ec5, 0x47b2cf7f, 0x30b5ffe9, 0xbdbdf21c, 0xcabac28a, 0x53b39330, 0x24b4a3a6, 0xbad03605, 0xcdd70693, 0x54de5729, 0x23d967bf, 0xb3667a2e, 0xc4614ab8, 0x5d681b02, 0x2a6f2b94, 0xb40bbe37, 0xc30c8ea1, 0x5a05df1b, 0x2d02ef8d };

	/**
	 * strLen is a byte count over the little-endian UTF-16 encoding without a byte-order mark. The
	 * register is returned without the final inversion of the usual CRC-32, so stored values match
	 * only this exact variant.
	 */
	public int getCRC32(String string, int strLen) throws UnsupportedEncodingException {
		int c, x;

		byte[] buf;
		buf = string.getBytes("UnicodeLittleUnmarked");

		short checkSum = getChecksum(buf, strLen);

		// length first, then the string bytes, then the checksum high byte and a non-zero flag
		c = 0xffffffff;
		// strLen is folded in as one index byte, so the index stays inside the 256-entry table
		// only while strLen is below 256.
		c = g_crc32_table[(c & 0xFF) ^ strLen] ^ (c >>> 8);

		for (x = 0; x < strLen; x++) {
			c = g_crc32_table[(c ^ (buf[x] & 0xff)) & 0xff] ^ (c >>> 8);
		}

		c = g_crc32_table[(c & 0xFF) ^ (checkSum >>> 8)] ^ (c >>> 8);
		x = 0;
		if (checkSum != 0) {
			x = 1;
		}
		c = g_crc32_table[(c ^ x) & 0xFF] ^ (c >>> 8);

		return c;
	}

	/**
	 * Walks forward from the matched entry groupID while group strings still prefix-match the
	 * input, so the result comes from the last matching entry in the run. The walk reads into
	 * addrTabInfo, which is m_diffAddrTabBuf, in place.
	 */
	private int getChiPhraseNode(char charBuf[], int bufOffset, int size, byte addrTabInfo[], byte headCharacterInfo[], int groupID) {
		byte groupStrByteBuf[] = m_checkStrBuf;
		char groupStrBuf[] = m_checkStr;
		
		int groupStrOff = 0;
		int readGroupStrLen = 0;
		int startPos = getDiffmeanGroupOff(headCharacterInfo, 4);
		int endPos = getDiffmeanGroupOff(headCharacterInfo, 16); // headCharacterInfo[ 16 ~ 19 ]
		int tabLen = (endPos - startPos) / DIFFMEAN_ADDRESSTAB_INFO_SIZE;

		int tabOffset = startPos;
		int strLen = 0;

		int cmpResult = 1;
		// At i=0 it re-reads the entry checkChiPhrase matched, so the first comparison repeats
		// that match.
		for (int i = 0; i < tabLen + 1; i++) {
			try {
				m_rafSys.seek(m_dwAddressTabOff + tabOffset + ((i + groupID) * DIFFMEAN_ADDRESSTAB_INFO_SIZE));
				m_rafSys.read(addrTabInfo, 0, DIFFMEAN_ADDRESSTAB_INFO_SIZE*2);
				
				groupStrOff = getGroupStrOffset(addrTabInfo, 0);
				readGroupStrLen = getGroupStrOffset(addrTabInfo, 12) - groupStrOff;
				// An out-of-range length stops the walk, leaving the current entry in addrTabInfo.
				if (readGroupStrLen < 0 || readGroupStrLen > groupStrByteBuf.length) {
					break;
				}
				
				m_rafSys.seek(m_dwGroupStrTabOff + groupStrOff);
				m_rafSys.read(groupStrByteBuf, 0, readGroupStrLen);
				
				strLen = (readGroupStrLen) / 2 - 1;
				for(int j=0; j<strLen + 1; j++){
					groupStrBuf[j] = DataDecoder.byteArrayToChar(groupStrByteBuf, j*2);
				}
				
				cmpResult = DataDecoder.wstrncmp(charBuf, groupStrBuf, bufOffset, 0, strLen);
				if (cmpResult != 0) {
					// i is at least 1 here, so i+groupID-1 is the last entry that matched.
					m_rafSys.seek(m_dwAddressTabOff + tabOffset + ((i + groupID - 1) * DIFFMEAN_ADDRESSTAB_INFO_SIZE));
					m_rafSys.read(addrTabInfo, 0, DIFFMEAN_ADDRESSTAB_INFO_SIZE*2);
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return getChiPhrase(charBuf, bufOffset, size, addrTabInfo);
	}

	/**
	 * Reads the participle block of the chosen entry, bounded by bytes 4-7 of it and of the next
	 * entry. It returns the longest zero-terminated run: units A,B,0,C,D,E,0 give 3. A trailing
	 * run without a 0 is not counted.
	 */
	private int getChiPhrase(char charBuf[], int bufOffset, int size, byte addrTabInfo[]) {
		byte participleByteBuf[] = new byte[640];
		char participleBuf[] = new char[320];
		int participleStrOff = getParticipleStrOff(addrTabInfo, 4);
		int readParticipleLen = getParticipleStrOff(addrTabInfo, 16) - participleStrOff;
		// Negative lengths and blocks over 640 bytes (320 units) return 0.
		if (readParticipleLen < 0 || readParticipleLen > participleByteBuf.length) {
			return 0;
		}
		int maxStrLen = 0;
		int tmpStrLen = 0;

		try {
			m_rafSys.seek(m_dwParticipleStrTabOff + participleStrOff);
			m_rafSys.read(participleByteBuf, 0, readParticipleLen);
		} catch (IOException e) {
			e.printStackTrace();
		}
		int len = (readParticipleLen) / 2;
		for(int i=0; i<len; i++){
			participleBuf[i] = DataDecoder.byteArrayToChar(participleByteBuf, i*2);
		}
		
		for (int i = 0; i < len; i++) {
			if (participleBuf[i] != 0) {
				tmpStrLen++;
			} else {
				if (tmpStrLen > maxStrLen) {
					maxStrLen = tmpStrLen;
				}
				tmpStrLen = 0;
			}
		}

		return maxStrLen;
	}

	/**
	 * Without a map for tabIndex (offset -1) or without the stem bit (bit 22) in wordID, it passes
	 * the input characters themselves to m_inputHandle. Otherwise it looks up the ID's low 22 bits
	 * in the stem map and passes the mapped text. Always returns true.
	 */
	boolean getAllRelatedWord(char strBuf[], int offset, int len, int wordID, short tabIndex) throws IOException {
		int mapData[];
		
		if (m_stemWordStrTab[tabIndex].m_dwMapDataOffset == -1 || getIDTypeStem(wordID) == 0) {
			// wordID briefly holds the character after the word so it can be restored, so strBuf
			// needs an element at offset+len.
			wordID = strBuf[offset + len];
			strBuf[offset + len] = 0;
			// len+1 includes the 0 written above.
			m_inputHandle.fillStemStr(strBuf, offset, len + 1);
			strBuf[offset + len] = (char) wordID;
			return true;
		}

		if (getIDTypeStem(wordID) == 0) {
			m_inputHandle.fillStemStr(strBuf, offset, len + 1);
			return true;
		}
		mapData = m_offSetAndSize;
		// mapData receives the absolute file offset and the byte size.
		if (readMapGetIDInfo(m_rafSys, m_stemWordStrTab, tabIndex, getIDTypeKordwordID(wordID), mapData) != 0) {
			readEnglishRelatedText(mapData[0], mapData[1]);
		}
		return true;
	}

	/**
	 * IDs are grouped into pages of 256. The page index at the map offset holds one 4-byte word
	 * per page: bits 8-31 give the byte offset of the page's entries and bits 0-7 its first stored
	 * record. Returns 1 and fills retBuf, or 0 when the ID is out of range, before the first
	 * record, past the page's end, or flagged empty.
	 */
	public static int readMapGetIDInfo(RandomAccessFile file, StemTabInfo tabInfo[], short tabIndex,
			int wID, int retBuf[]) throws IOException {

		byte indexBytes[] = new byte[8];
		byte offsetAndSize[] = new byte[LEN_OFFSET];

		int min_id = tabInfo[tabIndex].m_dwMinID;
		int max_id = tabInfo[tabIndex].m_dwMaxID;

		if (wID < min_id || wID > max_id) {
			return 0;
		}
		int mappagenumber = tabInfo[tabIndex].m_dwMapDataOffset;
		int id = wID - min_id;

		// Relative id 0x1234 is page 0x12, whose word is at map offset + 0x48.
		int segment = (short) (id >>> GDI_MAPPAGE_BITS);
		file.seek(mappagenumber + (segment * 4));
		// The 8 bytes include the next page's word, whose offset bounds this page.
		file.read(indexBytes, 0, 8);
		int index, offset;
		index = DataDecoder.byteArrayToInt_4bytes(indexBytes, 0);
		offset = DataDecoder.byteArrayToInt_4bytes(indexBytes, 4);
		
		int idxsize;
		int offEnd;
		int offStart;
		// Record index within the page: with id 0x1234 and first record 0x10 it is 0x34-0x10 =
		// 0x24.
		id = (id & 0xFF) - (index & 0x000000FF);
		int off = index >>> 8;
		idxsize = LEN_IDXSIZE;
		// The entry must start before the next page's entries begin.
		if ((id < 0) || (((offset >>> 8) - (off + id * idxsize)) <= 0)) {
			return 0;
		}

		file.seek(mappagenumber + off + (id * idxsize));
		// Reads this entry and the next, whose start offset is this record's end.
		file.read(offsetAndSize, 0, LEN_READOFFSET);
		if ((offsetAndSize[POS_EMPTY] & 0x80) != 0) { // off[2]&0x80 == 1 跳过词条
			return 0;
		}
		offStart = (DataDecoder.byteArrayToInt_4bytes(offsetAndSize, 0)) & VAL_SAVE_START;

		offEnd = (DataDecoder.byteArrayToInt_4bytes(offsetAndSize, LEN_IDXSIZE)) & VAL_SAVE_END;

		// Offsets are relative to the table's data zone; start 0x100 and end 0x140 give 64 bytes,
		// 32 characters.
		retBuf[0] = tabInfo[tabIndex].m_dwDataZoneOffset + offStart;
		retBuf[1] = offEnd - offStart;
		return 1;
	}

	/**
	 * Ranges outside the file are ignored. It decodes size/2 UTF-16 units, dropping an odd last
	 * byte.
	 */
	void readEnglishRelatedText(int off, int size) throws IOException {
		if (off < 0 || size < 0 || size > m_rafSys.length() - off) {
			return;
		}
		byte strBuf[] = new byte[size];
		m_rafSys.seek(off);
		m_rafSys.read(strBuf, 0, size);
		
		int len = size/2;
		char stemWordStr[] = new char[len];
		for(int j=0; j<len; j++){
			stemWordStr[j] = DataDecoder.byteArrayToChar(strBuf, j*2);
		}
		
		m_inputHandle.fillStemStr(stemWordStr, 0, stemWordStr.length);
		return;
	}

	/**
	 * Read at 4 for a head-character record's address-table offset and at 16 for the next
	 * record's.
	 */
	public static int getDiffmeanGroupOff(byte addrTabInfo[], int index) {
		return DataDecoder.byteArrayToInt_4bytes(addrTabInfo, index);
	}

	/**
	 * Group string offset: index 0 for the entry, 12 for the following entry.
	 */
	public static int getGroupStrOffset(byte addrTabInfo[], int index) {
		return DataDecoder.byteArrayToInt_4bytes(addrTabInfo, index);
	}

	/**
	 * The packed word at bytes 0-3 of item index holds the keyword ID in bits 8-31 and the repeat
	 * flag in bit 1.
	 */
	public int getHashItemPackedData(int index) {
		return DataDecoder.byteArrayToInt_4bytes(m_hashItemsByteBuf, index*HASH_ONE_ITEM_SIZE);
	}

	/**
	 * 16-bit field at bytes 4-5: the CRC's high half, or the sub-table size in an extended bucket.
	 */
	public int getHashItemCheckValue(int index) {
		return (DataDecoder.byteArrayToInt_2bytes(m_hashItemsByteBuf, (index*HASH_ONE_ITEM_SIZE+4)));
	}

	public byte getHashItemHashData(int index) {
		return m_hashItemsByteBuf[index*HASH_ONE_ITEM_SIZE+6];
	}

	/**
	 * Participle offset: index 4 for the entry, 16 for the following entry.
	 */
	public static int getParticipleStrOff(byte addrTabInfo[], int index) {
		return DataDecoder.byteArrayToInt_4bytes(addrTabInfo, index);
	}

	public void setFileSearchFlag(int dwFileSearchFlag) {
		m_dwFileSearchFlag = dwFileSearchFlag;
	}

	public int getFileSearchFlag() {
		return m_dwFileSearchFlag;
	}

	public void setStaticChecksum(int dwStaticChecksum) {
		m_dwStaticChecksum = dwStaticChecksum;
	}

	public int getStaticChecksum() {
		return m_dwStaticChecksum;
	}

	public static int getHashItemHashFlag(byte byteData) {

		return (((byteData)) & 0x07);
	}

	/**
	 * The byte is signed and the shift sign-extends, but the mask keeps bits 3-7; 0x1A gives hit
	 * count 3 and flag 2.
	 */
	public static int getHashItemHitNum(byte byteData) {
		return (((byteData) >> 3) & 0x1F);
	}

	/**
	 * Keeps the low 22 bits; 0x00C00005 gives 5.
	 */
	public static int getIDTypeKordwordID(int data) { // unsigned int
		return (((data) << 10) >>> 10);
	}

	/**
	 * With d as bits 23-31, it returns (d<<2)|(d<<1) cut to a byte; d = 1 gives 6.
	 */
	public static byte getIDTypePhraseFlag(int data) {
		data = (data >>> 23);
		return (byte) (((data) << 2) | ((data) << 1));
	}

	/**
	 * Bit 22 as 0 or 1.
	 */
	public static int getIDTypeStem(int data) { // unsigned int
		return ((data) << 9) >>> 31;
	}

	/**
	 * Low 23 bits.
	 */
	public static int getIDTypeStemID(int data) {
		return (((data) << 9) >>> 9);
	}

	/**
	 * Bits 8-31.
	 */
	public static int getKeyWordId(int data) {
		return (((data) >>> 8) & 0xFFFFFF);
	}

	/**
	 * Bit 1 as 0 or 1.
	 */
	public static int isRepeatCRC32(int data) {
		return (((data) << 30) >>> 31);
	}

	public class HeadCharacterInfo {
		int HeadCharacterID;
		byte MaxLen;
		byte MinLen;
		int DiffmeanGroupOff;
	}

	/**
	 * 16-byte header record of one stem table: page index offset, data zone base, and the
	 * inclusive ID range it covers.
	 */
	public class StemTabInfo {
		public static final int STEM_TAB_INFO_SIZE = 0x10; // 16

		public int m_dwMapDataOffset;
		public int m_dwDataZoneOffset;
		public int m_dwMinID;
		public int m_dwMaxID;

		/**
		 * Decodes four ints from index and returns the position after them.
		 */
		public int initStructMember(byte pBytes[], int index) {
			int startPos = index;

			m_dwMapDataOffset = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos);
			startPos += 4;
			m_dwDataZoneOffset = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos);
			startPos += 4;
			m_dwMinID = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos);
			startPos += 4;
			m_dwMaxID = DataDecoder.byteArrayToInt_4bytes(pBytes, startPos);
			startPos += 4;

			return startPos;
		}
	}

}
