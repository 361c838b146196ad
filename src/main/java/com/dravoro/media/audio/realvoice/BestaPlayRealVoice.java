package com.dravoro.media.audio.realvoice;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.storage.StorageManager;
import android.util.Log;
import android.widget.Toast;

import com.dravoro.app.dreye.api.Api;
import com.dravoro.media.audio.play.CallBack;
import com.dravoro.media.audio.play.Player;
import com.dravoro.misc.BestaTad;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 实音播音接口 </br>
 * 1.实音播音
 * 2.TTS播音
 * 3.提供获取PCM音频数据的接口
**/
public class BestaPlayRealVoice implements CallBack {
	/**
	 * Stored in playTypeID so that StopPlay knows whether to stop the Player or the TTS engine.
	 */
	private final int ID_PLAY_REALVOICE = 0; 
	private final int ID_PLAY_TTS = 1;
	/**
	 * Filled by GetVoiceInfo on every parse and reset to -1 before it; -1 in mCategoryID means no
	 * tag was recognised, and -1 in mIndexID means no index was parsed.
	 */
	private int mCategoryID = -1; 
	private int mLangTypeID = -1;
	private long mIndexID = -1; 
	/**
	 * Command text after the four-character prefix; kept in a field so MyGetDataThread can later
	 * fall back to TTS or a sentence lookup on the same text.
	 */
	private String mRealtext = null;
	public static final int HEADWORD = 0; 
	public static final int SENTENCE = 1; 
	
	/**
	 * Audio format codes returned through voice_type arrays and compared against byte 11 of an
	 * online response; the play paths that use fetched data accept only MP3 and VOXWARE, while the
	 * download thread also accepts PCM.
	 */
	public static final int VOICE_MP3 = 1; //mp3
	public static final int VOICE_VOXWARE = 2; //voxware
	public static final int VOICE_PCM = 3; //pcm
	
	/**key word and sentence language define**/
	public static final int ENGLISH_LANGUAGE = 0;
    public static final int CHINESE_LANGUAGE = 1;
    public static final int GUANGDONG_LANGUAGE = 2;
    public static final int JAPANESE_LANGUAGE = 3;
    public static final int KOREAN_LANGUAGE = 4;
    public static final int GERMAN_LANGUAGE = 5;
    public static final int FRENCH_LANGUAGE = 6;
    public static final int SPANISH_LANGUAGE = 7;
    public static final int ITALIAN_LANGUAGE = 8;
    public static final int PORTUGAL_LANGUAGE = 9;
    public static final int RUSSIAN_LANGUAGE = 10;
    public static final int THAI_LANGUAGE = 11;
    public static final int VIETNAM_LANGUAGE = 12;
    public static final int INDONESIA_LANGUAGE = 13;
    public static final int ARABIC_LANGUAGE = 14;
    public static final int TURKEY_LANGUAGE = 15;
     
	/**
	 * Sent to the server as functionName, and it also picks how GetVoiceDataBufferFromDB and the
	 * cache insert look data up: by numeric index or by text.
	 */
	private static final String idxOlnfnctnStr = "GetDataViaIndex";
	private static final String txtOlnfnctnStr = "GetDataViaText";
	
	/**service string define**/
	public static final String INDEX_KEYWORD ="K:"; 
	/**
	 * Each command is a two-letter language code followed by one of these two-character tags and
	 * then the payload, for example "ENK:12,34" for keyword indexes 12 and 34, or "ENW:hello" for
	 * a keyword given as text; the tags are matched case-sensitively at offset 2.
	 */
	public static final String INDEX_SENTENCE ="S:";
	public static final String TEXT_KEYWORD ="W:";
	public static final String TEXT_SENTENCE ="C:";
	public static final String TEXT_WORD_SENTENCE ="R:";
	public static final String TEXT_KEYWORD_TTS ="A:";
	public static final String TEXT_SENTENCE_TTS ="B:";
	public static final String TEXT_ALL_TTS =" :";
	public static final String TEXT_ALPHABET_TTS="F:";
	public static final String TEXT_TTS ="D:";
	public static final String TEXT_PINYIN_TTS ="P:";
	public static final String TEXT_ONLINE_TTS ="O:";
	public static final String TEXT_ONLINE_KEYWORD_TTS ="E:";
	public static final String TEXT_ONLINE_SENTENCE_TTS ="T:";
	
	/**
	 * Internal categories that GetVoiceInfo maps the tags to; the same values also go to the
	 * server and the database as the voicetype field, where only the two index values are used.
	 */
	private static final int ID_INDEX_KEYWORD = 0;
	private static final int ID_INDEX_SENTENCE = 1;
	private static final int ID_TEXT_KEYWORD = 2;
	private static final int ID_TEXT_SENTENCE = 3;
	private static final int ID_TEXT_WORD_SENTENCE = 4;
	private static final int ID_TEXT_KEYWORD_TTS = 5;
	private static final int ID_TEXT_SENTENCE_TTS = 6;
	private static final int ID_TEXT_ALL_TTS = 7;
	private static final int ID_TEXT_TTS = 8;
	private static final int ID_PINYIN_TTS = 9;
	private static final int ID_TEXT_ONLINE_TTS = 10;
	private static final int ID_TEXT_ONLINE_KEYWORD_TTS = 11;
	private static final int ID_TEXT_ONLINE_SENTENCE_TTS = 12;
	private static final int ID_TEXT_ALPHABET_TTS = 13;
	
	/**
	 * The whole command plus the position in its comma-separated index list; startCallback reads
	 * these to play the next index after the current one finishes.
	 */
	private String inputString = null;
	private int indexCount = 0;
	private int currentIndex = 0;
	/**
	 * Separator between indexes in a K: or S: command.
	 */
	private String indexSprtChar = ",";
	private int playTypeID = -1;
	/**
	 * Allows a failing step to clear isSpeaking and fire onPlayComplete; fallback chains keep it
	 * false on early steps so that only the last step reports failure.
	 */
	private boolean canCallback = false;
	/**
	 * Set for the online keyword and sentence modes, and by the download thread as it moves
	 * between fallbacks; when true, a failed online fetch ends in PlayTTS on mRealtext.
	 */
	private boolean mcanTTS = false;
	/**
	 * Set only while checkKeywordExistence runs, so GetRealVoiceBuffer skips its TTS PCM fallback
	 * and reports recorded audio only.
	 */
	private boolean onlyRealVoice = false;
	
	/**
	 * Server base address cached in memory for the life of this object once GetServerURL has found
	 * it.
	 */
	public String mWebString = null;
	String TTStext;
	
	/**
	 * Static, so it is shared by every instance; a second RealVoicePlay anywhere in the process is
	 * refused while it is true.
	 */
	static private boolean isSpeaking = false;
	SentenceVoice mSentenceVoice = null;
	RealVoice mRealVoice = null;
	OnPlayCompleteListener mPlayFinishListener = null;
	Player mBXCPlayer = null;
	TTSPronounce mTTSPronounce = null;
	Context mContext = null;
	String serialNumberString = null;
	private static String mDevice = null;
	/**
	 * Replaced by each GetVoiceDataBufferFromDB call and then reused by MyGetDataThread and the
	 * website URL methods.
	 */
	DatabaseHelper mdbhelper = null;
	/**
	 * Last audio payload and format code downloaded by MyGetDataThread, exposed through
	 * GetOnlineVoiceDataBuffer.
	 */
	byte[] mOnlineVoiceBuf = null;
	byte mOnlineDataType = -1; 
	private final static int LOOPERTHREAD_POPUP_CONNECT_FAIL = 0;
	/**
	 * Connect and socket timeouts in milliseconds for every HTTP request made here.
	 */
	private final static int REQUEST_TIMEOUT = 5000; 
	private final static int SO_TIMEOUT = 5000;
	/**
	 * Static handler of the LooperThread, used only to show the connection-failure toast from a
	 * thread that has a Looper.
	 */
	private static Handler mHandler = null;
	private Message looperThreadMsg = null;
	/**
	 * Music stream volume saved before PlayVoiceBuffer raises it, and restored in startCallback.
	 */
	int mVolume = 0;
	
	/**
	 * Storage service and its reflected getVolumePaths method, looked up once by getExternalPaths;
	 * mStoragePaths is passed to every RealVoice and SentenceVoice created here.
	 */
	StorageManager mStorageManager = null;
	Method mMethodGetPaths = null;
	public String[] mStoragePaths = null;
	/**
	 * Log text appended to by displayAvailMemory; it is never cleared, so each call logs all
	 * earlier lines again.
	 */
	StringBuffer sbf = new StringBuffer();
	
	/**
	 * Toast texts picked by getNetConnectToastString and getNetConnectFailToastString from the
	 * result of getLanguage.
	 */
	private static final String EN_TOAST_CONNECT = "Please connect to the network to get audio data";
	private static final String CN_TOAST_CONNECT = "请连接网络获取发音数据";
	private static final String TW_TOAST_CONNECT = "請連接網路獲取發音資料";
	private static final String JP_TOAST_CONNECT = "ネットを繋がって、発音データをダウンロードしてください";	
	private static final String KR_TOAST_CONNECT = "인터넷에 연결해서 발음 자료를 다운로드 받으십시오";
	private static final String EN_TOAST_CONNECT_FAIL = "Network condition is poor and can't get audio data";
	private static final String CN_TOAST_CONNECT_FAIL = "网络状况不佳，获取发音数据失败";
	private static final String TW_TOAST_CONNECT_FAIL = "網路狀況不佳，獲取發音資料失敗";
	private static final String JP_TOAST_CONNECT_FAIL = "発音データのダウンロードは失敗しました";	
	private static final String KR_TOAST_CONNECT_FAIL = "인터넷 상황이 안 좋아서 발음 자료 다운로드 실패";
		
	/**
	 * Nothing is loaded here; storage paths, voice stores and the device name are resolved lazily
	 * on first use.
	 */
	public BestaPlayRealVoice(Context context) {
		mContext = context;
		mcanTTS = false;
		canCallback = false;
		playTypeID = -1;
		Log.i("BestaPlayRealVoice","create new BestaPlayRealVoice ");
	}
	
	/**
	* <p>方法名称: RealVoicePlay</p>
	* <p>方法功能: 播放实音</p>
	* <p>方法类型: public</p>
	* @param inputString 类型为String，输入的字符
	* @return 类型为int, 0 表示发音指令成功收到</p>
	 * -1 表示命令处理错误或播音失败</p>
	*/
	public int RealVoicePlay(String inputString) {
		// Plays one command: it refuses if busy, parses the prefix, then runs the source chain for
		// the category; a return of 0 means the request was taken (playback started, a download
		// thread started, or completion was already reported), and -1 means failure, in which case
		// onPlayComplete has been called when a listener is set.
		Log.i("BestaPlayRealVoice","BestaPlayRealVoice Input String = "+inputString);
		currentIndex = 0;
		this.inputString = inputString;
		int ret = -1; 
		mCategoryID = -1;
		mIndexID = -1;
		mLangTypeID = -1; 

		// A busy call is not queued: the listener only receives isSpeaking() and the method
		// returns 0 without touching the running playback.
		if ( isSpeaking ) {
			Log.i("BestaPlayRealVoice","previous speaking not finished!! ");
			if (mPlayFinishListener != null) {
				Log.i("BestaPlayRealVoice","is speaking call back!");
				mPlayFinishListener.isSpeaking();
			}
			return 0;
		}
		
		else {
			// Must run before any RealVoice or SentenceVoice is created, because their
			// constructors receive mStoragePaths.
			getExternalPaths(mContext);
			
			isSpeaking = true;
			canCallback = false;
			mcanTTS = false;
			Log.i("BestaPlayRealVoice","isSpeaking set true");
    	}
    	
    	// Malformed index text (for example "ENK:abc") makes Long.parseLong throw here; the
    	// request then ends at once with onPlayComplete and still returns 0.
    	try {
    	    GetVoiceInfo(inputString,currentIndex);
    	} catch (Exception e) {
    	    e.printStackTrace();
    	    if (mPlayFinishListener != null) {
				 Log.i("BestaPlayRealVoice","String process exception, exit ");
				 isSpeaking = false;
				 mPlayFinishListener.onPlayComplete();
			}
			return 0;
    	}
    	
    	try {
    		// Each case sets canCallback before calling a play method, because those methods read
    		// it to decide whether their own failure ends the request.
    		switch (mCategoryID) {
			 case ID_INDEX_KEYWORD:
				Log.i("BestaPlayRealVoice","keyword index = "+mIndexID);
			    if ( mIndexID >= 0 )	 {
			    	canCallback = true;
			    	playTypeID = ID_PLAY_REALVOICE;
			    	ret = PlayRealKeyWordIndexVoice(mIndexID, mLangTypeID);
			    }
				break;
			 case ID_INDEX_SENTENCE:
				 Log.i("BestaPlayRealVoice","sentence index = "+mIndexID);
				 if ( mIndexID >= 0 )	 {
					 canCallback = true;
					 playTypeID = ID_PLAY_REALVOICE;
					 ret = PlayRealSentenceIndexVoice(mIndexID, mLangTypeID);
				 }
				break;
			 case ID_TEXT_KEYWORD:
				 Log.i("BestaPlayRealVoice","key word text: "+inputString);
				 // The prefix is always four characters, so 2 * (tag length 2) = 4; for
				 // "ENW:hello" this leaves "hello".
				 mRealtext = inputString.substring(2*TEXT_KEYWORD_TTS.length());
				 canCallback = true;
				 playTypeID = ID_PLAY_REALVOICE;
				 ret = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
				break;
			 case ID_TEXT_SENTENCE:
				 Log.i("BestaPlayRealVoice","sentence word text: "+inputString);
				 mRealtext = inputString.substring(2*TEXT_KEYWORD_TTS.length());
				 canCallback = true;
				 playTypeID = ID_PLAY_REALVOICE;
				 ret = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
				break;
			 case ID_TEXT_WORD_SENTENCE:
					// Keyword first with canCallback false so a miss stays silent, then sentence
					// lookup with canCallback true so only the final miss reports completion.
					mRealtext = inputString.substring(2*TEXT_WORD_SENTENCE.length());
					playTypeID = ID_PLAY_REALVOICE;
					canCallback = false;
					ret = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
					
					//if can't find keyword,try sentence
					if ( ret == -1 ) {
						canCallback = true;
						ret = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
					}
					break;
			 case ID_TEXT_KEYWORD_TTS:
					Log.i("BestaPlayRealVoice","key word text or TTS : "+inputString);
					mRealtext = inputString.substring(2*TEXT_KEYWORD_TTS.length());
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					ret = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
					if ( ret == -1 ) {
						canCallback = true;
						ret = PlayTTS(mRealtext, mLangTypeID);
					}
					break;
			 case ID_TEXT_SENTENCE_TTS:
					Log.i("BestaPlayRealVoice","sentence text or TTS : "+inputString);
					mRealtext = inputString.substring(2*TEXT_SENTENCE_TTS.length());
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					ret = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
					if ( ret == -1 ) {
						canCallback = true;
						ret = PlayTTS(mRealtext, mLangTypeID);
					}
					break;
			 case ID_TEXT_ALL_TTS:
				 	Log.i("BestaPlayRealVoice","keyword or sentence text or TTS : "+inputString);
					// Three-step chain keyword, then sentence, then TTS; canCallback turns true
					// only before PlayTTS, the last step.
					mRealtext = inputString.substring(2*TEXT_ALL_TTS.length());
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					ret = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
					if ( ret == -1 ) {
						canCallback = false;
						ret = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
						
						if ( ret == -1 ) {
							canCallback = true;
							ret = PlayTTS(mRealtext, mLangTypeID);
						}
					}
					break;
			 case ID_TEXT_TTS:
			 case ID_PINYIN_TTS:
				 	Log.i("BestaPlayRealVoice","Text TTS : " + inputString + ",language = " + mLangTypeID);
				 	// Both tags share this branch; the pinyin variant runs the text through
				 	// FontConfig.ChinesePinYinStringProcess before synthesis, and playTypeID is
				 	// set inside PlayTTS.
				 	if (mCategoryID == ID_TEXT_TTS) {
				 		mRealtext = inputString.substring(2*TEXT_TTS.length());
					}
					else {
						mRealtext = inputString.substring(2*TEXT_PINYIN_TTS.length());
						mRealtext = FontConfig.ChinesePinYinStringProcess(mRealtext);
					}
					canCallback = true;
					ret = PlayTTS(mRealtext, mLangTypeID);
					break;
			// Starts with the keyword lookup only; the online categories let
			// ENKeyWordTextToVoicePlay and SentenceTextToVoicePlay fetch missing data, and the
			// download thread later moves on to sentence lookup and TTS.
			case ID_TEXT_ONLINE_TTS:
					Log.i("BestaPlayRealVoice","keyword or sentence text online or TTS : "+inputString);
					mRealtext = inputString.substring(2*TEXT_ONLINE_TTS.length());
					canCallback = false;
					playTypeID = ID_PLAY_REALVOICE;
					ret = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
					break;
			// Recorded keyword audio is tried only for English; other languages go straight to
			// TTS, and mcanTTS lets a failed English download still end in TTS.
			case ID_TEXT_ONLINE_KEYWORD_TTS:
				Log.i("BestaPlayRealVoice","keyword text online or TTS : "+inputString);
				mRealtext = inputString.substring(2*TEXT_ONLINE_KEYWORD_TTS.length());
				canCallback = false;
				playTypeID = ID_PLAY_REALVOICE;
				mcanTTS = true;
				if (mLangTypeID == ENGLISH_LANGUAGE) {
					ret = KeyWordTextToVoicePlay(mRealtext, mLangTypeID);
				}
				else {
					canCallback = true;
					ret = PlayTTS(mRealtext, mLangTypeID);
				}
				break;
			case ID_TEXT_ONLINE_SENTENCE_TTS:
				Log.i("BestaPlayRealVoice","keyword text online or TTS : "+inputString);
				mRealtext = inputString.substring(2*TEXT_ONLINE_SENTENCE_TTS.length());
				canCallback = false;
				playTypeID = ID_PLAY_REALVOICE;
				mcanTTS = true;
				// Recorded sentences are tried only for English and Japanese; every other language
				// is synthesised directly.
				if (mLangTypeID == ENGLISH_LANGUAGE || mLangTypeID == JAPANESE_LANGUAGE) {
					ret = SentenceTextToVoicePlay(mRealtext, mLangTypeID);
				}
				else {
					canCallback = true;
					ret = PlayTTS(mRealtext, mLangTypeID);
				}
				break;
			// Letter-by-letter text is first reshaped by FontConfig.AlphabetProunouceProcess and
			// then synthesised.
			case ID_TEXT_ALPHABET_TTS:
					mRealtext = inputString.substring(2*TEXT_ALPHABET_TTS.length());
					mRealtext = FontConfig.AlphabetProunouceProcess(mRealtext);
					canCallback = true;
					ret = PlayTTS(mRealtext, mLangTypeID);
					break;
			 // Reached when GetVoiceInfo left mCategoryID at -1, which cannot happen after a
			 // successful parse because unknown tags become ID_TEXT_TTS.
			 default:
				 if ( mPlayFinishListener != null ) {
					 isSpeaking = false;
				 }
				 Log.i("BestaPlayRealVoice","AP play finish listener is called ");
				 mPlayFinishListener.onPlayComplete();
				 return -1;
			}
    	} catch (Exception e) {
    		Log.e("BestaPlayRealVoice", "RealVoice ERROR : ["+e.toString()+"]");
    		if(mPlayFinishListener != null) {
    			isSpeaking = false;
    			Log.i("BestaPlayRealVoice","AP play finish listener is called ");
    			mPlayFinishListener.onPlayComplete();
			}
    	}

		// Final guard so a non-zero result always releases isSpeaking and notifies the listener,
		// even if the failing step had canCallback false.
		if (ret != 0) {
			if (mPlayFinishListener != null) {
				Log.i("BestaPlayRealVoice","isSpeaking set false ");
				isSpeaking = false;
				Log.i("BestaPlayRealVoice","ret = -1, AP play finish listener is called ");
				mPlayFinishListener.onPlayComplete();
			}
		}
		return ret;
	}
	
	
	/**
	* <p>方法名称: GetRealVoiceBuffer</p>
	* <p>方法功能: 获取实音音频数据</p>
	* <p>方法类型: public</p>
	* @param inputString 类型为String，输入的字符
	* @param voice_type 对应的音源文件的类型，1：MP3格式；2：VW格式；3：PCM格式
	* @return 音频数据，如果为空，表示无对应的音频数据
	*/
	public byte[] GetRealVoiceBuffer(String inputString, int[] voice_type) {
		// Returns audio bytes for a command instead of playing it, writing the format code into
		// voice_type[0]; the caller must pass an array of length at least 1, and a null result
		// means no data is available yet.
		byte []buffer = null;
		
		getExternalPaths(mContext);

		Log.i("BestaPlayRealVoice","get audio buffer Input String = "+inputString);
		mCategoryID = -1;
		mIndexID = -1;
		mLangTypeID = -1;
		canCallback = false;
		
		this.inputString = inputString;
		currentIndex = 0;
	    GetVoiceInfo(inputString,0);
	    switch (mCategoryID) {
		case ID_INDEX_KEYWORD:
			if ( mIndexID >= 0 )	 {
				if (mRealVoice == null) {
					 mRealVoice = new RealVoice(mStoragePaths);
				}
				buffer = mRealVoice.GetKeyWordIndexVoiceBuffer(mIndexID, mLangTypeID);
				voice_type[0] = mRealVoice.GetKeyWordVoiceType();
				
				// Index commands with no local audio fall back to the database cache; on a cache
				// miss a download thread is started and null is returned, and the fetched data can
				// later be read through GetOnlineVoiceDataBuffer.
				if (buffer == null) {
					byte[]bytes = new byte[1];
					buffer = GetVoiceDataBufferOnline( Long.toString(mIndexID) , ID_INDEX_KEYWORD, mLangTypeID, idxOlnfnctnStr,bytes); 
					voice_type[0] = bytes[0];
				}
				
			 }
			break;
		case ID_INDEX_SENTENCE:
			Log.i("BestaPlayRealVoice","sentence index = "+mIndexID);
			if ( mIndexID >= 0 )	 {
				if (mSentenceVoice == null) {
					mSentenceVoice = new SentenceVoice(mStoragePaths);
				}
				buffer = mSentenceVoice.GetSentenceIndexVoiceBuffer(mIndexID, mLangTypeID);
				voice_type[0] = mSentenceVoice.GetVoiceType();
				
				 if (buffer == null) {
					byte[]bytes = new byte[1];
					buffer = GetVoiceDataBufferOnline( Long.toString(mIndexID) , ID_INDEX_SENTENCE, mLangTypeID, idxOlnfnctnStr,bytes); 
					voice_type[0] = bytes[0];
				 }
			}
			break;
		case ID_TEXT_KEYWORD:
			Log.i("BestaPlayRealVoice","key word text: "+inputString);
			mRealtext = inputString.substring(2*TEXT_KEYWORD_TTS.length());
			
			if (mRealVoice == null) {
				mRealVoice = new RealVoice(mStoragePaths);
			}
			buffer = KeyWordTextGetVoiceBuffer(mRealtext, mLangTypeID);
			voice_type[0] = mRealVoice.GetKeyWordVoiceType();
			break;
		case ID_TEXT_SENTENCE:
			Log.i("BestaPlayRealVoice","sentence word text: "+inputString);
			mRealtext = inputString.substring(2*TEXT_KEYWORD_TTS.length());
			if (mSentenceVoice == null) {
				mSentenceVoice = new SentenceVoice(mStoragePaths);
			}
			buffer = SentenceTextToVoiceBuffer(mRealtext, mLangTypeID);
			voice_type[0] = mSentenceVoice.GetVoiceType();
			break;
		// Same keyword, then sentence, then TTS order as the play path, but voice_type[0] is only
		// written when a source actually returns data.
		case ID_TEXT_ALL_TTS:
			 	Log.i("BestaPlayRealVoice","keyword or sentence or TTS text: "+inputString);
			 	mRealtext = inputString.substring(2*TEXT_ALL_TTS.length());
				if (mRealVoice == null) {
					 mRealVoice = new RealVoice(mStoragePaths);
				}
				buffer = KeyWordTextGetVoiceBuffer( mRealtext , mLangTypeID);
				if ( buffer != null ) {
					voice_type[0] = mRealVoice.GetKeyWordVoiceType();
				} else {
					if (mSentenceVoice == null) {
						mSentenceVoice = new SentenceVoice(mStoragePaths);
					}
					buffer = SentenceTextToVoiceBuffer(mRealtext, mLangTypeID);
					if (buffer != null) {
						voice_type[0] = mSentenceVoice.GetVoiceType();
					}
					
					if ( buffer == null ) {
						// Reads PCM from the TTSPronounce left by the most recent PlayTTS, so this
						// fallback only yields data after an earlier synthesis request.
						if (!onlyRealVoice && mTTSPronounce != null) {
							voice_type[0] = VOICE_PCM;
							buffer = GetTTSPCMBuffer();
						}
					}
				}
				break;
		// Does not synthesise anything new; it only returns PCM from the last TTSPronounce, if
		// there is one.
		case ID_TEXT_ALPHABET_TTS:
				if (mTTSPronounce != null) {
				  voice_type[0] = VOICE_PCM;
				  buffer = GetTTSPCMBuffer();
				}
				break;
		 default:
			break;
		}
	    
	    return buffer;
	}
	/**
	* <p>方法名称: StopPlay</p>
	* <p>方法功能: 停止播放</p>
	* <p>方法类型: public</p>
	* @return 无
	*/
	public void StopPlay() {
		// playTypeID records the engine used most recently, so a stop reaches the Player or
		// TTSPronounce that is currently playing, and a value of -1 stops nothing.
		Log.i("BestaPlayRealVoice", " Stop Play, playTypeID = " + playTypeID );
		switch (playTypeID) {
		case ID_PLAY_REALVOICE:
			if (mBXCPlayer != null) {
				Log.i("BestaPlayRealVoice", " Real Voice Stop Play start");
				mBXCPlayer.stop();
				Log.i("BestaPlayRealVoice", " Real Voice Stop Play end");
			}
			break;
		case ID_PLAY_TTS:
			if (mTTSPronounce != null) {
				mTTSPronounce.stopTTS();
			}
			break;
		default:
			Log.i("BestaPlayRealVoice", " stop nothing");
			break;
		}
	}
	
	/**
	* <p>方法名称: KeyWordTextGetVoiceBuffer</p>
	* <p>方法功能: 获取关键字实音音频数据</p>
	* <p>方法类型: public</p>
	* @param inputString 类型为String，输入的字符
	* @param languageType 字符语言类型参数，取值为 ENGLISH_LANGUAGE，CHINESE_LANGUAGE 等
	* @return 音频数据，如果为空，表示无对应的音频数据
	*/
	public byte[] KeyWordTextGetVoiceBuffer(String inputString, int languageType) {
		// Lazily creates the keyword store; if called before getExternalPaths has run, RealVoice
		// receives null paths.
		if (mRealVoice == null) {
			 mRealVoice = new RealVoice(mStoragePaths);
		}
		return mRealVoice.GetEnglishTextRealVoice(inputString, languageType);
	}
	
	/**
	* <p>方法名称: KeyWordTextToVoicePlay</p>
	* <p>方法功能: 实音播放关键字</p>
	* <p>方法类型: public</p>
	* @param inputString 类型为String，输入的字符
	* @param languageType 字符语言类型参数，取值为 ENGLISH_LANGUAGE，CHINESE_LANGUAGE 等
	* @return int类型，0 表示发音指令成功收到；-1 表示命令处理错误或播音失败
	*/
	public int KeyWordTextToVoicePlay(String inputString, int languageType) {
		// Only English has a keyword path; Japanese always misses and any other language returns
		// -1, which makes callers fall through to their next source.
		int ret = -1;
		switch (languageType) {
		case ENGLISH_LANGUAGE:
			ret = ENKeyWordTextToVoicePlay(inputString, languageType);
			break;
		case JAPANESE_LANGUAGE:
			ret = JPKeyWordTextToVoicePlay(inputString);
			break;
		case CHINESE_LANGUAGE:
		default:
			break;
		}
		return ret;
	}
	
	public int JPKeyWordTextToVoicePlay(String inputString) {
		// Always -1, so Japanese keyword requests always take the caller's fallback.
		return -1;
	}
	
	/**
	* <p>方法名称: SentenceTextToVoiceBuffer</p>
	* <p>方法功能: 获取分阴句子的translate string的音频数据</p>
	* <p>方法类型: public</p>
	* @param inputString 类型为String，输入的字符
	* @param languageType 字符语言类型参数，取值为 ENGLISH_LANGUAGE，CHINESE_LANGUAGE 等
	* @return 音频数据，如果为空，表示无对应的音频数据
	*/
	public byte[] SentenceTextToVoiceBuffer(String inputString, int languageType) {
		// The sentence index is found by text search; the one-byte offset it fills is ignored
		// here, unlike in SentenceTextToVoicePlay.
		byte [] buffer= null;
		byte[]offset = new byte[1];
		if (mSentenceVoice == null) {
			mSentenceVoice = new SentenceVoice(mStoragePaths);
		}
		long index = mSentenceVoice.SentenceSearchIndex(inputString,languageType,offset);
		
		if ( index >= 0 ) {
			buffer = mSentenceVoice.GetSentenceIndexVoiceBuffer(index, languageType);
		}
		return buffer;
	}
	
	
	/**
	* <p>方法名称: SentenceTextToVoicePlay</p>
	* <p>方法功能: 实音播放分阴句子的translate string关键字</p>
	* <p>方法类型: public</p>
	* @param inputString 类型为String，输入的字符
	* @param languageType 字符语言类型参数，取值为 ENGLISH_LANGUAGE，CHINESE_LANGUAGE 等
	* @return int类型，0 表示发音指令成功收到；-1 表示命令处理错误或播音失败
	*/

	public int SentenceTextToVoicePlay(String inputString, int languageType) {
		// Searches the sentence store for the text, plays the audio found at that index and
		// offset, and falls back to the online fetch only for the two online categories; returns 0
		// when playback or a download started.
		int ret = -1;
		byte [] buffer= null;
		byte[]offset = new byte[1];
		if (mSentenceVoice == null) {
			mSentenceVoice = new SentenceVoice(mStoragePaths);
		}
		long index = mSentenceVoice.SentenceSearchIndex(inputString,languageType,offset);
		
		if ( index >= 0 ) {
			// offset[0], filled by SentenceSearchIndex, picks the part of the indexed sentence
			// audio to read.
			buffer = mSentenceVoice.SentenceOffsetGetVoiceBuffer(index, languageType,offset[0]);
			int voice_type = mSentenceVoice.GetVoiceType();

			if ( buffer != null ) {
				ret = PlayVoiceBuffer(buffer, buffer.length, voice_type);

			} else if ((buffer == null) && ( mCategoryID == ID_TEXT_ONLINE_TTS || mCategoryID == ID_TEXT_ONLINE_SENTENCE_TTS)) {
				// The local index exists but has no audio; the text itself is sent online, and
				// fetched data is played here only if it is MP3 or VOXWARE, otherwise ret stays
				// -1.
				byte []bytes = new byte[1];
				buffer = GetVoiceDataBufferOnline( inputString , ID_INDEX_SENTENCE, languageType, txtOlnfnctnStr,bytes); 
				if ( buffer != null ) { 
					if (bytes[0] == VOICE_MP3 || bytes[0] == VOICE_VOXWARE) {
						ret = PlayVoiceBuffer(buffer, buffer.length, bytes[0]);
					}
				}
			}
			
		} else if (mCategoryID == ID_TEXT_ONLINE_TTS || mCategoryID == ID_TEXT_ONLINE_SENTENCE_TTS) {
			// No local index for the text, so in online modes the text is looked up by content in
			// the cache or on the server.
			byte []bytes = new byte[1];
			buffer = GetVoiceDataBufferOnline( inputString , ID_INDEX_SENTENCE, languageType, txtOlnfnctnStr,bytes); 
			if ( buffer != null ) {
				if (bytes[0] == VOICE_MP3 || bytes[0] == VOICE_VOXWARE) {
					ret = PlayVoiceBuffer(buffer, buffer.length, bytes[0]);
				}
			}
		}
		
		// A null return from GetVoiceDataBufferOnline leaves ret at -1 even while a download
		// thread runs, so with canCallback set the listener hears completion before that thread
		// finishes.
		if (ret == -1){
			if ( mPlayFinishListener != null && canCallback) {
				Log.i("BestaPlayRealVoice","isSpeaking set false ");
				isSpeaking = false;
				Log.i("BestaPlayRealVoice","ret = -1, sentence play is fail isSpeaking is set false ");
				
				Log.i("BestaPlayRealVoice","AP play finish listener is called ");
				mPlayFinishListener.onPlayComplete();
			}
		}
		
		return ret;
	}
	
	/**
	* <p>方法名称: PlayTTS</p>
	* <p>方法功能: TTS播放</p>
	* <p>方法类型: public</p>
	* @param inputString 类型为String，输入的字符
	* @param languageType 字符语言类型参数，取值为 ENGLISH_LANGUAGE，CHINESE_LANGUAGE 等
	* @return int类型，0 表示发音指令成功收到；-1 表示命令处理错误或播音失败
	*/
	public int PlayTTS(String inputString, int languageType) {
		// Synthesises text in the mapped language; -1 is returned for low memory, an unmapped
		// language (Cantonese, Thai, Vietnamese, Indonesian, Arabic) or null or empty text, and
		// otherwise the result of TTSPlayExt.
		int ret = -1;
		String language = "en";
		
		// Checked first so no TTS engine is created when memory is short.
		if (isLowMemory(mContext)) {
			return ret;
		}
			
		// Maps the language constant to the short code that TTSPronounce takes; for example
		// GERMAN_LANGUAGE (5) becomes "ge".
		switch (languageType) {
		case ENGLISH_LANGUAGE:
			language = "en";
			break;
		case CHINESE_LANGUAGE:
			language = "zh";
			break;
		case JAPANESE_LANGUAGE:
			language = "ja";
			break;
		case KOREAN_LANGUAGE:
			language = "ko";
			break;
		case GERMAN_LANGUAGE:
			language = "ge";
			break;
		case FRENCH_LANGUAGE:
			language = "fr";
			break;
		case SPANISH_LANGUAGE:
			language = "sp";
			break;
		case ITALIAN_LANGUAGE:
			language = "it";
			break;
		case PORTUGAL_LANGUAGE:
			language = "po";
			break;
		case RUSSIAN_LANGUAGE:
			language = "ru";
			break;
		case TURKEY_LANGUAGE:
			language = "tu";
			break;
		default:
			return ret;
		}
		
		if (inputString != null) {
			if (!inputString.equals("")) {
				try {
					Log.i("BestaPlayRealVoice"," before new mTTSPronounce");
					// A new TTSPronounce replaces the field on every call; TTSplayFinish reports
					// its completion, and GetTTSPCMBuffer later reads from this last instance.
					mTTSPronounce = new TTSPronounce(mContext, inputString, language, TTSplayFinish);
					Log.i("BestaPlayRealVoice"," before mTTSPronounce.TTSPlay()");
					playTypeID = ID_PLAY_TTS;
					ret = mTTSPronounce.TTSPlayExt();
				}
				catch (Exception e) {
		    		Log.e("BestaPlayRealVoice", "TTSPlay ERROR : ["+e.toString()+"]");
		    		if ( mPlayFinishListener != null && canCallback) {
		    			Log.i("BestaPlayRealVoice","isSpeaking set false ");
		    			isSpeaking = false;
		    			Log.i("BestaPlayRealVoice"," mTTSPronounce create fail isSpeaking is set false ");
		    			Log.i("BestaPlayRealVoice","AP play finish listener is called ");
		    			mPlayFinishListener.onPlayComplete();
					}
					Log.i("BestaPlayRealVoice"," mTTSPronounce create fail, isSpeaking is set false ");
					// After an exception the completion has already been reported when allowed, so
					// 0 is returned to keep callers from reporting it again.
					ret = 0;
				}
			}
		}
		return ret;
	}
	
	/**
	* <p>方法名称: GetTTSPCMBuffer</p>
	* <p>方法功能: 获取TTS音频数据</p>
	* <p>方法类型: public</p>
	* @return 音频数据，如果为空，表示无对应的音频数据
	*/
	public byte[] GetTTSPCMBuffer() {
		// Returns null under low memory or when no synthesis has run yet; otherwise it returns
		// whatever the last TTSPronounce produced.
		byte [] PCMBuffer = null;
		if(isLowMemory( mContext )) {
			return PCMBuffer;
		}
		if (mTTSPronounce != null) {
			 PCMBuffer = mTTSPronounce.GetTTSPCMBuffer();
		}
		return PCMBuffer;
	}
	
	
	/**
	* <p>方法名称: PlayRealKeyWordIndexVoice</p>
	* <p>方法功能: 根据关键字索引播放实音</p>
	* <p>方法类型: public</p>
	* @param index 类型为long，单字词的索引值
	* @param languageType 字符语言类型参数，取值为 ENGLISH_LANGUAGE，CHINESE_LANGUAGE 等
	* @return int类型，0 表示发音指令成功收到；-1 表示命令处理错误或播音失败
	*/
	public int PlayRealKeyWordIndexVoice(long index, int languageType) {
		// Plays keyword audio by index: the local store first, then the cache or a download; 0
		// means playback or a download started, and -1 fires onPlayComplete when canCallback
		// allows.
		int ret = -1; //-1 failure  0 success
		
		Log.i("BestaPlayRealVoice","keyword index is :"+index);
		if ( index >= 0 ) {
			// A fresh RealVoice is built on every indexed keyword play, so it always uses the
			// current mStoragePaths.
			mRealVoice = new RealVoice(mStoragePaths);
			byte [] buffer= null;
			buffer = mRealVoice.GetKeyWordIndexVoiceBuffer(index, languageType);
			if ( buffer != null ) {
				int voice_type = mRealVoice.GetKeyWordVoiceType();
				ret = PlayVoiceBuffer(buffer, buffer.length, voice_type);
			} else {
				Log.i("BestaPlayRealVoice","voice buffer is empty!,index = "+index);
				byte [] bytes = new byte[1];
				try {
					buffer = GetVoiceDataBufferOnline( Long.toString(index) , ID_INDEX_KEYWORD, languageType, idxOlnfnctnStr, bytes);
					if ( buffer != null ) { 
						if (bytes[0] == VOICE_MP3 || bytes[0] == VOICE_VOXWARE) {
							ret = PlayVoiceBuffer(buffer, buffer.length, bytes[0]);
						}
					} else {
						// A null online result means either a download thread was started or the
						// no-network path has already reported and possibly started TTS, so the
						// call counts as handled.
						ret = 0;
					}
				} catch (Exception e) {
					Log.i("BestaPlayRealVoice","GetVoiceDataBufferOnline exception ");
					e.printStackTrace();
					if ( mPlayFinishListener != null && canCallback) {
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online Keyword play is fail isSpeaking is set false ");
					}
					// Exceptions from the cache or thread start end the request here and again in
					// the ret == -1 block below.
					ret = -1;
				}
				
			}
		} 
		
		if (ret == -1){
			if ( mPlayFinishListener != null && canCallback) {
				Log.i("BestaPlayRealVoice","AP play finish listener is called ");
				isSpeaking = false;
				mPlayFinishListener.onPlayComplete();
				Log.i("BestaPlayRealVoice","Keyword play is fail isSpeaking is set false ");
			}
		}
		return ret;
	}
	
	/**
	* <p>方法名称: ENKeyWordTextToVoicePlay</p>
	* <p>方法功能: 根据字符串播放关键字</p>
	* <p>方法类型: public</p>
	* @param inputString 类型为String，输入的字符</p>
	* @param languageType 字符语言类型参数，取值为 ENGLISH_LANGUAGE，CHINESE_LANGUAGE 等
	* @return int类型，0 表示发音指令成功收到；-1 表示命令处理错误或播音失败
	*/
	public int ENKeyWordTextToVoicePlay(String inputString,int languageType) {
		// Plays English keyword audio found by text; on a miss, only the two online keyword
		// categories try the cache or server, and 0 is returned both when playback starts and when
		// the fetch gives nothing playable right now.
		int ret = -1; //-1 failure  0 success
		if (mRealVoice == null) {
			 mRealVoice = new RealVoice(mStoragePaths);
		}
		byte [] buffer= null;
		buffer = mRealVoice.GetEnglishTextRealVoice(inputString, languageType);
		if ( buffer != null ) {
			int voice_type = mRealVoice.GetKeyWordVoiceType();
			ret = PlayVoiceBuffer(buffer, buffer.length, voice_type);
		} else if (buffer == null && ( mCategoryID == ID_TEXT_ONLINE_TTS || mCategoryID == ID_TEXT_ONLINE_KEYWORD_TTS)) {
			// The text is sent with ID_INDEX_KEYWORD as voice type, which also makes the download
			// thread store it under the keyword text filter.
			byte []bytes = new byte[1];
			buffer = GetVoiceDataBufferOnline( inputString , ID_INDEX_KEYWORD, languageType, txtOlnfnctnStr,bytes); 
			if ( buffer != null && (bytes[0] == VOICE_MP3 || bytes[0] == VOICE_VOXWARE)) { 
				ret = PlayVoiceBuffer(buffer, buffer.length, bytes[0]);
			} else {
				ret = 0;
			}
		}
		return ret;
	}
	
	/**
	* <p>方法名称: isSpeaking</p>
	* <p>方法功能: 判断是否在播音</p>
	* <p>方法类型: public</p>
	* @return 是否正在播音
	*/
	 public boolean isSpeaking() {
		 // Reads the static flag, so it reflects playback started by any instance.
		 return isSpeaking;
	 }
	 

	/**
	* <p>方法名称: PlayVoiceBuffer</p>
	* <p>方法功能: 播放音频数据</p>
	* <p>方法类型: public</p>
	* @return int类型，0 表示发音指令成功收到；-1 表示命令处理错误或播音失败
	*/
	public int PlayVoiceBuffer(byte[] buffer, long len, int voice_type) {
		 // Starts a Player on the buffer and marks the object busy; this also runs on the download
		 // thread when online data arrives.
		 int ret = -1;
		 isSpeaking = true;
		 playTypeID = ID_PLAY_REALVOICE;
		 
		 // The device name is needed below and is loaded once into the static mDevice.
		 if (mDevice == null) {
			 BestaPlayRealVoice.loadFromSystemProperties();
		 }
		 
		 // On the device matched here the music volume is raised by half, for example 6 becomes 9,
		 // and startCallback puts the saved value back.
		 if (mDevice.equalsIgnoreCase("t1801")) {
			AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		 	mVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		 	am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   
		 	am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (mVolume * 1.5), 0); 
		 }
		 // This object is passed as the Player's CallBack, which is how startCallback is reached.
		 mBXCPlayer = new Player(buffer, (int)len, voice_type, this);
		 ret = mBXCPlayer.start();
		 return ret;
	}

	/**
	* <p>方法名称: InterruptVoiceBufferPlay</p>
	* <p>方法功能: 中断音频播放</p>
	* <p>方法类型: private</p>
	* @return 无
	*/
	private void InterruptVoiceBufferPlay() {
		 // Ends the whole request, whether the index list is used up or the next entry failed;
		 // only the listener call depends on a listener being set.
		 if ( mPlayFinishListener != null ) {
			 Log.i("BestaPlayRealVoice"," InterruptMP3BufferPlay call back ");
			 Log.i("BestaPlayRealVoice","InterruptMP3BufferPlay isSpeaking is set false ");
			 isSpeaking = false;
			 mPlayFinishListener.onPlayComplete();
		 } else {

			 Log.e("BestaPlayRealVoice", "mPlayFinishListener = null");
		 }
	}

	@Override
	public void startCallback() {
		// Restores the volume first so a volume raised in PlayVoiceBuffer does not carry over to
		// the next item.
		if (mDevice != null && mDevice.equalsIgnoreCase("t1801")) {
			AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		 	am.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0); 
		}
		// Moves to the next entry of a comma-separated index list; for "ENK:12,34", the first
		// callback re-parses with index 1 and plays 34, and the second callback finds the list
		// used up.
		currentIndex ++;
		int ret = -1;
		if (currentIndex < indexCount) {
			GetVoiceInfo(inputString,currentIndex);
			switch (mCategoryID) {
		    case ID_INDEX_KEYWORD:
		    	Log.i("BestaPlayRealVoice","keyword index = "+mIndexID);
			    if ( mIndexID >= 0 )	 {
			    	canCallback = true;
			    	playTypeID = ID_PLAY_REALVOICE;
			    	ret = PlayRealKeyWordIndexVoice(mIndexID, mLangTypeID);
			    }
				break;
		    case ID_INDEX_SENTENCE:
			    Log.i("BestaPlayRealVoice","sentence index = "+mIndexID);
				 if ( mIndexID >= 0 )	 {
					 canCallback = true;
					 playTypeID = ID_PLAY_REALVOICE;
					 ret = PlayRealSentenceIndexVoice(mIndexID, mLangTypeID);
				 }
				break;
		    default:
		    	break;
		    }
		}
		// Reached when the last index has played or the next one could not start, including
		// non-index categories, which have indexCount 0 after parsing.
		if (currentIndex >= indexCount || ret == -1 ) {
			InterruptVoiceBufferPlay();
		}
	}
	 
	/**
	* <p>方法名称: PlayRealSentenceIndexVoice</p>
	* <p>方法功能: 根据索引播放分阴例句</p>
	* <p>方法类型: public</p>
	* @param index 例句的索引值
	* @param languageType 字符语言类型参数，取值为 ENGLISH_LANGUAGE，CHINESE_LANGUAGE 等
	* @return int类型，0 表示发音指令成功收到；-1 表示命令处理错误或播音失败
	*/
	 public int PlayRealSentenceIndexVoice(long index,int languageType) {
		 // Plays sentence audio by index with the same local, cache, download order as the keyword
		 // variant; on -1 it clears isSpeaking and notifies the listener without checking
		 // canCallback.
		 int ret = -1; //-1 failure  0 success
			
			 mSentenceVoice = new SentenceVoice(mStoragePaths);
			 byte [] buffer= null;
			 if ( index >= 0 ) {
				 buffer = mSentenceVoice.GetSentenceIndexVoiceBuffer(index, languageType);
				 if ( buffer != null ) {
					 int voice_type = mSentenceVoice.GetVoiceType();
					 ret = PlayVoiceBuffer(buffer, buffer.length, voice_type);
				 } else {
					 byte [] bytes = new byte[1];
					 buffer = GetVoiceDataBufferOnline( Long.toString(index) , ID_INDEX_SENTENCE, languageType, idxOlnfnctnStr,bytes); 
						if ( buffer != null ) { 
							if (bytes[0] == VOICE_MP3 || bytes[0] == VOICE_VOXWARE) {
								ret = PlayVoiceBuffer(buffer, buffer.length, bytes[0]);
							}
						} else {
							// The buffer is null while a download runs or after the no-network
							// path has already handled the request, so this counts as accepted.
							ret = 0;
						}
				 }
			 }
			 
			 if ( ret == -1 ) {
				Log.i("BestaPlayRealVoice","isSpeaking set false ");
				isSpeaking = false;
				Log.i("BestaPlayRealVoice","sentence play is fail isSpeaking is set false ");
				if ( mPlayFinishListener != null ) {
					 Log.i("BestaPlayRealVoice","AP play finish listener is called ");
					 mPlayFinishListener.onPlayComplete();
				}
			}
			 return ret;
	  }
	 
	/**
	* <p>方法名称: SentenceIndexSearch</p>
	* <p>方法功能: 根据字符串搜索分阴例句</p>
	* <p>方法类型: public</p>
	* @param inputString 类型为String，输入的字符
	* @param languagetype 字符语言类型参数，取值为 ENGLISH_LANGUAGE，CHINESE_LANGUAGE 等
	* @return  例句的索引值
	*/
	 public long SentenceIndexSearch(String inputString,int languagetype, byte[] offset) {
		 // Thin wrapper over the sentence store's text search; offset receives the one-byte part
		 // offset, and -1 means not found.
		 long value = -1;
		 if (mSentenceVoice == null) {
				mSentenceVoice = new SentenceVoice(mStoragePaths);
		 }
		 value = mSentenceVoice.SentenceSearchIndex(inputString,languagetype,offset);
		 return value;
	 }
	 
	 /*
	 * ID_INDEX_KEYWORD = 0;
	 * ID_INDEX_SENTENCE = 1;
	 * ID_TEXT_KEYWORD = 2;
	 * ID_TEXT_SENTENCE = 3;
	 * ID_TEXT_WORD_SENTENCE = 4;
	 * ID_TEXT_KEYWORD_TTS = 5;
	 * ID_TEXT_SENTENCE_TTS = 6;
	 * ID_TEXT_ALL_TTS = 7;
	 * ID_TEXT_TTS = 8;
	 * ID_PINYIN_TTS = 9;
	 * ID_TEXT_ONLINE_TTS = 10;
	 * ID_TEXT_ONLINE_KEYWORD_TTS = 11;
	 * ID_TEXT_ONLINE_SENTENCE_TTS = 12;
	 * ID_TEXT_ALPHABET_TTS = 13;
	 */
	private void GetVoiceInfo(String inputString,int i) {
		// Parses the command prefix into mLangTypeID and mCategoryID, and for index commands picks
		// the i-th comma-separated value into mIndexID while counting all values into indexCount.
		mCategoryID = -1;
		
		// Language codes are matched case-sensitively at offset 0; the order does not matter
		// because the codes are all different.
		if ( inputString.regionMatches(false, 0, "EN", 0, 2) ) { 
			mLangTypeID = ENGLISH_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "CN", 0, 2) ) {
			mLangTypeID = CHINESE_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "GD", 0, 2) ) {
			mLangTypeID = GUANGDONG_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "KR", 0, 2) ) {
			mLangTypeID = KOREAN_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "JP", 0, 2) ) {
			mLangTypeID = JAPANESE_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "TH", 0, 2) ) {
			mLangTypeID = THAI_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "VN", 0, 2) ) {
			mLangTypeID = VIETNAM_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "AR", 0, 2) ) {
			mLangTypeID = ARABIC_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "FR", 0, 2) ) {
			mLangTypeID = FRENCH_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "GE", 0, 2) ) {
			mLangTypeID = GERMAN_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "ES", 0, 2) ) {
			mLangTypeID = SPANISH_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "IT", 0, 2) ) {
			mLangTypeID = ITALIAN_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "PT", 0, 2) ) {
			mLangTypeID = PORTUGAL_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "RU", 0, 2) ) {
			mLangTypeID = RUSSIAN_LANGUAGE;
		} else if ( inputString.regionMatches(false, 0, "ID", 0, 2) ) {
			mLangTypeID = INDONESIA_LANGUAGE;
		}
		else {
			// A string with no known language code is treated as English TTS without looking at a
			// tag; the play path still strips its first four characters.
			mLangTypeID = ENGLISH_LANGUAGE;
			mCategoryID = ID_TEXT_TTS;
			return;
		}
		
		// The two-character tag is matched at offset 2; anything unrecognised becomes plain TTS.
		if ( inputString.regionMatches(false, 2, INDEX_KEYWORD, 0, 2) ) { 
			mCategoryID = ID_INDEX_KEYWORD;
			
		} else if ( inputString.regionMatches(false, 2, INDEX_SENTENCE, 0, 2) ){ 
			mCategoryID = ID_INDEX_SENTENCE;
			
		} else if ( inputString.regionMatches(false, 2, TEXT_KEYWORD, 0, 2) ) {
			mCategoryID = ID_TEXT_KEYWORD;
			
		} else if ( inputString.regionMatches(false, 2, TEXT_SENTENCE, 0, 2) ) {
			mCategoryID = ID_TEXT_SENTENCE;
			
		} else if ( inputString.regionMatches(false, 2, TEXT_WORD_SENTENCE, 0, 2) ) {
			mCategoryID = ID_TEXT_WORD_SENTENCE;
			
		} else if ( inputString.regionMatches(false, 2, TEXT_KEYWORD_TTS, 0, 2) ) {
			mCategoryID = ID_TEXT_KEYWORD_TTS;
			
		} else if ( inputString.regionMatches(false, 2, TEXT_SENTENCE_TTS, 0, 2) ) {
			mCategoryID = ID_TEXT_SENTENCE_TTS;
			
		} else if ( inputString.regionMatches(false, 2, TEXT_ALL_TTS, 0, 2) ) {
			mCategoryID = ID_TEXT_ALL_TTS;
			
		} else if ( inputString.regionMatches(false, 2, TEXT_TTS, 0, 2) ) {
			mCategoryID = ID_TEXT_TTS;
		} else if ( inputString.regionMatches(false, 2, TEXT_PINYIN_TTS, 0, 2) ) {
			mCategoryID = ID_PINYIN_TTS;
		} else if ( inputString.regionMatches(false, 2, TEXT_ONLINE_TTS, 0, 2) ) {
			mCategoryID = ID_TEXT_ONLINE_TTS;
		} else if ( inputString.regionMatches(false, 2, TEXT_ONLINE_KEYWORD_TTS, 0, 2) ) {
			mCategoryID = ID_TEXT_ONLINE_KEYWORD_TTS;
		} else if ( inputString.regionMatches(false, 2, TEXT_ONLINE_SENTENCE_TTS, 0, 2) ) {
			mCategoryID = ID_TEXT_ONLINE_SENTENCE_TTS;
		} else if ( inputString.regionMatches(false, 2, TEXT_ALPHABET_TTS, 0, 2) ) {
			mCategoryID = ID_TEXT_ALPHABET_TTS;
		}
		else {
			mCategoryID = ID_TEXT_TTS;
		}
		
		// only index commands carry a comma separated list of index values
		if (mCategoryID != ID_INDEX_KEYWORD && mCategoryID != ID_INDEX_SENTENCE) {
			return;
		}
		// Walks the text after the first ':' and splits it on commas; for "ENK:12,34" with i = 1,
		// the first pass finds the comma at 2, the second finds none and parses "34", and
		// indexCount ends at 2.
		int lastIndex = 0;
		int startIndex = inputString.indexOf(":", lastIndex);
		int CommaIndex = 0;
		indexCount = 0;
		if ( startIndex >= 0 ) {
			String tempInputString = inputString.substring(startIndex+1, inputString.length());
			while ( CommaIndex != -1 ) {
				CommaIndex = tempInputString.indexOf(indexSprtChar, lastIndex);
				// Only the i-th value is parsed; the others are only counted, so a bad value
				// elsewhere in the list does not throw here.
				if ( CommaIndex != -1 && indexCount == i ) {
					mIndexID = Long.parseLong(tempInputString.substring(lastIndex, CommaIndex));
				} 
				if ( CommaIndex == -1&& indexCount == i ) {
					mIndexID = Long.parseLong(tempInputString.substring(lastIndex));
				}
				lastIndex = CommaIndex+1;
				indexCount++;
			}
		}
    }
	
	public void insertWebsiteDB( String db_url) {
		// Saves the server base address into the helper's website table; null addresses and a
		// missing helper are ignored, and insert errors are swallowed.
		if (db_url == null) {
			return;
		}
		if(mdbhelper != null) {
			try {
				mdbhelper.InsertWebSiteDB(db_url);
			} catch (Exception e) {
				
			}
		}
	}
	
	public String getWebsiteURLfromDatabase() {
		// Opens the website table and reads the stored server address; it leaves the helper open,
		// and MyGetDataThread closes it afterwards.
		if (mdbhelper == null) {
			return null;
		}
		
		String db_url = null;
		mdbhelper.openAndInitWebDB();
		db_url = mdbhelper.getWebSiteStringFromDB();
		
		return db_url;
	}
	
	public HttpResponse excuteServerConnect(HttpClient httpclient, HttpPost httpPostsend) {
		// Wraps the HTTP call so that any connection or timeout error becomes a null response,
		// which the download thread uses to trigger a retry with a fresh address.
		HttpResponse response = null;
		try {
			response = httpclient.execute(httpPostsend);
			} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return response;
	}
	
	public String GetServerURL() {
		// Asks the directory service for the voice server address with a form POST identifying the
		// device; it returns null on any network or read error, or when the reply lacks the
		// expected marker.
		String WebString = null;
		HttpResponse response = null;
		BufferedReader in = null;
		int i = 0;
		// connection and socket timeouts
		BasicHttpParams params = new BasicHttpParams();  
	    HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);  
	    HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);  
	    DefaultHttpClient httpclient = new DefaultHttpClient(params); 

		String mDirectoryURL = Api.host("http://www.voicemarket.example/Market/getApDirectory.jsp");
		HttpPost httpPostsend = new HttpPost(mDirectoryURL);
		httpPostsend.addHeader("charset", "UTF-8");
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		
		// The serial number is fetched once and reused for later directory requests from this
		// object.
		if (serialNumberString == null) {
			serialNumberString = BestaTad.getSN();
		}
		if (mDevice == null) {
			BestaPlayRealVoice.loadFromSystemProperties();
		}
		nameValuePairList.add(new BasicNameValuePair("machineType", "BXCVOICE"));
		nameValuePairList.add(new BasicNameValuePair("dataType","database"));
		nameValuePairList.add(new BasicNameValuePair("password","PASSWORD_PLACEHOLDER"));
		nameValuePairList.add(new BasicNameValuePair("serialNumber", serialNumberString));
		try{
			httpPostsend.setEntity(new UrlEncodedFormEntity(nameValuePairList, "utf-8"));
			try {
				response = httpclient.execute(httpPostsend);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
			in = null;
			try {
				in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			return null;
		}
		StringBuffer sb = new StringBuffer("");
		String line = "";
		String NL = System.getProperty("line.separator");
		try {
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		WebString = sb.toString();
		// The reply must contain the marker text; otherwise it is treated as not being a directory
		// answer.
		i=WebString.indexOf("bestamarket");
		if (i < 0) {
			return null;
		}

		// The address is the text from index 11 up to the first ';'; if that ';' is at index 30,
		// characters 11 to 29 are returned, and a ';' at index 0 or none gives null.
		int id=WebString.indexOf(";");
		if(id > 0) {
			return WebString.substring(11, id);
		}
		return null;
	}

	public String checkKeywordExistence(String inputString) {
		// Reports "true" or "false" as text, depending on whether recorded audio exists; for index
		// commands a cache miss still starts a download and reports "false" meanwhile.
		int[] voice_type = new int[1];
		
		onlyRealVoice = true;
		byte[] buffer = GetRealVoiceBuffer(inputString, voice_type);
		onlyRealVoice = false;
		
		if ( buffer != null ) {
			return "true";
		} else {
			return "false";
		}
	}

	public byte[] GetOnlineVoiceDataBuffer(byte[] type) {
		// Hands back the last downloaded payload and writes its format code into type[0]; both
		// stay at their defaults (null, -1) until a download succeeds.
		type[0] = mOnlineDataType;
		return mOnlineVoiceBuf;
	}
	
	
	//fail return null, success return byte[] buffer
	private byte[] GetVoiceDataBufferFromDB(String index, int voice_type, int languageType,String fnctnStr, byte[] type) {
		// Looks up cached audio in the local database, closing the helper on every path; returns
		// null when the database cannot be opened, the lookup finds nothing or anything throws.
		byte[] buffer = null; //for return
		try {
			// The new helper is kept in mdbhelper, and MyGetDataThread relies on this call having
			// run before it starts, since it uses that helper without a null check.
			mdbhelper = new DatabaseHelper(mContext);
			boolean success = mdbhelper.openDatabaseHelper();
			if (success == false) {
				Log.i("BestaPlayRealVoice", "open db fail ");
				return null;
			}
			
			// Index requests look up by parsed number with null text, text requests by text with
			// index -1; any other function string leaves buffer null.
			if ( fnctnStr.equalsIgnoreCase(idxOlnfnctnStr)) {
				buffer = mdbhelper.getDataInfo(Long.parseLong(index), null, languageType, voice_type, type);
			} else if (fnctnStr.equalsIgnoreCase(txtOlnfnctnStr)){
				buffer = mdbhelper.getDataInfo((long)-1,index ,languageType,voice_type, type);
			}
			
		} catch (Exception e) {
			if (mdbhelper != null) {
				mdbhelper.closeDatabaseHelper();
			}
			e.printStackTrace();
			return null;
		}
		mdbhelper.closeDatabaseHelper();
		
		return buffer;
	}
	
	private byte[] GetVoiceDataBufferOnline(String index, int voice_type, int languageType,String fnctnStr, byte[] type) {
		// Returns cached data at once; otherwise it returns null, either after handling the
		// no-network case or after starting MyGetDataThread, which plays the result itself.
		byte[] buffer = null; //for return
		
		buffer = GetVoiceDataBufferFromDB(index, voice_type, languageType, fnctnStr,type);
		if ( buffer != null ) {
			return buffer;
		}
		
		// True if any network reports CONNECTED, which does not prove the server can be reached;
		// the thread handles that failure separately.
		boolean isNetAvailable = isConnectingToInternet(mContext);
		if ( !isNetAvailable  ) {
			if ( mPlayFinishListener != null && canCallback) {
				Log.i("BestaPlayRealVoice","AP play finish listener is called ");
				isSpeaking = false;
				mPlayFinishListener.onPlayComplete();
				Log.i("BestaPlayRealVoice","Keyword play is fail isSpeaking is set false ");
			}
			// Online categories fall back to speaking the requested text, and the others show the
			// please-connect toast, which runs on the calling thread.
			if ((mCategoryID == ID_TEXT_ONLINE_TTS)|| (mCategoryID == ID_TEXT_ONLINE_KEYWORD_TTS) || (mCategoryID == ID_TEXT_ONLINE_SENTENCE_TTS)) {
				if (PlayTTS(index, languageType) == -1) {
					Log.i("BestaPlayRealVoice", "AP play finish listener is called ");
					isSpeaking = false;
					mPlayFinishListener.onPlayComplete();
					Log.i("BestaPlayRealVoice", "PlayTTS fail isSpeaking is set false ");
				}
			} else if (mCategoryID != ID_TEXT_ONLINE_TTS && 
						mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS && 
						mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS) {
				popUpNetConnectToast();	
			}
			
			return null;
		}
		else {
			// The download runs off the calling thread; the caller only learns of its outcome
			// through the listener callbacks.
			MyGetDataThread connectThread = new MyGetDataThread(index, voice_type,languageType,fnctnStr);
			connectThread.start();
		}
		
		return null;
	}
	
	public static boolean isLowMemory(Context context){
		// A null context counts as not low, so TTS and PCM requests go ahead.
		boolean flag = false;
		if (context == null) {
			return flag;
		}
		ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		Log.i("BestaPlayRealVoice", "the memory can be used: " + mi.availMem);
		// 15 << 10 is 15360, compared directly with availMem in bytes.
		long lowMemory = 15;//low memory threshold: 15 KB
		if(mi.availMem < (lowMemory << 10) ) {
			Log.i("VWTTSService", "System low memory!");
			flag  = true;
		}
		return flag;
	}
	
	public static boolean isConnectingToInternet(Context context){
        // Scans every network the manager reports and stops at the first one in the CONNECTED
        // state.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
			NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
			    if (info != null)  
			    {  
			    	for (int i = 0; i < info.length; i++)  
			        {  
			    		if (info[i].getState() == NetworkInfo.State.CONNECTED)  
			            {  
			                return true;  
			            }  
			        }  
			    } 
        }
        return false;
    }
	
	private void popUpNetConnectToast() {
		// Picks the please-connect text from the device locale, not from the request language.
		String currentCountry = null;
		currentCountry = getNetConnectToastString(getLanguage());
		
		Toast.makeText(mContext, currentCountry, Toast.LENGTH_LONG).show();
	}
	
	private void sendLooperThreadMsg(int id, int timer, int flag, Object obj, int delay) {
	    // Removes a pending message with the same id and object first, so at most one such toast
	    // request waits; with no handler yet, nothing is sent.
	    if (mHandler != null) {
	    	mHandler.removeMessages(id, obj);
	        looperThreadMsg = mHandler.obtainMessage(id, timer, flag, obj);
	        mHandler.sendMessageDelayed(looperThreadMsg, delay);
	    }
	}
	
	private void popUpNetConnectFailToast()
	{
		// The LooperThread is started only when no handler exists; the handler is created on that
		// thread, so it may not be ready for this first send.
		if (mHandler == null) {
			LooperThread looperThread = new LooperThread();
			looperThread.start();
		}
		sendLooperThreadMsg(LOOPERTHREAD_POPUP_CONNECT_FAIL, 0, 0, null, 0);
	}

	public static int getLanguage() { 
	    // Maps the default locale to a language constant for the toast texts; only exact matches
	    // of the listed Locale constants count, and anything else gives 0 (English).
	    Locale locale = Locale.getDefault();
	    int eCountry = 0;

	    if (Locale.SIMPLIFIED_CHINESE.equals(locale) ||
		Locale.PRC.equals(locale) ||
		Locale.CHINA.equals(locale)||
		Locale.CHINESE.equals(locale)	
		) {
	        eCountry = CHINESE_LANGUAGE;
	    } else if (Locale.TRADITIONAL_CHINESE.equals(locale) ||
		Locale.TAIWAN.equals(locale)) {
	        // Traditional Chinese and Taiwan locales map to GUANGDONG_LANGUAGE, which selects the
	        // traditional-character toast texts.
	        eCountry = GUANGDONG_LANGUAGE;
	    } else if (Locale.ENGLISH.equals(locale) || 
		Locale.UK.equals(locale) || 
		Locale.US.equals(locale)) {
	        eCountry = ENGLISH_LANGUAGE;
	    } 
	     else if (Locale.JAPANESE.equals(locale) || 
			Locale.JAPAN.equals(locale)) {
	        eCountry = JAPANESE_LANGUAGE;
	    }
	     else if (Locale.KOREAN.equals(locale) || 
		Locale.KOREA.equals(locale)) {
	        eCountry = KOREAN_LANGUAGE;
	    } 
	     else if (Locale.FRENCH.equals(locale) || 
		Locale.FRANCE.equals(locale)) {
	        eCountry = FRENCH_LANGUAGE;
	    }
	     else if (Locale.GERMAN.equals(locale) || 
		Locale.GERMANY.equals(locale)) {
	        eCountry = GERMAN_LANGUAGE;
	    } 
	     else if (Locale.ITALIAN.equals(locale) || 
		Locale.ITALY.equals(locale)) {
	        eCountry = ITALIAN_LANGUAGE;
	    }

	    return eCountry;
	}
	
	public static boolean loadFromSystemProperties() {
	    try {
		    // Reads a vendor system property through reflection because SystemProperties is not
		    // public API; if it is unset, the platform Build.DEVICE name is used, and any failure
		    // returns false with mDevice unchanged.
		    Class<?> c = Class.forName("android.os.SystemProperties");
		    Method get = c.getMethod("get", String.class, String.class);
		    mDevice = (String)get.invoke(c, "ro.product.device.besta", "UNKNOWN");
		    if(mDevice.equalsIgnoreCase("UNKNOWN")) {
		    	mDevice = Build.DEVICE;
		    }
	        return true;
	    }
	    catch (Exception ex) {
	    }
	    return false;
	}
	
	private void displayAvailMemory() {
		// availMem >> 10 converts bytes to KiB; for example 2097152 bytes logs as 2048k.
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		sbf.append("\n================memory left:---->").append(mi.availMem >> 10).append("k");
		Log.i("RealVoiceAct", sbf.toString());
	}
	
	public void setPlayCompleteListener(OnPlayCompleteListener playFinish) 
	{
		// A null listener is accepted, but several failure paths then skip their completion
		// callbacks, and some TTS fallback paths call onPlayComplete without checking it.
		if (playFinish == null) {
			Log.i("BestaPlayRealVoice","playFinish = null ");
		}
		mPlayFinishListener = playFinish;
	}
	
	public interface OnPlayCompleteListener 
	{
		/**
		 * onPlayComplete ends a request, isSpeaking reports a busy or started state, and
		 * gettingDataStart and gettingDataComplete wrap a download for the categories that are not
		 * online TTS.
		 */
		abstract void onPlayComplete(); 
		abstract void gettingDataStart();
		abstract void gettingDataComplete();
		abstract void isSpeaking();
	}

	/**
	 * Shared by every TTSPronounce created in PlayTTS; completion clears the static flag before
	 * notifying, so the listener may start a new request at once.
	 */
	private TTSPronounce.OnTTSPlayCompleteListener TTSplayFinish = new TTSPronounce.OnTTSPlayCompleteListener() 
	{
		@Override
		public void onTTSPlayComplete() 
		{
			isSpeaking = false;
			if (mPlayFinishListener != null) {
				Log.i("BestaPlayRealVoice","TTS finished AP play finish listener is called ");
				mPlayFinishListener.onPlayComplete();
			}
		}
		
		@Override
		public void onTTSisSpeaking() 
		{
			isSpeaking = true;
			Log.i("BestaPlayRealVoice","BestaPlayRealVoice isSpeaking is set true");
			if (mPlayFinishListener != null) {
				Log.i("BestaPlayRealVoice", "mPlayFinishListener.isSpeaking is called ");
				mPlayFinishListener.isSpeaking();
			}
		}
	};
	
	
	//return the storage volume paths
	public String[] getVolumePaths() {
		// Calls the reflected StorageManager method; it returns null if that call fails, and
		// throws if getExternalPaths has not found the method.
		String[] path = null;
		try {
			path = (String[])mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	public void getExternalPaths(Context context) {
		// Runs only once per object, guarded by mStorageManager; both branches set mStoragePaths
		// to the app's external files folder, the first only when storage is mounted.
		if(mStorageManager == null) {
			try {
					mStorageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
					try {
						 mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
					} catch (NoSuchMethodException e1) {
						// Without getVolumePaths, the path is set only if external storage is
						// mounted; otherwise mStoragePaths stays null.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File sdCardDir = context.getExternalFilesDir(null); // the app's folder: volume roots are closed to apps
							mStoragePaths = new String[1];
							mStoragePaths[0] = sdCardDir.getPath();
						}
						e1.printStackTrace();
						return;
					}
					
					// getExternalFilesDir can return null when storage is unavailable, in which
					// case mStoragePaths keeps its earlier value.
					File extDir = context.getExternalFilesDir(null);
					if (extDir != null)
						mStoragePaths = new String[] { extDir.getPath() }; // the app's folder, as above
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
	
	//convert static integer language type to string language type
	public static String getLanguageString(int lanType) {
		// Turns a language constant back into its two-letter command code; Turkish and unknown
		// values give null.
		String langStr = null;
		switch (lanType) {
		case ENGLISH_LANGUAGE:
			langStr = LANGUAGE_EN;
			break;
		case CHINESE_LANGUAGE:
			langStr = LANGUAGE_CN;
			break;
		case GUANGDONG_LANGUAGE:
			langStr = LANGUAGE_GD;
			break;
		case JAPANESE_LANGUAGE:
			langStr = LANGUAGE_JP;
			break;
		case KOREAN_LANGUAGE:
			langStr = LANGUAGE_KR;
			break;
		case GERMAN_LANGUAGE:
			langStr = LANGUAGE_GE;
			break;
		case FRENCH_LANGUAGE:
			langStr = LANGUAGE_FR;
			break;
		case SPANISH_LANGUAGE:
			langStr = LANGUAGE_ES;
			break;
		case ITALIAN_LANGUAGE:
			langStr = LANGUAGE_IT;
			break;
		case PORTUGAL_LANGUAGE:
			langStr = LANGUAGE_PT;
			break;
		case RUSSIAN_LANGUAGE:
			langStr = LANGUAGE_RU;
			break;
		case THAI_LANGUAGE:
			langStr = LANGUAGE_TH;
			break;
		case VIETNAM_LANGUAGE:
			langStr = LANGUAGE_VN;
			break;
		case INDONESIA_LANGUAGE:
			langStr = LANGUAGE_ID;
			break;
		case ARABIC_LANGUAGE:
			langStr = LANGUAGE_AR;
			break;
		default:
			break;
		}
		return langStr;
	}
	
	/**
	 * These are the same codes that GetVoiceInfo matches at the start of a command.
	 */
	public static final String LANGUAGE_EN = "EN";
    public static final String LANGUAGE_CN = "CN";
    public static final String LANGUAGE_GD = "GD";
    public static final String LANGUAGE_JP = "JP";
    public static final String LANGUAGE_KR = "KR";
    public static final String LANGUAGE_TH = "TH";
    public static final String LANGUAGE_VN = "VN";
    public static final String LANGUAGE_AR = "AR";
    public static final String LANGUAGE_FR = "FR";
    public static final String LANGUAGE_GE = "GE";
    public static final String LANGUAGE_ES = "ES";
    public static final String LANGUAGE_IT = "IT";
    public static final String LANGUAGE_PT = "PT";
    public static final String LANGUAGE_RU = "RU";
    public static final String LANGUAGE_ID = "ID";
	
	private String getNetConnectToastString(int lan)
	{
		// English is both the explicit and the fallback choice, so every language code yields a
		// message.
		String str = null;
		switch (lan) {
		case CHINESE_LANGUAGE:
			str = CN_TOAST_CONNECT;
			break;
		
		case GUANGDONG_LANGUAGE:
			str = TW_TOAST_CONNECT;
			break;
		
		case JAPANESE_LANGUAGE:
			str = JP_TOAST_CONNECT;
			break;
		
		case KOREAN_LANGUAGE:
			str = KR_TOAST_CONNECT;
			break;
		
		case ENGLISH_LANGUAGE:
		default:
			str = EN_TOAST_CONNECT;
			break;
		}
		
		return str;
	}
	
	private String getNetConnectFailToastString(int lan)
	{
		String str = null;
		switch (lan) {
		case CHINESE_LANGUAGE:
			str = CN_TOAST_CONNECT_FAIL;
			break;
		
		case GUANGDONG_LANGUAGE:
			str = TW_TOAST_CONNECT_FAIL;
			break;
		
		case JAPANESE_LANGUAGE:
			str = JP_TOAST_CONNECT_FAIL;
			break;
		
		case KOREAN_LANGUAGE:
			str = KR_TOAST_CONNECT_FAIL;
			break;
		
		case ENGLISH_LANGUAGE:
		default:
			str = EN_TOAST_CONNECT_FAIL;
			break;
		}
		
		return str;
	}
	
	
	/**
	* <p>方法名称: LooperThread</p>
	* <p>方法功能: LooperThread类继承自Thread</p>
	* <p>方法功能: 用于Toast的Handle等</p>
	*/
	class LooperThread extends Thread {
        @Override
        public void run() {
            // A dedicated thread with its own Looper so toasts can be shown when the failure
            // happens on the download thread.
            Looper.prepare();
            
            mHandler = new Handler() {
            	@Override
            	public void handleMessage(Message msg) {
                    if (msg.what == LOOPERTHREAD_POPUP_CONNECT_FAIL) {
            			String str = null;
            			str = getNetConnectFailToastString(getLanguage());
            			Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
                    }
                }
            };
            Looper.loop();
        }
	}
	
	class MyGetDataThread extends Thread{
		/**
		 * Request values copied at construction; the category, the text for TTS fallback and the
		 * flags are read from the outer fields while the thread runs.
		 */
		int mlangtype = -1;
		int mvoicetype = -1;
		String mtext = null;
		String mfunctionName = null;
		
		public MyGetDataThread(
				String text,
				int voicetype,
				int langtype,
				String	functionName
				) {
			mtext = text;
			mvoicetype = voicetype;
			mlangtype = langtype;
			mfunctionName = functionName;
		}
		
		@Override
		public void run() {
			
			// Without a listener the download is skipped entirely, so nothing is fetched or
			// played.
			if (mPlayFinishListener == null) {
				return;
			}
			if ((mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)){
				mPlayFinishListener.gettingDataStart();
			}
			Log.i("BestaPlayRealVoice"," gettingDataStart ");

			HttpResponse response = null;
			try {
				Log.i("BestaPlayRealVoice","GetVoiceDataBufferOnline ");
				String mUrlString = null;
				int voiceType = mvoicetype;
				
				// The address comes from the database first, then from mWebString, then from the
				// directory service; a newly found address is saved, and databaseinsert = 1 marks
				// a stored address that may be stale.
				mUrlString = getWebsiteURLfromDatabase();
				int databaseinsert = 0;
				if (mUrlString == null) {
					if(mWebString == null) {
						mUrlString = GetServerURL();
					} else {
						mUrlString = mWebString;
					}
					mWebString = mUrlString;
					//set value to database, let the database save data.
					insertWebsiteDB(mWebString);
					databaseinsert =0;
				} else {
					// URL came from the database, it is refreshed if the server can't be reached
					databaseinsert =1;
				}
				// Closes the helper opened by getWebsiteURLfromDatabase; this needs mdbhelper set
				// by the earlier GetVoiceDataBufferFromDB call.
				mdbhelper.closeDatabaseHelper();
				
				// No address could be found: report the end of data fetching, complete the request
				// if allowed, and try TTS for online modes.
				if(mUrlString == null) {
					
					if ( (mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)){
						popUpNetConnectFailToast();
					}
					
					if ( mPlayFinishListener != null ) {
						if ((mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)){
							mPlayFinishListener.gettingDataComplete();
						}
						Log.i("BestaPlayRealVoice"," gettingDataComplete, the URL string is null ");
					}
					
					if ( mPlayFinishListener != null && canCallback) {
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
					}
					if ( mcanTTS  ) {
						if (PlayTTS(mRealtext, mLangTypeID) == -1) {
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
						}
					}
					
					return;
				}
				
				// The voice request posts the id or text, category, language, device name and
				// lookup mode to the server's voice data page.
				String mDirectoryURL = mUrlString+"/GetVoiceData.jsp";
				HttpPost httpPostsend = new HttpPost(mDirectoryURL);
				httpPostsend.addHeader("charset", "UTF-8");
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				if (mDevice == null) {
					BestaPlayRealVoice.loadFromSystemProperties();
				}
				nameValuePairList.add(new BasicNameValuePair("index", mtext));
				nameValuePairList.add(new BasicNameValuePair("voicetype", Integer.toString(voiceType)));
				nameValuePairList.add(new BasicNameValuePair("langtype", Integer.toString(mlangtype)));
				nameValuePairList.add(new BasicNameValuePair("machineType", mDevice));
				nameValuePairList.add(new BasicNameValuePair("functionName", mfunctionName));
				httpPostsend.setEntity(new UrlEncodedFormEntity(nameValuePairList, "utf-8"));
				
				// connection and socket timeouts
				BasicHttpParams params = new BasicHttpParams();  
			    HttpConnectionParams.setConnectionTimeout(params, REQUEST_TIMEOUT);  
			    HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);  
			    DefaultHttpClient httpclient = new DefaultHttpClient(params);  
			    
				try {
					response = excuteServerConnect(httpclient,httpPostsend);
					// A stored address that gives no response is replaced by a fresh directory
					// lookup, saved, and the same request is sent once more.
					if (response == null && databaseinsert == 1) {
						mUrlString = GetServerURL();
						mdbhelper.openAndInitWebDB();
						//set value to database, let the database save data.
						insertWebsiteDB(mUrlString);
						mdbhelper.closeDatabaseHelper();
						if(mUrlString == null) {
							if ( mPlayFinishListener != null && canCallback) {
								if ((mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)){
									popUpNetConnectFailToast();
									mPlayFinishListener.gettingDataComplete();
									Log.i("BestaPlayRealVoice"," gettingDataComplete, the URL string is null ");
								}
								Log.i("BestaPlayRealVoice","AP play finish listener is called ");
								isSpeaking = false;
								mPlayFinishListener.onPlayComplete();
								Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
							}
							if ( mcanTTS ) {
								if (PlayTTS(mRealtext, mLangTypeID) == -1) {
									Log.i("BestaPlayRealVoice","AP play finish listener is called ");
									isSpeaking = false;
									mPlayFinishListener.onPlayComplete();
									Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
								}
							}
					
							return;
						}
						httpPostsend = new HttpPost(mUrlString+"/GetVoiceData.jsp");
						httpPostsend.addHeader("charset", "UTF-8");
						httpPostsend.setEntity(new UrlEncodedFormEntity(nameValuePairList, "utf-8"));
						BasicHttpParams params2 = new BasicHttpParams();  
						HttpConnectionParams.setConnectionTimeout(params2, REQUEST_TIMEOUT);  
					    HttpConnectionParams.setSoTimeout(params2, SO_TIMEOUT);  
					    httpclient = new DefaultHttpClient(params2);
						response = excuteServerConnect(httpclient,httpPostsend);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("BestaPlayRealVoice", "server connection is timeout");
					if ( (mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)){
						popUpNetConnectFailToast();
					}
					if ( mPlayFinishListener != null ) {
						if ((mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)){
							mPlayFinishListener.gettingDataComplete();
						}
						Log.i("BestaPlayRealVoice", "gettingDataComplete");
					}
					if ( mPlayFinishListener != null && canCallback) {
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
					}
					if ( mcanTTS  ) {
						if (PlayTTS(mRealtext, mLangTypeID) == -1) {
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
						}
					}
					return ;
				}
				
				// The whole body is read into memory in 1024-byte chunks before the marker check.
				String ret = null;
				try {
					InputStream content = null;
					content = response.getEntity().getContent();
				    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				    byte[] buf = new byte[1024];
				    int ch = -1;
				    while( (ch = content.read(buf))!=-1) {
				        outputStream.write(buf,0,ch);
				    }
				    ret = outputStream.toString("ISO-8859-1"); // one char a byte: the audio after the header comes back whole
				} catch (Exception e) {
					e.printStackTrace();
					if ( (mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)){
						popUpNetConnectFailToast();
					}
					if ( mPlayFinishListener != null && (mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)) {
						mPlayFinishListener.gettingDataComplete();
					}
					if ( mPlayFinishListener != null && canCallback) {
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
					}
					Log.i("BestaPlayRealVoice", "gettingDataComplete, buffer read exception");
					if ( mcanTTS  ) {
						if (PlayTTS(mRealtext, mLangTypeID) == -1) {
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
						}
					}
					return;
				}
				    
			    // The reply must carry the marker; byte 11 holds the format code and the audio
			    // starts at byte 12, so a 112-byte reply gives a 100-byte payload.
			    if (ret.contains("bestamarket")) {
					// Encoding back with ISO-8859-1 reverses the decoding above, giving the exact
					// bytes that were received.
					byte[] ret_byte = ret.getBytes("ISO-8859-1");
					// An unknown format code is treated as bad data and takes the fallback branch
					// below.
					if ((ret_byte[11] == VOICE_MP3) || (ret_byte[11] == VOICE_VOXWARE)|| (ret_byte[11] == VOICE_PCM)) {
						mOnlineVoiceBuf = new byte[ret_byte.length - 11 -1];
						for ( int j = 0, count = 11 +1;count < ret_byte.length;j++, count++ ) {
							mOnlineVoiceBuf[j] = ret_byte[count];
						}
						mOnlineDataType = ret_byte[11];
						
						// The payload is cached before playback so later requests find it in
						// GetVoiceDataBufferFromDB; an index request uses the parsed number and a
						// text request uses the filtered text as key.
						if (mdbhelper != null && mdbhelper.openDatabaseHelper()) {
							try {
								if ( mfunctionName.equalsIgnoreCase(idxOlnfnctnStr)) {
									mdbhelper.insertIntoDataBase(Long.parseLong(mtext), mlangtype, mvoicetype, mtext, mOnlineDataType, mOnlineVoiceBuf.length, mOnlineVoiceBuf);
								} else if (mfunctionName.equalsIgnoreCase(txtOlnfnctnStr)){
									String text_store = mtext;
									// Text keys are normalised the same way the lookups filter
									// them: keyword text for keyword requests, sentence text
									// otherwise.
									if (mvoicetype == ID_INDEX_KEYWORD) {
										text_store = SearchMethod.EnglishKeyWordFilter(mtext, ENGLISH_LANGUAGE);
									} else {
										text_store = SentenceVoice.FilterStringForVoice(mtext, mlangtype);
									}
									mdbhelper.insertIntoDataBase((long)-1, mlangtype, mvoicetype, text_store, mOnlineDataType, mOnlineVoiceBuf.length, mOnlineVoiceBuf);
								}
								mdbhelper.closeDatabaseHelper();
							} catch (Exception e) {
								
								// Playback still goes ahead when caching fails, since the payload
								// is already in memory.
								mdbhelper.closeDatabaseHelper();
								if ( mPlayFinishListener != null && (mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)) {
									mPlayFinishListener.gettingDataComplete();
								}
								Log.i("BestaPlayRealVoice", "gettingDataComplete, fail to insert into/close db");
								if (mOnlineVoiceBuf != null) {
									PlayVoiceBuffer(mOnlineVoiceBuf, mOnlineVoiceBuf.length, mOnlineDataType);
								}
								e.printStackTrace();
								return;
							}
						}
					} else {
						if ( mPlayFinishListener != null && (mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)) {
							mPlayFinishListener.gettingDataComplete();
						}
						Log.i("BestaPlayRealVoice", "gettingDataComplete, data is incorrect ");
						if ( mPlayFinishListener != null && canCallback) {
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
						}
						if ( mcanTTS  ) {
							if (PlayTTS(mRealtext, mLangTypeID) == -1) {
								Log.i("BestaPlayRealVoice","AP play finish listener is called ");
								isSpeaking = false;
								mPlayFinishListener.onPlayComplete();
								Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
							}
						} else if (!mcanTTS && (mCategoryID == ID_TEXT_ONLINE_TTS)) {
							// For ID_TEXT_ONLINE_TTS the keyword fetch failed, so the chain moves
							// on to a sentence lookup; mcanTTS is set first so the next failure
							// ends in TTS instead of another sentence attempt.
							mcanTTS = true;
							SentenceTextToVoicePlay(mRealtext, mLangTypeID);
						}
						return;
					}
				} else {
					if ( mPlayFinishListener != null && (mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)) {
						mPlayFinishListener.gettingDataComplete();
					}
					Log.i("BestaPlayRealVoice", "gettingDataComplete, buffer header is wrong");
					if ( mPlayFinishListener != null && canCallback) {
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
					}
					if ( mcanTTS  ) {
						if (PlayTTS(mRealtext, mLangTypeID) == -1) {
							Log.i("BestaPlayRealVoice","AP play finish listener is called ");
							isSpeaking = false;
							mPlayFinishListener.onPlayComplete();
							Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
						}
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if ( (mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)){
					popUpNetConnectFailToast();
				}
				mdbhelper.closeDatabaseHelper();
				if ( mPlayFinishListener != null && (mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)) {
					mPlayFinishListener.gettingDataComplete();
				}
				Log.i("BestaPlayRealVoice", "gettingDataComplete, fail to getting data");
			    if (mPlayFinishListener != null && canCallback) {
					Log.i("BestaPlayRealVoice","AP play finish listener is called ");
					isSpeaking = false;
					mPlayFinishListener.onPlayComplete();
					Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
				}
				if ( mcanTTS  ) {
					if (PlayTTS(mRealtext, mLangTypeID) == -1) {
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
					}
				}
				return;
			}
			
			// The data request finished; the listener hears gettingDataComplete before playback
			// begins.
			if ( mPlayFinishListener != null ) {
				if ((mCategoryID != ID_TEXT_ONLINE_TTS) && (mCategoryID != ID_TEXT_ONLINE_KEYWORD_TTS) && (mCategoryID != ID_TEXT_ONLINE_SENTENCE_TTS)){
					mPlayFinishListener.gettingDataComplete();
				}
				Log.i("BestaPlayRealVoice", "gettingDataComplete, getting data successfully");
			}
			
			// Plays the payload from this thread; with no payload, it goes on to TTS or, the first
			// time, to a sentence lookup, as in the bad-data branch above.
			if (mOnlineVoiceBuf != null) {
				PlayVoiceBuffer(mOnlineVoiceBuf, mOnlineVoiceBuf.length, mOnlineDataType);
			} else {
				if (mcanTTS  ) {
					if (PlayTTS(mRealtext, mLangTypeID) == -1) {
						Log.i("BestaPlayRealVoice","AP play finish listener is called ");
						isSpeaking = false;
						mPlayFinishListener.onPlayComplete();
						Log.i("BestaPlayRealVoice","online play is fail isSpeaking is set false ");
					}
				} else if (!mcanTTS) {
					mcanTTS = true;
					SentenceTextToVoicePlay(mRealtext, mLangTypeID);
				}
			}
		}
		
	}
	
	/**
	 * Fires onPlayComplete when the timer runs, without clearing isSpeaking; the listener is read
	 * at run time.
	 */
	public class BestaRealVoiceTimerTask extends TimerTask {
		@Override
		public void run() {
			Log.i("BestaPlayRealVoice","RealVoice AP play finish listener is called ");
			if (mPlayFinishListener != null) {
				mPlayFinishListener.onPlayComplete();
			}	
		}
	}
}
