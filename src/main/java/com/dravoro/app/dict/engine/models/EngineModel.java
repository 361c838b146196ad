/*
 * Gives one dictionary window (a desk) read access to the sub files of an engine package through
 * the EngFileReader of an EngTranslator. It turns their index and data records into words, HTML
 * definitions, menu nodes, images, fonts and CSS. setDeskId drives setup: it loads the desk's
 * editor and view parameters, opens the needed sub-file handles through openAllHandle, and
 * resolves the sub-class path; most readers then depend on those handles, with -1 meaning absent.
 * Most index files have a 20-byte header whose count getCountByHandle reads, followed by
 * fixed-width little-endian entries. Reads take the reader's monitor so a seek, a decode-file
 * selection and the following read stay together, while navigation state (listPos, wordPos,
 * segPos, orgPos) lives in the model and moveNextOrPrevWord advances it.
 */
package com.dravoro.app.dict.engine.models;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;

import com.dravoro.app.dict.engine.common.Base64Coder;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.common.ModelSetting;
import com.dravoro.app.dict.engine.exception.EngAssert;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.CnfMulitUI;
import com.dravoro.app.dict.engine.structs.CnfPopupSelect;
import com.dravoro.app.dict.engine.structs.CoverInfo;
import com.dravoro.app.dict.engine.structs.DictViewPara;
import com.dravoro.app.dict.engine.structs.EngineFile;
import com.dravoro.app.dict.engine.structs.IdxHead;
import com.dravoro.app.dict.engine.structs.LineEditorInfo;
import com.dravoro.app.dict.engine.structs.LinkList;
import com.dravoro.app.dict.engine.structs.MenuList;
import com.dravoro.app.dict.engine.structs.MenuListInfo;
import com.dravoro.app.dict.engine.structs.MenuNode;
import com.dravoro.app.dict.engine.structs.SubClassInfo;
import com.dravoro.app.dict.engine.structs.UiNode;
import com.dravoro.content.romheadread.RomSpecHead;
import com.dravoro.content.romheadread.TitleInfo;
import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.FileInfo;
import com.dravoro.util.appfile.reader.Reader;
import com.dravoro.util.appfile.reader.exception.FileReaderException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * Instances are counted in mCnt, which the main constructor increments and finalize decrements.
 * Each instance is identified by mID, which equals compares against both Integer and EngineModel.
 */
public class EngineModel {
	private static final long serialVersionUID = 1L;
	/** 计数 */
	private static int mCnt = 0;
	/**
	 * Byte layouts of index entries: a *_WID constant is an entry's width in bytes, and each
	 * START/END pair is the half-open byte range decoded little-endian from it. For example,
	 * list-to-content entries are 6 bytes, with bytes 0..3 giving the content position and bytes
	 * 4..5 the segment number.
	 */
	private static final int MASK_CNT_START = 0;
	private static final int MASK_CNT_END = 4;
	private static final int MASK_E2L_WID = 4;
	private static final int MASK_E2L_START = 0;
	private static final int MASK_E2L_END = 4;
	private static final int MASK_E2E_WID = 3;
	private static final int MASK_K2L_WID = 3;
	private static final int MASK_K2L_START = 0;
	private static final int MASK_K2L_END = 3;
	private static final int MASK_L2E_WID = 6;
	private static final int MASK_SEG_START = 4;
	private static final int MASK_SEG_END = 6;
	private static final int MASK_L2K_WID = 4;
	private static final int MASK_L2K_START = 0;
	private static final int MASK_L2K_END = 4;
	private static final int SKD_INDEX_WID = 4;
	String mActivityName;
	/** 印记 */
	private final int mID;
	/** 词典窗口 */
	private String mEngFileName;
	/**
	 * Title filled by setDictTitleName(); getDictTitleName returns it only while mUseEgnFileTitle
	 * is set.
	 */
	private String mDictTitleName = null;
	/** 是否使用.eng文件中配置的词典名称（一般是词典属性对话框中输入的名称） */
	private boolean mUseEgnFileTitle = false;
	private EngTranslator mTranslator;
	private ModelSetting mSetting;
	/** 当前词单的ID */
	private int mDeskId = -1;
	/**
	 * Desk passed for view parameters in setDeskId and used for the helper model in
	 * moveNextOrPrevWord; -1 means none.
	 */
	private int mFatherId = -1;
	/**
	 * Set in setDeskId from bit 0x1000 of the line editor attributes; when true,
	 * moveNextOrPrevWord steps by key order.
	 */
	private boolean mIsKeyOrder;
	private DictViewPara curViewPara;
	private LineEditorInfo curLineEditPara;
	private SubClassInfo subClassInfo;
	private ArrayList<Integer> subClassEntry;

	/**
	 * Sub-file handles returned by the reader's openSubFile, where -1 means not open.
	 * openAllHandle fills them and closeAllHandle sets each opened one back to -1.
	 */
	private int lstDatHandle = -1;
	private int keyDatHandle = -1;
	private int orgKeyHandle = -1;
	private int cntDatHandle = -1;
	private int keyIdxHandle = -1;
	private int lst2CntIdxHandle = -1;
	private int key2LstIdxHandle = -1;
	private int cnt2CntIdxHandle = -1;
	private int skdIdxHandle = -1;
	private int uiDatHandle = -1;
	private int anidictHandle = -1;
	private int uniqueK2LHandle = -1;
	private int uniqueL2KHandle = -1;
	private int totalL2KHandle = -1;
	
	/**
	 * These sc* values are copied from EngineFile as they are rather than opened, so
	 * closeAllHandle does not touch them.
	 */
	private int scDefDatHandle = -1;
	private int scDataDocHandle = -1;
	private int scTwoUseHandle = -1;
	private int scCSplChkHandle = -1;
	private int cnt2lstIdxHandle = -1;
	private int sublistIndex = -1;
	private int subkeyIndex = -1; // 字典书子类检索文件
	private int voiceData = -1;
	private int conVertCharFp = -1;
	private int idxKey = -1;
	private int idxLst = -1;
	private int idxK2l = -1;
	private int idxTable = -1;
	private int segmentAttrFp = -1;
	private int viewPicfileFp = -1;
	private int engine_picFilefp = -1;
	private int menulistfile = -1;
	private int menulistlink = -1;
	private int picFilefp = -1;
	private int stringfilefp = -1;

	private int romPicfp = -1;
	private int romfp = -1;
	
	/**
	 * Optional remap of sub-class entry numbers, loaded in setDeskId. In getCurSubClassInfo a slot
	 * holding -1 keeps the original entry number.
	 */
	private int[] mSubClassSeq;
	/** 当前词单列表 */
	private int listPos = -1;
	private int orgPos = -1;
	/**
	 * Content position of the current entry; setWordPos also clears the cached head word.
	 */
	private int wordPos;
	
	private String mGlobeFont = null;
	/**
	 * Caller-supplied object. When it is a MenuListInfo, getListword, getListCount, getItemLinkId
	 * and setDictTitleName read its current node and title index.
	 */
	private Object tag;
	private OnDecodeListener onDecodeListener;

	/**
	 * Path of child indexes that initRootNode follows down from the root menu node.
	 */
	private ArrayList<Integer> menuNodeList = new ArrayList<Integer>();
	private MenuNode backupNode;
	/**
	 * mKeyCount is stored by each getKeyCount call. mListCount is cached by getListCount until
	 * setDeskId resets it to -1.
	 */
	private int mKeyCount = -1;
	private int mListCount = -1;
	
	/**
	 * CSS cache for getSkdString: the handle seen on the first call and the string that call
	 * produced.
	 */
	private int mLastSkdIdxHandle = -1;
	private String mLastSkd = null;

	public int getOrgPos() {
		return orgPos;
	}

	public void setOrgPos(int orgPos) {
		this.orgPos = orgPos;
	}

	/**
	 * setEngFileName must run first because it binds mTranslator, which both the initial-desk
	 * lookup for -1 and setDeskId use. A failed desk switch throws EngException with exceptionCode
	 * 1, and only a completed construction increments the instance count.
	 */
	public EngineModel(String engFileName, int deskId) 
	throws EngException, OutOfMemoryError
	{
		mID = EngPropertyBean.createEngineModelID();
		setEngFileName(engFileName);
		if(deskId == -1)
			deskId = mTranslator.getInitDeskId();
		if(!setDeskId(deskId)) {
			EngException e = new EngException("desk id is -1");
			e.exceptionCode = 1;
			throw e;
		}
		mCnt++;
	}

	public EngineModel(String engFile) 
	throws EngException 
	{
		this(engFile, -1);
		Log.d("EngineModel", "Model create OK1! No:" + mCnt + " " + engFile);
	}

	/**
	 * Opens the same engine file on its initial desk, then switches to the source model's desk if
	 * it differs. Only the desk is carried over, not positions, tag or sub-class path.
	 */
	public EngineModel(EngineModel model)
	throws EngException
	{
		this(model.getEngFileName());
		int deskId = model.mDeskId;
		if (deskId != mDeskId) {
			if(!setDeskId(deskId)) {
				EngException e = new EngException("desk id is -1");
				e.exceptionCode = 1;
				throw e;
			}
		}
	}
	
    public final String getFontPath() { return mGlobeFont; }
    /**
     * A name that starts with a digit and ends in "ttf" is taken as a font stored in the package
     * and mapped to <cacheDir>/<name>.ttf, the place getSkdString extracts such fonts to. The
     * result then goes through correctFilePath; null stays null.
     */
    public void setFontPath(String font) {
    	if(font != null)
    	{
	    	if(Character.isDigit((font).charAt(0)) && (font).endsWith("ttf"))
	    	{
	    		EngPropertyBean prop = EngPropertyBean.getInstance();
	    		if(prop != null)
	    			font = prop.getCacheDir() + "/" + font + ".ttf";
	    	}
    	}
    	
        mGlobeFont = correctFilePath(font);
    }
    
    /**
     * Returns srcPath unchanged when it exists, is null or empty, or no storage volume holds it.
     * Otherwise each volume is tried as a prefix, adding a slash for relative paths; e.g.
     * "fonts/a.ttf" on volume "/mnt/ext" is tried as "/mnt/ext/fonts/a.ttf", and the first
     * existing candidate wins.
     */
    public String correctFilePath(String srcPath)
    {
        if (srcPath != null && srcPath.length() > 0) {
			File file = new File(srcPath);
			if (!file.exists()) {
				// 当源目录不存在时，遍历所有外存，假设其他外存有效，寻找有效目录
				EngPropertyBean prop = EngPropertyBean.getInstance();
				String[] volumePaths = prop.getStorageList().getVolumePaths();
				if (volumePaths != null && volumePaths.length > 0) {
					int i;
					String volumePath;
					String tmpPath;
					
					for (i = 0; i < volumePaths.length; i++) {
						volumePath = volumePaths[i];

						if (srcPath.charAt(0) != '/') {
							tmpPath = volumePath + "/";
						} else {
							tmpPath = volumePath;
						}
						tmpPath += srcPath;

						if (new File(tmpPath).exists()) {
							return tmpPath;
						}
					}
				}
			}
		}
    
        return srcPath;
    }
    
	public final int getWindowStyle()
	{
		return mTranslator.getWindowStyle(mDeskId); 
	}

	public final String getSaveFileName()
	{
		return mTranslator.getSaveFileName(mDeskId);
	}

	public final int getCrossSearchWinId(int searchPara)
	{
		return mTranslator.getCrossSearchWinId(searchPara);
	}
	
	public final int getCrossSearchWinId(int WinId, int searchPara)
	{
		return mTranslator.getCrossSrchWinId(WinId, searchPara);
	}
	
	private String mPkgName;
	public final String getPkgName()
	{
		return mPkgName;
	}
	public void setPkgName(String pkgName)
	{
		mPkgName = pkgName;
	}
	public void setActivityName(String name)
	{
		mActivityName = name;
	}
	public String getActivityName()
	{
		return mActivityName;
	}
	
	/**
	 * Returns null unless mUseEgnFileTitle is set; in that case the title is reloaded on every
	 * call rather than reused.
	 */
	public String getDictTitleName()
	{
		if(mUseEgnFileTitle)
		{
			setDictTitleName();
			return mDictTitleName;
		}
		else
			return null;
	}
	
	public boolean getUseEgnFileTitle()
	{
		return mUseEgnFileTitle;
	}
	
	public void setUseEgnFileTitle(Boolean use)
	{
		if(use != null)
			mUseEgnFileTitle = use;
	}
	
	/**
	 * An explicit name turns off the engine-file title, so getDictTitleName returns null until
	 * setUseEgnFileTitle(true) is called.
	 */
	public void setDictTitleName(String name)
	{
		setUseEgnFileTitle(false);
		mDictTitleName = name;
	}
	
	/**
	 * With a MenuListInfo tag, the title is string-table entry getTitleIdx, read with a
	 * 2000-character limit. Otherwise it comes from the ROM head of the engine file, using the
	 * alternative loader when the first one throws. If both loaders fail, the previous title
	 * stays.
	 */
	public void setDictTitleName()
	{
		if ((getTag() != null) && (getTag() instanceof MenuListInfo)) 
		{
			MenuListInfo pInfo;
			pInfo = (MenuListInfo) getTag();
			mDictTitleName = getEngAppString(pInfo.getTitleIdx(), 2000);
		}
		else
		{
			// Catches Error rather than Exception, so an Error raised while reading the ROM head
			// is only logged and the previous title is kept.
			try {
				TitleInfo info = null;
				RomSpecHead ro = new RomSpecHead("", this.getEngFileName());
				try {
					info = ro.loadTitleInfo();
				} catch (Exception e) {
					try {
						info = ro.loadTitleInfoBDD();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				if (info != null) {
					mDictTitleName = info.getTitlename();
				}
			} catch (Error e) {
				System.out.print("EngineModel.setDictTitleName: used rom head fail!!!\n");
			}
		}
	}
	
	/**
	 * Returns null when the translator has no cover info for this desk. getMenuList, getMultiUI
	 * and getPopUpSelectInfo follow the same fill-or-null pattern.
	 */
	public final CoverInfo getCoverInfo()
	{
		CoverInfo cvrInfo = new CoverInfo();
		if (!mTranslator.getCoverInfo(mDeskId, cvrInfo)) {
            return null;
        }
		return cvrInfo;
	}
	
	public final int getCaptionBarTitleStringIdx() {
		return mTranslator.getCaptionBarTitleStringIdx(mDeskId);
	}

	public final MenuList getMenuList()
	{
		MenuList ml = new MenuList();
		if (!mTranslator.getMenuListInfo(mDeskId, ml)) {
            return null;
        }
		return ml;
	}

	/**
	 * Reads size bytes from byte offset index of the menu list file into buf[0..size), so buf must
	 * be at least size long.
	 */
	public final void loadMenuListIdxContent(byte[] buf, int index, int size) 
	{
		EngFileReader ef = mTranslator.getReader();
		synchronized (ef) {
			ef.seekSubFile(menulistfile, index, 0);
			ef.readSubFile(menulistfile, buf, 0, size);
		}
	}

	/**
	 * Builds a menu node from the record at byte offset pos. The 18-byte head is widened to the
	 * 20-byte layout MenuNode expects: bytes 0..9 stay in place, bytes 10..17 move to 12..19, and
	 * bytes 10..11 are left zero. After the head the record holds (size - 18) / 4 child ints; e.g.
	 * a size of 30 gives 3 children at bytes 18, 22 and 26 of a 3000-byte reread, which must cover
	 * the whole record.
	 */
	public MenuNode makeOneNode(int pos) {
		int arrLen = 0;
		MenuNode pNode = new MenuNode();
		byte[] pBuf = new byte[30];
		byte[] vBuf = new byte[4];
		loadMenuListIdxContent(pBuf, pos, 18);
		byte[] pNod = new byte[20];
		System.arraycopy(pBuf, 0, pNod, 0, 10);
		System.arraycopy(pBuf, 10, pNod, 12, 8);
		pNode.setFieldsFromArray(pNod, 0 , 20);
		
		pBuf = new byte[3000];
		loadMenuListIdxContent(pBuf, pos, 3000);
		arrLen = (pNode.getSize() - 18) / 4;
		int[] pArr = new int[arrLen];
		pos = 18;
		for (int i = 0; i < arrLen; i++) {
			System.arraycopy(pBuf, pos, vBuf, 0, 4);
			pos += vBuf.length;
			pArr[i] = DataDecoder.byteArrayToInt(vBuf, 0);
		}
		pNode.setNodes(pArr);

		return pNode;
	}

	/**
	 * Reads the 2-byte marker at the start of the file, and only when it is 0xFEFF does the next
	 * int give the root's offset; otherwise null is returned. An empty menuNodeList returns the
	 * root itself. Otherwise each list entry is a child index into the current node's array, and
	 * the walk stops at a -1 entry, a -1 child, or the last entry, which is read but not followed,
	 * so [3, 1] yields root child 3. The result is also kept as backupNode.
	 */
	public MenuNode initRootNode() 
	{		
		int idx = 0;
		int pIndex;
		int tIndex;
		MenuNode pNode = null;
		MenuNode tNode = null;
		byte[] vBuf = new byte[2];
		char chatar = ' ';
		EngFileReader ef = mTranslator.getReader();
		synchronized (ef) {
			ef.seekSubFile(menulistfile, 0, 0);
			ef.readSubFile(menulistfile, vBuf, 2);
			chatar = DataDecoder.byteArrayToChar(vBuf, 0);
			if(chatar == 0xFEFF) {
			vBuf = new byte[4];
			ef.readSubFile(menulistfile, vBuf);
			pIndex = DataDecoder.byteArrayToInt(vBuf, 0);
			int size = menuNodeList.size();
			if (size != 0) {
				while (true) {
					pNode = makeOneNode(pIndex);
					pNode.setParent(tNode);
					tIndex = menuNodeList.get(idx++);
					if (idx >= size || tIndex == -1) {
						break;
					}
					pIndex = pNode.getNodes()[tIndex];
					if (pIndex == -1) {
						break;
					}
					tNode = pNode;
				}
				tNode = pNode;
			} else {
				tNode = makeOneNode(pIndex);
			}
		}
		}
		backupNode = tNode;
		return tNode;
	}

	/**
	 * Resolves the link number of a leaf node; a node with any other degree gives -1. The leaf's
	 * first array element points at a NUL-terminated UTF-16 string whose digits form the link id.
	 * The second scan starts at the terminator, so i still marks the end of the string and
	 * strToNum parses its first i/2 characters. Without a MenuListInfo tag the result is -1.
	 */
	public int getItemLinkId(MenuNode pNode, int[] pNodes) 
	{		
		LinkList link = new LinkList();
		if (pNode.getDegree() != 0){
			return -1;
		}
		char[] cArr = link.getLinkStr();
		byte[] bArr = new byte[3000];
		loadMenuListIdxContent(bArr, pNode.getNodes()[0], 3000);
		
		char chatar = ' ';
		int i = 0;
		for(i = 0; i < 3000; i = i + 2){
			chatar = DataDecoder.byteArrayToChar(bArr, i);
			cArr[i>>1] = chatar;
			if(chatar == 0){
				break;
			}
		}
		link.setLinkStr(cArr);
		
		for(; i < 3000; i = i + 2){
			chatar = DataDecoder.byteArrayToChar(bArr, i);
			cArr[i>>1] = chatar;
			if(chatar == 0){
				break;
			}
		}
		link.setLinkId(DealString.strToNum(new String(cArr), 0, i >> 1));
		MenuListInfo info;
		Object obj = this.tag;
		if((obj == null) || (!(obj instanceof MenuListInfo))){
			return -1;
		}
		info = (MenuListInfo) obj;
		MenuNode curNode = info.getCurNode();
		// A current node with no link table (list -1 or 0) gives link number id + 1 and a sum of
		// 1.
		if (curNode.getList() == -1 || curNode.getList() == 0) {
			link.setLinkNo(link.getLinkId() + 1);
			link.setSumNum(1);
		} else {
			EngFileReader engF = mTranslator.getReader();
			synchronized (engF) {
				// The link table starts with its entry count, followed by one int per entry at
				// byte 4*k, with k counting from 1.
				engF.seekSubFile(menulistlink, curNode.getList(), 0);
				engF.readSubFile(menulistlink, bArr);
				
				link.setSumNum(DataDecoder.byteArrayToInt(bArr, 0));
				int num = 0;
				// View flag 0: the link number is the 1-based position of the id in the table, so
				// ids [7, 9, 4] and id 9 give 2. When the id is absent the number is the count, or
				// one less when the last entry read was -1.
				if (curNode.getViewFlag() == 0) {
					num = link.getSumNum();
					int index = -1;
					int flag;
					for(flag = 1; flag <= num; flag++){
						index = DataDecoder.byteArrayToInt(bArr, flag << 2);
						if(link.getLinkId() == index){
							link.setLinkNo(flag);
							break;
						}
					}
					if( flag > num){
						link.setLinkNo(num);
						if(index == -1){
							link.setLinkNo((num - 1));
						}
					}
				} else {
					// Other view flags: the result is the table entry for this node's number, plus
					// one. pNodes receives every entry plus one for the current node's degree, so
					// it must hold at least that many slots.
					int flag = pNode.getNo();
					flag = (flag + 1) << 2;
					link.setLinkNo(DataDecoder.byteArrayToInt(bArr, flag) + 1);
					int nodeNo = 0;
					for(flag = 0; flag < curNode.getDegree(); flag++) {
						nodeNo = DataDecoder.byteArrayToInt(bArr, (flag + 1)<<2) + 1;
						pNodes[flag] = nodeNo;
					}
				}
			}
		}
		return link.getLinkNo();
	}

	public final CnfMulitUI getMultiUI()
	{
		CnfMulitUI cnfMultiUi = new CnfMulitUI();
		if (!mTranslator.getMultiUIInfo(mDeskId, cnfMultiUi)) {
            return null;
        }
		return cnfMultiUi;
	}

	/**
	 * Reads an 8-byte node record at 20 + 8*uiIdx, then its 12-byte class records from an area
	 * that starts after getContentCount() node records. For example, with 100 contents and an
	 * offset of 3 the classes start at 20 + 800 + 36 = 856. Returns null for index -1 or when no
	 * UI file is open; a class count of 0 leaves the node without items.
	 */
	public UiNode getUIInfo(int uiIdx)
	{
		if (uiIdx == -1 
				|| uiDatHandle == -1)
		{
			return null;
		}

		EngFileReader engF = mTranslator.getReader();
		synchronized (engF) {
			UiNode uiNode = new UiNode();
			engF.seekSubFile(uiDatHandle, uiIdx * 8 + 20, 0);
			byte[] bytesUiNode = new byte[8];
			engF.readSubFile(uiDatHandle, bytesUiNode);
			uiNode.setFieldsFromArray(bytesUiNode, 0, 8);
			engF.seekSubFile(uiDatHandle, getContentCount() * 8 + 20 +
					uiNode.getOffset() * 12, 0);
			short uiClassNum = uiNode.getCount();
			if (uiClassNum > 0) {
				UiNode.UiClass[] uiClasses = new UiNode.UiClass[uiClassNum];
				byte[] bytesUiClass = new byte[12];
				for (int i = 0; i < uiClassNum; i++) {
					UiNode.UiClass uiClass = new UiNode.UiClass();
					engF.readSubFile(uiDatHandle, bytesUiClass);
					uiClass.setFieldsFromArray(bytesUiClass, 0, 12);
					uiClasses[i] = uiClass;
				}
				uiNode.setItem(uiClasses);
			}

			return uiNode;
		}
	}


	public CnfPopupSelect getPopUpSelectInfo(
			int winIdx, 
			int selIdx
	)
	{
		CnfPopupSelect sel = new CnfPopupSelect();
		if (!mTranslator.getPopUpSelectInfo(winIdx, selIdx, sel)) {
            return null;
        }
		return sel;
	}
	/**
	 * Decodes key word wordPos from the key data file; returns null if decoding throws.
	 */
	public final String getKeyword(int wordPos)
	{
		return getWordByHandle(keyDatHandle, wordPos);
	}

	/**
	 * 返回原检索词表
	 * @param orgPos
	 * @return 原检索词
	 */
	public final String getOrgKeyword(int orgPos)
	{
		// Returns null when there is no original key file or when orgPos exceeds getKeyCount().
		if ((orgKeyHandle == -1) 
				|| (getKeyCount() < orgPos))
		{
			System.out.println("!!!!OrgKeyWordList is null");
			return null;
		}
		
		return getWordByHandle(orgKeyHandle, orgPos);
	}
	
	/**
	 * Rereads the key index header on each call and also stores the value in mKeyCount.
	 */
	public final int getKeyCount()
	{
		return mKeyCount = getCountByHandle(keyIdxHandle);
	}
	public final int getUniqueK2LCount() {
		return getCountByHandle(uniqueK2LHandle);
	}
	
	/**
	 * In window style 13 the list is the children of the tag's current menu node: Pos indexes the
	 * node array past its first getDegree() elements, and the item text is at most 125 UTF-16LE
	 * characters. When a NUL occurs at index 1 or later, the first character is dropped and the
	 * text ends at the NUL. Other styles decode list word Pos from the list data file, passing the
	 * number of words from Pos to the end.
	 */
	public final String getListword(int Pos)
	{
		if (getWindowStyle() == 13) {
			byte[] vBuf = new byte[500];
			MenuListInfo pInfo = (MenuListInfo) tag;
			MenuNode pNode = pInfo.getCurNode();
			int index = pNode.getNodes()[pNode.getDegree() + Pos];
			loadMenuListIdxContent(vBuf, index, 500);
			String listWord = null;
			try {
				listWord = new String(vBuf, 0, 250, "UTF-16LE");
				if( 1 <= listWord.indexOf('\0')) {
					listWord = listWord.substring(1, listWord.indexOf('\0'));
				}
			} catch (UnsupportedEncodingException e) {
			}
			return listWord;
		}
		
		String wordByHandle = getWordByHandleEx(lstDatHandle, Pos, getListCount()-Pos);
		// On Arabic devices a single trailing carriage return is removed.
		if(EngPropertyBean.getInstance().isArabicDevice()) {
			if(wordByHandle.charAt(wordByHandle.length() - 1) == '\r') {
				wordByHandle = wordByHandle.substring(0, wordByHandle.length() - 1);
			}
		}
		return wordByHandle;
	}
	
	/**
	 * Style 13 reports the current menu node's degree. Other styles cache the list-to-content
	 * index count in mListCount until setDeskId resets it.
	 */
	public final int getListCount() {
		if (getWindowStyle() == 13) {
			MenuListInfo pInfo = (MenuListInfo) tag;
			if(tag ==null){
				return -1;
			}
			MenuNode pNode = pInfo.getCurNode();
			return pNode.getDegree();
		}
		
		if(mListCount == -1)
			mListCount = getCountByHandle(lst2CntIdxHandle);
		
		return mListCount;
	}
	
	public final String getContent(int wordPos)
	{
		return getContent(wordPos, -1, -1, 0, true, true);
	}

	public final String getContent(int wordPos, boolean body)
	{
		return getContent(wordPos, -1, -1, 0, body, true);
	}

	public final String getContent(int wordPos, int segPos)
	{
		return getContent(wordPos, -1, -1, segPos, true, true);
	}
	
	/**
	 * @param wordPos 
	 * @param uis 
	 * @return wordPos 中符合 uis 要求的释义
	 */
	public final String getContent(int wordPos, UiNode.UiClass[] uis)
	{
		// Collects the segment positions [segBeg, segEnd) of each class up to the first null, so
		// classes 0..2 and 5..6 give segments 0, 1 and 5. These are decoded in that order, each
		// behind an anchor named by its segment, inside a page whose HEAD carries the dictionary
		// CSS. An empty array gives an empty string.
		if(uis.length == 0)
			return "";
			
		StringBuffer sb = new StringBuffer();
		sb.append("<HTML>\r\n<HEAD>\r\n");
		String css = getSkdString();
		sb.append(css);
		sb.append("</HEAD>\r\n");

		if (uis.length > 0) {
				ArrayList<Integer> segs = new ArrayList<Integer>();
				for (int i = 0; i < uis.length; i++) {
					UiNode.UiClass uiClass = uis[i];
					if (uiClass == null) {
						break;
					}

					for (int segPos = uiClass.getSegBeg(); segPos < uis[i]
							.getSegEnd(); segPos++) {
						segs.add(segPos);
					}
				}
				Integer arr[] = new Integer[segs.size()];
				segs.toArray(arr);
				sb.append(getContentEx(wordPos, -1, -1, 0, false, true, arr));
		}
		sb.append("</HTML>\r\n");
		
		// <BR> goes in one character before </BODY>, which places it between the \r and \n that
		// end the preceding line.
		int pos = sb.indexOf("</BODY>");
		if(pos != -1)
		{
			pos--;
			sb.insert(pos, "<BR>");
		}
		
		return sb.toString();
	}

	/**
	 * Logs around decoding and delegates to getContentEx without a segment list. begin and end are
	 * offsets inside the entry's content range, with -1 meaning its start or end.
	 */
	public final String getContent(int pos, int begin, int end, int segPos, boolean body, boolean isHtml)
	{
		Log.d("", "decode start\n");
		String result = getContentEx(pos, begin, end, segPos, body, isHtml, null);
		Log.d("", "decode end\n");
		
		return result;
	}

	/**
	 * Wraps the decoded entry in HTML and HEAD as requested, then rewrites numeric image
	 * references. A non-empty pics array, treated as segment positions, replaces the begin/end
	 * range. isHtml also decides whether getContentByHandleEx emits the BODY block.
	 */
	public final String getContentEx(int pos, int begin, int end, int segPos, boolean body, boolean isHtml, Integer[] pics)
	{
		StringBuffer sb = new StringBuffer();
		if(isHtml)
			sb.append("<HTML>\r\n");
		String css = null;
		if(body)
		{
			css = getSkdString();
			sb.append("<HEAD>\r\n");
			sb.append(css);
			sb.append("</HEAD>\r\n");
		}

		if(pics != null && pics.length > 0)
		{
			sb.append(getContentByHandleEx(cntDatHandle, pos, -1, -1, segPos, isHtml, pics));
		}
		else
			sb.append(getContentByHandle(cntDatHandle, pos, begin, end, segPos, isHtml));
		if(isHtml)
			sb.append("</HTML>\r\n");

		HashSet<Integer> iconPos = new HashSet<Integer>();

		int bpos = 0;
		int offset = "src=\"".length();
		while ((bpos = sb.indexOf("src=\"", bpos)) >= 0) {
			if(sb.substring(bpos, bpos + 8).compareToIgnoreCase("file:///") != 0)
			{
				bpos += offset;
				int epos = sb.indexOf("\"", bpos);
				String opi = sb.substring(bpos, epos);
				try {
					iconPos.add(Integer.valueOf(opi));
				} catch (java.lang.NumberFormatException e) {
				}
				bpos = epos + 1;
			}
			else
				break;
		}

		// Each collected id is resolved through the icon file's offset table: the int at 4*id is
		// the data start, the next int is its end, and the bytes between them are a UTF-16LE path.
		if(this.picFilefp != -1)
		{
			EngFileReader fs = mTranslator.getReader();
			synchronized (fs) 
			{
				fs.seekSubFile(picFilefp, 0, 0);
				byte[] buffer = new byte[4];
				fs.readSubFile(picFilefp, buffer);
				int readPos = 0;
				Iterator<Integer> it=iconPos.iterator();
				while(it.hasNext()) 
				{
					Integer OrgPos = it.next();
					readPos = OrgPos.intValue()*4;
					fs.seekSubFile(picFilefp, readPos, 0);
					//读偏移,确保有用
					fs.readSubFile(picFilefp, buffer);
					int offpos = DataDecoder.byteArrayToInt(buffer, 0);
					// A start inside the file replaces every src="NNNNNN" holding the id padded to
					// six digits (42 becomes 000042) with the path. Only the text between the
					// quotes is replaced, so the quotes stay.
					if(offpos < fs.getSubFileInfo(picFilefp).getSize())
					{
						//读偏移
						fs.readSubFile(picFilefp, buffer);
						int engValue = DataDecoder.byteArrayToInt(buffer, 0);
						byte[] pathBuf = new byte[engValue-offpos];
						fs.seekSubFile(picFilefp, offpos, 0);
						fs.readSubFile(picFilefp, pathBuf);
						String path = "";
						try {
							path = new String(pathBuf, "UTF-16LE");
						} catch (UnsupportedEncodingException e) {
						}

						String six = new DecimalFormat("000000").format(OrgPos);
						// 处理阿拉伯语数字
						String language = Locale.getDefault().getLanguage();
						char arabic_num = six.charAt(0);
						int start_number = 1632;
						int end_number = 1641; 
						// For an "ar" locale each code point 1632+i in the padded id is mapped to
						// '0'+i, so the id is written in ASCII digits.
						if( language.compareTo("ar") == 0 )
						{
							for(int i=0; (i+start_number) <= end_number; i++)
								six = six.replace((char)(i + start_number), (char)(i + '0'));
						}
						String b1 = "src=\"" + six + "\"";
						while ((bpos = sb.indexOf(b1, bpos)) >= 0)
						{
							sb.replace(bpos+5, bpos+b1.length()-1, path);
							bpos = bpos + path.length() + 5+1;
						}
					}
					else
					{
						String des = new String("file:///android_asset/pic_cn.png");
						if(des.length() > 0)
						{
							String b1 = "src=\"" + OrgPos + "\"";
							bpos = 0;
							while ((bpos = sb.indexOf(b1, bpos)) >= 0)
							{
								sb.replace(bpos+5, bpos+b1.length()-1, des);
								bpos = bpos + des.length() + 5+1;
							}
						}
					}
				}
	
			}
	
		}

		// Same <BR> placement as the segment overload, done only when a HEAD/BODY page was
		// requested.
		if(body)
		{
			int index = sb.indexOf("</BODY>");
			if(index != -1)
			{
				index--;
				sb.insert(index, "<BR>");
			}
		}
		
		return sb.toString();
	}

	/**
	 * Returns the bytes of icon entry Index, whose start and end are the ints at 4*Index and
	 * 4*Index + 4. For example, start 400 and end 1424 yield 1024 bytes read from offset 400.
	 */
	public byte[] getPicBuf(int Index) 
	{
		EngFileReader fs = mTranslator.getReader();
		synchronized (fs) {
			fs.seekSubFile(picFilefp, 0, 0);
			byte[] buffer = new byte[8];
			fs.seekSubFile(picFilefp, Index*4, 0);
			fs.readSubFile(picFilefp, buffer);
			int offpos = DataDecoder.byteArrayToInt(buffer, 0);
			int engValue = DataDecoder.byteArrayToInt(buffer, 4);
			int length = engValue-offpos;
			byte[] readBuf = new byte[length];
			fs.seekSubFile(picFilefp, offpos, 0);
			fs.readSubFile(picFilefp, readBuf);
	
			return readBuf;
		}
	}

	/**
	 * Count from the content-range index header; getUIInfo also uses it to locate its class
	 * records.
	 */
	public final int getContentCount()
	{
		return getCountByHandle(cnt2CntIdxHandle);
	}

	/**
	 * Checks the content range of the current wordPos; more than 40 items counts as large.
	 */
	public final boolean isLargeContent()
	{
		int pos[] = new int[2];
		getContentRange(wordPos, pos);
		
		return (pos[1] - pos[0]) > 40 ? true : false;
	}

	/**
	 * Maps a key position to a list position through the 3-byte entries of the key index, so bytes
	 * 05 01 00 give 0x0105 = 261. Returns -1 when the index is not open.
	 */
	public final int keyToList(int keyPos) {
		return getIndexByHandle(keyIdxHandle, keyPos, MASK_K2L_WID, MASK_K2L_START, MASK_K2L_END);
	}

	public final void keysToLists(int[] listPos, int listStart, int keyStart, int count) { 
		fillMapsByHandle(keyIdxHandle, listPos, listStart, keyStart, count, 
				MASK_K2L_WID, MASK_K2L_START, MASK_K2L_END);
	}

	/**
	 * Reads bytes 0..3 of the 6-byte list entry; listToSegment reads bytes 4..5 of the same entry.
	 * Entry bytes 2C 01 00 00 02 00 give content 300 and segment 2.
	 */
	public final int listToContent(int listPos)
	{
		return getIndexByHandle(lst2CntIdxHandle, listPos, MASK_L2E_WID, MASK_E2L_START, MASK_E2L_END);
	}

	public final void listsToContents(int[] cntPos, int cntStart, int listStart, int count)
	{
		fillMapsByHandle(lst2CntIdxHandle, cntPos, cntStart, listStart, count, 
				MASK_L2E_WID, MASK_E2L_START, MASK_E2L_END);
	}

	/**
	 * Reverse map through the 4-byte entries of the content-to-list index.
	 */
	public final int contentToList(int cntPos)
	{
		return getIndexByHandle(cnt2lstIdxHandle, cntPos, MASK_E2L_WID, MASK_E2L_START, MASK_E2L_END);
	}

	public final int listToSegment(int listPos)
	{
		return getIndexByHandle(lst2CntIdxHandle, listPos, MASK_L2E_WID, MASK_SEG_START, MASK_SEG_END);
	}

	/**
	 * Opens just the menu list and menu link sub files named by eng.
	 */
	public void openMenuListHandle(EngineFile eng) {
		EngFileReader ef = mTranslator.getReader();
		synchronized (ef) {
			menulistfile = ef.openSubFile(eng.getMenulistfile());
			menulistlink = ef.openSubFile(eng.getMenulistlink());
		}
	}
	
	/**
	 * Closes the current handles first so the previous desk's files are released, then opens each
	 * sub file named by engFile while holding the reader lock. The string table follows the
	 * current language and falls back to 4096, the id getLangueId gives for "en". The icon file
	 * comes from the translator rather than from engFile.
	 */
	public void openAllHandle(EngineFile engFile)
	{
		closeAllHandle();
		EngFileReader ef = mTranslator.getReader();
		synchronized (ef) {
		lstDatHandle = ef.openSubFile(engFile.getLstDatHandle());
		keyDatHandle = ef.openSubFile(engFile.getKeyDatHandle());
		orgKeyHandle = ef.openSubFile(engFile.getOrgKeyHandle());
		cntDatHandle = ef.openSubFile(engFile.getCntDatHandle());
		keyIdxHandle = ef.openSubFile(engFile.getKeyIdxHandle());
		cnt2lstIdxHandle = ef.openSubFile(engFile.getCnt2lstIdxHandle());
		lst2CntIdxHandle = ef.openSubFile(engFile.getLst2CntIdxHandle());
		cnt2CntIdxHandle = ef.openSubFile(engFile.getCnt2CntIdxHandle());

		uiDatHandle = ef.openSubFile(engFile.getUiDatHandle());
		anidictHandle = ef.openSubFile(engFile.getAnidictHandle());
		skdIdxHandle = ef.openSubFile(engFile.getSkdIdxHandle());
		scDataDocHandle = engFile.getScDataDocHandle();
		scDefDatHandle = engFile.getScDefDatHandle();
		scTwoUseHandle = engFile.getScTwoUseHandle();
		sublistIndex = ef.openSubFile(engFile.getSublistIndex());
		subkeyIndex = ef.openSubFile(engFile.getSubkeyIndex());
		conVertCharFp = ef.openSubFile(engFile.getConVertCharFp());
		uniqueK2LHandle = ef.openSubFile(engFile.getUniqueK2L());
		uniqueL2KHandle = ef.openSubFile(engFile.getUniqueL2K());

		idxKey = ef.openSubFile(engFile.getIdx_key());
		idxLst = ef.openSubFile(engFile.getIdx_lst());
		idxK2l = ef.openSubFile(engFile.getIdx_k2l());
		idxTable = ef.openSubFile(engFile.getIdx_table());

		segmentAttrFp = ef.openSubFile(engFile.getSegmentAttrFp());
		viewPicfileFp = ef.openSubFile(engFile.getViewPicfileFp());
		menulistfile = ef.openSubFile(engFile.getMenulistfile());
		menulistlink = ef.openSubFile(engFile.getMenulistlink());
		
		picFilefp = ef.openSubFile(mTranslator.getRomIconFileIndex());
		totalL2KHandle = ef.openSubFile(engFile.getTotalL2K());
		
		int langID = Reader.getCurLangId();
		int idx = mTranslator.getRomStringFileIndex(langID);
		// 如果取不到当前系统的语言，则采用英文
		if(idx == -1)
			idx = mTranslator.getRomStringFileIndex(4096);
		stringfilefp = ef.openSubFile(idx);
		}
	}

	/**
	 * Closes every opened handle and resets it to -1 through closeHandle, which skips handles that
	 * are already -1, then clears the reader's keyword cache.
	 */
	public void closeAllHandle() {
		menulistlink = closeHandle(menulistlink);
		menulistfile = closeHandle(menulistfile);
		viewPicfileFp = closeHandle(viewPicfileFp);
		segmentAttrFp = closeHandle(segmentAttrFp);
		if (idxTable != -1) {
			idxTable = closeHandle(idxTable);
		}
		if (idxK2l != -1) {
			idxK2l = closeHandle(idxK2l);
		}
		if (idxLst != -1) {
			idxLst = closeHandle(idxLst);
		}
		if (idxKey != -1) {
			idxKey = closeHandle(idxKey);
		}
		conVertCharFp = closeHandle(conVertCharFp);
		voiceData = closeHandle(voiceData);

		subkeyIndex = closeHandle(subkeyIndex);
		sublistIndex = closeHandle(sublistIndex);
		
		if(lstDatHandle != -1)
			lstDatHandle = closeHandle(lstDatHandle);
		if (keyDatHandle != -1) {
			keyDatHandle = closeHandle(keyDatHandle);
		}
		if (cntDatHandle != -1) {
			cntDatHandle = closeHandle(cntDatHandle);
		}
		if(keyIdxHandle != -1)
			keyIdxHandle = closeHandle(keyIdxHandle);
		if (cnt2lstIdxHandle != -1) {
			cnt2lstIdxHandle = closeHandle(cnt2lstIdxHandle);
		}
		if (lst2CntIdxHandle != -1) {
			lst2CntIdxHandle = closeHandle(lst2CntIdxHandle);
		}
		if(key2LstIdxHandle != -1)
			key2LstIdxHandle = closeHandle(key2LstIdxHandle);
		if (cnt2CntIdxHandle != -1) {
			cnt2CntIdxHandle = closeHandle(cnt2CntIdxHandle);
		}
		if (uiDatHandle != -1) {
			uiDatHandle = closeHandle(uiDatHandle);
		}
		if (anidictHandle != -1) {
			anidictHandle = closeHandle(anidictHandle);
		}
		if (skdIdxHandle != -1) {
			skdIdxHandle = closeHandle(skdIdxHandle);
		}
		
		voiceData = closeHandle(voiceData);
		if(orgKeyHandle != -1)
			orgKeyHandle = closeHandle(orgKeyHandle);
		if(uniqueK2LHandle != -1)
			uniqueK2LHandle = closeHandle(uniqueK2LHandle);
		if (uniqueL2KHandle != -1) {
			uniqueL2KHandle = closeHandle(uniqueL2KHandle);
		}
		if (stringfilefp != -1) {
			stringfilefp = closeHandle(stringfilefp);
		}
		if (picFilefp != -1) {
			picFilefp = closeHandle(picFilefp);
		}
		if (totalL2KHandle != -1) {
			totalL2KHandle = closeHandle(totalL2KHandle);
		}
		
		mTranslator.getReader().clearKeywordCache();
	}

	/**
	 * Releases this model's hold on the translator, closes its sub files and drops references;
	 * mCnt is decremented here to match the constructor's increment.
	 */
	@Override
	protected void finalize() throws Throwable {
		EngTranslator.freeInstance(mEngFileName);
		closeAllHandle();
		mSubClassSeq = null;
		curLineEditPara = null;
		curViewPara = null;
		mTranslator = null;
		super.finalize();
		mCnt--;
		Log.d("EngineModel", "EngineModel finalized! No:" + mCnt);
	}

	/**
	 * Returns -1 so callers can write field = closeHandle(field); a handle that is already -1 is
	 * left alone.
	 */
	private int closeHandle(int handle) {
		if (handle != -1) {
			EngFileReader engF = mTranslator.getReader();
			synchronized (engF){
				engF.closeSubFile(handle);
			}
			handle = -1;
		}
		return handle;
	}

	/**
	 * Reads entry entryNumber of a fixed-width index after its 20-byte header and decodes bytes
	 * [maskStart, maskEnd) little-endian, so with width 3 entry 10 is read at byte 50. Returns -1
	 * when the file is not open.
	 */
	private int getIndexByHandle(int fileHandle, int entryNumber, 
			int maskWidth, int maskStart, int maskEnd) {
		if(fileHandle == -1)
			return -1;
		
		EngFileReader engF = mTranslator.getReader();
		synchronized(engF)
		{
			engF.seekSubFile(fileHandle, entryNumber * maskWidth + 20, 0);
			byte[] buf = new byte[maskWidth];
			engF.readSubFile(fileHandle, buf);

			int tmp = 0;
			int ret = 0;

			for (int i = maskStart; i < maskEnd; i++) {
				ret += ((buf[i] & 0xFF) << tmp);
				tmp += 8;
			}

			return ret;
		}
	}
 
    /**
     * Reads a variable-length array. Entries entryNumber and entryNumber + 1, taken here without a
     * header offset, are byte offsets, and the values between them are entries of the same width.
     * For example, width 4 with offsets 100 and 112 gives the 3 values at 100, 104 and 108.
     * Returns null when the file is not open.
     */
    private int[] getIndexArrayByHandle(int fileHandle, int entryNumber, 
            int maskWidth, int maskStart, int maskEnd) {
        if (fileHandle == -1) 
            return null;

        EngFileReader engF = mTranslator.getReader();
        synchronized(engF)
        {
        	engF.seekSubFile(fileHandle, entryNumber * maskWidth, 0);
        	byte[] buf = new byte[maskWidth];
        	engF.readSubFile(fileHandle, buf);
        	int tmp = 0;
        	int offset1 = 0;
        	for (int i = maskStart; i < maskEnd; i++) {
        		offset1 += ((buf[i] & 0xFF) << tmp);
        		tmp += 8;
        	}
        
        	engF.readSubFile(fileHandle, buf);
        	tmp = 0;
        	int offset2 = 0;
        	for (int i = maskStart; i < maskEnd; i++) {
        		offset2 += ((buf[i] & 0xFF) << tmp);
        		tmp += 8;
        	}
        
        	int arraySize = (offset2 - offset1) / maskWidth;
        	int[] ret = new int[arraySize];
        	engF.seekSubFile(fileHandle, offset1, 0);
        
        	for (int j = 0; j < arraySize; j++) {
        		engF.readSubFile(fileHandle, buf);
        		tmp = 0;
        		int value = 0;
        		for (int i = maskStart; i < maskEnd; i++) {
        			value += ((buf[i] & 0xFF) << tmp);
        			tmp += 8;
        		}
        		ret[j] = value;
        	}

        	return ret;
        }
    }
 
    /**
     * 当调用处的buf长度并不等于its length时使用
     */
    private int byteArrayToInt(byte[] buf, int maskStart, int maskEnd) {
        // Little-endian over [maskStart, maskEnd), so bytes 10 27 00 give 10000.
        int tmp;
        tmp = 0;
        int value = 0;
        for (int i = maskStart; i < maskEnd; i++) {
            value += ((buf[i] & 0xFF) << tmp);
            tmp += 8;
        }
        return value;
    }
    
    /**
     * Same variable-length lookup for files with a 20-byte header, decoding maskWidth - 1 bytes of
     * each entry. The count in the header bounds the table, and the last entry's array runs to the
     * end of the sub file; e.g. with width 4 and 5 entries, entry 4 reads from its offset to the
     * file size.
     */
    public int[] getIndexArrayByHandle(int fileHandle, int entryNumber, 
            int maskWidth) {
        if (fileHandle == -1) return null;

        EngFileReader engF = mTranslator.getReader();
        synchronized(engF)
        {
        	byte[] buf = new byte[maskWidth];
        	engF.seekSubFile(fileHandle, 0, 0);
        	engF.readSubFile(fileHandle, buf);
        	int entryCount = byteArrayToInt(buf, 0, maskWidth-1);
        
        	engF.seekSubFile(fileHandle, entryNumber * maskWidth + 20, 0);
        	engF.readSubFile(fileHandle, buf);
        	int offset1 = byteArrayToInt(buf, 0, maskWidth-1);
        	int offset2;
        	if(entryNumber < (entryCount-1))
        	{
            	engF.readSubFile(fileHandle, buf);
            	offset2 = byteArrayToInt(buf, 0, maskWidth-1);
        	}
        	else
        	{
        		offset2 = engF.getSubFileInfo(fileHandle).getSize();
        	}
        
        	int arraySize = (offset2 - offset1) / maskWidth;
        	int[] ret = new int[arraySize];
        	engF.seekSubFile(fileHandle, offset1, 0);
        
        	for (int j = 0; j < arraySize; j++) {
        		engF.readSubFile(fileHandle, buf);
        		ret[j] = byteArrayToInt(buf, 0, maskWidth-1);
        	}

        	return ret;
        }
    }

	/**
	 * Bulk form of getIndexByHandle: reads count consecutive entries from initialListPos in one
	 * read and stores the decoded values from listAddrs[listAddrsStart] on. For example, width 3,
	 * start 100 and count 3 read 9 bytes at offset 320.
	 */
	private void fillMapsByHandle(int fileHandle, int[] listAddrs, int listAddrsStart,
			int initialListPos, int listAddrCount, int maskWidth, int maskStart, int maskEnd) 
	{
		EngFileReader engF = mTranslator.getReader();
		synchronized (engF) 
		{
			engF.seekSubFile(fileHandle, initialListPos * maskWidth + 20, 0);
			byte[] cbuf = new byte[maskWidth * listAddrCount];
			engF.readSubFile(fileHandle, cbuf);
			for (int i = 0; i < listAddrCount; i++) {
				int tmp = 0;
				int ret = 0;
				for (int j = maskStart; j < maskEnd; j++) {
					ret += ((cbuf[maskWidth * i + j] & 0xFF) << tmp);
					tmp += 8;
				}
				listAddrs[listAddrsStart + i] = ret;
			}
		}
	}
	
	/**
	 * Selecting the decode file and reading must share one lock, since the reader keeps the
	 * selected file between calls. Returns null when decoding throws.
	 */
	private String getWordByHandle(int fileHandle, int wordPos)
	{
		String ret = null;
		

		EngFileReader engF = mTranslator.getReader();
		try {
			synchronized(engF){
				engF.setDecodeFile(fileHandle);
				ret = engF.getKeyword(wordPos, 0);
			}
		} catch (FileReaderException e) {
			System.out.println("Read word in position" + wordPos + "fail");
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Like getWordByHandle, but passes length through to getKeywordEx.
	 */
	private String getWordByHandleEx(int fileHandle, int wordPos, int length)
	{
		String ret = null;
		

		EngFileReader engF = mTranslator.getReader();
		try {
			synchronized(engF){
				engF.setDecodeFile(fileHandle);
				ret = engF.getKeywordEx(wordPos, length, 0);
			}
		} catch (FileReaderException e) {
			System.out.println("Read word in position" + wordPos + "fail");
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Concatenates the entry's decoded items with no HTML wrapper, anchors or image rewriting.
	 */
	public String getContentFast(int pos)
	{
		return getContentByHandle(cntDatHandle, pos, -1, -1, 0, false).toString();
	}
	
	private StringBuffer getContentByHandle(int fileHandle, int wordPos, int begin, int end, int segPos, boolean withBody)
	{
		return getContentByHandleEx(fileHandle, wordPos, begin, end, segPos, withBody, null);
	}

	/**
	 * Decodes part of an entry, putting each item behind an anchor named by its offset from
	 * realBegin. begin and end are relative to the entry's range, with -1 meaning its bounds, and
	 * end is clipped. For example, range [120, 130] with begin 2 and end 20 gives items 122..129
	 * with anchors 0..7; an empty range gives "".
	 */
	public String getShortString(int wordPos, int begin, int end)
	{
		StringBuffer ret = new StringBuffer("");
		String content[];
		int index = 0;

		EngFileReader engF = mTranslator.getReader();
		Log.i("GetShortString", "start");
		synchronized (engF) {
			int[] range = new int[2];
			getContentRange(wordPos, range);
			int realBegin;
			int realEnd;

			if(begin == -1)
				realBegin = range[0];
			else
				realBegin = range[0] + begin;
			if(end == -1)
				realEnd = range[1];
			else
			{
				realEnd = range[0] + end;
				if(realEnd > range[1])
					realEnd = range[1];
			}

			if(realBegin >= realEnd)
				return ret.toString();

			try {
				engF.setDecodeFile(cntDatHandle);
				
				content = engF.getContentEx(realBegin, realEnd - realBegin, 0);
				for(int pos = realBegin; pos < realEnd; pos++)
				{
					index = pos - realBegin;
					ret.append("<a name=\"" + index + "\"></a>");
					ret.append(content[index]);
				}
			} catch (FileReaderException e) {
				e.printStackTrace();
			}
		}
		Log.i("GetShortString", "end");
		return ret.toString();
	}
	
	

	/**
	 * Core decoder. The range comes from getContentRange and is narrowed as in getShortString.
	 * With withBody the items go in a BODY whose onload jumps to anchor segPos when the model's
	 * current segPos is non-zero and begin is below 2; otherwise the items are concatenated bare.
	 * decodeStart is sent before reading and decodeEnd after a successful decode; decoding errors
	 * are printed and whatever was built is returned.
	 */
	private StringBuffer getContentByHandleEx(int fileHandle, int wordPos, int begin, int end, int segPos, boolean withBody, Integer[] pics)
	{
		StringBuffer ret = new StringBuffer("");
		String content[];
		String temp;
		int index = 0;

		EngFileReader engF = mTranslator.getReader();
		synchronized (engF) {
			if (onDecodeListener != null) {
				onDecodeListener.decodeStart();
			}

			int[] range = new int[2];
			getContentRange(wordPos, range);
			int realBegin;
			int realEnd;

			if(begin == -1)
				realBegin = range[0];
			else
				realBegin = range[0] + begin;
			if(end == -1)
				realEnd = range[1];
			else
			{
				realEnd = range[0] + end;
				if(realEnd > range[1])
					realEnd = range[1];
			}

			if(realBegin >= realEnd)
				return ret;

			try {
				if(withBody)
				{
					ret.append("<BODY onload=\"");
					if( (getSegPos()!=0) && (begin < 2)) {
						ret.append("location.href='#" + segPos +"';");
					}
					ret.append("OnInit()\">\r\n");
					ret.append("<div id=\"dictexp\">\r\n");
					// Segment mode: each listed position is decoded relative to the entry's first
					// item and anchored by that position, and DealSpan corrects each item's HTML
					// first.
					if(pics != null && pics.length > 0)
					{
						for (int pos:pics)
						{
							ret.append("<a name=\"" + pos + "\"></a>");
							engF.setDecodeFile(fileHandle);
							temp = engF.getContent(pos + range[0], 0);
							StringBuffer temp1 = new StringBuffer(temp);
							DealSpan.correctHtml(temp1);
							ret.append(temp1);
						}
					}
					else
					{
						engF.setDecodeFile(fileHandle);
						content = engF.getContentEx(realBegin, realEnd - realBegin, 0);
						for(int pos = realBegin; pos < realEnd; pos++)
						{
							index = pos - realBegin;
							ret.append("<a name=\"" + index + "\"></a>");
							temp = content[index];
							ret.append(temp);
						}
					}
					ret.append("</div>\r\n");
					ret.append("</BODY>\r\n");
				}
				else
				{
					for(; realBegin < realEnd ; realBegin++)
					{
						engF.setDecodeFile(fileHandle);
						ret.append(engF.getContent(realBegin, 0));
					}
				}

				if (onDecodeListener != null) {
					onDecodeListener.decodeEnd();
				}
			} catch (FileReaderException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Fills ranges with ranges.length consecutive 3-byte entries of the content-range index,
	 * starting at pos. With two slots this gives [start, end) of entry pos, because entry pos + 1
	 * starts where entry pos ends. For example, pos 5 reads 6 bytes at offset 35.
	 */
	public void getContentRange(int pos, int[] ranges)
	{
		int handle = cnt2CntIdxHandle;
		int maskWidth = MASK_E2E_WID;
		int maskStart = MASK_CNT_START;
		int maskEnd = MASK_E2E_WID;
		int size = ranges.length;

		EngFileReader engF = mTranslator.getReader();
		synchronized(engF)
		{
			engF.seekSubFile(handle, pos * maskWidth + 20, 0);
			byte[] buf = new byte[size * maskWidth];
			engF.readSubFile(handle, buf);
			for(int i=0; i<size; i++)
			{
				int tmp = 0;
				int ret = 0;
				for (int j = maskStart; j < maskEnd; j++) {
					ret += ((buf[maskWidth * i + j] & 0xFF) << tmp);
					tmp += 8;
				}
				ranges[i] = ret;
			}
		}
	}

	/**
	 * Reads the 20-byte header shared by the index files and returns its count field.
	 */
	private int getCountByHandle(int fileHandle)
	{
		EngFileReader engF = mTranslator.getReader();
		synchronized(engF)
		{
			engF.seekSubFile(fileHandle, 0, 0);
			byte[] buf = new byte[20];
			engF.readSubFile(fileHandle, buf);
			IdxHead head = new IdxHead();
			head.setFieldsFromArray(buf, 0, 20);

			return head.getCount();
		}
	}

	/**
	 * Walks the sub-class tree: it loads the root record at address 0, then loads the child for
	 * each path entry, remapped through mSubClassSeq where that slot is not -1. Returns false
	 * without touching subClassInfo when there is no sub list file or no path.
	 */
	private boolean getCurSubClassInfo(ArrayList<Integer> subClassEntry) {
		if (sublistIndex == -1) {
			return false;
		}

		if (subClassEntry == null) {
			return false;
		}

		if (subClassInfo == null)
			subClassInfo = new SubClassInfo();

		EngFileReader engF = getTranslator().getReader();

		synchronized (engF) {
			subClassInfo.fillData(engF, sublistIndex, 0);

			int start = 0;
			int mapEntry;
			if (subClassEntry != null) {
				for (int i = start; subClassEntry != null
						&& i < subClassEntry.size(); i++) {
					mapEntry = subClassEntry.get(i);
					if (mSubClassSeq != null && mSubClassSeq[mapEntry] != -1) {
						mapEntry = mSubClassSeq[mapEntry];
					}
					int addr = subClassInfo.getChildAddrs()[mapEntry];
					subClassInfo.fillData(engF, sublistIndex, addr);
				}
			}

			return true;
		}
	}

	public final int getId()
	{
		return mID;
	}

	/**
	 * Models compare by mID, and an Integer equals a model whose mID it holds.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof Integer)
			return ((Integer) o) == mID;
		else if(o instanceof EngineModel)
			return ((EngineModel) o).mID == mID;
		else
			return super.equals(o);
	}

	public final EngTranslator getTranslator() { return mTranslator; }

	public int getDeskId() { return mDeskId; }

	/**
	 * Switching to the current desk does nothing and returns true; -1 triggers the assert and
	 * returns false. Otherwise the list-count cache is reset, and the desk's line editor and view
	 * parameters are loaded, each becoming null when the translator has none. Handles are opened
	 * before the sub-class path is resolved because getCurSubClassInfo reads the sub list file.
	 * The font path and settings come from command info 15 and 19, and without 19 the settings are
	 * replaced by defaults.
	 */
	public boolean setDeskId(int deskId)
	{
		if (deskId == mDeskId) {
			return true;
		}

		EngAssert.startAssert(deskId != -1, 1);

		if (deskId == -1) {
			return false;
		}

		mDeskId = deskId;
		mListCount = -1;

		// read line edit para
		if (curLineEditPara == null)
			curLineEditPara = new LineEditorInfo();
		if (!mTranslator.getCurLineEditorInfo(deskId, curLineEditPara)) {
			curLineEditPara = null;
		}

		if (curViewPara == null)
			curViewPara = new DictViewPara();
		if (!mTranslator.getCurDictViewParaInfo(deskId, mFatherId, curViewPara)) {
			curViewPara = null;
		}

		// The translator's file description for the desk is asserted with code 16 before the
		// handles are opened.
		EngineFile engFile = new EngineFile();
		EngAssert.startAssert(mTranslator.getWindowRelateFile(deskId, -1, engFile), 
				16);
		openAllHandle(engFile);

		// Initialize sub class seq
		ArrayList<Integer> subClassEntry = new ArrayList<Integer>();
		if (mTranslator.getCurSubClassSeqEntry(deskId, subClassEntry))
		{
			mSubClassSeq = new int[subClassEntry.size()];
			for (int i = 0; i < subClassEntry.size(); i++) {
				mSubClassSeq[i] = subClassEntry.get(i);
			}
		}

		// get sub class info & sub class entry
		if (subClassInfo == null)
			subClassInfo = new SubClassInfo();
		subClassEntry = new ArrayList<Integer>();
		if (mTranslator.getCurSubClassEntry(deskId, subClassEntry)) {
			setSubClassInfoEntry(subClassEntry, true);
		} else {
			subClassInfo = null;
		}

		if (curLineEditPara != null) {
			if ((curLineEditPara.getAttr() & 0x1000) != 0) {
				Log.d("DictEngine", "Key order!!!!");
				mIsKeyOrder = true;
			} else
				mIsKeyOrder = false;
		} else
			mIsKeyOrder = false;
		
		EngTranslator trans = getTranslator();
	    Object[] obj = new Object[1];
	    if (trans.getCommandInfo(mDeskId, obj, 15)) {
	        setFontPath((String) obj[0]);
	    } else {
	        setFontPath(null);
	    }
	    
	    if(trans.getCommandInfo(getDeskId(), obj, 19)) {
	    	mSetting.updateSetting((Bundle)obj[0]);	    	
	    } else {
	    	mSetting = new ModelSetting();
	    }
	    
		return true;
	}

	/** 获得词典窗口名 */
	public String getEngFileName() { return mEngFileName; }

	/** 设置词典窗口名 */
	public void setEngFileName(String containerEngFileName) throws EngException 
	{
		// Binds the translator instance for the file and resets settings to defaults; a missing
		// translator throws EngException.
		mEngFileName = containerEngFileName;
		mTranslator = EngTranslator.getInstance(mEngFileName);
		mSetting = new ModelSetting();
		if (mTranslator == null) {
			throw new EngException("Can not get translator from "
					+ "\"" + mEngFileName + "\"");
		}
	}

	/**
	 * String-table lookup: the int at 4 + 4*strIdx is the byte offset of a UTF-16LE,
	 * NUL-terminated string, read into a buffer of 2*length bytes. Returns "" when no string file
	 * is open.
	 */
	public String getEngAppString(int strIdx, int length) 
	{
		if(stringfilefp == -1)
			return "";

		EngFileReader fs = mTranslator.getReader();
		synchronized(fs ) {
			fs.seekSubFile(stringfilefp, strIdx * 4 + 4, 0);
			byte[] buffer = new byte[length*2];
			fs.readSubFile(stringfilefp, buffer, 4);
			int offpos = DataDecoder.byteArrayToInt(buffer, 0);
			fs.seekSubFile(stringfilefp, offpos, 0);
			fs.readSubFile(stringfilefp, buffer, length);
			String path = "";
			try {
				path = new String(buffer, "UTF-16LE");
				path = path.substring(0,path.indexOf('\0'));
			} catch (UnsupportedEncodingException e) {
			}
	
			return path;
		}
	}
 
	/**
	 * 从离线文件中取<img>
	 * @param file
	 * @return
	 */
	public String getOrgPicBase64String(int file) {
		// Opens the sub file just for this call, reads it whole, closes it and returns its Base64
		// text.
		Reader reader = mTranslator.getReader();
		byte[] buf;
		FileInfo fi;
		synchronized (reader) {
			int handle = reader.openSubFile(file);
			fi = reader.getSubFileInfo(handle);
			buf = new byte[fi.getSize()];
			reader.readSubFile(handle, buf);
			reader.closeSubFile(handle);
		}
		return new String(Base64Coder.encode(buf, fi.getSize()));
	}

	/**
	 * 从离线文件中取文, eg. css
	 * @param file
	 * @return
	 */
	public String getTextSubFile(int file) {
		// Decodes a whole sub file with the encoding DealString detects, or the platform default
		// when it reports none; returns null if that encoding is unsupported.
		Reader reader = mTranslator.getReader();
		byte[] buf;
		synchronized (reader) {
			int handle = reader.openSubFile(file);
			buf = new byte[reader.getSubFileInfo(handle).getSize()];
			reader.readSubFile(handle, buf);
			reader.closeSubFile(handle);
		}
		
		String encode = DealString.getByteArraryEncoding(buf);

		try {
			if (encode.length() > 0) {
				return new String(buf, encode);
			} else {
				return new String(buf);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	public String getSkdString() 
	{
		String debugCss = EngPropertyBean.getInstance().getCacheDir() + "/swat_debug_css.css";
		if (new File(debugCss).exists()) {
			RandomAccessFile accessfile = null;
			try {
				accessfile = new RandomAccessFile(debugCss,
						"r");
				File file = new File(debugCss);
				byte[] buf = new byte[(int) file.length()];
				accessfile.read(buf);
				String path = new String(buf);
				return path;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	
		String ret = "";
		if(mLastSkdIdxHandle == -1)
			mLastSkdIdxHandle = skdIdxHandle;
		else
		{
			if(mLastSkd != null)
				return mLastSkd;
		}
		
		if(skdIdxHandle != -1)
		{
			EngFileReader engF = mTranslator.getReader();
			synchronized(engF)
			{
				engF.seekSubFile(skdIdxHandle, 0, 0);
				byte[] index = new byte[4];
				engF.readSubFile(skdIdxHandle, index);
				int offset = DataDecoder.byteArrayToInt(index, 0);
				
				byte[] arry = new byte[engF.getSubFileInfo(skdIdxHandle).getSize()];
				engF.seekSubFile(skdIdxHandle, 0, 0);
				engF.readSubFile(skdIdxHandle, arry);
	
				String skdStr;
				try {
					skdStr = new String(arry, "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					return "";
				}
				
				//字体地址通知到java层
				EngPropertyBean prop = EngPropertyBean.getInstance();
				ArrayList<DealSpan.FontTable> fonts = new ArrayList<DealSpan.FontTable>();
				ArrayList<Point> modPositions = new ArrayList<Point>();
				// parseCssFonts yields each font's src and the span it occupies in skdStr;
				// modStrings keeps one replacement per font, in the same order.
				DealSpan.parseCssFonts(fonts, modPositions, skdStr);
				ArrayList<String> modStrings = new ArrayList<String>();
				for(int i = 0; i < fonts.size(); i++)
				{
					String str = fonts.get(i).mSrc;
					if(Character.isDigit((str).charAt(0)))
					{
						String fontStr = prop.getCacheDir() + "/" + str + ".ttf";
						File file = new File(fontStr);
						if(file.exists() == false && picFilefp != -1)
						{
							int offset2;
							int offpos = Integer.parseInt(str, 10)*4;
							engF.seekSubFile(picFilefp, offpos, 0);
							engF.readSubFile(picFilefp, arry, 8);
							offset = DataDecoder.byteArrayToInt(arry, 0);
							offset2 = DataDecoder.byteArrayToInt(arry, 4);
							try {
								file.createNewFile();
								FileOutputStream fileFontOutputStream = new FileOutputStream(file);
																
								// Copies in chunks of at most 100 KiB, so 250 KiB is written as
								// 100, 100 and 50 KiB; the loop ends when the remaining length
								// reaches 0.
								int residue = offset2 - offset;
								int len = (100*1024 < residue) ? (100*1024) : residue;
								arry = new byte[100*1024];
								engF.seekSubFile(picFilefp, offset, 0);
								while ((len = engF.readSubFile(picFilefp, arry, len)) > 0) {
									fileFontOutputStream.write(arry, 0, len);
									residue -= len;
									len = (100*1024 < residue) ? (100*1024) : residue;
								}
								fileFontOutputStream.close();
								System.out.println("Font file create success." );
							} catch (FileNotFoundException e) {  
								e.printStackTrace();
							} catch (IOException e) {
				                  e.printStackTrace();
							}  
						}
						str = "file://" + fontStr;
					}
					modStrings.add(str);
				}
				if(modPositions.size() > 0)
				{
					StringBuffer sb=new StringBuffer(skdStr);
					// Replacing from the last span backwards keeps the earlier spans' indexes
					// valid as lengths change.
					for(int i = modPositions.size()-1; i >= 0; i--)
					{
						Point p = modPositions.get(i);
						sb.replace(p.x, p.y, modStrings.get(i));
					}
					skdStr = sb.toString();
				}
				
				StringBuffer cssbf = new StringBuffer(skdStr);
				// 16 and 10 below are the lengths of "line-height:130%" and "margin:2px"; only the
				// first match after the first BODY is replaced.
				if(EngPropertyBean.getInstance().getDefinitionContentlineHeight() != null){
					int bodyIndex = cssbf.indexOf("BODY");
					if(!(bodyIndex ==-1)){
					int tableIndex = cssbf.indexOf("line-height:130%",bodyIndex);
						if(!(tableIndex==-1)){
							cssbf.replace(tableIndex, tableIndex + 16, "line-height:" + EngPropertyBean.getInstance().getDefinitionContentlineHeight());
						}
					}
				}
				
				if(EngPropertyBean.getInstance().getDefinitionContentMargin() != null){
					int bodyIndex = cssbf.indexOf("BODY");
					if(!(bodyIndex ==-1)){
						int tableIndex = cssbf.indexOf("margin:2px",bodyIndex);
						if(!(tableIndex==-1)){
							cssbf.replace(tableIndex, tableIndex + 10, "margin:" + EngPropertyBean.getInstance().getDefinitionContentMargin());
						}
					}
				}
				
				// 修正 @font-face 中的字体文件路径
				int pos = 0;
				while(pos != -1) 
				{
					pos = cssbf.indexOf("@font-face", pos);
					if(pos != -1)
					{
						int beg = cssbf.indexOf("url(file:///", pos);
						if(beg != -1)
						{
							int end = cssbf.indexOf(")", beg);
							if(end != -1)
							{
								beg += "url(file:///".length();
								String name = cssbf.substring(beg, end);
								name = correctFilePath(name);
								cssbf.replace(beg, end, name);
							}
						}
						pos += "@font-face".length();
					}
				}

				skdStr = cssbf.toString();				
				
				ret = skdStr;
			}
		}

		mLastSkd = ret;
		return ret;
	}

	  /**
	   * 读取单个媒体缓存(图片或音频)
	   * 
	   * @param buf - 存放读取的数据
	   * @param count
	   *          - 读取的长度，单位：字节
	   * @return 实际读取长度
	   */
	  public final int getMediaData(byte[] buf, int pos, int mediaType, int count) {
	    // buf also serves as scratch space. It is first filled from the offset table at
	    // 4*mediaType, its first int gives the data start, and then count bytes from there go into
	    // buf at pos. buf therefore needs at least 4 bytes and room for pos + count; the method
	    // returns 0 without an icon file.
	    if (picFilefp == -1) return 0;

	    EngFileReader fs = mTranslator.getReader();
	    synchronized (fs) {
		    fs.seekSubFile(picFilefp, mediaType * 4, 0);
		    fs.readSubFile(picFilefp, buf);
		
		    int offpos = DataDecoder.byteArrayToInt(buf, 0);
		    
		    fs.seekSubFile(picFilefp, offpos, 0);
		    return fs.readSubFile(picFilefp, buf, pos, count);
	    }
	  }

	  /**
	   * The length is entry mediaType's end minus its start, both read from the offset table; the
	   * result is 0 without an icon file.
	   */
	  public final int getMediaDataLength(int mediaType) {
	    if (picFilefp == -1) return 0;

		byte[] buf = new byte[8];
	    EngFileReader fs = mTranslator.getReader();
	    synchronized (fs) {
	    	fs.seekSubFile(picFilefp, mediaType * 4, 0);
	    	fs.readSubFile(picFilefp, buf);
	    
	    	int beg = DataDecoder.byteArrayToInt(buf, 0);
	    	int end = DataDecoder.byteArrayToInt(buf, 4);
	    	
	    	return end - beg;
	    }
	  }
  
    /**
     * Fills 13 pre-allocated button slots for the current desk; returns null when the translator
     * reports failure.
     */
    public final CnfButtonAra[] getCommandButtons(int mask) {
        CnfButtonAra[] ret = new CnfButtonAra[13];
        for (int i = 0; i < ret.length; i++)
            ret[i] = new CnfButtonAra();
        if (mTranslator.getDeskButton(ret, mDeskId, 0, 13)) {
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Linear search by button id; returns null when buttons are unavailable or none matches.
     */
    public final CnfButtonAra getCommandButton(int idx) {
        CnfButtonAra[] btns = getCommandButtons(0);
        if (btns == null) {
            return null;
        }
        for (int i = 0; i < btns.length; i++) {
            if (idx == btns[i].getID()) {
                return btns[i];
            }
        }
        return null;
    }

	/**
	 * True when a sub-class is active and its sub list differs in length from the full list.
	 */
	public boolean isSubList() 
	{
		return (getSubClassInfo() != null && 
				(getListCount() != getSubClassInfo().getSubLists().length));
	}

	/**
	 * Never returns null: a desk without a history file gives "".
	 */
	public String getHistoryName()
	{
		String histName = mTranslator.getHistoryFileName(mDeskId);;
		if (histName == null)
			histName = "";
		return histName;
	}

	public DictViewPara getViewPara() 
	{
		return curViewPara;
	}

	public LineEditorInfo getLineEditPara()
	{
		return curLineEditPara;
	}
	
	public boolean isKeyOrder()
	{
		return mIsKeyOrder;
	}

	/**
	 * @return the subClassInfo
	 */
	public SubClassInfo getSubClassInfo() {
		return subClassInfo;
	}

	/**
	 * Stores the path; with update, it re-walks the tree and drops subClassInfo when the walk
	 * fails.
	 */
	public void setSubClassInfoEntry(
			ArrayList<Integer> subClassInfoEntry,
			boolean update) 
	{
		this.subClassEntry = subClassInfoEntry;
		if (update)
			if (!getCurSubClassInfo(subClassInfoEntry))
				subClassInfo = null;
	}

	public ArrayList<Integer> getSubClassInfoEntry()
	{
		return subClassEntry;
	}

	/**
	 * Maps an original key position to a list position through the unique key-to-list index, using
	 * the same 3-byte layout as keyToList; returns -1 when that index is absent.
	 */
	public int uniqueK2L(int orgPos) {
		if(uniqueK2LHandle == -1)
		{
			System.out.print("uniqueK2L is null!!!\n");
		}
		return getIndexByHandle(uniqueK2LHandle, orgPos, MASK_K2L_WID, MASK_K2L_START, MASK_K2L_END);
	}

	public void uniqueK2Ls(int[] listPos, int listStart, int keyStart, int count) {
		fillMapsByHandle(uniqueK2LHandle, listPos, listStart, keyStart, count, 
				MASK_K2L_WID, MASK_K2L_START, MASK_K2L_END);
	}

	/**
	 * Reverse of uniqueK2L through the unique list-to-key index, with the same 3-byte entries.
	 */
	public int uniqueL2K(int orgPos) {
		return getIndexByHandle(uniqueL2KHandle, orgPos, MASK_K2L_WID, MASK_K2L_START, MASK_K2L_END);
	}

	public void uniqueL2Ks(int[] listPos, int listStart, int keyStart, int count) {
		fillMapsByHandle(uniqueL2KHandle, listPos, listStart, keyStart, count, 
				MASK_K2L_WID, MASK_K2L_START, MASK_K2L_END);
	}

	/**
	 * Returns all key positions of a list entry as a variable-length array of 4-byte values; null
	 * when the index is absent.
	 */
	public int[] totalL2K(int listPos) {
		return getIndexArrayByHandle(totalL2KHandle, listPos, MASK_L2K_WID, MASK_L2K_START, MASK_L2K_END);
	}

	public int getFatherId() {
		return mFatherId;
	}

	public void setFatherId(int fatherId) {
		mFatherId = fatherId;
	}
	
	public int getLstDatHandle() {
		return lstDatHandle;
	}

	public void setLstDatHandle(int lstDatHandle) {
		this.lstDatHandle = lstDatHandle;
	}
	
	public int getKeyDatHandle() {
		return keyDatHandle;
	}

	public void setKeyDatHandle(int keyDatHandle) {
		this.keyDatHandle = keyDatHandle;
	}

	public int getCntDatHandle() {
		return cntDatHandle;
	}

	public void setCntDatHandle(int cntDatHandle) {
		this.cntDatHandle = cntDatHandle;
	}

	public int getKeyIdxHandle() {
		return keyIdxHandle;
	}

	public void setKeyIdxHandle(int keyIdxHandle) {
		this.keyIdxHandle = keyIdxHandle;
	}

	public int getLst2CntIdxHandle() {
		return lst2CntIdxHandle;
	}

	public void setLst2CntIdxHandle(int lst2CntIdxHandle) {
		this.lst2CntIdxHandle = lst2CntIdxHandle;
	}

	public int getKey2LstIdxHandle() {
		return key2LstIdxHandle;
	}

	public void setKey2LstIdxHandle(int key2LstIdxHandle) {
		this.key2LstIdxHandle = key2LstIdxHandle;
	}

	public int getCnt2CntIdxHandle() {
		return cnt2CntIdxHandle;
	}

	public void setCnt2CntIdxHandle(int cnt2CntIdxHandle) {
		this.cnt2CntIdxHandle = cnt2CntIdxHandle;
	}

	public int getSkdIdxHandle() {
		return skdIdxHandle;
	}

	public void setSkdIdxHandle(int skdIdxHandle) {
		this.skdIdxHandle = skdIdxHandle;
	}

	public int getUiDatHandle() {
		return uiDatHandle;
	}

	public void setUiDatHandle(int uiDatHandle) {
		this.uiDatHandle = uiDatHandle;
	}

	public int getAnidictHandle() {
		return anidictHandle;
	}

	public void setAnidictHandle(int anidictHandle) {
		this.anidictHandle = anidictHandle;
	}

	public int getScDefDatHandle() {
		return scDefDatHandle;
	}

	public void setScDefDatHandle(int scDefDatHandle) {
		this.scDefDatHandle = scDefDatHandle;
	}

	public int getScDataDocHandle() {
		return scDataDocHandle;
	}

	public void setScDataDocHandle(int scDataDocHandle) {
		this.scDataDocHandle = scDataDocHandle;
	}

	public int getScTwoUseHandle() {
		return scTwoUseHandle;
	}

	public void setScTwoUseHandle(int scTwoUseHandle) {
		this.scTwoUseHandle = scTwoUseHandle;
	}
	
	public void setCSplChkHandle(int scCSplChkHdl) {
		this.scCSplChkHandle = scCSplChkHdl;
	}
	
	public int getScCSplCheckHandle() {
		return scCSplChkHandle;
	}

	public int getCnt2lstIdxHandle() {
		return cnt2lstIdxHandle;
	}

	public void setCnt2lstIdxHandle(int cnt2lstIdxHandle) {
		this.cnt2lstIdxHandle = cnt2lstIdxHandle;
	}

	public int getSublistIndex() {
		return sublistIndex;
	}

	public void setSublistIndex(int sublistIndex) {
		this.sublistIndex = sublistIndex;
	}

	public int getSubkeyIndex() {
		return subkeyIndex;
	}

	public void setSubkeyIndex(int subkeyIndex) {
		this.subkeyIndex = subkeyIndex;
	}

	public int getVoiceData() {
		return voiceData;
	}

	public void setVoiceData(int voiceData) {
		this.voiceData = voiceData;
	}

	public int getConVertCharFp() {
		return conVertCharFp;
	}

	public void setConVertCharFp(int conVertCharFp) {
		this.conVertCharFp = conVertCharFp;
	}

	public int getIdxKey() {
		return idxKey;
	}

	public void setIdxKey(int idxKey) {
		this.idxKey = idxKey;
	}

	public int getIdxLst() {
		return idxLst;
	}

	public void setIdxLst(int idxLst) {
		this.idxLst = idxLst;
	}

	public int getIdxK2l() {
		return idxK2l;
	}

	public void setIdxK2l(int idxK2l) {
		this.idxK2l = idxK2l;
	}

	public int getIdxTable() {
		return idxTable;
	}

	public void setIdxTable(int idxTable) {
		this.idxTable = idxTable;
	}

	public int getSegmentAttrFp() {
		return segmentAttrFp;
	}

	public void setSegmentAttrFp(int segmentAttrFp) {
		this.segmentAttrFp = segmentAttrFp;
	}

	public int getViewPicfileFp() {
		return viewPicfileFp;
	}

	public void setViewPicfileFp(int viewPicfileFp) {
		this.viewPicfileFp = viewPicfileFp;
	}

	public int getEngine_picFilefp() {
		return engine_picFilefp;
	}

	public void setEngine_picFilefp(int engine_picFilefp) {
		this.engine_picFilefp = engine_picFilefp;
	}

	public int getMenulistfile() {
		return menulistfile;
	}

	public void setMenulistfile(int menulistfile) {
		this.menulistfile = menulistfile;
	}

	public int getMenulistlink() {
		return menulistlink;
	}

	public void setMenulistlink(int menulistlink) {
		this.menulistlink = menulistlink;
	}

	public int getPicFilefp() {
		return picFilefp;
	}

	public void setPicFilefp(int picFilefp) {
		this.picFilefp = picFilefp;
	}

	public int getStringfilefp() {
		return stringfilefp;
	}

	public void setStringfilefp(int stringfilefp) {
		this.stringfilefp = stringfilefp;
	}

	public int getRomPicfp() {
		return romPicfp;
	}

	public void setRomPicfp(int romPicfp) {
		this.romPicfp = romPicfp;
	}

	public int getRomfp() {
		return romfp;
	}

	public void setRomfp(int romfp) {
		this.romfp = romfp;
	}

	public MenuNode getBackupNode() {
		return backupNode;
	}

	public void setBackupNode(MenuNode backupNode) {
		this.backupNode = backupNode;
	}

	public ArrayList<Integer> getMenuNodeList() {
		return menuNodeList;
	}

	public void setMenuNodeList(ArrayList<Integer> menuNodeList) {
		this.menuNodeList = menuNodeList;
	}

	public int getWordPos() {
		return wordPos;
	}

	/**
	 * Changing the position clears the cached head word.
	 */
	public void setWordPos(int wordPos) { 
		this.wordPos = wordPos; 
		mheadword = null;
	}

	public void setListPos(int pos) {
		listPos = pos;
		mheadword = null;
	}
	
	public int getListPos() {
		return listPos;
	}

	/**
	 * Binary search in an ascending array that returns the index of keyPos or -1. For example,
	 * with [2, 5, 9] and 9, pivot 1 holds 5, bottom becomes 2, and pivot 2 matches.
	 */
	protected int dichotoFind(int[] list, int keyPos)
	{
		int bottom, top, pivot;
		pivot = -1;
		top = list.length - 1;
		bottom = 0;
		while (bottom <= top) {
			pivot = (bottom + top) / 2;
			if (list[pivot] > keyPos)
				top = pivot - 1;
			else if (list[pivot] < keyPos)
				bottom = pivot + 1;
			else if (list[pivot] == keyPos)
				return pivot;
		}

		return -1;
	}
	
	/**
	 * Steps to the next or previous entry and updates listPos, wordPos and segPos. Returns false
	 * at either end or when the helper model cannot be built. The helper model, on the father desk
	 * or the initial desk, supplies the sub-class list and the key-order flag. Unless skip paging
	 * is disabled, entries with a non-zero segment are passed over, and ending on such an entry
	 * returns false.
	 */
	public boolean moveNextOrPrevWord(boolean next)
	{
		int newListPos = -1;

		if (listPos == -1) {
			listPos = contentToList(wordPos);
		}
		
		EngineModel engine;
		try {
			engine = (getFatherId() == -1) 
			? new EngineModel(mEngFileName) 
					: new EngineModel(mEngFileName, getFatherId());
		} catch (EngException e) {
			e.printStackTrace();
			return false;
		}
		
		// Sub-class navigation: sub list entries carry the list position in their low 16 bits. A
		// listPos not found in the sub list falls through to plain list stepping.
		if(getSublistIndex() != -1) {
			int[] subLists = null;

			if (subClassEntry != null) {
				engine.setSubClassInfoEntry(subClassEntry, true);
				SubClassInfo subInfo = engine.getSubClassInfo();

				if (subInfo != null) {
					subLists = subInfo.getSubLists();

					int subPos = dichotoFind(subLists, listPos);
				
					if(subPos != -1)
					{
						if(next)
						{
							if(subPos >= subInfo.getSubLists().length - 1)
								return false;
							
							do 
							{
								subLists = subInfo.getSubLists();
								newListPos = subLists[++subPos] & 0xFFFF;
							}while(!mSetting.isDisableSkipPaging() && (listToSegment(newListPos) != 0) && (subPos < subInfo.getSubListNum() - 1));

							if( (listToSegment(newListPos) != 0) && !mSetting.isDisableSkipPaging())
								return false;
						}
						else
						{
							if(subPos == 0)
								return false;
							
							do 
							{
								subLists = subInfo.getSubLists();
								newListPos = subLists[--subPos] & 0xFFFF ;
							}while(!mSetting.isDisableSkipPaging() && (listToSegment(newListPos) != 0) && subPos > 0);
						
							if( (listToSegment(newListPos) != 0) && !mSetting.isDisableSkipPaging())
								return false;
						}
					} 
					else {
						newListPos = -1;
					}
				}
			}
		}
		else
		{
			newListPos = -1;
		}

		// Key order: the list position becomes a unique original-key position, moves by one within
		// getUniqueK2LCount(), and is mapped back. Without the unique index, the stored orgPos is
		// used and mapped through keyToList.
		if (engine.isKeyOrder()) {
			if(getUniqueK2LHandle() != -1)
				orgPos = uniqueL2K(listPos);
			if (next) {
				if(orgPos + 1 >= this.getUniqueK2LCount())
					return false;

				orgPos++;
			} else {
				if(orgPos <= 0)
					return false;

				orgPos--;
			}

			if(getUniqueK2LHandle() != -1)
				newListPos = uniqueK2L(orgPos);
			else
				newListPos = keyToList(orgPos);
		}

		// Plain stepping over the whole list, used when neither earlier mode chose a position.
		if (newListPos == -1) {
			newListPos = listPos;

			if (next) {
				if (newListPos >= this.getListCount() - 1)
					return false;
				do {
					newListPos++;
				} while( !mSetting.isDisableSkipPaging() && (listToSegment(newListPos) != 0) && (newListPos < this.getListCount() - 1));

				if( (listToSegment(newListPos) != 0) && !mSetting.isDisableSkipPaging())
					return false;
			} else {
				if (newListPos <= 0)
					return false;
				do{
					newListPos--;
				}while((listToSegment(newListPos) != 0) && !mSetting.isDisableSkipPaging() && newListPos > 0);

				if( (listToSegment(newListPos) != 0) && !mSetting.isDisableSkipPaging())
					return false;
			}
		}

		if(newListPos != -1) {
			listPos = newListPos;

			wordPos = listToContent(listPos);
			setSegPos(listToSegment(listPos));
			
			return true;
		} else {
			return false;
		}
	}


	private int segPos;

	public int getSegPos() {
		return segPos;
	}

	public void setSegPos(int segPos) {
		this.segPos = segPos;
	}

	/**
	 * Decoding callback: getContentByHandleEx calls decodeStart and decodeEnd while it holds the
	 * reader lock.
	 */
	public static interface OnDecodeListener {
		public void decodeStart();

		public void decodeEnd();

		public boolean decoding(int index, int count);
	}

	public OnDecodeListener getOnDecodeListener() {
		return onDecodeListener;
	}

	public void setOnDecodeListener(OnDecodeListener onDecodeListener) {
		this.onDecodeListener = onDecodeListener;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	
	/**
	 * Maps a language tag to the engine's numeric language id; null or an unknown tag gives -1.
	 */
	public static int getLangueId(String langStr)
	{
		int idx = -1;
		if (langStr == null) {
			System.out.print("language str is null, get langue Id fail");
			return -1;
		}

		if (langStr.equals("en")) {
			idx = 4096;
		} else if (langStr.equals("zh")) {
			idx = 16451;
		} else if (langStr.equals("zh_CN")) {
			idx = 1;
		} else if (langStr.equals("ja")) {
			idx = 16388;
		} else if (langStr.equals("ko")) {
			idx = 72;
		} else if (langStr.equals("zh_TW")) {
			idx = 2;
		} else if (langStr.equals("th")) {
			idx = 16;
		} else if (langStr.equals("ar")) {
			idx = 32;
		} else if(langStr.equals("fr")) {
			idx = 128;
		} else if (langStr.equals("nl")) {
			idx = 2048;
		} else if (langStr.equals("de")) {
			idx = 256;
		} else if (langStr.equals("it")) {
			idx = 512;
		} else if (langStr.equals("hi")) {
			idx = 16777216;
		} else if (langStr.equals("may")) {
			idx = 131072;
		} else if (langStr.equals("mk")) {
			idx = 1048576;
		} else if (langStr.equals("ru")) {
			idx = 262144;
		} else if (langStr.equals("pt")) {
			idx = 524288;
		} else if (langStr.equals("vi")) {
			idx = 4194304;
		} else if (langStr.equals("fa")) {
			idx = 8388608;
		} else if(langStr.equals("en")) {
			idx = 8192;
		} else if(langStr.equals("es")) {
			idx = 1024;
		} else if(langStr.equals("digit")) {
			idx = 2097152;
		}
		return idx;
	}

	/**
	 * Opens the sub file for this call, reads it fully and closes it.
	 */
	public byte[] getBinSubFile(int sub)
	{
		byte buf[];
		Reader reader = mTranslator.getReader();
		synchronized (reader) {
			int file = reader.openSubFile(sub);
			buf = new byte[reader.getSubFileInfo(file).getSize()];

			reader.readSubFile(file, buf);

			reader.closeSubFile(file);
		}
		return buf;
	}
 
	/**
	 * Head word cached by getHeadWord and cleared by setWordPos and setListPos.
	 */
	String mheadword;
	/**
	 * Works on a copy of this model, so the head word of another list entry can be read without
	 * moving this model's positions.
	 */
	public String getHeadWord(int listID)
    {
		try {
			EngineModel engine = new EngineModel(this);
			engine.setDeskId(getDeskId());
			engine.setListPos(listID);
			engine.setWordPos(listToContent(listID));
			return engine.getHeadWord();
		} catch (EngException e1) {
			e1.printStackTrace();
		}
    	return null;
    }
	
	/**
	 * The cached head word is reused only on Arabic devices, and a debug HTML file on the SD card
	 * overrides the result. With view attribute bit 0x100 the head word is the entry's first
	 * content item. Otherwise it is the list word at listPos, or at the list position of wordPos
	 * when listPos is -1. A title-bar suffix from the settings goes before a trailing carriage
	 * return, so "cat\r" with suffix " (n)" becomes "cat (n)\r".
	 */
	public String getHeadWord()
	{
		if(EngPropertyBean.getInstance().isArabicDevice()) {
			if(mheadword != null) return mheadword;
		}
		
		Log.d("DictEngine", "loadTitleWithBaseURL");
    	String tmp = "";
		
		if (new File("/sdcard/swat_title_debug_html.html").exists()) {
			RandomAccessFile accessfile = null;
			try {
				accessfile = new RandomAccessFile(
						"/sdcard/swat_title_debug_html.html", "r");
				File file = new File("/sdcard/swat_title_debug_html.html");
				byte[] buf = new byte[(int) file.length()];
				accessfile.read(buf);
				String path = new String(buf);
				return path;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		int headword_attr = getViewPara() != null ? getViewPara().getAttr() : -1;
		if (headword_attr != -1) {
			if ((headword_attr & 0x100) != 0) {
				tmp = getContent(getWordPos(), 0, 1, 0, false, false);
			} else if (getListPos() != -1) {
				tmp = getListword(getListPos());
			} else
				tmp = getListword(contentToList(getWordPos()));
		} else if (getListPos() != -1) {
			tmp = getListword(getListPos());
		} else
			tmp = getListword(contentToList(getWordPos()));

		String titleBarSuffix = getSetting().getTitleBarSuffix();
		if(titleBarSuffix != null)
		{
			int len = tmp.length();
			String lastStr = tmp.substring(len-1);
			if(lastStr.equals("\r"))
			{
				tmp = tmp.substring(0, len-1);
				tmp += titleBarSuffix;
				tmp += "\r";
			}
			else
				tmp += titleBarSuffix;
		}
		
		mheadword = tmp;

		return tmp;
    }
 
    public ModelSetting getSetting() {
    	return mSetting;
    }
    
	public int getUniqueK2LHandle() {
		return uniqueK2LHandle;
	}

	public void setUniqueK2LHandle(int uniqueK2LHandle) {
		this.uniqueK2LHandle = uniqueK2LHandle;
	}
	
	/**
	 * 获取词典版本信息
	 * 
	 */
	public String getPartEgnVer(String mPath) {
		// Looks up the version string for mPath in the translator's version map, which
		// initVersionInfo fills; returns null when there is no map or no entry.
		HashMap<String, String> egnVer = mTranslator.getEngVer();
		if (egnVer != null) {
			return egnVer.get(mPath);
		}
		return null;
	}

	/**
	 * 初始化版本信息, 根据词典配置信息文件
	 * 
	 * @param egnVer
	 */
	public boolean initVersionInfo(HashMap<String, String> egnVer) {
		// The translator maps this key to the dictionary-info sub file; -1 means the package has
		// none, and false is returned.
		if (mTranslator == null
				|| mTranslator.getX9DictInfo(-1895825407) == -1) {
			return false;
		}

		Reader reader = mTranslator.getReader();

		synchronized(reader) {
			int handle = reader.openSubFile(mTranslator.getX9DictInfo(-1895825407));
			if (handle == -1) {
				return false;
			}

			FileInfo fi = reader.getSubFileInfo(handle);
			int size = fi.getSize();
			byte[] tt = new byte[size + 2];

			// The two bytes FF FE are put before the data so the "unicode" charset reads the rest
			// as little-endian UTF-16.
			tt[0] = -1;
			tt[1] = -2;
			reader.readSubFile(handle, tt, 2, size);
			reader.closeSubFile(handle);

			try {
				String data = new String(tt, "unicode");
				mTranslator.parseVersionString(data, egnVer);
				if (egnVer != null) {
					mTranslator.setEngVer(egnVer);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}
		}

		return true;
	}
	
	/**
	 * 根据输入模式ID获取输入语种
	 * @param langId
	 * @return
	 */
	public String getImeString(int langId) {
		// Maps an input-mode id to a language tag; several ids share a tag, and unknown ids give
		// "".
		String language = "";
		switch (langId) {
			case 8:
			case 72:
				language = "ko";
				break;
			case 16:
				language = "th";
				break;
			case 32:
				language = "ar";
				break;
			case 64:
				language = "ko_KANJI";
				break;
			case 256:
				language = "de";
				break;
			case 4:
			case 16388:
				language = "ja";
				break;
			case 2:
				language = "zh_TW";
				break;
			case 1:
				language = "zh_CN";
				break;
			case 3:
				language = "zh";
				break;
			case 128:
				language = "fr";
				break;
			case 1024:
				language = "es";
				break;
			case 2048:
				language = "nl";
				break;
			case 512:
				language = "it";
				break;
			case 131072:
				language = "may";
				break;
			case 16777216:
				language = "hi";
				break;
			case 262144:
				language = "ru";
				break;
			case 524288:
				language = "pt";
				break;
			case 4194304:
				language = "vi";
				break;
			case 8388608:
				language = "fa";
				break;
			case 8192:
			case 4096:
				language = "en";
				break;
		}

		return language;
	}
}
