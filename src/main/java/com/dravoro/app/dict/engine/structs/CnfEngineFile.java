/*
 * Decodes the table of integer handles the dictionary engine uses to find its data blocks, reading
 * them from a byte buffer after the base header that CnfBase handles. setFieldsFromArray reads the
 * base fields first. It then reads fourteen fixed 4-byte handles, followed by up to four optional
 * handles, but only while the base's reported struct size leaves room for them. Optional handles
 * that a shorter stored layout lacks keep the -1 given by the constructor.
 */
package com.dravoro.app.dict.engine.structs;

import com.dravoro.util.appfile.reader.DataDecoder;

public class CnfEngineFile extends CnfBase{
	public final static int SIZE = 88;
	
	private int lstDatHandle;	/*for wordlist*/
	private int keyDatHandle;	/*for keylst 同步、原型英文列表*/
	private int cntDatHandle;	/*for content,在词典的包*/
	private int keyIdxHandle;	/*for searchkey*/
	
	private int lst2CntIdxHandle;	/*for word to cnt*/
	private int Cnt2lstIdxHandle;   /*for cnt to word*/
	
	private int uiDatHandle;		/*for main ui*/
	private int anidictHandle;		/*for mult-ani*/
	private int sublistIndex; 	/* For Expand Node*/ 
	private int cnt2CntIdxHandle;
	
	private int skdIdxHandle;		/*for sentencepattern key*/
	private int scDefDatHandle;	/*for sentencepattern desc*/
	private int scDataDocHandle; /*for sentencepattesn body index ,sound,cnt,class*/
	private int scTwoUseHandle;  /*for sentencepattern body*/
	
	private int orgKeyHandle;	// 将原型动画与关键字动画区分开来的句柄 -1表示没有这个功能
	
	/**
	 * Like orgKeyHandle, these three stay -1 unless the stored structure is long enough to contain
	 * them.
	 */
	private int uniqueK2LHandle;
	private int uniqueL2KHandle;
	private int totalL2KHandle;
	
	/**
	 * Only the four optional handles get a -1 default; the fourteen fixed handles are always
	 * overwritten by setFieldsFromArray.
	 */
	public CnfEngineFile()
	{
		orgKeyHandle = -1;
		uniqueK2LHandle = -1;
		uniqueL2KHandle = -1;
		totalL2KHandle = -1;
	}
	
	/**
	 * Only the base fields are written here; none of this class's handles are put into the buffer.
	 */
	public int fillArrayWithFields(byte[] buffer, int offset, int size) {
		return super.fillArrayWithFields(buffer, offset, size);
	}

	/**
	 * Returns the number of bytes consumed from offset, base fields included. Example: if the base
	 * consumes B bytes and getDwStructSize() is B+64, the fixed handles bring the count to B+56.
	 * orgKeyHandle is then read (B+60), and uniqueK2LHandle is read (B+64). The next check fails,
	 * so the method returns B+64.
	 */
	public int setFieldsFromArray(byte[] buffer, int offset, int size) {
		int offInfo = 0;
		// The base reads with its own field size, and its returned byte count marks where the
		// handle table starts.
		offInfo = super.setFieldsFromArray(buffer, offset, super.getFieldsSize());
		int offCount = offInfo + offset;
		int[] myBuffer = new int[14];
		// Fourteen consecutive 4-byte ints are decoded in the order assigned below, which must
		// match the stored layout.
		DataDecoder.byteArrayToIntBuf(buffer, myBuffer, offCount, 14);
		offCount += 14*4;
		
		lstDatHandle = myBuffer[0];
		keyDatHandle = myBuffer[1];
		cntDatHandle = myBuffer[2];
		keyIdxHandle = myBuffer[3];
		lst2CntIdxHandle = myBuffer[4];
		Cnt2lstIdxHandle = myBuffer[5];;
		uiDatHandle = myBuffer[6];
		anidictHandle = myBuffer[7];
		sublistIndex = myBuffer[8];
		cnt2CntIdxHandle = myBuffer[9];
		skdIdxHandle = myBuffer[10];
		scDefDatHandle = myBuffer[11];
		scDataDocHandle = myBuffer[12];
		scTwoUseHandle = myBuffer[13];
		
		// 旧版结构中可能没有以下句柄，按结构大小判断是否存在
		if (super.getDwStructSize() > offCount - offset)
		{
			// getDwStructSize() is compared with the bytes consumed since offset, so a handle is
			// read only when the structure extends past the current position.
			orgKeyHandle = DataDecoder.byteArrayToInt(buffer, offCount);
			offCount += 4;
		}

		if (super.getDwStructSize() > offCount - offset)
		{
			// These checks must stay in sequence, since each one relies on offCount having been
			// advanced by the read before it; a shorter structure can only leave out trailing
			// handles.
			uniqueK2LHandle = DataDecoder.byteArrayToInt(buffer, offCount);
			offCount += 4;
		}

		if (super.getDwStructSize() > offCount - offset)
		{
			uniqueL2KHandle = DataDecoder.byteArrayToInt(buffer, offCount);
			offCount += 4;
		}
		
		if (super.getDwStructSize() > offCount - offset)
		{
			totalL2KHandle = DataDecoder.byteArrayToInt(buffer, offCount);
			offCount += 4;
		}
		
		
		// The bytes consumed include the base fields and whichever optional handles were present.
		return offCount - offset;
	}
	
	
	public int getOrgKeyHandle() {
		return orgKeyHandle;
	}

	public void setOrgKeyHandle(int oldKeyHandle) {
		this.orgKeyHandle = oldKeyHandle;
	}

	
	public int getLstDatHandle() {
		return lstDatHandle;
	}
	public void setLstDatHandle(int lstDatHandle) {
		this.lstDatHandle = lstDatHandle;
	}
	public int getKeyDatHandle() {
		return keyDatHandle;
	}
	public void setKeyDatHandle(int keyDatHandle) {
		this.keyDatHandle = keyDatHandle;
	}
	public int getCntDatHandle() {
		return cntDatHandle;
	}
	public void setCntDatHandle(int cntDatHandle) {
		this.cntDatHandle = cntDatHandle;
	}
	public int getKeyIdxHandle() {
		return keyIdxHandle;
	}
	public void setKeyIdxHandle(int keyIdxHandle) {
		this.keyIdxHandle = keyIdxHandle;
	}
	public int getLst2CntIdxHandle() {
		return lst2CntIdxHandle;
	}
	public void setLst2CntIdxHandle(int lst2CntIdxHandle) {
		this.lst2CntIdxHandle = lst2CntIdxHandle;
	}
	public int getCnt2lstIdxHandle() {
		return Cnt2lstIdxHandle;
	}
	public void setCnt2lstIdxHandle(int cnt2lstIdxHandle) {
		// The field name starts with a capital C, so it differs from the parameter and needs no
		// this qualifier.
		Cnt2lstIdxHandle = cnt2lstIdxHandle;
	}
	public int getUiDatHandle() {
		return uiDatHandle;
	}
	public void setUiDatHandle(int uiDatHandle) {
		this.uiDatHandle = uiDatHandle;
	}
	public int getAnidictHandle() {
		return anidictHandle;
	}
	public void setAnidictHandle(int anidictHandle) {
		this.anidictHandle = anidictHandle;
	}
	public int getSublistIndex() {
		return sublistIndex;
	}
	public void setSublistIndex(int sublistIndex) {
		this.sublistIndex = sublistIndex;
	}
	public int getCnt2CntIdxHandle() {
		return cnt2CntIdxHandle;
	}
	public void setCnt2CntIdxHandle(int cnt2CntIdxHandle) {
		this.cnt2CntIdxHandle = cnt2CntIdxHandle;
	}
	public int getSkdIdxHandle() {
		return skdIdxHandle;
	}
	public void setSkdIdxHandle(int skdIdxHandle) {
		this.skdIdxHandle = skdIdxHandle;
	}
	public int getScDefDatHandle() {
		return scDefDatHandle;
	}
	public void setScDefDatHandle(int scDefDatHandle) {
		this.scDefDatHandle = scDefDatHandle;
	}
	public int getScDataDocHandle() {
		return scDataDocHandle;
	}
	public void setScDataDocHandle(int scDataDocHandle) {
		this.scDataDocHandle = scDataDocHandle;
	}
	public int getScTwoUseHandle() {
		return scTwoUseHandle;
	}
	public void setScTwoUseHandle(int scTwoUseHandle) {
		this.scTwoUseHandle = scTwoUseHandle;
	}	
	public int getUniqueK2LHandle() {
		return uniqueK2LHandle;
	}

	public void setUniqueK2LHandle(int uniqueK2LHandle) {
		this.uniqueK2LHandle = uniqueK2LHandle;
	}

	public int getUniqueL2KHandle() {
		return uniqueL2KHandle;
	}

	public void setUniqueL2KHandle(int uniqueL2KHandle) {
		this.uniqueL2KHandle = uniqueL2KHandle;
	}

	public void setTotaL2KHandle(int totalL2KHandle) {
		this.totalL2KHandle = totalL2KHandle;
	}

	public int getTotalL2KHandle() {
		return totalL2KHandle;
	}

	/**
	 * Returns the fixed SIZE whatever number of optional handles setFieldsFromArray actually read.
	 */
	public int getFieldsSize() {
		return SIZE;
	}
}
