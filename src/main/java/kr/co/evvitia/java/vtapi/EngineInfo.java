package kr.co.evvitia.java.vtapi;

public class EngineInfo {
	private String speaker; // 화자
	private String type; // 엔진 타입
	private String dll_path; // DLL 경로
	private String db_path; // Database 경로
	private String lang; // 언어
	private String gender; // 성별
	private String version; // 엔진 버전
	private int sampling; // 엔진 샘플링 주파수
	private String buildDate; // 엔진 빌드 날짜
	private String dbBuildDate; // 데이터베이스 빌드 날짜
	private String vender; // 엔진 제작사
	private int channel; // 엔진 채널
	private String isoCode; // 언어 코드
	private int verifyCode; // 정품/비정품 검증
	private int loadSuccessCode; // 엔진 로딩 성공 여부
	private int codePage; // 엔진 코드페이지
	private long handle; // 엔진 핸들

	// tts attribute
	private int maxPitch; // 최대 분석 음성 Pitch
	private int defPitch; // 기본 분석 음성 Pitch
	private int minPitch; // 최소 분석 음성 Pitch
	private int maxSpeed; // 최대 분석 음성 속도
	private int defSpeed; // 기본 분석 음성 속도
	private int minSpeed; // 최소 분석 음성 속도
	private int maxVolume; // 최대 분석 음성 볼륨
	private int defVolume; // 기본 분석 음성 볼륨
	private int minVolume; // 최소 분석 음성 볼륨
	private int maxSentPause; // 최대 분석 문장 휴지
	private int defSentPause; // 기본 분석 문장 휴지
	private int minSentPause; // 최소 분석 문장 휴지
	private int maxPause;
	private int defPause; // 기본 분석 휴지.
	private int minPause;

	/**
	 * 생성자
	 *
	 * @param speaker
	 *            화자
	 * @param type
	 *            엔진 타입
	 * @param dll_path
	 *            DLL 경로
	 * @param db_path
	 *            Database 경로
	 * @param lang
	 *            언어
	 * @param gender
	 *            성별
	 * @param version
	 *            엔진 버전
	 * @param isoCode
	 *            언어 코드
	 * @param buildDate
	 *            엔진 빌드 날짜
	 * @param dbBuildDate
	 *            데이터베이스 빌드 날짜
	 * @param vender
	 *            엔진 제작사
	 * @param sampling
	 *            엔진 샘플링 주파수
	 * @param channel
	 *            채널 수
	 * @param verifyCode
	 *            정품/비정품 검증
	 * @param loadSuccessCode
	 *            엔진 로딩 성공 여부
	 * @param codePage
	 *            엔진 코드페이지
	 * @param maxPitch
	 *            최대 분석 음성 Pitch
	 * @param defPitch
	 *            기본 분석 음성 Pitch
	 * @param minPitch
	 *            최소 분석 음성 Pitch
	 * @param maxSpeed
	 *            최대 분석 음성 속도
	 * @param defSpeed
	 *            기본 분석 음성 속도
	 * @param minSpeed
	 *            최소 분석 음성 속도
	 * @param maxVolume
	 *            최대 분석 음성 볼륨
	 * @param defVolume
	 *            기본 분석 음성 볼륨
	 * @param minVolume
	 *            최소 분석 음성 볼륨
	 * @param maxSentPause
	 *            최대 분석 문장 휴지
	 * @param defSentPause
	 *            기본 분석 문장 휴지
	 * @param minSentPause
	 *            최소 분석 문장 휴지
	 * @param maxPause
	 *            최대 휴지
	 * @param defPause
	 *            기본 휴지
	 * @param minPause
	 *            최소 휴지
	 */
	public EngineInfo(String speaker, // 화자
			String type, // 엔진 타입
			String dll_path, // DLL 경로
			String db_path, // Database 경로
			String lang, // 언어
			String gender, // 성별
			String version, // 엔진 버전
			String isoCode, // 언어 코드
			String buildDate, // 엔진 빌드 날짜
			String dbBuildDate, // 데이터베이스 빌드 날짜
			String vender, // 엔진 제작사
			int sampling, // 엔진 샘플링 주파수
			int channel, // 채널 수
			int verifyCode, // 정품/비정품 검증
			int loadSuccessCode, // 엔진 로딩 성공 여부
			int codePage, // 엔진 코드페이지
			int maxPitch, // 최대 분석 음성 Pitch
			int defPitch, // 기본 분석 음성 Pitch
			int minPitch, // 최소 분석 음성 Pitch
			int maxSpeed, // 최대 분석 음성 속도
			int defSpeed, // 기본 분석 음성 속도
			int minSpeed, // 최소 분석 음성 속도
			int maxVolume, // 최대 분석 음성 볼륨
			int defVolume, // 기본 분석 음성 볼륨
			int minVolume, // 최소 분석 음성 볼륨
			int maxSentPause, // 최대 분석 문장 휴지
			int defSentPause, // 기본 분석 문장 휴지
			int minSentPause, // 최소 분석 문장 휴지
			int maxPause, // 최대 휴지
			int defPause, // 기본 휴지
			int minPause // 최소 휴지
	) {
		this.setSpeaker(speaker); // 화자
		this.setType(type); // 엔진 타입
		this.setDll_path(dll_path); // DLL 경로
		this.setDb_path(db_path); // Database 경로
		this.setLang(lang); // 언어
		this.setGender(gender); // 성별
		this.setVersion(version); // 엔진 버전
		this.setSampling(sampling); // 엔진 샘플링 주파수
		this.setBuildDate(buildDate); // 엔진 빌드 날짜
		this.setDbBuildDate(dbBuildDate); // 데이터베이스 빌드 날짜
		this.setVender(vender); // 엔진 제작사
		this.setChannel(channel); // 채널 수
		this.setIsoCode(isoCode); // 언어 코드
		this.setVerifyCode(verifyCode); // 정품/비정품 검증
		this.setLoadSuccessCode(loadSuccessCode); // 엔진 로딩 성공 여부
		this.setCodePage(codePage); // 엔진 코드페이지
		this.setMaxPitch(maxPitch); // 최대 분석 음성 Pitch
		this.setDefPitch(defPitch); // 기본 분석 음성 Pitch
		this.setMinPitch(minPitch); // 최소 분석 음성 Pitch
		this.setMaxSpeed(maxSpeed); // 최대 분석 음성 속도
		this.setDefSpeed(defSpeed); // 기본 분석 음성 속도
		this.setMinSpeed(minSpeed); // 최소 분석 음성 속도
		this.setMaxVolume(maxVolume); // 최대 분석 음성 볼륨
		this.setDefVolume(defVolume); // 기본 분석 음성 볼륨
		this.setMinVolume(minVolume); // 최소 분석 음성 볼륨
		this.setMaxSentPause(maxSentPause); // 최대 분석 문장 휴지
		this.setDefSentPause(defSentPause); // 기본 분석 문장 휴지
		this.setMinSentPause(minSentPause); // 최소 분석 문장 휴지
		this.setMaxPause(maxPause); // 최대 휴지
		this.setDefPause(defPause); // 기본 휴지
		this.setMinPause(minPause); // 최소 휴지
	}

	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}

	public String getDbBuildDate() {
		return dbBuildDate;
	}

	public void setDbBuildDate(String dbBuildDate) {
		this.dbBuildDate = dbBuildDate;
	}

	public int getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(int verifyCode) {
		this.verifyCode = verifyCode;
	}

	public int getLoadSuccessCode() {
		return loadSuccessCode;
	}

	public void setLoadSuccessCode(int loadSuccessCode) {
		this.loadSuccessCode = loadSuccessCode;
	}

	public int getCodePage() {
		return codePage;
	}

	public void setCodePage(int codePage) {
		this.codePage = codePage;
	}

	public int getMaxPitch() {
		return maxPitch;
	}

	public void setMaxPitch(int maxPitch) {
		this.maxPitch = maxPitch;
	}

	public int getDefPitch() {
		return defPitch;
	}

	public void setDefPitch(int defPitch) {
		this.defPitch = defPitch;
	}

	public int getMinPitch() {
		return minPitch;
	}

	public void setMinPitch(int minPitch) {
		this.minPitch = minPitch;
	}

	public int getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(int maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public int getDefSpeed() {
		return defSpeed;
	}

	public void setDefSpeed(int defSpeed) {
		this.defSpeed = defSpeed;
	}

	public int getMinSpeed() {
		return minSpeed;
	}

	public void setMinSpeed(int minSpeed) {
		this.minSpeed = minSpeed;
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public void setMaxVolume(int maxVolume) {
		this.maxVolume = maxVolume;
	}

	public int getDefVolume() {
		return defVolume;
	}

	public void setDefVolume(int defVolume) {
		this.defVolume = defVolume;
	}

	public int getMinVolume() {
		return minVolume;
	}

	public void setMinVolume(int minVolume) {
		this.minVolume = minVolume;
	}

	public int getMaxSentPause() {
		return maxSentPause;
	}

	public void setMaxSentPause(int maxSentPause) {
		this.maxSentPause = maxSentPause;
	}

	public int getDefSentPause() {
		return defSentPause;
	}

	public void setDefSentPause(int defSentPause) {
		this.defSentPause = defSentPause;
	}

	public int getMinSentPause() {
		return minSentPause;
	}

	public void setMinSentPause(int minSentPause) {
		this.minSentPause = minSentPause;
	}

	public int getMaxPause() {
		return maxPause;
	}

	public void setMaxPause(int maxPause) {
		this.maxPause = maxPause;
	}

	public int getDefPause() {
		return defPause;
	}

	public void setDefPause(int defPause) {
		this.defPause = defPause;
	}

	public int getMinPause() {
		return minPause;
	}

	public void setMinPause(int minPause) {
		this.minPause = minPause;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDll_path() {
		return dll_path;
	}

	public void setDll_path(String dll_path) {
		this.dll_path = dll_path;
	}

	public String getDb_path() {
		return db_path;
	}

	public void setDb_path(String db_path) {
		this.db_path = db_path;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getSampling() {
		return sampling;
	}

	public void setSampling(int sampling) {
		this.sampling = sampling;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public long getHandle() {
		return handle;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public String getVender() {
		return vender;
	}

	public void setVender(String vender) {
		this.vender = vender;
	}
}
