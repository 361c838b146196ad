/*
 * Decodes a fixed 140-byte record into named fields: an attr int, fifteen ints grouped under 12,
 * 16 and 24 with plain, B, I, BI and H variants, two more ints, sixteen Reserved ints and a pair
 * of shorts bounding a Unicode range. setFieldsFromArray walks the buffer once in that order,
 * advancing a cursor by 4 for each int and by 2 for each short. It returns the number of bytes
 * consumed. The getters and setters expose each decoded value.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

/**词库展示语言类型 
 */
public class UserFontEx implements SimpleSerializable
{
    /**
     * The fields below are declared in the same order as their bytes in the record.
     */
    private int attr;
    private int userfont12,userfont12B,userfont12I,userfont12BI,userfont12H;
    private int userfont16,userfont16B,userfont16I,userfont16BI,userfont16H;
    private int userfont24,userfont24B,userfont24I,userfont24BI,userfont24H;
    private int userfontTTL;/// 不在使用
    private int isuserfont; /// 不在使用  
    /**
     * This array's length drives the decode loop, so the record is 140 bytes only while it has 16
     * entries.
     */
    private int Reserved[]=new int[16];/// 高、低字节的某个位置1用来表示不同的宽字符需要不同的字库
    /**
     * Java shorts are signed, so a 16-bit code point of 0x8000 or above reads back as a negative
     * value; mask it with 0xFFFF to get the unsigned value.
     */
    private short rangemin,rangemax; /// Unicode 编码的范围
	/**
	 * The caller must supply 140 bytes starting at from; maxlen does not bound the reads. The
	 * total is 4 + 15*4 + 4 + 4 + 16*4 + 2 + 2 = 140, which is what this method returns when
	 * Reserved has 16 entries.
	 */
	@Override
    public int setFieldsFromArray(byte[] buffer, int from, int maxlen)
    {
        int index=from;
        // Every field is overwritten on each call, and Reserved entries are written into the
        // existing array.
        this.attr=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont12=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont12B=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont12I=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont12BI=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont12H=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont16=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont16B=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont16I=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont16BI=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont16H=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont24=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont24B=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont24I=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont24BI=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfont24H=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.userfontTTL=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        this.isuserfont=DataDecoder.byteArrayToInt(buffer, index);
        index+=4;
        // The Reserved ints are read in sequence: entry 0 at from+72 and entry 15 at from+132.
        for (int i=0;i<this.Reserved.length;i++)
        {
        	this.Reserved[i]=DataDecoder.byteArrayToInt(buffer, index);
        	index+=4;
        }
        // rangemin sits at from+136 and rangemax at from+138.
        this.rangemin=DataDecoder.byteArrayToShort(buffer, index);
        index+=2;
        this.rangemax=DataDecoder.byteArrayToShort(buffer, index);
        index+=2;
        return index-from;
    }

    public int getAttr()
    {
        return attr;
    }

    public void setAttr(int attr)
    {
        this.attr = attr;
    }

    public int getUserfont12()
    {
        return userfont12;
    }

    public void setUserfont12(int userfont12)
    {
        this.userfont12 = userfont12;
    }

    public int getUserfont12B()
    {
        return userfont12B;
    }

    public void setUserfont12B(int userfont12B)
    {
        this.userfont12B = userfont12B;
    }

    public int getUserfont12I()
    {
        return userfont12I;
    }

    public void setUserfont12I(int userfont12I)
    {
        this.userfont12I = userfont12I;
    }

    public int getUserfont12BI()
    {
        return userfont12BI;
    }

    public void setUserfont12BI(int userfont12BI)
    {
        this.userfont12BI = userfont12BI;
    }

    public int getUserfont12H()
    {
        return userfont12H;
    }

    public void setUserfont12H(int userfont12h)
    {
        userfont12H = userfont12h;
    }

    public int getUserfont16()
    {
        return userfont16;
    }

    public void setUserfont16(int userfont16)
    {
        this.userfont16 = userfont16;
    }

    public int getUserfont16B()
    {
        return userfont16B;
    }

    public void setUserfont16B(int userfont16B)
    {
        this.userfont16B = userfont16B;
    }

    public int getUserfont16I()
    {
        return userfont16I;
    }

    public void setUserfont16I(int userfont16I)
    {
        this.userfont16I = userfont16I;
    }

    public int getUserfont16BI()
    {
        return userfont16BI;
    }

    public void setUserfont16BI(int userfont16BI)
    {
        this.userfont16BI = userfont16BI;
    }

    public int getUserfont16H()
    {
        return userfont16H;
    }

    public void setUserfont16H(int userfont16h)
    {
        userfont16H = userfont16h;
    }

    public int getUserfont24()
    {
        return userfont24;
    }

    public void setUserfont24(int userfont24)
    {
        this.userfont24 = userfont24;
    }

    public int getUserfont24B()
    {
        return userfont24B;
    }

    public void setUserfont24B(int userfont24B)
    {
        this.userfont24B = userfont24B;
    }

    public int getUserfont24I()
    {
        return userfont24I;
    }

    public void setUserfont24I(int userfont24I)
    {
        this.userfont24I = userfont24I;
    }

    public int getUserfont24BI()
    {
        return userfont24BI;
    }

    public void setUserfont24BI(int userfont24BI)
    {
        this.userfont24BI = userfont24BI;
    }

    public int getUserfont24H()
    {
        return userfont24H;
    }

    public void setUserfont24H(int userfont24h)
    {
        userfont24H = userfont24h;
    }

    public int getUserfontTTL()
    {
        return userfontTTL;
    }

    public void setUserfontTTL(int userfontTTL)
    {
        this.userfontTTL = userfontTTL;
    }

    public int getIsuserfont()
    {
        return isuserfont;
    }

    public void setIsuserfont(int isuserfont)
    {
        this.isuserfont = isuserfont;
    }

    /**
     * Returns the live array, so changes made through it alter this object and the number of ints
     * the decoder reads.
     */
    public int[] getReserved()
    {
        return Reserved;
    }

    /**
     * An array whose length is not 16 changes how many bytes setFieldsFromArray reads, while
     * getFieldsSize still reports 140.
     */
    public void setReserved(int[] reserved)
    {
        Reserved = reserved;
    }

    public short getRangemin()
    {
        return rangemin;
    }

    public void setRangemin(short rangemin)
    {
        this.rangemin = rangemin;
    }

    public short getRangemax()
    {
        return rangemax;
    }

    public void setRangemax(short rangemax)
    {
        this.rangemax = rangemax;
    }

    @Override
    public int fillArrayWithFields(byte[] dest, int destIndex, int limit)
    {
        return 0;
    }

    /**
     * 34 ints (attr, the fifteen grouped ints, two more ints and sixteen Reserved) times 4, plus 4
     * for the two shorts.
     */
    @Override
    public int getFieldsSize()
    {
        return 34*4+4;
    }
}
