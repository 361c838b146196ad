/*
 * Caption-bar record made of the CnfRectBase part followed by one nested CnfSub, each read in
 * turn, with the offset moved on by what each consumed.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfCaptionBar extends CnfRectBase {
	public final static  int SIZE = 100; 
	private CnfSub sub = new CnfSub();

	@Override
	public int fillArrayWithFields(byte[] byteBuf, int offset, int counts) {
		
		return 0;
	}

	@Override
	public int setFieldsFromArray(byte[] byteBuf, int offset, int counts) {
		int start = offset;
		offset += super.setFieldsFromArray(byteBuf, offset, super.getFieldsSize());
		// CnfSub sets the size of the nested read itself, not this record's SIZE of 100.
		int size = sub.getFieldsSize();
		offset += sub.setFieldsFromArray(byteBuf, offset, size);
		
		return offset - start;
	}
	
	public CnfSub getSub() {
		return sub;
	}
	public void setSub(CnfSub sub) {
		this.sub = sub;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

}
