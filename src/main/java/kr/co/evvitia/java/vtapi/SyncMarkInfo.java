/*
 * Stores one sync mark as a mutable bean. It holds the mark's index, its name, its position in the
 * text and its offset in the stream. The constructor sets all four values, and any of them can be
 * replaced later.
 */
package kr.co.evvitia.java.vtapi;

public class SyncMarkInfo {

	private int index;
	private int posInText;
	/**
	 * This is an offset into the output stream, separate from posInText, which counts a position
	 * in the input text.
	 */
	private int offsetInStream;
	private String markName;

	/**
	 * 생성자
	 * 
	 * @param index
	 *            위치
	 * @param posInText
	 *            텍스트 내 위치
	 * @param offsetInStream
	 *            스트림 내 위치
	 * @param markName
	 *            마크 이름
	 */
	public SyncMarkInfo(int index, int posInText, int offsetInStream, String markName) {
		this.index = index;
		this.posInText = posInText;
		this.offsetInStream = offsetInStream;
		this.markName = markName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPosInText() {
		return posInText;
	}

	public void setPosInText(int posInText) {
		this.posInText = posInText;
	}

	public int getOffsetInStream() {
		return offsetInStream;
	}

	public void setOffsetInStream(int offsetInStream) {
		this.offsetInStream = offsetInStream;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}
}
