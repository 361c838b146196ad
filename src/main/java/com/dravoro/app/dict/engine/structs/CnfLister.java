/*
 * Parses a lister control's config record from a byte buffer. CnfRectBase reads the inherited base
 * and rectangle part first. Fifteen 4-byte integers then follow in one batch and are copied into
 * the fields in record order. The getters and setters only hold the decoded values; nothing here
 * interprets them. getFieldsSize reports the fixed constant SIZE rather than summing the parts, so
 * it matches the bytes read only while the inherited part keeps its current length.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * Lister control config class
 *
 */
public class CnfLister extends CnfRectBase {
	/**
	 * 92 bytes per record. The fifteen integers read below take 60, which leaves 32 for the
	 * inherited base and rectangle part.
	 */
	public static final int SIZE = 92;

	private int dwTotal;
	private int dwLstData;
	private int dwKeyData;
	private int dwKeyIndex;
	private int dwLst2Cnt;
	private int dwCnt2Lst;
	private int dwTargetCtrlID;
	private int dwShowStyle;
	private int dwKey2Key;
	private int LineeditorAttr;
	private int dwList2List;
	private int dwVoiceLanguage;
	private int dwSearchLanguage;
	private int dwDictLanguage;
	private int dwTTSLanguage;
	
	public int fillArrayWithFields(byte[] targetArray, int offset, int len) {
		return 0;
	}

	/**
	 * The len argument is not consulted; the layout fixes the count of bytes consumed. The return
	 * value is that count, for example 32 + 60 = 92 when the inherited part takes 32 bytes.
	 */
	public int setFieldsFromArray(byte[] sourceArray, int offset, int len) {
		int offset2 = 0;
		// The inherited part must be decoded first because the integers start where it ends.
		// offset2 becomes the absolute position just past it.
		offset2 = offset + super.setFieldsFromArray(sourceArray, offset, super.getFieldsSize());
		int[] sourcenStruct = new int[15];
		// One batched decode of 15 ints. The array indices below follow the record's field order,
		// so adding or moving a field means changing both the count here and the 15 * 4 step.
		DataDecoder.byteArrayToIntBuf(sourceArray, sourcenStruct, offset2, sourcenStruct.length);
		offset2 += 15 * 4;
		this.dwTotal = sourcenStruct[0];
		this.dwLstData = sourcenStruct[1];
		this.dwKeyData = sourcenStruct[2];
		this.dwKeyIndex = sourcenStruct[3];
		this.dwLst2Cnt = sourcenStruct[4];
		this.dwCnt2Lst = sourcenStruct[5];
		this.dwTargetCtrlID = sourcenStruct[6];
		this.dwShowStyle = sourcenStruct[7];
		this.dwKey2Key = sourcenStruct[8];
		this.LineeditorAttr = sourcenStruct[9];
		this.dwList2List = sourcenStruct[10];
		this.dwVoiceLanguage = sourcenStruct[11];
		this.dwSearchLanguage = sourcenStruct[12];
		this.dwDictLanguage = sourcenStruct[13];
		this.dwTTSLanguage = sourcenStruct[14];

		// Returns a relative count, not the absolute end position, so callers can add it to their
		// own offset.
		return offset2 -offset;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public int getDwTotal() {
		return dwTotal;
	}

	public void setDwTotal(int dwTotal) {
		this.dwTotal = dwTotal;
	}

	public int getDwLstData() {
		return dwLstData;
	}

	public void setDwLstData(int dwLstData) {
		this.dwLstData = dwLstData;
	}

	public int getDwKeyData() {
		return dwKeyData;
	}

	public void setDwKeyData(int dwKeyData) {
		this.dwKeyData = dwKeyData;
	}

	public int getDwKeyIndex() {
		return dwKeyIndex;
	}

	public void setDwKeyIndex(int dwKeyIndex) {
		this.dwKeyIndex = dwKeyIndex;
	}

	public int getDwLst2Cnt() {
		return dwLst2Cnt;
	}

	public void setDwLst2Cnt(int dwLst2Cnt) {
		this.dwLst2Cnt = dwLst2Cnt;
	}

	public int getDwCnt2Lst() {
		return dwCnt2Lst;
	}

	public void setDwCnt2Lst(int dwCnt2Lst) {
		this.dwCnt2Lst = dwCnt2Lst;
	}

	public int getDwTargetCtrlID() {
		return dwTargetCtrlID;
	}

	public void setDwTargetCtrlID(int dwTargetCtrlID) {
		this.dwTargetCtrlID = dwTargetCtrlID;
	}

	public int getDwShowStyle() {
		return dwShowStyle;
	}

	public void setDwShowStyle(int dwShowStyle) {
		this.dwShowStyle = dwShowStyle;
	}

	public int getDwKey2Key() {
		return dwKey2Key;
	}

	public void setDwKey2Key(int dwKey2Key) {
		this.dwKey2Key = dwKey2Key;
	}

	public int getLineeditorAttr() {
		return LineeditorAttr;
	}

	public void setLineeditorAttr(int lineeditorAttr) {
		LineeditorAttr = lineeditorAttr;
	}

	public int getDwList2List() {
		return dwList2List;
	}

	public void setDwList2List(int dwList2List) {
		this.dwList2List = dwList2List;
	}

	public int getDwVoiceLanguage() {
		return dwVoiceLanguage;
	}

	public void setDwVoiceLanguage(int dwVoiceLanguage) {
		this.dwVoiceLanguage = dwVoiceLanguage;
	}

	public int getDwSearchLanguage() {
		return dwSearchLanguage;
	}

	public void setDwSearchLanguage(int dwSearchLanguage) {
		this.dwSearchLanguage = dwSearchLanguage;
	}

	public int getDwDictLanguage() {
		return dwDictLanguage;
	}

	public void setDwDictLanguage(int dwDictLanguage) {
		this.dwDictLanguage = dwDictLanguage;
	}

	public int getDwTTSLanguage() {
		return dwTTSLanguage;
	}

	public void setDwTTSLanguage(int dwTTSLanguage) {
		this.dwTTSLanguage = dwTTSLanguage;
	}

}
