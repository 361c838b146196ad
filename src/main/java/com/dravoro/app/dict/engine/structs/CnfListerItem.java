/*
 * Decodes a lister item record: the inherited base and rectangle part, then a text resource ID and
 * a target control ID as two 4-byte integers.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfListerItem extends CnfRectBase {
	/**
	 * 字串资源id
	 */
	private int dwTextID;
	
	/**
	 * 目标控件ID
	 */
	private int dwTargetCtrlID;
	
	@Override
	public int fillArrayWithFields(byte[] targetArray, int offset, int len) {
		return super.fillArrayWithFields(targetArray, offset, len);
	}

	@Override
	public int getFieldsSize() {
		// Computed from the parent's size plus the two 4-byte fields, so it follows any change in
		// the inherited part, unlike the classes here that return a fixed SIZE.
		return super.getFieldsSize() + (2 * 4);
	}

	@Override
	public int setFieldsFromArray(byte[] sourceArray, int offset, int len) {
		int offset2 = offset + super.setFieldsFromArray(sourceArray, offset, super.getFieldsSize());
		this.dwTextID = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;
		this.dwTargetCtrlID = DataDecoder.byteArrayToInt(sourceArray, offset2);
		offset2 += 4;
		
		// Bytes consumed are the inherited part plus 8, which equals getFieldsSize() when the
		// parent's read and size agree.
		return offset2 - offset;
	}

	public int getDwTextID() {
		return dwTextID;
	}

	public void setDwTextID(int dwTextID) {
		this.dwTextID = dwTextID;
	}

	public int getDwTargetCtrlID() {
		return dwTargetCtrlID;
	}

	public void setDwTargetCtrlID(int dwTargetCtrlID) {
		this.dwTargetCtrlID = dwTargetCtrlID;
	}

}
