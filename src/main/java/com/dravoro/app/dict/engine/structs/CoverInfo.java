/*
 * Plain holder for two picture IDs and a long time value, with no parsing or checks; each field
 * stays zero until it is set.
 */
package com.dravoro.app.dict.engine.structs;

public class CoverInfo {
	
	private int picId;
	
	private int rpicId;
	
	private long time;

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

	public int getRpicId() {
		return rpicId;
	}

	public void setRpicId(int rpicId) {
		this.rpicId = rpicId;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
