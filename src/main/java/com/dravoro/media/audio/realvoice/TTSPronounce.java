/*
 * Speaks a text that may mix languages by cutting it into runs of one language each and playing
 * the runs in order. TTSPlayExt binds to a speech service; once it is connected, a timer task runs
 * playTTSFunction, which splits the text, loads the first run's language data and plays it. Each
 * finish callback from the service enters playsubfinished, which unloads that language and plays
 * the next run. If binding fails, the same split feeds the platform TextToSpeech engine instead,
 * and its utterance-completion listener steps through the runs. Both paths share voiceStrings,
 * voiceLans, playVoiceIndex and playVoiceInfo, and report the end through
 * OnTTSPlayCompleteListener.
 */
package com.dravoro.media.audio.realvoice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.dravoro.media.audio.tts.aidl.IVWTTS;
import com.dravoro.media.audio.tts.aidl.IVWTTSListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TTSPronounce {
	/**
	 * Used both as the action and as the package of the service intent built in TTSPlayExt.
	 */
	public static final String TTS_PKG_NAME = "com.dravoro.media.audio.tts";

	/**
	 * Two-letter codes compared against the result of FontConfig.judgeLanguage and stored in
	 * voiceLans; getVoiceLanguage turns them into the int codes below.
	 */
	public static final String ENGLISH_LANGUAGE = "en";
	public static final String CHINESE_LANGUAGE = "zh";
	public static final String JAPANESE_LANGUAGE = "ja";
	public static final String KOREAN_LANGUAGE = "ko";
	public static final String GUANGDONG_LANGUAGE = "gd";
	public static final String GERMAN_LANGUAGE = "ge";
	public static final String FRENCH_LANGUAGE = "fr";

	public static final String SPANISH_LANGUAGE = "sp";
	public static final String ITALIAN_LANGUAGE = "it";
	public static final String PORTUGAL_LANGUAGE = "po";
	public static final String RUSSIAN_LANGUAGE = "ru";
	public static final String THAI_LANGUAGE = "ta";
	public static final String VIETNAM_LANGUAGE = "vi";

	/**
	 * Int codes passed to the service calls and to playStardardTTS.
	 */
	public static final int iENGLISH_LANGUAGE = 0;
	public static final int iCHINESE_LANGUAGE = 1;
	public static final int iJAPANESE_LANGUAGE = 2;
	public static final int iKOREAN_LANGUAGE = 3;
	public static final int iGUANGDONG_LANGUAGE = 4;
	public static final int iGERMAN_LANGUAGE = 5;
	public static final int iFRENCH_LANGUAGE = 6;

	public static final int iSPANISH_LANGUAGE = 7;
	public static final int iITALIAN_LANGUAGE = 8;
	public static final int iPORTUGAL_LANGUAGE = 9;
	public static final int iRUSSIAN_LANGUAGE = 10;
	public static final int iTHAI_LANGUAGE = 11;
	public static final int iVIETNAM_LANGUAGE = 12;
	public static final int iINDONESIA_LANGUAGE = 13;
	public static final int iARABIC_LANGUAGE = 14;
	public static final String TURKEY_LANGUAGE = "tu";
	public static final int iTURKEY_LANGUAGE = 15;

	public static final String ARABIC_LANGUAGE = "ar";
	public static final String INDONESIA_LANGUAGE = "in";

	/**
	 * Number of language runs found in voiceStr; voiceStrings and voiceLans are parallel arrays of
	 * this length.
	 */
	private int lanNum;
	private String[] voiceStrings;
	private String[] voiceLans;
	/**
	 * Index of the run now playing; stopTTS sets it to lanNum so that no further run is started.
	 */
	private int playVoiceIndex;
	private String voiceLanguage;
	private Message mainThreadMsg;
	private Message playThreadMsg;
	private Handler mainThreadHandler;
	private Handler playThreadHandler;
	private Looper playThreadLooper;
	private Looper mainThreadLooper;

	private static final int MAIN_THREAD_PLAY_STOP = 1;
	private static final int MAIN_THREAD_PLAY_END = 2;
	private static final int MAIN_THREAD_PLAY = 3;
	private static final int MAIN_THREAD_ANALYSE_STRING = 4;

	private Intent ttsIntent;
	private IVWTTS vwtts;
	/**
	 * True from a successful bindService until TTSPlayEnd unbinds; decides whether TTSPlayEnd
	 * calls unbindService.
	 */
	private boolean isBindService = false;
	private Context mcontext;
	private boolean isSpeaking = false;
	private String voiceStr;
	private ServiceConnection mConnection = null;
	private OnTTSPlayCompleteListener mCompleteListener = null;
	/**
	 * Holds the buffer last produced by synthesizeToBuffer in playsubfinished; null until a
	 * non-Guangdong run has finished.
	 */
	byte[] PCMBuffer = null;
	/**
	 * Set by stopTTS; while true, playsubfinished does not advance to another run.
	 */
	private boolean TTSInterrupt = false;
	TextToSpeech mTts = null;
	private HashMap<String, String> params;
	/**
	 * Text and int code of the current run, read by both playback chains and by stopTTS.
	 */
	private PlayVoiceInfo playVoiceInfo = null;


	public TTSPronounce(Context mContext2, String voiceStr2,
						String voiceLanguage2, OnTTSPlayCompleteListener mCompleteListener) {
		mcontext = mContext2;
		voiceStr = voiceStr2;
		voiceLanguage = voiceLanguage2;
		this.mCompleteListener = mCompleteListener;
	}

	private class PlayVoiceInfo {
		public int voiceLanguage;
		public String voiceStr;
	}

	public interface OnTTSPlayCompleteListener {
		void onTTSPlayComplete();

		void onTTSisSpeaking();
	}

	/**
	 * Runs playTTSFunction on the Timer's own thread, not on the thread that received the service
	 * connection.
	 */
	public class PlayTimerTask extends TimerTask {

		@Override
		public void run() {
			playTTSFunction();
		}
	}

	// Called when one language segment has finished; plays the next segment or ends playback.
	void playsubfinished() {

		// For every language except Guangdong, the finished run is first synthesized again into
		// PCMBuffer, so GetTTSPCMBuffer returns that run's audio. Guangdong runs keep the previous
		// buffer.
		if (playVoiceInfo.voiceLanguage != iGUANGDONG_LANGUAGE) {
			try {
				PCMBuffer = vwtts.synthesizeToBuffer(playVoiceInfo.voiceStr,
						playVoiceInfo.voiceLanguage);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
				} catch (RemoteException e1) {
					e1.printStackTrace();
					TTSPlayEnd();
					return;
				}
				TTSPlayEnd();
				return;
			}
		}
		// The finished run's language data is released before the next run loads its own.
		try {
			vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
		} catch (RemoteException e) {
			e.printStackTrace();
			TTSPlayEnd();
			return;
		}

		// Example with lanNum 2: after run 0 finishes, the index goes to 1 and the second run
		// plays. After that run finishes, the index goes to 2, the inner check fails and
		// TTSPlayEnd runs. After stopTTS, the outer check fails instead.
		if (playVoiceIndex < lanNum && !TTSInterrupt) {
			playVoiceIndex++;
			if (playVoiceIndex < lanNum) {
				if (playVoiceInfo == null) {
					playVoiceInfo = new PlayVoiceInfo();
				}
				playVoiceInfo.voiceStr = voiceStrings[playVoiceIndex];
				playVoiceInfo.voiceLanguage = getVoiceLanguage(voiceLans[playVoiceIndex]);
				// A run whose code maps to -1 ends the whole playback rather than being skipped.
				if (playVoiceInfo.voiceLanguage == -1) {
					TTSPlayEnd();
					return;
				}
			} else {
				TTSPlayEnd();
				return;
			}

			int iRet = -1;
			try {
				try {
					iRet = vwtts.loadTTSDB(playVoiceInfo.voiceLanguage);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("TTSPronounce", "load TTS DB fail!");
					TTSPlayEnd();
					return;
				}
				// Here any non-zero load result ends playback, while playTTSFunction ends only on
				// a negative one.
				if (iRet != 0) {
					TTSPlayEnd();
					return;
				} else {

					try {
						// The new stub calls back into this method, so each finished run starts
						// the next; the chain ends only through TTSPlayEnd.
						iRet = vwtts.playTTS(playVoiceInfo.voiceStr,
								playVoiceInfo.voiceLanguage,
								new IVWTTSListener.Stub() {

									@Override
									public void speakFinishListener()
											throws RemoteException {
										Log.i("TTSPronounce",
												"TTSPronounce play complete listener is called");
										playsubfinished();

									}

								});
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("TTSPronounce", "play TTS fail");
						vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
						TTSPlayEnd();
						return;
					}
					if (iRet < 0) {
						vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
						TTSPlayEnd();
						return;
					}
					// Returns without TTSPlayEnd so the service stays bound while this run plays.
					return;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				return;
			}
		}
		TTSPlayEnd();
	}

	public void playTTSFunction() {
		lanNum = getVoiceStrLanNum();
		Log.i("TTSPronounce", "language number = " + lanNum);

		// Text containing no character of an accepted language, an empty string included, gives 0
		// and reports completion at once.
		if (lanNum <= 0) {
			isSpeaking = false;
			Log.i("TTSPronounce", " TTS onServiceDisconnected");
			if (mCompleteListener != null) {
				mCompleteListener.onTTSPlayComplete();
			}
			return;
		}
		// The arrays are sized from the count, so getVoiceStrLanNum and getVoiceStrsAndLans must
		// accept the same set of codes and form runs the same way.
		voiceStrings = new String[lanNum];
		voiceLans = new String[lanNum];
		getVoiceStrsAndLans();

		playVoiceIndex = 0;
		playVoiceInfo = new PlayVoiceInfo();
		playVoiceInfo.voiceStr = voiceStrings[playVoiceIndex];
		playVoiceInfo.voiceLanguage = getVoiceLanguage(voiceLans[playVoiceIndex]);
		if (playVoiceInfo.voiceLanguage == -1) {
			TTSPlayEnd();
			return;
		}
		int iRet = -1;
		try {
			// isSpeaking is set before loading so that a stopTTS call arriving during the load
			// takes effect.
			isSpeaking = true;
			try {
				iRet = vwtts.loadTTSDB(playVoiceInfo.voiceLanguage);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("TTSPronounce", " TTS load TTS DB fail!");
				TTSPlayEnd();
				return;
			}
			if (iRet < 0) {
				TTSPlayEnd();
				return;
			} else {

				try {
					// Only the first run is started here; every later run is started from
					// playsubfinished when the service reports the previous one finished.
					iRet = vwtts.playTTS(playVoiceInfo.voiceStr,
							playVoiceInfo.voiceLanguage,
							new IVWTTSListener.Stub() {

								@Override
								public void speakFinishListener()
										throws RemoteException {
									Log.i("TTSPronounce",
											"TTSPronounce play complete listener is called");
									playsubfinished();

								}

							});

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("TTSPronounce", "playTTS is fail!");
					vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
					TTSPlayEnd();
					return;
				}
				if (iRet < 0) {
					vwtts.unloadTTSDB(playVoiceInfo.voiceLanguage);
					TTSPlayEnd();
					return;
				}

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public int TTSPlayExt() {
		Log.i("TTSPronounce", "before new intent");
		ttsIntent = new Intent();
		ttsIntent.setAction(TTS_PKG_NAME);
		ttsIntent.setPackage(TTS_PKG_NAME); // a service intent must be explicit
		Log.i("TTSPronounce", "after new intent");

		// The connection's callbacks drive the service path: connecting starts playback,
		// disconnecting ends the session.
		mConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {

				// Clears isSpeaking and notifies the listener without unbinding.
				isSpeaking = false;
				Log.i("TTSPronounce", " TTS onServiceDisconnected");

				if (mCompleteListener != null) {
					mCompleteListener.onTTSPlayComplete();
				}
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				vwtts = IVWTTS.Stub.asInterface(service);
				if (vwtts != null) {
					int delay = 0;
					try {
						// If the service reports that it is already speaking, the first run waits
						// 1000 ms; an exception from this query counts as not speaking.
						if (vwtts.GetSpeakingState()) {
							Log.i("TTSPronounce", "play delay 1s ");
							delay = 1000;
						} else {
							delay = 0;
						}
					} catch (Exception vwttsE) {

						delay = 0;
					}
					PlayTimerTask playTimerTask = new PlayTimerTask();
					Timer playTimer = new Timer();
					// Scheduling on a Timer lets onServiceConnected return at once, while loading
					// and playing happen on the timer thread.
					playTimer.schedule(playTimerTask, delay);
				}
			}
		};

		try {

			Log.i("TTSPronounce", "before bindService");

			if (!mcontext.bindService(ttsIntent, mConnection,
					Context.BIND_AUTO_CREATE)) {
				// Service not available: fall back to the standard TextToSpeech engine
				lanNum = getVoiceStrLanNum();
				Log.i("TTSPronounce", "language number = " + lanNum);

				if (lanNum <= 0) {
					isSpeaking = false;
					Log.i("TTSPronounce", " TTS onServiceDisconnected");
					if (mCompleteListener != null) {
						mCompleteListener.onTTSPlayComplete();
						return -1;
					}
				}
				// Splits the text as playTTSFunction does. If the first run's code maps to -1,
				// this returns -1 without notifying the listener.
				voiceStrings = new String[lanNum];
				voiceLans = new String[lanNum];
				getVoiceStrsAndLans();

				playVoiceIndex = 0;
				playVoiceInfo = new PlayVoiceInfo();
				playVoiceInfo.voiceStr = voiceStrings[playVoiceIndex];
				playVoiceInfo.voiceLanguage = getVoiceLanguage(voiceLans[playVoiceIndex]);
				if (playVoiceInfo.voiceLanguage == -1) {
					return -1;
				}

				isSpeaking = true;
				// Playback starts later in the engine's onInit callback, so returning 0 means only
				// that the engine is being created.
				initStandardTTS(mcontext);
				return 0;
			}
			// startService also starts the bound service; a null ComponentName means no matching
			// service was found, and the method returns -1.
			isBindService = true;
			Log.i("TTSPronounce", "before startService");
			ComponentName componentName = mcontext.startService(ttsIntent);
			if (componentName != null) {
				Log.i("TTSPronounce",
						"after startService" + componentName.toString());
			} else {
				Log.e("TTSPronounce", "componentName == null, can't start TTS service");
				return -1;
			}

		} catch (Exception e) {
			// An exception notifies the listener, but the method still returns 0.
			Log.e("TTSPronounce", "ERROR : [" + e.toString() + "]");
			if (mCompleteListener != null) {
				isBindService = false;
				isSpeaking = false;

				mCompleteListener.onTTSPlayComplete();
			}
			return 0;
		}
		return 0;
	}

	public void stopTTS() {
		if (isSpeaking) {
			TTSInterrupt = true;
			Log.i("TTSPronounce", "TTSPronounce stop TTS called");
			// Moving the index to lanNum makes the next finish callback on either path find no run
			// left and end playback.
			playVoiceIndex = lanNum;
			if (mTts != null) {
				mTts.stop();
			}
			if (vwtts != null) {
				try {
					if (playVoiceInfo != null) {
						Log.i("TTSPronounce", "vwtts.stopTTS,voiceLanguage = "
								+ playVoiceInfo.voiceLanguage);
						// Stops the service output for the current run's language only.
						vwtts.stopTTS(playVoiceInfo.voiceLanguage);
					}
				} catch (RemoteException e) {
					TTSPlayEnd();
					e.printStackTrace();
				}
			}
		} else {
			// When nothing is playing, completion is reported right away so a waiting caller still
			// hears back.
			Log.i("TTSPronounce", "TTS is not playing");
			if (mCompleteListener != null) {
				mCompleteListener.onTTSPlayComplete();
			}
		}
	}

	/**
	 * Drops any pending message with the same type and object, then posts the new one after
	 * delayMillis; does nothing while the handler is null.
	 */
	private void sendMainThreadMsg(int type, int arg1, int arg2, Object object,int delayMillis) {
		if (mainThreadHandler != null) {
			mainThreadHandler.removeMessages(type, object);
			mainThreadMsg = mainThreadHandler.obtainMessage(type, arg1, arg2, object);
			mainThreadHandler.sendMessageDelayed(mainThreadMsg, delayMillis);
		}
	}

	/**
	 * Same replace-and-post logic as sendMainThreadMsg, for the play-thread handler.
	 */
	private void sendPlayThreadMsg(int type, int arg1, int arg2, Object object,int delayMillis) {
		if (playThreadHandler != null) {
			playThreadHandler.removeMessages(type, object);
			playThreadMsg = playThreadHandler.obtainMessage(type, arg1, arg2, object);
			playThreadHandler.sendMessageDelayed(playThreadMsg, delayMillis);
		}
	}

	// Splits voiceStr into consecutive runs of the same language.
	protected void getVoiceStrsAndLans() {
		// Fills voiceStrings and voiceLans, which must already be sized by getVoiceStrLanNum. Each
		// character is classified on its own against the voiceLanguage hint.
		String ch = "";
		String ch_lan = "";
		String lastLan = "";
		int j = 0;
		int begIndex = 0;
		int endIndex = 0;
		for (int i = 0; i < voiceStr.length(); i++) {
			ch = "" + voiceStr.charAt(i);
			ch_lan = FontConfig.judgeLanguage(ch, voiceLanguage);
			// Unclassified characters before the first run are skipped. Once a run has started,
			// they fall through to the last branch and stay inside the current run.
			if ((ch_lan.equals("") && lastLan.equals(""))) {
				ch = "";
				ch_lan = "";
				continue;
			} else if (ch_lan.equals("en") || ch_lan.equals("zh")
					|| ch_lan.equals("gd") || ch_lan.equals("ja")
					|| ch_lan.equals("ko") || ch_lan.equals("ge")
					|| ch_lan.equals("fr")) {
				if (lastLan.equals("")) {
					begIndex = i;// start postion 1
					endIndex = i;// start postion 2
					lastLan = ch_lan;
				}
				endIndex = i;// move 1
				// Example with four characters judged en, en, zh, zh: at i=2 the code changes, so
				// slot 0 gets "en" and substring(0,2), and begIndex becomes 2. At i=3, the last
				// character, slot 1 gets "zh" and substring(2).
				if (ch_lan.equals(lastLan)) {
				} else {
					// 语种变化--添加
					voiceLans[j] = lastLan;
					voiceStrings[j] = voiceStr.substring(begIndex, endIndex);// 从start到move
					begIndex = endIndex;// 更新位置
					lastLan = ch_lan;
					j++;
				}
				// The last character closes the open run with everything from begIndex to the end.
				if (i == voiceStr.length() - 1) {
					voiceLans[j] = lastLan;
					voiceStrings[j] = voiceStr.substring(begIndex);
				}
			}else if (ch_lan.equals("sp") ||ch_lan.equals("it") ||ch_lan.equals("po")
					|| ch_lan.equals("ru") 
					|| ch_lan.equals("tu") 
					) {
			    // Same run logic for sp, it, po, ru and tu. Codes such as ta, vi, ar or in match
			    // neither group and are handled like unclassified characters.
			    if (lastLan.equals("")) {
	                begIndex = i;// start postion 1
	                endIndex = i;// start postion 2
	                lastLan = ch_lan;
	            }
	            endIndex = i;// move 1
	            if (ch_lan.equals(lastLan)) {
	            } else {
	                // 语种变化--添加
	                voiceLans[j] = lastLan;
	                voiceStrings[j] = voiceStr.substring(begIndex, endIndex);// 从start到move
	                begIndex = endIndex;// 更新位置
	                lastLan = ch_lan;
	                j++;
	            }
	            if (i == voiceStr.length() - 1) {
	                voiceLans[j] = lastLan;
	                voiceStrings[j] = voiceStr.substring(begIndex);
	            }
            } else if (ch_lan.equals("") && i == voiceStr.length() - 1) {
				// A trailing unclassified character closes the open run, and the run includes that
				// character.
				voiceLans[j] = lastLan;
				voiceStrings[j] = voiceStr.substring(begIndex);
			}
		}
	}
	
	// Counts the language runs in voiceStr.
	protected int getVoiceStrLanNum() {
		// Counts how often the accepted language code changes, using the same two groups of codes
		// as getVoiceStrsAndLans.
		String ch = "";
		String ch_lan = "";
		String lastLan = "";
		int index = 0;

		for (int i = 0; i < voiceStr.length(); i++) {

			// ch is reset at the end of each pass, so only one character is classified at a time.
			ch = ch + voiceStr.charAt(i);
			ch_lan = FontConfig.judgeLanguage(ch, voiceLanguage);
			if ((!ch_lan.equals("")
					&& (ch_lan.equals("en") || ch_lan.equals("zh")
							|| ch_lan.equals("gd") || ch_lan.equals("ja")
							|| ch_lan.equals("ko") || ch_lan.equals("ge") || ch_lan
								.equals("fr")))) {
				// Unclassified characters leave lastLan unchanged, so en, unclassified, en counts
				// as one run, matching how the splitter keeps such characters inside the run.
				if (!lastLan.equals(ch_lan)) {
					lastLan = ch_lan;
					index++;
				}
			}else if ((!ch_lan.equals("")
                    && (ch_lan.equals("sp") || ch_lan.equals("it")|| ch_lan.equals("po")
                            || ch_lan.equals("ru") 
                            || ch_lan.equals("tu") )))
             {
                    if (!lastLan.equals(ch_lan)) {
                        lastLan = ch_lan;
                        index++;
                    }
             }
			ch = "";
			ch_lan = "";
		}
		return index;
	}

	/**
	 * Common end of the service path: clears isSpeaking, unbinds if bound, then notifies the
	 * listener.
	 */
	private void TTSPlayEnd() {
		Log.i("TTSPronounce", "TTSplayEnd(),TTS tread play end message received");
		isSpeaking = false;
		if (isBindService) {
			Log.i("TTSPronounce", "isBindService is true! ");
			if (mcontext != null && mConnection != null) {
				Log.i("TTSPronounce", "TTS service unbind");
				try {
					mcontext.unbindService(mConnection);
				} catch (Exception e) {
					Log.e("TTSPronounce", "unbindService ERROR : [" + e.toString()+ "]");
					if (mCompleteListener != null) {
						mCompleteListener.onTTSPlayComplete();
					}
				}

				Log.i("TTSPronounce", "TTS service unbind success!!!");
				isBindService = false;
			}
			if (mCompleteListener != null) {
				mCompleteListener.onTTSPlayComplete();
			}
		} else {
			Log.i("TTSPronounce", "isBindService is false! ");
			if (mCompleteListener != null) {
				mCompleteListener.onTTSPlayComplete();
			}

		}

	}

	/**
	 * Maps a two-letter run code to its int code, for example "tu" to 15. Null and codes without a
	 * branch here, such as "ta", "vi", "ar" or "in", give -1.
	 */
	private int getVoiceLanguage(String voiceLanguage) {
		if (voiceLanguage == null) {
			return -1;
		} else if (voiceLanguage.equals(ENGLISH_LANGUAGE)) {
			return iENGLISH_LANGUAGE;
		} else if (voiceLanguage.equals(CHINESE_LANGUAGE)) {
			return iCHINESE_LANGUAGE;
		} else if (voiceLanguage.equals(JAPANESE_LANGUAGE)) {
			return iJAPANESE_LANGUAGE;
		} else if (voiceLanguage.equals(KOREAN_LANGUAGE)) {
			return iKOREAN_LANGUAGE;
		} else if (voiceLanguage.equals(GUANGDONG_LANGUAGE)) {
			return iGUANGDONG_LANGUAGE;
		} else if (voiceLanguage.equals(GERMAN_LANGUAGE)) {
			return iGERMAN_LANGUAGE;
		} else if (voiceLanguage.equals(FRENCH_LANGUAGE)) {
			return iFRENCH_LANGUAGE;
		} else if (voiceLanguage.equals(SPANISH_LANGUAGE)) {
			return iSPANISH_LANGUAGE;
		} else if (voiceLanguage.equals(ITALIAN_LANGUAGE)) {
			return iITALIAN_LANGUAGE;
		}
		
		else if (voiceLanguage.equals(PORTUGAL_LANGUAGE)) {
			return iPORTUGAL_LANGUAGE;
		} else if (voiceLanguage.equals(RUSSIAN_LANGUAGE)) {
			return iRUSSIAN_LANGUAGE;
		}
		else if (voiceLanguage.equals(TURKEY_LANGUAGE)) {
            return iTURKEY_LANGUAGE;
        }
		return -1;
	}
	
	/**
	 * Stops at the first character FontConfig.iswchinese accepts; an empty string gives false.
	 */
	public static boolean hasChinese(String input)  
    {  
        boolean flag = false;  
        int len=input.length();  
        for(int i=0;i<len;i++)  
        {  
            flag =FontConfig.iswchinese(input.charAt(i)); 
            if(flag)  
                break;  
        }
	    return flag;  
    } 
	
	/**
	 * Returns the audio last synthesized in playsubfinished, or null if none was produced.
	 */
	public byte[] GetTTSPCMBuffer() {
		return PCMBuffer;
	}

	public boolean isSpeaking() {
		return isSpeaking;
	}
	/**
	 * Creates the platform engine for a named engine package. When initialization succeeds, onInit
	 * speaks the run in playVoiceInfo; a non-zero result or a failed initialization reports
	 * completion.
	 */
	public void initStandardTTS(Context context){
	
		mTts = new TextToSpeech(
						context,
						new TextToSpeech.OnInitListener() {
							@Override
							public void onInit(int status) {
								if (status == TextToSpeech.SUCCESS) {
									int ret = playStardardTTS(playVoiceInfo.voiceStr,playVoiceInfo.voiceLanguage);
									if(ret != 0)
									{
										isSpeaking = false;
										mCompleteListener.onTTSPlayComplete();
									}
								} else {
									/* 调用语音合成服务失败 */
									Log.i("TTSPronounce", "TTS is not ready ");
									isSpeaking = false;
									mCompleteListener.onTTSPlayComplete();
								}
							}
						} , "com.svox.pico");
	}
	/**
	 * Advances to the next run when an utterance finishes. After the last run it notifies the
	 * listener and shuts the engine down; otherwise it speaks the next run.
	 */
	TextToSpeech.OnUtteranceCompletedListener standardListener = new TextToSpeech.OnUtteranceCompletedListener(){
		@Override
		public void onUtteranceCompleted(String utteranceId) { 
			playVoiceIndex++;
			if (playVoiceIndex >= lanNum) {
				isSpeaking = false;
				mCompleteListener.onTTSPlayComplete();
				mTts.shutdown();
			} else if (playVoiceIndex < lanNum) {
				if (playVoiceInfo == null) {
					playVoiceInfo = new PlayVoiceInfo();
				}
				playVoiceInfo.voiceStr = voiceStrings[playVoiceIndex];
				playVoiceInfo.voiceLanguage = getVoiceLanguage(voiceLans[playVoiceIndex]);
				int ret = playStardardTTS(playVoiceInfo.voiceStr, playVoiceInfo.voiceLanguage);
				if (ret != 0) {
					isSpeaking = false;
					mCompleteListener.onTTSPlayComplete();
				}
			}
     	   	
	   }
	};
	
	/**
	 * Only English, German, French and Italian map to a Locale here; any other int code returns -1
	 * from the switch without notifying, and callers handle that result.
	 */
	public int playStardardTTS(String VoiceStr,int VoiceLanguage)
	{
		if(mTts == null){
			Log.i("TTSPronounce", "mTts = null ");
			isSpeaking = false;
			mCompleteListener.onTTSPlayComplete();
			return -1;
		}
		else{
			int ret = -1;

			Locale locale = null;
			switch (VoiceLanguage) {
				case iENGLISH_LANGUAGE:
					locale = Locale.ENGLISH;
					break;
				case iGERMAN_LANGUAGE:
					locale = Locale.GERMAN;
					break;
				case iFRENCH_LANGUAGE:
					locale = Locale.FRENCH;
					break;
				case iITALIAN_LANGUAGE:
					locale = Locale.ITALIAN;
					break;
				default:
					return -1;
			}
			// setLanguage returns a negative value when the locale's data is missing or the locale
			// is not supported.
			ret = mTts.setLanguage(locale);
			if(ret < 0){
				Log.i("TTSPronounce", "setLanguage, ret = " + ret);
				isSpeaking = false;
				mCompleteListener.onTTSPlayComplete();
				return ret;
			}
			
			params = new HashMap<String,String>();
			
			ret = mTts.setOnUtteranceCompletedListener(standardListener);
			Log.i("TTSPronounce", "setOnUtteranceCompletedListener, ret = " + ret);
			if(ret < 0){
				Log.i("TTSPronounce", "setOnUtteranceCompletedListener, ret = " + ret);
				isSpeaking = false;
				mCompleteListener.onTTSPlayComplete();
				return -1;
				
			}
			// Without the "utteranceId" entry the engine does not call the completion listener, so
			// the chain would stall; the run text serves as the id.
			params.put("utteranceId", playVoiceInfo.voiceStr);
			// Speaks playVoiceInfo.voiceStr rather than the VoiceStr argument; both callers pass
			// that same value. QUEUE_FLUSH drops anything still queued.
			ret = mTts.speak(playVoiceInfo.voiceStr, TextToSpeech.QUEUE_FLUSH, params);
			if(ret<0){
				Log.i("TTSPronounce", "speak, ret = " + ret);
				isSpeaking = false;
				mCompleteListener.onTTSPlayComplete();
				return -1;
			}
			return ret;
		}
	}
}
