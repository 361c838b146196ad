package com.dravoro.app.dict.engine.structs;

/**
 * One row of the search history: dictionary history name, list position,
 * segment, keyword position and time.
 */
public class HistoryInfo {
	private String name;
	private int position;
	private int subPos;
	private int keyPos;
	private long time;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getSubPos() {
		return subPos;
	}

	public void setSubPos(int subPos) {
		this.subPos = subPos;
	}

	public int getKeyPos() {
		return keyPos;
	}

	public void setKeyPos(int keyPos) {
		this.keyPos = keyPos;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
