/*
 * Contract for writing an object's fields to byte arrays and reading them back.
 */
package com.dravoro.util.appfile.reader;

public interface SimpleSerializable {
	public int fillArrayWithFields(byte[] buf, int offset, int length);
	public int setFieldsFromArray(byte[] buf, int offset, int length);
	public int getFieldsSize();
	
}
