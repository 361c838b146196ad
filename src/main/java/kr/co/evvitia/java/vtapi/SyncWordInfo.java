/*
 * Stores one word's sync data as a mutable bean. The constructor sets the index, the length and
 * the start and end text positions. The word text and the phone list start as null and are filled
 * in only through their setters.
 */
package kr.co.evvitia.java.vtapi;

import java.util.List;

public class SyncWordInfo {
	private int index;
	private int length;
	private int startPosInText;
	private int endPosInText;
	/**
	 * This field stays null until setWord is called, because the constructor does not take it.
	 */
	private String word;
	/**
	 * This field also stays null until setPhoneList is called. The setter keeps the reference it
	 * is given, so later changes to that list show through getPhoneList.
	 */
	private List<SyncPhoneInfo> phoneList;

	/**
	 * 생성자
	 * 
	 * @param index
	 *            인덱스
	 * @param length
	 *            길이
	 * @param startPosInText
	 *            시작 텍스트 위치
	 * @param endPosInText
	 *            끝 텍스트 위치
	 */
	public SyncWordInfo(int index, int length, int startPosInText, int endPosInText) {
		this.index = index;
		this.length = length;
		this.startPosInText = startPosInText;
		this.endPosInText = endPosInText;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getStartPosInText() {
		return startPosInText;
	}

	public void setStartPosInText(int startPosInText) {
		this.startPosInText = startPosInText;
	}

	public int getEndPosInText() {
		return endPosInText;
	}

	public void setEndPosInText(int endPosInText) {
		this.endPosInText = endPosInText;
	}

	public List<SyncPhoneInfo> getPhoneList() {
		return phoneList;
	}

	public void setPhoneList(List<SyncPhoneInfo> phoneList) {
		this.phoneList = phoneList;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
