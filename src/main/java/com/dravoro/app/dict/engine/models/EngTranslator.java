package com.dravoro.app.dict.engine.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dravoro.app.dict.engine.common.DealList;
import com.dravoro.app.dict.engine.common.DealSpan;
import com.dravoro.app.dict.engine.common.DealString;
import com.dravoro.app.dict.engine.common.EngineTad;
import com.dravoro.app.dict.engine.common.PlayVoice;
import com.dravoro.app.dict.engine.exception.EngAssert;
import com.dravoro.app.dict.engine.exception.EngException;
import com.dravoro.app.dict.engine.exception.EngRunTimeException;
import com.dravoro.app.dict.engine.launch.EngWindow;
import com.dravoro.app.dict.engine.structs.CnfAppFile;
import com.dravoro.app.dict.engine.structs.CnfBase;
import com.dravoro.app.dict.engine.structs.CnfBitMapButton;
import com.dravoro.app.dict.engine.structs.CnfButtonAra;
import com.dravoro.app.dict.engine.structs.CnfCaptionBar;
import com.dravoro.app.dict.engine.structs.CnfCommandStr;
import com.dravoro.app.dict.engine.structs.CnfContainer;
import com.dravoro.app.dict.engine.structs.CnfDictionary;
import com.dravoro.app.dict.engine.structs.CnfEngineFile;
import com.dravoro.app.dict.engine.structs.CnfEngineHelp;
import com.dravoro.app.dict.engine.structs.CnfInputWindowDataX9;
import com.dravoro.app.dict.engine.structs.CnfLister;
import com.dravoro.app.dict.engine.structs.CnfMenuList;
import com.dravoro.app.dict.engine.structs.CnfMulitUI;
import com.dravoro.app.dict.engine.structs.CnfPopupSelect;
import com.dravoro.app.dict.engine.structs.CnfPushButton;
import com.dravoro.app.dict.engine.structs.CnfRichView;
import com.dravoro.app.dict.engine.structs.CnfRichWindowDataX9;
import com.dravoro.app.dict.engine.structs.CnfStatic;
import com.dravoro.app.dict.engine.structs.CnfStatusBar;
import com.dravoro.app.dict.engine.structs.CnfWindow;
import com.dravoro.app.dict.engine.structs.CoverInfo;
import com.dravoro.app.dict.engine.structs.DictViewPara;
import com.dravoro.app.dict.engine.structs.EngineFile;
import com.dravoro.app.dict.engine.structs.LineEditorInfo;
import com.dravoro.app.dict.engine.structs.MenuList;
import com.dravoro.app.dict.engine.views.ExpViewFactory;
import com.dravoro.util.appfile.reader.AccessFile;
import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.Reader;
import com.dravoro.util.appfile.reader.SimpleSerializable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Both constructors are private, so instances come only from getInstance. All control records are
 * read while the instance is being built, and the query methods below work on those in-memory
 * copies.
 */
public class EngTranslator {
	//用于m_DEManager中的HANDLE标记
	private static final int DE_MAX_HANDLE_NUM = 5;
	
	//getDictionaryMetrics 的查询类型
	private static final int DM_RV_EXTRAATTR = 1;
	/**
	 * getDictionaryMetrics reads the dictionary short-name id for DM_DICT_SHORTNAME (0) and a
	 * window's rich-view extra attribute bits for DM_RV_EXTRAATTR (1).
	 */
	private static final int DM_DICT_SHORTNAME = 0;
	
	//EGN包中UI头偏移所在的位置
	private static final int UI_Offset = 0x20;
	
	//getDeskButton 的按钮类型
	private static final int CopyRightID = 1;
	private static final int ExampleID = 2;
	private static final int HistoryID = 3;
	private static final int PrevButtonID = 4;
	private static final int NexButtonID = 5;
	private static final int MarkButtonID = 6;
	private static final int NormalButtonID = 7;
	
	/**
	 * setFieldsFromArray consumes 416 bytes: one int, five 32-short arrays, 8 ints, four
	 * offset/size ints and 11 ints. getFieldsSize reports 512, so getUIInfo reads a 512-byte block
	 * and only the leading 416 bytes map to fields. Only UIOffset is read back afterwards.
	 */
	private class UIHead implements SimpleSerializable{
		short[] CheckName;
		short[] VersionName;
		short[] SkinNamePath;
		short[] ResourceName;
		short[] AdaptorName;
		int[] dems_reseved;
		int UIOffset;
		int UISize;
		int ConfigOffset;
		int ConfigSize;
		int[] app_reseved;	

		int dwStructSize;
		
		/**
		 * These array lengths define the byte layout, because both decoders loop over .length;
		 * changing one shifts every later field.
		 */
		public UIHead(){
			CheckName = new short[32];
			VersionName = new short[32];
			SkinNamePath = new short[32];
			ResourceName = new short[32];
			AdaptorName = new short[32];
			dems_reseved = new int[8];
			app_reseved = new int[11];
		}
		@Override
		public int fillArrayWithFields(byte[] buf, int off, int len) {
			// offset is a running cursor, and the result is offset - off, the 416 bytes written,
			// not getFieldsSize. len is not checked, so buf must hold at least 416 bytes from off.
			int offset = off;
			DataDecoder.intToByteArray(dwStructSize, buf, offset);
			offset += 4;
			for(short c : CheckName){
				DataDecoder.shortToByteArray(c, buf, offset);
				offset += 2;
			}
			for(short v : VersionName){
				DataDecoder.shortToByteArray(v, buf, offset);
				offset += 2;
			}
			for(short s : SkinNamePath){
				DataDecoder.shortToByteArray(s, buf, offset);
				offset += 2;
			}
			for(short r : ResourceName){
				DataDecoder.shortToByteArray(r, buf, offset);
				offset += 2;
			}
			for(short a : AdaptorName){
				DataDecoder.shortToByteArray(a, buf, offset);
				offset += 2;
			}
			for(int d : dems_reseved){
				DataDecoder.intToByteArray(d, buf, offset);
				offset += 4;
			}
			
			DataDecoder.intToByteArray(UIOffset, buf, offset);
			offset += 4;
			DataDecoder.intToByteArray(UISize, buf, offset);
			offset += 4;
			DataDecoder.intToByteArray(ConfigOffset, buf, offset);
			offset += 4;
			DataDecoder.intToByteArray(ConfigSize, buf, offset);
			offset += 4;
			for(int a : app_reseved){
				DataDecoder.intToByteArray(a, buf, offset);
				offset += 4;
			}
			
			return offset - off;
		}
		@Override
		public int setFieldsFromArray(byte[] buf, int off, int len) {
			int offset = off;
			// Fields are read in exactly the order fillArrayWithFields writes them: struct size,
			// the five name arrays, the reserved ints, then the four offset/size ints.
			dwStructSize = DataDecoder.byteArrayToInt(buf, offset);
			offset += 4;
			for(int i=0; i < CheckName.length; i++){
				CheckName[i] = DataDecoder.byteArrayToShort(buf, offset);
				offset += 2;
			}
			for(int i=0; i < VersionName.length; i++){
				VersionName[i] = DataDecoder.byteArrayToShort(buf, offset);
				offset += 2;
			}
			for(int i=0; i < SkinNamePath.length; i++){
				SkinNamePath[i] = DataDecoder.byteArrayToShort(buf, offset);
				offset += 2;
			}
			for(int i=0; i < ResourceName.length; i++){
				ResourceName[i] = DataDecoder.byteArrayToShort(buf, offset);
				offset += 2;
			}
			for(int i=0; i < AdaptorName.length; i++){
				AdaptorName[i] = DataDecoder.byteArrayToShort(buf, offset);
				offset += 2;
			}
			for(int i=0; i < dems_reseved.length; i++){
				dems_reseved[i] = DataDecoder.byteArrayToInt(buf, offset);
				offset += 4;
			}			
			
			// UIOffset is the file position of the control table header (chunk, version, count),
			// which getUIInfo seeks to next.
			UIOffset = DataDecoder.byteArrayToInt(buf, offset);
			offset += 4;
			UISize = DataDecoder.byteArrayToInt(buf, offset);
			offset += 4;
			ConfigOffset = DataDecoder.byteArrayToInt(buf, offset);
			offset += 4;
			ConfigSize = DataDecoder.byteArrayToInt(buf, offset);
			offset += 4;
			
			for(int i=0; i < app_reseved.length; i++){
				app_reseved[i] = DataDecoder.byteArrayToInt(buf, offset);
				offset += 4;
			}	
			return offset - off;
		}
		@Override
		public int getFieldsSize() {
			return 512;
		}
		
	}
	/**
	 * One control record as loaded by getUIList: data is the type-sized array from newTacheEx and
	 * offset its file position. getCtrlBaseEx hands out data itself, not a copy.
	 */
	private class UIItem{
		byte[] data;
		int offset;
	}
	/**
	 * Control table header plus its records. num is the count read from the file, and uiItems is
	 * indexed by the low 16 bits of a control id; uiItems stays null when num is zero or negative.
	 */
	private class UIInfo{
		int chunk;
		int version;
		int num;
		UIItem[] uiItems;
	}
	private class UITreeItem{
		int parent;
		int firstChild;
		int nextSibling;
		int prevSibling;
		int siblingNum;
		int childNum;
		int data;
	}
	private class UITree{
		int num;
		UITreeItem uiTreeItem;
	}
	/**
	 * One loaded table in a DeManager slot; addHandle sets count to 1 and info to the getUIList
	 * result.
	 */
	private class DePair{
		int count;
		UIInfo info;
		UITree tree;
	}
	
	/**
	 * Holds the loaded tables. handleNum counts the filled slots and is compared against the slot
	 * limit before another table is added.
	 */
	private class DeManager{
		int handleArrayNum;
		byte[] content;	
		DePair[] handle;
		int handleNum;
		
		public DeManager(){
			handleArrayNum = 1;
			content = null;
			handle = new DePair[DE_MAX_HANDLE_NUM];
		}
	}
	
	/**
	 * Pool entry that pairs one EngTranslator with a reference count. The count starts at 1
	 * because getInstance creates the entry on the first request and returns that reference
	 * directly.
	 */
	private static class interTranslator{
		private String mKey;
		private EngTranslator mTranslator;
		private int mInstanceCnt = 1;
		interTranslator(EngTranslator translator, String key){
			mTranslator = translator;
			mKey = key;
		}
		
		/**
		 * Each later getInstance for the same path raises the count. Three getInstance calls leave
		 * it at 3, so three free calls are needed before the entry goes away.
		 */
		public EngTranslator get(){
			mInstanceCnt++;
			Log.d("DictEngine", "Add ref:" + mInstanceCnt + " " + mKey);
			return mTranslator;
		}
		/**
		 * At zero the entry drops its translator and removes itself from the static pool. The next
		 * getInstance for that path then builds a new EngTranslator and reads the file again.
		 */
		public void free(){
			if(--mInstanceCnt <= 0){
				mTranslator = null;
				mTranslatorPool.remove(mKey);
				Log.d("DictEngine", "Free one instance! " + mKey);
			}else{
				Log.d("DictEngine", "Decrease to " + mInstanceCnt + " " + mKey);
			}
		}
	}
	
	private EngTranslator() {
		super();
	}
	
	/**
	 * Throws EngException when the file cannot be opened or no DeManager is built; getInstance
	 * turns that into a null result. On success every control record has already been read.
	 */
	private EngTranslator(String filepath) throws EngException{
		this();
		mFileName = filepath;
		try {
			mReader = new EngFileReader(filepath);
			Log.d("DictEngine","EngTranslator created!\t" + filepath);
		} catch (FileNotFoundException e) {
			mReader = null;
			throw new EngException("Failed to open " + filepath);
		}
		if(null == mReader){
			throw new EngException("Can not get reader from \"" + filepath + "\"");
		}
		// createDeManager does the whole table load through addHandle and getUIList, so this call
		// is where the file is parsed.
		mDeManager = createDeManager();
		if(null == mDeManager){
			throw new EngException("Manager created failed!");
		}
		mCnt++;
	}
	
	
	/**
	 * Static count of live instances: raised at the end of successful construction and lowered in
	 * finalize.
	 */
	private static int mCnt = 0;
	/**
	 * Runs only when the garbage collector reclaims the object, which needs the pool entry removed
	 * and every caller reference dropped.
	 */
	@Override
	protected void finalize() throws Throwable {
		
		Log.d("DictEngine","EngTranslator finalized!\t" + this.mFileName);
		mCnt--;
		super.finalize();
	}

	/**
	 * Releases one reference taken by getInstance for the same path string; a path with no pool
	 * entry is only logged.
	 */
	public static void freeInstance(String path){
		if(mTranslatorPool.containsKey(path)){
			mTranslatorPool.get(path).free();
		}else{
			Log.d("DictEngine", "Oops!Can't free the object which is not exist!\t" + path);
		}
	}
	/**
	 * A path already in the pool returns the pooled instance and adds a reference; otherwise a new
	 * instance is built and registered with count 1. A failed construction returns null and leaves
	 * the pool unchanged. Paths are compared as exact strings, so two spellings of the same file
	 * give two instances.
	 */
	public static EngTranslator getInstance(String path){
		EngTranslator rlt = null;
		if(mTranslatorPool.containsKey(path)){
			rlt = mTranslatorPool.get(path).get();
		}else{
			try {
				rlt = new EngTranslator(path);				
			} catch (EngException e) {
				return rlt;
			}
			mTranslatorPool.put(path, new interTranslator(rlt,path));
		}
		
		return  rlt;
	}
	
	public final EngFileReader getReader(){
		return mReader;
	}
	
	private EngFileReader mReader;
	private String mFileName;
	/**
	 * Changed and read only through setVersionChecked and isVersionChecked.
	 */
	private boolean mVersionChecked = false;
	
	
    private DeManager  mDeManager;
    /**
     * Static, so it spans all instances; entries are removed only by interTranslator.free.
     */
    private static HashMap<String, interTranslator> mTranslatorPool = new HashMap<String, interTranslator>();
    
    /**
     * Key 2130706433 of getX9DictInfo returns 1 when the root record's init-window field is
     * non-zero. It returns -1 when that field is zero, and also -1, after an assertion, when the
     * field is all ones.
     */
    public final int getInitDeskId(){
    	return getX9DictInfo(2130706433);
    }
    
    /**
     * Reads command type 4 (prefix "spic") of the control and copies the picture id, second
     * picture id and time into ci; ci is untouched when there is no such command.
     */
    public final boolean getCoverInfo(int contextId, CoverInfo ci){
    	Object[] os = new Object[3];
    	boolean rlt = getCommandInfo(contextId, os, 4);
    	if(rlt){
    		ci.setPicId((Integer)os[0]);
    		ci.setRpicId((Integer)os[1]);
    		ci.setTime((Long)os[2]);
    	}
    	
    	return rlt;
    }
    
    /**
     * Fills engFile from the engine-file data item of contextId and falls back to dlistId through
     * a recursive call. That call passes -1 as its second id, so it cannot recurse again. Help and
     * app-file lookups run only after one of the two succeeded, and they also try contextId before
     * dlistId.
     */
    public boolean getWindowRelateFile(int contextId, int dlistId, EngineFile engFile){
    	boolean rlt = false;    
    	//在contextId中查找
    	if(contextId != -1){
    		rlt = getX9Data(contextId, engFile);
    	}
    	
    	//上面的未找到，则在dlistId中查找
    	if(!rlt && dlistId != -1){
    		rlt = getWindowRelateFile(dlistId, -1, engFile);
    	}
    	
    	if(rlt){
    		CnfEngineHelp eh = new CnfEngineHelp();
    		CnfEngineHelp ehF = new CnfEngineHelp();
    		// The current language id picks which keyword set parseHelpCommand reads. The primary
    		// result wins when its file index is not -1, otherwise the backup's is used. If
    		// getEngineHelpId returns false, the help handle is left as it was.
    		rlt = getEngineHelpId(contextId, dlistId, Reader.getCurLangId(), eh, ehF);
    		if(rlt){
    			int helpId = eh.getHelp_file_idx();
    			if (helpId != -1){
    				engFile.setHelpHandle(helpId);
    			}
    			else 
    			{
    				helpId = ehF.getHelp_file_idx();
    				if(helpId != -1){
    					engFile.setHelpHandle(helpId);
    				}
    			}
    		}
    		
    		// 1: segment attribute file, 2: multi-UI picture file, 3: char conversion table
    		for(int i = 1; i < 4; i++){
    			// i is the app file type number from getAppFileType (1 "segm", 2 "mpic", 3
    			// "conv"). Each type is looked up separately, so one may come from contextId and
    			// another from dlistId.
    			int fileIdx = -1;
    			if(contextId != -1){
    				fileIdx = getAppFileIndex(contextId, i);
    			}
    			
    			if(fileIdx == -1 && dlistId != -1){
    				fileIdx = getAppFileIndex(dlistId, i);
    			}
    			if(fileIdx != -1){
    				switch(i){
	    			case 1:
	    				engFile.setSegmentAttrFp(fileIdx);
	    				break;
	    			case 2:
	    				engFile.setViewPicfileFp(fileIdx);
	    				break;
	    			case 3:
	    				engFile.setConVertCharFp(fileIdx);
	    				break;
    				}
    			}
    		}
    	}

    	return rlt;
    }
    /**
     * 获取IME的编辑窗口信息
     * @param lineEditorinfoId
     * @param lei
     * @return
     */
    public boolean getCurLineEditorInfo(int lineEditorinfoId, LineEditorInfo lei){
    	if(lineEditorinfoId == -1){
    		return false;
    	}
    	
    	boolean rlt = getX9Data(lineEditorinfoId, (Object)lei);
    	// All ones is the value of attr bytes that newTacheEx did not fill from the file, because
    	// it pre-fills records with 0xff; such a value is reset to 0.
    	if(rlt && lei.getAttr() == 0xFFFFFFFF){
    		lei.setAttr(0);
    	}
    	return rlt;
    }
    /**
     * theEngineviewparid is tried first, and topId only when the first id is -1, not when its
     * lookup fails. attr is cleared first because getX9Data and initViewData only set or OR bits
     * into it.
     */
    public boolean getCurDictViewParaInfo(int theEngineviewparid,int topId, DictViewPara dictViewPara)
    {
    	boolean rel = false;
    	if(theEngineviewparid != -1)
    	{
    		dictViewPara.setAttr(0);
    		rel = getX9Data(theEngineviewparid,(Object)dictViewPara);
    	}
    	else if(topId != -1)
    	{
    		dictViewPara.setAttr(0);
    		rel = getX9Data(topId,(Object)dictViewPara);
    	}
    	
    	return rel;
    }
    /**
     * Finds the first command child whose text starts with "subclass", ignoring ASCII case, splits
     * it with DealSpan.parseAttrs and appends each value as an integer. Returns true only when at
     * least one value was added. A non-numeric value throws EngRunTimeException after any earlier
     * values were already appended.
     */
    public boolean getCurSubClassEntry(int contextId, ArrayList<Integer> subClassEntry)
    {
    	boolean rlt = false;
    	String s = getCommandInfoByCmdID(contextId,"subclass");
    	if(s != null && s.length() > 0)
    	{
    		DealSpan.TagInfo ti = new DealSpan.TagInfo();
    		DealSpan.parseAttrs(ti, s);
    		// getCommandInfoByCmdID matches by prefix and would also return a longer command such
    		// as "subclassseq", so the parsed tag must equal "subclass" exactly.
    		if(ti.tag.compareToIgnoreCase("subclass") != 0){
    			return false;
    		}
	    	int i = 0;
	    	rlt = false;
	    	while(i < ti.values.size())
	    	{
	    		rlt = true;
	    		try{
		    		int cls = Integer.parseInt(ti.values.get(i));	    	
			    	subClassEntry.add(cls);
		    	}catch(NumberFormatException e){
		    		throw new EngRunTimeException("Invalid subclass command str: " + s);
		    	}
		    	i++;	    	
	    	}
    	}
    	
    	return rlt;
    }
    /**
     * Same steps as getCurSubClassEntry for the "subclassseq" command, including the tag check
     * that keeps a differently named command out.
     */
    public boolean getCurSubClassSeqEntry(int contextId, ArrayList<Integer> vecSeqEntry)
    {
    	boolean rlt = false;
    	String s = getCommandInfoByCmdID(contextId,"subclassseq");
    	if(s != null && s.length() > 0)
    	{
    		DealSpan.TagInfo ti = new DealSpan.TagInfo();
    		DealSpan.parseAttrs(ti, s);
    		if(ti.tag.compareToIgnoreCase("subclassseq") != 0){
    			return false;
    		}
	    	int i = 0;
	    	rlt = false;
	    	while(i < ti.values.size())
	    	{
	    		rlt = true;
	    		try{
	    			int cls = Integer.parseInt(ti.values.get(i));	    	
	    			vecSeqEntry.add(cls);
	    		}catch(NumberFormatException e){
	    			throw new EngRunTimeException("Invalid subclass command str: " + s);
	    		}
	    		i++;
	    	}
    	}
    	
    	return rlt;
    }
    /**
     * Only a control whose own record has type -2113929211 is decoded into nps; any other type
     * returns false and leaves nps unchanged. The context record must exist, since its bytes are
     * parsed before the type check.
     */
    public boolean getPopUpSelectInfo(int contextId, int spec, CnfPopupSelect nps ){
    	boolean rlt=false;
    	byte [] popupselect=getCtrlBaseEx(contextId);
    	CnfBase cb = new CnfBase();
    	cb.setFieldsFromArray(popupselect, 0, popupselect.length);
		if(cb.getDwControl()==-2113929211){
			rlt=true;
			nps.setFieldsFromArray(popupselect, 0, popupselect.length);
			
			// 非零的关联值统一改为 8
			for(int i=0;i<40;i++){
				// The loop reads 40 entries, so the relation array from getDwRelation must hold at
				// least 40.
				int[] arrColor = nps.getDwRelation();
				if(arrColor[i]!= 0){
					arrColor[i] = 8;
				}
			}
		}
    	return rlt;
    }
    /**
     * Uses the first child of type -2113929203; getWinChildCtrl ignores the subtype 0 for this
     * type. Returns false and leaves ml unchanged when there is no such child.
     */
    public boolean getMenuListInfo(int contextId, MenuList ml){
    	boolean rlt = false;
    	byte[] ctrlBase=getWinChildCtrl(contextId, -2113929203, 0);
    	if (ctrlBase!=null){
    		CnfMenuList menulist = new CnfMenuList();
    		menulist.setFieldsFromArray(ctrlBase, 0, ctrlBase.length);
			ml.setAttr(menulist.getAttr());
    		ml.setMenulist(menulist.getDwMenuListList());
    		ml.setMenuLink(menulist.getDwMenuListLink());
    		ml.setTitlefile(menulist.getDwMenuListTitle());
    		ml.setTargetId(menulist.getDwTargetID());
    		rlt = true;
    	}
    	return rlt;
    }
    
    /**
     * Both icon getters read fixed keys of the root dictionary record through getX9DictInfo; -1
     * means the root record is missing.
     */
    public final int getRomIconFileIndex(){
    	return getX9DictInfo(2130706437);
    }
    
    public final int getRomIcon320FileIdnex(){
    	return getX9DictInfo(2130706438);
    }
    
    
    /**
     * type is a language bit mask that getXTransLanguage turns into a getX9DictInfo key. 1 becomes
     * -2080374782 and reads getDwLangChnSimp. 128 becomes -2080374775, which getX9DictInfo has no
     * case for, so the result is -1.
     */
    public final int getRomStringFileIndex(int type){
    	return getX9DictInfo(getXTransLanguage(type));
    }
    
    /**
     * The control's own type picks the structure holding the target id: push button, bitmap button
     * or lister. Any other type yields 0, which fails the assertion.
     */
    public final int getTargetWndId(int contextId){
    	byte[] ctrlBase = getCtrlBaseEx(contextId);
    	CnfBase base = new CnfBase();
    	base.setFieldsFromArray(ctrlBase, 0, ctrlBase.length);
    	int target = getTargetIDTache(base.getDwControl(), contextId);
    	EngAssert.startAssert(target > 0, 5);
    	return target;
    }
    
    /**
     * Returns the first match, which is getCrossSrchWinId with skip 0.
     */
    public final int getCrossSearchWinId(int indx){
    	return getCrossSrchWinId(indx, 0);
    }
    
    /**
     * id is a 1-based position among the root dictionary's sub windows. Positions up to the length
     * of the sub id array index that array, and later ones continue into getExtSub; with 10 sub
     * ids, id 12 reads getExtSub()[1]. Returns -1 unless the record is a window of type
     * -2147483646 or -2147483647 with its search flag set. id must be at least 1.
     */
    public int getSearchLanguageById(int id)
    {
    	byte[] dic = getCtrlBaseEx(0);
		CnfDictionary rootDictionary=new CnfDictionary();
		rootDictionary.setFieldsFromArray(dic, 0, dic.length);
		CnfBase cb =new CnfBase();
		CnfWindow win = new CnfWindow();
		int[]subWinIds =rootDictionary.getSub().getDwSubID();
		byte[]baSearchWin = null;
		if (id<=subWinIds.length){
			baSearchWin=getCtrlBaseEx(subWinIds[id-1]);
		}else{
			baSearchWin=getCtrlBaseEx(rootDictionary.getExtSub()[id-subWinIds.length-1]);
		}
		if(baSearchWin != null)
    	{
    		cb.setFieldsFromArray(baSearchWin, 0, baSearchWin.length);
    		int ctlType = cb.getDwControl();
    		if(ctlType == -2147483646 || ctlType == -2147483647)
    		{
    			win.setFieldsFromArray(baSearchWin, 0, baSearchWin.length);
    			int search = win.getIfSearch();
    			if(search != 0)
    			{
    				return  win.getSearchLanguageIdx();
    			}
    		}
    	}
    	
    	return -1;
    }
    
	
	/**
	 * 阿拉伯机型上,两个语言掩码都属于可互查的语种组时返回true.
	 */
	private boolean isEFGLanguage(int cross, int searchLang){
		
    	if(!EngPropertyBean.getInstance().isArabicDevice()){
    		return false;
    	}
		else{
			// Each mask needs at least one of bits 0x1000, 0x80, 0x100 or 0x400. For example,
			// cross 0x80 and searchLang 0x400 give true even though the two masks share no bit.
			if(((cross & 0x1000)!=0||(cross & 0x80)!=0||(cross & 0x100)!=0||(cross & 0x400)!=0)&&
					((searchLang & 0x1000)!=0||(searchLang & 0x80)!=0||(searchLang & 0x100)!=0||(searchLang & 0x400)!=0))
			{	
				return true;
			}
				
			else
				return false;
		}
	}
	
	/**
	 * Walks positions 1..subNum of the root dictionary, sub ids first and then extended ids. It
	 * counts searchable windows whose language mask shares a bit with cross or passes
	 * isEFGLanguage. The match whose running order equals skip is returned as its 1-based
	 * position, not its control id; the result is -1 when there are fewer matches. With skip 1,
	 * the first match is passed over and the second one returned.
	 */
	public int getCrossSrchWinId(int cross, int skip)
    {
		byte[] dic = getCtrlBaseEx(0);
		CnfDictionary rootDictionary=new CnfDictionary();
		rootDictionary.setFieldsFromArray(dic, 0, dic.length);
		int subNum = rootDictionary.getSub().getDwNum();
		CnfBase cb =new CnfBase();
		CnfWindow win = new CnfWindow();
		int[]subWinIds =rootDictionary.getSub().getDwSubID();
        int order = 0;
        int searchLang;
    	
        for(int i=1;i<=subNum;i++){
			int index = -1;
			if(i<=subWinIds.length){
				index=subWinIds[i-1];
			}else{
				index=rootDictionary.getExtSub()[i-subWinIds.length-1];
			}
    		byte[] buffer = getCtrlBaseEx(index);
    		if(buffer != null)
    		{
    			cb.setFieldsFromArray(buffer, 0, buffer.length);
                int ctlType = cb.getDwControl();
                if(ctlType == -2147483646 || ctlType == -2147483647)
                {
                	win.setFieldsFromArray(buffer, 0, buffer.length);
                    int search = win.getIfSearch();
                    if(search != 0)
                    {
                    	searchLang = win.getSearchLanguageIdx();
                        if(((searchLang & cross) != 0) ||
        						isEFGLanguage(cross, searchLang))
                        {
                            if(order == skip)
                            {
                                return i;
                            }
                            order++;
                        }
                    }
                }
            }
        }
        return -1;
    }
	
	
    /**
     * Packs lang and both outputs into os for getCommandInfo type 1 (prefix "help").
     * helpWinCtlIdBU is consulted only when helpWinCtlId is -1, not when the first lookup fails.
     */
    public boolean getEngineHelpId(int helpWinCtlId, int helpWinCtlIdBU, int lang, CnfEngineHelp out_helpId,CnfEngineHelp out_helpIdBu){
    	boolean rlt = false;
    	Object[] os = new Object[3];
    	os[0] = lang;
    	os[1] = out_helpId;
    	os[2] = out_helpIdBu;
    	
    	if(helpWinCtlId != -1){
    		rlt=getCommandInfo(helpWinCtlId, os, 1);
    	}
    	else{
    		if(helpWinCtlIdBU != -1){
    			rlt = getCommandInfo(helpWinCtlIdBU, os, 1);
    		}
    	}
    	return rlt;
    }

    /**
     * -1 is passed through unchanged rather than looked up.
     */
    public final int getWindowStyle(int windowId){
    	int ret;
    	if (windowId == -1)
    	{
           ret = windowId;
    	} 
    	else 
    	{
    	   ret =  getX9WindowInfo(windowId, 2130706432, null);
    	}
    	return ret;
    }
    /**
     * The buffer holds 32 chars, and a zero first char means no name, which gives null. The
     * returned string keeps all 32 chars, so any trailing zero chars stay part of it.
     */
    public final String getSaveFileName(int windowId){
    	char[] ar = new char[32];
    	getX9WindowInfo(windowId, 2130706436, ar);
    	if(ar[0] == 0){
    		return null;
    	}
    	return new String(ar);
    }
    public final String getHistoryFileName(int windowId){
    	char[] ar = new char[32];
    	getX9WindowInfo(windowId, 2130706435, ar);
    	if(ar[0] == 0){
    		return null;
    	}
    	return new String(ar);
    }
    
    /*
	 * 获取窗口信息
	 * @param id 窗口ID
	 * @param nType 信息类型: 窗口搜索风格, 保存文件名或历史文件名
	 * @param pBuffer 用来保存文件名(长度32),查询风格时传null
	 * @return 查询风格时为搜索方式,文件名时为0,未知类型为-1
    */
    public int getX9WindowInfo(int id, int nType, char[] pBuffer){
        CnfBase cb = new CnfBase();
        byte[] ctrl = getCtrlBaseEx(id);
        cb.setFieldsFromArray(ctrl, 0, ctrl.length);
		int controlType = cb.getDwControl();
		// Two control types skip nType entirely and return a fixed style: -2113929211 gives
		// getTransStyle(-2097147897), which is 3, and -2130706423 gives 6. For those types the
		// name buffer is never written, so the file-name getters see a zero first char and return
		// null.
		if(controlType == -2113929211)
		{
		  return getTransStyle(-2097147897);
		} 
		else if(controlType == -2130706423)
		{
		return getTransStyle(-2097147894);
		}
		// 0xffffffff is -1, the result for an nType with no case.
		int retValue = 0xffffffff;

		CnfWindow win = new CnfWindow();
		win.setFieldsFromArray(ctrl, 0, ctrl.length);
        switch (nType)
        {

        //获取History文件名
        case 2130706435:
            {
            	char[] ar = win.getHistoryFileName();
            	// A name whose first char is zero is not copied, so the caller's buffer keeps its
            	// previous contents.
            	if(ar[0] != 0){
            		System.arraycopy(ar, 0, pBuffer, 0, ar.length);
            	}
            }
            retValue = 0;
            break;
        	
        //获得保存的窗口的文件名
        case 2130706436:
            {
            	char[] ar = win.getSaveFileName();
            	if(ar[0] != 0){
            		System.arraycopy(ar, 0, pBuffer, 0, ar.length);
            	}
            	
            }
            retValue = 0;
            break;
        
        //获得搜索方式
        case 2130706432:
          retValue = win.getDwStyle();
          retValue = getTransStyle(retValue);
          break;                         
        }
        return retValue;
    }
    
    /*
     * 获取窗口的数据信息,默认一个ID都只对应一段数据
     * 目前支持的类型：	LineEditorInfo (输入窗口数据)
     * 					DictViewPara (RichWindow数据)
     * 					EngineFile (引擎文件数据)
     * 找到对应数据时返回true
     */
    public boolean getX9Data(int id, Object retObj) 
    {
		if (reloadManager() != -1)
		{
		    boolean retValue = false;
		    byte[] ctrl = getCtrlBaseEx(id);
			CnfBase cb = new CnfBase();
			cb.setFieldsFromArray(ctrl, 0, ctrl.length);
		    int totalID = cb.getDwControl();
		    int controlCount = -1;
		    int controlID = -1;
		    controlCount = getControlDataNum(id);
				   
		    // Only window records (-2147483647 or -2147483646) with at least one data item
		    // qualify. The data items are scanned in order for the type tied to retObj's class:
		    // -2080374782 for LineEditorInfo, -2080374781 for DictViewPara, -2080374780 for
		    // EngineFile. The first match is decoded and copied by the matching init method. Any
		    // other class, or no match, returns false.
		    if(controlCount > 0 &&
		       (totalID == -2147483647 || 
		        totalID == -2147483646)) 
		    {
				
		        if(retObj instanceof LineEditorInfo) 
		        {
		            boolean bFind = false;
		            for(int i = 0; i < controlCount; i++) 
		            {
		               controlID = getControlDataID(id, -2080374782, i);
		               if(controlID != -1) 
		               {
		                   bFind = true;
		                   break;
		               }
		            }
	
		            if(bFind) 
		            {
		            	CnfInputWindowDataX9 win =new CnfInputWindowDataX9();
		            	ctrl=getCtrlBaseEx(controlID);
		            	win.setFieldsFromArray(ctrl, 0, ctrl.length);
		    			retValue = initInputData((LineEditorInfo)retObj, win);
		            }
					
		        }
		        else if(retObj instanceof DictViewPara) {
		            boolean bFind = false;
					for(int i = 0; i < controlCount; i++) {
		               controlID = getControlDataID(id, -2080374781, i);
		               if(controlID != -1) 
					   {
		                   bFind = true;
		                   break;
		               }
		            }
	
		            if(bFind) 
		            {
		            	// 如果存在matrix内容信息
		            	int nMatrixAttr = getDictionaryMetrics(id, DM_RV_EXTRAATTR);
		            	// Extra bits from the window's rich-view child adjust attr before the
		            	// record is decoded: 0x8 replaces attr with 0x400, and 0x4 adds 0x800. For
		            	// extra bits 0xC the result is 0xC00, and initViewData then ORs the
		            	// record's own attr on top.
		            	if(nMatrixAttr != -1)
		            	{
		            		if((nMatrixAttr & 0x8) != 0)
		            			((DictViewPara)retObj).setAttr(0x400);
		            		if((nMatrixAttr & 0x4) != 0)
		            			((DictViewPara)retObj).setAttr(((DictViewPara)retObj).getAttr() | 0x800);
		            	}

		            	CnfRichWindowDataX9 win =new CnfRichWindowDataX9();
		            	ctrl=getCtrlBaseEx(controlID);
		            	win.setFieldsFromArray(ctrl, 0, ctrl.length);
		    			retValue = initViewData((DictViewPara)retObj, win);
		            	
		            }
		            
		        }
		        else if(retObj instanceof EngineFile) 
		        {
		            boolean bFind = false;
					for(int i = 0; i < controlCount; i++) 
					{
		               controlID = getControlDataID(id, -2080374780, i);
		               if(controlID != -1) 
					   {
		                   bFind = true;
		                   break;
		               }
		            }
		            if(bFind) 
		            {
		            	CnfEngineFile file =new CnfEngineFile();
		            	ctrl=getCtrlBaseEx(controlID);
		            	file.setFieldsFromArray(ctrl, 0, ctrl.length);
		            	retValue = initEngineData((EngineFile)retObj, file,id);
		            }
		        }
		        
		    }
			
		    return retValue;
	        
		}	
		return false;
    }

    /**
     * Splits "key=value" pairs separated by ':' into a Bundle of trimmed strings. A segment with
     * no '=' stays inside the preceding value, so "url=http:x:b=2" gives url -> "http:x" and b ->
     * "2". Parsing stops and returns what it has at an empty segment or one without '='. str must
     * not be null.
     */
    public static Bundle parseStrToBundle(String str)
    {
    	Bundle rlt = new Bundle();
    	int s = 0;
    	int e = -1;
    	int eTmp = -1;
    	while(str.indexOf("=", s) != -1)
    	{
    		e = str.indexOf(":", s);
    		// "\:" 是转义的冒号,去掉反斜杠后继续查找分隔符
    		if(e > 0 && (str.charAt(e - 1) == '\\')){
				str = str.substring(0, e -1) + str.substring(e);
				e = str.indexOf(":", e + 1);
    		}
    		// Moves e past every following segment that has no '='. It stops at the first segment
    		// that begins a new key.
    		while(e != -1 && e < str.length())
    		{
    			eTmp = str.indexOf(":", e + 1);
    			if(eTmp == -1)
    			{
    				eTmp = str.length();
    			}
    			if(str.substring(e, eTmp).indexOf("=") == -1){
    				e = eTmp;
    			}else{
    				break;
    			}
    		}
    		
    		
    		// No separator is left, so the pair runs to the end of the string.
    		if(e == -1){
    			e = str.length();
    		}
    		eTmp = e;
    		
    		String key = str.substring(s, e);
    		if(key.length() == 0){
    			return rlt;
    		}
    		e = key.indexOf("=");
    		if(e == -1){
    			return rlt;
    		}
    		String sk = key.substring(0, e).trim();
    		String sv = key.substring(e + 1).trim();
    		rlt.putString(sk, sv);
    		// eTmp still holds the separator position, so the next pair starts just after it.
    		s = eTmp + 1;
    	}
    	
    	return rlt;
    }
    /**
     * Scans the window's command children in order and returns the full original text of the first
     * one that begins with subCmd. Both strings are compared after their ASCII letters are
     * lowercased. A command shorter than subCmd never matches. Returns null when the window has no
     * such children or none match.
     */
    public String getCommandInfoByCmdID(int contextId,String subCmd)
    {
    	int[] child = getWinChildCtrls(contextId,-2113929205);
    	if(child != null && child.length > 0){
    		CnfCommandStr cmd=new CnfCommandStr();
	    	for(int id : child)
	    	{
	    		byte[] ba = getCtrlBaseEx(id);
	    		cmd.setFieldsFromArray(ba, 0, ba.length);
	    		String h1 = cmd.getCommand();
	    		int h1Len = 0;
	    		if(h1.length() > subCmd.length())
	    			h1Len = subCmd.length();
	    		else
	    			h1Len = h1.length();
	    		String h2 = toLowerCase(subCmd, h1Len);
	    		if(toLowerCase(h1, h1Len).startsWith(h2))
	    		{
	    			return h1;
	    		}
	    	}
    	}
    	return null;
    }
    
	/**
	 * Lowercases only 'A' to 'Z' (0x41 to 0x5A) in the first len chars and leaves every other char
	 * as it is; a negative or too large len means the whole string. toLowerCase("ABc", 1) gives
	 * "aBc".
	 */
	public String toLowerCase(String org, int len){
    	char[] ca = org.toCharArray();
    	if(len < 0 || len > org.length()){
    		len = org.length();
    	}
    	for(int i = 0;i < len; i++){
    		if(ca[i] > 0x40 && ca[i] < 0x5b){
    			ca[i] += 0x20;
    		}
    	}
    	return new String(ca);
    }
    /**
     * 
     * @param ctlId 上下文control id
     * @param os 出参,使用时由外层先分配内存
     * @param type 命令类型(cmdArr中的序号+1)
     */
    public boolean getCommandInfo(int ctlId, Object[] os, int type){    	
    	boolean rlt=true; 
    	byte[] ctrlBase=null;
    	// type is a 1-based index into cmdArr. getWinChildCtrl returns the first command child
    	// whose getCommandType value equals it, or null, which gives false here.
    	EngAssert.startAssert(type > 0 && type < 21, 4);
    	ctrlBase =getWinChildCtrl(ctlId, -2113929205, type);
    	if (ctrlBase==null)
    	{
    		return false;
    	}
		CnfCommandStr cs=new CnfCommandStr();
		cs.setFieldsFromArray(ctrlBase, 0, ctrlBase.length);
		switch(type){
		case 1:
		case 2:
		case 3:
		{
			// For the help types, os[0] is the language id that parseHelpCommand uses as its
			// keyword-set selector. os[1] and os[2] receive the primary and backup results, and
			// either may be null.
			int res = (Integer) os[0];
			CnfEngineHelp helpCtrl = (CnfEngineHelp)os[1];
			CnfEngineHelp helpBuCtrl = (CnfEngineHelp)os[2];
			if (parseHelpCommand(cs.getCommand(), res, helpCtrl, helpBuCtrl)){
				if (helpCtrl != null){
					helpCtrl.setHelp_type(0);
				}
				if (helpBuCtrl != null){
					helpBuCtrl.setHelp_type(0);
				}
				return rlt;
			}
			return false;
		}
		case 4:
		{
			// os gets the fields of a fresh CoverInfo, so a field without its keyword keeps
			// CoverInfo's default value.
			CoverInfo ci = new CoverInfo();
			rlt = parseSpanPicCommand(cs.getCommand(), ci);
			if(rlt){
				os[0] = ci.getPicId();
				os[1] = ci.getRpicId();
				os[2] = ci.getTime();
			}
			return rlt;
		}
		case 8:
			if(cs.getCommand().toUpperCase().indexOf("COPYRIGHT_MUL")!=-1){
				Bundle bd = EngTranslator.parseStrToBundle(new String(cs.getCommand()).trim().substring(14).toUpperCase());
				String lang = Locale.getDefault().getLanguage().toUpperCase();
				String html, picid;
				if(true ==lang.equals("AR"))
				{
					html= lang + "_HTML";
					picid = lang + "_PICID";
				}
				else
				{
					html = "HTML";
					picid = "PICID";
				}
				
				String strHtml=bd.getString(html);
				if(strHtml!=null){
					os[0]= DealString.strToNum(strHtml, 0, strHtml.length());
				}
				else{
					os[0]=0;
				}
				String strPicId=bd.getString(picid);
				if(strPicId!=null){
					os[1]=DealString.strToNum(strPicId, 0, strPicId.length());
				}
				else{
					os[1]=0;
				}
			}
			else
			{
				String tempStr=cs.getCommand().toUpperCase();
				// In the plain form, j is two places past the '=' of "HTML=", and substring(j - 1,
				// k) takes the digit run right after '='. For "COPY HTML=12 PICID=3", j is 11, k
				// stops at 12, and the text read is "12".
				int j=tempStr.indexOf("HTML=")+6;
				int k=j;
				while(k<tempStr.length()){
					if(tempStr.charAt(k)<='9'&&tempStr.charAt(k)>='0'){
						k++;
					}
					else{
						break;
					}
				}
				tempStr=tempStr.substring(j-1, k);
				os[0]=DealString.strToNum(tempStr, 0, tempStr.length());
				tempStr=cs.getCommand();
				j=tempStr.indexOf("PICID=")+7;
				k=j;
				while(k<tempStr.length()){
					if(tempStr.charAt(k)<='9'&&tempStr.charAt(k)>='0'){
						k++;
					}
					else{
						break;
					}
				}
				tempStr=tempStr.substring(j-1, k);			
				os[1]=DealString.strToNum(tempStr, 0, tempStr.length());
			}
			// 版权信息只通过os传出
			return false;
		case 12:
			// The result is whether the command carries putbtnintomenu=1; nothing is written to
			// os.
			return parseBtn2MenuCommand(cs.getCommand(), null);
		// "ime" 命令
		case 14:
		{
			// Returns the text after the "ime" prefix as it stands, so "ime zh" yields " zh" with
			// its leading space.
			String command = cs.getCommand().trim();
			if(command.startsWith(cmdArr[13]))
			{
				String szCaseString = command.substring(cmdArr[13].length());
				os[0]=  new String(szCaseString);
				return rlt;
			}
			return false;
		}
		// "font" 命令
		case 15:
		{
			String command = cs.getCommand().trim();
			if(command.startsWith(cmdArr[14]))
			{
				// Skips the prefix plus one separator char, so "font=12" yields "12".
				String rlts = command.substring(cmdArr[14].length() + 1);
				os[0] = new String(rlts);
				return rlt;
			}
			return false;
		}
		case 16:
			{
				// Unlike the other cases, this match on "CSpeChk#ID=" (11 chars) is
				// case-sensitive, and the number starts right after it. Any other form stores -1
				// and still returns true.
				String spechkcmd = cs.getCommand().trim();
				if(spechkcmd.startsWith("CSpeChk#ID=")){
					int result = DealString.strToNum(spechkcmd, 11, spechkcmd.length() - 11);
					os[0] = result;
				}else{
					os[0] = -1;
				}
			}
			return rlt;
		// "run:" 命令
		case 17:
		{
			// Expects "run:name:key=value:...". The name is the text between the first two colons,
			// and the rest goes to parseStrToBundle, so "run:Search:key=abc" gives os[0] "Search"
			// and a Bundle with key -> "abc". os must have exactly two slots. A command without a
			// second colon makes substring throw.
			Bundle bd = new Bundle();
			String comm = cs.getCommand().trim();
			int vi = comm.indexOf(":");
			comm = comm.substring(vi + 1);
			String name = comm.substring(0, comm.indexOf(":"));
			bd = parseStrToBundle(comm.substring(name.length() + 1));
			if(os.length != 2){
				throw new RuntimeException("Param size is not enough!");
			}
			os[0] = name;
			os[1] = bd;
		}
			return rlt;
		case 18:
		{
			// Parses the text after the "lineeditor" prefix and one separator. With a "tablepath"
			// key, os[1] is a fixed adapter class name and only "path" is read; otherwise both
			// "path" and "class" come from the bundle. A missing value returns false, even though
			// os may already be partly filled.
			String prefix = cmdArr[type - 1];
			Bundle bd = parseStrToBundle(new String(cs.getCommand()).trim().substring(prefix.length() + 1));
			if(bd.getString("tablepath") != null){
				os[0] = bd.getString("path");
				os[1] = "com.dravoro.app.dict.engine.arabic.selfsearch.SelfSearchAdapter";
				Log.i("selfsearch","self Search Set Success");
			}
			else {
				os[0] = bd.getString("path");
				os[1] = bd.getString("class");
			}
			if(os[0]== null || os[1] == null){
				return false;
			}
		}
			return rlt;
			
		case 19:
		case 20:
		{
			// For "setting" and "lesetting" the parsed Bundle itself goes into os[0], and true is
			// returned even when it is empty.
			String prefix = cmdArr[type - 1];
			os[0] = parseStrToBundle(cs.getCommand().trim().substring(prefix.length() + 1));
		}
			return rlt;
			
		default:
			// Command types without their own case, such as "voic" or "kyhi", get the trimmed
			// command text.
			os[0]=cs.getCommand().trim();
			return rlt;
		}
    }
    
    public String translateVar(EngWindow act, String var){
    	return translateVar(act, var, act.getDataModelList(), act.getMainDataModelID());
    }
    /**
     * Expands one variable reference. "$(name)" is read from the "PublicData" preferences, giving
     * an empty string when absent. "#(key)" is computed from the model with id modelId or from the
     * device. var must start with the two-char marker and end with one closing char, because both
     * are cut off by position. Any other text, and any unknown '#' key, is returned unchanged.
     */
    public String translateVar(EngWindow act, String var, ArrayList<EngineModel> ar, int modelId){
    	String rlt = var;
    	final String PUBLIC = "PublicData";
    	SharedPreferences pref = null;
    	pref = act.getSharedPreferences(PUBLIC, Context.MODE_MULTI_PROCESS);
		// This listener registration repeats on every call.
		pref.registerOnSharedPreferenceChangeListener(act);
		EngineModel dlm = (EngineModel) DealList.findElementById(ar, modelId);
		if(var != null && var.indexOf("$(") != -1){
			rlt = var.substring(2, var.length() - 1);
			rlt = pref.getString(rlt, "");
		}else if(var != null && var.indexOf("#(") != -1){
			String key = var.substring(2, var.length() - 1);
			int index = -1;
			if(key.equalsIgnoreCase("keyword") || key.equalsIgnoreCase("orgkeyword")){
				// "orgkeyword" returns the head word as stored, while "keyword" first strips
				// markup through DealSpan.fromHtml.
				rlt = dlm.getHeadWord();
				if(!key.equalsIgnoreCase("orgkeyword")){
					rlt = DealSpan.fromHtml(act, rlt, "", rlt.length()).toString();
				}
			}else if(key.equalsIgnoreCase("searchkey")){
				// The list position falls back to the content position mapped through
				// contentToList. totalL2K expands it into keyword indexes, which are joined with
				// commas: indexes {4, 7} give getKeyword(4) + "," + getKeyword(7).
				index = dlm.getListPos();
				if(index == -1 && dlm.getWordPos() != -1){
					index = dlm.contentToList(dlm.getWordPos());
				}
				int[] realIndexes = dlm.totalL2K(index);
				rlt = dlm.getKeyword(realIndexes[0]);
				for(int i = 1; i  < realIndexes.length; i++){
					rlt += ("," + dlm.getKeyword(realIndexes[i]));
				}
			}else if(key.equalsIgnoreCase("listpos")){
				index = dlm.getListPos();
				if(index == -1 && dlm.getWordPos() != -1){
					index = dlm.contentToList(dlm.getWordPos());
				}
				rlt = "" + index;
			}else if(key.equalsIgnoreCase("windowid")){
				rlt = "" + dlm.getDeskId();
			}else if(key.equalsIgnoreCase("voicettsdata")){
				// Only a String from PlayVoice is used; any other object type gives an empty
				// string.
				PlayVoice pv = new PlayVoice(act, "", dlm);
				Object o = pv.getVoiceData();
				if(o instanceof String){
					rlt = (String)o;
				}else {
					rlt = "";
				}
			}else if(key.equalsIgnoreCase("content")){
				if(act.getViewFactory() instanceof ExpViewFactory){
					rlt = ((ExpViewFactory)act.getViewFactory()).getAllContent();
				}else {
					rlt = "";
				}
			}else if(key.equalsIgnoreCase("tad")){
				rlt = String.format("%d", Integer.valueOf(EngineTad.getCityNo()));
			}else if(key.equalsIgnoreCase("ui_language")){
				rlt = Locale.getDefault().getLanguage();
				
			}else if(key.equalsIgnoreCase("apk_version")){
			     try {
			         PackageManager pm = act.getPackageManager();
			         rlt = pm.getPackageInfo(act.getPackageName(), 0).versionName;
			        } catch (PackageManager.NameNotFoundException e) {
			         e.printStackTrace();
			         rlt = "";
			        }
			}else if(key.equalsIgnoreCase("keyword_lan")){
			    // A missing view parameter object, or an original language of -1, gives an empty
			    // string.
			    DictViewPara vp = dlm.getViewPara();
			    if(vp == null){
			    	rlt = "";
			    }else{			    	
			    	int lang = vp.getOrgLanguage();
			    	if(lang != -1){
			    		rlt = dlm.getImeString(lang);
			    	}else{
			    		rlt = "";
			    	}
			    }
			}
		}
    	
    	return rlt;
    }
    /**
     * For each key, a key of the form "$(name)" stores its value in the "PublicData" preferences
     * under name. Any other key has its value replaced by translateVar's expansion. All preference
     * edits are committed once, after the loop.
     */
    public void translateBundleVar(EngWindow act, Bundle bd){
		final String PUBLIC = "PublicData";
		SharedPreferences sp = act.getSharedPreferences(PUBLIC, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor e = sp.edit();
    	for(String key : bd.keySet()){
    		String value = bd.getString(key);
    		if(key != null && key.indexOf("$(") != -1 ){
    			e.putString(key.substring(2, key.length() - 1), value);
    		}else
    		bd.putString(key, translateVar(act, value));
    	}
    	e.commit();
    }

    /**
     * os[0] receives the HTML number and os[1] the picture id. Both stay null when the window has
     * no copy command, because getCommandInfo's result is ignored.
     */
    public final Object[] getCpyRgtInfo(int ctrId){
    	Object[] rlt = new Object[2];
    	getCommandInfo(ctrId, rlt, 8);
    	
    	return rlt;
    }
    
    /**
     * Finds the first child of type -2130706431 and, inside it, the first child of type
     * -2113929210, whose text id is returned. The search stops at the first such parent even when
     * it has no matching child; -1 means nothing was found.
     */
    public int getCaptionBarTitleStringIdx(int winId){
    	int captionBarTitleStrId = -1;
    	int captionIdx = getChildNum(winId);
    	CnfBase cb = new CnfBase();
    	
    	for(int i = 0; i < captionIdx; i++){
    		int subCaptionBarId = getChildID(winId, 0, i);
    		byte[] captionCtrl = getCtrlBaseEx(subCaptionBarId);
    		cb.setFieldsFromArray(captionCtrl, 0, captionCtrl.length);
    		int ctrlType = cb.getDwControl();
    		if(ctrlType == -2130706431){
    			CnfCaptionBar ccb = new CnfCaptionBar();
    			ccb.setFieldsFromArray(captionCtrl, 0, captionCtrl.length);
    			int subIdx = getChildNum(subCaptionBarId);
    			for(int k = 0; k < subIdx; k++){
    				byte[] subCtrl = getCtrlBaseEx(getChildID(subCaptionBarId, 0, k));
    				cb.setFieldsFromArray(subCtrl, 0, subCtrl.length);
    				ctrlType = cb.getDwControl();
    				if(ctrlType == -2113929210){
    					CnfStatic cs = new CnfStatic();
    					cs.setFieldsFromArray(subCtrl, 0, subCtrl.length);
    					captionBarTitleStrId = cs.getDwTextID();
    					break;
    				}
    			}
    			break;
    		}
    		
    	}
    	
    	return captionBarTitleStrId;
    }
    /**
     * Writes button entries into bAra and marks the slot after the last one with attr -1, so bAra
     * needs one more element than the number of buttons. Type 0 walks the window's caption and
     * status bar children. Other types read up to size ids from the CnfWindow array chosen by the
     * type constants.
     */
    public boolean getDeskButton(CnfButtonAra[]bAra, int winId, int type, int size) {
    	int attr = 0;
    	boolean rlt = false;

		byte [] cw = getCtrlBaseEx(winId);
		
		CnfWindow cWin = new CnfWindow();
		cWin.setFieldsFromArray(cw, 0, cw.length);
		
        CnfBase cb = new CnfBase();
        CnfPushButton pb = null;
		
		// type 0: 收集标题栏和状态栏中的所有按钮
		if(type == 0){
    		int SubViewNum = getChildNum(winId);
	        int cnt = 0;
	        for(int i = 0; i < SubViewNum; i++){
	        	int toolBarId = getChildID(winId, 0, i);
	    		byte [] ce = getCtrlBaseEx(toolBarId);
	    		
	    		if(ce != null){
	    			cb.setFieldsFromArray(ce, 0, ce.length);
	    			int dwControl = cb.getDwControl();
	    			// Position bits are 4 for buttons under a -2130706431 parent and 0 under
	    			// -2130706429. A relation other than 0 or -1 adds 8, so a caption-bar button
	    			// with relation 3 gets attr 12.
	    			int psition = -1;
	    			if(dwControl == -2130706431 ||
	    			   dwControl == -2130706429){
	    				if(dwControl == -2130706431){
	    					psition = 4;
	    				} else {
	    					psition = 0;
	    				}
	    				
	    				int subViewNum  = getChildNum(toolBarId);
	    				for(int k = 0; k < subViewNum; k++){
	    					int controlId = getChildID(toolBarId, 0, k);
	    					byte [] ctrl = getCtrlBaseEx(controlId);
	    					int ctrlSize = ctrl.length;
	    					cb.setFieldsFromArray(ctrl, 0, ctrlSize);
	    					dwControl = cb.getDwControl();
	    					if(dwControl == -2113929215){
	    						if(pb == null){
	        						pb = new CnfPushButton();
	        					}

	    						pb.setFieldsFromArray(ctrl, 0, ctrlSize);
	    						bAra[cnt].setCaption(pb.getDwTextID());
	    						// getTransCmd clears bits 0x82000000 of the raw command.
	    						bAra[cnt].setCmd(getTransCmd(pb.getDwCommand()));

	    						int state = pb.getDwRelation();
	    						if(state != 0 && state != -1){
	    							attr = psition|8 ;
	    						}
	    						else{
	    							attr= psition;
	    						}
	    						bAra[cnt].setAttr(attr);
	    						bAra[cnt].setID(controlId);
	    						int leftTop = getTransPos(pb.getDwSelfStyle());
	    						bAra[cnt].setLeftTop(leftTop);
	    						bAra[cnt].setButtonattr((short)getTransStyle(pb.getDwStyle()));
	    						
	    						bAra[cnt].setRelativeKey(getTransRelatedKey(pb.getDwRelatedKey()));
	    						bAra[cnt].setMarkLanguage(getTransLanguage(pb.getDwMarkLanguage()));
	    						
	    						bAra[cnt].setDataType(pb.getDwUiTypes());
	    						bAra[cnt].setState((short)pb.getDwState());
	    						bAra[cnt].setOption((short)pb.getDwOption());
	    						bAra[cnt].setRelation(pb.getDwRelation());
	    						bAra[cnt].setCommandStr(pb.getCommandStr());
	    						bAra[cnt].setButtonType(pb.getDwButtonType());
	    						cnt++;
	    						// Marks the next slot as the end of the list; it is overwritten if
	    						// another button follows.
	    						bAra[cnt].setAttr(-1);
	    					}
	    				}
	    			}
	        	}
	        }
	        if(cnt != 0){
		        // Sorts the whole array, including the terminator and unused slots, by
		        // CnfButtonAra's natural ordering.
		        Arrays.sort(bAra);
	        }
		    // Type 0 reports true even when no button was found.
		    rlt = true;
        } else { 
        	CnfBitMapButton bb = null;
        	int cnt = 0;
			int ctrlId = -1;
			for(int i = 0; i < size; i++){
				switch(type){
				case CopyRightID:
					ctrlId = cWin.getDwCopyRightID()[i];
					break;
				case ExampleID:
					ctrlId = cWin.getDwExampleID()[i];
					break;
				case HistoryID:
					ctrlId = cWin.getDwHistoryID()[i];
					break;
				case PrevButtonID:
					ctrlId = cWin.getDwPrevButtonID()[i];
					break;
				case NexButtonID:
					ctrlId = cWin.getDwNexButtonID()[i];
					break;
				case MarkButtonID:
					ctrlId = cWin.getDwMarkButtonID()[i];
					break;
				case NormalButtonID:
					ctrlId = cWin.getDwNormalButtonID()[i];
					break;
				default:
					break;
				}
				// A -1 id ends the list early by pushing i to size.
				if(ctrlId == -1){
					i = size;
				}else{
					// Push and bitmap buttons fill a slot, and other control types are skipped
					// without using one. The attr set here is replaced once the parent's type is
					// known. Push buttons get 0 or 256 and bitmap buttons 1 or 257, for a
					// -2130706431 or a -2130706429 parent respectively.
					byte[] ctrlEx = getCtrlBaseEx(ctrlId);
			        int ctrlExSize = ctrlEx.length;
			        cb.setFieldsFromArray(ctrlEx, 0, ctrlExSize);
			        
			        bAra[cnt].setAttr(0);
			        bAra[cnt].setID(getTransID(ctrlId));
			        
			    	int dwControl  = cb.getDwControl();
			    	if(dwControl == -2113929215){
			    		if(pb == null){
			    			pb = new CnfPushButton();
			    		}
		    			pb.setFieldsFromArray(ctrlEx, 0, ctrlExSize);
			    		bAra[cnt].setCaption(pb.getDwTextID());
		    			bAra[cnt].setCmd(getTransCmd(pb.getDwCommand()));
		    			byte[] parentEx = getCtrlBaseEx(getParentID(ctrlId));
			        	cb.setFieldsFromArray(parentEx, 0, parentEx.length);
			        	dwControl = cb.getDwControl();
			        	if(dwControl == -2130706431){
			        		bAra[cnt].setAttr(0);
			        	}else if(dwControl == -2130706429){
			        		bAra[cnt].setAttr(256);
			        	}
			        	cnt++;
			        	bAra[cnt].setAttr(-1);
			    	} else if(dwControl == -2113929214){
			    		if(bb == null){
			    			bb = new CnfBitMapButton();
			    		}
		    			bb.setFieldsFromArray(ctrlEx, 0, ctrlExSize);
			    		bAra[cnt].setRightBottom(getTransIcon(bb.getDwUpBitMap()));
		    			bAra[cnt].setCaption(getTransIcon(bb.getDwDownBitMap()));
		    			byte[] parentEx = getCtrlBaseEx(getParentID(ctrlId));
			        	cb.setFieldsFromArray(parentEx, 0, parentEx.length);
			        	dwControl = cb.getDwControl();
			        	
			        	if(dwControl == -2130706431){
			        		bAra[cnt].setAttr(1);
			        	}else if(dwControl == -2130706429){
			        		bAra[cnt].setAttr(257);
			        	}
			        	cnt++;
			        	bAra[cnt].setAttr(-1);
			    	}
				}
	        }
	        rlt = cnt != 0;
        }

        return rlt; 
    }
    
    /**
     * Reads one field of the root record (control id 0), chosen by a fixed key; an unknown key or
     * a missing root record gives -1. Used by getInitDeskId, the icon getters and
     * getRomStringFileIndex.
     */
    public int getX9DictInfo(int id){
    	int rlt = -1;
    	byte[] ba =  getCtrlBaseEx(0);
    	if(ba == null){
    		return -1;
    	}
    	CnfDictionary cd = new CnfDictionary();
    	cd.setFieldsFromArray(ba, 0, ba.length);
    	
    	switch (id){
    	case -2080374783:
    		rlt = cd.getDwLangEnglish();
    		break;
    	case -2080374782:
    		rlt = cd.getDwLangChnSimp();
    		break;
    	case -2080374779:
    		rlt = cd.getDwLangChnTrad();
    		break;
    	case -2080374780:
    		rlt = cd.getDwLangKorean();
    		break;
    	case -2080374781:
    		rlt = cd.getDwLangJapanese();
    		break;
    	case -2080374778:
    		rlt = cd.getDwLangSpanish();
    		break;
    	case -2080374774:
    		rlt = cd.getDwLangThailand();
    		break;
    	case -2080374773:
    		rlt = cd.getDwLangVietnam();
    		break;
    	case -2080374769:
    		rlt = cd.getDwLangIndonsia();
    		break;
    	case -2080374770:
    		rlt = cd.getDwLangMalay();
    		break;
    	case 2130706437:
    		rlt = cd.getDwIconIndex();
    		break;
    	case 2130706438:
    		rlt = cd.getDwiconidx480X272();
    		break;
    	case -2080374764:
    		rlt = cd.getDwLangArabic();
    		break;
    	case -1895825407:
    		rlt = cd.getDwLogIndex();
    		break;
    	case 2130706433:
    		if(cd.getDwHasInitWindow() == 0xFFFFFFFF){
        		EngAssert.startAssert(false, 1);
        		return -1;
        	}else if(cd.getDwHasInitWindow() != 0){
        		rlt = 1;
        	}
    		break;
    	case 2130706434:
    		rlt = cd.getDwSearchLanguage();
    		break;
    	}
    	return rlt;
    }
    
    /**
     * Returns 0 for a missing record. It also returns 0 for a type whose 0x0F000000 nibble is
     * above 1, unless all 0x88888888 bits are set. -2113929215 is 0x82000001 and reports 0, while
     * -2130706431 (0x81000001) and -2004318072 (0x88888888) go on to getChildNumTache.
     */
    private int getChildNum(int contextID){
    	int num = 0;
    	
    	CnfBase ctrlBase = getCtrlBase(contextID);
    	if (ctrlBase == null){
    		return num;
    	}else if((ctrlBase.getDwControl() & 0x88888888) != 0x88888888 &&
    			 (ctrlBase.getDwControl() & 0x0F000000) > 0x01000000) {
    		return num;
    	}else {
    		num = getChildNumTache(ctrlBase.getDwControl(), contextID);
    	}
    	
    	return num;
    }
    /**
     * Each listed type keeps its child count in a different structure; unlisted types report 0.
     */
    private int getChildNumTache(int controlType, int contextId){
    	int rlt = 0;
    	byte[] ctrlEx = getCtrlBaseEx(contextId);
    	if(ctrlEx == null){
    		return rlt;
    	}
    	switch(controlType){
    	case -2004318072:
    		CnfDictionary cd = new CnfDictionary();
    		cd.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		rlt = cd.getSub().getDwNum();
    		break;
    	case -2130706428:
    		CnfContainer cc = new CnfContainer();
    		cc.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		rlt = cc.getSub().getDwNum();	
    		break;
    	case -2130706431:
    		CnfCaptionBar ccb = new CnfCaptionBar();
    		ccb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		rlt = ccb.getSub().getDwNum();
    		break;
    	case -2113929210:
    	case -2147483647:
    	case -2147483646:
    		CnfWindow cw = new CnfWindow();
    		cw.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		rlt = cw.getSub().getDwNum();
    		break;
    	case -2130706429:
    		CnfStatusBar csb = new CnfStatusBar();
    		csb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		rlt = csb.getSub().getDwNum();
    		break;
    	}
    	return rlt;
    }
    
    /**
     * contronType 0 means the type is read from the record itself. order must be below the length
     * of the child id array.
     */
    private int getChildID(int contextID, int contronType, int order){
    	int id = -1;
    	
    	if(contronType == 0){
    		CnfBase cb = new CnfBase();
        	byte[] ctrlEx = getCtrlBaseEx(contextID);
        	cb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
        	contronType = cb.getDwControl();
    	}
    	id = getChildIDTache(contextID, contronType , order);
    	
    	return id;
    }
    /**
     * The decoded record must still have the requested type, otherwise the result is -1. For the
     * three window-like types this compares against the type passed in.
     */
    private int getChildIDTache(int contextID, int contronType, int order){
    	int id = -1;
    	byte[] ctrlEx= getCtrlBaseEx(contextID);
    	
    	if(ctrlEx == null){
    		return id;
    	}
    	switch(contronType){
    	case -2004318072:
    		CnfDictionary cd = new CnfDictionary();
    		cd.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		if(cd.getDwControl() == -2004318072){
    			id = cd.getSub().getDwSubID()[order];
    		}
    		break;
    	case -2130706431:
    		CnfCaptionBar ccb = new CnfCaptionBar();
    		ccb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		if(ccb.getDwControl() == -2130706431){
    			id = ccb.getSub().getDwSubID()[order];
    		}
    		break;
    	case -2113929210:
    	case -2147483647:
    	case -2147483646:
    		CnfWindow cw = new CnfWindow();
    		cw.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		if(cw.getDwControl() == contronType){
    			id = cw.getSub().getDwSubID()[order];
    		}
    		break;
    	case -2130706429:
    		CnfStatusBar csb = new CnfStatusBar();
    		csb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		if(csb.getDwControl() == -2130706429){
    			id = csb.getSub().getDwSubID()[order];
    		}
    		break;
    	case -2130706428:
    		CnfContainer cs = new CnfContainer();
    		cs.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		if(cs.getDwControl() == -2130706428){
    			id = cs.getSub().getDwSubID()[order];
    		}
    		break;
    	}
    	
    	return id;
    }
    
    private int getParentID(int contextID){
    	int id = -1;
    	CnfBase cb = getCtrlBase(contextID);
    	if(cb != null){
    		id = cb.getDwParentID();
        }
    	return id;
    }
    
    
	/**
	 * Only window and dictionary records have data items. A controlType of 0 is replaced by the
	 * context's own type.
	 */
	private int getControlDataID(int contextID, int controlType, int order){
    	int dataInfoId = -1;
    	byte[] ctrl = getCtrlBaseEx(contextID);
    	if (ctrl != null){
    		CnfBase cb = new CnfBase();
    		cb.setFieldsFromArray(ctrl, 0, ctrl.length);
    		int control=cb.getDwControl();
    		if(controlType == 0){
        		controlType = control;
        	}
    		switch (control){
    		case -2147483647:
    		case -2147483646:
    			dataInfoId = getWindowDataTache(contextID, controlType, order);
    			break;
    		case -2004318072:
    			dataInfoId = getDictDataTache(contextID, controlType, order);
    			break;
    		}
    	}
    	
    	return dataInfoId;
    }
    /**
     * 获取特定控件联动data控件的个数
     * @param contextID
     * @return 指定控件的data控件的个数
     * 
     * 目前只支持窗口和dictionary
     */
    private int getControlDataNum(int contextID){
    	int controlData = 0;
    	CnfBase cb = getCtrlBase(contextID);
    	if(cb == null){
    		return controlData;
    	}
    	// Unlike getChildNum, this test uses >=, so -2130706431 (0x81000001) is rejected as well.
    	// Only types with a zero nibble, or with all 0x88888888 bits set, reach
    	// getControlDataNumTache.
    	if((cb.getDwControl() & 0x88888888) != 0x88888888 && (cb.getDwControl() & 0x0F000000) >= 0x01000000){
    		return controlData;
    	}
    	
		controlData = getControlDataNumTache(cb.getDwControl(), contextID);
		
    	return controlData;
    }
    /**
     * 获取control data的个数
     * @param controlType 控件类型
     * @param contextId  控件id
     * @return 此种类型控件的control data的个数
     * 目前只支持窗口和dictionary
     */
    private int getControlDataNumTache(int controlType, int contextId){
    	int rlt = 0;
    	byte[] ctrlEx = getCtrlBaseEx(contextId);
    	if(ctrlEx == null){
    		return rlt;
    	}
    	switch(controlType){
    	case -2147483647:
    	case -2147483646:
    		CnfWindow nw = new CnfWindow();
    		nw.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		rlt = nw.getData().getDwDataInfoNum();
    		break;
    	case -2004318072:
    		CnfDictionary cd = new CnfDictionary();
    		cd.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    		rlt = cd.getData().getDwDataInfoNum();
    		break;
    	}
    	return rlt;
    }
    /**
     * 此方法只支持dictionary
     * @param ctrlId
     * @param dataType
     * @param order
     * @return
     */
    private int getDictDataTache(int ctrlId, int dataType, int order){
    	// Takes the order-th data item id of the dictionary and returns it only when dataType is
    	// one of the four listed data types and the item's record has that type; otherwise -1.
    	int dataInfoId = -1;
    	byte[] ctrlEx = getCtrlBaseEx(ctrlId);
    	
    	if (ctrlEx == null){
    		return dataInfoId;
    	}
    	CnfDictionary cd = new CnfDictionary();
    	cd.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    	int dataId = cd.getData().getDwDataItemID()[order];
    	
    	ctrlEx = getCtrlBaseEx(dataId);
    	CnfBase cb = new CnfBase();
    	cb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);

    	switch (dataType){
    	 case -2080374783:
    	 case -2080374782:
         case -2080374781:
         case -2080374780:
    		 if (cb.getDwControl() == dataType) {
    			 dataInfoId = dataId;
    		 }
    		 break;
    	}
    	
    	return dataInfoId;
    }
    /**
     * An empty slot (-1) in the window's data item list returns -1 before any record is read.
     * Otherwise the item id is returned only when its record type equals dataType.
     */
    private int getWindowDataTache(int contextId, int dataType, int order){
    	int dataInfoId = -1;
    	byte[] ctrlEx = getCtrlBaseEx(contextId);
    	if (ctrlEx == null){
    		return dataInfoId;
    	}
    	CnfWindow nw = new CnfWindow();
    	nw.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    	int dataId = nw.getData().getDwDataItemID()[order];
    	if(dataId == -1)
		{
    		return dataInfoId;
		}
    	ctrlEx = getCtrlBaseEx(dataId);
    	CnfBase cb = new CnfBase();
    	cb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
    	if(dataType == cb.getDwControl()){
    		dataInfoId = dataId;
    	}
    	return dataInfoId;
    }
    
    /**
     * The upper 16 bits pick the DeManager slot and the lower 16 bits the record, so id 0x00000003
     * is slot 0, record 3. Returns a freshly parsed header, or null when the slot is empty.
     */
    private CnfBase getCtrlBase(int contextId){
    	CnfBase cb = null;
    	int splitHighBit=spliteCtrlID(contextId);
    	int splitLowBit=spliteCtrlItem(contextId);
    	DePair dp = mDeManager.handle[splitLowBit];
    	if (dp != null){
    		byte[] ctrlBase=(dp.info.uiItems[splitHighBit].data);
    		cb =new CnfBase();
    		cb.setFieldsFromArray(ctrlBase, 0, ctrlBase.length);
    	}
    	return cb;
    }
    /**
     * Uses the same id split as getCtrlBase but returns the stored record array itself, so callers
     * share one buffer per control. A record index past the table is caught and gives null, and an
     * empty slot also gives null.
     */
    private byte[] getCtrlBaseEx(int contextId){
    	byte[] rlt = null;
    	
    	int splitHighBit=spliteCtrlID(contextId);
    	int splitLowBit=spliteCtrlItem(contextId);
    	DePair dp = mDeManager.handle[splitLowBit];
    	if (dp != null){
    		try{
    		rlt=(dp.info.uiItems[splitHighBit].data);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	
    	return rlt;
    }
    /**
     * -1 returns false without a lookup.
     */
    public boolean getMultiUIInfo(int multiuiId, CnfMulitUI mmd)
    {
    	
    	boolean rlt = false;
    	
    	if(multiuiId == -1)
    	{
    		return rlt;
    	}
    	rlt = getX9MultiUIInfo(multiuiId, mmd);
    	
    	return rlt;
    }
    
    /**
     * Decodes every child of type -2113929202 into mmd in turn, so the last one wins. Returns true
     * whether or not any child matched.
     */
    private boolean getX9MultiUIInfo(int multiuiId, CnfMulitUI mmd)
    {
    	boolean rlt = true;
    	CnfBase cb = new CnfBase();
    	byte[] mu = null;
    	int childNum = getChildNum(multiuiId);
    	for(int i = 0; i < childNum; i++)
    	{
    		mu = getCtrlBaseEx(getChildID(multiuiId, 0, i));
    		cb.setFieldsFromArray(mu, 0, mu.length);
        	if(cb.getDwControl() == -2113929202)
        	{
        		mmd.setFieldsFromArray(mu, 0, mu.length);
        	}
    	}	
    	return rlt;
    }
    
    /**
     * A new manager has handleNum 0, so exactly one table is loaded, into slot 0. If loading
     * fails, the slot stays null and the manager is still returned; every lookup then gives null.
     */
    private DeManager createDeManager(){
    	DeManager dm = new DeManager();
    	if(dm.handleNum < DE_MAX_HANDLE_NUM * dm.handleArrayNum){
    		addHandle(dm);
    	}
    	return dm;
    }
    /**
     * Uses the first empty slot below the limit. count is set to 1 and rolled back if getUIList
     * returns null, in which case -1 is returned. A full array also gives -1.
     */
    private int addHandle(DeManager dm){
    	int maxHandleCount = DE_MAX_HANDLE_NUM * dm.handleArrayNum;
    	DePair[] handle = dm.handle;
    	int i = 0;
    	while(i < maxHandleCount && handle[i] != null){
    		i++;
    	}
    	int retValue = -1;
    	if(i < maxHandleCount){
    		DePair dp = new DePair();    		
    		dp.count = 1;
    		dp.info = getUIList();
    		
    		if(dp.info != null){
    			dm.handle[i] = dp;
    			dm.handleNum++;
    		}else{
    			dp.count--;
    			i = -1;
    		}
    		retValue = i;
    	}else
    	{
    		retValue =  -1;
    	}
    	return retValue;
    }
    /**
     * getUIInfo leaves the file just after the table header and returns that position. From there
     * the table holds num record offsets, each a byte-reversed int. An IOException gives null, and
     * a count of 0 or less returns the header with no records.
     */
    private UIInfo getUIList(){

	UIInfo UI_Info=new UIInfo();
	int offset=getUIInfo(UI_Info);

	//获取UIList
	UIItem[] uiArray=UI_Info.uiItems;
	if(UI_Info.num>0){
		UI_Info.uiItems=new UIItem[UI_Info.num];
		uiArray=UI_Info.uiItems;
		for(int i=0;i<UI_Info.num;i++){
			uiArray[i]=new UIItem();
		}
		CnfBase  cbase=new CnfBase();
		// Seeks and reads share the reader's one file pointer, so the whole walk holds the
		// reader's lock.
		synchronized(mReader){
		AccessFile afile = mReader.getMainFile();			
		try {
			int tachelen=cbase.getFieldsSize();
			byte[] tacheb=new byte[tachelen];
			for(int i=0;i<UI_Info.num;i++){

				// For each offset, reads a CnfBase-sized header to learn the type and struct size,
				// then seeks back so newTacheEx reads the record from its start. Finally it seeks
				// back to the next entry of the offset list, tracked by the offset cursor.
				int tacheoffset=Integer.reverseBytes(afile.readInt());
				offset+=4;
				uiArray[i].offset=tacheoffset;
				afile.seek(tacheoffset);
				afile.read(tacheb);
				cbase.setFieldsFromArray(tacheb, 0, tachelen);
				afile.seek(tacheoffset);
				uiArray[i].data=newTacheEx(cbase.getDwControl(), cbase.getDwStructSize());
				afile.seek(offset);
			}

		} catch (IOException e) {
			e.printStackTrace();
			UI_Info.uiItems=null;
			UI_Info=null;
		}
		}
	}
	
	return UI_Info;
    }
    
    /**
     * Allocates the in-memory size for the control type, fills it with 0xff and reads
     * min(tacheSize, size) bytes from the current file position. A push button record
     * (-2113929215, 596 bytes) stored with 400 bytes keeps its last 196 bytes as 0xff, so any int
     * field there decodes as -1. Unknown types get a zero-length array, and an IOException gives
     * null.
     */
    private byte[] newTacheEx(int type, int tacheSize){
    	
    	byte[] rlt = null;
    	if(tacheSize != 0 || tacheSize != -1){
    	
	    	int size = 0;
	    	// 各控件类型在内存中的结构大小
	    	switch(type){
	    	case -2130706423:
	    		size = 1060;
	    		break;
			case -2004318072:
				size = 3160;
				break;
			case -2147483647:
			case -2147483646:
				size = 440;
				break;
			case -2130706431:
			case -2130706429:
			case -2130706428:
				size = 100;
				break;
			case -2130706430:
				size = 92;
				break;
			case -2113929215:
				size = 596;
				break;
			case -2113929214:
				size = 72;
				break;
			case -2113929213:
				size = 112;
				break;
			case -2113929212:
			case -2113929210:
			case -2113929203:
				size = 52;
				break;
			case -2113929211:
			case -2113929205:
				size = 528;
				break;
			case -2113929209:
				size = 692;
				break;
			case -2113929204:
				size = 540;
				break;
			case -2113929202:
				size = 1788;
				break;
			case -2080374783:
				size = 68;
				break;
			case -2080374782:
				size = 84;
				break;
			case -2080374781:
				size = 124;
				break;
			case -2080374780:
				size = 88;
				break;
			default:
				size = 0;
				break;
			}
	        byte[] lpAppSkin=new byte[size]; 
	        Arrays.fill(lpAppSkin,(byte) 0xff);
	        int count=tacheSize;
	        if(count>size){
	        	count=size;
	        }
			synchronized(mReader){
				AccessFile afile = mReader.getMainFile();	
				try {
					afile.read(lpAppSkin, 0, count);
					rlt = lpAppSkin;
				} catch (IOException e) {
				    e.printStackTrace();
				}
			}
	    }
    	
    	return rlt;
    }
    
    
    
    /**
     * Reads the 512-byte UIHead at the position from getUIOffset, then the three table header ints
     * at UIHead.UIOffset. Returns the file position right after them, where the record offset list
     * starts, or -1 on an IOException.
     */
    private int getUIInfo(UIInfo UI_Info){
    	
    	int offset=getUIOffset();
    	UIHead UIhead = new UIHead();
    	synchronized(mReader){
    		AccessFile afile = mReader.getMainFile();	
    		try {
				afile.seek(offset);
				int uiHeadLen = UIhead.getFieldsSize();
				byte[] tmpAidBuf = new byte[uiHeadLen];
				afile.read(tmpAidBuf);
				UIhead.setFieldsFromArray(tmpAidBuf, 0, uiHeadLen);
				offset = UIhead.UIOffset;
				afile.seek(offset);
				
				UI_Info.chunk=Integer.reverseBytes(afile.readInt());
				UI_Info.version=Integer.reverseBytes(afile.readInt());
				UI_Info.num=Integer.reverseBytes(afile.readInt());
				offset=(int) afile.getFilePointer();
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
    	}
		return offset;
    
    }
    
    /**
     * Returns the byte-reversed int stored at UI_Offset, or -1 if the read fails.
     */
    private int getUIOffset(){
    	int rlt = -1;
    	
    	synchronized(mReader){
    		AccessFile afile = mReader.getMainFile();
    		try {
    			afile.seek(UI_Offset);
				rlt = Integer.reverseBytes(afile.readInt());
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
    	}
		return rlt;
    }

	
	/**
	 * Returns 0 when the record is missing or its type is not one of the three handled here.
	 */
	private int getTargetIDTache(int controlType, int contextID){
		int dwTargetCtrlID = 0;
		byte[] ctrlEx = null;
		ctrlEx = getCtrlBaseEx(contextID);
		if(ctrlEx == null){
			return dwTargetCtrlID;
		}
		CnfBase cb = new CnfBase();
		cb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
		switch(controlType){
		case -2113929215:
			CnfPushButton cpb = new CnfPushButton();
			cpb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
			dwTargetCtrlID = cpb.getDwTargetCtrlID();
			break;
		case -2113929214:
			CnfBitMapButton cbb = new CnfBitMapButton();
			cbb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
			dwTargetCtrlID = cbb.getDwTargetCtrlID();
			break;
		case -2130706430:
			CnfLister cl = new CnfLister();
			cl.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
			dwTargetCtrlID = cl.getDwTargetCtrlID();
			break;
		}
		return dwTargetCtrlID;
	}
	
	/**
	 * Package-visible wrapper around getTransLanguage.
	 */
	int getListLanguage(int language){
		return getTransLanguage(language);
	}
	
    /**
     * Record index within a slot: 0x00020007 gives 7.
     */
    private final int spliteCtrlID(int id){
    	return id & 0x0000FFFF;
    }
    
    /**
     * Slot index in DeManager.handle: 0x00020007 gives 2.
     */
    private final int spliteCtrlItem(int id){
    	return (id >> 16) & 0x0000FFFF;
    }
    
    // 返回最后一个匹配的命令前缀在cmdArr中的序号+1, 无匹配为0
  	private int getCommandType(String value) 
  	{
  		// The value is trimmed and its ASCII letters lowercased first, so "LESETTING x" gives 20.
  		value = toLowerCase(value,value.length()).trim();
  		int order = 0;
  		for(int i = 0; i < cmdArr.length; i++)
  		{
  			if(value.startsWith(cmdArr[i]))
  			{
  				order = i + 1;
  			}
  		}
  		
  		return order;
  	}
  	// 返回最后一个匹配的文件类型序号+1, 无匹配为0
  	private int getAppFileType(String value) 
  	{
  		// These numbers match getWindowRelateFile's loop: "segm" 1, "mpic" 2, "conv" 3.
  		String[] appfiles = {"segm", "mpic", "conv"};
  		value = toLowerCase(value,value.length()).trim();
  		int order = 0;
  		for(int i = 0; i < 3; i++)
  		{
  			if(value.startsWith(appfiles[i]))
  			{
  				order = i + 1;
  			}
  		}
  		
  		return order;
  	}
  	
  	/**
	 * 获取特定control的特定metrics值
	 * @param contextId
	 * @param type
	 * @return 特定metrics
	 * 		  -1代表错误
	 */
	private int getDictionaryMetrics(int contextId, int type){
  		int rlt = -1;
  		byte[] ctrlEx = getCtrlBaseEx(contextId);
  		if(ctrlEx == null){
  			return rlt;
  		}
  		CnfBase cb = new CnfBase();
  		cb.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
  		// DM_DICT_SHORTNAME needs a dictionary record. DM_RV_EXTRAATTR needs a window and reads
  		// the value from its first child of type -2113929213. A wrong record type, a missing child
  		// or any other type value leaves -1.
  		switch(type){
  		case DM_DICT_SHORTNAME:
  			if(cb.getDwControl() == -2004318072){
  	  			CnfDictionary cd = new CnfDictionary();
  	  			cd.setFieldsFromArray(ctrlEx, 0, ctrlEx.length);
  	  			rlt = cd.getDwModuleShortNameID();
  	  		}
  			break;
  			
  		case DM_RV_EXTRAATTR:
  			if(cb.getDwControl() == -2147483647 || cb.getDwControl() == -2147483646){
  				CnfRichView cr = new CnfRichView();
  				byte[] cMatrix = null;
  				cMatrix = getWinChildCtrl(contextId, -2113929213, 0);
  				
  				if(cMatrix != null){
  					cr.setFieldsFromArray(cMatrix, 0, cMatrix.length);
  					rlt = cr.getDwRvExtraAttr();
  				}
  			}
  			break;
  		}
  		
  		return rlt;
  	}
  	
	/*
  	 * 返回窗口中所有指定类型的子控件id
  	 */
  	private int[] getWinChildCtrls(int contextId, int controlType)
  	{
  	  	ArrayList<Integer> controls = new ArrayList<Integer>();
  	  	
  		CnfWindow nw=null;
  		int[] rlt = null;
  		CnfBase cb=new CnfBase();
  		byte[] ctrlTemp=null;
  		
  		ctrlTemp = getCtrlBaseEx(contextId);

  		EngAssert.startAssert(controlType, 6);
  		if(ctrlTemp == null)
  		{
  			return rlt;
  		}
  		// Asserts that the record is at least 440 bytes and is a window before each child's type
  		// is checked.
  		EngAssert.startAssert(ctrlTemp.length >= 440, 7);
  		nw = new CnfWindow();
  		nw.setFieldsFromArray(ctrlTemp, 0, ctrlTemp.length);
  		EngAssert.startAssert(nw.getDwControl() == -2147483646 || 
  				nw.getDwControl() == -2147483647, 7);
  		int size = nw.getSub().getDwNum();
  		for(int i = 0; i < size; i++){
  			int id = getChildID(contextId, 0, i);
  			ctrlTemp = getCtrlBaseEx(id);
  			cb.setFieldsFromArray(ctrlTemp, 0, ctrlTemp.length);
  			if(cb.getDwControl() == controlType){
  				controls.add(id);
  			}
  		}
  		
  		// null, not an empty array, means no child has the requested type.
  		if(controls.size() > 0){
  			rlt = new int[controls.size()];
  			for(int i=0; i< controls.size(); i++){
  				rlt[i] = controls.get(i);
  			}
  		}
  		return rlt;
  	}
  	
  	/**
  	 * 
  	 * @param contextId window 控件的context id
  	 * @param controlType 上下文相关的控件类型
  	 * @param type 命令字符串和APPFILE控件需要匹配的子类型,其它控件忽略
  	 * @return 第一个匹配的控件数据,无则为null
  	 */
  	private byte[] getWinChildCtrl(int contextId, int controlType, int type){
  		// The subtype filter applies only to command children (-2113929205) and app-file children
  		// (-2113929204); for any other type the first child of that type is returned. The result
  		// is the stored record array, not a copy.
  		int[] winChildCtrl = getWinChildCtrls(contextId, controlType);
  		byte[] rlt = null;
  		if (winChildCtrl != null && winChildCtrl.length > 0){
  			//ctrlBase数组放置于此处，节省再分配内存
  			CnfBase cBase = new CnfBase();
  			byte[] ctrlBase = null;
  			
  			//CAppFile放置于此处，节省重复分配内存
  			CnfAppFile caFile = null;
  			//CCmdStr放置于此处，节省重复分配内存
  			CnfCommandStr cc = null;
  			
  			for(int id : winChildCtrl){
  				ctrlBase = getCtrlBaseEx(id);

				int ctrlLen = ctrlBase.length;
				cBase.setFieldsFromArray(ctrlBase, 0, ctrlLen);
				int ctrlType = cBase.getDwControl();
				
  				if(ctrlType == controlType){
  					if(ctrlType == -2113929205){
  	  					if(cc == null){
  	  						cc = new CnfCommandStr();
  	  					}
  	  					
  	  					cc.setFieldsFromArray(ctrlBase, 0, ctrlLen);
  	  					if(getCommandType(cc.getCommand()) != type){
  	  						continue;
  	  					}
  					} else if(ctrlType == -2113929204){
  	  					if(caFile == null){
  	  						caFile = new CnfAppFile();
  	  					}
  	  					
  	  					caFile.setFieldsFromArray(ctrlBase, 0, ctrlLen);
  	  					if(getAppFileType(new String(caFile.getCommand())) != type){
  	  						continue;
  	  					}
  					}
  					return ctrlBase;
  				}
  				
  			}
  		}
  		
  		return rlt;
  	}
  	/**
  	 * 
  	 * @param contextId 上下文id,(一般是窗口)
  	 * @param viewType
  	 * @return 对应的View
  	 */
  	private CnfBase getViewInfo(int contextId, int viewType){
  		// Searches direct children and, for children of type -2130706428, one level deeper; the
  		// first record of viewType is decoded through createView. viewType must be one that
  		// createView builds, because any other gives null before setFieldsFromArray is called on
  		// it.
  		int childNum = getChildNum(contextId);
  		CnfBase cb = new CnfBase();
  		byte[] ctrlEx = null;
  		CnfBase rlt = null;
  		for(int i = 0; i < childNum; i++){
  			int id = getChildID(contextId, 0, i);
  			ctrlEx = getCtrlBaseEx(id);
  			int ctrlLen = ctrlEx.length;
  			cb.setFieldsFromArray(ctrlEx, 0, ctrlLen);
  			int ctrlType = cb.getDwControl();
  			if( ctrlType == viewType){
  				rlt = createView(ctrlType);
  				rlt.setFieldsFromArray(ctrlEx, 0, ctrlLen);
  				return rlt;
  			}
  			if(ctrlType == -2130706428) {
  				int subChildNum = getChildNum(id);
  				for(int k = 0; k < subChildNum; k++){
  					ctrlEx = getCtrlBaseEx(getChildID(id, 0, k));
  					ctrlLen = ctrlEx.length;
  					cb.setFieldsFromArray(ctrlEx, 0, ctrlLen);
  					ctrlType = cb.getDwControl();
  		  			if( ctrlType == viewType){
  		  				rlt = createView(ctrlType);
  		  				rlt.setFieldsFromArray(ctrlEx, 0, ctrlLen);
  		  				return rlt;
  		  			} 
  				}
  	  		} 
  		}
  		return rlt;
  	}
    
  	/**
  	 * 
  	 * @param contextId 上下文控件的ctrl id
  	 * @param type APPFILE的文件类型
  	 * @return
  	 */
  	private int getAppFileIndex(int contextId, int type){
  		// Returns the first entry of the app file's index array, or -1 when the window has no app
  		// file of that type. type must be 1, 2 or 3.
  		EngAssert.startAssert(type > 0 && type < 4, 5);
  		int rlt = -1;
  		byte[] appFile = getWinChildCtrl(contextId, -2113929204, type);
  		if(appFile != null){
  			CnfAppFile cAppF = new CnfAppFile();
  			cAppF.setFieldsFromArray(appFile, 0, appFile.length);
  			rlt = cAppF.getDwFileIndex()[0];
  		}
  		return rlt;
  	}
  	
  	/**
  	 * 由Control type创建view,目前只支持lister和richview
  	 * @param viewId
  	 * @return
  	 */
  	private CnfBase createView(int viewId){
  		// Only -2130706430 (CnfLister) and -2113929213 (CnfRichView) are built; other types assert
  		// and return null.
  		CnfBase cb = null;
  		switch(viewId){
  		case -2130706430:
  			cb = new CnfLister();
  			break;
  		case -2113929213:
  			cb = new CnfRichView();
  			break;
  		default:
  			EngAssert.startAssert("dwControl type = " + viewId + " is unsupported in createView method!");
  			break;
  		}
  		return cb;
  	}
	/**
	 * 初始化IME的编辑窗口信息
	 * @param data 用于输出信息
	 * @param id   输入窗口数据
	 * @return
	 */
	private boolean initInputData(LineEditorInfo data, CnfInputWindowDataX9 id) 
	{
	  // Copies the decoded input-window record into data. The IME language goes through
	  // getTransLanguage, the list language through DealString.sysLang2BaseLang, and five dialect
	  // entries are copied. Returns false only when an argument is null.
	  boolean retValue = false;
	  if(data != null && id != null)
	  {
		  data.setAttr(id.getAttr());
		  data.setUlIMEAttribute(id.getUlIMEAttribute());
		  data.setUlIMELanguage(getTransLanguage(id.getUlIMELanguage()));
		  System.arraycopy(id.getDialect(), 0, data.getIMEdetalLang(), 0, 5);
		  data.setUlIMELanuageOption(id.getUlIMELanuageOption());
		  data.setPreviewFlag((short)id.getPreviewFlag());
		  data.setEditFont((short)getTransFont(id.getEditFont()));
		  data.setListFont((short)getTransFont(id.getListFont()));
		  data.setListRowHeigh((short)getTransScope(id.getListRowHeigh()));
		  data.setListLanguage(DealString.sysLang2BaseLang(id.getListLanguage()));
		  data.setListId(id.getListId());
		  data.setPreviewFont((short)id.getPreviewFont());
		  data.setReverse(id.getReverse());
		  retValue = true;
		}
		
		return retValue;
	}
	/**
	 * 1.dictViewPara对应于engineviewparam结构体
	 * 2.id对应于richwindowdatainfo结构体
	 * @param dictviewparam
	 * @param id
	 * @return
	 */
	private boolean initViewData(DictViewPara dictviewparam, CnfRichWindowDataX9 id)
	{
		boolean retValue = false;
		
		if(dictviewparam != null && id != null)
		{
			int tatt =id.getAttr(); 
			// attr is ORed rather than set, so bits placed earlier by getX9Data are kept.
			dictviewparam.setAttr(dictviewparam.getAttr() | tatt);
 
			short[] ar = dictviewparam.getM_nViewDictFont();
			int[] mnViewDict = id.getM_nViewDictFont();
			// The loop runs over dictviewparam's font array length, so the record's font array
			// must be at least that long.
			for(int i =0, l = ar.length; i < l; i++){
				ar[i] =(short) getTransFont(mnViewDict[i]);
			}

			dictviewparam.setLanguage(id.getLanguage()); 
			dictviewparam.setOrgLanguage(getTransLanguage(id.getLanguage()));
			dictviewparam.setTitleIndex(id.getTitleIndex());
			dictviewparam.setnAniDictFlag(id.getnAniDictFlag());
			System.arraycopy(id.getQkPicindex(), 0, dictviewparam.getQkPicindex(), 0, 3);
			dictviewparam.setJumpDskId(id.getJumpDskId());
			dictviewparam.setReverse(id.getReverse());
			dictviewparam.setHanzisetLang(id.getG_cchar_type());
			dictviewparam.setEngsetLang(id.getG_echar_type());
			System.arraycopy(id.getIconJump(), 0, dictviewparam.getIconJump(), 0, 10);
			
			retValue = true;
		}
		return retValue;
	}
	
	/**
	 * After the file handles are copied, the window id3 is searched for a rich view, which
	 * supplies voice data and a related list id, and for a lister. Returns true whenever both
	 * arguments are non-null.
	 */
	private boolean initEngineData(EngineFile enginefile, CnfEngineFile id,int id3)
	{
		boolean retValue = false;
		if(enginefile != null && id != null)
		{
			enginefile.setLstDatHandle(id.getLstDatHandle());
			enginefile.setKeyDatHandle(id.getKeyDatHandle());
			enginefile.setOrgKeyHandle(id.getOrgKeyHandle());
			enginefile.setCntDatHandle(id.getCntDatHandle());
			enginefile.setKeyIdxHandle(id.getKeyIdxHandle());
			enginefile.setLst2CntIdxHandle(id.getLst2CntIdxHandle());
			enginefile.setCnt2lstIdxHandle(id.getCnt2lstIdxHandle());
			enginefile.setUiDatHandle(id.getUiDatHandle());
			enginefile.setAnidictHandle(id.getAnidictHandle());
			enginefile.setSublistIndex(id.getSublistIndex());
			enginefile.setCnt2CntIdxHandle(id.getCnt2CntIdxHandle());
			enginefile.setSkdIdxHandle(id.getSkdIdxHandle());
			enginefile.setScDefDatHandle(id.getScDefDatHandle());
			enginefile.setScDataDocHandle(id.getScDataDocHandle());
			enginefile.setScTwoUseHandle(id.getScTwoUseHandle());
			
			enginefile.setUniqueK2L(id.getUniqueK2LHandle());
			enginefile.setUniqueL2K(id.getUniqueL2KHandle());
			enginefile.setTotalL2K(id.getTotalL2KHandle());
			
			CnfLister lister = null;
			CnfRichView richview = null;
			int ArbID = -1;
			richview = (CnfRichView)getViewInfo(id3, -2113929213);
			if(richview != null){
				enginefile.setVoiceData(richview.getDwVoiceDat());
				ArbID = richview.getDwRelatedListID();
			}

			lister = (CnfLister)getViewInfo(id3, -2130706430);
			if(lister != null){
				enginefile.setSubkeyIndex(lister.getDwKey2Key());
			} else if(richview != null && ArbID != -1){
				// Without a lister child, the related list id is read as a lister when its record
				// holds at least 92 bytes, the size newTacheEx allots to type -2130706430.
				byte[] ctr = getCtrlBaseEx(ArbID);
				if(ctr != null && ctr.length >= 92){
					lister = new CnfLister();
					lister.setFieldsFromArray(ctr, 0, ctr.length);
					enginefile.setSubkeyIndex(lister.getDwKey2Key());
				}
			}
			retValue = true;
		}
		return retValue;
	}
	
    /*
     * 解析Engine Help命令，写入help_file_idx和help_id
     * type == 1 时取 helpidx/markid/unmarkid/tidx/sidx,
     * 否则取 helpeidx/markeid/unmarkeid/etidx/esidx
     */
    private boolean parseHelpCommand(String pbCommandStr, int type, CnfEngineHelp dstHelpIds,  CnfEngineHelp dstHelpIdBUs) 
    {
        // The command is lowercased and ends at its first NUL char. Every '#' must introduce a
        // known keyword, otherwise the result is false, and each '=' stores the number after it
        // according to the latest keyword. With type 1, the helpidx value goes to both file
        // indexes, markid to the backup's help id, and unmarkid to the primary's.
        String szBuffer = pbCommandStr;        
		String[] szKeyWord = {"helpidx", "helpeidx", "markid", "markeid",
		                      "unmarkid", "unmarkeid", "etidx",  "esidx",
		                      "tidx", "sidx"};
        szBuffer = toLowerCase(szBuffer,szBuffer.length());

        int curIndex = 0;
        boolean startFlag = false;
        char sC = 0;
        int len = szBuffer.indexOf(0);
        if(len == -1)
        {
        	len = szBuffer.length();
        }

        for(int i = 0; i < len; i++)
        {
             sC = szBuffer.charAt(i);
             if(sC == '#')
			{
				startFlag = false;
				for(int j = 0; j < szKeyWord.length; j++)
				{
					if(szBuffer.startsWith(szKeyWord[j], i + 1))
					{
						startFlag = true;
						curIndex = j + 1;
						break;
					}
				}
				if(!startFlag)
				{
					return false;
				}
			}
             if(sC == '=')
             {
             	int value = DealString.strToNum(szBuffer, i + 1, len - i - 1);
             	if(type == 1 && 
             			(curIndex == 1 || curIndex == 3 || curIndex == 5))
                {
                    if(dstHelpIdBUs != null)
                    {
                        if(curIndex == 1)
                        {
                            dstHelpIdBUs.setHelp_file_idx(value);
                        } else if(curIndex == 3)
                        {
                            dstHelpIdBUs.setHelp_Id(value);
                        }
                    }
                	if(dstHelpIds != null)
                	{
                		if(curIndex == 1)
                		{
                			dstHelpIds.setHelp_file_idx(value);
                		} else if(curIndex == 5)
                		{
                			dstHelpIds.setHelp_Id(value);
                		}
                	}
                } else if(type != 1 &&
                          (curIndex == 2 || curIndex == 4 || curIndex == 6))
                {
                	if(dstHelpIdBUs != null)
                	{
                		if(curIndex == 2)
                		{
                			dstHelpIdBUs.setHelp_file_idx(value);
                		} else if(curIndex == 4)
                		{
                			dstHelpIdBUs.setHelp_Id(value);
                		}
                	}
                    if(dstHelpIds != null)
                    {
                        if(curIndex == 2)
                        {
                        	dstHelpIds.setHelp_file_idx(value);
                        } else if(curIndex == 6)
                        {
                        	dstHelpIds.setHelp_Id(value);
                        }
                    }
                } else if(type != 1 && 
                          (curIndex == 7 || curIndex == 8))
                {
                    if(dstHelpIdBUs != null)
                    {
                    	dstHelpIdBUs.setHelp_file_idx(value);
                    }
                    if(dstHelpIds != null)
                    {
                    	dstHelpIds.setHelp_file_idx(value);
                    }
                } else if(type == 1 && 
                          (curIndex == 9 || curIndex == 10))
                {
                    if(dstHelpIdBUs != null)
                    {
                    	dstHelpIdBUs.setHelp_file_idx(value);
                    }
                    if(dstHelpIds != null)
                    {
                    	dstHelpIds.setHelp_file_idx(value);
                    }
                }
             }
        }
        
        return true;
    }
    
    /**
     * True when some "#putbtnintomenu" is followed, before the next '#', by an '=' whose number
     * reads as 1.
     */
    private boolean parseBtn2MenuCommand(String pbCommandStr, String szBuffer) 
    {
        String s="";
        String[] szKeyWord = {"putbtnintomenu"};

        s = toLowerCase(pbCommandStr,pbCommandStr.length());

        char sC1 = 0;
        int len = s.indexOf(0);
        if(len == -1)
        {
            len = s.length();
        }
        boolean hasFound = false;
        
        for(int i = 0; i < len; i++)
        {
            if(s.charAt(i) == '#')
            {
                for(int j = 0; j < 1; j++)
                {
                    if(s.startsWith(szKeyWord[j], i + 1))
                    {
                        for(int k = 0; k < s.length() - i - 1; k++)
                        {
                            sC1 = s.charAt(k + i + 1);
                            if(sC1 == '=')
                            {
                                if(DealString.strToNum(s, i + k + 2, k + i + 3) == 1)
                                {
                                    hasFound = true;
                                    break;
                                }
                            }
                            if(sC1 == '#')
                            {
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        
        return hasFound;
    }
    
    /**
     * Each '#' followed by picid, rpicid or time selects the field for the next '='. An '=' before
     * any keyword is ignored, and an unknown keyword leaves the previous selection in place.
     * Always returns true.
     */
    private boolean parseSpanPicCommand(String szBuffer, CoverInfo dstHelpId) 
    {
        String[] szKeyWord = {"picid", "rpicid", "time"};   
        String ss = toLowerCase(szBuffer, szBuffer.length());

        char sC = 0;
        int len = ss.indexOf(0);
        if(len == -1){
        	len = ss.length();
        }
        int type = -1;
        for(int i = 0; i < len; i++)
        {
            sC = ss.charAt(i);
            if(sC == '#')
            {
                for(int j = 0; j < 3; j++)
                {
                    if(ss.startsWith(szKeyWord[j], i + 1))
                    {
                        type = j;
                        break;
                    }
                }
            }
            if(sC == '=')
            {
                int value = DealString.strToNum(ss, i + 1, len - i - 1);
                switch(type){
                case 0:
                	dstHelpId.setPicId(value);
                	break;
                case 1:
                	dstHelpId.setRpicId(value);
                	break;
               case 2:
            	   dstHelpId.setTime(value);
                   break;

                }               
            }
        }
        
        return true;
    }
    /**
     * Caches decoded push buttons per id. The first call decodes the record, and later calls
     * return the same object, or the one stored by saveButton, so changes to it last for this
     * translator.
     */
    public CnfPushButton getButton(int buttonId){
    	CnfPushButton rlt = null;
    	
    	rlt = mButton.get(buttonId);
    	if(rlt != null){
    		return rlt;
    	}
    	byte[] ctrl = getCtrlBaseEx(buttonId);
    	rlt = new CnfPushButton();
    	rlt.setFieldsFromArray(ctrl, 0, ctrl.length);
    	mButton.put(buttonId, rlt);
    	return rlt;
    }
    /**
     * Replaces the cached button, so later getButton calls return this object instead of decoding
     * the record.
     */
    public void saveButton(int buttonId, CnfPushButton button){
    	mButton.remove(buttonId);
    	mButton.put(buttonId, button);
    }
    
    private HashMap<Integer, CnfPushButton> mButton = new HashMap<Integer, CnfPushButton>();
    
    /**
     * Position + 1 is the command type number used by getCommandType and getCommandInfo: "help" is
     * 1, "spic" 4, "copy" 8, "run:" 17 and "lesetting" 20.
     */
    String[] cmdArr = new String[]{
    		"help", 	"hlps", 	"hlpb", 
    		"spic", 	"voic", 	"crdt", 
    		"extr", 	"copy", 	"kyhi", 
    		"hzty", 	"tlty", 	"bt2m", 
    		"xxxx", 	"ime", 	    "font",
    		"cspechk",  "run:",     "lineeditor",
    		"setting", "lesetting"
    		};
  	/**---------------------------------------------------
  	 * Eng版本信息
  	 ----------------------------------------------------*/
  	private HashMap<String, String> mEgnVer = null;

    public void setEngVer(HashMap<String, String> engVer){
    	mEgnVer = engVer;
    }

    public HashMap<String, String> getEngVer(){
    	return mEgnVer;
    }

    /**
     * 按行解析 "名称:版本" 格式的版本字符串
     */
    public void parseVersionString(String str, HashMap<String, String> map){
    	// Each line is split at its first ':' into a trimmed name and version, so "name : V1.02"
    	// stores name -> "V1.02". Lines without ':' are skipped, and an existing name is
    	// overwritten.
    	int e;
    	for(int s = 0; s < str.length(); s = e + 1){
    		e = str.indexOf("\n", s);
    		if(e == -1){
    			e = str.length();
    		}
    		String line = str.substring(s, e);
    		int colon = line.indexOf(":");
    		if(colon != -1){
    			String key = line.substring(0, colon).trim();
    			map.put(key, line.substring(colon + 1).trim());
    		}
    	}
    }

    public String getVersion(String name){
    	HashMap<String, String> ver = mEgnVer;
    	if(ver != null){
    		return ver.get(name);
    	}
    	return null;
    }

    public boolean isVersionChecked(){
    	return mVersionChecked;
    }

    public void setVersionChecked(boolean versionChecked){
    	mVersionChecked = versionChecked;
    }

    /**
     * 比较 "V主版本.次版本" 格式的版本号
     * @return 字典版本不大于引擎版本时为1, 否则为2; 字典版本未标记时为2
     */
    private int getVersionCompareResult(String dictVer, String engVer){
    	// After a leading V or v is dropped, both strings are split at the first '.' and compared
    	// as numbers, major part first. "V1.05" against "V1.10" gives 1, and "V2.00" against
    	// "V1.99" gives 2. Both strings must contain a '.'.
    	int result = 2;
    	if(dictVer.compareTo("V0.00") == 0){
    		System.err.printf("The EGN file is not versioned!\n");
    		return 2;
    	}
    	if(dictVer.startsWith("V") || dictVer.startsWith("v")){
    		dictVer = dictVer.substring(1, dictVer.length());
    	}
    	if(engVer.startsWith("V") || engVer.startsWith("v")){
    		engVer = engVer.substring(1, engVer.length());
    	}
    	String dictMajor = dictVer.substring(0, dictVer.indexOf("."));
    	String dictMinor = dictVer.substring(dictVer.indexOf(".") + 1);
    	String engMajor = engVer.substring(0, engVer.indexOf("."));
    	String engMinor = engVer.substring(engVer.indexOf(".") + 1);
    	int dMajor = DealString.strToNum(dictMajor, 0, dictMajor.length());
    	int dMinor = DealString.strToNum(dictMinor, 0, dictMinor.length());
    	int eMajor = DealString.strToNum(engMajor, 0, engMajor.length());
    	int eMinor = DealString.strToNum(engMinor, 0, engMinor.length());
    	if(dMajor == eMajor){
    		return dMinor <= eMinor ? 1 : result;
    	}
    	return dMajor <= eMajor ? 1 : result;
    }

    /**
     * 逐个比较字典与引擎的文件版本
     * @return 全部一致为0, 否则为第一个不一致文件的比较结果
     */
    public int compareVersions(HashMap<String, String> dictVers, HashMap<String, String> engVers){
    	// Missing names are written into both maps as "V0.00", so the caller's maps change.
    	// Versions are compared as exact strings, and the first mismatch is logged and settled by
    	// getVersionCompareResult. A name missing from only one map therefore returns 2, while one
    	// missing from both counts as equal.
    	String[] names = {"**_css.css", "**_e2e.idx", "**_e2l.idx", "**_Eqv.txt", "**_exp.txt", "**_filterK2L.txt",
    			"**_gsrch.txt", "**_k2l.idx", "**_key.txt", "**_l2e.idx", "**_L2K.txt", "**_lst.txt", "**_mediaIdx.txt",
    			"**_orgKey.txt", "**_Rji.txt", "**_subclass.txt", "**_subclassRef.txt", "**_ui.txt", "**_UItl.txt",
    			"**_media.txt"};
    	for(int i = 0; i < 20; i++){
    		String name = names[i];
    		if(dictVers.get(name) == null){
    			dictVers.put(name, "V0.00");
    		}
    		if(engVers.get(name) == null){
    			engVers.put(name, "V0.00");
    		}
    		if(engVers.get(name) == null || dictVers.get(name).compareTo(engVers.get(name)) != 0){
    			System.err.printf("Version doesn't match!Dictionary version: %s, Engine version: %s, file name: %s\n",
    					dictVers.get(name), engVers.get(name), name);
    			return getVersionCompareResult(dictVers.get(name), engVers.get(name));
    		}
    	}
    	return 0;
    }

	/**
	 * Maps a small language index to a bit mask; indexes without a case (4, 14, 17 and up,
	 * negatives) are returned unchanged. Some results combine bits: 1 gives 3 (0x1|0x2) and 3
	 * gives 72 (0x8|0x40).
	 */
	public int getTransLanguage2(int language){
		int rlt = language;
		switch(rlt){
		case 0:
			rlt = 4096;
			break;
		case 1:
			rlt = 3;
			break;
		case 2:
			rlt = 16388;
			break;
		case 3:
			rlt = 72;
			break;
		case 5:
			rlt = 32;
			break;
		case 6:
			rlt = 1024;
			break;
		case 7:
			rlt = 128;
			break;
		case 8:
			rlt = 256;
			break;
		case 9:
			rlt = 524288;
			break;
		case 10:
			rlt = 512;
			break;
		case 11:
			rlt = 262144;
			break;
		case 12:
			rlt = 4194304;
			break;
		case 13:
			rlt = 131072;
			break;
		case 15:
			rlt = 8388608;
			break;
		case 16:
			rlt = 16777216;
			break;
		}
		return rlt;
	}
	
	/**
	 * Maps raw style codes from two ranges to small style numbers. An unknown code gives 0, the
	 * same as the first listed code, and -2097147897 gives the 3 that getX9WindowInfo returns for
	 * its first bypass type.
	 */
	public int getTransStyle(int style){
		int rlt = 0;
		switch(style){
		case -2097147903:
			rlt = 0;
			break;
		case -2097147902:
			rlt = 8;
			break;
		case -2097147901:
			rlt = 7;
			break;
		case -2097147900:
			rlt = 9;
			break;
		case -2097147899:
			rlt = 1;
			break;
		case -2097147898:
			rlt = 2;
			break;
		case -2097147897:
			rlt = 3;
			break;
		case -2097147895:
			rlt = 5;
			break;
		case -2097147894:
			rlt = 6;
			break;
		case -2097147893:
			rlt = 10;
			break;
		case -2097147892:
			rlt = 13;
			break;
		case -2097143807:
			rlt = 2;
			break;
		case -2097143806:
			rlt = 4;
			break;
		case -2097143805:
			rlt = 1;
			break;
		case -2097143804:
			rlt = 5;
			break;
		case -2097143803:
			rlt = 6;
			break;
		case -2097143802:
			rlt = 7;
			break;
		case -2097143801:
			rlt = 3;
			break;
		case -2097143800:
			rlt = 0;
			break;
		case -2097143798:
			rlt = 14;
			break;
		case -2097143797:
			rlt = 8;
			break;
		case -2097143796:
			rlt = 9;
			break;
		case -2097143795:
			rlt = 10;
			break;
		case -2097143794:
			rlt = 12;
			break;
		case -2097143793:
			rlt = 13;
			break;
		case -2097143792:
			rlt = 11;
			break;
		case -2097143790:
			rlt = 15;
			break;
		case -2097143789:
			rlt = 16;
			break;
		case -2097143788:
			rlt = 17;
			break;
		}
		
		return rlt;
	}
	
	private boolean isScreen240(int language){
		return false;
	}
	
  	private int reloadManager(){
  		return 0;
  	}
	
    /**
     * 0x7DFFFFFF clears only bits 0x80000000 and 0x02000000, so 0x82000010 becomes 0x10.
     */
    private final int getTransCmd(int cmd){
		int temp=cmd;
		int rlt = temp;
		rlt &= 0x7DFFFFFF;
		return rlt;
    }
    private final int getTransScope(int value){
    	return value;
    }
    /**
     * The five codes -2130706320 to -2130706316 become 132 to 136; every other value passes
     * through.
     */
    private final int getTransRelatedKey(int value){
    	int rlt = value;
    	if(rlt >= -2130706320 &&
    	   rlt <= -2130706316){
    		rlt = rlt + 2130706452;
    	}
    	return rlt;
    }
    
    private final int getTransIcon(int icon){
    	return icon;
    }
    /**
     * Reverse of getTransLanguage, producing getX9DictInfo keys. Masks 4 and 16384 share one key,
     * as do 8 and 64, so a round trip through getTransLanguage turns 16384 into 4. Unknown masks
     * pass through unchanged.
     */
    private int getXTransLanguage(int language){
    	int rlt = language;
      
      switch(language)
      {
      case 1:
          rlt = -2080374782;
          break;
      case 2:
          rlt = -2080374779;
          break;
      case 4:
      case 16384:
          rlt = -2080374781;
          break;
      case 8:
      case 64:
          rlt = -2080374780;
          break;
      case 16:
          rlt = -2080374774;
          break;
      case 32:
          rlt = -2080374764;
          break;
      case 128:
          rlt = -2080374775;
          break;
      case 256:
          rlt = -2080374776;
          break;
      case 512:
          rlt = -2080374771;
          break;
      case 1024:
          rlt = -2080374778;
          break;
      case 4096:
          rlt = -2080374783;
          break;
      case 8192:
          rlt = -2080374769;
          break;
      case 131072:
          rlt = -2080374770;
          break;
      case 524288:
          rlt = -2080374772;
          break;
      case 4194304:
          rlt = -2080374773;
          break;
      case 8388608:
          rlt = -2080374766;
          break;
      case 16777216:
          rlt = -2080374765;
          break;
      }
      return rlt;
    }
    /**
     * Raw language code to bit mask: -2080374783 gives 0x1000. Unknown codes are returned
     * unchanged.
     */
    private int getTransLanguage(int language){
      int nRawValue = language;
      switch(language)
      {
      case  -2080374783: 
	    nRawValue = 0x00001000;
	    break;
      case  -2080374782: 
	    nRawValue = 0x00000001;
	    break;
      case  -2080374781: 
	    nRawValue = 0x00000004;
	    break;
      case  -2080374780: 
	    nRawValue = 0x00000008;
	    break;
      case  -2080374779: 
	    nRawValue = 0x00000002;
	    break;
      case  -2080374778: 
	    nRawValue = 0x00000400;
	    break;
      case  -2080374777: 
	    nRawValue = 0x00040000;
	    break;  
      case  -2080374776: 
	    nRawValue = 0x00000100;
	    break;
      case  -2080374775: 
	    nRawValue = 0x00000080;
	    break;
      case  -2080374774: 
	    nRawValue = 0x00000010;
	    break;
      case  -2080374773: 
	    nRawValue = 0x00400000;
	    break;
      case  -2080374772: 
	    nRawValue = 0x00080000;
	    break;
      case  -2080374771: 
	    nRawValue = 0x00000200;
	    break;
      case  -2080374770: 
	    nRawValue = 0x00020000;
	    break;
      case  -2080374769: 
	    nRawValue = 0x00002000;
	    break;
      case  -2080374768: 
	    nRawValue = 0x00000040;
	    break;
      case  -2080374767: 
	    nRawValue = 0x00004000;
	    break;
      case  -2080374766: 
	    nRawValue = 0x00800000;
	    break;
      case  -2080374765: 
	    nRawValue = 0x01000000;
	    break;
      case  -2080374764: 
	    nRawValue = 0x00000020;
	    break;
      }
      return nRawValue;
    }
    
    private final int getTransFont(int font){
    	return font;
    }
    private final int getTransID(int ID){
    	return ID;
    }
    /**
     * Two ranges of six codes: -2097143552 to -2097143547 become 0 to 5, and -2097143296 to
     * -2097143291 become 0 to 5 with the sign bit set, so -2097143291 gives 0x80000005. Other
     * values pass through.
     */
    private final int getTransPos(int nPos)
    {
    	int rlt = nPos;
    	if(rlt >= -2097143552 && 
    			rlt <= -2097143547){
    		rlt = rlt + 2097143552;
    	}else if(rlt >= -2097143296 &&
    			rlt <= -2097143291){
    		rlt = rlt + 2097143296 + Integer.MIN_VALUE;
    	}
    	return rlt;
    }
}
