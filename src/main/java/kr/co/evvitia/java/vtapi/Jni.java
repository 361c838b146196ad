package kr.co.evvitia.java.vtapi;

public class Jni {
	static {
		System.loadLibrary("vtjni");
	}

	/**
	 * 메모리 초기화
	 *
	 * @param userInfo
	 */
	protected native int init(String userInfo); // Memory Init

	protected native void exit(); // Memory Exit

	protected native long createHandle(); // 스레드 핸들 생성

	protected native void releaseHandle(long idd); // 스레드 핸들 해제

	/**
	 * 엔진 리소스 로드
	 *
	 * @param idd
	 */
	protected native int loadEngine(long idd); // 엔진 리소스 로드

	protected native int unloadEngine(long idd); // 엔진 리소스 해제

	/**
	 * 엔진 정보 설정
	 *
	 * @param type
	 * @param speaker
	 */
	protected native long getEngine(String type, String speaker);

	/**
	 * 엔진 정보 설정
	 *
	 * @param typeValue
	 * @param type
	 * @param lang
	 * @param gender
	 */
	protected native long getEngineEx(String typeValue, String type, String lang, String gender);

	/**
	 * 엔진 정보 설정(주어진 dll, db 경로로 동적 엔진 로딩)
	 *
	 * @param dll_path
	 * @param db_path
	 */
	protected native long getEngineEx2(String dll_path, String db_path);

	/**
	 * 핸들러에서 엔진 핸들 얻기
	 *
	 * @param idd
	 */
	protected native long getEngineHandle(long idd);

	/**
	 * 설정된 다른핸들러에서 엔진 핸들 설정
	 *
	 * @param idd
	 * @param enghh
	 */
	protected native int setEngineHandle(long idd, long enghh);

	/**
	 * 엔진 버전 정보 얻기
	 *
	 * @param idd
	 */
	protected native String getEngineVersion(long idd);

	/**
	 * 엔진 라이센스 파일의 경로(ini) 경로를 리턴
	 *
	 * @param idd
	 */
	protected native String getEngineLicensePath(long idd);

	/**
	 * Evvitia License Folder 설정
	 *
	 * @param licDir
	 */
	protected native void setLicenseFolder(String licDir);

	/**
	 * 라이센스 관련
	 *
	 * @param isOpen
	 */
	protected native int setCdkeyLicense(boolean isOpen);

	/**
	 * 라이센스 설정
	 *
	 * @param idd
	 * @param iType
	 * @param fpKey
	 * @param fpData
	 */
	protected native int setLicense(long idd, int iType, String fpKey, byte[] fpData);

	/**
	 * 라이센스 체크
	 *
	 * @param idd
	 * @param fpID
	 */
	protected native int checkLicense(long idd, String fpID);

	/**
	 * 엔진정보 정보값 얻기
	 *
	 * @param idd
	 * @param sEngInfoField
	 */
	protected native EngineInfo getEngineInfoField(long idd, String sEngInfoField);

	/**
	 * 속성값 설정
	 *
	 * @param idd
	 * @param sAttr
	 */
	protected native int setAttr(long idd, Options sAttr);

	/**
	 * 설정된 속성값 얻기
	 *
	 * @param idd
	 */
	protected native Options getAttr(long idd);

	/**
	 * 파일 출력 설정
	 *
	 * @param idd
	 * @param outBufPtr
	 * @param iPriorLevel
	 */
	protected native int setOutputFile(long idd, String outBufPtr, int iPriorLevel);

	/**
	 * 오디오 출력 설정
	 *
	 * @param idd
	 * @param formatType
	 * @param sampling
	 * @param iChannel
	 * @param iBits
	 */
	protected native int setOutputAudio(long idd, int formatType, int sampling, int iChannel, int iBits);

	/**
	 * 버퍼 출력 설정
	 *
	 * @param idd
	 * @param iPriorLevel
	 */
	protected native int setOutputBuffer(long idd, int iPriorLevel);

	/**
	 * 버퍼 열기
	 *
	 * @param idd
	 */
	protected native int bufferOpen(long idd, String outBufPtr, int iPriorLevel, int nChannel, int iSamp);

	protected native int bufferOpen2(long idd, String outBufPtr, int iPriorLevel, int nChannel, int iSamp);

	/**
	 * 버퍼 닫기
	 *
	 * @param idd
	 */
	protected native int bufferClose(long idd);

	/**
	 * 버퍼 정보 가져오기
	 *
	 * @param idd
	 */
	protected native BufferInfo getBufferSync(long idd);

	/**
	 * 버퍼 데이터 가져오기
	 *
	 * @param idd
	 */
	protected native byte[] getBuffer(long idd);

	/**
	 * 텍스트 to 파일
	 *
	 * @param idd
	 * @param outBufPtr
	 * @param iPriorLevel
	 * @param bRawOut
	 */
	protected native int textToFile(long idd, String outBufPtr, int iPriorLevel, int bRawOut);

	protected native int textToFile2(long idd, String outBufPtr, int iPriorLevel, int bRawOut);

	/**
	 * 버전 정보 가져오기
	 */
	protected native String getVersion();

	/**
	 * 음성 합성 및 재생중 수행된 API 에러처리를 위해
	 *
	 * @param idd
	 */
	protected native ErrorInfo getLastErrorInfo(long idd);

	/**
	 * 마크 개수 가져오기
	 *
	 * @param idd
	 */
	protected native int getMarkCount(long idd);

	/**
	 * 마크 정보 가져오기
	 *
	 * @param idd
	 * @param pos
	 */
	protected native SyncMarkInfo getMarkInfo(long idd, int pos);

	/**
	 * 단어 개수 가져오기
	 *
	 * @param idd
	 */
	protected native int getWordCount(long idd);

	/**
	 * 단어 정보 가져오기
	 *
	 * @param idd
	 * @param pos
	 */
	protected native SyncWordInfo getWordInfo(long idd, int pos);

	/**
	 * 음소 개수 가져오기
	 *
	 * @param idd
	 * @param pos
	 */
	protected native int getPhoneCount(long idd, int pos);

	/**
	 * 음소 정보 가져오기
	 *
	 * @param idd
	 * @param pos
	 * @param pos2
	 */
	protected native SyncPhoneInfo getPhoneInfo(long idd, int pos, int pos2);

	/**
	 * SSML 버전정보 가져오기
	 */
	protected native String getSSMLVersion();

	/**
	 * 사용자 사전파일 불러오기
	 *
	 * @param idd
	 * @param Idx
	 * @param pDICPtr
	 */
	protected native int loadUserDict(long idd, int Idx, String pDICPtr);

	/**
	 * 사용자 사전파일 해제하기
	 *
	 * @param idd
	 * @param Idx
	 */
	protected native int unloadUserDict(long idd, int Idx);

	/**
	 * 엔진가능한 정보 업데이트 하기
	 */
	protected native int updateInstalledEngine();

	protected native long getFirstInstalledEngine();

	protected native long getNextInstalledEngine(long idd);

	protected native void setCallback4LogFilter(int level);

}
