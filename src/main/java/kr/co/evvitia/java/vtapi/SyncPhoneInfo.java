package kr.co.evvitia.java.vtapi;

/**
 * 음소 동기 정보 (getPhoneInfo 가 돌려줌)
 */
public class SyncPhoneInfo {
	private int index;
	private int length;

	/**
	 * 생성자
	 *
	 * @param index
	 *            인덱스
	 * @param length
	 *            길이
	 */
	public SyncPhoneInfo(int index, int length) {
		this.index = index;
		this.length = length;
	}

	public int getIndex() {
		return index;
	}

	public int getLength() {
		return length;
	}
}
