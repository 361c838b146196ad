/*
 * Parses one command-string record: the fields the parent reads, then 256 two-byte characters that
 * become a string cut at the first NUL.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfCommandStr extends CnfBase {
	public final static int SIZE = 528;

	private String commandStr;

	@Override
	public int fillArrayWithFields(byte[] byteBuf, int offset, int counts) {

		return super.fillArrayWithFields(byteBuf, offset, counts);
	}

	@Override
	public int setFieldsFromArray(byte[] byteBuf, int offset, int counts) {
		int start = offset;
		int parentSize = super.getFieldsSize();
		char[] charBuf = new char[256];
		offset += super.setFieldsFromArray(byteBuf, offset, parentSize);
		DataDecoder
				.byteArrayToCharBuf(byteBuf, charBuf, offset, charBuf.length);
		// Advances by the full 512 bytes even when the text is shorter, so the return value counts
		// the parent's bytes plus 512.
		offset += charBuf.length * 2;

		commandStr = new String(charBuf);
		if (commandStr.indexOf((char) 0) >= 0) {
			commandStr = commandStr.substring(0,
					commandStr.indexOf((char) 0));
		}
		return offset - start;
	}

	public String getCommand() {
		return commandStr;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

}
