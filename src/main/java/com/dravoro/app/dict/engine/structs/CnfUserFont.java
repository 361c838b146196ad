/*
 * Stands for a fixed 288-byte font block that is skipped rather than decoded.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.SimpleSerializable;

public class CnfUserFont implements SimpleSerializable {

	private int fieldSize = 288;

	@Override
	public int getFieldsSize() {
		return fieldSize;
	}

	@Override
	public int setFieldsFromArray(byte[] data, int offset, int size) {
		// offset is never moved, so the result is always fieldSize, 288, and the bytes are left
		// unread.
		int ofs = offset;
		
		// The font block is skipped as a whole
		return fieldSize + offset - ofs;
	}

	@Override
	public int fillArrayWithFields(byte[] data, int offset, int size) {
		return 0;
	}
}
