package kr.co.evvitia.java.vtapi;

/**
 * 합성 버퍼 정보 (getBufferSync 가 돌려줌)
 */
public class BufferInfo {
	private byte[] buffer;
	private int size;
	private long synchandle;

	/**
	 * 생성자
	 *
	 * @param buffer
	 *            합성된 PCM
	 * @param size
	 *            버퍼 크기 (0 이하이면 합성 끝)
	 * @param synchandle
	 *            단어/음소 동기 정보 핸들
	 */
	public BufferInfo(byte[] buffer, int size, long synchandle) {
		this.buffer = buffer;
		this.size = size;
		this.synchandle = synchandle;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public int getSize() {
		return size;
	}

	public long getSynchandle() {
		return synchandle;
	}
}
