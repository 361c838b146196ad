/*
 * Binds Java to the native speech-synthesis library "vt_misaki_h16_8", which the static
 * initializer loads as soon as the class is initialized. All behaviour is in native code: the
 * engine and user dictionaries are loaded, queried, used to turn text into audio as a byte array
 * or a file, tuned with setters, and unloaded. The public static int fields give names to the
 * mode, format, info-type, status and error numbers those calls take or return. The fields are
 * grouped by the comment above each block.
 */
package kr.co.evvitia;

public class MISAKI{


  static{
  	// System.loadLibrary maps this name to the platform file name, such as libvt_misaki_h16_8.so
  	// or vt_misaki_h16_8.dll, and searches java.library.path. If the file is missing it throws
  	// UnsatisfiedLinkError, class initialization fails, and later uses of MISAKI throw
  	// NoClassDefFoundError. JNI binds each native method to a symbol named
  	// Java_kr_co_evvitia_MISAKI_<method>, so renaming the package, the class or any native method
  	// breaks the link.
  	System.loadLibrary("vt_misaki_h16_8");
  }

  //TTSEngine Loadtts
  public native static int LOADTTS(String libPath, byte[] cmd);
  /**
   * Takes a database path and key bytes, where LOADTTS takes a library path and command bytes.
   * Both return an int, which the VT_LOADTTS group below names, with 0 for success.
   */
  public native static int LOADTTSEXT(String dbPath, byte[] authorizationKey);
  /**
   * nDict selects a dictionary slot. Results follow the VT_LOAD_USERDICT group, where success is 1
   * and every failure is negative, unlike LOADTTS, where success is 0.
   */
  public native static int LOADUserDict(int nDict, String dict);
  public native static int UNLOADUserDict(int nDict);

  //TTSEngine GetInfo
  public native String CheckLicense(byte[] authorizationKey);
  /**
   * CheckLicense above is the only instance method, so it needs a MISAKI object; every other
   * native here is static. nType takes one of the VT_ info-type values 0 to 32 declared below, and
   * the result comes back as a String.
   */
  public native static String GetTTSInfo(int nType);
  public native static String GetVersion();
  public native static int GetDBSize();

  //TEXT
  public native static int TextToBufferRTN();
  /**
   * Returns synthesized audio directly as bytes. TextToBufferRTN takes no arguments, so any status
   * it reports comes from state held inside the native library rather than from its parameters.
   */
  public native static byte[] TextToBuffer(int nMode, String nText, int speaker, int pitch, int speed, int volume, int sentence, int comma, int brace);
  public native static byte[] TextToBufferHighlight(int nMode, String nText, int speaker, int pitch, int speed, int volume, int sentence, int comma, int brace);
  /**
   * Like TextToBufferRTN, this takes no arguments and reads only state kept natively between
   * calls.
   */
  public native static int TextToBufferHighlightRTN();
  /**
   * Unlike the buffer calls, this has no brace argument and returns an int result instead of audio
   * bytes.
   */
  public native static int TextToFile(int nMode, String nText, String nSoundFile, int nSpeaker, int nPitch, int nSpeed, int nVolume, int nSentPause, int nCommaPause);

  //etc..
  public native static void SetCommaPause(int commaPause);
  public native static void SetEmphasisFactor(int factor);
  public native static void SetParenthesisCharNumber(int num);
  public native static void SetPitchSpeedVolumePause(int pitch, int speed, int volume, int pause);
  public native static void UNLOADTTS();

  /**
   * No statement in this class assigns this field, so it stays null until a caller or the native
   * library sets it.
   */
  static public String highlightMessage;

  //TTS_Text_Format
  public static int VT_TEXT_FMT_PLAIN_TEXT = 	0;
  /**
   * None of these fields is final, so they are not compile-time constants: any code can reassign
   * them, and they cannot serve as switch case labels.
   */
  public static int VT_TEXT_FMT_JEITA =		   	4;

  //TTS_Error_Code_loadtts
  public static int VT_LOADTTS_SUCCESS =   		   0;
  /**
   * Success is 0 and failures are 1 to 11, so for this group a nonzero result means failure.
   */
  public static int VT_LOADTTS_ERROR_CONFLICT_DBPATH = 			1;
  public static int VT_LOADTTS_ERROR_TTS_STRUCTURE =   			2;
  public static int VT_LOADTTS_ERROR_TAGGER =   			  	   		  3;
  public static int VT_LOADTTS_ERROR_BREAK_INDEX =   			  4;
  public static int VT_LOADTTS_ERROR_TPP_DICT =   					5;
  public static int VT_LOADTTS_ERROR_TABLE =   							6;
  public static int VT_LOADTTS_ERROR_UNIT_INDEX =   				7;
  public static int VT_LOADTTS_ERROR_PROSODY_DB =   				8;
  public static int VT_LOADTTS_ERROR_PCM_DB =   							9;
  public static int VT_LOADTTS_ERROR_PM_DB =   							 10;
  public static int VT_LOADTTS_ERROR_UNKNOWN =   						11;

  //TTS_Error_Code_LOADUserDict
  public static int VT_LOAD_USERDICT_SUCCESS =   		   		 1;
  /**
   * Success is 1 and failures are -1 to -4.
   */
  public static int VT_LOAD_USERDICT_ERROR_INVALID_INDEX =   -1;
  public static int VT_LOAD_USERDICT_ERROR_INDEX_BUSY =   	 -2;
  public static int VT_LOAD_USERDICT_ERROR_LOAD_FAIL =   	  -3;
  public static int VT_LOAD_USERDICT_ERROR_UNKNOWN =   	 	    -4;

  //TTS_Error_Code_UNLOADUserDict
  public static int VT_UNLOAD_USERDICT_SUCCESS =   					1;
  /**
   * Success is 1 and failures are -1 to -3, so a result below 1 means the unload did not succeed.
   */
  public static int VT_UNLOAD_USERDICT_ERROR_NULL_INDEX =   -1;
  public static int VT_UNLOAD_USERDICT_ERROR_INVALID_INDEX =   -2;
  public static int VT_UNLOAD_USERDICT_ERROR_UNKNOWN =   	 	    -3;

  //TTS_File_API_Error_Code
  public static int VT_FILE_API_SUCCESS =   						1;
  /**
   * Success is 1 and errors run from -1 to -7.
   */
  public static int VT_FILE_API_ERROR_INVALID_FORMAT =   			-1;
  public static int VT_FILE_API_ERROR_CREATE_THREAD =   			-2;
  public static int VT_FILE_API_ERROR_NULL_TEXT =   				-3;
  public static int VT_FILE_API_ERROR_EMPTY_TEXT =   				-4;
  public static int VT_FILE_API_ERROR_DB_NOT_LOADED =   			-5;
  public static int VT_FILE_API_ERROR_OUT_FILE_OPEN =   			-6;
  public static int VT_FILE_API_ERROR_UNKNOWN =   					-7;


  //TTS_File_API_Audio_Format
  public static int VT_FILE_API_FMT_S16PCM =         		    0;
  public static int VT_FILE_API_FMT_ALAW =   					  1;
  public static int VT_FILE_API_FMT_MULAW =   					  2;
  public static int VT_FILE_API_FMT_DADPCM =   					  3;
  public static int VT_FILE_API_FMT_S16PCM_WAVE =               4;
  public static int VT_FILE_API_FMT_U08PCM_WAVE =               5;
  /**
   * The value 6 is not assigned in this group, so the values jump from 5 to 7.
   */
  public static int VT_FILE_API_FMT_ALAW_WAVE =   				  7;
  public static int VT_FILE_API_FMT_MULAW_WAVE =   				  8;
  public static int VT_FILE_API_FMT_MULAW_AU =   				  9;

  //TTS_Buffer_API_Audio_Format
  public static int VT_BUFFER_API_FMT_S16PCM =                0;
  /**
   * These four values match the first four file-format values.
   */
  public static int VT_BUFFER_API_FMT_ALAW =   					  1;
  public static int VT_BUFFER_API_FMT_MULAW =   				  2;
  public static int VT_BUFFER_API_FMT_DADPCM =   				  3;

  //TTS_Buffer_API_Status_Code
  public static int VT_BUFFER_API_PROCESSING =    			  0;
  /**
   * Status values 0 and 1 share one number line with the negative errors below without overlap, so
   * one int can carry either, and any value under 0 is an error.
   */
  public static int VT_BUFFER_API_DONE =   					  1;

  //TTS_Buffer_API_Error_Code
  public static int VT_BUFFER_API_ERROR_INVALID_FORMAT =      -1;
  public static int VT_BUFFER_API_ERROR_CREATE_THREAD =       -2;
  public static int VT_BUFFER_API_ERROR_NULL_TEXT =   		  -3;
  public static int VT_BUFFER_API_ERROR_EMPTY_TEXT =   		  -4;
  public static int VT_BUFFER_API_ERROR_NULL_BUFFER =   	  -5;
  public static int VT_BUFFER_API_ERROR_DB_NOT_LOADED =   	  -6;
  public static int VT_BUFFER_API_ERROR_THREAD_BUSY =   	  -7;
  public static int VT_BUFFER_API_ERROR_ABNORMAL_CONDITION =  -8;
  public static int VT_BUFFER_API_ERROR_UNKNOWN =   		  -9;

  //TTS_Information_Code_getinfo
  public static int  VT_INFO_SUCCESS =   					0;
  /**
   * Here success is 0 and errors are positive, 1 to 5, the reverse of the file and buffer groups.
   */
  public static int  VT_INFO_ERROR_NOT_SUPPORTED_REQUEST =  1;
  public static int  VT_INFO_ERROR_INVALID_REQUEST =    	2;
  public static int  VT_INFO_ERROR_NULL_VALUE =    			3;
  public static int  VT_INFO_ERROR_SHORT_LENGTH_VALUE =     4;
  public static int  VT_INFO_ERROR_UNKNOWN =   				5;

  //TTS_Info_Type_getinfo
  public static int VT_BUILD_DATE =         			   		 0;
  /**
   * These numbers, 0 to 32, are the nType arguments for GetTTSInfo.
   */
  public static int VT_VERIFY_CODE =         					 1;
  public static int VT_MAX_CHANNEL =         					 2;
  public static int VT_DB_DIRECTORY =         					 3;
  public static int VT_LOAD_SUCCESS_CODE=         				 4;
  public static int VT_MAX_SPEAKER =   							 5;
  public static int VT_DEF_SPEAKER =   							 6;
  public static int VT_CODEPAGE =   						   		 7;
  public static int VT_DB_ACCESS_MODE =   						 8;
  public static int VT_FIXED_POINT_SUPPORT =   					 9;
  public static int VT_SAMPLING_FREQUENCY =   					10;
  public static int VT_MAX_PITCH_RATE =   						11;
  public static int VT_DEF_PITCH_RATE =   						12;
  public static int VT_MIN_PITCH_RATE =   						13;
  public static int VT_MAX_SPEED_RATE =   						14;
  public static int VT_DEF_SPEED_RATE =   						15;
  public static int VT_MIN_SPEED_RATE =   						16;
  public static int VT_MAX_VOLUME =   							17;
  public static int VT_DEF_VOLUME =   							18;
  public static int VT_MIN_VOLUME =   						    19;
  public static int VT_MAX_SENT_PAUSE =   			 		    20;
  public static int VT_DEF_SENT_PAUSE =   			   		    21;
  public static int VT_MIN_SENT_PAUSE =   			  		    22;
  public static int VT_DB_BUILD_DATE =   			   		    23;
  public static int VT_MAX_COMMA_PAUSE =   						24;
  public static int VT_DEF_COMMA_PAUSE =   						25;
  public static int VT_MIN_COMMA_PAUSE =   		 				26;
  public static int VT_MAX_SYMBOL_OPEN_PAUSE =   				27;
  public static int VT_DEF_SYMBOL_OPEN_PAUSE =   				28;
  public static int VT_MIN_SYMBOL_OPEN_PAUSE =   				29;
  public static int VT_MAX_SYMBOL_CLOSE_PAUSE =   				30;
  public static int VT_DEF_SYMBOL_CLOSE_PAUSE =   				31;
  public static int VT_MIN_SYMBOL_CLOSE_PAUSE =   				32;

  //TTS_checklicense_Info
  public static int VT_CHECKLICENSE_SUCCESS = 				   0;
  /**
   * Success is 0 and errors run from -1 to -11.
   */
  public static int VT_CHECKLICENSE_ERROR_NOTEXIST =   	    	  -1;
  public static int VT_CHECKLICENSE_ERROR_INVALIDFORMAT =   	  -2;
  public static int VT_CHECKLICENSE_ERROR_EXPIREDATE =   	      -3;
  public static int VT_CHECKLICENSE_ERROR_HOSTID =   		  	  -4;
  public static int VT_CHECKLICENSE_ERROR_OS =   		    	  -5;
  public static int VT_CHECKLICENSE_ERROR_LANG =   		          -6;
  public static int VT_CHECKLICENSE_ERROR_SPEAKER =   			  -7;
  public static int VT_CHECKLICENSE_ERROR_VERSION =    		      -8;
  public static int VT_CHECKLICENSE_ERROR_DBACCESS =    		  -9;
  public static int VT_CHECKLICENSE_ERROR_SAMPLING =   		      -10;
  public static int VT_CHECKLICENSE_ERROR_DBSIZE =   			  -11;
  	
}
