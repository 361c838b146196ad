/*
 * Decodes a fixed 8-byte node header (two shorts and an int) and, in the nested UiClass, a fixed
 * 12-byte item (two shorts and two ints), both through SimpleSerializable. Each setFieldsFromArray
 * reads from the from index in field order and returns the number of bytes consumed, which equals
 * its class's SIZE. Decoding does not fill the item array; it is attached through setItem.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

public class UiNode implements SimpleSerializable
{
	public static class UiClass implements SimpleSerializable
	{
		/**
		 * 2+2+4+4 bytes, matching what UiClass.setFieldsFromArray consumes.
		 */
		public static final int SIZE=12;
		private short type; // /// 0： 汉字； 1：词语；2：句子；3:文章
		private short subtype; // ///为拼音、英文时此值为字母，为预录信息时此值有意义
		private int segBeg; // //相交到本单元时的起始段码
		private int segEnd; // ///相交到本单元时的结束段码

		public short getType()
		{
			return type;
		}

		public void setType(short type)
		{
			this.type = type;
		}

		public short getSubtype()
		{
			return subtype;
		}

		public void setSubtype(short subtype)
		{
			this.subtype = subtype;
		}

		public int getSegBeg()
		{
			return segBeg;
		}

		public void setSegBeg(int segBeg)
		{
			this.segBeg = segBeg;
		}

		public int getSegEnd()
		{
			return segEnd;
		}

		public void setSegEnd(int segEnd)
		{
			this.segEnd = segEnd;
		}

		/**
		 * The buffer must hold 12 bytes starting at from, and the return value is 12 on every
		 * call.
		 */
		@Override
		public int setFieldsFromArray(byte[] buffer, int from, int maxlen)
		{
			int pos = from;
			this.type = DataDecoder.byteArrayToShort(buffer, pos);
			pos += 2;
			this.subtype = DataDecoder.byteArrayToShort(buffer, pos);
			pos += 2;
			this.segBeg = DataDecoder.byteArrayToInt(buffer, pos);
			pos += 4;
			this.segEnd = DataDecoder.byteArrayToInt(buffer, pos);
			pos += 4;
			return pos - from;
		}

		@Override
		public int fillArrayWithFields(byte[] dest, int destIndex, int limit)
		{
			return 0;
		}

		@Override
		public int getFieldsSize()
		{
			return UiClass.SIZE;
		}
	}
	
	/**
	 * 2+2+4 bytes for count, reverse and offset.
	 */
	public static final int SIZE=8;

	public short getCount()
	{
		return count;
	}

	public void setCount(short count)
	{
		this.count = count;
	}

	public short getReverse()
	{
		return reverse;
	}

	public void setReverse(short reverse)
	{
		this.reverse = reverse;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	private short count;
	private short reverse;
	private int offset;
	private UiClass[] item;

	public UiClass[] getItem()
	{
		return item;
	}

	public void setItem(UiClass[] item)
	{
		this.item = item;
	}

	/**
	 * Reads only the header and decodes no items, so item keeps whatever setItem last stored.
	 */
	@Override
	public int setFieldsFromArray(byte[] buffer, int from, int maxlen)
	{
		int pos = from;
		this.count = DataDecoder.byteArrayToShort(buffer, pos);
		pos += 2;
		this.reverse = DataDecoder.byteArrayToShort(buffer, pos);
		pos += 2;
		this.offset = DataDecoder.byteArrayToInt(buffer, pos);
		pos += 4;
		return pos - from;
	}

	@Override
	public int fillArrayWithFields(byte[] dest, int destIndex, int limit)
	{
		return 0;
	}

	@Override
	public int getFieldsSize()
	{
		return UiNode.SIZE;
	}
}
