package kr.co.evvitia.java.vtapi;

/**
 * 별도 등록된 사용자사전 정보
 */
public class UserDictInfo {
	private int idx;
	private String path;

	/**
	 * 생성자
	 *
	 * @param idx
	 *            사전 인덱스
	 * @param path
	 *            사전 파일 경로
	 */
	public UserDictInfo(int idx, String path) {
		this.idx = idx;
		this.path = path;
	}

	public int getIdx() {
		return idx;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
