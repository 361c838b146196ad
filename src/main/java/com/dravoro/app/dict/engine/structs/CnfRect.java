/*
 * Serializes a rectangle as four ints of 16 bytes in all, written to and read back from a byte
 * buffer through DataDecoder.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

/**
 * Rect of a control: left, top, right, bottom (4 little-endian ints).
 */
public class CnfRect implements SimpleSerializable {
	private final static int SIZE = 16;

	private int[] intBuf = new int[4];

	@Override
	public int fillArrayWithFields(byte[] byteBuf, int offset, int counts) {
		// Returns the number of bytes written, always 16; the counts argument is not used.
		int start = offset;
		for (int i = 0; i < intBuf.length; i++) {
			DataDecoder.intToByteArray(intBuf[i], byteBuf, offset);
			offset += 4;
		}
		return offset - start;
	}

	@Override
	public int setFieldsFromArray(byte[] byteBuf, int offset, int counts) {
		DataDecoder.byteArrayToIntBuf(byteBuf, this.intBuf, offset, intBuf.length);
		// Reports 16 consumed bytes, whatever counts is.
		return intBuf.length * 4;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}
}
