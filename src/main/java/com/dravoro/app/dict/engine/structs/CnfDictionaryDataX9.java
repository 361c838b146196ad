/*
 * Decodes a block of seventeen button IDs from a byte buffer after CnfBase reads its own header.
 * setFieldsFromArray moves a running offset through seven int arrays in declaration order, reading
 * one 4-byte int per slot, and returns the bytes consumed counted from the start position. Array
 * lengths, not SIZE, decide how much is read.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfDictionaryDataX9 extends CnfBase {

	/**
	 * Seventeen ints of 4 bytes make the 68 reported here; getFieldsSize returns this constant
	 * whatever setFieldsFromArray reads.
	 */
	public static final int SIZE = 68;

	private int[] dwCopyRightID = new int[1]; // About 按钮
	private int[] dwExampleID = new int[1]; // 例句按钮
	private int[] dwHistoryID = new int[1]; // 历史按钮
	private int[] dwPrevButtonID = new int[1]; // 上一个
	private int[] dwNexButtonID = new int[1]; // 下一个
	/**
	 * Four IDs per group, so this array and the next each take 16 bytes.
	 */
	private int[] dwMarkButtonID = new int[4]; // 收藏组
	private int[] dwNormalButtonID = new int[4]; // 常规组

	@Override
	public int fillArrayWithFields(byte[] buff, int position, int ssize) {
		return super.fillArrayWithFields(buff, position, ssize);
	}

	@Override
	public int setFieldsFromArray(byte[] buff, int position, int ssize) {

		// The base header is read first with its own size; ssize is ignored, and pst becomes the
		// absolute offset after the header.
		int pst = position + super.setFieldsFromArray(buff, position, super.getFieldsSize());

		// dwCopyRightID
		int length = dwCopyRightID.length;
		// Each loop reads as many ints as the array currently holds, so an array swapped in
		// through a setter with a different length shifts every later group.
		for (int i = 0; i < length; i++) {
			dwCopyRightID[i] = DataDecoder.byteArrayToInt(buff, pst);
			pst += 4;
		}

		// dwExampleID
		length = dwExampleID.length;
		for (int i = 0; i < length; i++) {
			dwExampleID[i] = DataDecoder.byteArrayToInt(buff, pst);
			pst += 4;
		}

		// dwHistoryID
		length = dwHistoryID.length;
		for (int i = 0; i < length; i++) {
			dwHistoryID[i] = DataDecoder.byteArrayToInt(buff, pst);
			pst += 4;
		}

		// dwPrevButtonID
		length = dwPrevButtonID.length;
		for (int i = 0; i < length; i++) {
			dwPrevButtonID[i] = DataDecoder.byteArrayToInt(buff, pst);
			pst += 4;
		}

		// dwNexButtonID
		length = dwNexButtonID.length;
		for (int i = 0; i < length; i++) {
			dwNexButtonID[i] = DataDecoder.byteArrayToInt(buff, pst);
			pst += 4;
		}

		// dwMarkButtonID
		length = dwMarkButtonID.length;
		for (int i = 0; i < length; i++) {
			dwMarkButtonID[i] = DataDecoder.byteArrayToInt(buff, pst);
			pst += 4;
		}

		// dwNormalButtonID
		length = dwNormalButtonID.length;
		for (int i = 0; i < length; i++) {
			dwNormalButtonID[i] = DataDecoder.byteArrayToInt(buff, pst);
			pst += 4;
		}

		// Bytes consumed relative to position, which a caller can add to its own offset.
		return pst - position;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

	/**
	 * Returns the live array, not a copy.
	 */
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
}
