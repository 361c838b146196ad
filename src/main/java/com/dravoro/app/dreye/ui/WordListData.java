package com.dravoro.app.dreye.ui;

/** One word-list entry: keyword, raw definition lines, preview text. */
public class WordListData {
	public String keyword;
	public String defination;
	public String preview;
}
