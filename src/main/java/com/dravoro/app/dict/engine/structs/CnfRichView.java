/*
 * Holds a fixed-layout configuration record that extends the rectangle base record with twenty
 * 32-bit values. setFieldsFromArray first lets the base class decode its own part, then
 * bulk-decodes the next twenty ints with DataDecoder and assigns them to the fields in file order.
 * It returns the total number of bytes consumed, so a caller can step to the next record. The
 * getters and setters only expose those values, and getFieldsSize reports the fixed record length
 * SIZE.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfRichView extends CnfRectBase {

	/**
	 * Fixed record length returned by getFieldsSize.
	 */
	public static final int SIZE = 112;

	private int dwLanguage;
	private int dwCntData;
	private int dwCnt2CntIndex;
	private int dwSkdIndex;
	private int dwUIData;
	private int dwUIIndex;
	private int dwPagedownType;
	private int dwRelatedListID;
	private int dwRichPrivateFile;
	private int dwRichShowHideNum;
	private int dwVoiceDat;
	private int dwImageDat;
	private int dwAniBookDat;
	private int dwAniVocLib;
	private int dwAniImgLib;
	private int dwVoiceLanguage;
	private int dwDictLanguage;
	private int dwSearchLanguage;
	private int dwRvExtraAttr;
	private int dwTTSLanguage;

	@Override
	public int fillArrayWithFields(byte[] data, int offset, int size) {
		return super.fillArrayWithFields(data, offset, size);
	}

	@Override
	public int setFieldsFromArray(byte[] data, int offset, int size) {
		// The start position is kept so the return value is a byte count consumed, not an absolute
		// offset.
		int ofs = offset;
		// super.getFieldsSize() is used rather than getFieldsSize(), because the plain call
		// dispatches to this class and would pass 112, the whole record, instead of the base
		// part's own length.
		offset += super.setFieldsFromArray(data, offset, super.getFieldsSize());

		// The size argument is not consulted for this part; exactly twenty ints are read, starting
		// right after the base part.
		int[] array = new int[20];
		DataDecoder.byteArrayToIntBuf(data, array, offset, 20);

		// Each value occupies 4 bytes, so the twenty values advance offset by 80. The bulk decode
		// does not move offset itself, which is why it is added here by hand.
		int itemSize = 20 * 4;
		offset += itemSize;

		// The assignment order must match the order of ints in the data; swapping two lines would
		// silently swap their values. index ends at 20, the array's length.
		int index = 0;
		dwLanguage = array[index++];
		dwCntData = array[index++];
		dwCnt2CntIndex = array[index++];
		dwSkdIndex = array[index++];
		dwUIData = array[index++];
		dwUIIndex = array[index++];
		dwPagedownType = array[index++];
		dwRelatedListID = array[index++];
		dwRichPrivateFile = array[index++];
		dwRichShowHideNum = array[index++];
		dwVoiceDat = array[index++];
		dwImageDat = array[index++];
		dwAniBookDat = array[index++];
		dwAniVocLib = array[index++];
		dwAniImgLib = array[index++];
		dwVoiceLanguage = array[index++];
		dwDictLanguage = array[index++];
		dwSearchLanguage = array[index++];
		dwRvExtraAttr = array[index++];
		dwTTSLanguage = array[index++];

		// Example: if the base part consumed B bytes, this returns B + 80.
		return offset - ofs;
	}

	public int getDwLanguage() {
		return dwLanguage;
	}

	public void setDwLanguage(int dwLanguage) {
		this.dwLanguage = dwLanguage;
	}

	public int getDwCntData() {
		return dwCntData;
	}

	public void setDwCntData(int dwCntData) {
		this.dwCntData = dwCntData;
	}

	public int getDwCnt2CntIndex() {
		return dwCnt2CntIndex;
	}

	public void setDwCnt2CntIndex(int dwCnt2CntIndex) {
		this.dwCnt2CntIndex = dwCnt2CntIndex;
	}

	public int getDwSkdIndex() {
		return dwSkdIndex;
	}

	public void setDwSkdIndex(int dwSkdIndex) {
		this.dwSkdIndex = dwSkdIndex;
	}

	public int getDwUIData() {
		return dwUIData;
	}

	public void setDwUIData(int dwUIData) {
		this.dwUIData = dwUIData;
	}

	public int getDwUIIndex() {
		return dwUIIndex;
	}

	public void setDwUIIndex(int dwUIIndex) {
		this.dwUIIndex = dwUIIndex;
	}

	public int getDwPagedownType() {
		return dwPagedownType;
	}

	public void setDwPagedownType(int dwPagedownType) {
		this.dwPagedownType = dwPagedownType;
	}

	public int getDwRelatedListID() {
		return dwRelatedListID;
	}

	public void setDwRelatedListID(int dwRelatedListID) {
		this.dwRelatedListID = dwRelatedListID;
	}

	public int getDwRichPrivateFile() {
		return dwRichPrivateFile;
	}

	public void setDwRichPrivateFile(int dwRichPrivateFile) {
		this.dwRichPrivateFile = dwRichPrivateFile;
	}

	public int getDwRichShowHideNum() {
		return dwRichShowHideNum;
	}

	public void setDwRichShowHideNum(int dwRichShowHideNum) {
		this.dwRichShowHideNum = dwRichShowHideNum;
	}

	public int getDwVoiceDat() {
		return dwVoiceDat;
	}

	public void setDwVoiceDat(int dwVoiceDat) {
		this.dwVoiceDat = dwVoiceDat;
	}

	public int getDwImageDat() {
		return dwImageDat;
	}

	public void setDwImageDat(int dwImageDat) {
		this.dwImageDat = dwImageDat;
	}

	public int getDwAniBookDat() {
		return dwAniBookDat;
	}

	public void setDwAniBookDat(int dwAniBookDat) {
		this.dwAniBookDat = dwAniBookDat;
	}

	public int getDwAniVocLib() {
		return dwAniVocLib;
	}

	public void setDwAniVocLib(int dwAniVocLib) {
		this.dwAniVocLib = dwAniVocLib;
	}

	public int getDwAniImgLib() {
		return dwAniImgLib;
	}

	public void setDwAniImgLib(int dwAniImgLib) {
		this.dwAniImgLib = dwAniImgLib;
	}

	public int getDwVoiceLanguage() {
		return dwVoiceLanguage;
	}

	public void setDwVoiceLanguage(int dwVoiceLanguage) {
		this.dwVoiceLanguage = dwVoiceLanguage;
	}

	public int getDwDictLanguage() {
		return dwDictLanguage;
	}

	public void setDwDictLanguage(int dwDictLanguage) {
		this.dwDictLanguage = dwDictLanguage;
	}

	public int getDwSearchLanguage() {
		return dwSearchLanguage;
	}

	public void setDwSearchLanguage(int dwSearchLanguage) {
		this.dwSearchLanguage = dwSearchLanguage;
	}

	public int getDwRvExtraAttr() {
		return dwRvExtraAttr;
	}

	public void setDwRvExtraAttr(int dwRvExtraAttr) {
		this.dwRvExtraAttr = dwRvExtraAttr;
	}

	public int getDwTTSLanguage() {
		return dwTTSLanguage;
	}

	public void setDwTTSLanguage(int dwTTSLanguage) {
		this.dwTTSLanguage = dwTTSLanguage;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

}
