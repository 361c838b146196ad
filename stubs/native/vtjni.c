/*
 * Stand-in for libvtjni, the native VoiceText engine (VTAPI) behind kr.co.evvitia.java.vtapi.Jni / VoiceText.
 * Only the licence gate is real: init() looks for the licence file "verification.txt" in the folder given by
 * setLicenseFolder(). Without it the engine refuses at init (VT_CHECKLICENSE_ERROR_NOTEXIST); a licence file that
 * is there is refused too (VT_CHECKLICENSE_ERROR_INVALIDFORMAT), because this stand-in holds no key to verify it.
 * A refused engine installs no voice, so every engine call answers VTAPI_INVALID_ENGINE_ERROR and the reason is
 * kept for getLastErrorInfo(). There are no voice databases here, so nothing is ever synthesized.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define VT_CHECKLICENSE_ERROR_NOTEXIST      (-1)
#define VT_CHECKLICENSE_ERROR_INVALIDFORMAT (-2)
#define VTAPI_INVALID_PARAM_ERROR           (-1)
#define VTAPI_NOT_OPENBUFFER_ERROR          (-8)
#define VTAPI_INVALID_ENGINE_ERROR          (-10)

#define FN(name) Java_kr_co_evvitia_java_vtapi_Jni_##name

static char licDir[1024];
static char lastErr[1280] = "not initialized";
static jlong handles;

static void setErr(const char *msg, const char *arg) {
	snprintf(lastErr, sizeof lastErr, "%s%s", msg, arg ? arg : "");
	fprintf(stderr, "vtjni: %s\n", lastErr);
}

static int checkLicenseFile(const char *path) {
	if (access(path, R_OK) != 0) {
		setErr("license file not found: ", path);
		return VT_CHECKLICENSE_ERROR_NOTEXIST;
	}
	setErr("license not accepted (no key to verify it): ", path);
	return VT_CHECKLICENSE_ERROR_INVALIDFORMAT;
}

static jint noEngine(void) {
	if (strncmp(lastErr, "license", 7) != 0)
		setErr("no VT engine installed", NULL);
	return VTAPI_INVALID_ENGINE_ERROR;
}


JNIEXPORT void JNICALL FN(setLicenseFolder)(JNIEnv *env, jobject thiz, jstring dir) {
	const char *s = (*env)->GetStringUTFChars(env, dir, NULL);
	snprintf(licDir, sizeof licDir, "%s", s);
	(*env)->ReleaseStringUTFChars(env, dir, s);
}

JNIEXPORT jint JNICALL FN(setCdkeyLicense)(JNIEnv *env, jobject thiz, jboolean isOpen) {
	return 0;
}

JNIEXPORT jint JNICALL FN(init)(JNIEnv *env, jobject thiz, jstring catalogPath) {
	char path[1100];
	snprintf(path, sizeof path, "%sverification.txt", licDir);
	return checkLicenseFile(path);
}

JNIEXPORT void JNICALL FN(exit)(JNIEnv *env, jobject thiz) {
}

JNIEXPORT jlong JNICALL FN(createHandle)(JNIEnv *env, jobject thiz) {
	return ++handles;
}

JNIEXPORT void JNICALL FN(releaseHandle)(JNIEnv *env, jobject thiz, jlong idd) {
}

JNIEXPORT jint JNICALL FN(updateInstalledEngine)(JNIEnv *env, jobject thiz) {
	return 0;
}

JNIEXPORT jlong JNICALL FN(getFirstInstalledEngine)(JNIEnv *env, jobject thiz) {
	noEngine();
	return 0;
}

JNIEXPORT jlong JNICALL FN(getNextInstalledEngine)(JNIEnv *env, jobject thiz, jlong eng) {
	return 0;
}

JNIEXPORT jstring JNICALL FN(getEngineLicensePath)(JNIEnv *env, jobject thiz, jlong eng) {
	noEngine();
	return NULL;
}

JNIEXPORT jobject JNICALL FN(getEngineInfoField)(JNIEnv *env, jobject thiz, jlong eng, jstring licensePath) {
	noEngine();
	return NULL;
}

JNIEXPORT jint JNICALL FN(setLicense)(JNIEnv *env, jobject thiz, jlong eng, jint type, jstring key, jbyteArray data) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(checkLicense)(JNIEnv *env, jobject thiz, jlong eng, jstring licensePath) {
	const char *s;
	int ret;
	if (licensePath == NULL) {
		setErr("license path is null", NULL);
		return VTAPI_INVALID_PARAM_ERROR;
	}
	s = (*env)->GetStringUTFChars(env, licensePath, NULL);
	ret = checkLicenseFile(s);
	(*env)->ReleaseStringUTFChars(env, licensePath, s);
	return ret;
}

JNIEXPORT jint JNICALL FN(loadEngine)(JNIEnv *env, jobject thiz, jlong eng) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(unloadEngine)(JNIEnv *env, jobject thiz, jlong eng) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(setEngineHandle)(JNIEnv *env, jobject thiz, jlong idd, jlong eng) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(setAttr)(JNIEnv *env, jobject thiz, jlong idd, jobject options) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(setOutputFile)(JNIEnv *env, jobject thiz, jlong idd, jstring file, jint fmt) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(setOutputBuffer)(JNIEnv *env, jobject thiz, jlong idd, jint fmt) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(bufferOpen)(JNIEnv *env, jobject thiz, jlong idd, jstring text, jint len, jint fmt, jint frame) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(bufferOpen2)(JNIEnv *env, jobject thiz, jlong idd, jstring text, jint len, jint fmt, jint frame) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(bufferClose)(JNIEnv *env, jobject thiz, jlong idd) {
	return 0;
}

JNIEXPORT jobject JNICALL FN(getBufferSync)(JNIEnv *env, jobject thiz, jlong idd) {
	setErr("no buffer open", NULL);
	return NULL;
}

JNIEXPORT jint JNICALL FN(textToFile)(JNIEnv *env, jobject thiz, jlong idd, jstring text, jint len, jint fmt) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(textToFile2)(JNIEnv *env, jobject thiz, jlong idd, jstring text, jint len, jint fmt) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(getMarkCount)(JNIEnv *env, jobject thiz, jlong idd) {
	return 0;
}

JNIEXPORT jobject JNICALL FN(getMarkInfo)(JNIEnv *env, jobject thiz, jlong idd, jint pos) {
	return NULL;
}

JNIEXPORT jint JNICALL FN(getWordCount)(JNIEnv *env, jobject thiz, jlong sync) {
	return 0;
}

JNIEXPORT jobject JNICALL FN(getWordInfo)(JNIEnv *env, jobject thiz, jlong sync, jint pos) {
	return NULL;
}

JNIEXPORT jint JNICALL FN(getPhoneCount)(JNIEnv *env, jobject thiz, jlong sync, jint pos) {
	return 0;
}

JNIEXPORT jobject JNICALL FN(getPhoneInfo)(JNIEnv *env, jobject thiz, jlong sync, jint pos, jint pos2) {
	return NULL;
}

JNIEXPORT jint JNICALL FN(loadUserDict)(JNIEnv *env, jobject thiz, jlong eng, jint idx, jstring path) {
	return noEngine();
}

JNIEXPORT jint JNICALL FN(unloadUserDict)(JNIEnv *env, jobject thiz, jlong eng, jint idx) {
	return noEngine();
}

JNIEXPORT void JNICALL FN(setCallback4LogFilter)(JNIEnv *env, jobject thiz, jint level) {
}

JNIEXPORT jobject JNICALL FN(getLastErrorInfo)(JNIEnv *env, jobject thiz, jlong idd) {
	jclass cls = (*env)->FindClass(env, "kr/co/evvitia/java/vtapi/ErrorInfo");
	jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;)V");
	return (*env)->NewObject(env, cls, ctor, (*env)->NewStringUTF(env, lastErr));
}
