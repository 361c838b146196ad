/*
 * Standalone 20-byte record, not built on CnfBase: a count int followed by four item-ID ints.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

public class CnfDataInfo implements SimpleSerializable {
	private int dwDataInfoNum;
	private int[] dwDataItemID = new int[4];
	
	
	public int getDwDataInfoNum() {
		return dwDataInfoNum;
	}

	public void setDwDataInfoNum(int dwDataInfoNum) {
		this.dwDataInfoNum = dwDataInfoNum;
	}

	public int[] getDwDataItemID() {
		return dwDataItemID;
	}

	public void setDwDataItemID(int[] dwDataItemID) {
		this.dwDataItemID = dwDataItemID;
	}

	@Override
	public int getFieldsSize() {
		// Follows the array, so setDwDataItemID with another length changes this size and the read
		// count; four slots give 4*4 + 4 = 20.
		return 4*dwDataItemID.length + 4;
	}

	@Override
	public int setFieldsFromArray(byte[] byteBuf, int offset, int counts) {
		int start = offset;
		dwDataInfoNum = DataDecoder.byteArrayToInt(byteBuf, offset);
		offset += 4;
		int i =0;
		int l = dwDataItemID.length;
		// Every slot is read regardless of dwDataInfoNum, so unused IDs still take their 4 bytes.
		for(; i<l; i++){
			dwDataItemID[i] = DataDecoder.byteArrayToInt(byteBuf, offset);
			offset += 4;
		}
		return offset - start;
	}

	@Override
	public int fillArrayWithFields(byte[] byteBuf, int offset, int counts) {
		return 0;
	}
	

}
