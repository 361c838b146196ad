/*
 * Holds the integer and long codes the library uses, grouped into nested classes: result codes,
 * link-failure flags, attribute indices, playback priorities, text-type flags and output formats.
 * The classes hold only compile-time constants, so callers read them statically, as in
 * Constants.Errors.VTAPI_SUCCESS, and never create instances.
 */
package kr.co.evvitia.java.vtapi;

public class Constants {
	public class Product {
		public final static String name = "VTAPI4J";
	}

	public class Errors {
		/**
		 * Zero means success and every failure code is negative, so a caller can test a result
		 * with a check such as result < 0.
		 */
		public final static int VTAPI_SUCCESS = 0;
		public final static int VTAPI_INVALID_PARAM_ERROR = -1;
		public final static int VTAPI_INVALID_VALUE_ERROR = -2;
		public final static int VTAPI_INCORRECT_SET_ERROR = -3;
		public final static int VTAPI_INVALID_ID_OR_THREAD_ERROR = -4;
		public final static int VTAPI_USERDICT_ERROR = -5;
		public final static int VTAPI_SSML_SYNTAX_ERROR = -6;
		public final static int VTAPI_MEMORY_ALLOC_ERROR = -7;
		public final static int VTAPI_NOT_OPENBUFFER_ERROR = -8;
		public final static int VTAPI_VTSSML_INVALID_ERROR = -9;
		public final static int VTAPI_INVALID_ENGINE_ERROR = -10;
		public final static int VTAPI_OVER_CHANNEL_ERROR = -11;
		public final static int VTAPI_NODATA_ERROR = -12;
		public final static int VTAPI_NOT_SUPPORTED_ERROR = -13;

		/**
		 * Codes -21 to -25 form a separate band for link failures; they are the single-code
		 * counterparts of the LibLinkError bit flags.
		 */
		public final static int VTAPI_DLL_VTPLAY_NOT_LINKING = -21;
		public final static int VTAPI_DLL_VTSSML_NOT_LINKING = -22;
		public final static int VTAPI_DLL_VTSAVE_NOT_LINKING = -23;
		public final static int VTAPI_DLL_VTCONV_NOT_LINKING = -24;
		public final static int VTAPI_DLL_VTEFFECT_NOT_LINKING = -25;
	}

	public class LibLinkError {
		/**
		 * Each flag sits in its own hex digit, so several failures can be ORed into one long
		 * value; for example, VTPLAY plus VTSAVE gives 0x01 | 0x10 = 0x11, and each can be tested
		 * with a bitwise AND.
		 */
		public final static long VTAPI_LIB_VTPLAY_NOT_LINKING = 0x01;
		public final static long VTAPI_LIB_VTSAVE_NOT_LINKING = 0x10;
		public final static long VTAPI_LIB_VTCONV_NOT_LINKING = 0x100;
		public final static long VTAPI_LIB_VTSSML_NOT_LINKING = 0x1000;
		public final static long VTAPI_LIB_VTEFFECT_NOT_LINKING = 0x10000;
	}

	public class AttrFlags {
		/**
		 * Indices 0 to 7 follow the same order as the fields of Options, from pitch through emph.
		 */
		public final static int ATTR_PITCH = 0;
		public final static int ATTR_SPEED = 1;
		public final static int ATTR_VOLUME = 2;
		public final static int ATTR_PAUSE = 3;
		public final static int ATTR_DICTIDX = 4;
		public final static int ATTR_COMMAPAUSE = 5;
		public final static int ATTR_PARENTHESISNUM = 6;
		public final static int ATTR_EMPHASISFACTOR = 7;
	}

	public class PriorityTypes {
		public final static int PRIOR_DEFAULT = 0;
		public final static int PRIOR_OVERLAP = 1;
		public final static int PRIOR_ALERT = 2;
	}

	public class TextTypes {
		/**
		 * The format, content and input-type values are flags meant to be ORed together; for
		 * example, UTF8 SSML text is 0x02 | 0x80 = 0x82. NORMAL and STRING are zero, so they add
		 * nothing to the combined value.
		 */
		public final static int TEXT_FORMAT_DEFAULT = 0x00;
		public final static int TEXT_FORMAT_UNICODE = 0x01;
		public final static int TEXT_FORMAT_UTF8 = 0x02;
		public final static int TEXT_FORMAT_BIG5 = 0x10;
		public final static int TEXT_FORMAT_JEITA = 0x04;
		public final static int TEXT_FORMAT_JEITA_PLUS = 0x08;
		public final static int TEXT_CONTENT_NORMAL = 0x000;
		public final static int TEXT_CONTENT_SSML = 0x80;
		public final static int TEXT_INPUTTYPE_STRING = 0x000; /* text is string */
		public final static int TEXT_INPUTTYPE_FILE = 0x400; /* text is filename */
	}

	public class OutputFormat {
		/**
		 * These are plain sequential values from 0 to 9, not bit flags, so exactly one format is
		 * chosen at a time.
		 */
		public final static int FORMAT_16PCM = 0x00;
		public final static int FORMAT_8PCM = 0x01;
		public final static int FORMAT_ALAW_PCM = 0x02;
		public final static int FORMAT_MULAW_PCM = 0x03;
		public final static int FORMAT_ADPCM_PCM = 0x04;
		public final static int FORMAT_16PCM_WAV = 0x05;
		public final static int FORMAT_8PCM_WAV = 0x06;
		public final static int FORMAT_ALAW_WAV = 0x07;
		public final static int FORMAT_MULAW_WAV = 0x08;
		public final static int FORMAT_MP3 = 0x09;
	}
}
