/*
 * Decodes a status-bar record as the rectangle base part followed directly by a CnfSub block. The
 * sub object is created in the constructor and refilled in place on each parse.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfStatusBar extends CnfRectBase {
	
	public static final int SIZE = 100;
	
	private CnfSub sub;
	
	public CnfStatusBar() {
		sub = new CnfSub();
	}
	
	public CnfSub getSub() {
		return sub;
	}

	public void setSub(CnfSub sub) {
		this.sub = sub;
	}

	@Override
    public int setFieldsFromArray(byte[] data, int offset, int size)
    {
    	int ofs = offset;
    	offset += super.setFieldsFromArray(data, offset, super.getFieldsSize());
    	
    	// The sub block's length comes from its own array: 68 bytes with the default 16 IDs.
    	offset += sub.setFieldsFromArray(data, offset, sub.getFieldsSize());

    	return offset - ofs;
    }

	@Override
	public int fillArrayWithFields(byte[] data, int offset, int size) {
		return 0;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}
}
