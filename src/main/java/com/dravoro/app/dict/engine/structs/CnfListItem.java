/*
 * Decodes a 16-byte list entry of four consecutive 4-byte integers (target id, string id, icon
 * index and dwIconBkIdx) with no base-class prefix. setFieldsFromArray returns the 16 bytes it
 * consumed, matching the constant from getFieldsSize.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

public class CnfListItem implements SimpleSerializable {

	private int dwTargetId;	/*@字符串尽量合并,将扁平化处理*/
	private int dwStringID;
	private int dwIconIdx;
	private int dwIconBkIdx;

	public int fillArrayWithFields(byte[] buffer, int offset, int size) {
		return 0;
	}

	public int setFieldsFromArray(byte[] buffer, int offset, int size) {
		// offset_Temp is the moving cursor and offset stays at the record start, so the final
		// difference is always 16; the size argument is never read.
		int offset_Temp = offset;
		dwTargetId = DataDecoder.byteArrayToInt(buffer, offset_Temp);
		offset_Temp += 4;
		
		dwStringID = DataDecoder.byteArrayToInt(buffer, offset_Temp);
		offset_Temp += 4;
		
		dwIconIdx = DataDecoder.byteArrayToInt(buffer, offset_Temp);
		offset_Temp += 4;
		
		dwIconBkIdx = DataDecoder.byteArrayToInt(buffer, offset_Temp);
		offset_Temp += 4;
		
		return offset_Temp - offset;
	}

	public int getDwTargetId() {
		return dwTargetId;
	}

	public void setDwTargetId(int dwTargetId) {
		this.dwTargetId = dwTargetId;
	}

	public int getDwStringID() {
		return dwStringID;
	}

	public void setDwStringID(int dwStringID) {
		this.dwStringID = dwStringID;
	}

	public int getDwIconIdx() {
		return dwIconIdx;
	}

	public void setDwIconIdx(int dwIconIdx) {
		this.dwIconIdx = dwIconIdx;
	}

	public int getDwIconBkIdx() {
		return dwIconBkIdx;
	}

	public void setDwIconBkIdx(int dwIconBkIdx) {
		this.dwIconBkIdx = dwIconBkIdx;
	}

	public int getFieldsSize() {
		return 16;
	}

}
