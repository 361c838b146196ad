/*
 * Reads a 540-byte record from a binary config buffer: the 16-byte CnfBase header, then a 256-char
 * command at two bytes per char, then three ints. setFieldsFromArray reads them in that order and
 * returns the number of bytes consumed.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfAppFile extends CnfBase {
	/**
	 * 16 + 256*2 + 3*4 = 16 + 512 + 12 = 540, the same count setFieldsFromArray returns.
	 */
	public final static  int SIZE = 540; 
	private char[] command = new char[256];
	private int[] dwFileIndex = new int[3];
	
	@Override
	public int fillArrayWithFields(byte[] byteBuf, int offset, int counts) {
		return super.fillArrayWithFields(byteBuf, offset, counts);
	}
	@Override
	public int setFieldsFromArray(byte[] byteBuf, int offset, int counts) {
		int start = offset;
		// super.getFieldsSize() is CnfBase's 16, not this class's 540, so only the header is read
		// here.
		offset += super.setFieldsFromArray(byteBuf, offset, super.getFieldsSize());
		int charBufSize = command.length;
		DataDecoder.byteArrayToCharBuf(byteBuf, this.command, offset,charBufSize );  //char 占用两个字节
		offset += charBufSize*2;
		
		int intbufSize = dwFileIndex.length;
		for(int i=0; i<intbufSize; i++){
			dwFileIndex[i] = DataDecoder.byteArrayToInt(byteBuf, offset);
			offset +=4;
		}
		return offset - start;
	}
	
	public char[] getCommand() {
		return command;
	}
	public void setCommand(char[] command) {
		this.command = command;
	}
	public int[] getDwFileIndex() {
		return dwFileIndex;
	}
	public void setDwFileIndex(int[] dwFileIndex) {
		this.dwFileIndex = dwFileIndex;
	}
	@Override
	public int getFieldsSize() {
		return SIZE;
	}
	

}
