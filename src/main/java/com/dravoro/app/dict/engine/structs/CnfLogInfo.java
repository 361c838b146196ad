/*
 * Holds the values of one log info header: a 12-byte identifier and fourteen integers, among them
 * a struct size, several counts and a group of max_ limits. Nothing in this class decodes or
 * encodes bytes. Values arrive and leave only through the setters and getters, with no range
 * checks.
 */
package com.dravoro.app.dict.engine.structs;

public class CnfLogInfo {
	/**
	 * The constructor allocates 12 bytes, but setId can swap in an array of any length or null, so
	 * readers should not assume 12.
	 */
	private byte[] id;
	private int struct_size;
	private int unit;
	private int list;
	private int key;
	private int content;
	private int max_block_cnt;
	private int max_quicklist_cnt;
	private int max_content_len;
	private int max_lines;
	private int max_crosskey_cnt;
	private int max_listkey_cnt;
	private int max_tbl_cell;
	private int max_block_length;
	private int max_rows;

	/**
	 * Only the identifier needs allocation; every int field starts at 0 until a setter runs.
	 */
	public CnfLogInfo() {
		id = new byte[12];
	}

	public byte[] getId() {
		// Returns the live array, so writing into the result changes this object's identifier.
		return id;
	}

	public void setId(byte[] id) {
		// Stores the reference as given, with no copy and no length check.
		this.id = id;
	}

	public int getStruct_size() {
		return struct_size;
	}

	public void setStruct_size(int struct_size) {
		this.struct_size = struct_size;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getList() {
		return list;
	}

	public void setList(int list) {
		this.list = list;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}

	public int getMax_block_cnt() {
		return max_block_cnt;
	}

	public void setMax_block_cnt(int max_block_cnt) {
		this.max_block_cnt = max_block_cnt;
	}

	public int getMax_quicklist_cnt() {
		return max_quicklist_cnt;
	}

	public void setMax_quicklist_cnt(int max_quicklist_cnt) {
		this.max_quicklist_cnt = max_quicklist_cnt;
	}

	public int getMax_content_len() {
		return max_content_len;
	}

	public void setMax_content_len(int max_content_len) {
		this.max_content_len = max_content_len;
	}

	public int getMax_lines() {
		return max_lines;
	}

	public void setMax_lines(int max_lines) {
		this.max_lines = max_lines;
	}

	public int getMax_crosskey_cnt() {
		return max_crosskey_cnt;
	}

	public void setMax_crosskey_cnt(int max_crosskey_cnt) {
		this.max_crosskey_cnt = max_crosskey_cnt;
	}

	public int getMax_listkey_cnt() {
		return max_listkey_cnt;
	}

	public void setMax_listkey_cnt(int max_listkey_cnt) {
		this.max_listkey_cnt = max_listkey_cnt;
	}

	public int getMax_tbl_cell() {
		return max_tbl_cell;
	}

	public void setMax_tbl_cell(int max_tbl_cell) {
		this.max_tbl_cell = max_tbl_cell;
	}

	public int getMax_block_length() {
		return max_block_length;
	}

	public void setMax_block_length(int max_block_length) {
		this.max_block_length = max_block_length;
	}

	public int getMax_rows() {
		return max_rows;
	}

	public void setMax_rows(int max_rows) {
		this.max_rows = max_rows;
	}

}
