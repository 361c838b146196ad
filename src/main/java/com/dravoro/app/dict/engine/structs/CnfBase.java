/*
 * Common 16-byte header for the config records: four ints (struct size, control, style, parent ID)
 * kept in one array. Subclasses read this header first through super.setFieldsFromArray and move
 * their offset on by its return value before they parse their own fields. fillArrayWithFields
 * writes the same four ints back in the same order.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

public class CnfBase implements SimpleSerializable {
	//每个结构体所包含的域的总和,不包括父类结构体
	private final static  int SIZE = 16; 
	
	/**
	 * These four statics are indices into intBuf, not values; their 0..3 order is the header's
	 * byte order.
	 */
	private static  int dwStructSize = 0;
	private static  int dwControl = 1;
	private static  int dwStyle = 2;
	private static  int dwParentID = 3;
	private int[] intBuf = new int[4];
	public CnfBase(){
		
	}

	public int getDwStructSize() {
		return intBuf[dwStructSize];
	}

	public void setDwStructSize(int dwStructSize) {
		this.intBuf[CnfBase.dwStructSize] = dwStructSize;
	}

	public int getDwControl() {
		return intBuf[dwControl];
	}

	public void setDwControl(int dwControl) {
		this.intBuf[CnfBase.dwControl] = dwControl;
	}

	public int getDwStyle() {
		return intBuf[dwStyle];
	}

	public void setDwStyle(int dwStyle) {
		this.intBuf[CnfBase.dwStyle] = dwStyle;
	}

	public int getDwParentID() {
		return intBuf[dwParentID];
	}

	public void setDwParentID(int dwParentID) {
		this.intBuf[CnfBase.dwParentID] = dwParentID;
	}

	@Override
	public int fillArrayWithFields(byte[] byteBuf, int offset, int counts) {
		int start = offset;
		DataDecoder.intToByteArray(intBuf[dwStructSize], byteBuf, offset);
		offset += 4;
		DataDecoder.intToByteArray(intBuf[dwControl], byteBuf, offset);
		offset += 4;
		DataDecoder.intToByteArray(intBuf[dwStyle], byteBuf, offset);
		offset += 4;
		DataDecoder.intToByteArray(intBuf[dwParentID], byteBuf, offset);
		offset += 4;
		return offset - start;
	}
	

	@Override
	public int setFieldsFromArray(byte[] byteBuf, int offset, int counts) {
		int start = offset;
		int bufSize = intBuf.length; 
		DataDecoder.byteArrayToIntBuf(byteBuf, this.intBuf, offset, bufSize);
		offset += bufSize * 4;
		return offset - start;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

}
