package com.dravoro.view.crosssearchwin;

import java.io.Serializable;

/**
 * A marked range of a page: begin and end position and the count at the begin.
 * All -1 means nothing is marked.
 */
public class MarkRange implements Serializable {
	private static final long serialVersionUID = 1L;

	private int beginPos = -1;
	private int endPos = -1;
	private int beginCount = -1;

	public int getBeginPos() {
		return beginPos;
	}

	public void setBeginPos(int beginPos) {
		this.beginPos = beginPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getBeginCount() {
		return beginCount;
	}

	public void setBeginCount(int beginCount) {
		this.beginCount = beginCount;
	}
}
