/*
 * Builds a pinyin string for a run of characters by looking up character ids in per-language
 * binary tables opened as random-access files, and can convert that result to zhuyin through a
 * text table. setPinyinTab loads the headers and the pinyin string zone for one language.
 * saveFayinSeq strips inline voice markers and sizes the output buffer. getPinyinSeq is then
 * called once per character to append codes, and getPinyinString renders those codes as separated
 * syllables. The output array m_pAllPinyinSeq and its count m_pAllSeqNum are shared by these
 * calls, so saveFayinSeq must run after setPinyinTab and before any getPinyinSeq. Marked voices
 * are turned into pinyin through a key-code hash table kept in a separate file.
 */
package com.dravoro.content.supplypinyin;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class Pinyin
{
	private final static String STR_CLASS_TAG = "BGO->Pinyin.java";
	
	
	/**
	 * Aliases that iniTab points at either the CN or the TW main and append handles; they are
	 * never opened on their own.
	 */
	private RandomAccessFile 	m_pFileHandle;
	private RandomAccessFile 	m_pAppFileHandle;
	private RandomAccessFile	m_pCNFileHandle;
	private RandomAccessFile	m_pTWFileHandle;
	private RandomAccessFile	m_pCNAppFileHandle;
	private RandomAccessFile	m_pTWAppFileHandle;
	private RandomAccessFile	m_pFY2PYHandle;
	
	/**
	 * iniTab accepts only 1 and 2, and 2 selects the handles opened from PinyinTab.dat and
	 * AppendPinyin.dat; it is set before the table is read.
	 */
	private int				m_langType;		//1:TaiWan

	private PinyinFileHead 			m_pFileHead;
	private AppendFileHead 			m_pAppFileHead;
	private FY2PYFileHead			m_pFY2PYHead;
	
	/**
	 * Scratch buffers that only grow: m_dwTempSeqSize is the char capacity of m_pTempSeq, and
	 * m_pTempSeqBuf holds twice that many bytes.
	 */
	char[]	m_pTempString;
	int		m_dwTempSeqSize;
	char[]	m_pTempSeq;
	byte[]	m_pTempSeqBuf;

	int		m_dwAllPinyinSeqMaxSize;
	/**
	 * Codes appended by getPinyinSeq: string-zone indexes, 0xFFFF ending each character, 0x2260
	 * before a literal char, and 0x25CE as a placeholder; getPinyinString also writes 0xFFFE into
	 * voice slots.
	 */
	private char[]	m_pAllPinyinSeq;
	int		m_pAllSeqNum;	
	
	/**
	 * Receives two 4-byte offsets: the start of an id's record and the start of the next record.
	 */
	byte[] m_bufAddr;
	
	/**
	 * Fixed-width slots of m_dwMaxWordPinyinLength chars, each zero-terminated, indexed by the
	 * codes in m_pAllPinyinSeq.
	 */
	private char[]	m_pPinyinZoneString;
	private boolean m_pinyinTabIsValid;
	
	int	    m_dwDefaultVoiceSize;
	/**
	 * Holds one inline voice marker: saveFayinSeq fills six of the seven chars, and index moves
	 * from a position in the stripped text to a slot in m_pAllPinyinSeq.
	 */
	class VoiceSeqInf
	{
		public int 		index;
		public char[] 	pVoiceSeq;
		public VoiceSeqInf(){
			pVoiceSeq = new char[7];
		}
	}
	private ArrayList<VoiceSeqInf>	m_defaultVoiceSeq;
	int							m_dwDefaultVoiceMaxSize;
	
	
	/**
	 * Number of markers found by the last saveFayinSeq; only this many list entries are read.
	 */
	private int	      m_seqNum;

	class PinyinFileHead
	{
		/**
		 * Eleven 4-byte fields, read in declaration order by initStructMember.
		 */
		public static final int PINYIN_FILE_HEAD_SIZE		= 44;
		
		
		public int 				m_dwSize;					//4bytes[0-3]
		public int 				m_dwMinId;					//4bytes[4-7]
		public int 				m_dwMaxId;					//4bytes[8-11]
		public int 				m_dwMaxItemNum;				//4bytes[12-15]
		public int 				m_dwIdZoneAddr;				//4bytes[16-19]
		public int 				m_dwIdZoneSize;				//4bytes[20-23]
		public int 				m_dwPinyinSeqZoneAddr;		//4bytes[24-27]
		public int 				m_dwPinyinSeqZoneSize;		//4bytes[28-31]
		public int 				m_dwStringZoneAddr;			//4bytes[32-35]
		public int 				m_dwStringZoneSize;			//4bytes[36-39]
		public int 				m_dwMaxWordPinyinLength;	//4bytes[40-43]
		
		public void  initStructMember(byte[] bytes, int startPos){
			int 					tempPos;
			
			tempPos = startPos;
			m_dwSize =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwMinId =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwMaxId =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwMaxItemNum =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwIdZoneAddr =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwIdZoneSize =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwPinyinSeqZoneAddr =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwPinyinSeqZoneSize =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwStringZoneAddr =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwStringZoneSize =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwMaxWordPinyinLength =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
		}
	};
	
	class AppendFileHead
	{
		public static final int APPEND_FILE_HEAD_SIZE		= 12;
		public  int 	m_dwSize;			//4bytes[0-3]
		public  int 	m_dwMinCode;		//4bytes[4-7]
		public  int 	m_dwMaxCode;		//4bytes[8-11]
		public void  initStructMember(byte[] bytes, int startPos){
			int 					tempPos;
			
			tempPos = startPos;
			m_dwSize =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwMinCode =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			m_dwMaxCode =  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
		}	
	};
	
	class FY2PYFileHead
	{
		/**
		 * The fields add up to 4+2+2+4+2+2+4+4+4 = 28 bytes; zyTokenToPYToken seeks from
		 * dwHshTblOff and dwPYStrOff.
		 */
		public static final int FY2PY_FILE_HEAD_SIZE		= 28;
		int 	dwType;					//4bytes
		int		wThisStructSize;		//2bytes
		int		wReserved;				//2bytes
		int     dwHshTblOff;			//4bytes
		int		wTotalHsh;				//2bytes
		int		wHshItemSize;			//2bytes
		int     dwPYStrOff;				//4bytes
		int		dwTotalPYStr;			//4bytes
		int		dwPYStrMaxLen;			//4bytes

		public void initFY2PYFileHead(byte[] bytes, int startPos){
			int 					tempPos;
			
			tempPos = startPos;
			dwType				=  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			wThisStructSize		=  DataDecoder.byteArrayToInt_2bytes(bytes, tempPos);
			tempPos += 2;
			wReserved			=  DataDecoder.byteArrayToInt_2bytes(bytes, tempPos);
			tempPos += 2;
			dwHshTblOff 		=  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			wTotalHsh 			=  DataDecoder.byteArrayToInt_2bytes(bytes, tempPos);
			tempPos += 2;
			wHshItemSize 		=  DataDecoder.byteArrayToInt_2bytes(bytes, tempPos);
			tempPos += 2;
			dwPYStrOff 			=  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			dwTotalPYStr 		=  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
			tempPos += 4;
			dwPYStrMaxLen 			=  DataDecoder.byteArrayToInt_4bytes(bytes, tempPos);
		}
	}

	/**
	 * Each file is tried under the data path first and then under /sdcard, and a file that is
	 * still missing leaves its handle null until iniTab rejects it. If opening a file throws, the
	 * later handles and the head objects stay null.
	 */
	public Pinyin(){
		try {
			File pinyinFile = new File(SupplyPinyin.BESTA_DATA_PATH + "PinyinTab.dat");
			if(!pinyinFile.exists()||!pinyinFile.canRead()){
				pinyinFile = new File("/sdcard/PinyinTab.dat");
			}
			if(pinyinFile.exists()&&pinyinFile.canRead()){
				m_pCNFileHandle = new RandomAccessFile(pinyinFile, "r");
			}

			File pinyinTWFile = new File(SupplyPinyin.BESTA_DATA_PATH + "PinyinTabTW.dat");
			if(!pinyinTWFile.exists()||!pinyinTWFile.canRead()){
				pinyinTWFile = new File("/sdcard/PinyinTabTW.dat");
			}
			if(pinyinTWFile.exists()&&pinyinTWFile.canRead()){
				m_pTWFileHandle = new RandomAccessFile(pinyinTWFile, "r");
			}

			File appendFile = new File(SupplyPinyin.BESTA_DATA_PATH + "AppendPinyin.dat");
			if(!appendFile.exists()||!appendFile.canRead()){
				appendFile = new File("/sdcard/AppendPinyin.dat");
			}
			if(appendFile.exists()&&appendFile.canRead()){
				m_pCNAppFileHandle = new RandomAccessFile(appendFile, "r");
			}

			File appendTWFile = new File(SupplyPinyin.BESTA_DATA_PATH + "AppendPinyinTW.dat");
			if(!appendTWFile.exists()||!appendTWFile.canRead()){
				appendTWFile = new File("/sdcard/AppendPinyinTW.dat");
			}
			if(appendTWFile.exists()&&appendTWFile.canRead()){
				m_pTWAppFileHandle = new RandomAccessFile(appendTWFile, "r");
			}

			File fy2pyFile = new File(SupplyPinyin.BESTA_DATA_PATH + "zy2pystr.bin");
			if(!fy2pyFile.exists()||!fy2pyFile.canRead()){
				fy2pyFile = new File("/sdcard/zy2pystr.bin");
			}
			if(fy2pyFile.exists()&&fy2pyFile.canRead()){
				m_pFY2PYHandle = new RandomAccessFile(fy2pyFile, "r");
			}

			m_pFileHead = new PinyinFileHead();
			m_pAppFileHead = new AppendFileHead();
			m_pFY2PYHead = new FY2PYFileHead();
			m_pTempString = new char[10];
			m_dwTempSeqSize = 0;
			m_bufAddr = new byte[8];
			m_py2zyMap = null;
			m_defaultVoiceSeq = null;
			m_seqNum = 0;
		} catch (IOException e) {
			Log.d("Pinyin.java", "Open *pinyin.dat fail!");
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the four language handles are closed; the selected aliases are just cleared because
	 * they point at those same objects.
	 */
	public void dePinyin()throws IOException{
		if(m_pFileHandle != null)
			m_pFileHandle = null;
		
		if(m_pAppFileHandle != null)
			m_pAppFileHandle = null;

		if (m_pCNFileHandle!= null) {
			m_pCNFileHandle.close();
			m_pCNFileHandle = null;
		}
		if (m_pTWFileHandle!= null) {
			m_pTWFileHandle.close();
			m_pTWFileHandle = null;
		}		
		
		if (m_pCNAppFileHandle!= null) {
			m_pCNAppFileHandle.close();
			m_pCNAppFileHandle = null;
		}
		if (m_pTWAppFileHandle!= null) {
			m_pTWAppFileHandle.close();
			m_pTWAppFileHandle = null;
		}
	}
	
	/**
	 * Reuses the loaded table when the last load succeeded for the same language, and otherwise
	 * reloads everything through iniTab.
	 */
	public boolean  setPinyinTab(int pinyinLang){
		boolean result;
		if(m_pinyinTabIsValid &&
			(m_langType == pinyinLang)){
			result = true;
		}
		else
			result = iniTab(pinyinLang);
		
		return result;
	}
	
	private boolean iniTab(int pinyinLang){
		try {
			m_pFileHandle = null;
			if(pinyinLang == 2){
				m_pFileHandle = m_pCNFileHandle;
				m_pAppFileHandle = m_pCNAppFileHandle;
			}
			else if(pinyinLang == 1){
				m_pFileHandle = m_pTWFileHandle;
				m_pAppFileHandle = m_pTWAppFileHandle;
			}
			else{
				Log.e(STR_CLASS_TAG, "Error Language Type!");
			}

			if(m_pFileHandle == null){
				Log.e(STR_CLASS_TAG, "m_pFileHandle is null!");
				return false;
			}
			// All three files are required, so a language with only its main table open still
			// fails.
			if((m_pAppFileHandle == null) || (m_pFY2PYHandle == null)){
				return false;
			}
			
			m_langType = pinyinLang;
			int 		readSize;
			byte[]		tempByteArr;
			readSize = PinyinFileHead.PINYIN_FILE_HEAD_SIZE;
			// One 44-byte buffer serves all three headers because 44 is the largest of the sizes
			// 44, 12 and 28.
			tempByteArr = new byte[readSize];
			m_pFileHandle.seek(0);
			m_pFileHandle.read(tempByteArr, 0, readSize);
			m_pFileHead.initStructMember(tempByteArr, 0);

			readSize = AppendFileHead.APPEND_FILE_HEAD_SIZE;
			m_pAppFileHandle.seek(0);
			m_pAppFileHandle.read(tempByteArr, 0, readSize);
			m_pAppFileHead.initStructMember(tempByteArr, 0);
			
			readSize = FY2PYFileHead.FY2PY_FILE_HEAD_SIZE;
			m_pFY2PYHandle.seek(0);
			m_pFY2PYHandle.read(tempByteArr, 0, readSize);
			m_pFY2PYHead.initFY2PYFileHead(tempByteArr, 0);
			
			readSize = m_pFileHead.m_dwStringZoneSize;
			tempByteArr = new byte[readSize];
			// The string zone is read as 2-byte chars, so a zone of 2000 bytes gives 1000 chars
			// and an odd last byte is dropped.
			readSize = readSize/2;
			m_pPinyinZoneString = new char[readSize];
			m_pFileHandle.seek(m_pFileHead.m_dwStringZoneAddr); 
			m_pFileHandle.read(tempByteArr, 0, m_pFileHead.m_dwStringZoneSize);
			for(int i = 0; i < readSize; i++){
				m_pPinyinZoneString[i]= DataDecoder.byteArrayToChar(tempByteArr, i*2);
			}
			
			// Dropping the output buffer makes saveFayinSeq allocate it again before getPinyinSeq
			// appends.
			m_pAllPinyinSeq = null;
			m_pAllSeqNum = 0;
			
			m_pinyinTabIsValid = true;
					
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	public char[] saveFayinSeq(char[] text, int inputLen){
		 int count=0;
		 int i,j;		 
		 char[] sztmpbuffer  = null;
		 
		 m_seqNum = 0;
		 for( j = 0; j < inputLen; ++j ){
			 if( text[j] == '@' ) {
			     if( text[j+1] == '@' || text[j+1] == '$' ) {
					j += 6;
					count++;
				 }
		    }
		 }
		 
		 if(count>0){
			 StringBuffer tmpvalue = new StringBuffer();
			 if(m_defaultVoiceSeq != null){
				// An existing list that has at least count entries is cleared and reused, and a
				// shorter one is replaced.
				if( m_defaultVoiceSeq.size() < count) { 
					m_defaultVoiceSeq = null;
			 	}
			 	else
			 		m_defaultVoiceSeq.clear();
			 }
			 
			 if(m_defaultVoiceSeq == null){
				 m_defaultVoiceSeq = new ArrayList<VoiceSeqInf>(count);
			 }
			 m_seqNum = count;
			 i = 0;
			 for(j = 0; j < inputLen; ++j){
			      if( text[j] == '@' ) {
			          if( (text[j + 1] == '@') || (text[j + 1] == '$') ) {

			              VoiceSeqInf seq  = new VoiceSeqInf();
			        	  
			              // i counts only the chars copied to the output, so it is the output
			              // position of the character right after the marker.
			              seq.index = i;     
			              System.arraycopy(text, j, seq.pVoiceSeq, 0, 6);
			              m_defaultVoiceSeq.add(seq);

			              j += 6;
			              // A marker is six chars that may be followed by one digit, which is
			              // skipped as well; with no digit, j steps back so that the loop's ++j
			              // lands just after the six chars.
			              if( j < inputLen && text[j] >='0'&& text[j]<='9' ){
							  ;
						  }
			              else
			                j -= 1;
		 
			              continue;
			          }
			      }
			      i++;
				  tmpvalue.append(text[j]);
			 }	
			 
			 sztmpbuffer = tmpvalue.toString().toCharArray();
		 }
		 else
			 sztmpbuffer = text;
				 
		 // The buffer only grows, and it allows four codes per input character.
		 if ((m_dwAllPinyinSeqMaxSize < inputLen*4 && m_pAllPinyinSeq != null) || m_pAllPinyinSeq == null) {	 
			 m_pAllPinyinSeq = new char[inputLen*4];
			 m_dwAllPinyinSeqMaxSize = inputLen*4;
		 }
		 m_pAllSeqNum = 0;
		
		 return sztmpbuffer;
	}
	
	/**
	 * Appends the codes for one character to m_pAllPinyinSeq and returns how many were appended,
	 * or 0 when only a placeholder or nothing was added. seqIndex picks which reading of the id to
	 * use.
	 */
	public int getPinyinSeq(char[] key, int id, int seqIndex){
		int startAddr;
		int endAddr;
		int result;
		int tempSize;
		int idDiff;
		try {
			result = 0;
			if((m_pFileHandle == null) || (m_pFileHead == null))
				return result;
				
			// For an id outside the table range, a one-char key gets the 0x25CE placeholder plus a
			// terminator, and a longer key adds nothing.
			if((id < m_pFileHead.m_dwMinId) || 
				(id > m_pFileHead.m_dwMaxId)){
				
				if(m_pTempSeq == null){
					m_dwTempSeqSize = 2;
					m_pTempSeq = new char[m_dwTempSeqSize];
					m_pTempSeqBuf = new byte[m_dwTempSeqSize*2];
				}
				
				if(key.length == 1){	
					m_pTempSeq[0] = 0x25CE;
					m_pTempSeq[1] = 0xFFFF;
					System.arraycopy(m_pTempSeq, 0, m_pAllPinyinSeq, m_pAllSeqNum, 2);
		
				 	m_pAllSeqNum += 2;
				}
				return result;
			 }	
			
			// The id zone holds 4-byte offsets, so reading 8 bytes gives this id's start and, as
			// its end, the next id's start.
			idDiff = id - m_pFileHead.m_dwMinId;
			m_pFileHandle.seek(m_pFileHead.m_dwIdZoneAddr + idDiff*4);
			
			m_pFileHandle.read(m_bufAddr, 0, 8);
			
			startAddr =  DataDecoder.byteArrayToInt_4bytes(m_bufAddr, 0);
			endAddr =  DataDecoder.byteArrayToInt_4bytes(m_bufAddr, 4);
			if(endAddr > startAddr){
				
				tempSize = endAddr - startAddr;
				// Rounds up to the next multiple of 4, and always by at least 1: 10 becomes 12 and
				// 12 becomes 16. Adding key.length*4 leaves room for the fallback pairs.
				tempSize = tempSize  + (4 - tempSize%4);
				tempSize += key.length*4;
				
				if((m_pTempSeq != null) && (m_dwTempSeqSize < tempSize)){
					m_pTempSeq = null;
					m_pTempSeqBuf = null;
					m_dwTempSeqSize = 0;
				}
				if(m_pTempSeq == null){
					m_dwTempSeqSize = tempSize;
					m_pTempSeq = new char[m_dwTempSeqSize];
					m_pTempSeqBuf = new byte[m_dwTempSeqSize*2];
				}
				
				m_pFileHandle.seek(m_pFileHead.m_dwPinyinSeqZoneAddr + startAddr); 
				tempSize = endAddr - startAddr;
				m_pFileHandle.read(m_pTempSeqBuf, 0, tempSize);
				for(int i = 0; i < tempSize; i++){
					m_pTempSeq[i] = DataDecoder.byteArrayToChar(m_pTempSeqBuf, i*2);
				}

				tempSize = 0;
				startAddr = 0;
				endAddr = 1;
				// each entry is a length followed by that many pinyin indexes
				if((m_pTempSeq[0]>seqIndex)){
					// Record layout is a count of readings, then each reading as a length followed
					// by that many indexes. With [2,1,37,2,5,9] and seqIndex 1, the walk ends at
					// startAddr 4 with tempSize 2, which selects 5 and 9.
					for(int k = 0; k <= seqIndex; k++){
						tempSize = m_pTempSeq[endAddr];
						startAddr = endAddr+1;
						endAddr = endAddr+tempSize+1;
					}
				}
				
				// When no reading matches, each key char is emitted as 0x2260 followed by the
				// char, so a two-char key yields five codes including the terminator.
				if(tempSize == 0){
					for(int k = 0; k < key.length; ++k) {
                        m_pTempSeq[startAddr+tempSize] = 0x2260;
                        tempSize++; 

						m_pTempSeq[startAddr+tempSize] = key[k] ;
                        tempSize++; 
                    }
					
					m_pTempSeq[startAddr+tempSize] = 0xFFFF;

				}
				else 
					m_pTempSeq[startAddr+tempSize] = 0xFFFF;
				// The count includes the 0xFFFF terminator.
				result = tempSize+1;
				
				System.arraycopy(m_pTempSeq, startAddr, m_pAllPinyinSeq, m_pAllSeqNum, result);
				
				m_pAllSeqNum += result; 
				return result;
			}
			
            // A record whose end does not exceed its start is treated like an out-of-range id.
            if(key.length == 1) {
                if(m_pTempSeq == null){
                    m_dwTempSeqSize = 2;
                    m_pTempSeq = new char[m_dwTempSeqSize];
                    m_pTempSeqBuf = new byte[m_dwTempSeqSize*2];
                }
                m_pTempSeq[0] = 0x25CE;
                m_pTempSeq[1] = 0xFFFF;

				System.arraycopy(m_pTempSeq, 0, m_pAllPinyinSeq, m_pAllSeqNum, 2);
	
                m_pAllSeqNum += 2;
            }
		
		} catch (IOException e) {
			e.printStackTrace();
			return 0;	
		}

		return result;
	}

	public boolean getPinyinString(StringBuffer string, StringBuffer zy2py){
		int j,start,end,len,pos;
		 VoiceSeqInf seq = null;
		 ArrayList<VoiceSeqInf> array;
		 if(m_seqNum > 0 ){
			 array =  m_defaultVoiceSeq;
		 	for(int k = 0; k < m_seqNum; k++){
		        seq = (VoiceSeqInf) array.get(k);
				pos = -1;
				// pos counts the non-terminator slots, and a 0x2260 pair counts once. The loop
				// stops at the slot whose count equals the marker's character index.
				for(j = 0; j < m_pAllSeqNum; ++j) {
					if(m_pAllPinyinSeq[j] != 0xFFFF){
						if(m_pAllPinyinSeq[j] == 0x2260)
							j++;
						pos++;
					}
					
					if(pos == seq.index)
						break;
				}
				// mark where the custom voice goes
				m_pAllPinyinSeq[j] = 0xFFFE;
				// Storing the slot position lets getVoiceSeq find this marker by j during
				// rendering.
				seq.index = j;
		  	}
		  	
		 }
		 else
			 array  = null;

		char ch,ch1;
		for(j = 0; j < m_pAllSeqNum; j++){
			ch = m_pAllPinyinSeq[j];
			if(ch != 0x2260){

				if(ch == 0x25CE){
					string.append('\u25CE');
					string.append('\u2024');
				}
				else{
					if(ch != 0xFFFF){
						if(ch == 0xFFFE){
							char[] spell = new char[8];
							seq = getVoiceSeq( array, j);							

							len = changeFayin2Pinyin(spell, seq.pVoiceSeq);
							if(len>0){
								string.append(spell, 0, len);
							}
							else{
								string.append('\u25CE');
							}

							string.append('\u2024');
						}
						else{
							// Each code times the slot width gives the start of a zero-terminated
							// syllable in the string zone.
							start = ch * m_pFileHead.m_dwMaxWordPinyinLength;
							end = start;
							
						    while(m_pPinyinZoneString[end] != '\0')
						    	end++;
						    		
						    String str = new String(m_pPinyinZoneString,start,end-start);
				            // Entries equal to "xz5" produce neither text nor a separator.
				            if (!str.equals("xz5")) {
								string.append(str);
								string.append('\u2024');
				            }
						}
					}
				}
			}
			else{
				// After a 0x2260 code, the next code is copied through as a literal char and then
				// skipped.
				ch1 = m_pAllPinyinSeq[j + 1];
				string.append(ch1);
				string.append('\u2024');
				j++;
				
			}
		}
		
		return true;
	}
	
	/**
	 * Indexed by the tone digit; entries 0 and 1 are never read because only levels 2 and up get a
	 * mark.
	 */
	private static final char[] m_zhuyinTone ={0, 0, 0x02CA, 0x02C7, 0x02CB, 0x02D9};
	private HashMap<String, String>	m_py2zyMap;
	public boolean pinyin2Zhuyin(StringBuffer zyBuffer, StringBuffer pyBuffer){
		String text;
		int level;
		 
		if(m_py2zyMap == null){
			readPinyin2ZhuyinTab();
		}

		int start = 0;
		 int dot = pyBuffer.indexOf("\u2024", start);
		 while(dot != -1){
			 text = m_py2zyMap.get(pyBuffer.substring(start, dot-1));
			 // An unmapped token is copied whole, tone digit included.
			 if(text == null){
				text = pyBuffer.substring(start, dot);
				zyBuffer.append(text);
			 }
			 else{
				zyBuffer.append(text);
				level = pyBuffer.charAt(dot-1)-0x30;

				if(level >= 2){
					zyBuffer.append(m_zhuyinTone[level]);
				}
			 }

			zyBuffer.append('\u2024');
			start = dot + 1;
			dot = pyBuffer.indexOf("\u2024",start);
		 }

		return true;
	}
	
	/**
	 * The map is created before the file check, so a missing file leaves an empty map that
	 * pinyin2Zhuyin never reloads.
	 */
	private void readPinyin2ZhuyinTab()  {
		
		try {
			m_py2zyMap = new HashMap<String, String>(430);
			
			String key;
			String value;
			File pinyinFile = new File(SupplyPinyin.BESTA_DATA_PATH + "Pin2Zhu.tab");
			if(!pinyinFile.exists()||!pinyinFile.canRead()){
				pinyinFile = new File("/sdcard/Pin2Zhu.tab");
			}
			
			if(pinyinFile.exists()&&pinyinFile.canRead()){		
				FileInputStream iStream = new FileInputStream(pinyinFile);
				InputStreamReader  iStrReader = new InputStreamReader(iStream, "UTF-16");
				BufferedReader reader = new BufferedReader(iStrReader);
				
				// Lines alternate between key and value, and a key on the last line with no value
				// after it is dropped.
				while(true){
					key = reader.readLine();
					if(key == null)
						break;
					value = reader.readLine();
					if(value != null)
						m_py2zyMap.put(key, value);	
				}
				
				reader.close();
				iStrReader.close();
				iStream.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Searches backwards through the first m_seqNum markers for the one whose slot equals index,
	 * and returns null if none matches.
	 */
	VoiceSeqInf getVoiceSeq(ArrayList<VoiceSeqInf>  array, int index){
		int k;
		
		VoiceSeqInf seq = null;
		
		for(k = m_seqNum-1; k >= 0; k--){
		  seq = (VoiceSeqInf) array.get(k);
		  
		  if(seq.index == index)
			  return seq;
		}
		
		return null;
	}

	// converts the voice key codes of a custom voice to a pinyin token
	int changeFayin2Pinyin(char[] py, char[] fy){
		int keySize = 5;
		int len;
		byte[] fyBuffer = new byte[10];
		byte fc;
		
		for(int i = 0; i < keySize; i++){
			if(' '!= fy[i+2]){
				fyBuffer[i] = (byte)fy[i+2];
			}
            if(i==4){
                 if(fy[1]=='$')
                     fyBuffer[i] = 0x02;
                 else
				 fyBuffer[i] = 0x01;
				 break;
			}
		}

        fc = fyBuffer[4];
        fyBuffer[4] = 0x00;

		if(zyTokenToPYToken(py, fyBuffer)){
			len = 0;
			// Ends at the tone digit, so the digit also stops the count when a special table
			// writes a shorter token with no terminator.
			while(!iswdigit(py[len])){
				len++;
			}
			
			len++;
		}
		else
			len = 0;
		
		return len;
	}
	
	/**
	 * Fills pytoken, which must hold at least 8 chars, from the special table or from the file's
	 * hash table, and returns false when neither gives a result.
	 */
	boolean zyTokenToPYToken(char[] pytoken, byte[] zytoken){
		byte[] 			dwOffsetBuf = new byte[2];
		int 			dwOffset;
		byte[] 			tempBuf = new byte[16];
		int 			i, fyPos;
		
		boolean result = false;
		try {
			// process similar sounds
			if(SimilarVoiceProcess1(pytoken, zytoken, G_SpecialZhuyin1, G_SpecialZhuyin1.length)){
				result = true;
			}	
			else{
				// The hash table holds 2-byte string offsets indexed by the code, and 0xFFFF marks
				// an empty entry.
				fyPos = FAYinToLPC(zytoken);
				m_pFY2PYHandle.seek(m_pFY2PYHead.dwHshTblOff + fyPos* 2); 
				m_pFY2PYHandle.read(dwOffsetBuf, 0, 2);
				dwOffset = DataDecoder.byteArrayToInt_2bytes(dwOffsetBuf, 0);
				
			    if(dwOffset != 0xFFFF){
					// Each pinyin string takes a fixed 7-char, 14-byte slot.
					m_pFY2PYHandle.seek(m_pFY2PYHead.dwPYStrOff + dwOffset*7*2);
					m_pFY2PYHandle.read(tempBuf, 0, 7*2);
					// stop at the UTF-16 null terminator
					for(i = 0; (tempBuf[i] != 0x00) || (tempBuf[i + 1] != 0x00); i += 2){
					}
					pytoken[7] = 0;
								
					String tempStr = new String(tempBuf, 0, i, "UTF-16LE");
					
					// A looked-up string found in the second special table is replaced; otherwise
					// all seven chars from the file are copied.
					if(!SimilarVoiceProcess2(pytoken, tempStr, G_SpecialZhuyin2, G_SpecialZhuyin2.length)){
						for(i = 0; i < 2*7; i+=2)
							pytoken[i/2] =  DataDecoder.byteArrayToChar(tempBuf, i);
					}

					result = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	// pairs of pinyin and the voice key codes it replaces
	static private final String[] 	G_SpecialZhuyin1 = {"hm5","CA7","hng5","CP/7","ng2","P/6","ng3","P/3","ng4","P/4"};
	/**
	 * Odd entries are key-code strings and the entry before each is the pinyin that replaces it,
	 * so "P/3" yields "ng3". No terminator is written after the copied pinyin.
	 */
	boolean SimilarVoiceProcess1(char[] pytoken, byte[] zytoken, String[] SimilarVoice1, int size){
		int  i, j;
		
		j = 0;
		char[] tempBuf = new char[8];
		// zytoken must be zero-terminated within its first eight bytes.
		while(zytoken[j] != 0){
			tempBuf[j] = (char)(zytoken[j]);
			j++;
		}
		tempBuf[j] = 0; 
		
		String b = new String(tempBuf, 0, j);
		for(i = 1; i < size; i += 2){
			if(SimilarVoice1[i].equals(b)){
				i = i-1;
				
				System.arraycopy(SimilarVoice1[i].toCharArray(), 0, pytoken, 0, SimilarVoice1[i].length());
				return true;
			}
		}	
		
		return false;
	}
	
	// pairs of replacement pinyin and the looked-up pinyin it replaces
	static private final String[] 	G_SpecialZhuyin2 = {"hng5","hm5","n2","ng2","n3","ng3","n4","ng4"};
	/**
	 * Works like SimilarVoiceProcess1 but matches the looked-up pinyin, so a lookup of "ng2"
	 * becomes "n2".
	 */
	boolean SimilarVoiceProcess2(char[] pytoken, String compareStr, String[] SimilarVoice2, int size){
		int i;
		
		for(i = 1; i < size; i += 2){
			if(SimilarVoice2[i].equals(compareStr)){
				i = i-1;
				
				System.arraycopy(SimilarVoice2[i].toCharArray(), 0, pytoken, 0, SimilarVoice2[i].length());
				return true;
			}
		}	
		
		return false;
	}
	
	
	/**
	 * Sums a weight per key: the level of the key's position in iLPCList picks the weight in
	 * iLPCVal, and the key's offset within that level multiplies it. Returns 0xFFFF for an empty
	 * token, an unknown key, a repeated level or more than four keys.
	 */
	char  FAYinToLPC(byte[] strFY) {
		short 		c, a, sz, Try;
		byte		key;
		char		LpcCode;
		char		chosen;
		char[]		iLPCVal=new char[]{0x0118,0x0046,0x0005,0x0001};
		int[]		iLPCChosen=new int[]{0,1,2,4,8};
		int[]		iLPCLvlCnt=new int[]{0,22,26,40,45};
		// The positions are split into levels by iLPCLvlCnt: 1-22, 23-26, 27-40 and 41-44.
		int[]		iLPCList=new int[] {	
			0,49,81,65,90,50,87,83,88,69,
			68,67,82,70,86,53,84,71,66,89,
			72,78,0,85,74,77,0,56,73,75,
			44,57,79,76,46,48,80,59,47,45,
			32,55,54,51,52};


		a = 0;
		LpcCode = 0;
		chosen = 0;
		Try = 0;

		if (strFY[Try] == 0)
			return 0xFFFF;

		while (strFY[Try] != 0x00) {
			if (Try >= 4)
				return 0xFFFF;

			key = strFY[Try];
			for (sz = 0; sz < iLPCLvlCnt[4]; sz++) {
				if (iLPCList[sz]==key)
					break;
			}

			if (sz >= iLPCLvlCnt[4])
				return 0xFFFF;

            for( c=1; c<5; c++ ) {
			    if( sz > iLPCLvlCnt[c-1] && sz<=iLPCLvlCnt[c] ) {
				    a = (short) (sz-iLPCLvlCnt[c-1]);
				    break;
			    }
		    }

			// reject a level that was already used
			if((chosen >> (c - 1)) == 1)
				return 0xFFFF;

			// The check above rejects a level only when its bit is the highest one set. After a
			// level-3 key, chosen is 4, so a second level-3 key gives 4>>2 = 1 and is rejected.
			chosen |= iLPCChosen[c];
			// For a key at position 3 (level 1, offset 3) followed by a key at position 43 (level
			// 4, offset 3), the sum is 3*0x0118 + 3 = 843, which becomes 2529 after the tripling
			// below.
			LpcCode += iLPCVal[c-1] * a;
			Try++;

			// a tone key ends the voice code
			if (key == '6' || key == '3' || key == '4' || key == '7')
				break;
		}
				
		LpcCode=(char)(3*LpcCode);
		
		return LpcCode;
	}	
	
	/**
	 * Accepts only the ASCII digits '0' through '9'.
	 */
	private static boolean iswdigit(char c)
	{
		return(c >= '0' && c <= '9');
	}
	
}
