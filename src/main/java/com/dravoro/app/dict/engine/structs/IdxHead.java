/*
 * Decodes the fixed 20-byte header of an index file into five int fields through the
 * SimpleSerializable interface, with a getter and setter for each field.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

public class IdxHead implements SimpleSerializable{
    /**
     * Five 4-byte ints make 20 bytes; getFieldsSize reports this value.
     */
    public final static int SIZE = 4 * 5;

    private int headsz; //头部数据结构大小
    private int type; //英汉 汉英
    private int count; //词目数量
    private int tune;  //音调
    private int version; //数据版本号

    public int getHeadsz() {
        return headsz;
    }
    public void setHeadsz(int headsz) {
        this.headsz = headsz;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public int getTune() {
        return tune;
    }
    public void setTune(int tune) {
        this.tune = tune;
    }
    public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    @Override
    public int setFieldsFromArray(byte[] data, int startIdx, int length) {
        // Reads the five ints back to back from startIdx in field order, moving cur forward 4
        // bytes each time, and returns the number of bytes consumed. For example, with startIdx 8
        // it reads bytes 8 to 27 and returns 20. The length argument is not consulted, so the
        // caller must supply at least SIZE bytes from startIdx.
        int cur = startIdx;
        headsz = DataDecoder.byteArrayToInt(data, cur);
        cur += 4;
        type = DataDecoder.byteArrayToInt(data, cur);
        cur += 4;
        count = DataDecoder.byteArrayToInt(data, cur);
        cur += 4;
        tune = DataDecoder.byteArrayToInt(data, cur);
        cur += 4;
        version = DataDecoder.byteArrayToInt(data, cur);
        cur += 4;
        return (cur - startIdx);
    }
    @Override
    public int fillArrayWithFields(byte[] data, int startIdx, int length) {
        return 0;
    }
    @Override
    public int getFieldsSize() {
        return SIZE;
    }

}
