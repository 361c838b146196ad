/*
 * Plays a mixed-language string through a real-voice player one segment at a time, driven by
 * messages on a Handler bound to the looper of the thread that builds the instance. The
 * constructor creates a RealVoiceStub, takes a screen-bright wake lock and posts SETLISTENER. That
 * step registers PlayVoiceListener and either plays the whole string at once or posts
 * ANALYSE_STRING, which splits the text into per-language segments. Each PLAY message moves to the
 * next segment, skips segments with no playable language, and hands language code, style tag and
 * text to the stub; the listener's completion callback posts the next PLAY. PLAY_END releases the
 * wake lock, clears the static busy flag shared by every instance and calls the finish callback.
 */
package com.dravoro.view.crosssearchwin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.dravoro.view.crosssearchwin.sign.SignHelper;
import com.dravoro.view.crosssearchwin.tools.FontConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class RealVoicePronounce {
	public interface PronounceFinish {
		void finish();
	}
	
	public static final int PRONOUNCE_CLAS_DEFAULT = 0;  //正常发音处理
	public static final int PRONOUNCE_CLAS_LAN_SIGN = 1; //字母和符号发音
	/**
	 * Starts as PRONOUNCE_CLAS_LAN_SIGN only in the CrossSearchInfo constructor, and
	 * ANALYSE_STRING drops it back to DEFAULT when FontConfig.handleForPronStr returns null.
	 */
	private int pronounceClasses;//发音处理类别
	
	public static final int PRONOUNCE_LAN_DEFAULT 		  = 0;  //默认发音语言处理
	public static final int PRONOUNCE_LAN_CANTONESE 	  = 1; //只处理中文和粤语
	
	private int pronounceLan;//声音的语言
	
	public static final int PRONOUNCE_STYLE_NORMAL    = 0;  //正常顺序发音
	public static final int PRONOUNCE_STYLE_IMMEDIATE = 1; //立即发指定内容
	private int pronounceStyle; //声音的类型
		
   private Context context;
   
   /**
    * Two-character tags placed between the language code and the text in the string handed to the
    * player; getSubStrVoiceStyle picks B:, D: or the space-colon tag.
    */
   public static final String INDEX_SENTENCE = "S:"; //按句子 tts 
   public static final String INDEX_KEYWORD  = "K:";  //按关键字 tts 

   public static final String TEXT_SENTENCE = "C:"; //按句子 发音
   public static final String TEXT_KEYWORD  = "W:";  //按关键字 发音

   public static final String TEXT_SENTENCE_TTS = "B:"; //按句子 tts 
   public static final String TEXT_KEYWORD_TTS  = "A:";  //按关键字 tts 

   public static final String TEXT_WORD_SENTENCE = "R:"; //按词句子

   public static final String TEXT_TTS  = "D:";  //按语言 tts 
	
   public static final String TEXT_ALL_TTS = " :";
   
   public static final String LANGUAGE_CN = "CN";
   public static final String LANGUAGE_TH = "TH";
   public static final String LANGUAGE_EN = "EN";
   public static final String LANGUAGE_JP = "JP";
   public static final String LANGUAGE_KR = "KR";
   public static final String LANGUAGE_RU = "TH";
   public static final String LANGUAGE_FR = "FR";
   public static final String LANGUAGE_GE = "GE";
   public static final String LANGUAGE_IT = "IT";
   public static final String LANGUAGE_PT = "PT";
   public static final String LANGUAGE_ES = "ES";
   public static final String LANGUAGE_GD = "GD"; //广东话
   public static final String LANGUAGE_ID = "ID";//印尼
   public static final String LANGUAGE_VN = "VN";//越南
   
   public static final String CHINESE_LANGUAGE     = "zh";
   public static final String ENGLISH_LANGUAGE     = "en";
   public static final String JAPANESE_LANGUAGE    = "ja";
   public static final String KOREAN_LANGUAGE      = "ko";

   /**
    * Static, so one playback at a time across all instances: a constructor that finds it true
    * starts nothing and, for a non-empty string, never calls its finish callback.
    */
   private static boolean isVoicePlay = false;
   private String defaultParaphraseLan;//default language
   
	private RealVoiceStub realVoiceStub;
   private Handler playThreadHandler; // 播放线程的 Handler
   private Message playThreadMsg;  // 播放线程的消息
   private Looper playThreadLooper; // 播放线程的 Looper

   private Message mainThreadMsg; // 主线程的消息
      
   private String voiceStr; //需要发音的字符串
   /**
    * Set to -1 before the first PLAY, because each PLAY increments it before use; STOP sets it to
    * lanNum so the next PLAY ends playback.
    */
   private int playVoiceIndex; //正在播放的声音的索引，从0开始
   private int lanNum; //发音段数
   
   private ArrayList<String> voiceStringsArrayList;// 每种语言下对应的字符串
   private ArrayList<String> voiceLansArrayList;// 语言列表
   

   private String subVoiceStyle; //当前发音的类型
   private String subVoiceLanguage; //当前发音的语言
   private String subVoiceString; //当前发音的字符串

   private String cantoneseList;//找词返回的粤语内容
   private boolean isOnlyZhCantonesePronounce;//只发中文的粤语内容

   private PowerManager.WakeLock mWakeLock;
   private final static String WAKE_LOCK_TAG = "PronounceWakeLock";

   private PronounceFinish pronounceFinish;
   
   private static final int MAIN_THREAD_PLAY_BEGIN   = 1;
   private static final int MAIN_THREAD_PLAY_END     = 2;
   private static final int MAIN_THREAD_PLAY         = 3;
   private static final int MAIN_THREAD_ANALYSE_STRING = 4;
   private static final int MAIN_THREAD_SETLISTENER = 5;
   private static final int MAIN_THREAD_STOP = 6;

   /**
    * Compared with Method.toString() in PlayVoiceListener to tell which listener method was
    * invoked, so these must match the listener interface's signature text exactly.
    */
   public final static String methodNameIsSpeaking = "public abstract void com.dravoro.media.audio.realvoice.BestaPlayRealVoice$OnPlayCompleteListener.isSpeaking()";
   public final static String methodNameOnPlayComplete = "public abstract void com.dravoro.media.audio.realvoice.BestaPlayRealVoice$OnPlayCompleteListener.onPlayComplete()";

   /**
    * Filled by FontConfig.handleForPronStr in LAN_SIGN mode: element 0 replaces voiceStr and the
    * later elements are read as per-position language codes.
    */
   String[] pronounceInfo; 
   
   private CrossSearchInfo crossSearchInfo;
   
   /**
    * Uses an empty default paraphrase language, which getVoiceLanguage and the split code pass on
    * to FontConfig.changeLan.
    */
   public RealVoicePronounce( Context context, String voiceStr, PronounceFinish pronounceFinish, int pronounceStyle, int pronounceLan){
	   this(context, voiceStr, pronounceFinish, pronounceStyle, pronounceLan, "");
   }
   
   public RealVoicePronounce( Context context, String voiceStr, PronounceFinish pronounceFinish, int pronounceStyle, int pronounceLan, String defaultParaphraseLan) {
	   this.context 	   = context;
	   this.voiceStr 	   = voiceStr;
	   this.pronounceFinish  = pronounceFinish;
	   this.pronounceStyle   = pronounceStyle;
	   this.pronounceLan      = pronounceLan;
	   this.defaultParaphraseLan = defaultParaphraseLan;
	   this.pronounceClasses = PRONOUNCE_CLAS_DEFAULT;
	   
	   // mainThreadHandler is a field initializer, so it already exists here and messages sent
	   // from the constructor are delivered. A null string does nothing, and an empty string
	   // finishes at once through PLAY_END.
	   if( isVoicePlay==false && voiceStr!=null && voiceStr.equals("")==false ) {
		   isVoicePlay = true;
		   
		   try{
			   // The stub can throw ClassNotFoundException; playback then ends through PLAY_END
			   // before any wake lock is taken.
			   realVoiceStub = new RealVoiceStub(context);
			   playThreadBegin();
		   }catch(ClassNotFoundException e){
			   sendMainThreadMsg( MAIN_THREAD_PLAY_END, 0, 0, null, 0);
		   }
	   }else{
		   if( voiceStr!=null && voiceStr.equals("") ){
			   sendMainThreadMsg( MAIN_THREAD_PLAY_END, 0, 0, null, 0);
		   }
	   }
   }
   
   /**
    * Enables sign and letter handling and reads the default language and Cantonese settings from
    * crossSearchInfo, which therefore must not be null.
    */
   public RealVoicePronounce( Context context, 
				String voiceStr, PronounceFinish pronounceFinish, int pronounceStyle, int pronounceLan, CrossSearchInfo crossSearchInfo) {
	   this.context 	   = context;
	   this.voiceStr 	   = voiceStr;
	   this.pronounceFinish  = pronounceFinish;
	   this.pronounceStyle   = pronounceStyle;
	   this.pronounceLan      = pronounceLan;
	   this.defaultParaphraseLan = crossSearchInfo.getDefaultParaphraseLan();
	   this.pronounceClasses = PRONOUNCE_CLAS_LAN_SIGN;
	   this.crossSearchInfo = crossSearchInfo;
	   // 1: 只发中文的粤语内容
	   if ( crossSearchInfo.getCantoneseStyle() == 1 ) {
		   this.isOnlyZhCantonesePronounce = true;
		   this.cantoneseList = crossSearchInfo.getCantoneseList();
	   } else {
		   this.isOnlyZhCantonesePronounce = false;
	   }
	   
	   if( isVoicePlay==false && voiceStr!=null && voiceStr.equals("")==false ) {
		   isVoicePlay = true;
		   
		   try{
			   realVoiceStub = new RealVoiceStub(context);
			   playThreadBegin();
		   }catch(ClassNotFoundException e){
			   sendMainThreadMsg( MAIN_THREAD_PLAY_END, 0, 0, null, 0);
		   }
	   }else{
		   if( voiceStr!=null && voiceStr.equals("") ){
			   sendMainThreadMsg( MAIN_THREAD_PLAY_END, 0, 0, null, 0);
		   }
	   }
   }
   
   /**
    * Maps a split-time code to the player's language code: en and any zh-prefixed code go through
    * FontConfig.changeLan, except that zh codes become GD in Cantonese mode; ja and ko map
    * directly. Anything else gives "", which PLAY treats as a segment to skip.
    */
   private String getVoiceLanguage( String subLan ){
	   if( subLan == null || subLan.equals("") ) {
		   return "";
	   }
	   
	   if( subLan.equals(ENGLISH_LANGUAGE) ) {
		   return FontConfig.changeLan(defaultParaphraseLan, LANGUAGE_EN);
	   }
	   
	   if (subLan.startsWith(CHINESE_LANGUAGE)) {
		   if (pronounceLan != PRONOUNCE_LAN_CANTONESE) {
			   return FontConfig.changeLan(defaultParaphraseLan, LANGUAGE_CN);
		   } else {
			   return LANGUAGE_GD;
		   }
	   }
	   
	   if( subLan.equals(JAPANESE_LANGUAGE) ) {
		   return LANGUAGE_JP;
	   } else if ( subLan.equals(KOREAN_LANGUAGE) ) {
		   return LANGUAGE_KR;
	   }

	   return "";
   }

   public boolean isVoicePlaying(){
	   return isVoicePlay;
   }
   //停止发音，通过主线程消息处理
   public void stopVoicePlay(){
	   if( isVoicePlay==true ){
		   sendMainThreadMsg( MAIN_THREAD_STOP, 0, 0, null, 0);
	   }
   }
   
   /**
    * With a null obj, removeMessages drops every pending message with this id, so a newer request
    * replaces a queued one instead of running twice.
    */
   private void sendMainThreadMsg(int msg_id, int arg1, int arg2, Object obj, int delay_time){
	   if( mainThreadHandler !=null ){
		   mainThreadHandler.removeMessages(msg_id, obj);
		   mainThreadMsg = mainThreadHandler.obtainMessage(msg_id, arg1, arg2, obj);
		   mainThreadHandler.sendMessageDelayed(mainThreadMsg, delay_time);
	   }
   }
   
   /**
    * Created with the no-argument constructor, so all cases run on the looper of the thread that
    * constructed this object. Every state change between segments happens here.
    */
   private Handler mainThreadHandler = new Handler() {
       public void handleMessage(Message msg) {
            int msg_id = msg.what;
            switch( msg_id ){
            case MAIN_THREAD_PLAY_END:
            	
            	System.out.println("Play voice end");
            	// The wake lock may be null when acquiring it failed or STOP already released it.
            	if( mWakeLock != null ) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
            	
            	isVoicePlay = false;
            	if( pronounceFinish!=null ) {
            		pronounceFinish.finish();
            	}
            	break;
            case MAIN_THREAD_PLAY:
            	System.out.println("begin play substring!");
            	// 播放下一段声音，如果已经播放完成，则发送播放结束消息
            	playVoiceIndex++;
            	// Once the index reaches lanNum, whether by normal progress or because STOP set
            	// it, playback ends.
            	if( playVoiceIndex<lanNum ){
            		// 如果下一段声音的语言在定义中列出，则播放，否则跳过这一段
            		subVoiceLanguage = getVoiceLanguage( voiceLansArrayList.get(playVoiceIndex) );
            		// Unmapped segments, including those the splitter closed with an empty
            		// language, are skipped by posting another PLAY instead of playing.
            		if( subVoiceLanguage==null || subVoiceLanguage.equals("")){
            			sendMainThreadMsg( MAIN_THREAD_PLAY, 0, 0, null, 0);
            		}else{
            			
            			//只发中文的粤语时，不是粤语的段落就跳过
		                   if( (pronounceLan == PRONOUNCE_LAN_CANTONESE) 
		                     && ( isOnlyZhCantonesePronounce == true && subVoiceLanguage.equals(LANGUAGE_GD) == false ) ) {
		                    
		                  	 sendMainThreadMsg( MAIN_THREAD_PLAY, 0, 0, null, 0);
		                    
		                   } else {   
		                  
            				subVoiceStyle = getSubStrVoiceStyle();
            				// The player string is code + tag + text; for an English segment in a
            				// two-segment string that is "EN" + "B:" + the text, assuming
            				// changeLan keeps EN.
            				subVoiceString = subVoiceLanguage + subVoiceStyle + voiceStringsArrayList.get(playVoiceIndex);
            				playThreadPlay();
		                   }
            		}
            	}else{
            		sendMainThreadMsg( MAIN_THREAD_PLAY_END, 0, 0, null, 0);
            	}
            	break;
            case MAIN_THREAD_ANALYSE_STRING: {
            	// 字符串处理
                if (pronounceClasses == PRONOUNCE_CLAS_LAN_SIGN) {
                    pronounceInfo = FontConfig.handleForPronStr(crossSearchInfo,voiceStr);                	
                	if ( pronounceInfo == null ) {
                		pronounceClasses = PRONOUNCE_CLAS_DEFAULT;   
                	} else {
                		voiceStr = pronounceInfo[0];
                	}
                }
                
				// 处理字符串，获取播放内容及播放内容的语言
                voiceStringsArrayList = new ArrayList<String>();
                voiceLansArrayList = new ArrayList<String>();
                getVoiceStrsAndLans();
                lanNum = voiceStringsArrayList.size();
            	if( lanNum<=0 ){
            		// 发音内容为空时
            		sendMainThreadMsg( MAIN_THREAD_PLAY_END, 0, 0, null, 0);
            	}else{
            		// 发音内容不为空时，从第一段开始播放
                	playVoiceIndex = -1;
                    if (isOnlyZhCantonesePronounce == true) {

                       // The Chinese-only characters of cantoneseList are spoken as one GD string
                       // with the space-colon tag; its completion then walks the segments through
                       // PLAY, which skips the non-GD ones.
                       if ((cantoneseList != null) && (cantoneseList.equals("") == false)) {
                          String subVoiceString2 = "";
                          String cantoneseString = getZHString(cantoneseList);
                          String curCantoneseString = cantoneseString != null ? cantoneseString : "";
                          subVoiceString2 = LANGUAGE_GD + TEXT_ALL_TTS 
                                           + curCantoneseString;
                          subVoiceString = subVoiceString2;
                          playThreadPlay();
                       } else {
                          sendMainThreadMsg(MAIN_THREAD_PLAY, 0, 0, null, 0);
                       }
                    } else {
                       sendMainThreadMsg(MAIN_THREAD_PLAY, 0, 0, null, 0);
                    }
            	}
                

            	break;
            }
            case MAIN_THREAD_SETLISTENER:
            	// The listener has to be in place before anything plays, because its completion
            	// callback is the only thing that advances to the next segment.
            	realVoiceStub.setPlayCompleteListener(new PlayVoiceListener());
				
				// Immediate style sends voiceStr to the player unsplit and with no prefix, so the
				// caller supplies any language and tag itself; completion then goes straight to
				// PLAY_END.
				if (pronounceStyle == PRONOUNCE_STYLE_IMMEDIATE) {
					subVoiceString = voiceStr;
					playThreadPlay();
				} else {
					sendMainThreadMsg( MAIN_THREAD_ANALYSE_STRING, 0, 0, null, 0);
			    }
            	break;
            case MAIN_THREAD_STOP:{
            	
            	if( mWakeLock != null ) {
                    mWakeLock.release();
                    mWakeLock = null;
                }
            	
            	playVoiceIndex = lanNum;
            	// If the listener later reports completion, the following PLAY finds the index
            	// already at lanNum and posts PLAY_END, which clears the busy flag.
            	if( realVoiceStub!=null && realVoiceStub.IsSpeaking() ){
            		System.out.println("voice is speaking!");
            		realVoiceStub.StopPlay();
            	}else{
            		playThreadStop();
            	}
            	System.out.println("main thread stop!");
            	break;
            }
            }
       }
   };

    /**
     * EN and JP get the sentence tag when the text splits into more than one segment and the
     * space-colon tag when it is a single segment; every other language gets D:.
     */
    private String getSubStrVoiceStyle() {
		String returnStr = "";
		if (subVoiceLanguage.equals(LANGUAGE_EN) 
				|| subVoiceLanguage.equals(LANGUAGE_JP)) {
			if (lanNum > 1) {
				returnStr = TEXT_SENTENCE_TTS;
			} else {
				returnStr = TEXT_ALL_TTS;
			}
		} else {
			// 返回按语言的发音
			System.out.println("TEXT_TTS");
			returnStr = TEXT_TTS;
		}
		return returnStr;
	}

	/**
	 * True when every character is an English character by FontConfig or a space; an empty string
	 * also gives true.
	 */
	private boolean isEnglisWords(String str) {
		boolean isEnglisWords = true;
		for (int i = 0; i < str.length(); i++) {
			char currentChar = str.charAt(i);
			if (FontConfig.isEnglishChars(currentChar) == false 
					&& currentChar != ' ') {
				isEnglisWords = false;
				break;
			}
		}
		return isEnglisWords;
	}

	/**
	 * Blanks every character whose language, after changeLan, is not exactly zh, then trims the
	 * ends, so "abc中文" becomes "中文" while an inner non-Chinese character stays as a space. For a
	 * two-character UCS5 pair the language of the pair is applied to the first index, and the
	 * second index is judged alone.
	 */
	private String getZHString( String oldZHString ) {
		if( oldZHString == null || oldZHString.equals("") ) {
			return "";
		}
		StringBuffer zhStringBuffer = new StringBuffer(oldZHString);
		
		for ( int i=0;i<zhStringBuffer.length();i++ ) {
			String curLan;
            if (i < zhStringBuffer.length() - 1) {
            	  if (FontConfig.isCharUCS5(zhStringBuffer.charAt(i), zhStringBuffer.charAt(i + 1))) {
                     curLan = FontConfig.getUCS5Lan(zhStringBuffer.charAt(i),
                        zhStringBuffer.charAt(i + 1));
                     curLan = FontConfig.changeLan(defaultParaphraseLan, curLan);
                  } else {
                     curLan = FontConfig.judgeTheChar(zhStringBuffer.charAt(i));
                     curLan = FontConfig.changeLan(defaultParaphraseLan, curLan);            
                  }                  
               }else {
                  curLan = FontConfig.judgeTheChar(zhStringBuffer.charAt(i));
                  curLan = FontConfig.changeLan(defaultParaphraseLan, curLan);            
               }
			
			if( curLan.equals(CHINESE_LANGUAGE) == false ) {
				zhStringBuffer.setCharAt(i,' ');
			}
		}
		return zhStringBuffer.toString().trim();
	}
	
   /**
    * Splits voiceStr into segments, adding each text to voiceStringsArrayList and its code to
    * voiceLansArrayList at the same index. A segment closes when the language changes, at a
    * sentence-end mark that has non-digit neighbours and is neither first nor last (so "3.5" is
    * not split), or at the last character. For "Hello你好", if FontConfig gives en for the letters
    * and a zh code for the Han characters, the result is "Hello"/en and "你好"/zh.
    */
   protected void getVoiceStrsAndLans(){
   	String curLan = "";
   	String nextLan;
   	int begin = 0;
   	int end = 0;
	   int isFirstChar = 1;
	   boolean isSenetenceEnd = false;
	   int leftTrees = 0; // pronounceInfo 中语言信息的偏移

   	for ( int i=0;i<voiceStr.length();i++ ) {
	       // leftTrees moves one position per character plus one more when a character starts a
	       // UCS5 pair, keeping it aligned with the language entries in pronounceInfo.
	       if (pronounceClasses == PRONOUNCE_CLAS_LAN_SIGN) {
	          if (leftTrees < pronounceInfo.length - 1) {
	             nextLan = pronounceInfo[1 + leftTrees];
	          } else {
	             nextLan = "";
	          }
	          if (i < voiceStr.length() - 1
	                && FontConfig.isCharUCS5(voiceStr.charAt(i), voiceStr.charAt(i + 1))) {
	             leftTrees++;
	          }
	       } else {
	          if( i < voiceStr.length()-1 ) {
	             if (FontConfig.isCharUCS5(voiceStr.charAt(i),voiceStr.charAt(i + 1))) {
	                leftTrees++;
	                nextLan = FontConfig.getUCS5Lan(voiceStr.charAt(i),voiceStr.charAt(i + 1));
	             } else {
	                nextLan = FontConfig.judgeTheChar(voiceStr.charAt(i));
	             }
	             nextLan = FontConfig.changeLan(defaultParaphraseLan, nextLan);
	          } else {
	             nextLan = FontConfig.judgeTheChar(voiceStr.charAt(i));
	             nextLan = FontConfig.changeLan(defaultParaphraseLan, nextLan);
	          }	   
	       }
	       leftTrees++;
	    	// Characters with no language before any segment has started are skipped, but begin
	    	// stays where it was, so they end up inside the next segment's text.
	    	if( nextLan.equals("") && curLan.equals("") ){
             continue;
        	}
		    
		    if (FontConfig.isSentenceEnd(voiceStr.charAt(i)) && i > 0 
		       && FontConfig.isNum(voiceStr.charAt(i - 1)) == false 
		       && i < voiceStr.length() - 1 
		       && FontConfig.isNum(voiceStr.charAt(i + 1)) == false ) {
		       isSenetenceEnd = true;
		       end = i - 1;
		       voiceLansArrayList.add(curLan);
		       // The sentence-end character itself is left out of both segments; if no language
		       // had started yet, the segment is stored with an empty code and PLAY later skips
		       // it.
		       voiceStringsArrayList.add(addPronList(voiceStr.substring(begin, i), begin, end));
		       curLan = "";
		       begin = i + 1;
		    } else {      
              if( nextLan.equals(ENGLISH_LANGUAGE) 
        	               || nextLan.startsWith(CHINESE_LANGUAGE)
        	               || nextLan.equals(JAPANESE_LANGUAGE)
        	               || nextLan.equals(KOREAN_LANGUAGE)
        	               ){
            
            	if( curLan.equals("") ){
            		// begin is moved only when this is neither the first segment nor the one right
            		// after a sentence end; in those two cases it keeps 0 or the position after
            		// the stop.
            		if( isFirstChar == 0 && isSenetenceEnd == false ) {
            			begin = i;
            		} else {
            			isFirstChar = 0;
            		}
            		curLan = nextLan;
            	} else {
            		isSenetenceEnd = false;
            	}
            	
            	if( nextLan.equals(curLan)==false ){
                    end = i - 1;
            		//先把刚整段发音的数据添加到发音队列中
            		voiceLansArrayList.add(curLan);
            		voiceStringsArrayList.add(addPronList(voiceStr.substring(begin, i),begin, end));
            			
            		begin = i;            		
            		curLan = nextLan;
            	}
            	
            	if( i == voiceStr.length()-1 ){
            		
            		//发完最后的数据
            		voiceLansArrayList.add(curLan);
            		voiceStringsArrayList.add(addPronList(voiceStr.substring(begin),begin,voiceStr.length()-1));
            			
            	}            
            	

            }else{
            	// A trailing character of unknown language still flushes the open segment so its
            	// text is not lost.
            	if( curLan.equals("")==false ){            		        		
            		if( i == voiceStr.length()-1 ){           		  
                		
                   		//发完最后的数据
                		voiceLansArrayList.add(curLan);
                		voiceStringsArrayList.add(addPronList(voiceStr.substring(begin),begin,voiceStr.length()-1));
                			
            		}

            	}
            }
		    }

       }
   }

	/**
	 * Inserts the pronunciation attribute of each marked position into the segment text. Positions
	 * are absolute: currentMarkRange's begin plus the segment's begin..end. Walking from the end
	 * backwards keeps the offsets still to be visited valid after each insertion. The second
	 * character of a UCS5 pair inside the segment gets no insertion.
	 */
	private String addPronList( String str, int begin,int end ) {
		StringBuffer curStrBuffer = new StringBuffer(str);
		String tempStr;
		boolean isFirstUCS5 = true;

		if (SignHelper.htmlAttr != null && SignHelper.htmlAttr.size() > 0 && SignHelper.currentMarkRange.getBeginPos() >= 0) {

			for (int i = SignHelper.currentMarkRange.getBeginPos() + end; i > SignHelper.currentMarkRange.getBeginPos()
					+ begin - 1; i--) {
				isFirstUCS5 = true;
				if ( end > begin 
						&& i > SignHelper.currentMarkRange.getBeginPos() + begin 
						&& (i-begin-SignHelper.currentMarkRange.getBeginPos()) >= 0 
						&& (i-begin-SignHelper.currentMarkRange.getBeginPos()) < curStrBuffer.length() 
						&& FontConfig.isCharUCS5(
								curStrBuffer.charAt(i - begin 
										- SignHelper.currentMarkRange.getBeginPos() - 1), 
								curStrBuffer.charAt(i - begin 
										- SignHelper.currentMarkRange.getBeginPos())
								) 
						) {
					isFirstUCS5 = false;
				}
				
				if (isFirstUCS5 == true) {
					int attrIndex = SignHelper.htmlInfo.get(i).pronListValueAttrIndex;
					if (attrIndex >= 0) {
						tempStr = SignHelper.htmlAttr.get(attrIndex);
						if (tempStr != null && !tempStr.equals("")) {
							curStrBuffer.insert(i-begin-SignHelper.currentMarkRange.getBeginPos(), tempStr);
						}
					}
				}
			}
			
		} 

		return curStrBuffer.toString();
	}        
   
   /**
    * Counts segments like getVoiceStrsAndLans: one for each qualifying sentence end and one for
    * each switch to a new language, then adds one. "Hello你好" gives 3. Unlike the splitter, it
    * steps past the second character of a UCS5 pair.
    */
   protected int getVoiceStrLanNum(){
   	int index = 0;
   	String curLan = "";
   	String nextLan;
	 int leftTrees = 0; // pronounceInfo 中语言信息的偏移
   	for ( int i=0;i<voiceStr.length();i++,leftTrees++ ) {
       if (pronounceClasses == PRONOUNCE_CLAS_LAN_SIGN) {
          if (leftTrees < pronounceInfo.length - 1) {
             nextLan = pronounceInfo[1 + leftTrees];
          } else {
             nextLan = "";
          }
          // UCS5 双字符时跳过第二个字符
          if (i < voiceStr.length() - 1) {
             if (FontConfig.isCharUCS5(voiceStr.charAt(i), voiceStr.charAt(i + 1))) {
                i++;
             }
          }
       } else {
          if( i < voiceStr.length()-1 ){
          if (FontConfig.isCharUCS5(voiceStr.charAt(i), voiceStr.charAt(i + 1)) 
        	               ) {
               	   nextLan = FontConfig.getUCS5Lan(voiceStr.charAt(i),voiceStr.charAt(i + 1));
               	   i++;
         } else {
             nextLan = FontConfig.judgeTheChar(voiceStr.charAt(i));
         }
             nextLan = FontConfig.changeLan(defaultParaphraseLan, nextLan);
          } else {
             nextLan = FontConfig.judgeTheChar(voiceStr.charAt(i));
             nextLan = FontConfig.changeLan(defaultParaphraseLan, nextLan);
          }      	   
       }
    	  
    	  if( nextLan.equals("") && curLan.equals("") ){
    		  continue;
    	  }
    	  
		    if (FontConfig.isSentenceEnd(voiceStr.charAt(i)) && i > 0 
				     && FontConfig.isNum(voiceStr.charAt(i - 1)) == false 
				     && i < voiceStr.length() - 1 
				     && FontConfig.isNum(voiceStr.charAt(i + 1)) == false ) {
				   index++;
				   curLan = "";
			} else {
		    if( (nextLan.equals(ENGLISH_LANGUAGE) || nextLan.startsWith(CHINESE_LANGUAGE)
    		      || nextLan.equals(JAPANESE_LANGUAGE) || nextLan.equals(KOREAN_LANGUAGE))
    	  	    && curLan.equals(nextLan)==false ){
    		  index++;
    		  curLan = nextLan;
    	  }

		    }
   }
   	
   	return index+1;
   }
   
   private void sendPlayThreadMsg(int msg_id, int arg1, int arg2, Object obj, int delay_time){
	   // Does nothing while playThreadHandler is null.
	   if( playThreadHandler !=null ){
		   playThreadHandler.removeMessages(msg_id, obj);
		   playThreadMsg = playThreadHandler.obtainMessage(msg_id, arg1, arg2, obj);
		   playThreadHandler.sendMessageDelayed(playThreadMsg, delay_time);
	   }
   }
   
   /**
    * Needs realVoiceStub and subVoiceString set first. Playback here is started from main-handler
    * messages.
    */
   private void playThreadPlay(){
	   realVoiceStub.RealVoicePlay(subVoiceString);
   }
   private void playThreadStop(){
	   if( realVoiceStub!=null && realVoiceStub.IsSpeaking() ){
		   System.out.println("thread voice is speaking!");
		   realVoiceStub.StopPlay();
	   }
   }
   /**
    * Releases any earlier lock before taking a screen-bright wake lock; a failure, such as a
    * missing permission, is ignored and leaves the lock null. The lock is released by PLAY_END or
    * STOP.
    */
   private void playThreadBegin(){
	   if( mWakeLock!= null ){
	        	mWakeLock.release();
	        	mWakeLock = null;
	   }
	   
	   try {
		   PowerManager pm		= (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		   mWakeLock 			= pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
		   mWakeLock.acquire();
		} catch (Exception e) {
			mWakeLock 			= null;
		}
	   
	   sendMainThreadMsg( MAIN_THREAD_SETLISTENER, 0, 0, null, 0);
	}
   
   /**
    * Invoked for every listener method. Only onPlayComplete advances playback, so isSpeaking calls
    * are just logged. The null return is enough because both listed listener methods return void.
    */
   public class PlayVoiceListener implements InvocationHandler {
       public PlayVoiceListener() {
       }

       public Object invoke(Object proxy, Method method, Object[] args)
          throws Throwable
       {
          System.out.println("sub play is complete!");
          String methodName = method.toString();
          if (methodName.equals(methodNameOnPlayComplete)) {
        	  if (pronounceStyle == PRONOUNCE_STYLE_IMMEDIATE) {
        		  sendMainThreadMsg( MAIN_THREAD_PLAY_END, 0, 0, null, 0);
        	  } else {
        		  sendMainThreadMsg( MAIN_THREAD_PLAY, 0, 0, null, 0);
        	  }
          }

          return null;
       }
   
   }   

}
