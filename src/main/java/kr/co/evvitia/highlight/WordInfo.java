/*
 * Holds a mutable long size and two int positions, set through the constructors, the setters or
 * setWordData, with no check that the start and end agree with each other or with the size.
 */
package kr.co.evvitia.highlight;

class WordInfo {

	private long wordSize;
	private int wordStart;
	private int wordEnd;
	
	
	WordInfo(long wordSize, int wordStart, int wordEnd) {
		
		this.setWordSize(wordSize);
		this.setWordStart(wordStart);
		this.setWordEnd(wordEnd);
	}
	
	/**
	 * Starts all three values at zero.
	 */
	WordInfo() {
		
		this.setWordSize(0);
		this.setWordStart(0);
		this.setWordEnd(0);
	}
	
	public long getWordSize() {
		return wordSize;
	}
	
	public int getWordStart() {
		return wordStart;
	}
	
	public int getWordEnd() {
		return wordEnd;
	}
	
	
	public void setWordSize(long wordSize) {
		this.wordSize = wordSize;
	}
	
	public void setWordStart(int wordStart) {
		this.wordStart = wordStart;
	}
	
	public void setWordEnd(int wordEnd) {
		this.wordEnd = wordEnd;
	}
	
	/**
	 * Overwrites all three values in one call, so an existing instance can be refilled in place.
	 */
	public void setWordData(long wordSize, int wordStart, int wordEnd) {
		
		this.setWordSize(wordSize);
		this.setWordStart(wordStart);
		this.setWordEnd(wordEnd);
	}
	
	
}
