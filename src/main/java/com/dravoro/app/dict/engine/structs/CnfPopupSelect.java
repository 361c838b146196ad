/*
 * Decodes a popup-select control's config record. After the inherited base and rectangle part come
 * an attribute word and a sum, then three 40-entry integer tables (relation, target ID, string
 * ID), then a line and a row value. Each table is read whole, one after another, and dwSum does
 * not limit how many entries are read.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * PopupSelect control config class
 *
 */
public class CnfPopupSelect extends CnfRectBase {
	/**
	 * 528 bytes. The fields read here take 8 + 3 * 160 + 8 = 496, so the bytes consumed match this
	 * constant only when the inherited part takes 32.
	 */
	public static final int SIZE = 528;

	public static final int RELATION_SIBLING = 0;// 兄弟邻居

	public static final int RELATION_PARENT_CHILD = 8; // 儿子爹

	private int dwAttr;
	private int dwSum;
	/**
	 * The table lengths decide how many values the parse reads. Setting a shorter array through a
	 * setter therefore shortens the record and shifts where dwLine and dwRow are read from.
	 */
	private int[] dwRelation = new int[40];
	private int[] dwTargetId = new int[40];
	private int[] dwStringID = new int[40];
	private int dwLine;
	private int dwRow;

	public int fillArrayWithFields(byte[] targetArray, int offset, int len) {
		return super.fillArrayWithFields(targetArray, offset, len);
	}

	public int setFieldsFromArray(byte[] sourceArray, int offset, int len) {
		int offset2 = 0;
		offset2 = offset + super.setFieldsFromArray(sourceArray, offset, super.getFieldsSize());
		this.dwAttr = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;

		this.dwSum = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;

		// Reused for each table's length so the loop bound follows the current array rather than a
		// fixed 40.
		int len2;

		len2 = this.dwRelation.length;

		int i = 0;
		for (i = 0; i < len2; i++) {
			this.dwRelation[i] = DataDecoder.byteArrayToInt(sourceArray, offset2);
			offset2 += 4;
		}

		len2 = this.dwTargetId.length;
		for (i = 0; i < len2; i++) {
			this.dwTargetId[i] = DataDecoder.byteArrayToInt(sourceArray, offset2);
			offset2 += 4;
		}

		len2 = this.dwStringID.length;
		for (i = 0; i < len2; i++) {
			this.dwStringID[i] = DataDecoder.byteArrayToInt(sourceArray, offset2);
			offset2 += 4;
		}
		this.dwLine = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;
		this.dwRow = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;

		// Bytes consumed, for example 32 + 496 = 528 with a 32-byte inherited part.
		return offset2 -offset;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public int getDwAttr() {
		return dwAttr;
	}

	public void setDwAttr(int dwAttr) {
		this.dwAttr = dwAttr;
	}

	public int getDwSum() {
		return dwSum;
	}

	public void setDwSum(int dwSum) {
		this.dwSum = dwSum;
	}

	public int[] getDwRelation() {
		return dwRelation;
	}

	public void setDwRelation(int[] dwRelation) {
		this.dwRelation = dwRelation;
	}

	public int[] getDwTargetId() {
		return dwTargetId;
	}

	public void setDwTargetId(int[] dwTargetId) {
		this.dwTargetId = dwTargetId;
	}

	public int[] getDwStringID() {
		return dwStringID;
	}

	public void setDwStringID(int[] dwStringID) {
		this.dwStringID = dwStringID;
	}

	public int getDwLine() {
		return dwLine;
	}

	public void setDwLine(int dwLine) {
		this.dwLine = dwLine;
	}

	public int getDwRow() {
		return dwRow;
	}

	public void setDwRow(int dwRow) {
		this.dwRow = dwRow;
	}

}
