/*
 * Decodes a multi-item UI config record. It reads the inherited base and rectangle part, three
 * integers, a block of 16 reserved integers, then 20 nested CnfItem records, each parsed by its
 * own setFieldsFromArray. The constructor allocates the arrays once, and every parse refills them
 * in place.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfMulitUI extends CnfRectBase {
	public static final int SIZE = 1788;

	private int dwSum;
	private int userIcon;
	private int attrib;
	private int[] reserved;
	private CnfItem[] items; // 20个

	/**
	 * Builds all 20 items up front because the parse loop calls into each element and would fail
	 * on a null slot. Replacing the arrays through setItems or setReserved changes how many
	 * entries are read.
	 */
	public CnfMulitUI() {
		super();

		this.reserved = new int[16];

		int i = 0;
		this.items = new CnfItem[20];
		for (i = 0; i < items.length; ++i) {
			items[i] = new CnfItem();
		}
	}

	public int fillArrayWithFields(byte[] targetArray, int offset, int len) {
		return super.fillArrayWithFields(targetArray, offset, len);
	}

	public int setFieldsFromArray(byte[] sourceArray, int offset, int len) {
		int offset2 = 0;
		offset2 = offset + super.setFieldsFromArray(sourceArray, offset, super.getFieldsSize());
		this.dwSum = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;
		this.userIcon = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;
		this.attrib = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;

		int len2 = reserved.length;
		int i = 0;
		for (i = 0; i < len2; ++i) {
			this.reserved[i] = DataDecoder.byteArrayToInt(sourceArray, offset2);
			offset2 += 4;
		}
		// Taken from the first item, so items must not be empty. It is passed as the length hint,
		// while the cursor moves by what each item actually reports.
		int sizeToRead = items[0].getFieldsSize();
		int len3 = items.length;
		for (i = 0; i < len3; ++i) {
			// Advancing by the returned count keeps the cursor right even if an item reads a
			// different length than sizeToRead.
			offset2 += items[i].setFieldsFromArray(sourceArray, offset2, sizeToRead);
		}

		// Bytes consumed are 12 + 64 = 76 for this class's own fields, plus the inherited part,
		// plus all 20 items.
		return offset2 - offset;
	}

	public int getFieldsSize() {
		return SIZE;
	}

	public int getDwSum() {
		return dwSum;
	}

	public void setDwSum(int dwSum) {
		this.dwSum = dwSum;
	}

	public int getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(int userIcon) {
		this.userIcon = userIcon;
	}

	public int getAttrib() {
		return attrib;
	}

	public void setAttrib(int attrib) {
		this.attrib = attrib;
	}

	public int[] getReserved() {
		return reserved;
	}

	public void setReserved(int[] reserved) {
		this.reserved = reserved;
	}

	public CnfItem[] getItems() {
		return items;
	}

	public void setItems(CnfItem[] items) {
		this.items = items;
	}

}
