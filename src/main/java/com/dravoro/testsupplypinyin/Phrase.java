/*
 * Segments a char array into phrases by forward maximum matching against a binary dictionary read
 * through RandomAccessFile. The constructor parses the header; initSearch then fixes the string
 * and its end, and getPhrase is called once per start position. For each start char,
 * resetTreeBeginAddr reads a code-map entry that gives a tree root and node count. Each following
 * char is then found by binary search in the current tree level, loading one 8-byte node at a time
 * into the shared m_phraseNodeData buffer. Callers should check m_isUsable first and call dePhrase
 * to close the file.
 */
package com.dravoro.testsupplypinyin;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Phrase {

	/**
	 * Views one 8-byte tree node. Bytes 0-1 hold the char code, 2-3 the child level's offset in
	 * nodes from the tree root, and 4-5 the child count. Byte 6 is the step flag, and byte 7 is
	 * nonzero when the chars matched down to this node form a phrase.
	 */
	public class PhraseNodeData
	{
	    public static final int PHRASE_NODE_DATA_SIZE = 8;
	    
	    public byte[]	m_dataBuf;
	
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
    
    public static final byte STEP_NORMAL	=	0x00;	// 普通步长
    public static final byte STEP_SPECIAL	=	0x01;	// 特殊步长

	public static final int CODE_MAP_DATA_SIZE		= 8;	///< 编码映射表数据单位大小

	public static final int PHRASE_FILE_HEAD_SIZE	= 20;
	
	private RandomAccessFile	m_rafPhrase;		// 词组库文件
	
	protected int	m_dwStructSize;			// 头部结构大小
	protected byte[]	m_fileFlag = new byte[4];			// 文件标示
	protected int		m_codeMapOffset;		// 编码映射表偏移
	protected int		m_minCodeValue;		// 最小编码值
	protected int		m_maxCodeValue;		// 最大编码值

	/// 功能: 构造函数
	public Phrase()
	{
		try {
			m_isUsable = false;
			File file = new File(SupplyPinyin.BESTA_DATA_PATH + IConstValues.PHRASE_FILE_PATH);
			if (!file.exists() || !file.canRead()) file = new File(IConstValues.PHRASE_FILE_SD_PATH);
			if (file.exists() && file.canRead())
			{
				byte[] btHead = new byte [PHRASE_FILE_HEAD_SIZE];
				this.m_rafPhrase = new RandomAccessFile(file, "r");
				// m_isUsable turns true only after this read and the buffer allocations succeed,
				// so an IOException leaves it false.
				this.m_rafPhrase.read(btHead, 0, PHRASE_FILE_HEAD_SIZE);
				initStructMember(btHead, 0);
				m_outPutBuf = new char[IConstValues.MAX_NUM_CHARS_WORD];
				m_phraseNodeData = new PhraseNodeData();
				m_treeInf = new byte[CODE_MAP_DATA_SIZE];
				m_isUsable = true;
			}
		} catch (IOException e) {
			Log.d("Phrase.java", "Open GBSPhrase.bin fail!");
			e.printStackTrace();
		}

	}

	public void dePhrase() throws IOException
	{
		if(m_rafPhrase != null)
		{
			m_rafPhrase.close();
			m_rafPhrase = null;
		}
	}

	/// 功能: 初始化结构成员变量
	public void initStructMember(byte[] pBuf, int nOffset)
	{
		int nPosition;

		nPosition = nOffset;
		// The 20-byte header is five 4-byte fields: struct size, file flag, code-map offset,
		// minimum code and maximum code.
		m_dwStructSize = DataDecoder.byteArrayToInt_4bytes(pBuf, nPosition);
		nPosition += 4;
		System.arraycopy(pBuf, nPosition, m_fileFlag, 0, 4);
		nPosition += 4;
		m_codeMapOffset = DataDecoder.byteArrayToInt_4bytes(pBuf, nPosition);
		nPosition += 4;
		m_minCodeValue = DataDecoder.byteArrayToInt_4bytes(pBuf, nPosition);
		nPosition += 4;
		m_maxCodeValue = DataDecoder.byteArrayToInt_4bytes(pBuf, nPosition);
	}
	
	public void initSearch(char[] inputStr, int startPos, int endPos)
	{
	    m_curStr = inputStr;
	    m_startPos = startPos;
	    m_endPos = endPos;
	    m_phraseNum = 0;
	}
	
	/**
	 * 从startPos位置开始，按照正向最大匹配方式得到词组
	 * @param startPos  当前查询位置
	 * @param needRecheck needRecheck[0]为1时，以needRecheck[1]作为查找的结束位置
	 * @return 词组结束位置，无可查字符时返回0
	 * @throws IOException
	 */
	public int getPhrase(int startPos, int[] needRecheck) throws IOException
	{
	    int lastPos;
	    boolean findFlag;
	    char pChar;
	    
	    // Returning 0 signals that no chars remain, either because the end is reached or because a
	    // 0 char was hit.
	    if (this.m_endPos != startPos && (pChar = m_curStr[startPos]) != 0)
	    {
	        lastPos = startPos;
	        lastPos++;    // first char has been saved
	        findFlag = false;
	        // A first char outside the dictionary's code range skips the tree walk, so lastPos
	        // stays startPos + 1 and a single char is returned.
	        if (resetTreeBeginAddr(pChar))
	        {
	            int first = m_treeBeginAddr;
	            int remaining = m_nodeNum;
	            
	            int addLen = needRecheck[0] == 1?needRecheck[1]:this.m_endPos;
	            for (int pos = lastPos; pos < addLen - 1 
	            			&& searchCurLevelData(m_curStr[pos], first, remaining); pos++)
	            {
                    // Moves to the matched node's child level, whose first node lies
                    // getNextLveDataPos nodes past the tree root; an offset of 5 gives
                    // m_treeBeginAddr + 40.
                    first = m_treeBeginAddr + m_phraseNodeData.getNextLveDataPos()
                                                   * CODE_MAP_DATA_SIZE;
                    remaining = m_phraseNodeData.getNextLveNodeNum();
                    if (m_phraseNodeData.isPhrase() > 0)
                    {
                        // Keeps the longest match as an exclusive end. With startPos 3 and a
                        // phrase node reached at pos 5, lastPos becomes 6 and m_prePos becomes 3.
                        lastPos = pos + 1;
                        if (m_phraseNodeData.getStepFlag() == STEP_SPECIAL)
                           findFlag = true;
                    }
	            }
	            // 未启用词组级查询且无特殊步长时，只取一个字
                if (InputHandle.m_searchLevelState < 1 &&(!findFlag)) lastPos = startPos + 1;
	        }
            m_prePos = lastPos - startPos;
	        return lastPos;
	    }
	    return 0;
	}
	
	// 边界检查
	private boolean resetTreeBeginAddr(char searchCode) throws IOException
	{
	    byte[] pBuf = m_treeInf;

	    if ((m_minCodeValue > searchCode) || (m_maxCodeValue < searchCode))
	    {
	        return false;
	    }
	    
	    // Entries are indexed by code minus the minimum. With minimum 0x4E00, code 0x4E03 and
	    // offset 20, the seek lands at 3 * 8 + 20 = 44. Only 6 of the 8 bytes are used: a 4-byte
	    // root address and a 2-byte first-level node count.
	    m_rafPhrase.seek((searchCode - m_minCodeValue) * CODE_MAP_DATA_SIZE
	    			+ m_codeMapOffset);
		m_rafPhrase.read(pBuf, 0, CODE_MAP_DATA_SIZE);
	    m_treeBeginAddr = DataDecoder.byteArrayToInt_4bytes(pBuf, 0);
	    m_nodeNum = DataDecoder.byteArrayToInt_2bytes(pBuf, 4);
	    return true;
	}
	

	private boolean searchCurLevelData(int searchCode, long first, int dataCount) throws IOException
	{
	    int n = dataCount;
	    long firstNodePos = first;
	    int cmpRes = 0;
	    boolean findFlag = false;

	    int lastNodeNum = n - 1;
	    int firstNode = 0;
	    int middleNode;
	    
	    if (n == 0)
	        return false;
	    
	    // 在当前层执行二分查找，查找该字是否存在
	    while (firstNode <= lastNodeNum)
	    {
	        // Binary search, so codes must ascend within a level. On a hit the loop breaks with
	        // m_phraseNodeData still holding the matched node, which getPhrase then reads. With 5
	        // nodes the search probes 2, then 0 and 1 if smaller, or 3 and 4 if larger.
	        middleNode = (firstNode + lastNodeNum) >> 1;
	        readOneNode(firstNodePos + middleNode * CODE_MAP_DATA_SIZE);
	        cmpRes = searchCode - m_phraseNodeData.getCodeValue();

	        if (cmpRes < 0)
	            lastNodeNum = middleNode - 1;
	        else if (cmpRes > 0)
	            firstNode = middleNode + 1;
	        else
	        {
	            break;
	        }
	    }
	    if (cmpRes == 0)
	        findFlag = true;

	    return findFlag;
	}
	
    private boolean readOneNode(long pos) throws IOException
    {
    	this.m_rafPhrase.seek(pos);
		this.m_rafPhrase.read(m_phraseNodeData.m_dataBuf, 
				0, PhraseNodeData.PHRASE_NODE_DATA_SIZE);
		return true;
    }
	
	public boolean m_isUsable;
    char[] m_curStr;		// 引入的要折分的当前串
    char[] m_outPutBuf;
    int m_startPos;		// 折分当前串所处的位置
    int m_endPos;
    int m_prePos;	// 前一次折分的长度
    byte[] m_treeInf;
    PhraseNodeData 	m_phraseNodeData;

    /**
     * Root node count and root address of the current start char's tree, set by
     * resetTreeBeginAddr.
     */
    int m_nodeNum;
    int m_treeBeginAddr;
    int		m_phraseNum;

}
