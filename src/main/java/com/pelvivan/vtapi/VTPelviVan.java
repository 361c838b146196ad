/*
 * Wraps a VoiceText text-to-speech library behind a small API that speaks text through one
 * streaming AudioTrack. The constructor creates and starts the track, points the library at
 * folders under the app's external files directory, initializes it, and selects the English
 * speaker, falling back to the Japanese one. readText picks a speaker by index into the name and
 * speed tables, then readTextAfterInitializing synthesizes on a background thread, writing each
 * PCM chunk to the shared track as the listener receives it. The isPlaying flag rejects
 * overlapping reads until synthesis returns or stop is called; after release, readText returns
 * false.
 */
package com.pelvivan.vtapi;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.evvitia.java.vtapi.EngineInfo;
import kr.co.evvitia.java.vtapi.Options;
import kr.co.evvitia.java.vtapi.SyncMarkInfo;
import kr.co.evvitia.java.vtapi.SyncWordInfo;
import kr.co.evvitia.java.vtapi.VoiceText;
import kr.co.evvitia.java.vtapi.VoiceTextListener;
import kr.co.evvitia.vtlicensemodule.VtLicenseSetting;

public class VTPelviVan {

	private static final String TAG = "VTPelviVan";
	public static final int TTS_CN = 0;
	public static final int TTS_EN = 1;
	public static final int TTS_JP = 2;
	public static final int TTS_JP_1 = 3;
	/**
	 * Index of the currently loaded speaker, or -1 before any load succeeds; readText reloads only
	 * when the requested index differs.
	 */
	private int langType = -1;

	private VoiceText voicetext = null;
	private Options options = null;
	private EngineInfo selectedEngine = null;
	private boolean isError = false;
	private VtLicenseSetting licensemodule = null;

	/**
	 * Used both to size the track buffer and as the track's playback rate.
	 */
	private int mSampleRate = 16000;
	private int DEFAULT_VOLUME = 100;

	/**
	 * Parallel to TTS_DEFAULT_SPEED and indexed by the TTS_ constants, e.g. TTS_EN (1) selects
	 * "kate" with default speed 86.
	 */
	private static final String[] TTS_ENGINE_NAME = { "yafang", "kate",
			"akira", "sayaka" };
	private static final int[] TTS_DEFAULT_SPEED = { 100, 86, 90, 90 };
	
	private boolean isPlaying;
	
	AudioTrack mAudioTrack;
	private String rootPath;
	
	
	private String LICENSE_PATH;

	public VTPelviVan(Context context) {

		/* context setting */
		this.context = context;
		isPlaying = false;

		this.rootPath = context.getExternalFilesDir("ReadSpeaker/D16").getAbsolutePath();
		
		LICENSE_PATH = context.getExternalFilesDir("ReadSpeaker/D16/verify").getAbsolutePath();
		
		/* init AudioTrack */
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int minBufSize_n = AudioTrack.getMinBufferSize(mSampleRate,	AudioFormat.CHANNEL_OUT_STEREO, audioFormat);

		
		try {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate,
					AudioFormat.CHANNEL_OUT_MONO,
					audioFormat,
					minBufSize_n, // minBufSize
					AudioTrack.MODE_STREAM);

			mAudioTrack.setVolume(DEFAULT_VOLUME);
			mAudioTrack.play();

		} catch (Exception e) {
			Log.d(TAG, "fail to create AudioTrack ");
			e.printStackTrace();
		}
		

		/* init library */
		voicetext = new VoiceText();
		
		if(licensemodule == null){
			voicetext.vtapiSetLicenseForder(rootPath +  "/verify" + "/");
			
		}else{			
			voicetext.vtapiSetLicenseForder(LICENSE_PATH);
			voicetext.vtapiUsingLicensekey(true);
		}
			
		try {
			voicetext.vtapiInit(rootPath);

		} catch (Exception e) {
			Log.d(TAG, "fail to initialize TTS engine " + " " + rootPath);
			e.printStackTrace();
		}

		/* init options */
		options = new Options();
		
		// If neither speaker is installed, selectedEngine stays null and langType stays -1.
		if(loadEngine(TTS_EN) == false){
			loadEngine(TTS_JP);
		}

	}
	
	


	/**
	 * Resets pitch and volume to 100 and speed to the type's table default, then scans the
	 * installed engines for one whose speaker equals the table name and whose type is "d16"; the
	 * first match becomes selectedEngine and langType. The options are changed even when no engine
	 * matches, and the upper bound check rejects indexes past the table.
	 */
	private boolean loadEngine(int type) {

		if (type > TTS_ENGINE_NAME.length - 1) {
			return false;
		}

		try {
			options.setPitch(100);
			options.setVolume(100);
			options.setSpeed(TTS_DEFAULT_SPEED[type]);

			Map<String, EngineInfo> m = voicetext.vtapiGetEngineInfo();
			Iterator<Map.Entry<String, EngineInfo>> it = m.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, EngineInfo> s = it.next();
				if (s.getValue().getSpeaker().equals(TTS_ENGINE_NAME[type])) {
					if((s.getValue().getType().equals("d16"))){
						selectedEngine = s.getValue();
						langType = type;
						return true;
					}
				}
			}

		} catch (Exception e) {
			Log.d(TAG, "fail to load TTS engine "
					+ TTS_ENGINE_NAME[type]);
			e.printStackTrace();
			return false;
		}

		// no installed engine matches the requested speaker
		return false;
	}

	/* Relaese all resources of voicetext libarary */
	public void release() {

		// A second call returns here because voicetext was set to null by the first.
		if (voicetext == null) {
			return;
		}
		
		voicetext.vtapiExit();
		voicetext = null;

		if (mAudioTrack != null) {
			mAudioTrack.release();
		}
		
		isPlaying = false;
	}

	/* Read the text of argument by the language of argument */
	public boolean readText(String text, int type) {
		if (voicetext == null || type > TTS_ENGINE_NAME.length - 1) {
			return false;
		}

		if (isPlaying) {
			return false;
		} else {
			// When the same speaker is kept, options are not reset, so a speed set by the
			// three-argument readText stays in effect.
			if (type != this.langType) {
				if (loadEngine(type) == false) {
					return false;
				}
			}

			readTextAfterInitializing(text);
			return true;
		}
	}

	/* Read the text of argument by the language and speed of argument */
	public boolean readText(String text, int type, int speed) {
		if (voicetext == null || type > TTS_ENGINE_NAME.length - 1) {
			return false;
		}

		if (isPlaying) {
			return false;
		} else {
			if (type != this.langType) {
				if (loadEngine(type) == false) {
					return false;
				}
			}

			// Applied after loadEngine because loading resets speed to the table default; an
			// out-of-range value is logged and the previous speed is kept.
			try {
				options.setSpeed(speed);
			} catch (Exception e) {
				Log.e(TAG, "Out of range. speed 50~400");
				e.printStackTrace();
			}

			readTextAfterInitializing(text);
			return true;
		}

	}

	private void readTextAfterInitializing(String text) {

		// stop pauses the track, so it must be restarted before new audio is written.
		if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
			mAudioTrack.play();

		isPlaying = true;

		// Every U+30FB character is removed before synthesis.
		String input_textTemp = text.replace("\u30fb", "");
		final String input_text = input_textTemp;

		// Synthesis runs off the caller's thread; isPlaying stays true until vtapiTextToBuffer
		// returns or throws.
		Thread th = new Thread(new Runnable() {

			public void run() {
				try {
					voicetext.vtapiTextToBuffer(input_text, false, false, 0,
							selectedEngine.getSpeaker(),
							selectedEngine.getSampling(),
							selectedEngine.getType(), options, 0,
							new VoiceTextListener() {
								public void onReadBuffer(byte[] buffer,
										int length) {

									Log.e(TAG, "onReadBuffer: " + length);

									if (length > 0) {

										ByteBuffer buf = ByteBuffer.wrap(buffer);
										// Mode 0 is a blocking write, so each chunk waits for room
										// in the track and synthesis is paced by playback.
										mAudioTrack.write(buf, length, 0);

									}
								}

								public void onReadBufferWithMarkInfo(
										byte[] buffer, int length,
										List<SyncMarkInfo> list) {
									return;

								}

								public void onReadBufferWithWordInfo(
										byte[] buffer, int length,
										List<SyncWordInfo> list) {
									return;

								}

								public void onError(String res) {
									isError = true;
									Log.e(TAG, "onError: " + res);

								}
							});
					// Cleared on normal return and in the catch below, so a failed synthesis does
					// not block later reads.
					isPlaying = false;
				} catch (Exception e) {
					e.printStackTrace();
					isPlaying = false;
				}
			}
		});
		th.start();
	}

	/* Stop reading */
	public void stop() {
		if (voicetext != null) {
			voicetext.vtapiStopBuffer();
		}

		if (mAudioTrack != null) {

			// Pausing before flush lets queued but unplayed audio be discarded;
			// readTextAfterInitializing restarts playback later.
			if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				mAudioTrack.pause();
			}
			mAudioTrack.flush();
		}

		isPlaying = false;

	}
	
	Context context;
	
	public static final String UnusualWords=" \u3000`!^()_\u2013-{}[]\\:\";'?,./-/.\uff40\uff01\ufe3f\uff08\uff09\uff0d\uff5b\uff5d\uff3b\uff3d\uff1a\uff02\uff1b\uff07\uff1f\uff0c\uff0e\uff0f\n\u00b7\uff01\u2026\u2026\uff08\uff09\u2014\u2014-\u300e\u300f\u3010\u3011\u3001\uff1a\u201c\u201d\u2018\u2019\uff1b\u300a\u300b\uff1f\uff0c\u3002\uff40\uff0d\uff5b\uff5d\uff0f-/.";
	String LICNESE_KEY = "XXXX-XXXX-XXXX-XXXX-XXXX";
}
