package kr.co.evvitia.java.vtapi;

/**
 * 마지막 API 에러 정보 (getLastErrorInfo 가 돌려줌)
 */
public class ErrorInfo {
	private String errmsg;

	/**
	 * 생성자
	 *
	 * @param errmsg
	 *            에러 메시지
	 */
	public ErrorInfo(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
