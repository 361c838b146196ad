/*
 * Decodes one 20-byte menu node record into six short fields followed by two int fields. It also
 * holds an int array Nodes and a parent MenuNode, which decoding leaves untouched. Callers decode
 * a node with setFieldsFromArray and then set Nodes and parent separately.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;
import com.dravoro.util.appfile.reader.SimpleSerializable;

/**
 * 目录的结点文件
 */
public class MenuNode implements SimpleSerializable {
    /**
     * Matches the bytes setFieldsFromArray reads: six 2-byte shorts (12 bytes) plus two 4-byte
     * ints (8 bytes) make 20.
     */
    public final static int SIZE = 4 * 5; //20

    private short size;
    private short id;
    private short no;
    private short degree;
    private short viewFlag;
    private short reverse;

    private int title;

    private int list;
    /**
     * Neither Nodes nor parent is read from the record, so both stay null after decoding until a
     * setter assigns them. parent has no access modifier, so classes in this package can also
     * write it directly.
     */
    private int[] Nodes;

    MenuNode parent;

    @Override
    public int setFieldsFromArray(byte[] data, int startIdx, int length) {
        // Fields are read in declaration order from startIdx. For example, with startIdx 40 the
        // shorts take bytes 40 to 51, title takes 52 to 55 and list takes 56 to 59, and the method
        // returns 20. The length argument is not checked, so at least SIZE bytes must follow
        // startIdx.
        int cur = startIdx;
        this.size = DataDecoder.byteArrayToShort(data, cur);
        cur += 2;
        this.id = DataDecoder.byteArrayToShort(data, cur);
        cur += 2;
        this.no = DataDecoder.byteArrayToShort(data, cur);
        cur += 2;
        this.degree = DataDecoder.byteArrayToShort(data, cur);
        cur += 2;
        this.viewFlag = DataDecoder.byteArrayToShort(data, cur);
        cur += 2;
        this.reverse = DataDecoder.byteArrayToShort(data, cur);
        cur += 2;
        this.title = DataDecoder.byteArrayToInt(data, cur);
        cur += 4;
        this.list = DataDecoder.byteArrayToInt(data, cur);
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
    public short getSize() {
        return size;
    }
    public void setSize(short size) {
        this.size = size;
    }
    public short getId() {
        return id;
    }
    public void setId(short id) {
        this.id = id;
    }
    public short getNo() {
        return no;
    }
    public void setNo(short no) {
        this.no = no;
    }
    public short getDegree() {
        return degree;
    }
    public void setDegree(short degree) {
        this.degree = degree;
    }
    public short getViewFlag() {
        return viewFlag;
    }
    public void setViewFlag(short viewFlag) {
        this.viewFlag = viewFlag;
    }
    public short getReverse() {
        return reverse;
    }
    public void setReverse(short reverse) {
        this.reverse = reverse;
    }
    public int getTitle() {
        return title;
    }
    public void setTitle(int title) {
        this.title = title;
    }
    public int getList() {
        return list;
    }
    public void setList(int list) {
        this.list = list;
    }
    public int[] getNodes() {
        return Nodes;
    }
    public void setNodes(int[] nodes) {
        Nodes = nodes;
    }
    public MenuNode getParent() {
        return parent;
    }
    public void setParent(MenuNode parent) {
        this.parent = parent;
    }

}
