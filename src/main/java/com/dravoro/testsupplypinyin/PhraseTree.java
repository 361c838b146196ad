/*
 * Opens the GBSPhrTree.bin phrase-tree file, reads its 24-byte header, and keeps the file open for
 * later reads only when the header's keyword ID range passes a check. The constructor looks in the
 * data directory first and falls back to /sdcard. initStructMember decodes the header into fields,
 * and the constructor then derives the node count from two of those offsets. m_isUsable tells
 * callers whether the file is open, and dePhraseTree closes it.
 */
package com.dravoro.testsupplypinyin;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class PhraseTree {
    public static final String CLASS_TAG = "BGO->PhraseTree.java";
    //树首部标志
    protected byte[] m_fileFlag = new byte[4];              //4字节

    //树结构长度
    protected int m_dwStructSize;                           //4字节

    //最小 KEYWORDID 值
    protected int m_minKeywordID;                           //4字节

    //最大 KEYWORDID 值
    protected int m_maxKeywordID;

    //根区数据偏移
    protected int m_rootZoneOffset;

    //树区数据偏移
    protected int m_treeDataOffset;
                                
    int m_rootkeywordID;
    short m_rootNextLvNodeNum;
    int m_rootNextLvDataOff;
    int m_treeKeywordID;
    short m_treeNextLvNodeNum;
    short m_treeNextLvDataPos;
    short[] m_hiteIdx;
    private int m_nTreeNum;
    
    short m_reserved;
    private short m_hitNum;
    private short m_keyPhrSize;
    ArrayList<DataIDInfo> m_keyAndPhr = null;
    private int m_dwBaseLvlDataOff;
    private int m_dwPhraseId;
    
    public boolean m_isUsable;
    
    byte[] m_nodeBuf;
    private RandomAccessFile m_rafPhrTree = null;

    /**
     * Header size: six 4-byte fields, decoded in order by initStructMember.
     */
    public static final int PHRASE_TREE_FILE_HEAD_SIZE = 24;
    public static final int NODE_DATA_SIZE = 12;

	
    public PhraseTree()
    {
		try {
		        // 初始化RandomAccessFile GBSPhrTree.bin
			m_isUsable = false;
			// BESTA_DATA_PATH is a static field of SupplyPinyin, so this uses whatever value it
			// holds when this constructor runs.
			String filename = SupplyPinyin.BESTA_DATA_PATH + "GBSPhrTree.bin";
			
			File file = new File(filename);
			if (!file.exists() || !file.canRead()) {
				file = new File("/sdcard/GBSPhrTree.bin");
			}
			
			if (file.exists() && file.canRead()) {
				byte[] tmpBufPT = new byte[PHRASE_TREE_FILE_HEAD_SIZE];
				
				m_rafPhrTree = new RandomAccessFile(file, "r");
				m_rafPhrTree.read(tmpBufPT, 0, tmpBufPT.length);
				initStructMember(tmpBufPT, 0);
				// A minimum ID of -1 or a minimum above the maximum rejects the file; it is then
				// closed and m_isUsable stays false.
				if (!(-1 == m_minKeywordID || m_minKeywordID > m_maxKeywordID))
				{
					// Worked example: with m_rootZoneOffset 24 and m_treeDataOffset 120, (120 -
					// 24) / 12 gives 8 root nodes of NODE_DATA_SIZE bytes each.
					m_nTreeNum = (m_treeDataOffset - m_rootZoneOffset) / NODE_DATA_SIZE;
				
				
					m_nodeBuf = new byte[12];
					m_hiteIdx = new short[10];
					m_isUsable = true;
				}else
				{
					m_rafPhrTree.close();
					m_rafPhrTree = null;
				}
			}
		} catch (IOException e) {
			Log.d("PhraseTree.java","Open GBSPhrTree.bin fail!");
			e.printStackTrace();
		}

    }

    /**
     * Nulls the handle after closing, so a second call does nothing.
     */
    public void dePhraseTree() throws IOException {        
        if (null != m_rafPhrTree) {
            m_rafPhrTree.close();
            m_rafPhrTree = null;
        }
    }
    
    /**
     * The buffer must hold at least offset + 24 bytes. The struct size comes first and the flag
     * second, the reverse of the field declaration order.
     */
    public void initStructMember(byte[] buffer, int offset) {
        int dwDValue = 0;

        // 4字节的 m_dwStructSize
        dwDValue = offset;
        m_dwStructSize = DataDecoder.byteArrayToInt_4bytes(buffer, dwDValue);

        // 4字节的 m_fileFlag
        dwDValue += 4;
        System.arraycopy(buffer, dwDValue, m_fileFlag, 0, 4);

        // 4字节的 m_minKeywordID
        dwDValue += 4;
        m_minKeywordID = DataDecoder.byteArrayToInt_4bytes(buffer, dwDValue);

        // 4字节的 m_maxKeywordID
        dwDValue += 4;
        m_maxKeywordID = DataDecoder.byteArrayToInt_4bytes(buffer, dwDValue);

        // 4字节的 m_rootZoneOffset
        dwDValue += 4;
        m_rootZoneOffset = DataDecoder.byteArrayToInt_4bytes(buffer, dwDValue);

        // 4字节的 m_treeDataOffset
        dwDValue += 4;
        m_treeDataOffset = DataDecoder.byteArrayToInt_4bytes(buffer, dwDValue);

    }
    
}
