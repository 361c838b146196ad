/*
 * Decodes a window configuration record in a fixed sequence: the rectangle base part, thirteen
 * button and control IDs, two 32-character name buffers, two search settings, a nested CnfDataInfo
 * block, a CnfSub block, thirty-two spare ints and a final font value. The nested objects are
 * created once in the constructor and refilled in place by setFieldsFromArray. It returns the
 * total bytes consumed, so a caller can step to the next record.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfWindow extends CnfRectBase {

	public static final int SIZE = 440;

	/**
	 * Together, these single-element and four-element arrays hold 13 IDs, the count that is
	 * bulk-decoded in setFieldsFromArray.
	 */
	private int[] dwCopyRightID = new int[1];
	private int[] dwExampleID = new int[1];
	private int[] dwHistoryID = new int[1];
	private int[] dwPrevButtonID = new int[1];
	private int[] dwNexButtonID = new int[1];
	private int[] dwMarkButtonID = new int[4];
	private int[] dwNormalButtonID = new int[4];

	/**
	 * Each char is read as 2 bytes, so each buffer takes 64 bytes of the record.
	 */
	private char[] HistoryFileName = new char[32];
	private char[] SaveFileName = new char[32];

	private int IfSearch;
	private int SearchLanguageIdx;

	private CnfDataInfo data;
	private CnfSub sub;
	private int[] reversed = new int[32];

	private int fontassign;

	public CnfWindow() {
		data = new CnfDataInfo();
		sub = new CnfSub();
	}
	
	public int[] getDwCopyRightID() {
		return dwCopyRightID;
	}

	public void setDwCopyRightID(int[] dwCopyRightID) {
		this.dwCopyRightID = dwCopyRightID;
	}

	public int[] getDwExampleID() {
		return dwExampleID;
	}

	public void setDwExampleID(int[] dwExampleID) {
		this.dwExampleID = dwExampleID;
	}

	public int[] getDwHistoryID() {
		return dwHistoryID;
	}

	public void setDwHistoryID(int[] dwHistoryID) {
		this.dwHistoryID = dwHistoryID;
	}

	public int[] getDwPrevButtonID() {
		return dwPrevButtonID;
	}

	public void setDwPrevButtonID(int[] dwPrevButtonID) {
		this.dwPrevButtonID = dwPrevButtonID;
	}

	public int[] getDwNexButtonID() {
		return dwNexButtonID;
	}

	public void setDwNexButtonID(int[] dwNexButtonID) {
		this.dwNexButtonID = dwNexButtonID;
	}

	public int[] getDwMarkButtonID() {
		return dwMarkButtonID;
	}

	public void setDwMarkButtonID(int[] dwMarkButtonID) {
		this.dwMarkButtonID = dwMarkButtonID;
	}

	public int[] getDwNormalButtonID() {
		return dwNormalButtonID;
	}

	public void setDwNormalButtonID(int[] dwNormalButtonID) {
		this.dwNormalButtonID = dwNormalButtonID;
	}

	public char[] getHistoryFileName() {
		return HistoryFileName;
	}

	public void setHistoryFileName(char[] historyFileName) {
		HistoryFileName = historyFileName;
	}

	public char[] getSaveFileName() {
		return SaveFileName;
	}

	public void setSaveFileName(char[] saveFileName) {
		SaveFileName = saveFileName;
	}

	public int getIfSearch() {
		return IfSearch;
	}

	public void setIfSearch(int ifSearch) {
		IfSearch = ifSearch;
	}

	public int getSearchLanguageIdx() {
		return SearchLanguageIdx;
	}

	public void setSearchLanguageIdx(int searchLanguageIdx) {
		SearchLanguageIdx = searchLanguageIdx;
	}

	public CnfDataInfo getData() {
		return data;
	}

	public void setData(CnfDataInfo data) {
		this.data = data;
	}

	public CnfSub getSub() {
		return sub;
	}

	public void setSub(CnfSub sub) {
		this.sub = sub;
	}

	public int[] getReversed() {
		return reversed;
	}

	public void setReversed(int[] reversed) {
		this.reversed = reversed;
	}

	public int getFontassign() {
		return fontassign;
	}

	public void setFontassign(int fontassign) {
		this.fontassign = fontassign;
	}

	@Override
	public int fillArrayWithFields(byte[] data, int offset, int size) {
		return 0;
	}

	@Override
	public int setFieldsFromArray(byte[] data, int offset, int size) {
		int ofs = offset;
		offset += super.setFieldsFromArray(data, offset, super.getFieldsSize());

		// Seven ID arrays are filled from this one bulk decode, so their lengths must total 13.
		// More slots would index past the end of array, and fewer would leave decoded values
		// unused and shorten the record.
		int[] array = new int[13];
		DataDecoder.byteArrayToIntBuf(data, array, offset, 13);

		int index = 0, len;

		len = dwCopyRightID.length;
		// offset moves by 4 for each copied element even though the bytes were already decoded, so
		// after the seven loops it sits 52 bytes past the base part.
		for (int i = 0; i < len; ++i, offset += 4) {
			dwCopyRightID[i] = array[index++];
		}

		len = dwExampleID.length;
		for (int i = 0; i < len; ++i, offset += 4) {
			dwExampleID[i] = array[index++];
		}

		len = dwHistoryID.length;
		for (int i = 0; i < len; ++i, offset += 4) {
			dwHistoryID[i] = array[index++];
		}

		len = dwPrevButtonID.length;
		for (int i = 0; i < len; ++i, offset += 4) {
			dwPrevButtonID[i] = array[index++];
		}

		len = dwNexButtonID.length;
		for (int i = 0; i < len; ++i, offset += 4) {
			dwNexButtonID[i] = array[index++];
		}

		len = dwMarkButtonID.length;
		for (int i = 0; i < len; ++i, offset += 4) {
			dwMarkButtonID[i] = array[index++];
		}

		len = dwNormalButtonID.length;
		for (int i = 0; i < len; ++i, offset += 4) {
			dwNormalButtonID[i] = array[index++];
		}

		DataDecoder.byteArrayToCharBuf(data, HistoryFileName, offset, HistoryFileName.length);
		offset += HistoryFileName.length * 2;

		DataDecoder.byteArrayToCharBuf(data, SaveFileName, offset, SaveFileName.length);
		offset += SaveFileName.length * 2;

		IfSearch = DataDecoder.byteArrayToInt(data, offset);
		offset += 4;

		SearchLanguageIdx = DataDecoder.byteArrayToInt(data, offset);
		offset += 4;

		// this.data is needed because the parameter named data shadows the field. The nested
		// block's length comes from its own getFieldsSize.
		offset += this.data.setFieldsFromArray(data, offset, this.data.getFieldsSize());

		offset += sub.setFieldsFromArray(data, offset, sub.getFieldsSize());

		// The 32 ints fill the spare area, which is 128 bytes.
		DataDecoder.byteArrayToIntBuf(data, reversed, offset, reversed.length);
		offset += reversed.length * 4;

		fontassign=DataDecoder.byteArrayToInt(data, offset);
		offset += 4;

		// Bytes consumed: the base part plus 52 + 128 + 8, then the nested block, then 68 for a
		// default CnfSub, then 128 + 4.
		return offset - ofs;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}
}
