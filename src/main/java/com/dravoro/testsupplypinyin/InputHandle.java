/*
 * Turns a Chinese string into a pinyin or zhuyin reading by splitting it into dictionary words.
 * getPhraseYin remaps chars through an optional table file, gets a fayin sequence from the Pinyin
 * object and calls handleChiStr until the sequence is used up. Each word end from the Phrase
 * splitter, possibly cut short by ReadSys, goes to fillKeyNode, which looks the word up, records a
 * DataIDInfo node and, through writePhrase, appends the word plus "/N" to m_splitRetLib.
 * m_needRecheck is shared with the splitter so it retries from the same position. setReadSysObject
 * and setPinyinObject must run before getPhraseYin.
 */
package com.dravoro.testsupplypinyin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class InputHandle {

    private Phrase       m_chineseSplit;			// 汉字串折分对象
    private PhraseTree	 m_phraseTree;
    private ReadSys      m_readSys;
    private Pinyin 		 m_pinYin;
    public static final String STR_CLASS_TAG	=	"BGO->InputHandle.java";
    private char[] 		 m_stemStrLib;              // 干串 存放字库中的连续串(读音串)
    /**
     * Two-slot flag passed to Phrase.getPhrase: [0] is 1 when the last word must be searched again
     * from the same start, and [1] holds that word's length.
     */
    private int[]    m_needRecheck;

    private ArrayList<DataIDInfo> m_nodeLib;	// 存放分词结果
    private short 		 m_nodeNum;
    private short        m_preStrKeyNum;        // 前缀串长度
    private int		 m_preStrEndPos;        // 前缀结束位置
    private short		 m_stemPointNum;        // 标识取相关词结果数目
    private StringBuffer m_splitRetLib;			// 分词结果

    /**
     * Holds position and length pairs, so related word i uses entries 2i and 2i+1.
     */
    private int[] 		 m_stemPosLib;              // 相关词对应词表中的位置
    private byte[] 		 m_stemAttrArray;              // 相关词表属性数组
    /**
     * Set as a side result of getOneAttrInfo and read straight after it by swapGroup.
     */
    private int	 m_startIdx;                   // 起始位置

    private boolean		 m_bState;                      // 折分中的返回状态
    
    private ArrayList<String>	 m_stemLib;

    public  static short m_searchLevelState;

    /**
     * Char remap table, or null when neither path is readable; each char maps to the two bytes at
     * offset char*2.
     */
    private RandomAccessFile	m_rafJpnChar;

    public static final int 	MAX_LEN_STEMSTR = 2000;
    
    public InputHandle()
    {
        m_chineseSplit = new Phrase();
        m_phraseTree = new PhraseTree();
        m_stemStrLib = new char[MAX_LEN_STEMSTR];

        m_stemPosLib = new int[300];      // 相关词对应词表中的位置
        m_stemAttrArray = new byte[300];              // 相关词表属性数组
        m_stemLib = new ArrayList<String>();
        m_needRecheck = new int[2];
        
        // 打开字符转换表
        try {
			// The data path is tried first, then the SD path.
			File File = new File(SupplyPinyin.BESTA_DATA_PATH + IConstValues.JPN_FILE_PATH);
			if (!File.exists() || !File.canRead()) File = new File(IConstValues.JPN_FILE_SD_PATH);
			if (File.exists() && File.canRead())
				this.m_rafJpnChar = new RandomAccessFile(File, "r");
			else
				this.m_rafJpnChar = null;
		} catch (IOException e) {
			e.printStackTrace();
		}

    }

    public void deInputHandle() throws IOException
    {
    	if (m_rafJpnChar != null) m_rafJpnChar.close();
        m_phraseTree.dePhraseTree();
        m_chineseSplit.dePhrase();
    }

    public void setReadSysObject(ReadSys readSys)
    {
        // Only the first object passed in is kept; later calls leave it unchanged.
        if (m_readSys == null) m_readSys = readSys;
    }

    public void setPinyinObject(Pinyin pinyin)
    {
        if (m_pinYin == null) m_pinYin = pinyin;
    }

    /**
     * Rewrites inputStr in place, then returns the reading, or null when it comes out empty;
     * langID 3 selects zhuyin, and any other value keeps pinyin.
     */
    public String getPhraseYin(char[] inputStr, int langID)
    {
        int     bytesIndex;
        char[]  fayinSeq;
        int     fayinLength;
        int     stringLen;
        StringBuffer 	fayinStr;
        StringBuffer 	outStr;
        m_nodeNum = 0;
        m_stemPointNum = 0;
        m_bState = true;
        int i;
        char[] rechechChars = null;
        
        stringLen = inputStr.length;

        // 将40015‘川’等转换为分词器中使用的代码
        if (this.m_rafJpnChar != null)
        {
        	byte[] btValue = new byte[2];
        	// For example, char 0x5DDD is looked up at byte offset 0xBBBA; a non-zero
        	// little-endian result replaces it, and zero keeps the original char.
        	for (bytesIndex = 0; bytesIndex < stringLen; bytesIndex++)
        	{
    			try {
					this.m_rafJpnChar.seek(inputStr[bytesIndex]*2);
					this.m_rafJpnChar.read(btValue);
					char newChar = DataDecoder.byteArrayToChar(btValue, 0);
					if (newChar != 0x0000) inputStr[bytesIndex] = newChar;
				} catch (IOException e) {
					e.printStackTrace();
					// The first read error stops the remapping and leaves the remaining chars
					// unchanged.
					break;
				}
        	}
        }
        
        
        // One empty node per input char, so fillKeyNode can fetch slot m_nodeNum without growing
        // the list.
        m_nodeLib = new ArrayList<DataIDInfo>(stringLen);
        for (i = 0; i < stringLen; ++i)
            m_nodeLib.add(new DataIDInfo());
        
        fayinSeq = m_pinYin.saveFayinSeq(inputStr, stringLen);

        fayinLength = fayinSeq.length;
        // The copy has one spare zero char at the end; handleChiStr and the splitter see length
        // fayinLength + 1, while the loop below stops at fayinLength.
        rechechChars = new char[fayinLength + 1];
        System.arraycopy(fayinSeq, 0, rechechChars, 0, fayinLength);

        m_splitRetLib = new StringBuffer(fayinLength * 3);
        int outLen = fayinLength * 7;
        fayinStr = new StringBuffer(outLen);
        outStr = new StringBuffer(outLen);
        bytesIndex = 0;
        while (bytesIndex < fayinLength)
        {
        	// handleChiStr returns the position to resume from; on an IO error it returns the full
        	// array length, which ends this loop.
        	bytesIndex = handleChiStr(rechechChars, bytesIndex);
        }

        if (m_bState)
        {
            // The pinyin is built from the "word/N" entries collected in m_splitRetLib.
            m_bState = m_pinYin.getPinyinString(fayinStr, m_splitRetLib);
            if (m_bState && langID == 3)
            {
                m_bState = m_pinYin.pinyin2Zhuyin(outStr, fayinStr);
            } else
                outStr = fayinStr;
        }
        else outStr = null;
        if (outStr.length() > 0) return outStr.toString();
        else return null;
    }

    // 处理中文串 遇到不能识别的汉字，或是句子已结束
    // 返回当前继续处理的位置
    private int handleChiStr(char[] fayinSeq, int current)
    {
    	int endPos;
    	int realEnd; 
    	int dwKeywordID;
    	int preStringLen = 0;
    	int currentWordLen;
    	
    	m_chineseSplit.initSearch(fayinSeq, current, fayinSeq.length);
    	while (true)
    	{
    		try {
    			// getPhrase returns the end of the next word, or 0 when none is found; the method
    			// then returns current so the caller resumes there.
    			while ((endPos = m_chineseSplit.getPhrase(current, m_needRecheck)) 
    							!= 0)
    			{
    				realEnd = endPos;
    				currentWordLen = endPos - current;	// 当前词语长度
    				preStringLen = m_readSys.checkChiPhrase(fayinSeq, 
    						current, currentWordLen	);					
    				// A positive result keeps only the first preStringLen chars: with current 4, a
    				// 5-char word and preStringLen 2, the word is cut to 2 chars and the next
    				// search starts at 6.
    				if (preStringLen > 0)	// 确认当前汉字前面有前缀串
    				{
    					realEnd = current + preStringLen;	// 新的结束点
    					dwKeywordID = preStringLen;
    				}
    				else dwKeywordID = currentWordLen;
    				fillKeyNode(fayinSeq, current, dwKeywordID, (short) 1, (byte) 0);
    				// 需要复验时从当前位置重新查找
    				if (m_needRecheck[0] != 1) current = realEnd;
    			}
    			return current;
    		} catch (IOException e) {
    			e.printStackTrace();
    			return fayinSeq.length;
    		}
    	}
    }
    /**
     * Returns false when the keyword is not found or the related-word count has reached 300;
     * otherwise it returns true, even when writePhrase rejected the word and no node was stored.
     */
    private boolean fillKeyNode(char[] fayinSeq, int cheEnd, int stemLen, short pLangType, byte isPreString)
    {
        String findKeyword;
        int dwKeywordID;
        int first;
        try {
			findKeyword = new String(fayinSeq, cheEnd, stemLen);
			dwKeywordID = m_readSys.findKeywordID(findKeyword, stemLen, pLangType);
			if (dwKeywordID == -1){
                // 未找到则说明该串不存在, 
                // 直接拿去复验，比如'欧元$',查询发现没有这个词的时候则转去复验
                writePhrase(findKeyword.toCharArray(), dwKeywordID, -1);
                return false;
            }
            m_needRecheck[0] = 0;
            // Cleared so that getRelatePos below searches only what is added after this point.
            m_stemLib.clear();
            
            // 取出词汇的所有相关读音
            m_readSys.getAllRelatedWord(fayinSeq, cheEnd, stemLen, 
                ReadSys.getIDTypeStemID(dwKeywordID), pLangType);
        
			// The keyword's index among the related readings selects its pinyin; when it is not
			// found, reading 0 is used.
			first = getRelatePos(findKeyword, m_stemLib);
			if (first == -1) first = 0;
			if (writePhrase(findKeyword.toCharArray(), ReadSys.getIDTypeKordwordID(dwKeywordID), first))
			{
				// 合法词汇
				// 取出当前词汇的dwKeywordID，存入当前节点
				DataIDInfo pCurNode = m_nodeLib.get(m_nodeNum);
    			pCurNode.dwKeywordId = ReadSys.getIDTypeKordwordID(dwKeywordID);
    			pCurNode.dwRefId = -1;
    			pCurNode.isPhrase = 0;
    			pCurNode.isPreString =	isPreString;
    			pCurNode.isRepeatFlag = false;
    			pCurNode.langType = pLangType;
    			pCurNode.ucState = ReadSys.getIDTypePhraseFlag(dwKeywordID);
    						
                m_nodeNum++;
			}
		} catch (IOException e) {
			System.out.println("Exception: findKeywordID()");
			e.printStackTrace();
		}
        if (m_stemPointNum == 300) return false;
        else return true;
    }
    
    /**
     * Linear search with String.equals; with duplicates, the earliest index wins.
     */
    private int getRelatePos(String keyWord, ArrayList<String> stemLib)
    {
    	int nStemCount = stemLib.size();
    	for (int colID = 0; colID < nStemCount; colID++)
    	{
    		if (keyWord.equals(stemLib.get(colID)))
    			return colID;
    	}
    	return -1;
    }
    	
    
    /**
     * On success, the word plus "/N" is appended. On failure, a recheck is flagged with the word
     * length, except for a one-char word: it is replaced by the U+25CE marker plus "/N" and not
     * rechecked, so the split moves past it.
     */
    private boolean writePhrase(char[] keywordStr, int multiSoundInfo, int nSelectPinyinID)
    {
    	// 数据是否合法可有getPinyinSeq()判断
        if (0 == m_pinYin.getPinyinSeq(keywordStr, multiSoundInfo, nSelectPinyinID))
        {
        	// 无法拼音，不支持，转为复验
        	m_needRecheck[0] = 1;
        	m_needRecheck[1] = keywordStr.length;
        	if (keywordStr.length == 1)
            {
        		m_splitRetLib.append('\u25ce');
        		m_splitRetLib.append("/N");
        		m_needRecheck[0] = 0;
           }
            return false;
        }
        else
        {
        	m_splitRetLib.append(keywordStr);
        	m_splitRetLib.append("/N");
        	m_needRecheck[0] = 0;
        	return true;
        }
    }
    
    /**
     * 从干串中获取相关词，并填入ArrayList<String>中
     * @param stemStr 要被拆分的干串
     * @param start 干串起始位子
     * @param len 干串长度
     */
    public void fillStemStr(char[] stemStr, int start, int len)
    {
    	// Zero chars end each related word, and text after the last zero is not added: chars a, b,
    	// 0, c, 0 with len 5 give "ab" and "c", and two zeros in a row give an empty string.
    	final int SPLIT_CHAR = 0;
    	int first = start;
    	
    	for (int i = 0; i < len; i++)
    	{
    		if (stemStr[start + i] == SPLIT_CHAR)
    		{
    			String sRelateWord = new String(stemStr, first, start + i - first);
    			m_stemLib.add(sRelateWord);
    			first = start + i + 1;
    		}
    	}
    }
    
    /**
     * 获取某属性的元素个数，起始位置存入m_startIdx
     * @param colID 该属性的ID
     * @return count个数
     */
    int getOneAttrInfo(int colID)
    {
        int count = 0;
        boolean isFirst = true;

        // Only the first m_stemPointNum entries are scanned; with no match, count is 0 and
        // m_startIdx keeps its earlier value.
        for (int i = 0; i < m_stemPointNum; i++)
        {
            if (m_stemAttrArray[i] == colID)
            {
                count++;
                if (isFirst)
                {
                    m_startIdx = i;
                    isFirst = false;
                }
            }
        }
        return count;
    }

    /**
     * 交换拆分元素中两个组的位子
     * @param attr1 属性1
     * @param attr2 属性2
     * @param tmpBuf 临时数组，用来暂存位置数据
     * @param tmpArray 临时数组，用来暂存属性数据
     */
    void swapGroup(int attr1, int attr2, int[] tmpBuf, byte[] tmpArray)
    {
        int count1 = 0;
        int from1;
        int count2 = 0;
        int from2;

        // Expects each group to be contiguous and attr2's group to follow attr1's directly. Attrs
        // [1,1,2] with attr1 1 and attr2 2 give from1 0, count1 2, from2 2, count2 1, and end as
        // [2,1,1].
        count1 = this.getOneAttrInfo(attr1);
        from1 = this.m_startIdx;
        count2 = this.getOneAttrInfo(attr2);
        from2 = this.m_startIdx;

        // m_stemPosLib holds two ints per entry, so indexes and counts are doubled; tmpBuf needs
        // room for 2*count1 ints and tmpArray for count1 bytes.
        System.arraycopy(m_stemPosLib, from1 * 2, tmpBuf, 0, (count1) * 2);
        System.arraycopy(m_stemPosLib, from2 * 2, m_stemPosLib, from1 * 2, (count2) * 2);
        System.arraycopy(tmpBuf, 0, m_stemPosLib,  (from1 + count2) * 2, (count1) * 2);

        System.arraycopy(m_stemAttrArray, from1, tmpArray, 0, count1);
        System.arraycopy(m_stemAttrArray, from2, m_stemAttrArray, from1, count2);
        System.arraycopy(tmpArray, 0, m_stemAttrArray, from1 + count2, count1); 

    }

    public short getValidKeywordNum()
    {
        return m_nodeNum;
    }

    // 获得前缀串长度
    public short getPreStringIDNum()
    {
        return m_preStrKeyNum;
    }

    public short getStemPointNum()
    {
        return m_stemPointNum;
    }
    
    // 得到干串
    public char[] getStemStringLib()
    {
        return m_stemStrLib;
    }
    
	// 得到第i个相关词的属性及其在干串中的位置和长度
    // 形参：i 相关词id
    // posAndLen 返回相关词在干串中的位置和长度
	// 返回值：相关词属性
    public byte getStemWordInfo(short i, int[] posAndLen)
    {
        posAndLen[0] = m_stemPosLib[i * 2];
        posAndLen[1] = m_stemPosLib[i * 2 + 1];

        return m_stemAttrArray[i];
    }

    public int getFirstChiPhraseID(int pos)
    {
        // Only nodes with langType 1 report a reference ID; nodes filled by fillKeyNode have
        // dwRefId -1, so they yield -1 either way.
        if (m_nodeLib.get(pos).langType != 1)
            return -1;
        else
            return m_nodeLib.get(pos).dwRefId;
    }
    // 前缀串判断，通过isPreString判断
    // 有效则返回1，无效返回-1
    public short getSearchType(int currentNode)
    {
        // Needs both a recorded prefix end and a node marked as prefix; fillKeyNode stores the
        // isPreString it is given, which handleChiStr passes as 0.
        if (m_preStrEndPos > 0 && m_nodeLib.get(currentNode).isPreString == 1)
            return 1;
        else
            return -1;
    }

    public DataIDInfo getDataIDInfo(int nodeID)
    {
        // IDs at or past m_nodeNum are unfilled slots, so they return null.
        if (nodeID < m_nodeNum)	return m_nodeLib.get(nodeID);
        else return null;
    }

	// 获得前缀串结束位置(前缀串最后一个字在串中位置)
    public int getPreStrEndPos()
    {
    	return m_preStrEndPos;
    }
    
    // 判断是否有前缀标志存在(根据是否有前缀串结束位置判断)
    public boolean isExistPreStringFlag()
    {
    	if (m_preStrEndPos > 0)
    		return true;
    	else
    		return false;
    }
    
    public boolean isChineseCode(char inputChar)
    {
        // One inclusive range that covers CJK Extension A and the CJK Unified Ideographs up to
        // U+9FA5.
        if (inputChar >= 0x3400 && inputChar <= 0x9FA5)
        	return true;
        else 
        	return false;
    }
}
