/*
 * Java bindings to a native text-to-speech library, loaded once when the class is first used. The
 * int constants group the result codes and selectors that the native methods take or return.
 * Callers load a database with LOADTTS or LOADTTSEXT, set parameters, synthesize with
 * TextToBuffer, TextToBufferHighlight or TextToFile, and release with UNLOADTTS. The file and
 * buffer result groups each include a DB-not-loaded code, so loading is expected before synthesis.
 * Success is 0 in some groups and 1 in others, so each result must be checked against its own
 * group.
 */
package kr.co.evvitia;

public class SAYAKA 
{
	static {
		// Runs on first use of the class, before any native method can be called; the name is
		// mapped per platform (for example libvt_sayaka_h16_8.so on Linux) and searched on
		// java.library.path, and a failure throws UnsatisfiedLinkError, which fails class
		// initialization so later uses of SAYAKA throw NoClassDefFoundError.
		System.loadLibrary("vt_sayaka_h16_8");

	}

	// TextFormat
	public static int VT_TEXT_FMT_PLAIN_TEXT = 0;
	/**
	 * Only 0 and 4 are named as texttype values for the synthesis methods; 1 to 3 have no constant
	 * here.
	 */
	public static int VT_TEXT_FMT_JEITA = 4;

	// TTS LOAD Return value
	public static int VT_LOADTTS_SUCCESS = 0;
	/**
	 * Load errors are positive and success is 0, so a caller can test the result with != 0; a
	 * return of 9, for example, matches VT_LOADTTS_ERROR_PCM_DB.
	 */
	public static int VT_LOADTTS_ERROR_CONFLICT_DBPATH = 1;
	public static int VT_LOADTTS_ERROR_TTS_STRUCTURE = 2;
	public static int VT_LOADTTS_ERROR_TAGGER = 3;
	public static int VT_LOADTTS_ERROR_BREAK_INDEX = 4;
	public static int VT_LOADTTS_ERROR_TPP_DICT = 5;
	public static int VT_LOADTTS_ERROR_TABLE = 6;
	public static int VT_LOADTTS_ERROR_UNIT_INDEX = 7;
	public static int VT_LOADTTS_ERROR_PROSODY_DB = 8;
	public static int VT_LOADTTS_ERROR_PCM_DB = 9;
	public static int VT_LOADTTS_ERROR_PM_DB  = 10;
	public static int VT_LOADTTS_ERROR_UNKNOWN = 11;
    
	// USER DICT LOAD Return value
	public static int VT_LOAD_USERDICT_SUCCESS =1;                     
	/**
	 * Here success is 1 and every error is negative, the reverse of the LOADTTS group, so a != 0
	 * test would treat success as failure.
	 */
	public static int VT_LOAD_USERDICT_ERROR_INVALID_INDEX = -1;     
	public static int VT_LOAD_USERDICT_ERROR_INDEX_BUSY    = -2;      
	public static int VT_LOAD_USERDICT_ERROR_LOAD_FAIL     = -3;      
	public static int VT_LOAD_USERDICT_ERROR_UNKNOWN       = -4;        

	// USER DICT UNLOAD Return Value
	public static int VT_UNLOAD_USERDICT_SUCCESS =1;                       
	/**
	 * Unload also reports 1 for success, but the same -1 and -2 mean different things than in the
	 * load group above.
	 */
	public static int VT_UNLOAD_USERDICT_ERROR_NULL_INDEX    =-1;      
	public static int VT_UNLOAD_USERDICT_ERROR_INVALID_INDEX =-2;      
	public static int VT_UNLOAD_USERDICT_ERROR_UNKNOWN     = -3;                

	// File API return value
	public static int VT_FILE_API_SUCCESS = 1;
	/**
	 * TextToFile results follow the same rule: 1 for success and negative values for errors.
	 */
	public static int VT_FILE_API_ERROR_INVALID_FORMAT = -1;
	public static int VT_FILE_API_ERROR_CREATE_THREAD = -2;
	public static int VT_FILE_API_ERROR_NULL_TEXT = -3;
	public static int VT_FILE_API_ERROR_EMPTY_TEXT = -4;
	public static int VT_FILE_API_ERROR_DB_NOT_LOADED = -5;
	public static int VT_FILE_API_ERROR_OUT_FILE_OPEN = -6;
	public static int VT_FILE_API_ERROR_UNKNOWN = -7;

	// File API Audio format
	public static int	VT_FILE_API_FMT_S16PCM = 0;
	/**
	 * Format values skip 6, so no file format is named for it.
	 */
	public static int	VT_FILE_API_FMT_ALAW = 1;
	public static int	VT_FILE_API_FMT_MULAW = 2;
	public static int	VT_FILE_API_FMT_DADPCM = 3;
	public static int	VT_FILE_API_FMT_S16PCM_WAVE = 4;
	public static int	VT_FILE_API_FMT_U08PCM_WAVE = 5;
	public static int	VT_FILE_API_FMT_ALAW_WAVE = 7;
	public static int	VT_FILE_API_FMT_MULAW_WAVE = 8;
	public static int	VT_FILE_API_FMT_MULAW_AU = 9;

	// Buffer API Audio format
	public static int VT_BUFFER_API_FMT_S16PCM = 0;
	/**
	 * The four buffer formats share their values with the first four file formats.
	 */
	public static int VT_BUFFER_API_FMT_ALAW = 1;
	public static int VT_BUFFER_API_FMT_MULAW = 2;
	public static int VT_BUFFER_API_FMT_DADPCM = 3;

	// Buffer API return value
	public static int VT_BUFFER_API_PROCESSING = 0;
	/**
	 * Two non-negative states, 0 and 1, are followed by negative errors, so a result below 0 is
	 * always one of the error codes named here.
	 */
	public static int VT_BUFFER_API_DONE = 1;
	public static int VT_BUFFER_API_ERROR_INVALID_FORMAT = -1;
	public static int VT_BUFFER_API_ERROR_CREATE_THREAD = -2;
	public static int VT_BUFFER_API_ERROR_NULL_TEXT = -3;
	public static int VT_BUFFER_API_ERROR_EMPTY_TEXT = -4;
	public static int VT_BUFFER_API_ERROR_NULL_BUFFER = -5;
	public static int VT_BUFFER_API_ERROR_DB_NOT_LOADED = -6;
	public static int VT_BUFFER_API_ERROR_THREAD_BUSY = -7;
	public static int VT_BUFFER_API_ERROR_ABNORMAL_CONDITION = -8;
	public static int VT_BUFFER_API_ERROR_UNKNOWN = -9;

	// Information return value
	public static int VT_INFO_SUCCESS = 0;
	/**
	 * Success is 0 and failures are positive, matching the LOADTTS convention rather than the file
	 * and buffer groups.
	 */
	public static int VT_INFO_ERROR_NOT_SUPPORTED_REQUEST = 1;
	public static int VT_INFO_ERROR_INVALID_REQUEST = 2;
	public static int VT_INFO_ERROR_NULL_VALUE = 3;
	public static int VT_INFO_ERROR_SHORT_LENGTH_VALUE = 4;
	public static int VT_INFO_ERROR_UNKNOWN = 5;

	// information type
	public static int VT_BUILD_DATE = 0;
	/**
	 * Selectors 0 to 32 for GetTTSInfo, which returns its answer as a String, so numeric items
	 * such as rate limits must be parsed by the caller.
	 */
	public static int VT_VERIFY_CODE  = 1;
	public static int VT_MAX_CHANNEL = 2;
	public static int VT_DB_DIRECTORY = 3;
	public static int VT_LOAD_SUCCESS_CODE = 4;
	public static int VT_MAX_SPEAKER = 5;
	public static int VT_DEF_SPEAKER = 6;
	public static int VT_CODEPAGE = 7;	
	public static int VT_DB_ACCESS_MODE = 8;
	public static int VT_FIXED_POINT_SUPPORT = 9;
	public static int VT_SAMPLING_FREQUENCY = 10;
	public static int VT_MAX_PITCH_RATE = 11;
	public static int VT_DEF_PITCH_RATE = 12;
	public static int VT_MIN_PITCH_RATE = 13;
	public static int VT_MAX_SPEED_RATE = 14;
	public static int VT_DEF_SPEED_RATE = 15;
	public static int VT_MIN_SPEED_RATE = 16;
	public static int VT_MAX_VOLUME = 17;
	public static int VT_DEF_VOLUME = 18;
	public static int VT_MIN_VOLUME = 19;
	public static int VT_MAX_SENT_PAUSE = 20;
	public static int VT_DEF_SENT_PAUSE = 21;
	public static int VT_MIN_SENT_PAUSE = 22;
	public static int VT_DB_BUILD_DATE = 23;
	public static int VT_MAX_COMMA_PAUSE = 24;
	public static int VT_DEF_COMMA_PAUSE = 25;
	public static int VT_MIN_COMMA_PAUSE = 26;
	public static int VT_MAX_SYMBOL_OPEN_PAUSE = 27;
	public static int VT_DEF_SYMBOL_OPEN_PAUSE = 28;
	public static int VT_MIN_SYMBOL_OPEN_PAUSE = 29;
	public static int VT_MAX_SYMBOL_CLOSE_PAUSE = 30;
	public static int VT_DEF_SYMBOL_CLOSE_PAUSE = 31;
	public static int VT_MIN_SYMBOL_CLOSE_PAUSE = 32;

	// License check return value
	public static int VT_CHECKLICENSE_SUCCESS			        =	0;
	/**
	 * Success is 0 and each failure is negative, from -1 down to -11.
	 */
	public static int VT_CHECKLICENSE_ERROR_NOTEXIST		      =	-1;
	public static int VT_CHECKLICENSE_ERROR_INVALIDFORMAT		  =	-2;
	public static int VT_CHECKLICENSE_ERROR_EXPIREDATE		    =	-3;
	public static int VT_CHECKLICENSE_ERROR_HOSTID			      =	-4;
	public static int VT_CHECKLICENSE_ERROR_OS				        =	-5;
	public static int VT_CHECKLICENSE_ERROR_LANG			        =	-6;
	public static int VT_CHECKLICENSE_ERROR_SPEAKER			      =	-7;
	public static int VT_CHECKLICENSE_ERROR_VERSION			      =	-8;
	public static int VT_CHECKLICENSE_ERROR_DBACCESS		      =	-9;
	public static int VT_CHECKLICENSE_ERROR_SAMPLING		      =	-10;
    public static int VT_CHECKLICENSE_ERROR_DBSIZE                =	-11;
	
	// Function
	/**
	 * License check
	 *
	 * @param sayakalicense license data
	 */
	public native String CheckLicense( byte[] sayakalicense );
	/**
	 * Unlike CheckLicense above, which is an instance method and needs a SAYAKA object, this and
	 * every other native method are static.
	 */
	public static native String GetVersion();
	public static native String GetTTSInfo( int infotype );
	/**
	 * Both loaders take a database path and license bytes and return a VT_LOADTTS_* code.
	 */
	public static native int LOADTTS( String dbpath, byte[] sayakalicense );
	public static native int LOADTTSEXT( String dbpath, byte[] sayakalicense );

	/**
	 * TTS-related parameters
	 */
	public static native void SetPitchSpeedVolumePause( int EffDefaultPitch, int EffSpeed, int EffVolume, int EffSentencePause );
	public static native void SetEmphasisFactor( int emphasis );
	public static native void SetParenthesisCharNumber( int num );
	public static native void SetCommaPause( int commanum );

	/**
	 * Synthesizes text into an audio buffer.
	 * @param texttype text format, txt text, speaker speaker
	 */ 
	public static native byte[]  TextToBuffer( int texttype, String txt, int speaker, int pitch, int speed,int vol, int sentencepause, int commapause, int parenthesispause );
	/**
	 * Takes the same arguments as TextToBuffer, including parenthesispause, which TextToFile
	 * lacks.
	 */
	public static native byte[] TextToBufferHighlight( int texttype, String txt, int speaker, int pitch, int speed,int vol, int sentencepause, int commapause, int parenthesispause );
	public static native int TextToBufferRTN();
	public static native int TextToBufferHighlightRTN();
	/**
	 * Nothing in this class assigns this field, so it stays null unless set from elsewhere.
	 */
	public static String highlightMessage;
	public static native int GetDBSize();

	/**
	 * Synthesizes text and saves it to a file.
	 * @param texttype text format, txt text, outpath output path, speaker speaker
	 * @return VT_FILE_API_SUCCESS or a VT_FILE_API_ERROR_* code
	 */ 
	public static native int TextToFile( int texttype, String txt, String outpath, int speaker, int pitch, int speed, int vol, int sentencepause, int commapause );

	/**
	 * UNLOADDB
	 */
	public static native void UNLOADTTS();

	/**
	 * Option UserDictionary
	 * @param dic_idx : input, path : input
	 * @return VT_LOAD_USERDICT_SUCCESS or a VT_LOAD_USERDICT_ERROR_* code
	 */    
	public static native int LOADUserDict(int dic_idx, String path);     
	/**
	 * Takes only the index used with LOADUserDict and returns a VT_UNLOAD_USERDICT_* code.
	 */
	public static native int UNLOADUserDict(int dic_idx);        
}
