/*
 * Shared body of the stand-ins for the per-voice VT engines libvt_misaki_h16_8 and libvt_sayaka_h16_8
 * (kr.co.evvitia.MISAKI / SAYAKA, the old VTRequest API). VOICE names the Java class.
 * Only the licence gate is real: LOADTTS / LOADTTSEXT refuse a missing licence (VT_CHECKLICENSE_ERROR_NOTEXIST)
 * and refuse a given one too (VT_CHECKLICENSE_ERROR_INVALIDFORMAT), because this stand-in holds no key to verify it.
 * So no voice database is ever loaded: synthesis answers "DB not loaded" and gives no PCM.
 */
#include <jni.h>
#include <stdio.h>

#define CAT2(a, b) a##b
#define CAT(a, b) CAT2(a, b)
#define FN(name) CAT(CAT(CAT(Java_kr_co_evvitia_, VOICE), _), name)
#define STR2(a) #a
#define STR(a) STR2(a)

#define VT_CHECKLICENSE_ERROR_NOTEXIST       (-1)
#define VT_CHECKLICENSE_ERROR_INVALIDFORMAT  (-2)
#define VT_LOAD_USERDICT_ERROR_LOAD_FAIL     (-3)
#define VT_UNLOAD_USERDICT_ERROR_NULL_INDEX  (-1)
#define VT_FILE_API_ERROR_DB_NOT_LOADED      (-5)
#define VT_BUFFER_API_ERROR_DB_NOT_LOADED    (-6)

static int bufferRtn, highlightRtn;

static jint loadTts(JNIEnv *env, jstring dbPath, jbyteArray license) {
	const char *db = (*env)->GetStringUTFChars(env, dbPath, NULL);
	jint ret;
	if (license == NULL || (*env)->GetArrayLength(env, license) == 0) {
		fprintf(stderr, STR(VOICE) ": no license for %s, engine not loaded\n", db);
		ret = VT_CHECKLICENSE_ERROR_NOTEXIST;
	} else {
		fprintf(stderr, STR(VOICE) ": license not accepted (no key to verify it), engine not loaded: %s\n", db);
		ret = VT_CHECKLICENSE_ERROR_INVALIDFORMAT;
	}
	(*env)->ReleaseStringUTFChars(env, dbPath, db);
	return ret;
}

JNIEXPORT jint JNICALL FN(LOADTTS)(JNIEnv *env, jclass cls, jstring dbPath, jbyteArray license) {
	return loadTts(env, dbPath, license);
}

JNIEXPORT jint JNICALL FN(LOADTTSEXT)(JNIEnv *env, jclass cls, jstring dbPath, jbyteArray license) {
	return loadTts(env, dbPath, license);
}

JNIEXPORT void JNICALL FN(UNLOADTTS)(JNIEnv *env, jclass cls) {
}

JNIEXPORT jint JNICALL FN(LOADUserDict)(JNIEnv *env, jclass cls, jint idx, jstring path) {
	return VT_LOAD_USERDICT_ERROR_LOAD_FAIL;
}

JNIEXPORT jint JNICALL FN(UNLOADUserDict)(JNIEnv *env, jclass cls, jint idx) {
	return VT_UNLOAD_USERDICT_ERROR_NULL_INDEX;
}

JNIEXPORT jstring JNICALL FN(GetVersion)(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, STR(VOICE) " stand-in");
}

JNIEXPORT jstring JNICALL FN(GetTTSInfo)(JNIEnv *env, jclass cls, jint type) {
	return NULL;
}

JNIEXPORT jint JNICALL FN(GetDBSize)(JNIEnv *env, jclass cls) {
	return 0;
}

JNIEXPORT jbyteArray JNICALL FN(TextToBuffer)(JNIEnv *env, jclass cls, jint mode, jstring text, jint flag,
		jint p, jint s, jint v, jint sentPause, jint dictidx, jint brace) {
	bufferRtn = VT_BUFFER_API_ERROR_DB_NOT_LOADED;
	return NULL;
}

JNIEXPORT jint JNICALL FN(TextToBufferRTN)(JNIEnv *env, jclass cls) {
	return bufferRtn;
}

JNIEXPORT jbyteArray JNICALL FN(TextToBufferHighlight)(JNIEnv *env, jclass cls, jint mode, jstring text, jint flag,
		jint p, jint s, jint v, jint sentPause, jint dictidx, jint brace) {
	highlightRtn = VT_BUFFER_API_ERROR_DB_NOT_LOADED;
	return NULL;
}

JNIEXPORT jint JNICALL FN(TextToBufferHighlightRTN)(JNIEnv *env, jclass cls) {
	return highlightRtn;
}

JNIEXPORT jint JNICALL FN(TextToFile)(JNIEnv *env, jclass cls, jint mode, jstring text, jstring file,
		jint speaker, jint p, jint s, jint v, jint sentPause, jint comma) {
	return VT_FILE_API_ERROR_DB_NOT_LOADED;
}

JNIEXPORT void JNICALL FN(SetPitchSpeedVolumePause)(JNIEnv *env, jclass cls, jint p, jint s, jint v, jint ps) {
}

JNIEXPORT void JNICALL FN(SetCommaPause)(JNIEnv *env, jclass cls, jint cp) {
}
