/*
 * PlayVoice turns a dictionary entry's voice description into a playback kind and payload, then
 * plays it either through a RealVoiceStub (given a string) or through a player class loaded by
 * reflection (given raw MP3 or VOX bytes). The constructor parses the description and writes type,
 * subtype, data and key into static fields, so the most recently constructed instance decides what
 * PlayMe, stopPlay and isPlaying act on. Callbacks from both back ends arrive in playVoiceHandler,
 * which notifies the registered PlayListener objects, returns the play semaphore, clears the
 * last-played record and runs any deferred play. safeStopVoice stops playback behind a progress
 * dialog, and a WaitThread dismisses that dialog once playback has ended.
 */
package com.dravoro.app.dict.engine.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dict.engine.models.EngineModel;
import com.dravoro.app.dict.engine.structs.DictViewPara;
import com.dravoro.app.dict.engine.structs.LineEditorInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class PlayVoice {
	/**
	 * Values for mType: RAW_VOICE plays bytes through the reflected player, while NO_VOICE and
	 * LIB_VOICE pass a string to RealVoiceStub.
	 */
	public static int UNKNOWN_VOICE = 0;
	public static int RAW_VOICE = 1;
	public static int NO_VOICE = 2;
	public static int LIB_VOICE = 3;
	/**
	 * Values for mSubType: MP3 and VOX choose the player's audio format, and USER_TTS_DATA marks
	 * text given after a "TTS:" prefix.
	 */
	final public int VOICE_SUB_TYPE_MP3 = 1;
	final public int VOICE_SUB_TYPE_VOX = 2;
	final public int USER_TTS_DATA = 3;

	private int mLang = -1;
	/**
	 * These static fields are shared by every instance, so constructing a new PlayVoice overwrites
	 * what the static stopPlay and isPlaying read.
	 */
	private static Object mData;
	private static String mKey;
	private static int mSubType ;
	private static int mType ;
	private static String mDesc;
	private static RealVoiceStub mPlayRealVoice;
	private static Class mPlayerClass;
	private static Object mPlayerInstance;
	private static Method mStart, mStop;
	private Context mContext;
	private static boolean mIsPlaying, mIsRealVoicePlaying;
	/**
	 * Holds one permit: PlayMe takes it after a string play starts and the completion handler
	 * returns it, so waitUntilStop treats zero free permits as still playing.
	 */
	private static Semaphore mPlayLock = new Semaphore(1);
	/**
	 * Set when PlayMe must first stop a running voice; the completion handler then replays the
	 * current description.
	 */
	private static boolean mDelayPlay;
	/**
	 * The completion handler sets this before a deferred replay, which ends a waitUntilStop loop
	 * early; safeStopVoice resets it before starting a WaitThread.
	 */
	private static boolean needDismissWaitDialog = false;
	private Activity mWindow;
	private ArrayList<PlayListener> mPlayCompleteListerner = new ArrayList<PlayListener>();

	/**
	 * Type and data (or raw description) of the last play started, which PlayMe uses to ignore an
	 * identical request.
	 */
	static int mLastType;
	static Object mLastData = null;
	static String mLastDesc = null;

	/**
	 * Serves both as the listener given to RealVoiceStub and as the proxy for the player's
	 * callback interface, so it dispatches on each method's string form and always returns null.
	 */
	public class playVoiceHandler implements InvocationHandler {

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			if (method.toString()
					.equals("public abstract void com.dravoro.media.audio.realvoice.BestaPlayRealVoice$OnPlayCompleteListener.onPlayComplete()")) {
				mIsRealVoicePlaying = false;
			}
			// Any method whose string contains onPlayComplete or startCallback counts as the end
			// of playback; only the exact real-voice listener method above also clears the
			// real-voice flag.
			if (method.toString().contains("onPlayComplete")
					|| method.toString().contains("startCallback")) {
				if (mPlayCompleteListerner != null) {
					for (PlayListener listener : mPlayCompleteListerner) {
						listener.playComplete();
					}
				}

				mIsPlaying = false;
				mPlayLock.release();
				// Clearing the last-played record before the deferred PlayMe keeps that call from
				// returning RETURN_IGNORE_SAME_PLAY for the voice it is meant to replay.
				mLastType = -1;
				mLastData = null;
				if (mDelayPlay) {
					needDismissWaitDialog = true;
					PlayMe();
					mDelayPlay = false;
				}
			} else if (method.toString().contains("gettingDataStart")) {
				if (mPlayCompleteListerner != null) {
					for (PlayListener listener : mPlayCompleteListerner) {
						listener.gettingDataStart();
					}
				}
			} else if (method.toString().contains("gettingDataComplete")) {
				if (mPlayCompleteListerner != null) {
					for (PlayListener listener : mPlayCompleteListerner) {
						listener.gettingDataComplete();
					}
				}
			}

			return null;
		}
	}
	/**
	 * Listeners accumulate, so adding the same listener twice makes it fire twice for each event.
	 */
	public void setPlayOverListener(PlayListener l) {
		mPlayCompleteListerner.add(l);
	}

	public void clearPlayOverListener() {
		mPlayCompleteListerner.clear();
	}

	/**
	 * When no class is supplied, PlayMe loads the player class by name on the first raw play.
	 */
	public void setPlayerClass(Class cls) {
		mPlayerClass = cls;
	}

	/*
	 * desc can be one of the following: 1) Empty: the voice description is
	 * taken from a "voi:" href in the head word, otherwise the keyword is read
	 * by TTS 2) "find:///": read the keyword by TTS 3) "fileidx:///": the data
	 * stored in library 4) "file:///": the data stored in a file 5) "TTS:": the
	 * following text is read by TTS 6) Starting with "v", "r" (VOX) or "m"
	 * (MP3), followed by one character and the media data index
	 */
	public PlayVoice(Context context, String desc, EngineModel model) {
		String headWord = null;
		DealSpan.TagInfo value = new DealSpan.TagInfo();

		mDesc = desc;
		mContext = context;
		mSubType = UNKNOWN_VOICE;

		if (model != null) {
			headWord = model.getHeadWord();
		}

		// If the stub cannot be created, construction stops here, leaving type, data and key as an
		// earlier instance set them.
		try {
			mPlayRealVoice = new RealVoiceStub(context);
		} catch (Throwable e) {
			return;
		}

		// An empty description falls back to the head word's anchor href; for example, an href of
		// "voi:abc" leaves mDesc as "abc".
		if ((mDesc != null) && mDesc.length() == 0 && headWord != null) {
			if (DealSpan.parseTag(value, null, headWord, 0, headWord.length()) == -1)
				return;
			String desc1 = (String) DealSpan.findTagValueEx(value, "A",
					"href", null, true);
			if (desc1 != null) {
				if (desc1.startsWith("voi:")) {
					mDesc = desc1.substring(4);
				}
			}
		}

		// Without a head word nothing more is set. A non-null head word also guarantees that model
		// is non-null in the branches below.
		if (headWord != null) {
			CharSequence seq = DealSpan.fromHtml(context, headWord, "",
					headWord.length());
			mKey = seq.toString();
		} else {
			return;
		}

		if (mDesc != null && mDesc.startsWith("fileidx:///")) {
			mType = LIB_VOICE;
 
			mData = mDesc.substring("fileidx:///".length());

		} else if (mDesc != null && mDesc.startsWith("file:///")) {
			mType = RAW_VOICE;

			// The whole file is read into one array sized by its length. A name ending in neither
			// MP3 nor VOX leaves the subtype UNKNOWN_VOICE, and a missing file leaves mData
			// unchanged.
			File myFile = new File(mDesc.substring("file:///".length()));
			if (myFile.exists()) {
				byte[] voiceData = new byte[(int) myFile.length()];

				try {
					RandomAccessFile raf = new RandomAccessFile(
							myFile.toString(), "r");
					try {
						raf.read(voiceData);
						raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				mData = voiceData;

				if (myFile.toString().toUpperCase().endsWith("MP3"))
					mSubType = VOICE_SUB_TYPE_MP3;
				else if (myFile.toString().toUpperCase().endsWith("VOX"))
					mSubType = VOICE_SUB_TYPE_VOX;

			}
		} else if (mDesc == null || mDesc.startsWith("find:///")
				|| mDesc.length() == 0) {
			mType = NO_VOICE;
			mData = mKey;

			// The language comes from the view parameters, otherwise from the line editor's list
			// language. With neither, the text is prefixed with RealVoiceStub's language string
			// for the key; otherwise getTTSString prefixes it with the description of mLang.
			DictViewPara viewPara = model.getViewPara();
			if ((viewPara != null) && (viewPara.getLanguage() != -1))
				mLang = viewPara.getLanguage();

			if (mLang == -1) {
				LineEditorInfo lineEditInfo = model.getLineEditPara();

				if ((lineEditInfo != null)
						&& (lineEditInfo.getListLanguage() != -1))
					mLang = lineEditInfo.getListLanguage();
			}

			if (mType == NO_VOICE && mSubType != USER_TTS_DATA) {
				if (mLang == -1) {
					mData = mPlayRealVoice.getLanguageString(mKey) + " :"
							+ mKey;
				} else {
					try {
						mData = getTTSString(mKey);
					} catch (Exception e) {
						System.out.print("Failed to translate the language id\n");
					}
				}

			}
		} else if (mDesc.startsWith("TTS:")) {
			mType = NO_VOICE;
			mSubType = USER_TTS_DATA;
			mData = mDesc.substring("TTS:".length()).trim();
		} else {
			// The first two characters are dropped whatever the second one is; for example, "V:7"
			// becomes "v:7" and then "7", which is parsed as media index 7 whose length and bytes
			// are read from the model.
			mType = RAW_VOICE;
			mDesc = mDesc.toLowerCase();

			if (mDesc.startsWith("v") || mDesc.startsWith("r")) {
				mSubType = VOICE_SUB_TYPE_VOX;
				mDesc = mDesc.substring("v".length() + 1);
			} else if (mDesc.startsWith("m")) {
				mSubType = VOICE_SUB_TYPE_MP3;
				mDesc = mDesc.substring("m".length() + 1);
			} else {
				System.err.println("Fail to get the voice data type!\n");
			}

			if (mDesc.startsWith("null")) {
				mData = mDesc;
			} else {
				int index = DealString.strToNum(mDesc, 0, mDesc.length());
				int size = model.getMediaDataLength(index);

				byte[] data = new byte[size];

				model.getMediaData(data, 0, index, size);
				mData = data;
			}
		}
		// Registers the handler so that real-voice events reach the listeners and release the
		// lock.
		if (mPlayRealVoice != null) {
			mPlayRealVoice.setPlayCompleteListener(new playVoiceHandler());
		}
	}

	/**
	 * Keeps only the trimmed text before the first carriage return and prefixes it with the
	 * language description and " :"; for example, "cat\r\nx" gives "<desc> :cat". The result is
	 * null if the lookup throws.
	 */
	public String getTTSString(String index) {
		String tSpeechStr = null;

		if ((index.indexOf("\r")) >= 0) {
			index = index.substring(0, index.indexOf("\r"));
			index = index.trim();
		}
		try {
			tSpeechStr = mPlayRealVoice.getLanDescFromID(mLang) + " :" + index;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tSpeechStr;
	}

	public void delayPlay() {
		mDelayPlay = true;
	}

	/**
	 * PlayMe results: RETURN_DELAY_PLAY means the request waits for the current voice to stop, and
	 * RETURN_IGNORE_SAME_PLAY means it repeated the last play.
	 */
	public final static int RETURN_DONE = 0;
	public final static int RETURN_DELAY_PLAY = 1;
	public final static int RETURN_IGNORE_SAME_PLAY = 2;

	public int PlayMe() {

		int ret = RETURN_DONE;

		// A request with the same type and the same first line of text as the last play is
		// ignored. A request made while playing is deferred to the completion handler. A
		// nonnegative RealVoicePlay result takes the permit until completion, while a negative
		// result clears the flag and is returned as is.
		if (mType == NO_VOICE || mType == LIB_VOICE) {
			if (mPlayRealVoice != null) {
				String index = (String) mData;

				if ((index.indexOf("\r")) >= 0) {
					index = index.substring(0, index.indexOf("\r"));
					index = index.trim();
				}

				if (mType == mLastType && mLastData != null
						&& (((String) mLastData).compareTo(index) == 0)) {

					return RETURN_IGNORE_SAME_PLAY;

				}

				if (isPlaying()) {
					delayPlay();
					safeStopVoice();

					return RETURN_DELAY_PLAY;

				} else {
					mLastType = mType;
					mLastData = index;

					mIsRealVoicePlaying = true;

					ret = mPlayRealVoice.RealVoicePlay(index);

					if (ret >= 0) {
						try {
							mPlayLock.acquire();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						mIsRealVoicePlaying = false;
					}

				}
			}
		} else if (mType == RAW_VOICE) {
			// Repeats are detected by comparing description strings. Each play builds a new player
			// through its (byte[], int, int, callback) constructor and invokes start; any failure
			// is printed and RETURN_DONE is returned.
			try {
				if (mType == mLastType && (mLastDesc != mDesc))
					if (mLastDesc.compareTo(mDesc) == 0)
						return RETURN_IGNORE_SAME_PLAY;

				if (isPlaying()) {
					delayPlay();
					safeStopVoice();
					return RETURN_DELAY_PLAY;
				} else {
					mLastType = mType;
					mLastDesc = mDesc;

					Class paramType[] = new Class[4];
					Object argv[] = new Object[paramType.length];

					if (mPlayerClass == null) {
						mPlayerClass = Class
								.forName("com.dravoro.media.audio.play.Player");
						System.out.println("Got the player class\n");
					}

					Class interClass[] = new Class[1];

					interClass[0] = Class
							.forName("com.dravoro.media.audio.play.CallBack");

					System.out.println("Got the interface\n");
					paramType[0] = byte[].class;
					paramType[1] = int.class;
					paramType[2] = int.class;
					paramType[3] = interClass[0];

					Constructor con = mPlayerClass
							.getConstructor(paramType);

					System.out.println("Player constructor built\n");

					argv[0] = (byte[]) mData;
					argv[1] = ((byte[]) mData).length;
					// Reads a static format field; every subtype other than MP3, including an
					// unknown one, selects AUDIO_VOX.
					argv[2] = (Integer) mPlayerClass.getDeclaredField(
							(mSubType == VOICE_SUB_TYPE_MP3) ? "AUDIO_MP3"
									: "AUDIO_VOX").getInt(mPlayerClass);
					argv[3] = Proxy.newProxyInstance(mPlayerClass
							.getClassLoader(), interClass,
							new playVoiceHandler());

					System.out.println("Player proxy built!\n");

					mPlayerInstance = con.newInstance(argv);

					System.out.println("Player instance built!\n");

					paramType = new Class[0];
					mStart = mPlayerClass.getDeclaredMethod("start",
							paramType);
					// Cached here so that the static stopPlay can stop the last player instance.
					mStop = mPlayerClass
							.getDeclaredMethod("stop", paramType);
					argv = new Object[0];

					mStart.invoke(mPlayerInstance, argv);

					System.out.println("start() called\n");

					mIsPlaying = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public int getVoiceType() {
		return mType;
	}

	public int getSubType() {
		return mSubType;
	}

	public String getKeyword() {
		return mKey;
	}

	public RealVoiceStub getPlayRealVoice() {
		return mPlayRealVoice;
	}

	public Class getPlayerClass() {
		return mPlayerClass;
	}

	/**
	 * Acts only when something reports playing, and stops whichever back end matches the current
	 * static type.
	 */
	public static void stopPlay() {
		if ((mPlayRealVoice != null && mPlayRealVoice.isSpeaking())
				|| mIsPlaying) {
			if (mPlayRealVoice != null
					&& (mType == NO_VOICE || mType == LIB_VOICE))
				mPlayRealVoice.StopPlay();
			else if (mType == RAW_VOICE) {
				try {
					mStop.invoke(mPlayerInstance);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Polls every 10 ms until playback ends and the permit is back, or until a deferred replay
	 * signals. Once more than 3000 ms have passed (at ms = 3010) the dialog becomes cancelable,
	 * but polling goes on.
	 */
	public static void waitUntilStop(ProgressDialog dlg) {
	    int ms = 0;
		try {
			while (true) {
		        if(needDismissWaitDialog == true){
		        	break;
		        }
		        if (isPlaying() || mPlayLock.availablePermits() <= 0) {
	                Thread.sleep(10);
	                ms += 10;
                    if(ms> 3000)
                        dlg.setCancelable(true);
                }else
                    break;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * String kinds use the flag set by PlayMe and cleared by completion; raw voice uses
	 * mIsPlaying.
	 */
	public static boolean isPlaying() {
		boolean ret = false;

		if (mType == NO_VOICE || mType == LIB_VOICE) {
			if (mPlayRealVoice != null)
				try {
					ret = mIsRealVoicePlaying;
				} catch (Exception e) {
					ret = false;
				}
		} else {
			ret = mIsPlaying;
		}

		return ret;
	}

	public Object getVoiceData() {
		return mData;
	}

	/**
	 * Returns an empty string when no RealVoiceStub exists.
	 */
	public String checkKeywordExistence(String lib) {
		String index;

		if (mPlayRealVoice != null) {
			index = mPlayRealVoice.checkKeywordExistence(lib);
			return index;

		} else {
			return "";
		}

	}

	/**
	 * Requires mContext to be an Activity. If that Activity is finishing, playback is stopped with
	 * no dialog and no wait thread; otherwise a non-cancelable dialog stays up until WaitThread
	 * sees playback end.
	 */
	public void safeStopVoice() {

		if (isPlaying()) {
		    ProgressDialog dlg;

		    if (((Activity)mContext).isFinishing())
		        dlg = null;
		    else{
    			dlg = new ProgressDialog(mContext);
    			dlg.setMessage(mContext.getText(R.string.wait));
    			dlg.setIndeterminate(true);
    			dlg.setCancelable(false);
    			dlg.show();
		    }

		    if (isPlaying())
                stopPlay();

			if(dlg != null){
                needDismissWaitDialog = false;
    			Thread thread = new WaitThread(dlg);

    			thread.start();
		    }
		}
	}

	/**
	 * Waits off the calling thread, then dismisses the dialog and finishes any window that
	 * safeStopVoiceAndClose recorded.
	 */
	private class WaitThread extends Thread {
	    private ProgressDialog mDlg;

	    WaitThread(ProgressDialog dlg) {
	        mDlg = dlg;
	    }

	    @Override
	    public void run() {
	        waitUntilStop(mDlg);
	        mDlg.dismiss();
	        if (mWindow != null) {
                mWindow.finish();
            }
	    }
	}

	/**
	 * When nothing is playing, the window closes at once; otherwise it closes only after
	 * WaitThread finishes, which needs a dialog to have been shown.
	 */
	public void safeStopVoiceAndClose(Activity window) {
		mWindow = window;
		if (!isPlaying() && window != null) {
			window.finish();
			return;
		}
		safeStopVoice();
	}
	
	/**
	 * The handler ignores the boolean that playComplete returns.
	 */
	public static interface PlayListener{
		public void gettingDataComplete();
		public void gettingDataStart();
		public boolean playComplete();
	}
}
