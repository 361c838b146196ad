/*
 * Adds a rectangle to the common config base. Sizing and parsing cover the base part followed
 * directly by the rectangle's own fields. The control classes above extend it and read their own
 * fields from where it stops.
 */
package com.dravoro.app.dict.engine.structs;

/**
 * Config base class with a rect
 */
public class CnfRectBase extends CnfBase {
	private CnfRect rect;

	public CnfRectBase() {
		super();
		// Created eagerly so getFieldsSize and setFieldsFromArray can call into it without a null
		// check. setRect can still replace it.
		this.rect = new CnfRect();
	}

	public int fillArrayWithFields(byte[] targetArray, int offset, int len) {
		int offset2 = 0;
		offset2 = offset + super.fillArrayWithFields(targetArray, offset, len);
		
		return offset2 - offset;
	}

	public int getFieldsSize() {
		return super.getFieldsSize() + this.rect.getFieldsSize();
	}

	public int setFieldsFromArray(byte[] sourceArray, int offset, int len) {
		int offset2 = 0;
		// Reads the base fields first, then the rectangle at the next position. Returning the
		// combined count lets subclasses start their own fields right after it.
		offset2 = offset + super.setFieldsFromArray(sourceArray, offset, super.getFieldsSize());
		int lenSize = rect.getFieldsSize();
		offset2 += rect.setFieldsFromArray(sourceArray, offset2, lenSize);
		
		return offset2 - offset;
	}

	public CnfRect getRect() {
		return rect;
	}

	public void setRect(CnfRect rect) {
		this.rect = rect;
	}

}
