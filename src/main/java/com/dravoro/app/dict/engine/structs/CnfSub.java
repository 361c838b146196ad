/*
 * Reads a count followed by a fixed-length array of sub IDs and reports its length from the
 * array's current size.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

public class CnfSub implements SimpleSerializable {
	
	private int dwNum;
	private int[] dwSubID = new int[16];
	
	public int getDwNum() {
		return dwNum;
	}

	public void setDwNum(int dwNum) {
		this.dwNum = dwNum;
	}

	public int[] getDwSubID() {
		return dwSubID;
	}

	public void setDwSubID(int[] dwSubID) {
		this.dwSubID = dwSubID;
	}

	@Override
	public int getFieldsSize() {
		// dwNum followed by the sub IDs
		return dwSubID.length * 4 + 4;
	}

	@Override
	public int setFieldsFromArray(byte[] data, int offset, int size) {
		int ofs = offset;
		// dwNum is stored as read and does not limit the decode; as many ints are read as the
		// array has slots.
		dwNum = DataDecoder.byteArrayToInt(data, offset); offset += 4;
		
		int len = dwSubID.length;
		DataDecoder.byteArrayToIntBuf(data, dwSubID, offset, len);
		// With the default 16 slots this advances 64 bytes, giving 68 in total, which matches
		// getFieldsSize.
		offset += len * 4;
		
		return offset - ofs;
	}

	@Override
	public int fillArrayWithFields(byte[] data, int offset, int size) {
		return 0;
	}

}
