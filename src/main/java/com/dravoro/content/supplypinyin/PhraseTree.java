/*
 * Opens the phrase-tree data file, decodes its 24-byte header and works out how many 12-byte root
 * nodes lie between the root zone and the tree data. The constructor does all the loading.
 * m_isUsable stays false if no readable file is found, the keyword range is invalid or an
 * IOException occurs. dePhraseTree releases the file handle.
 */
package com.dravoro.content.supplypinyin;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class PhraseTree {
	public static final String CLASS_TAG = "BGO->PhraseTree.java";
	public static final int PHRASE_TREE_FILE_HEAD_SIZE = 24;
	public static final int NODE_DATA_SIZE = 12;
	protected int m_dwStructSize;
	protected byte[] m_fileFlag = new byte[4];
	protected int m_minKeywordID;
	protected int m_maxKeywordID;
	protected int m_rootZoneOffset;
	protected int m_treeDataOffset;
	
	private RandomAccessFile m_rafPhrTree = null;
	private int m_nTreeNum;
	
	int m_rootkeywordID;	
	short m_rootNextLvNodeNum;	
	int m_rootNextLvDataOff;	
	int m_treeKeywordID;	
	short m_treeNextLvNodeNum;	
	short m_treeNextLvDataPos;
	int m_treePhraseID;
	ArrayList<DataIDInfo> m_keyAndPhr;
	
	byte[] m_nodeBuf;
	
	private int m_dwBaseLvlDataOff;
	private short m_hitNum;
	private short m_keyPhrSize;
	private int m_dwPhraseId;
	short[] m_hiteIdx;// array of hit index of each phrase.
	public boolean m_isUsable;
	short m_reserved;	
	
	public PhraseTree(){		
		try {
			m_isUsable = false;
			//open phrtree file
			File fileTree= new File(SupplyPinyin.BESTA_DATA_PATH+"GBSPhrTree.bin");
			// The external-storage copy is tried only when the primary file is missing or
			// unreadable; the check below rejects it too if it fails.
			if(false == fileTree.exists() || false == fileTree.canRead()){
				fileTree= new File("/sdcard/GBSPhrTree.bin");
			}
			if(!(fileTree.exists()) || !(fileTree.canRead())){
				return;
			}
			
			byte[] byTreeHead = new byte[PHRASE_TREE_FILE_HEAD_SIZE];
			m_rafPhrTree = new RandomAccessFile(fileTree, "r");
			m_rafPhrTree.read(byTreeHead, 0, PHRASE_TREE_FILE_HEAD_SIZE);
			this.initStructMember(byTreeHead,0);
			// A minimum of -1 or an inverted range rejects the file, and the handle is closed so
			// the rejected tree keeps no file open.
			if(-1 == m_minKeywordID || m_minKeywordID > m_maxKeywordID){
				m_rafPhrTree.close();
				m_rafPhrTree = null;
				return;
			}
			
			// With the root zone at 24 and tree data at 144, (144-24)/12 gives 10 nodes; integer
			// division drops any partial node.
			m_nTreeNum = (m_treeDataOffset - m_rootZoneOffset)/NODE_DATA_SIZE;			
			m_nodeBuf = new byte[PhraseTree.NODE_DATA_SIZE];			
			//we find phrase and hit index
			m_hiteIdx = new short[10];
			m_isUsable = true;
		} catch (IOException e) {
			Log.d("PhraseTree.java", "Open GBSPhrTree.bin fail!");
			e.printStackTrace();
		}
	}	

	public void dePhraseTree() throws IOException
	{
		// The null check lets repeated calls, or calls after a failed open, do nothing.
		if (null != m_rafPhrTree){
			m_rafPhrTree.close();
			m_rafPhrTree = null;
		}
	}
	/**
	 * Reads six 4-byte fields in a row, which makes up the 24-byte header, so byStructDate needs
	 * at least start+24 bytes; the file flag is copied raw and the rest are decoded as ints.
	 */
	public void initStructMember(byte[] byStructDate, int start){
		int off = start;
		m_dwStructSize = DataDecoder.byteArrayToInt_4bytes(byStructDate, off);
		off += 4;
		System.arraycopy(byStructDate, off, m_fileFlag, 0, 4);
		off += 4;
		m_minKeywordID = DataDecoder.byteArrayToInt_4bytes(byStructDate, off);
		off += 4;
		m_maxKeywordID = DataDecoder.byteArrayToInt_4bytes(byStructDate, off);
		off += 4;
		m_rootZoneOffset = DataDecoder.byteArrayToInt_4bytes(byStructDate, off);
		off += 4;
		m_treeDataOffset = DataDecoder.byteArrayToInt_4bytes(byStructDate, off);		
	}


}
