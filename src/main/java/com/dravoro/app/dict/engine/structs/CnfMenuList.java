/*
 * Decodes a menu list control's config record: the inherited base and rectangle part, then five
 * consecutive 4-byte integers stored in declaration order. Those values are only kept; the getters
 * and setters expose them unchanged.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

/**
 * menu normal list control config class
 *
 */
public class CnfMenuList extends CnfRectBase {
	/**
	 * 52 bytes per record. The five integers take 20, so this constant assumes a 32-byte inherited
	 * part, because getFieldsSize returns it instead of summing.
	 */
	public static final int SIZE = 52;

	private int attr;
	private int dwMenuListLink;
	private int dwMenuListList;
	private int dwMenuListTitle;
	private int dwTargetID;

	public int fillArrayWithFields(byte[] targetArray, int offset, int len) {
		return super.fillArrayWithFields(targetArray, offset, len);
	}

	/**
	 * Reads sequentially with offset2 as the cursor, and each field must advance it by exactly 4
	 * or every later field shifts. len is not consulted. Returns bytes consumed, for example 32 +
	 * 20 = 52 with a 32-byte inherited part.
	 */
	public int setFieldsFromArray(byte[] sourceArray, int offset, int len) {
		int offset2 = 0;
		offset2 = offset + super.setFieldsFromArray(sourceArray, offset, super.getFieldsSize());
		this.attr = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;
		this.dwMenuListLink = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;
		this.dwMenuListList = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;
		this.dwMenuListTitle = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;
		this.dwTargetID = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;

		return offset2 -offset;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public int getDwMenuListLink() {
		return dwMenuListLink;
	}

	public void setDwMenuListLink(int dwMenuListLink) {
		this.dwMenuListLink = dwMenuListLink;
	}

	public int getDwMenuListList() {
		return dwMenuListList;
	}

	public void setDwMenuListList(int dwMenuListList) {
		this.dwMenuListList = dwMenuListList;
	}

	public int getDwMenuListTitle() {
		return dwMenuListTitle;
	}

	public void setDwMenuListTitle(int dwMenuListTitle) {
		this.dwMenuListTitle = dwMenuListTitle;
	}

	public int getDwTargetID() {
		return dwTargetID;
	}

	public void setDwTargetID(int dwTargetID) {
		this.dwTargetID = dwTargetID;
	}

}
