/*
 * Turns a char phrase into a reading string. getPhraseYin optionally remaps each char through a
 * two-byte-per-entry lookup file, then handleChiStr repeatedly asks the Phrase splitter for the
 * next span, fillKeyNode resolves it through ReadSys, and writePhrase gets its reading from
 * Pinyin, appending each phrase plus "/N" to m_splitRetLib. Finally Pinyin builds the reading from
 * that buffer, converted to zhuyin in mode 3. The per-call counters, m_needRecheck and m_stemLib
 * are shared between these steps. setReadSysObject and setPinyinObject must run before
 * getPhraseYin, and deInputHandle releases the file and helpers.
 */
package com.dravoro.content.supplypinyin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class InputHandle 
{	
	public final static String STR_CLASS_TAG = "BGO->InputHandle.java";
    public final static int MAX_LEN_STEMSTR = 2000;
	public static short m_searchLevelState = IConstValues.SEARCHLEVEL_CHAR;

	private ArrayList<String> m_stemLib;
	private ArrayList<DataIDInfo> m_nodeLib;
	private StringBuffer m_splitRetLib;
	private byte[] m_stemAttrArray; //词属性
	private char[] m_stemStrLib;	//词串库
	private int[] m_stemPosLib;	 //词索引
	/**
	 * Slot 0 is set to 1 by writePhrase when a multi-char phrase got no reading, which stops
	 * handleChiStr from advancing; slot 1 holds that phrase's length.
	 */
	private int[] m_needRecheck = new int[2];
	private Pinyin m_pinYin;
	private ReadSys	 m_readSys;
	private Phrase	  m_chineseSplit = new Phrase();
	private PhraseTree	m_phraseTree = new PhraseTree();
	private int		m_preStrEndPos;
	private short	   m_nodeNum;
	private short	   m_preStrKeyNum;
	private short	   m_stemPointNum;
	private int		m_startIdx;
	private boolean	 m_bState;
    private RandomAccessFile  m_rafJpnChar;
    
	public InputHandle()
	{
		m_stemStrLib = new char[MAX_LEN_STEMSTR];
		m_stemPosLib = new int[IConstValues.MAX_NUM_INPUT_WORD * IConstValues.MAX_NUM_RELATED_WORD];
		m_stemAttrArray = new byte[IConstValues.MAX_NUM_INPUT_WORD * IConstValues.MAX_NUM_RELATED_WORD];
		m_stemLib = new ArrayList<String>();
        
        try
        {
            // The data-path file is tried first, then the SD path; if neither is readable, or
            // opening fails, m_rafJpnChar stays null and getPhraseYin skips remapping.
            File file = new File(SupplyPinyin.BESTA_DATA_PATH + 
                IConstValues.JPN_FILE_PATH);
            if(!file.exists() || !file.canRead())
            {
                file = new File(IConstValues.JPN_FILE_SD_PATH);
            }
            if(!file.exists() || !file.canRead())
            {
                m_rafJpnChar = null;
                return;
            }
            
            m_rafJpnChar = new RandomAccessFile(file, "r");
        }
        catch(IOException e)
        {
            e.printStackTrace();	
        }
	}

	public void deInputHandle () throws IOException
	{
		if(m_rafJpnChar != null)
		{
			m_rafJpnChar.close();
		}
		
		m_phraseTree.dePhraseTree();
		
		m_chineseSplit.dePhrase();
	}
	
	/**
	 * Once a non-null object is stored, later calls do not replace it.
	 */
	public void setReadSysObject(ReadSys readSys)
	{
		if (m_readSys == null)
		{
			m_readSys = readSys;
		}
	}

	public void setPinyinObject(Pinyin pinYin)
	{
		if (m_pinYin == null)
		{
			m_pinYin = pinYin;
		}
	}

	/**
	 * szPhrase is changed in place by the remapping step, and the node and stem counters restart
	 * at zero on every call.
	 */
	public String getPhraseYin (char[] szPhrase, int languageMode)
	{
		byte[] lastCharBuf = new byte[2];
		m_nodeNum = 0;
		m_stemPointNum = 0;
		m_bState = true;

		int strSize = szPhrase.length;
		if (m_rafJpnChar != null)
		{
			for (int i = 0; i < strSize; i++)
			{
				try
				{
					// Entry for a char sits at offset char * 2 and is decoded little-endian; a
					// zero entry keeps the original char, and a read error stops remapping the
					// remaining chars.
					m_rafJpnChar.seek(szPhrase[i] * 2);
					m_rafJpnChar.read(lastCharBuf);
					char tempChar = DataDecoder.byteArrayToChar(lastCharBuf, 0);
					if (tempChar != 0x0)
					{
						szPhrase[i] = tempChar;
					}
				}
				catch(IOException e)
				{
					e.printStackTrace();
					break;
				}
			}
		}

		m_nodeLib = new ArrayList<DataIDInfo>(strSize);
		for (int i = 0; i < strSize; i++) 
		{
			m_nodeLib.add(new DataIDInfo());
		}

		char[] tempPhrase = m_pinYin.saveFayinSeq(szPhrase, strSize);
		strSize = tempPhrase.length;
		// The copy has one extra trailing slot left as '\0', so handleChiStr sees a length of
		// strSize + 1.
		char[] szPhraseTemp = new char[strSize + 1];

		System.arraycopy(tempPhrase, 0, szPhraseTemp, 0, strSize);

		// These capacities are only starting sizes; the buffers grow as needed.
		m_splitRetLib = new StringBuffer(strSize * 3);
		StringBuffer pinYinStr = new StringBuffer(strSize * 7);
		StringBuffer tempYinStr = new StringBuffer(strSize * 7);
		StringBuffer retYinStr = pinYinStr;
		
		int index = 0;
		while (index < strSize)
		{
			// handleChiStr returns the position where its search stopped, and the loop resumes
			// from there.
			index = handleChiStr(szPhraseTemp, index);
		}

		if (m_bState)
		{
			// Each stage runs only if the previous one succeeded, so m_bState ends false at the
			// first failure.
			m_bState = m_pinYin.getPinyinString(pinYinStr, m_splitRetLib);
			
			if (m_bState)
			{
				if (languageMode == 3) //注音
				{
					m_bState = m_pinYin.pinyin2Zhuyin(tempYinStr, pinYinStr);
					retYinStr	= tempYinStr;
				}				
			}
		}
		else
		{
			retYinStr = null;
		}

		if (retYinStr.length() > 0)
		{
			return retYinStr.toString();
		}  

		return null;
	}

	/**
	 * getPhrase returns the end of the next span from index, or 0 when none is left. ReadSys may
	 * cut the span shorter: with index 2 and curPos 5, a posModify of 2 writes two chars and moves
	 * to 4, otherwise three chars are written and the next start is 5. An IOException ends the
	 * whole string by returning its length.
	 */
	private int handleChiStr(char[] szPhrase, int index)
	{
		int		posModify;
		int iNewFirst;
		int curPos;
		int tempLen   = szPhrase.length;

		m_chineseSplit.initSearch(szPhrase, index, tempLen);
		// an IOException ends the search of the remaining string
		while (true)
		{
			try
			{
				curPos = m_chineseSplit.getPhrase(index, m_needRecheck);
				if (curPos == 0)
				{
					return index;
				}

				int length  = curPos - index;
				posModify   = m_readSys.checkChiPhrase(szPhrase, index, length);
				if (posModify > 0)
				{
					iNewFirst   = index + posModify;
				}
				else
				{
					posModify   = length;
					iNewFirst   = curPos;
				}

				fillKeyNode(szPhrase, index, posModify, IConstValues.CHINESE_LANGUAGE, (byte)0x00);
				// While a recheck is pending, index stays put so the splitter can offer a
				// different span from the same start.
				if (m_needRecheck[0] != 1)
				{
					index   = iNewFirst;
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();	
				return tempLen;
			}
		}
	}

	/**
	 * An unknown phrase (id -1) is still sent to writePhrase with stem position -1 and returns
	 * false. A known one clears m_stemLib, has ReadSys gather related words, locates the exact
	 * phrase among them (0 if absent), and records a DataIDInfo at m_nodeNum only when a reading
	 * was written. It returns false when the stem count has reached MAX_NUM_INPUT_WORD *
	 * MAX_NUM_RELATED_WORD.
	 */
	private boolean fillKeyNode(char[] szStrID, int firstPos, int length, short languageType, byte preFlag)
	{
		String curPhrase;
		int iKeywordId;
		String strPhrase;
		int		posInStemLib;
		boolean bActualFlag	  = true;

		try
		{
			curPhrase = new String(szStrID, firstPos, length);
			iKeywordId   = m_readSys.findKeywordID(curPhrase, length, languageType);
			if (iKeywordId == -1)
			{
				strPhrase   = curPhrase;
				writePhrase(strPhrase.toCharArray(), iKeywordId, -1);
				return false;
			}
			else
			{
				m_needRecheck[0] = 0;

				m_stemLib.clear();
				m_readSys.getAllRelatedWord(szStrID, firstPos, length, (ReadSys.getIDTypeStemID(iKeywordId)), languageType);
				int stemIdx = getRelatePos(curPhrase, m_stemLib);

				posInStemLib = (int)stemIdx;
				if (posInStemLib == -1)
				{
					strPhrase		= curPhrase;
					posInStemLib	= 0;
				}
				else
				{
					strPhrase		= curPhrase;
				}

				bActualFlag		 = writePhrase(strPhrase.toCharArray(), ReadSys.getIDTypeKordwordID(iKeywordId), posInStemLib);
				if (bActualFlag)
				{
					DataIDInfo curKeyNode	= m_nodeLib.get(m_nodeNum);
					curKeyNode.dwKeywordId   = ReadSys.getIDTypeKordwordID(iKeywordId);
					curKeyNode.dwRefId	  = -1;
					curKeyNode.isPhrase	 = 0;
					curKeyNode.isPreString   = preFlag;
					curKeyNode.isRepeatFlag  = false;
					curKeyNode.langType	  = languageType;
					curKeyNode.ucState	  = ReadSys.getIDTypePhraseFlag(iKeywordId);

					m_nodeNum++;
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("Exception: findKeywordID()");
			e.printStackTrace();	
		}

		if (m_stemPointNum == IConstValues.MAX_NUM_INPUT_WORD * IConstValues.MAX_NUM_RELATED_WORD)
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Linear search returning the index of the first exact match, or -1.
	 */
	private int getRelatePos(String findStr, ArrayList<String> keyWordBuf)
	{
		int posInStemLib = -1;
		int clctSize = keyWordBuf.size();
		for (int i = 0; i < clctSize; i++)
		{
			String wordStr = keyWordBuf.get(i);
			if (findStr.equals(wordStr))
			{
				posInStemLib = i;
				break;
			}
		}

		return posInStemLib;
	}

	/**
	 * getPinyinSeq returning 0 means no reading: a multi-char phrase flags a recheck, while a
	 * single char is written as '◎' and the flag is cleared so the caller moves past it.
	 */
	private boolean writePhrase(char[] strPhrase, int keywordId, int stemPos)
	{
		int tmpLen = m_pinYin.getPinyinSeq(strPhrase, keywordId, stemPos);
		if (tmpLen == 0)
		{
			m_needRecheck[0] = 1;
			m_needRecheck[1] = strPhrase.length;			

			if (strPhrase.length == 1)
			{
				m_splitRetLib.append('◎');
				m_splitRetLib.append("/N");
				m_needRecheck[0] = 0;
			}

			return false;
		}
		
		m_splitRetLib.append(strPhrase);
		m_splitRetLib.append("/N");

		m_needRecheck[0] = 0;

		return true;
	}	

	/**
	 * Splits the range at each 0x00 terminator and appends every piece to m_stemLib; "ab\0c\0"
	 * with length 5 adds "ab" and "c", and text after the last terminator is dropped.
	 */
	public void fillStemStr(char[] stemStrLibBuf, int startPos, int dwStrLen)
	{
		int start = startPos;
		
		for (int i = 0; i < dwStrLen; i++)
		{
			int curPos = startPos + i;
			if (stemStrLibBuf[curPos] == 0x00)
			{
				String temp = new String(stemStrLibBuf, start, curPos - start);
				m_stemLib.add(temp);
				start = curPos + 1;
			}
		}
	}

	/**
	 * Each stem owns two ints in m_stemPosLib and one byte in m_stemAttrArray. getOneAttrInfo sets
	 * m_startIdx as a side effect, so each start is read right after its call. Group h1 is parked
	 * in the scratch arrays, h2 is moved to h1's start, and h1 is written after it, so when h2
	 * directly follows h1 the two trade places. Scratch arrays need room for 2 * size1 ints and
	 * size1 bytes.
	 */
	void swapGroup(int h1, int h2, int dwCopyData[], byte ucCopyData[])
	{
		int dwOffset1, dwOffset2;
		int	dwSize1 = getOneAttrInfo(h1);
		int dwStart1 = m_startIdx;
		int dwSize2 = getOneAttrInfo(h2);
		int dwStart2 = m_startIdx;

		dwOffset1	 = dwStart1 * 2;
		dwOffset2	 = dwStart2 * 2;

		//Save first Part
		System.arraycopy(m_stemPosLib, dwOffset1, dwCopyData, 0, dwSize1 * 2);

		//move data in offset2 to offset1
		System.arraycopy(m_stemPosLib, dwOffset2, m_stemPosLib, dwOffset1, dwSize2 * 2);

		dwOffset2	 = (dwStart1 + dwSize2) * 2;
		//move data from Buffer
		System.arraycopy(dwCopyData, 0, m_stemPosLib, dwOffset2, dwSize1 * 2);

		System.arraycopy(m_stemAttrArray, dwStart1, ucCopyData, 0, dwSize1);
		System.arraycopy(m_stemAttrArray, dwStart2, m_stemAttrArray, dwStart1, dwSize2);
		System.arraycopy(ucCopyData, 0, m_stemAttrArray, dwStart1 + dwSize2, dwSize1);
	}

	/**
	 * Counts attribute bytes among the first m_stemPointNum equal to ucPosInfo and stores the
	 * first match in m_startIdx; with no match m_startIdx keeps its old value.
	 */
	int getOneAttrInfo(int ucPosInfo)
	{
		int dwNum = 0;
		boolean bFirst = true;

		for (int i = 0; i < m_stemPointNum; i++)
		{
			if (m_stemAttrArray[i] == ucPosInfo)
			{
				dwNum++;

				if (bFirst)
				{
					m_startIdx = i;
					bFirst = false;
				}
			}
		}

		return dwNum;
	}

	public short getValidKeywordNum()
	{
		return m_nodeNum;
	}
	
	public short getPreStringIDNum()
	{
		return m_preStrKeyNum;
	}
	
	public short getStemPointNum()
	{
		return m_stemPointNum;
	}

	public char[] getStemStringLib()
	{
		return m_stemStrLib;
	}
	
	/**
	 * Fills stemPos with the int pair at word * 2 and word * 2 + 1 and returns that stem's
	 * attribute byte.
	 */
	public byte getStemWordInfo (short word, int[] stemPos)
	{
		stemPos[0]	= m_stemPosLib[word * 2];
		stemPos[1]	= m_stemPosLib[word * 2 + 1];

		return m_stemAttrArray[word];
	}
	
	public int getFirstChiPhraseID (int wKeywordID)
	{
		// fillKeyNode sets dwRefId to -1, so Chinese nodes it creates also yield -1.
		if (m_nodeLib.get(wKeywordID).langType != IConstValues.CHINESE_LANGUAGE)
		{
			return -1;
		}

		return m_nodeLib.get(wKeywordID).dwRefId;
	}

	public short getSearchType (int wKeywordID)
	{
		// Yields 1 only when a prefix end is recorded and this node is flagged as part of it.
		if ((m_preStrEndPos <= 0) || (m_nodeLib.get(wKeywordID).isPreString != 1))
		{
			return -1;
		}

		return 1;
	}

	public DataIDInfo getDataIDInfo (int index)
	{
		if (index < m_nodeNum)
		{ 
			return m_nodeLib.get(index);
		}

		return null;
	}
	
	public int getPreStrEndPos ()
	{
		return m_preStrEndPos;
	}

	public boolean isExistPreStringFlag ()
	{  
		if (m_preStrEndPos > 0)
		{
			return true;
		}
	
		return false;
	}
	
	public boolean isChineseCode(char vkCode)
	{
		   boolean bResult = false;

		   // Spans CJK Extension A through the basic unified ideographs up to U+9FA5, both ends
		   // inclusive.
		   bResult = ((vkCode >= 0x3400) && (vkCode <= 0x9FA5));

		   return(bResult); 
	}
}
