package com.dravoro.app.dreye.database;

/**
 * Pairs a word with a dictionary id, matching the word and dictid columns that several tables
 * share.
 */
public class WordWithDictId {
	public String word;
	public String dictId;
	
	public WordWithDictId(String word, String dictId){
		this.word = word;
		this.dictId = dictId;
	}
}
