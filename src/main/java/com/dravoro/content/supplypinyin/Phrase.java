/*
 * Splits a character buffer into segments by walking a prefix tree for each starting character,
 * stored in a binary file and read by random access on demand. The constructor reads a 20-byte
 * header giving a code map offset and the range of character codes the map covers; each map entry
 * points a starting character at its tree, whose levels are arrays of 8-byte nodes sorted by code.
 * Callers set the buffer and bounds with initSearch, then call getPhrase with successive
 * positions; each call returns the end of the segment starting there. The lookup helpers all share
 * one file pointer and one node buffer.
 */
package com.dravoro.content.supplypinyin;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Phrase
{
    public static final byte STEP_NORMAL     = 0x00;
    public static final byte STEP_SPECIAL       = 0x01;
    
    public static final int CODE_MAP_DATA_SIZE = 8;
    
    public final static int PHRASE_FILE_HEAD_SIZE    = 20;
    protected int m_dwStructSize;
    protected byte[]    m_fileFlag = new byte[4];
    protected int m_codeMapOffset;
    /**
     * Inclusive bounds of the character codes the code map has entries for.
     */
    protected int m_minCodeValue;
    protected int m_maxCodeValue;

    /**
     * Stays null when no readable file is found, and is null again after dePhrase.
     */
    private RandomAccessFile    m_rafPhrase;
    
    char[]  m_outPutBuf;
    int     m_phraseNum;
    /**
     * Length in characters of the segment found by the last getPhrase call.
     */
    int     m_prePos;
    
	byte[]	m_treeInf;
	/**
	 * Tree base and root-level node count of the current starting character, overwritten on every
	 * getPhrase call.
	 */
	int	    m_treeBeginAddr;
	int	m_nodeNum;
	
	char[]  m_curStr;
	int     m_startPos;
	int     m_endPos;
	
    /**
     * One node buffer shared by all lookups and overwritten on every node read.
     */
    PhraseNodeData  m_phraseNodeData;

	public boolean m_isUsable;

	/**
	 * m_isUsable turns true only after the file is opened, its header read and the buffers
	 * created, so it stays false when neither path is readable or an IOException occurs; callers
	 * should check it before searching.
	 */
	public Phrase()
	{
		File file;
		byte[] fileHeadBuf;

		try
		{
		    m_isUsable = false;
			file = new File(SupplyPinyin.BESTA_DATA_PATH + 
			    IConstValues.PHRASE_FILE_PATH);
			if(!file.exists() || !file.canRead())
			{
				file = new File(IConstValues.PHRASE_FILE_SD_PATH);
			}
			
			if(!file.exists() || !file.canRead())
			{
				return;
			}
			
			
			fileHeadBuf = new byte[PHRASE_FILE_HEAD_SIZE];
            m_rafPhrase = new RandomAccessFile(file, "r");
			m_rafPhrase.read(fileHeadBuf, 0, PHRASE_FILE_HEAD_SIZE);
           
            initStructMember(fileHeadBuf, 0);
            
            m_outPutBuf = new char[IConstValues.MAX_NUM_CHARS_WORD];
            
            m_phraseNodeData = new PhraseNodeData();
            
           m_treeInf = new byte[8];
           m_isUsable = true;
		}
		catch(IOException e)
		{
		    Log.d("Phrase.java", "Open GBSPhrase.bin fail!");
		    e.printStackTrace();	
		}
	}
	
	/**
	 * Lookups read the open file, so call this only after the last getPhrase.
	 */
	public void dePhrase() throws IOException
	{
	    if(m_rafPhrase != null)
	    {
    	    m_rafPhrase.close();
    	    m_rafPhrase = null;
	    }
	}
	
    /**
     * Header layout from startPos: struct size, a 4-byte flag, code map offset, minimum code and
     * maximum code, each int 4 bytes, 20 bytes in all.
     */
    public void initStructMember(byte[] fileHeadBuf, int startPos)
	{
	   int startOffset = startPos;
	   
	   m_dwStructSize = DataDecoder.byteArrayToInt_4bytes(fileHeadBuf, startOffset);
	   startOffset += 4;
	   
	   System.arraycopy(fileHeadBuf, startOffset, m_fileFlag, 0, 4);
	   startOffset += 4;    //指向节点索引处起始位置的指针
	   
	   m_codeMapOffset = DataDecoder.byteArrayToInt_4bytes(fileHeadBuf, startOffset);
	   startOffset += 4;
	   
	   m_minCodeValue = DataDecoder.byteArrayToInt_4bytes(fileHeadBuf, startOffset);
	   startOffset += 4;
	   
	   m_maxCodeValue = DataDecoder.byteArrayToInt_4bytes(fileHeadBuf, startOffset);
	}
	
	public void initSearch(char[] szStrID, int startPos, int endPos)
	{
	    m_curStr = szStrID;
	    m_startPos = startPos;
	    m_endPos    = endPos;
	    m_phraseNum = 0;
	}
	
	/**
	 * Returns the exclusive end of the segment starting at curPos, or 0 at the end or on a NUL,
	 * and stores the segment length in m_prePos. Example: curPos 3, characters 4 and 5 match nodes
	 * and node 5 is a phrase, so iCurRoot becomes 6; at word level the result is 6 with m_prePos
	 * 3, at char level without a step flag it is 4 with m_prePos 1.
	 */
	public int getPhrase(int curPos, int[] needRecheck) throws IOException
	{
	    int endPos = m_endPos;
	    char curChar;
	    
	    boolean bStep = false;
		if (curPos == endPos || m_curStr[curPos] == 0x00)
		{
			return 0;
		}

		curChar    = m_curStr[curPos];
	    // When needRecheck[0] is 1, needRecheck[1] replaces the end set by initSearch as the
	    // walk's limit.
	    if (needRecheck[0] == 1)
		{
			endPos = (int)needRecheck[1];
		}

		// without a longer match only the current character is taken
		int iRetPos = curPos + 1;

		// Characters outside the map's code range have no tree and stay one-character segments.
		if (resetTreeBeginAddr(curChar))
		{   
			int iCurTree = curPos + 1;
			int iCurRoot = iCurTree;
			int curLveDataPos   = m_treeBeginAddr;
			int nextLveDataID   = 0;
			int nextLveNodeNum  = m_nodeNum;
		    byte isPhrase = 0;

		    while (iCurTree < endPos - 1)
			{   
			    // A miss ends the walk, leaving iCurRoot at the end of the longest phrase matched
			    // so far.
			    if(!searchCurLevelData(m_curStr[iCurTree], curLveDataPos, nextLveNodeNum))
		        {
		            break;
		        }
			    
			    nextLveDataID   = m_phraseNodeData.getNextLveDataPos();
                nextLveNodeNum  = m_phraseNodeData.getNextLveNodeNum();
                isPhrase    = m_phraseNodeData.isPhrase();
			    
				// Once any matched phrase node carries the special step flag, bStep stays set even
				// if a longer phrase matched later lacks it.
				if (isPhrase > 0)
				{
					iCurRoot = iCurTree + 1;
					if (m_phraseNodeData.getStepFlag() == Phrase.STEP_SPECIAL)
					{
					    bStep     = true;
					}
				}
				
				// Child levels are addressed as node indexes from the tree base, 8 bytes per node.
				curLveDataPos       = m_treeBeginAddr + nextLveDataID*8;
				iCurTree++;
			}

			// At char level without a step flag the tree walk is ignored and only one character is
			// taken.
			if (InputHandle.m_searchLevelState >= IConstValues.SEARCHLEVEL_WORD
				|| bStep)
			{
				iRetPos = iCurRoot;
			}
		}

		m_prePos = iRetPos - curPos;
		return iRetPos;
	}
	
	/**
	 * Loads the 8-byte map entry for wCode: tree base address in its first 4 bytes, root-level
	 * node count in the next 2. Example: code min+3 seeks to m_codeMapOffset + 24.
	 */
	private boolean resetTreeBeginAddr (char wCode) throws IOException
    {
        byte[] treeBeginAddrBuf = m_treeInf;
        int wCodeMinNum = m_minCodeValue;
        int wCodemaxNum = m_maxCodeValue;
       
        if(wCodeMinNum <= wCode && wCodemaxNum >= wCode)
        {
            m_rafPhrase.seek((wCode - wCodeMinNum)*8 + m_codeMapOffset);
            m_rafPhrase.read(treeBeginAddrBuf, 0, 8);
            
        	m_treeBeginAddr = DataDecoder.byteArrayToInt_4bytes(treeBeginAddrBuf, 0);
            m_nodeNum = DataDecoder.byteArrayToInt_2bytes(treeBeginAddrBuf, 4);
            
            return true;
        }
        else
        {
        	return false;
        }
    }
    
	/**
	 * Binary search over nodes sorted ascending by code; on a hit m_phraseNodeData holds the
	 * matched node for the caller to read. A node count of 0 marks a leaf and returns false at
	 * once. Example: with 5 nodes the first probe is index 2, at curLveDataPos + 16.
	 */
	private boolean searchCurLevelData(int wKeyValue, long curLveDataPos, int nextLveNodeNum) throws IOException
    {
        int iLow = 0;
        int iHigh = nextLveNodeNum - 1;
        int iMid = 0;
        int cmpResult = 0;

        while (iLow <= iHigh && nextLveNodeNum != 0)
        {	
            iMid = (iLow + iHigh) >> 1;
            readOneNode(curLveDataPos + iMid*8);
            cmpResult = wKeyValue - m_phraseNodeData.getCodeValue();

            if (cmpResult < 0)
            { 
                iHigh = iMid - 1;
                
            }
            else if (cmpResult > 0)
            { 
                iLow = iMid + 1;
                
            }
            else
            { 
                return true;
            }
        }
        
        return false;
    }
	
	/**
	 * Fills the shared node buffer from file offset nodeID.
	 */
	private boolean readOneNode(long nodeID) throws IOException
    {
        m_rafPhrase.seek(nodeID);
        m_rafPhrase.read(m_phraseNodeData.m_dataBuf, 0, 8);
        
        return true;
    }
	
	/**
	 * View over one 8-byte tree node: code, child level index, child count, step flag and phrase
	 * flag at byte offsets 0, 2, 4, 6 and 7.
	 */
	public class PhraseNodeData
	{
	    public static final int PHRASE_NODE_DATA_SIZE = 8;
	    
	    public byte[] m_dataBuf;
	    
	    public PhraseNodeData()
	    {
	        m_dataBuf = new byte[PHRASE_NODE_DATA_SIZE];
	    }
	    
	    public int getCodeValue()
	    {
	        return DataDecoder.byteArrayToInt_2bytes(m_dataBuf, 0);
	    }
	    
	    public int getNextLveDataPos()
	    {
	        return DataDecoder.byteArrayToInt_2bytes(m_dataBuf, 2);
	    }
	    
	    public int getNextLveNodeNum()
	    {
	        return DataDecoder.byteArrayToInt_2bytes(m_dataBuf, 4);
	    }
	    
	    public byte getStepFlag()
	    {
	        return m_dataBuf[6];
	    }
	    
	    public byte isPhrase()
	    {
	        return m_dataBuf[7];
	    }
	}
}
