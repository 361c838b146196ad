/*
 * Looks up the readings of Chinese characters in binary table files and renders them as pinyin,
 * tone-marked pinyin or zhuyin strings. The constructor opens the data files, trying
 * SupplyPinyin.BESTA_DATA_PATH first and /sdcard second. setPinyinTab then selects the simplified
 * (2) or traditional (1) tables, reads their headers and loads the pinyin string zone. A
 * conversion runs in order: saveFayinSeq strips inline preset readings and sizes the shared result
 * buffer, getPinyinSeq appends one entry's reading codes to that buffer per call, and
 * getPinyinString turns the buffer into syllables joined by U+2024. pinyin2Zhuyin and
 * changePinyin2Display reformat such syllables, and preset readings are resolved through the
 * key-code tables in zy2pystr.bin.
 */
package com.dravoro.testsupplypinyin;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class Pinyin {

	private static final String STR_CLASS_TAG = "BGO->Pinyin.java";
	//读音序列结束标志
	private static final char PINYIN_SEQ_END = '\uffff';
	//单字读音单元标志，其后紧跟追加字符的编码
	private static final char VOICE_SEQ_UNIT_SINGLE = '\u2260';
	//预设发音所在位置的标志
	private static final char FAYIN_CHG_SEQ_UNIT_BEGIN = '\ufffe';
	/**
	 * Six rows of five chars for a, o, e, i, u and ü. Column 0 is the plain letter and columns 1
	 * to 4 carry tones 1 to 4, so changePinyin2Display reads row j with tone t at j*5+t; for
	 * example, 'a' with tone 3 is entry 3.
	 */
	private final char PinyinToUnicodeTab[] = {'a','\u0101','\u00e1','\u01ce','\u00e0','o','\u014d','\u00f3','\u01d2','\u00f2','e','\u0113','\u00e9','\u011b','\u00e8'
		,'i','\u012b','\u00ed','\u01d0','\u00ec','u','\u016b','\u00fa','\u01d4','\u00f9','\u00fc','\u01d6','\u01d8','\u01da','\u01dc'};
	/**
	 * Holds ü, which changePinyin2Display puts in place of each 'v' it converts.
	 */
	private final char vchar[] = {'\u00fc'};
	//注音声调符号
	private final static char m_zhuyinTone[] ={(char)0,(char)0,'\u02ca','\u02c7','\u02cb','\u02d9'};
	//文件句柄
	 private RandomAccessFile m_pFileHandle;
	 /**
	  * Like m_pFileHandle, this is an alias that iniTab points at the CN or TW handle. dePinyin
	  * therefore only clears it and closes the per-language field instead.
	  */
	 private RandomAccessFile m_pAppFileHandle;
	 
	 /**
	  * Opened once in the constructor and left null when no readable file is found. iniTab fails
	  * for a language whose main or append handle is null.
	  */
	 private RandomAccessFile m_pCNFileHandle;
	 private RandomAccessFile m_pTWFileHandle;
	 private RandomAccessFile m_pCNAppFileHandle;
	 private RandomAccessFile m_pTWAppFileHandle;
	 /**
	  * Shared by both languages. iniTab fails without it, and zyTokenToPYToken reads its hash
	  * table and pinyin strings.
	  */
	 private RandomAccessFile m_pFY2PYHandle;
	 /**
	  * Set by iniTab before the headers are read. setPinyinTab reuses the loaded tables only while
	  * this matches and m_pinyinTabIsValid is true.
	  */
	 private int m_langType; //语言类型,2则为简体，1则为繁体

	
	private PinyinFileHead m_pFileHead;
	private AppendFileHead m_pAppFileHead;
	private FY2PYFileHead m_pFY2PYHead;
	/**
	 * Filled by iniTab with m_dwStringZoneSize/2 chars. getPinyinString indexes it as fixed slots
	 * of m_dwMaxWordPinyinLength chars, each holding one zero-terminated syllable per reading
	 * code.
	 */
	private char[] m_pPinyinZoneString; //拼音字符串数据区
	
	/**
	 * Receives up to eight chars from Pinyin_GetAppChPinyin.
	 */
	char m_pTempString[];
	/**
	 * Reset to null by iniTab and reallocated by saveFayinSeq. getPinyinSeq appends at
	 * m_pAllSeqNum, and getPinyinString reads up to that count.
	 */
	private char[] m_pAllPinyinSeq;          //缓冲区，用于传递结果数组
	int m_dwAllPinyinSeqMaxSize; //缓冲区最大容量
	int m_pAllSeqNum;            //缓冲区中当前已存的字符数
	// 临时拼音数组，用于暂时存储一个汉字的读音序列
	char m_pTempSeq[];
	// 读取读音序列时使用的字节缓冲
	byte m_pTempSeqBuf[];
	/**
	 * Capacity of m_pTempSeq in chars; m_pTempSeqBuf is kept at twice as many bytes. Both only
	 * grow, being replaced when a record needs more room.
	 */
	int m_dwTempSeqSize; //临时数组的最大容量
	
	//状态标志
	//拼音表是否有效
	private boolean m_pinyinTabIsValid;
	
	
	/**
	 * Three 4-byte ints, 12 bytes in all. Pinyin_GetAppChPinyin expects one 16-byte record right
	 * after them for each code from m_dwMinCode to m_dwMaxCode.
	 */
	class AppendFileHead{ //追加拼音文件头信息
	    public static final int APPEND_FILE_HEAD_SIZE = 12;
	  	public int  m_dwSize; //文件头本身大小
	  	public int   m_dwMinCode;//语料中最小字符的编码
	  	public int   m_dwMaxCode;//语料中最大字符的编码
	  	
	  	public void initStructMember(byte[] pArrray,int nIndex){
	  		m_dwSize = DataDecoder.byteArrayToInt_4bytes(pArrray, nIndex);
	  		nIndex += 4;
	  		m_dwMinCode = DataDecoder.byteArrayToInt_4bytes(pArrray, nIndex);
	  		nIndex += 4;
	  		m_dwMaxCode = DataDecoder.byteArrayToInt_4bytes(pArrray, nIndex);
	  		nIndex += 4;
	  	}
	  };
	  
	  
	  
	  /**
	   * 28 bytes of mixed 4-byte and 2-byte fields in the order decoded below. zyTokenToPYToken
	   * reads dwHshTblOff and dwPYStrOff and steps through the strings by a fixed 14 bytes.
	   */
	  class FY2PYFileHead{
	    public static final int FY2PY_FILE_HEAD_SIZE = 28;
	    int dwType; // 类型
	    int wThisStructSize;  //文件头结构的大小
	    int wReserved;  //保留字段
	    int dwHshTblOff; //哈希表首地址

	    int wTotalHsh; //哈希数量
	    int wHshItemSize; //每个哈希项的长度
	    int dwPYStrOff;  //拼音字符串表首地址
	    int dwTotalPYStr;//拼音数量
	    int dwPYStrMaxLen;//每个拼音串的最大长度

	    
	    public void initFY2PYFileHead(byte[] pArray,int index){
	    	
	    	dwType = DataDecoder.byteArrayToInt_4bytes(pArray, index);
	    	index += 4;
	    	wThisStructSize = DataDecoder.byteArrayToInt_2bytes(pArray, index);
	    	index += 2;
	    	wReserved = DataDecoder.byteArrayToInt_2bytes(pArray, index);
	    	index += 2;
	    	dwHshTblOff = DataDecoder.byteArrayToInt_4bytes(pArray, index);
	    	index += 4;
	    	wTotalHsh = DataDecoder.byteArrayToInt_2bytes(pArray, index);
	    	index += 2;
	    	wHshItemSize = DataDecoder.byteArrayToInt_2bytes(pArray, index);
	    	index += 2;
	    	dwPYStrOff = DataDecoder.byteArrayToInt_4bytes(pArray, index);
	    	index += 4;
	    	dwTotalPYStr = DataDecoder.byteArrayToInt_4bytes(pArray, index);
	    	index += 4;
	    	dwPYStrMaxLen = DataDecoder.byteArrayToInt_4bytes(pArray, index);
	    	index += 4;
	    }
	  };
	/**
	 * Eleven 4-byte ints, 44 bytes in all; iniTab reads exactly that many from offset 0.
	 */
	class PinyinFileHead {
		// 拼音辞库文件总信息
		public static final int PINYIN_FILE_HEAD_SIZE = 44;
		public int m_dwSize; // 文件头本身大小，字节数
		public int m_dwMinId; // 数据库中的最小id
		public int m_dwMaxId; // 数据库中的最大id
		public int m_dwMaxItemNum; // 数据库中记录总数
		public int m_dwIdZoneAddr; // 每个id对应的读音序列数据区的数据首地址
		public int m_dwIdZoneSize; // 数据区大小，字节数
		public int m_dwPinyinSeqZoneAddr; // 读音序列数据区首地址
		public int m_dwPinyinSeqZoneSize; // 读音序列数据区大小，字节数
		public int m_dwStringZoneAddr; // 拼音字符串数据区首地址
		public int m_dwStringZoneSize; // 拼音字符串数据区大小，字节数
		public int m_dwMaxWordPinyinLength; // 列表中一个词条的最长读音

		public void initStructMember(byte[] pArray, int index) {
			m_dwSize = DataDecoder.byteArrayToInt_4bytes(pArray, index);
			index += 4;
			m_dwMinId = DataDecoder.byteArrayToInt_4bytes(pArray, index);
			index += 4;
			m_dwMaxId = DataDecoder.byteArrayToInt_4bytes(pArray, index);
			index += 4;
			m_dwMaxItemNum = DataDecoder.byteArrayToInt_4bytes(pArray, index);
			index += 4;
			m_dwIdZoneAddr = DataDecoder.byteArrayToInt_4bytes(pArray, index);
			index += 4;
			m_dwIdZoneSize = DataDecoder.byteArrayToInt_4bytes(pArray, index);
			index += 4;
			m_dwPinyinSeqZoneAddr = DataDecoder.byteArrayToInt_4bytes(pArray,
					index);
			index += 4;
			m_dwPinyinSeqZoneSize = DataDecoder.byteArrayToInt_4bytes(pArray,
					index);
			index += 4;
			m_dwStringZoneAddr = DataDecoder.byteArrayToInt_4bytes(pArray,
					index);
			index += 4;
			m_dwStringZoneSize = DataDecoder.byteArrayToInt_4bytes(pArray,
					index);
			index += 4;
			m_dwMaxWordPinyinLength = DataDecoder.byteArrayToInt_4bytes(pArray,
					index);
			index += 4;
		}
	};
		  

	/**
	 * A file readable in neither location leaves its handle null. If opening one throws, the
	 * exception is logged and every later step here is skipped, including the allocations below.
	 * Loading the pinyin tables waits for setPinyinTab.
	 */
	public Pinyin(){
		File pinyinFile = null;
		try {
			
			pinyinFile = new File(SupplyPinyin.BESTA_DATA_PATH+ "PinyinTab.dat");
			if (!(pinyinFile.exists() && pinyinFile.canRead()) )
			{
				pinyinFile = new File("/sdcard/PinyinTab.dat");
			}
			if(pinyinFile.exists()&&pinyinFile.canRead()){
				m_pCNFileHandle = new RandomAccessFile(pinyinFile, "r");
			}
			
			pinyinFile = new File(SupplyPinyin.BESTA_DATA_PATH+ "PinyinTabTW.dat");
			if (!(pinyinFile.exists() && pinyinFile.canRead()) )
			{
				pinyinFile = new File("/sdcard/PinyinTabTW.dat");
			}
			if(pinyinFile.exists()&&pinyinFile.canRead()){
				m_pTWFileHandle = new RandomAccessFile(pinyinFile, "r");
			}
			
			pinyinFile = new File(SupplyPinyin.BESTA_DATA_PATH+ "AppendPinyin.dat");
			if (!(pinyinFile.exists() && pinyinFile.canRead()) )
			{
				pinyinFile = new File("/sdcard/AppendPinyin.dat");
			}
			if(pinyinFile.exists()&&pinyinFile.canRead()){
				m_pCNAppFileHandle = new RandomAccessFile(pinyinFile, "r");
			}
			
			pinyinFile = new File(SupplyPinyin.BESTA_DATA_PATH+ "AppendPinyinTW.dat");
			if (!(pinyinFile.exists() && pinyinFile.canRead()) )
			{
				pinyinFile = new File("/sdcard/AppendPinyinTW.dat");
			}
			if(pinyinFile.exists()&&pinyinFile.canRead()){
				m_pTWAppFileHandle = new RandomAccessFile(pinyinFile, "r");
			}
			
			pinyinFile = new File(SupplyPinyin.BESTA_DATA_PATH+  "zy2pystr.bin");
			if (!(pinyinFile.exists() && pinyinFile.canRead()) )
			{
				pinyinFile = new File("/sdcard/zy2pystr.bin");
			}
			if(pinyinFile.exists()&&pinyinFile.canRead()){
				m_pFY2PYHandle = new RandomAccessFile(pinyinFile, "r");
			}
			

			// Reached only when no open above threw; otherwise these objects stay null.
			m_pFileHead = new PinyinFileHead();
			m_pAppFileHead = new AppendFileHead();
			m_pFY2PYHead = new FY2PYFileHead();
			m_pTempString = new char[10];
			m_pTempSeq = null;
			m_dwTempSeqSize = 0;
			m_bufAddr = new byte[8];
			m_py2zyMap = null;

			m_defaultVoiceSeq = null;
			m_seqNum = 0;
		} catch (IOException e) {
			Log.d("Pinyin.java","Open *pinyin.dat fail!");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The two active handles only alias the per-language ones, so they are just cleared. The CN
	 * and TW main and append handles are closed and nulled, after which iniTab finds them null and
	 * returns false.
	 */
	public void dePinyin() throws IOException {

		if (m_pFileHandle != null){
			m_pFileHandle = null;
		}
		if(m_pAppFileHandle != null){
			m_pAppFileHandle = null;
		}
		if (m_pCNFileHandle != null) {
			m_pCNFileHandle.close();
			m_pCNFileHandle = null;
		}
		
		if (m_pTWFileHandle != null) {
			m_pTWFileHandle.close();
			m_pTWFileHandle = null;
		}
		
		if (m_pCNAppFileHandle != null) {
			m_pCNAppFileHandle.close();
			m_pCNAppFileHandle = null;
		}
		
		if (m_pTWAppFileHandle != null) {
			m_pTWAppFileHandle.close();
			m_pTWAppFileHandle = null;
		}

	}
	/**
	 * 建立拼音表, true：成功，false：失败
	 */
	public boolean setPinyinTab(int langType) {
		// Reuses the loaded tables when they are valid and for the same language. Any other case
		// reloads through iniTab, which marks the tables invalid when it fails.
		if(m_pinyinTabIsValid && m_langType == langType){
			return true;
		}else{
			return iniTab(langType);
		}
	}
	
	/**
	 * 初始化辞库。 langType==2表示简体，langType==1表示繁体。
	 * @param int langType
	 * @return boolean
	 * */
	private boolean iniTab(int langType){

		try {
			
			// 选择对应语种的辞库，读出各文件头部，然后读出拼音字符串区。
			m_pFileHandle = null;
			// Only 2 and 1 select handles. Any other value leaves m_pFileHandle null, so the check
			// below returns false.
			if (langType == 2) {
				m_pFileHandle = m_pCNFileHandle;
				m_pAppFileHandle = m_pCNAppFileHandle;
			} else if (langType == 1) {
				m_pFileHandle = m_pTWFileHandle;
				m_pAppFileHandle = m_pTWAppFileHandle;
			} else {
				Log.e(STR_CLASS_TAG,"Error Language Type!");
			}

			if (m_pFileHandle == null) {
				Log.e(STR_CLASS_TAG,"m_pFileHandle is null!");
				m_pinyinTabIsValid = false;
				return false;
			}
			// The append and key-code files are required as well, since getPinyinString reaches
			// them through Pinyin_GetAppChPinyin and changeFayin2Pinyin.
			if (m_pAppFileHandle == null || m_pFY2PYHandle == null) {
				m_pinyinTabIsValid = false;
				return false;
			}
			m_langType = langType;

			// One 44-byte buffer serves all three headers, because the other two need only 12 and
			// 28 bytes. Each header is read from offset 0 of its file.
			byte[] pTempFileHead = new byte[44];
			m_pFileHandle.seek(0);
			m_pFileHandle.read(pTempFileHead, 0, 44);
			m_pFileHead.initStructMember(pTempFileHead, 0);

			m_pAppFileHandle.seek(0);
			m_pAppFileHandle.read(pTempFileHead, 0, 12);
			m_pAppFileHead.initStructMember(pTempFileHead, 0);
			
			m_pFY2PYHandle.seek(0);
			m_pFY2PYHandle.read(pTempFileHead, 0, 28);
			m_pFY2PYHead.initFY2PYFileHead(pTempFileHead, 0);
			
			// Rejects a string zone with a negative size or address, or one that runs past the end
			// of the file, so the allocation and read below stay inside it. The sum is computed in
			// long so it cannot overflow int.
			if (m_pFileHead.m_dwStringZoneSize < 0 || m_pFileHead.m_dwStringZoneAddr < 0
					|| m_pFileHead.m_dwMaxWordPinyinLength < 0
					|| (long) m_pFileHead.m_dwStringZoneAddr + m_pFileHead.m_dwStringZoneSize > m_pFileHandle.length()) {
				Log.e(STR_CLASS_TAG,"Invalid pinyin string zone!");
				m_pinyinTabIsValid = false;
				return false;
			}
			
			byte[] pTempPinyinBuf = new byte[m_pFileHead.m_dwStringZoneSize];
			// Each char takes two bytes, so a 20-byte zone yields 10 chars; an odd last byte is
			// dropped.
			m_pPinyinZoneString = new char[m_pFileHead.m_dwStringZoneSize / 2];
			
			m_pFileHandle.seek(m_pFileHead.m_dwStringZoneAddr);
			m_pFileHandle.read(pTempPinyinBuf, 0, m_pFileHead.m_dwStringZoneSize);
			for (int i = 0; i < m_pFileHead.m_dwStringZoneSize / 2; i++) {
				 m_pPinyinZoneString[i] = DataDecoder.byteArrayToChar(pTempPinyinBuf, i*2);
			}
			
			// Dropping the result buffer forces the next saveFayinSeq to allocate one, so
			// saveFayinSeq must run before getPinyinSeq after a reload.
			m_pAllPinyinSeq = null;
			m_pAllSeqNum = 0;
			
			m_pinyinTabIsValid = true;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	

	// 处理预设注音的函数，有两个要达到的目的：
	// 1、原串中以"@@"或者"@$"开头的发音序列要存下来之后展现给数据使用者
	// 2、上一项操作之后，原串中的这些发音序列要去掉 
	
	public char[] saveFayinSeq(char[] pAttackString, int dwAttackLen){
		
		// 以下两个量为发音序列用
		m_seqNum = 0;
		// Returns the input with its preset readings removed and records each reading in
		// m_defaultVoiceSeq. A reading is '@' followed by '@' or '$' and four more chars,
		// optionally followed by a digit that is dropped and not stored. For
		// 'X','@','@',k1,k2,k3,k4,'Y' the result is "XY", with one entry of index 1 holding the
		// six chars from the first '@'.
		int dwFirLoc = 0;
		// This first pass only counts the readings, so m_seqNum is known before the list is sized.
		for(int i=0; i<dwAttackLen; i++){
			if(pAttackString[i] != '@')
				continue;
			if(pAttackString[i+1] == '@'||pAttackString[i+1] == '$'){
				m_seqNum++;
				i+=6;
			}
		}
		if(m_seqNum>0){
			StringBuffer pItem = new StringBuffer();
			if(m_defaultVoiceSeq != null ){
				if(m_defaultVoiceSeq.size() < m_seqNum ){ 
					m_defaultVoiceSeq  = null;
				}else{
					m_defaultVoiceSeq.clear();
				}
			} 
			if(m_defaultVoiceSeq == null )
				m_defaultVoiceSeq = new ArrayList<VoiceSeqInf>(m_seqNum);
			
			dwFirLoc = 0;
			for(int j=0; j<dwAttackLen; j++){
				if(pAttackString[j] != '@'){
					pItem.append(pAttackString[j]);
					dwFirLoc++;
					continue;
				}
				
				if((pAttackString[j+1] == '@'||pAttackString[j+1] == '$'))
				{ 
					VoiceSeqInf voiceSeq = new VoiceSeqInf();
					// dwFirLoc counts the chars kept so far, so the index names the next kept
					// char, which is the one the reading applies to.
					voiceSeq.index = dwFirLoc;
					
					System.arraycopy(pAttackString, j, voiceSeq.pVoiceSeq, 0, 6);
					m_defaultVoiceSeq.add(voiceSeq);
					// When a digit follows, the loop's increment lands after seven chars;
					// otherwise it lands after six.
					if(j+6 < dwAttackLen && pAttackString[j+6] >= '0' && pAttackString[j+6] <= '9'){
						j=j+6;
						continue;
					}
					j=j+5;
					continue;
				}else{
					pItem.append(pAttackString[j]);
					dwFirLoc++;
				}
			}
			
			// 去掉发音序列之后剩下的汉字串
			pAttackString = pItem.toString().toCharArray(); 
		}
		// Sized from the original length, markers included, at four chars per input char; a larger
		// existing buffer is kept.
		int dwNewAllPinyinSeqMaxSize = dwAttackLen*4;
		
		if((m_pAllPinyinSeq != null && m_dwAllPinyinSeqMaxSize < dwNewAllPinyinSeqMaxSize ) || m_pAllPinyinSeq == null ){ // 缓冲不够，重新分配
			m_pAllPinyinSeq = new char[dwNewAllPinyinSeqMaxSize]; //缓冲区，用于传递结果数组
			m_dwAllPinyinSeqMaxSize = dwNewAllPinyinSeqMaxSize;
		}
		// Restarting the count here begins a new conversion, so this must precede the getPinyinSeq
		// calls for the string.
		m_pAllSeqNum=0;
		return pAttackString;
	}
	 

	/**
	 * @param pString
	 * @param uiCurAttack
	 * @param uiCurChoice
	 * @return
	 */
	 public int getPinyinSeq(char[] pString, int uiCurAttack, int uiCurChoice){
		// Appends the reading codes of one table entry to m_pAllPinyinSeq and returns how many
		// chars it appended, or 0 when nothing was found. The U+25CE placeholder case appends two
		// chars but still returns 0. uiCurAttack is the entry id, uiCurChoice picks one of its
		// alternative readings, and pString supplies the chars written when no reading applies.
		int dwSeqSize=0;
		 int dwSeqStartPos = 0;

		 try {
			 // 确保在有效范围内
			if(m_pFileHandle == null || m_pFileHead==null){ // 文件错误，或是没有建立正确的索引信息
				return 0;
			}else {
				// An id outside the table appends U+25CE and the end mark only when pString has
				// one char; longer strings append nothing.
				if (uiCurAttack < m_pFileHead.m_dwMinId || uiCurAttack > m_pFileHead.m_dwMaxId ) { // id越界
					if (m_pTempSeq == null) {// 分配临时数组
						m_dwTempSeqSize = 2;
						m_pTempSeq = new char[m_dwTempSeqSize]; 
						m_pTempSeqBuf = new byte[m_dwTempSeqSize*2];
					}
					if(pString.length == 1){
						m_pTempSeq[0]='\u25ce';
						m_pTempSeq[1]=PINYIN_SEQ_END;
						System.arraycopy(m_pTempSeq, 0, m_pAllPinyinSeq, m_pAllSeqNum, 2);
						m_pAllSeqNum+=2; 
					}
					return 0;
				} else {
					// 确保指定id的记录在索引范围内
					uiCurAttack -= m_pFileHead.m_dwMinId;
					// 读取该id序列的起始偏移
					m_pFileHandle.seek(m_pFileHead.m_dwIdZoneAddr + uiCurAttack * 4);
					//长度为8字节，读到m_bufAddr数组中
					m_pFileHandle.read(m_bufAddr, 0, 8);
					//b1是起始偏移，b2是结束位置偏移
					int b1 = DataDecoder.byteArrayToInt_4bytes(m_bufAddr , 0);
					// b1 and b2 are consecutive id-zone entries. An id's sequence therefore runs
					// from its own offset up to the next id's offset, and equal offsets mean there
					// is no data.
					int b2 = DataDecoder.byteArrayToInt_4bytes(m_bufAddr , 4);
					
					// Both offsets are relative to m_dwPinyinSeqZoneAddr. A negative start, or an
					// end beyond the file, ends the lookup with 0.
					if (b2 > b1 && (b1 < 0
							|| (long) m_pFileHead.m_dwPinyinSeqZoneAddr + b2 > m_pFileHandle.length())) {
						return 0;
					}
					
					if (b2 > b1) {
						// 获得地址
						dwSeqSize = b2 - b1;

						// Capacity pads the raw size up to the next multiple of 4 (a full 4 when
						// already aligned) and adds four chars per char of pString for the
						// fallback pairs. For size 10 and one char: 10%4=2, so pad 2, giving
						// 12+4=16.
						dwSeqStartPos = dwSeqSize % 4;
						dwSeqStartPos = 4 - dwSeqStartPos;
						dwSeqSize += dwSeqStartPos + pString.length*4;
						
						if (m_pTempSeq != null && m_dwTempSeqSize < dwSeqSize ) { // 分配临时数组
							m_pTempSeq = null;
							m_pTempSeqBuf = null;
							m_dwTempSeqSize = 0;
						}
						
						if (m_pTempSeq == null) { // 分配临时数组
							m_dwTempSeqSize = dwSeqSize;
							m_pTempSeq = new char[m_dwTempSeqSize];
							m_pTempSeqBuf = new byte[m_dwTempSeqSize*2];
						}
						// Restores the raw size for the read; the padded value only sized the
						// buffers.
						dwSeqSize = b2 - b1;
						m_pFileHandle.seek(m_pFileHead.m_dwPinyinSeqZoneAddr + b1);
						m_pFileHandle.read(m_pTempSeqBuf, 0,dwSeqSize);
						
						for(int i=0; i<dwSeqSize; i++){
							m_pTempSeq[i] = DataDecoder.byteArrayToChar(m_pTempSeqBuf, i*2);
						}

						int dwSeqStr = 0;            // 一个字母的首地址
						int dwSeqCandCount = 0;      // 序列个数
						
						// 按当前选择取出对应的读音序列
						if(m_pTempSeq[0] > uiCurChoice){
							// 提取第一维候选字母
							int tempId = 1;
							// The record holds a count of readings, then for each reading its
							// length followed by its codes. Walking uiCurChoice+1 readings leaves
							// dwSeqStartPos at the chosen codes: for [2, 3,a,b,c, 2,d,e] with
							// choice 1, the walk ends at start 6 with count 2, selecting d,e.
							dwSeqStartPos = 0;
							for (int i = 0; i <= uiCurChoice; i++) {
								// Returns 0 if the walk passes the end of the data read from the
								// file.
								if (tempId >= dwSeqSize) {
									return 0;
								}
								dwSeqCandCount = m_pTempSeq[tempId++];  // id号候选数量
								dwSeqStartPos = tempId ; // 当前候选字母起始地址
								tempId += dwSeqCandCount;      // 下一个候选字母
							}
						}else{
							// A choice past the reading count falls through to the fallback below,
							// which is written from position 0.
							dwSeqCandCount = dwSeqStartPos = 0;
						}
						// Each char of pString becomes a VOICE_SEQ_UNIT_SINGLE, char pair,
						// followed by the end mark, so one char yields three chars.
						// getPinyinString later looks these chars up in the append table.
						if (dwSeqCandCount == 0) { // 在词库中找到了读音，但是却没有读音序列
							dwSeqStr = 0;
							int nlen = pString.length;
							for (int i = 0; i < nlen; i++) {
								m_pTempSeq[dwSeqStartPos+dwSeqStr] = VOICE_SEQ_UNIT_SINGLE;
								dwSeqStr++;
								m_pTempSeq[dwSeqStartPos+dwSeqStr] = pString[i];
								dwSeqStr++;
							}
							m_pTempSeq[dwSeqStartPos + dwSeqStr] = PINYIN_SEQ_END;
						} else {
							// The end mark goes right after the chosen codes, so that slot must
							// lie inside the buffer.
							if (dwSeqStartPos + dwSeqCandCount >= m_dwTempSeqSize) {
								return 0;
							}
							dwSeqStr = dwSeqCandCount;
							m_pTempSeq[dwSeqStartPos+dwSeqStr] = PINYIN_SEQ_END;
						}
						// The count copied includes the end mark: two codes give 3.
						dwSeqSize = dwSeqStr + 1;
						// 拷贝到结果缓冲中
						
						System.arraycopy(m_pTempSeq, dwSeqStartPos, m_pAllPinyinSeq, m_pAllSeqNum, dwSeqSize);
						m_pAllSeqNum += dwSeqSize;
					}else{
						int dwWordLen = pString.length;
						if (m_pTempSeq == null) {// 分配临时数组
							m_dwTempSeqSize = 2; 
							m_pTempSeq = new char[m_dwTempSeqSize];
							m_pTempSeqBuf = new byte[m_dwTempSeqSize*2];
						}
						// As with an out-of-range id, only a single char gets the U+25CE
						// placeholder.
						if( dwWordLen == 1 ){
							m_pTempSeq[0] = '\u25ce';
							m_pTempSeq[1] = PINYIN_SEQ_END;
							System.arraycopy(m_pTempSeq, 0, m_pAllPinyinSeq, m_pAllSeqNum, 2);
							m_pAllSeqNum+=2; 
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} 
		return dwSeqSize;
	
	}
	 
	 /**
	  * 把结果缓冲中的读音序列转换成拼音串
	  * @param pStringBuffer
	  * @param pPinyin
	  * @return  boolean
	  * */
	public boolean getPinyinString(StringBuffer pStringBuffer,StringBuffer pPinyin) {
		
		// 对于追加字符查追加拼音表，对于汉字，用读音序列中的拼音

		int k1 = 0;
		// Walks the buffer built by getPinyinSeq and appends one syllable plus a U+2024 separator
		// per reading unit to pStringBuffer. End marks emit nothing, and a code whose syllable is
		// "xz5" is left out entirely. Appended chars are looked up in the append file, U+25CE is
		// copied, preset readings go through changeFayin2Pinyin, and every other char is a code
		// into the string zone.
		char pTempAllPinyinSeq[] = m_pAllPinyinSeq;
		
		int dwSeqSize = m_pAllSeqNum;
		ArrayList<VoiceSeqInf> unTreatedBackup;
		
		// 有预设发音时，先在结果序列中标记其所在位置
		if (m_seqNum > 0) {
			
			// Converts each preset reading's char index into a buffer position. Each char other
			// than an end mark counts as one unit, and a VOICE_SEQ_UNIT_SINGLE pair counts once,
			// landing on its second char. For [c1, END, SINGLE, x, END] with index 1, c1 is unit 0
			// and the pair is unit 1 at position 3, so x becomes FAYIN_CHG_SEQ_UNIT_BEGIN and the
			// index becomes 3.
			int dwPosition;
			int j;
			VoiceSeqInf pTemp;
			
			unTreatedBackup = m_defaultVoiceSeq;
			for (int i = 0; i < m_seqNum; i++) {
				pTemp = unTreatedBackup.get(i);
				dwPosition = -1;
				
				for (j = 0; j < dwSeqSize; j++) {
					if (pTempAllPinyinSeq[j] != PINYIN_SEQ_END) { 
						if (pTempAllPinyinSeq[j] == VOICE_SEQ_UNIT_SINGLE) {
							j++;
						}
						dwPosition++;
					}
					if (dwPosition == pTemp.index) {
						break;
					}
				}
				pTempAllPinyinSeq[j] = FAYIN_CHG_SEQ_UNIT_BEGIN;
				pTemp.index = j;
			}
		} else {
			unTreatedBackup = null;
		}
		
		String szTemp;
		for (int i = 0; i < dwSeqSize; i++) { // 扫描所有的读音信息
			if (pTempAllPinyinSeq[i] == VOICE_SEQ_UNIT_SINGLE) {
				
				// A pair whose second char was replaced by a preset reading emits nothing here;
				// the next pass over the marker handles it.
				if( pTempAllPinyinSeq[i+1] != FAYIN_CHG_SEQ_UNIT_BEGIN)
				{
					// Up to the returned length is taken from m_pTempString; 0 means there is no
					// entry and yields U+25CE.
					k1= Pinyin_GetAppChPinyin(pTempAllPinyinSeq[i+1],m_pTempString);
					if (k1 > 0) {
						pStringBuffer.append(m_pTempString, 0, k1);
					} else {
						pStringBuffer.append('\u25ce');
					}
					pStringBuffer.append('\u2024');
					
					i++;
				}
			} else if (pTempAllPinyinSeq[i] == FAYIN_CHG_SEQ_UNIT_BEGIN) {
				
				// Eight chars leave zyTokenToPYToken room for seven chars plus the zero it stores
				// at index 7.
				char pPy1[] = new char[8];
				// getVoiceSeq matches on the buffer position that the marking pass above stored.
				k1 = changeFayin2Pinyin(pPy1, getVoiceSeq(unTreatedBackup, i).pVoiceSeq);
				if (k1 > 0) {
					pStringBuffer.append(pPy1,0,k1);
				} else {
					pStringBuffer.append('\u25ce');
				}
				pStringBuffer.append('\u2024');
			} else if (pTempAllPinyinSeq[i] == '\u25ce') {
				pStringBuffer.append('\u25ce');
				pStringBuffer.append('\u2024');
			} else if (pTempAllPinyinSeq[i] == PINYIN_SEQ_END) {
				continue;
			} else {
				int j1;
				// A code selects a fixed-width slot: with m_dwMaxWordPinyinLength 8, code 3 starts
				// at char 24. The syllable runs to the next zero or the end of the zone, and codes
				// pointing outside the zone are skipped.
				k1 = pTempAllPinyinSeq[i];
				k1 *= m_pFileHead.m_dwMaxWordPinyinLength;
				if (k1 < 0 || k1 >= m_pPinyinZoneString.length) {
					continue;
				}
				j1 = k1;
				while (j1 < m_pPinyinZoneString.length && m_pPinyinZoneString[j1] != 0) {
					j1++;
				}

				szTemp = new String(m_pPinyinZoneString, k1, j1 - k1);
				if (!szTemp.equals("xz5")) {
					pStringBuffer.append(szTemp);
					pStringBuffer.append('\u2024');
				}
			}
		}

		return true;
	}
	 
	 
	
	/**
	 * @param pFayinSeq
	 * @param pStr
	 * @return 追加汉字的音标的个数
	 */
  	private int  Pinyin_GetAppChPinyin( char pFayinSeq, char  pStr[] )
  	{
  	 	// Reads an appended char's pinyin from its 16-byte record at 12 + (code - m_dwMinCode) *
  	 	// 16, and returns the count of chars before the first zero. A code outside
  	 	// m_dwMinCode..m_dwMaxCode, a record with no zero among its eight chars, or an I/O error
  	 	// gives 0. pStr needs room for eight chars.
  	 	int dwAddr,j;
  	 	byte[] pResult;
  	 	j = 0;

  	 	try {
  			pStr[0] = '\0';
  			if( m_pAppFileHead.m_dwMinCode <= pFayinSeq && m_pAppFileHead.m_dwMaxCode >= pFayinSeq ){
  				pResult = new byte[16];
  				dwAddr = pFayinSeq - m_pAppFileHead.m_dwMinCode;
  				m_pAppFileHandle.seek(12+dwAddr*16);
  				m_pAppFileHandle.read(pResult);
  				for( j = 0; j < 8 ; j++ ){
					pStr[j] = DataDecoder.byteArrayToChar(pResult, j*2);
  					if( pStr[j] == 0 ){
  						return j;
  					}
  				}
  			}
  		} catch (IOException e) {
  			e.printStackTrace();
  		}
  		return 0; 
  	}
	 
	
	/**
	 * Converts U+2024-separated syllables ending in a tone digit into zhuyin, one segment at a
	 * time. The lookup key is the segment minus its last char. If found, the zhuyin is appended
	 * plus a tone mark for digits 2 to 5, so tone 1 gets none. If missing, the segment is copied
	 * unchanged. "hao3" looks up "hao" and adds m_zhuyinTone[3]. Text after the last separator is
	 * dropped.
	 */
	public boolean pinyin2Zhuyin(StringBuffer zhuyinStringBuffer,StringBuffer pPinyin)
	{			
		int offsetStart=0;
		int offsetEnd=0;
		String strWord;
		if(m_py2zyMap==null){
			readPinyin2ZhuyinTab();
		}
		
		offsetEnd = pPinyin.indexOf("\u2024",offsetStart);
		while (offsetEnd != -1) {
			strWord = m_py2zyMap.get(pPinyin.substring(offsetStart,
					offsetEnd - 1));
			if (strWord == null) {
				zhuyinStringBuffer.append(pPinyin.substring(offsetStart,
						offsetEnd));
			} else {
				zhuyinStringBuffer.append(strWord);
				if (pPinyin.charAt(offsetEnd - 1) - '0' >= 2) {
					zhuyinStringBuffer.append(m_zhuyinTone[pPinyin.charAt(offsetEnd-1) - '0']);
				}
			}
	
			zhuyinStringBuffer.append('\u2024');
			offsetStart = offsetEnd + 1;
			offsetEnd = pPinyin.indexOf("\u2024",offsetStart);
		}
	
		return true;
	}
	
	private HashMap<String, String> m_py2zyMap;
	
	/**
	 * Fills m_py2zyMap from a UTF-16 text file whose lines alternate key and value; an unpaired
	 * last line is ignored. The map is created before the file is opened, so a missing file leaves
	 * it empty rather than null, and the load is not retried.
	 */
	private void readPinyin2ZhuyinTab() {
		try {

			m_py2zyMap = new HashMap<String, String>(430);

			File pinyinFile = new File(SupplyPinyin.BESTA_DATA_PATH + "Pin2Zhu.tab");
			if (!(pinyinFile.exists() && pinyinFile.canRead()))
			{
				pinyinFile = new File("/sdcard/Pin2Zhu.tab");
			}
			if(pinyinFile.exists() && pinyinFile.canRead()){
				FileInputStream fis = new FileInputStream(pinyinFile);
		        InputStreamReader isr = new InputStreamReader(fis,"UTF-16");
		        BufferedReader bufferedReader=new BufferedReader(isr);
		        String temp1=null,temp2=null;
		        while((temp1 = bufferedReader.readLine())!= null){
		           
		           temp2 = bufferedReader.readLine();
		           if(temp2!=null){
		        	   m_py2zyMap.put(temp1, temp2);
		           }
		        }
		        
		        bufferedReader.close();
		        isr.close();
		        fis.close();
			}
			
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
	}

	
	/**
	 * One preset reading. index first holds the position of its char in the string returned by
	 * saveFayinSeq, and getPinyinString later rewrites it to the position in the result buffer.
	 * pVoiceSeq receives six chars (the '@' pair and four key codes), and its last slot stays
	 * zero.
	 */
	class VoiceSeqInf
	{
		public VoiceSeqInf(){
		}
		public int index;			//汉字的下标
		public char[] pVoiceSeq = new char[7];			//该汉字的发音序列
	};	
	
	private ArrayList<VoiceSeqInf> m_defaultVoiceSeq;
	private int m_seqNum;

	/**
	 * Searches the first m_seqNum entries, starting from the last, for one whose index equals the
	 * given buffer position; returns null when none matches.
	 */
	VoiceSeqInf getVoiceSeq(ArrayList<VoiceSeqInf> pVoiceSeq, int index)
	{
		for (int i = m_seqNum-1; i >=0; i--)
		{
			VoiceSeqInf tempVoiceSeq = pVoiceSeq.get(i);
			if (tempVoiceSeq.index == index)
				return tempVoiceSeq;
		}
		return null;
	}
	
	/**
	 * 把预设的发音序列转换成拼音
	 * @param pPinyin 输出拼音
	 * @param pFayinTemp 发音序列
	 * @return 拼音长度，失败为0
	 */
	int changeFayin2Pinyin(char[] pPinyin, char[] pFayinTemp)
	{
		// Bytes 0 to 3 receive the key codes at pFayinTemp[2..5], with a space left as zero. Byte
		// 4 is then cleared, so the key string ends there before zyTokenToPYToken runs. The
		// returned length runs through the first digit of the result, so "hao3" gives 4.
		int pinIndex = 2, fayinIndex = 0;
		int j1;
		
		byte wszFaYinTemp[]=new byte[10];
		
		for (j1 = 0; j1 < 5; j1++) {
			if (' ' != pFayinTemp[pinIndex + j1]) {
				wszFaYinTemp[fayinIndex + j1] = (byte) pFayinTemp[pinIndex + j1];
			}
			if (j1 == 4) {
				if (pFayinTemp[1] == '$') {
					wszFaYinTemp[fayinIndex + j1] = (byte) 2;
				} else {
					wszFaYinTemp[fayinIndex + j1] = (byte) 1;
				}
			}

		}
		j1 = wszFaYinTemp[4];
		wszFaYinTemp[4] = (byte) 0;
		
		if (zyTokenToPYToken(pPinyin, wszFaYinTemp)) {
			j1 = 0;
			while (!iswdigit(pPinyin[j1])) {
				j1++;
			}
			return j1 + 1;
		}
		return 0;
	}
	
	
	//特殊注音替换
    private static final String G_SpecialZhuyin1[]={
        "hm5","CA7","hng5","CP/7","ng2","P/6",
        "ng3","P/3","ng4","P/4"
    };
    /**
     * Each even entry is a replacement and the odd entry after it is what gets matched. In
     * G_SpecialZhuyin1 the match is a key-code string and the replacement is pinyin. Here a
     * looked-up syllable is swapped for the one before it, so "ng2" becomes "n2".
     */
    private static final String G_SpecialZhuyin2[]={
        "hng5","hm5","n2","ng2","n3","ng3","n4","ng4"
    };
    
    private static boolean iswdigit( char c ){
    	if( c >= '0' && c <= '9' ){
    		return true;
    	}
    	return false;
    }
    /**
     * Maps a zero-terminated key-code string to a pinyin syllable in pPinIndex. Special codes are
     * replaced directly. Otherwise FAYinToLPC gives a hash slot whose 2-byte entry indexes the
     * 14-byte pinyin strings; 65535 in that slot means no syllable and returns false, as does an
     * I/O error.
     */
    boolean zyTokenToPYToken(char [] pPinIndex,  byte[] pFaYin )
    {
       int j,k;
       byte[] Buf1,Buf ;
       char tempFayin;
       
       try {
    	  Buf1 = new byte[2];
        // Sixteen bytes for a 14-byte read keep bytes 14 and 15 zero, so the scan for a double
        // zero stops inside the buffer.
        Buf = new byte[16];
        if( SimilarVoiceProcess1( pPinIndex, pFaYin, G_SpecialZhuyin1, G_SpecialZhuyin1.length ) ){ // 特殊注音直接替换成对应拼音
          	return true;
        }
        k = FAYinToLPC(pFaYin);
        m_pFY2PYHandle.seek(m_pFY2PYHead.dwHshTblOff+k*2);
        m_pFY2PYHandle.read(Buf1, 0, 2);
        k = DataDecoder.byteArrayToInt_2bytes(Buf1, 0);
        if( k != 65535 ){
            m_pFY2PYHandle.seek(m_pFY2PYHead.dwPYStrOff+7*2*k);
            m_pFY2PYHandle.read(Buf, 0, 14);
            
            j=0;
            // 找到拼音串结尾的双字节0
            while ((Buf[j] != 0 || Buf[j+1] !=0)) j+=2; 
            // str is the syllable up to its terminator, decoded as UTF-16LE, and serves only for
            // the special-case match below.
            pPinIndex[7] = 0;
            String str = new String(Buf,0,j,"UTF-16LE");
		   	
            // Without a special match, all seven chars are copied, including any terminating
            // zeros.
            if( !SimilarVoiceProcess2( pPinIndex, str, G_SpecialZhuyin2, G_SpecialZhuyin2.length ) ){
            	for( j = 0; j < 7; j++ )
          	  	{
            		tempFayin = DataDecoder.byteArrayToChar(Buf, j*2);
            		pPinIndex[j] = tempFayin; 
            	}
            	return true;
            }
            return true;
        }
        
    } catch (IOException e) {
		e.printStackTrace();
	}
       return false;
    }
    /**
     * Builds a string from pFaYin up to its first zero byte and compares it with each odd entry of
     * pFayinStr. On a match, the preceding entry is copied into pPinyin without a terminator, so
     * "CA7" yields "hm5"; callers find the end by its digit.
     */
    boolean SimilarVoiceProcess1( char [] pPinyin, byte[] pFaYin, String[] pFayinStr, int nLen )
    {
        int i, iLen;
        char [] chBuffer = new char[8];
        for( iLen = 0,i = 0; pFaYin[iLen] != 0; i++,iLen++){
        	chBuffer[iLen] = (char)pFaYin[iLen];
        }
        chBuffer[iLen] = 0;

        
        for( i = 1; i < nLen; i+=2 )
        {   
        	if(pFayinStr[i].equals(new String(chBuffer,0,iLen)))
            {   
                System.arraycopy(pFayinStr[i-1].toCharArray(), 0, pPinyin, 0, pFayinStr[i-1].length());
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same pairing, applied to an already decoded syllable s. On a match, only the replacement's
     * chars are overwritten and later chars of pPinyin keep their values; changeFayin2Pinyin stops
     * at the first digit.
     */
    boolean SimilarVoiceProcess2( char [] pPinyin, String s, String[] pFayinStr, int nLen )
    {
    	int i, j;
        for( i = 1; i < nLen; i+=2 )
        {   
        	if(pFayinStr[i].equals(s))
            {   
                int k;
               
                for( j = 0,k = 0; k < pFayinStr[i-1].length(); k++,j++ ) pPinyin[j] = pFayinStr[i-1].charAt(k);
                
                return true;
            }
        }
        return false;
    }
    
    // 把按键编码的注音转换为查表用的索引，失败返回-1
    char FAYinToLPC(byte[] pFaYin)
    {
        // Each code's position j in LPC (1 to 44) falls into one of four groups bounded by PS. The
        // code adds its 1-based rank k within that group times the group's weight in S. A zero
        // byte, or any of 0x36, 0x33, 0x34 and 0x37, ends the walk with the sum times 3. An
        // unknown code, a fifth code or a failed group check returns (char)-1. Code 0x31 alone is
        // position 1 in group 1, giving 280 and so 840.
        short i,j,l,k = 0;
        char lpc, flag;
        boolean bFound;
        
      	char[] S={0x118,0x46,0x05,0x01};
      	byte[] P1={0,1,2,4,8};
      	byte[] PS={0,0x16,0x1a,0x28,0x2d};

      	byte[] LPC={0,0x31,0x51,0x41,0x5a,0x32,0x57,0x53,0x58,0x45,0x44,0x43,0x52,0x46,0x56,0x35,0x54,
      			0x47,0x42,0x59,0x48,0x4e,0,0x55,0x4a,0x4d,0,0x38,0x49,0x4b,0x2c,0x39,0x4f,
      			0x4c,0x2e,0x30,0x50,0x3b,0x2f,0x2d,0x20,0x37,0x36,0x33,0x34};
      	
       if( pFaYin[0] == 0 )
          return (char)-1;
      	
       lpc=0;
       flag=0;
       bFound=false;
      	for(i=0;;i++) {
      		if(pFaYin[i]==0) 
      		{
      			bFound=true;
      			break;
      		}
      		if(i>=4) break;
      		for(j=0;j<PS[4];j++) {
      			if (LPC[j]==pFaYin[i]) break;
      		}
      		if (j>=PS[4]) break;
      		for(l=1;l<5;l++) 
      		{
      			if(j>PS[l-1]&&j<=PS[l]) 
      			{
      				k=(short)(j-PS[l-1]);
      				break;
      			}
      		}
      		// flag keeps one bit per group used, and the walk fails when the current group's bit
      		// is set and no higher group's bit is.
      		if(flag>>(l-1)==1) 
      			break;
      		flag|=P1[l];
      		lpc+=S[l-1]*k;
      		if(pFaYin[i]==0x36||pFaYin[i]==0x33||pFaYin[i]==0x34||pFaYin[i]==0x37) {
      			bFound=true;
      			break;
      		}
      	} 
      	if(bFound) return (char)(lpc*3);
      	
        return (char)-1;
    }
    
	/**
	 * @param pDisplay
	 *            输入拼音串（例如niao3）
	 * @return 带声调符号的显示字符串
	 */
	public String changePinyin2Display(String pDisplay) {
		// Strips the trailing tone digit into t, then scans left for the vowel that takes the
		// mark. a and e are marked directly; o is marked except in "ao", where a is; i is marked
		// except after a or e, where that vowel is; u is marked except after o; v becomes ü and is
		// marked. The letter is replaced by PinyinToUnicodeTab[j*5+t], with tone 5 using column 0,
		// so "niao3" gives "niǎo". Without a digit nothing is marked.
		int j = 0;
		int t = -1;
		int i;

		for (i = pDisplay.length() - 1; i >= 0; i--) {
			boolean bChanged = false;
			if (pDisplay.charAt(i) >= '1' && pDisplay.charAt(i) <= '5') {
				t = pDisplay.charAt(i) - '0';
				pDisplay = pDisplay.substring(0, pDisplay.length() - 1);
				continue;
			} else if (t == -1) {
				continue;
			}
			switch (pDisplay.charAt(i)) {
			case 'a':
			case 'e':
				bChanged = true;
				break;
			case 'o':
				if (i > 0 && pDisplay.charAt(i - 1) == 'a')
					i--;
				bChanged = true;
				break;
			case 'v':
				pDisplay = pDisplay.replaceFirst("v", new String(vchar));
				bChanged = true;
				break;
			case 'i':
				if (i > 0 && pDisplay.charAt(i - 1) == 'a' || i > 0 && pDisplay.charAt(i - 1) == 'e')
					i--;
				bChanged = true;
				break;			
			case 'u':	
				if (i > 0 && pDisplay.charAt(i - 1) == 'o')
					i--;	
				bChanged = true;				
				break;
			}
			if (bChanged) {
				//轻声对应表中的第0列
				if (t == 5)
					t = 0;
				for (j = 0; j < 6; j++) {
					if (PinyinToUnicodeTab[j * 5] == pDisplay.charAt(i)) {
						pDisplay = pDisplay.replaceFirst(
								String.valueOf(pDisplay.charAt(i)), String.valueOf(PinyinToUnicodeTab[j + t + j * 4]));
						break;
					}
				}

				break;
			}
		}

		// Converts any v to the left of the marked vowel into ü.
		for (; i >= 0; i--) {
			if (pDisplay.charAt(i) == 'v') {
				pDisplay = pDisplay.replaceFirst("v", new String(vchar));
			}
		}

		return ChangeGStyle(pDisplay);
	}
	
	// 把g替换成显示用的字形
	private String ChangeGStyle(String pDisplay) {
		// Replaces each 'g' with U+0261, the single-storey g used for display.
		pDisplay = pDisplay.replaceAll("g", new String(""+(char)0x261));
		
		return pDisplay;
	}
	
	/**
	 * Eight-byte scratch buffer for the two consecutive id-zone offsets read in getPinyinSeq.
	 */
	byte m_bufAddr[];
}
