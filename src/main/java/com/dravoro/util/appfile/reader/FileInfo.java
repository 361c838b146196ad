package com.dravoro.util.appfile.reader;

/**
 * One sub-file of a dictionary file: where it lies and how far it has been read.
 */
public class FileInfo {
	private int type;
	private int mainID;
	private int subID;
	private int offset;
	private int size;
	private int seek_pos;
	/** whole sub-file kept in memory, or null */
	public byte[] cache;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMainID() {
		return mainID;
	}

	public void setMainID(int mainID) {
		this.mainID = mainID;
	}

	public int getSubID() {
		return subID;
	}

	public void setSubID(int subID) {
		this.subID = subID;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getSeek_pos() {
		return seek_pos;
	}

	public void setSeek_pos(int seek_pos) {
		this.seek_pos = seek_pos;
	}
}
