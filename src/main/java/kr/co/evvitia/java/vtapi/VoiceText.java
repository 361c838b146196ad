/*
 * Exposes a text-to-speech engine reached through inherited native calls. vtapiInit creates the
 * shared native handle and fills a map of installed engines, keyed by speaker, sampling and type.
 * Each synthesis request looks up its engine in that map and applies the options. Buffer requests
 * then run a SynthsizeThread that streams audio chunks, with optional word or mark timing, to a
 * listener, ending with a size of -1. File requests synthesize in place on the calling thread.
 * Every native call uses the single vtapiHandle, so requests share one native session and
 * vtapiInit must come first.
 */
package kr.co.evvitia.java.vtapi;

import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceText extends Jni {

	private static final String VTAPI_VERSION = "4.2.1.4";
	private static final boolean VTAPI_JAVA = false;

	/**
	 * Stays 0 until vtapiInit succeeds in creating a handle, and returns to 0 in vtapiExit;
	 * vtapiInit checks it to decide whether to initialise.
	 */
	private long vtapiHandle = 0; // VT Engine Handle 반환용
	/**
	 * Starts true, so each text-to-buffer call waits for its synthesis thread to finish before
	 * returning.
	 */
	private boolean vtThreadJoin = true; // VT API Thread Join 여부
	private String licenseFile = "";
	private String TAG = "VoiceText_JAVA";
	/**
	 * Read by the synthesis thread before each chunk and set by vtapiStopBuffer from another
	 * thread. Each new SynthsizeThread clears it, so a stop request made before a run starts has
	 * no effect on that run.
	 */
	private volatile boolean isVtStopBuffer = false;  // 합성 중단 요청 여부 및 스레드간 공유용

	// 엔진 리스트
	private HashMap<String, EngineInfo> engineInfo = new HashMap<String, EngineInfo>();
	// search : speaker + "-" +sampling + "-" + type

	// 별도 등록된 사용자사전 정보
	private HashMap<Integer, UserDictInfo> userDictInfo = new HashMap<Integer, UserDictInfo>();
	// Pair<dict-key, UserDictInfo>

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// VoiceText Library 내부 함수
	private void loadEngineInfo() throws Exception {
		// Walks the native list of installed engines and stores one EngineInfo per
		// speaker-sampling-type key. It throws when the list is empty, and the mapping update must
		// come first.
		updateInstalledEngine(); // 엔진 맵핑 정보 업데이트

		long engInfoL = getFirstInstalledEngine(); // VT_ENGINE_ID 를 받아옴
		if (0 == engInfoL) {
			throw new Exception("No installed VT Engine!!!");
		}

		// A next handle of 0 ends the walk.
		while (engInfoL != 0) {
			String licenseFile = getEngineLicensePath(engInfoL);
			// The field is overwritten on each pass, so after the loop it holds the license path
			// of the last engine listed.
			this.licenseFile = licenseFile;

			EngineInfo eng = getEngineInfoField(engInfoL, licenseFile);
			if (eng != null) {
				eng.setHandle(engInfoL);
				String searchKey = eng.getSpeaker() + "-" + eng.getSampling() + "-" + eng.getType();
				searchKey.toLowerCase();
				// When two installed engines produce the same key, the first one found is kept and
				// later ones are skipped.
				if (!engineInfo.containsKey(searchKey)) engineInfo.put(searchKey, eng);
			}

			engInfoL = getNextInstalledEngine(engInfoL);
		}
	}




	// speaker-sampling-type 으로 엔진 핸들을 찾아 리턴
	private long findEngine(String speaker, int sampling, String type) throws Exception {
		// The key must be built exactly as in loadEngineInfo, for example "name-16000-type", or
		// the lookup misses.
		String searchKey = speaker + "-" + sampling + "-" + type;
		searchKey.toLowerCase();
		if (engineInfo.containsKey(searchKey)) {
			return engineInfo.get(searchKey).getHandle();
		}
		// A missing key throws, so callers never receive a 0 handle from this method.
		throw (new Exception("Can't find VT Engine("+speaker+"-"+sampling+")"));
	}


	/**
	 * Runs one buffer synthesis on the shared native handle and reports every chunk, its timing
	 * data and any failure through the listener.
	 */
	private class SynthsizeThread extends Thread {

		private long engine = 0;
		private String text = null;
		private boolean unicode = false;
		private boolean ssmlYn = false;
		private int frameSize = 0;
		private int outputFormat;
		private int userDictIdx = 0;
		boolean withSyncWordInfo = false;
		boolean withSyncMarkInfo = false;
		private VoiceTextListener vtListener;

		public SynthsizeThread(long engine, String text, boolean unicode, boolean ssmlYn, int frameSize,
                               int outputFormat, int userDictIdx,
                               boolean withSyncWordInfo, boolean withSyncMarkInfo, VoiceTextListener vtListener) {
			this.engine = engine;
			this.text = text;
			this.unicode = unicode;
			this.ssmlYn = ssmlYn;
			this.frameSize = frameSize;
			this.outputFormat = outputFormat;
			this.userDictIdx = userDictIdx;
			this.withSyncWordInfo = withSyncWordInfo;
			this.withSyncMarkInfo = withSyncMarkInfo;
			this.vtListener = vtListener;

			// Resets the stop flag at construction, before start(), so the new run begins
			// unstopped.
			synchronized (this) { isVtStopBuffer = false; }
		}
		/**
		 * Sets the engine and output mode, opens the text, then pulls chunks until getBufferSync
		 * returns null, a chunk has size 0 or less, or a stop is requested. It then closes the
		 * buffer and sends a final size -1 callback. An early failure calls onError and returns
		 * without that final callback.
		 */
		public void run() {
			String senteces = text;
			BufferInfo bufferInfo = null;

			if (engine == 0) {
				vtListener.onError("engine is null - " + getLastErrorInfo(vtapiHandle).getErrmsg());
				return;
			}

			int ret = setEngineHandle(vtapiHandle, engine);
			if (ret != 0) {
				vtListener.onError("setEngineHandle failure !!! - " + getLastErrorInfo(vtapiHandle).getErrmsg());
				return;
			}

			// 사용자사전 설정
			if (userDictIdx > 0 && userDictInfo.containsKey(userDictIdx)) {
				// The dictionary is loaded only for a positive index that was registered through
				// vtapiSetLoadUserDict. A load failure is only logged, and synthesis continues
				// without it.
				UserDictInfo info = userDictInfo.get(userDictIdx);
				ret = loadUserDict(engine, info.getIdx(), info.getPath());
				if(ret != 0) {
					Log.e(TAG, "[ERROR] loadUserDict() return : " + ret);
				}
			}

			// On failure the engine is unloaded before reporting, and the same happens if
			// bufferOpen fails.
			ret = setOutputBuffer(vtapiHandle, outputFormat);
			if (ret != 0) {
				unloadEngine(engine);
				vtListener.onError("setOutputBuffer failure !!! - " + getLastErrorInfo(vtapiHandle).getErrmsg());
				return;
			}

			int ssmlStartPos = 0;
			// Keeps only the span from "<speak" through "</speak>". ssmlStartPos is the index into
			// the untrimmed text and later seeds the word-position search.
			if(ssmlYn) {
				if(text.contains("<speak")) {
					ssmlStartPos = text.indexOf("<speak");
					text = text.substring(ssmlStartPos);
				}
				if(text.contains("</speak>")) {
					text = text.substring(0, text.indexOf("</speak>") + "</speak>".length());
				}
			}

			// The unicode and ssmlYn flags choose between two open calls and the mode value passed
			// to each. The length passed is the Java char count.
			if (unicode) {
				ret = bufferOpen2(vtapiHandle, text, text.length(), ssmlYn ? 129 : 1, frameSize);
			} else {
				ret = bufferOpen(vtapiHandle, text, text.length(), ssmlYn ? 130 : 2, frameSize);
			}
			if(ret != 0) {
				unloadEngine(engine);
				vtListener.onError("bufferOpen failure - " + getLastErrorInfo(vtapiHandle).getErrmsg());
				return;
			}

			List<SyncWordInfo> _syncInfo = null;
			List<SyncPhoneInfo> _phoneList = null;

			// SyncMark 정보 목록
			List<SyncMarkInfo> _syncMarkInfo = null;
			if (withSyncMarkInfo) {
				_syncMarkInfo = new ArrayList<SyncMarkInfo>();
			}

			SyncMarkInfo markInfo;
			// The stop flag is checked before each blocking read, so a stop takes effect only
			// after the current chunk has been delivered.
			while (true) {
				synchronized (this) {
					if (isVtStopBuffer) break;
				}
				bufferInfo = getBufferSync(vtapiHandle);
				if (bufferInfo == null) break;
				if (bufferInfo.getSize() > 0 && vtListener != null) {
					// A new list is built for each chunk, so merging of word entries happens only
					// within that chunk.
					if (withSyncWordInfo) {
						_syncInfo = new ArrayList<SyncWordInfo>(); // 별도 객체로 좌표정보 전달용
						SyncWordInfo wordInfo = null;
						SyncWordInfo mergeInfo = null;
						for (int w = 0; w < getWordCount(bufferInfo.getSynchandle()); ++w) {
							wordInfo = getWordInfo(bufferInfo.getSynchandle(), w);

							// The engine reports UTF-8 byte offsets into the trimmed text.
							// findWord cuts the word out, and addSyncWordInfo folds repeated
							// entries into one.
							wordInfo = findWord(text, wordInfo);
							mergeInfo = addSyncWordInfo(text, _syncInfo, wordInfo);
							// Phones are collected only for the first entry of a word that has a
							// positive end, since a merged repeat already has its list.
							if(mergeInfo.getEndPosInText() > 0 && mergeInfo.getPhoneList() == null) {
								_phoneList = new ArrayList<SyncPhoneInfo>(); // 별도 객체로 전달용
								for (int p = 0; p < getPhoneCount(bufferInfo.getSynchandle(), w); ++p) {
									SyncPhoneInfo phoneInfo = getPhoneInfo(bufferInfo.getSynchandle(), w, p);
									addSyncPhoneInfo(_phoneList, phoneInfo);
								}
								mergeInfo.setPhoneList(_phoneList);
							}
						}
						// Converts byte offsets into char offsets in the untrimmed sentence by
						// searching for each word after the previous one's end. For example, with
						// "안녕 하세요", after "안녕" ends at 2 the search finds "하세요" at 3-6.
						int lastEndPos =  ssmlStartPos;
						for (SyncWordInfo info : _syncInfo) {
							if(text.length()>=lastEndPos) {
								fixWordPosition(senteces, info, lastEndPos);
							}
							lastEndPos = info.getEndPosInText();
						}

						vtListener.onReadBufferWithWordInfo(bufferInfo.getBuffer(), bufferInfo.getSize(), _syncInfo);
					} else if(withSyncMarkInfo) {
						// Marks build up in one list across all chunks, and entries whose index is
						// already present are skipped. Each callback therefore receives the same
						// growing list.
						for(int i=0; i < getMarkCount(vtapiHandle); i++) {
							markInfo = getMarkInfo(vtapiHandle, i);
							boolean isFound = false;
							for(SyncMarkInfo info : _syncMarkInfo) {
								if(info.getIndex() == markInfo.getIndex()) {
									isFound = true;
									break;
								}
							}
							if(!isFound)	_syncMarkInfo.add(fixMarkPosition(text, markInfo));
						}

						vtListener.onReadBufferWithMarkInfo(bufferInfo.getBuffer(), bufferInfo.getSize(), _syncMarkInfo);
					} else {
						vtListener.onReadBuffer(bufferInfo.getBuffer(), bufferInfo.getSize());
					}
				}

				// A chunk of size 0 or less marks the end of the stream and stops the loop, even
				// when the listener is null.
				if ( bufferInfo.getSize() <= 0 ) break;
			}

			// Closed after a stop request as well as after a normal end.
			bufferClose(vtapiHandle);

			if (userDictIdx > 0 && userDictInfo.containsKey(userDictIdx)) {
				ret = unloadUserDict(engine, userDictIdx);
				if(ret != 0) {
					Log.e(TAG, "[ERROR] unloadUserDict() return : " + ret);
				}
			}

			// The final call uses the same callback kind as the chunks, so the listener can detect
			// the end as a size of -1.
			if (withSyncWordInfo) //버퍼 길이를 -1로 줘서 스레드가 종료되었다는 점을 알려줌.
				vtListener.onReadBufferWithWordInfo(null, -1, null);
			else if (withSyncMarkInfo)
				vtListener.onReadBufferWithMarkInfo(null, -1, null);
			else
				vtListener.onReadBuffer(null, -1);
		}

		/**
		 * A repeat index replaces the element at the list position equal to that index, and only
		 * when the lengths differ. Otherwise the first entry stays.
		 */
		private SyncPhoneInfo addSyncPhoneInfo(List<SyncPhoneInfo> destList, SyncPhoneInfo info) {
			boolean isFound = false;
			for (SyncPhoneInfo dest : destList) {
				if (dest.getIndex() == info.getIndex()) {
					//merge
					isFound = true;
					if (info.getLength() != dest.getLength()) {
						destList.set(dest.getIndex(), info);
					}
					break;
				}
			}
			if (!isFound) {
				destList.add(info);
			}
			return info;
		}

		/**
		 * Returns the entry already in the list when one has the same start and end, or else
		 * appends the new info and returns it.
		 */
		private SyncWordInfo addSyncWordInfo(String sentences, List<SyncWordInfo> destList, SyncWordInfo info) {
			SyncWordInfo match = mergeWordInfo(sentences, destList, info);
			if (match == null) {
				destList.add(info);
				match = info;
			}
			return match;
		}

		// 시작/끝 위치가 같은 항목이 있으면 길이를 합산
		private SyncWordInfo mergeWordInfo(String sentences, List<SyncWordInfo> destList, SyncWordInfo info) {
			// Matching entries have their lengths summed. For example, two reports of bytes 0-5
			// with lengths 3 and 4 become a single entry with length 7.
			for (SyncWordInfo match : destList) { // Prev pos - current pos check!
				if (match.getStartPosInText() == info.getStartPosInText() && match.getEndPosInText() == info.getEndPosInText()) {
					match.setLength(match.getLength() + info.getLength());
					return match;
				}
			}
			return null;
		}

		/**
		 * Turns the mark's UTF-8 byte offset into a char offset by decoding the bytes before it.
		 * For example, a mark after "안녕" is at byte 6 and becomes char 2.
		 */
		private SyncMarkInfo fixMarkPosition(String text, SyncMarkInfo info) {
			try {
				byte[] byteArray = text.getBytes("utf-8");
				int byteOffset = info.getPosInText();
				byte[] sliceTextBytes = new byte[byteOffset];
				System.arraycopy(byteArray, 0, sliceTextBytes, 0, byteOffset);
				String sliceText = new String(sliceTextBytes, Charset.forName("UTF-8"));
				info.setPosInText(sliceText.length()); // 바이트 오프셋을 문자 오프셋으로 변환
			} catch(UnsupportedEncodingException e) { }

			return info;
		}

		// UTF-8 바이트 오프셋으로 단어 문자열을 잘라냄
		private SyncWordInfo findWord(String text, SyncWordInfo info) {
			try {
				// The end offset is inclusive, so a word at bytes 0-5 takes 6 bytes. A report with
				// start and end both 0 takes 0 bytes and yields an empty word.
				int makeLen = (info.getEndPosInText() - info.getStartPosInText() ) + (( info.getEndPosInText() == 0 && info.getStartPosInText() == 0)?0:1);

				// An all-zero entry gets an end of 1, so later steps treat it as a real word with
				// a positive end.
				if( info.getEndPosInText() == 0 && info.getStartPosInText() == 0) {
					info.setEndPosInText(1);
				}

				byte[] textByte = text.getBytes("utf-8");
				byte[] choice = new byte[makeLen];
				System.arraycopy(textByte, info.getStartPosInText(), choice, 0, makeLen);

				String sh = new String(choice,  Charset.forName("UTF-8") );
				info.setWord(sh.trim());

				// Every reported length is doubled before it is merged or delivered.
				info.setLength(info.getLength()*2);
			} catch (UnsupportedEncodingException e) {
			}
			return info;
		}

		/**
		 * Sets the start and end as char positions of the word in the sentence, searching from
		 * offset. Entries with no positive end are reset to 0-0.
		 */
		private SyncWordInfo fixWordPosition(String sentence, SyncWordInfo info, int offset) {
			int s_pos = 0;
			int e_pos = 0;

			if(info.getEndPosInText() > 0) {
				int local_pos = sentence.substring(offset).indexOf(info.getWord());
				// When the word is not found, its position is assumed to start right at offset,
				// with the word's own length.
				if(local_pos == -1) {
					s_pos = offset;
					e_pos = s_pos + info.getWord().length();
				} else {
					s_pos = local_pos + offset;
					e_pos = s_pos + info.getWord().length();
				}

				info.setStartPosInText(s_pos);
				info.setEndPosInText(e_pos);
			} else {
				info.setStartPosInText(0);
				info.setEndPosInText(0);
			}
			return info;
		}
	}


	/////////////////////////////////////////////////////////////////////////////////////////
	// VoiceText API
	public String vtapiGetVersion() {
		return VTAPI_VERSION;
	};

	/**
	 * Returns the live map rather than a copy, so changes made by the caller affect engine
	 * lookups.
	 */
	public HashMap<String, EngineInfo> vtapiGetEngineInfo() {
		return engineInfo;
	}

	public HashMap<Integer, UserDictInfo> vtapiGetUserDictInfo() {
		return userDictInfo;
	}

	public void vtapiSetCallbackForLogFilter(int _logLevel) {
		setCallback4LogFilter(_logLevel);
	}

	/**
	 * Runs only while there is no handle. The init result is only logged, and the handle is
	 * created even if init fails. If loadEngineInfo throws, the handle stays set and a repeat call
	 * does nothing.
	 */
	public void vtapiInit(String catalogPath) throws Exception {
		if (vtapiHandle == 0) {
			int ret = init(catalogPath);
			Log.i(TAG, "init() return : " + ret);
			vtapiHandle = createHandle();
			loadEngineInfo();
		}
	}

	/**
	 * The engine map is not cleared here. After a new vtapiInit, keys that already exist keep
	 * their old entries, because loadEngineInfo adds only missing keys.
	 */
	public void vtapiExit() {
		if (vtapiHandle != 0) {
			releaseHandle(vtapiHandle);
			vtapiHandle = 0;
		}
		// Called even when no handle was ever created.
		exit();
	}

	public void vtapiStopBuffer() {
		// 합성 스레드에 중단 요청 전달
		synchronized (this) { isVtStopBuffer = true; }
	}

	/**
	 * A null engine returns a code without any native call. An engine that is not in the map
	 * throws from findEngine.
	 */
	public int vtapiCheckLicenseFile(EngineInfo _eng, String _licensePath) throws Exception {
		if(_eng != null) {
			Log.i(TAG, "vtapiCheckLicenseFile() [Voice : " + _eng.getSpeaker() + "] [Sampleing : " + _eng.getSampling() + "] [Type : " + _eng.getType() + "]");
		} else {
			Log.e(TAG, "vtapiCheckLicenseFile() EngineInfo is NULL !!!");
			return -1111;
		}

		long procL = findEngine(_eng.getSpeaker(), _eng.getSampling(), _eng.getType());
		return checkLicense(procL, _licensePath);
	}

	/**
	 * Registering an index that already exists only replaces its path. The dictionary is loaded
	 * during each synthesis that names the index.
	 */
	public void vtapiSetLoadUserDict(int _userDictIdx, String _userDictPath) throws Exception {
		if(userDictInfo.containsKey(_userDictIdx)) {
			userDictInfo.get(_userDictIdx).setPath(_userDictPath);
		} else {
			userDictInfo.put(_userDictIdx, new UserDictInfo(_userDictIdx, _userDictPath));
		}

	}

	public void vtapiDeleteUserDict(int _userDictIdx) throws Exception {
		if(userDictInfo.containsKey(_userDictIdx)) {
			userDictInfo.remove(_userDictIdx);
		}
	}

	public int vtapiLoadEngine(EngineInfo _eng) throws Exception {
		if(_eng != null) {
			Log.i(TAG, "vtapiLoadEngine() [Voice : " + _eng.getSpeaker() + "] [Sampleing : " + _eng.getSampling() + "] [Type : " + _eng.getType() + "]");
		} else {
			Log.e(TAG, "vtapiLoadEngine() EngineInfo is NULL !!!");
			return -115;
		}

		long localEngineHandle = findEngine(_eng.getSpeaker(), _eng.getSampling(), _eng.getType());
		return loadEngine(localEngineHandle);
	}

	public int vtapiUnloadEngine(EngineInfo _eng) throws Exception {
		if(_eng != null) {
			Log.i(TAG, "vtapiUnloadEngine() [Voice : " + _eng.getSpeaker() + "] [Sampleing : " + _eng.getSampling() + "] [Type : " + _eng.getType() + "]");
		} else {
			Log.e(TAG, "vtapiUnloadEngine() EngineInfo is NULL !!!");
			return -115;
		}

		long localEngineHandle = findEngine(_eng.getSpeaker(), _eng.getSampling(), _eng.getType());
		return unloadEngine(localEngineHandle);
	}

	// License Folder Path
	public void vtapiSetLicenseForder(String licensePath) {
		// Adds a trailing separator so the native side receives a folder path ending in one.
		if (!licensePath.endsWith(File.separator)) licensePath += File.separator;

		setLicenseFolder(licensePath);
	}

	// File 형식
	public int vtapiSetLicense(EngineInfo _eng, String licenseFile) {
		if(_eng != null) {
			Log.i(TAG, "vtapiSetLicense(file) [Voice : " + _eng.getSpeaker() + "] [Sampleing : " + _eng.getSampling() + "] [Type : " + _eng.getType() + "]");
		} else {
			Log.e(TAG, "vtapiSetLicense() EngineInfo is NULL !!!");
			return -115;
		}

		if(licenseFile == null) {
			Log.e(TAG, "vtapiSetLicense() licenseFile is NULL !!!");
			return -1;
		}
		// Uses the handle stored on the EngineInfo itself, which loadEngineInfo sets for entries
		// in the map, instead of looking the engine up by key. The second argument selects file
		// mode here and buffer mode in the overload below.
		long extLicense = _eng.getHandle();
		return setLicense(extLicense, 0, licenseFile, null);
	}

	// null 일경우 return value -1
	// array 형식
	public int vtapiSetLicense(EngineInfo _eng, byte[] licenseBuffer) {
		if(_eng != null) {
			Log.i(TAG, "vtapiSetLicense(buffer) [Voice : " + _eng.getSpeaker() + "] [Sampleing : " + _eng.getSampling() + "] [Type : " + _eng.getType() + "]");
		} else {
			Log.e(TAG, "vtapiSetLicense() EngineInfo is NULL !!!");
			return -115;
		}

		if(licenseBuffer == null) {
			Log.e(TAG, "vtapiSetLicense() licenseBuffer is NULL !!!");
			return -1;
		}

		long extLicense = _eng.getHandle();
		return setLicense(extLicense, 1, null, licenseBuffer);
	}

	// CDKey 라이선스 사용 여부 설정
	public void vtapiUsingLicensekey(boolean _isUsingCdkey) {
		setCdkeyLicense(_isUsingCdkey);
	}

	/**
	 * Word-timing variant: the thread receives true for word info, so each chunk reaches
	 * onReadBufferWithWordInfo.
	 */
	public void vtapiTextToBufferWithSyncWordInfo(String text, boolean unicode, boolean ssmlYn, int frameSize, String speaker, int sampling, String type, Options opt, int outputFmt, VoiceTextListener vtListener) throws Exception {
		long engine;
		engine = findEngine(speaker, sampling, type); // 엔진 핸들 조회
		if (0 == engine) {
			throw new Exception("[VTAPI] can't find engine - " + speaker + sampling);
		}

		setEngineHandle(vtapiHandle, engine);

		setAttr(vtapiHandle, opt);

		SynthsizeThread vtThread = new SynthsizeThread(engine, text, unicode, ssmlYn, frameSize, outputFmt, opt.getDictidx(), true, false, vtListener);
		vtThread.start();
		// With join on, the call returns only after all callbacks have run, and a stop must then
		// come from another thread.
		if(vtThreadJoin) vtThread.join();
	}

	/**
	 * Mark-timing variant: setAttr runs here before the engine is set, and the thread sets the
	 * engine when it starts.
	 */
	public void vtapiTextToBufferWithSyncMarkInfo(String text, boolean unicode, boolean ssmlYn, int frameSize, String speaker, int sampling, String type, Options opt, int outputFmt, VoiceTextListener vtListener) throws Exception {
		long engine;
		engine = findEngine(speaker, sampling, type); // 엔진 핸들 조회
		if (0 == engine) {
			throw new Exception("[VTAPI] can't find engine - " + speaker + sampling);
		}
		setAttr(vtapiHandle, opt);

		SynthsizeThread vtThread = new SynthsizeThread(engine, text, unicode, ssmlYn, frameSize, outputFmt, opt.getDictidx(), false, true, vtListener);
		vtThread.start();
		if(vtThreadJoin) vtThread.join();
	}

	// 문자열 to 합성엔진 버퍼API 지원
	public void vtapiTextToBuffer(String text, boolean unicode, boolean ssmlYn, int frameSize, String speaker, int sampling, String type, Options opt, int outputFmt, VoiceTextListener vtListener) throws Exception {
		long engine;
		engine = findEngine(speaker, sampling, type); // 엔진 핸들 조회

		if (0 == engine) {
			throw new Exception("[VTAPI] can't find engine - " + speaker + sampling);
		}

		setEngineHandle(vtapiHandle, engine);

		setAttr(vtapiHandle, opt);

		SynthsizeThread vtThread = new SynthsizeThread(engine, text, unicode, ssmlYn, frameSize, outputFmt,  opt.getDictidx(), false, false, vtListener);
		vtThread.start();
		if(vtThreadJoin) vtThread.join();
	}

	// 문자열 to 합성엔진 파일API 지원
	public void vtapiTextToFile(String text, boolean unicode, boolean ssmlYn, String speaker, int sampling, String type, Options opt, String outputFilePath, int outFileType) throws Exception {
		long engine;
		engine = findEngine(speaker, sampling, type); // 엔진 핸들 조회
		if (0 == engine) {
			throw new Exception("[VTAPI] can't find engine - " + speaker + sampling);
		}

		// Applies the same SSML trim as the buffer path, but here no start offset is kept.
		if(ssmlYn) {
			if(text.contains("<speak")) {
				text = text.substring(text.indexOf("<speak"));
			}
			if(text.contains("</speak>")) {
				text = text.substring(0, (text.indexOf("</speak>") + "</speak>".length()));
			}
		}

		int ret = setEngineHandle(vtapiHandle, engine);
		if (ret != 0) {
			throw new Exception("[VTAPI] setEngineHandle() failure with - " + getLastErrorInfo(vtapiHandle).getErrmsg());
		}

		// 사용자사전 설정
		if (opt.getDictidx() > 0 && userDictInfo.containsKey(opt.getDictidx())) {
			UserDictInfo info = userDictInfo.get(opt.getDictidx());

			ret = loadUserDict(engine, info.getIdx(), info.getPath());
			if(ret != 0) {
				Log.e(TAG, "[ERROR] loadUserDict() return : " + ret);
			}
		}

		// Set Option & Set Output Info & Execute
		setAttr(vtapiHandle, opt);
		setOutputFile(vtapiHandle, outputFilePath, outFileType);

		if (unicode) {
			ret = textToFile2(vtapiHandle, text, text.length(), ssmlYn ? 129 : 1);
		} else {
			ret = textToFile(vtapiHandle, text, text.length(), ssmlYn ? 130 : 2);
		}

		// Unloading depends only on a positive index, not on whether the index was registered and
		// loaded. It runs before the result check, so it happens even when synthesis failed.
		if(opt.getDictidx() > 0) {
			int unloadRet = unloadUserDict(engine, opt.getDictidx());
			if(unloadRet != 0) {
				Log.e(TAG, "[ERROR] unloadUserDict() return : " + unloadRet);
			}
		}

		// A failure throws only after cleanup, with the native error message and return code.
		if (ret != 0) {
			throw new Exception("[VTAPI] textToFile() with - " + getLastErrorInfo(vtapiHandle).getErrmsg() + " : " +  ret);
		}

		return;
	}

	public ErrorInfo vtapiGetLastError() {
		ErrorInfo errInfo;

		errInfo = getLastErrorInfo(vtapiHandle);

		return errInfo;
	}
}
