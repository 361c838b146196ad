/*
 * Decodes an 84-byte settings record for the input window: the base class decodes its prefix, then
 * seventeen 4-byte integers follow in fixed order, namely three leading words, five dialect
 * entries, then the language option, preview, font, list and reserved words. The read order
 * mirrors the record layout, so inserting or reordering a field shifts every later value. Getters
 * and setters expose the decoded values without checks.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfInputWindowDataX9 extends CnfBase {
	public  static final int SIZE = 84;

	private int attr;
	private int ulIMEAttribute;
	private int ulIMELanguage;
	private int[] Dialect = new int[5];
	private int ulIMELanuageOption;
	private int PreviewFlag; /* bit(0-1):preview flag;
								bit(2-3):edit flag; 
								bit(4-5):list flag*/
	private int EditFont;
	private int ListFont;
	private int ListRowHeigh;
	private int ListLanguage;
	private int ListId;
	private int PreviewFont;
	private int reverse;		/*保留*/
	
	public int fillArrayWithFields(byte[] buffer, int offset, int size) {
		return super.fillArrayWithFields(buffer, offset, size);
	}

	public int setFieldsFromArray(byte[] buffer, int offset, int size) {
		int startOffset = offset;
		// The base call returns the bytes it consumed, and that count, not the size passed in,
		// positions the first field here; the size argument of this method is never read.
		int superSize = super.setFieldsFromArray(buffer, offset, super.getFieldsSize());
		offset += superSize;
		
		attr = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		ulIMEAttribute = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		ulIMELanguage = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		// The loop length comes from the Dialect array, so an array of another length swapped in
		// through setDialect changes how many words are read and shifts every later field.
		for(int i = 0; i < Dialect.length; ++i)
		{
			Dialect[i] = DataDecoder.byteArrayToInt(buffer, offset);
			offset += 4;
		}
		
		ulIMELanuageOption = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		PreviewFlag = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		EditFont = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		ListFont = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		ListRowHeigh = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		ListLanguage = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		ListId = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		PreviewFont = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		reverse = DataDecoder.byteArrayToInt(buffer, offset);
		offset += 4;
		
		// Returns the base prefix length plus 68 bytes (17 words of 4 bytes) while Dialect keeps
		// its 5 entries.
		return offset - startOffset;
	}

	public int getAttr() {
		return attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}

	public int getUlIMEAttribute() {
		return ulIMEAttribute;
	}

	public void setUlIMEAttribute(int ulIMEAttribute) {
		this.ulIMEAttribute = ulIMEAttribute;
	}

	public int getUlIMELanguage() {
		return ulIMELanguage;
	}

	public void setUlIMELanguage(int ulIMELanguage) {
		this.ulIMELanguage = ulIMELanguage;
	}

	public int[] getDialect() {
		return Dialect;
	}

	public void setDialect(int[] dialect) {
		Dialect = dialect;
	}

	public int getUlIMELanuageOption() {
		return ulIMELanuageOption;
	}

	public void setUlIMELanuageOption(int ulIMELanuageOption) {
		this.ulIMELanuageOption = ulIMELanuageOption;
	}

	/**
	 * Returns the packed word unsplit; under the field's bit layout, a value of 0x16 holds preview
	 * 2 in bits 0-1, edit 1 in bits 2-3 and list 1 in bits 4-5.
	 */
	public int getPreviewFlag() {
		return PreviewFlag;
	}

	public void setPreviewFlag(int previewFlag) {
		PreviewFlag = previewFlag;
	}

	public int getEditFont() {
		return EditFont;
	}

	public void setEditFont(int editFont) {
		EditFont = editFont;
	}

	public int getListFont() {
		return ListFont;
	}

	public void setListFont(int listFont) {
		ListFont = listFont;
	}

	public int getListRowHeigh() {
		return ListRowHeigh;
	}

	public void setListRowHeigh(int listRowHeigh) {
		ListRowHeigh = listRowHeigh;
	}

	public int getListLanguage() {
		return ListLanguage;
	}

	public void setListLanguage(int listLanguage) {
		ListLanguage = listLanguage;
	}

	public int getListId() {
		return ListId;
	}

	public void setListId(int listId) {
		ListId = listId;
	}

	public int getPreviewFont() {
		return PreviewFont;
	}

	public void setPreviewFont(int previewFont) {
		PreviewFont = previewFont;
	}

	public int getReverse() {
		return reverse;
	}

	public void setReverse(int reverse) {
		this.reverse = reverse;
	}

	@Override
	public int getFieldsSize() {
		return SIZE;
	}

}
