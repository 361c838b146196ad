/*
 * Stand-in for librwlib.so, the Besta handhelds' native library behind
 * com.dravoro.view.crosssearchwin.rwlib.NativeRW (loaded from the retrieval app's lib folder or
 * /system/lib on the device). Only the natives the Java calls:
 *
 *  - isPlatformValid(): whether this is the CA907 platform. This host is not a Besta handheld: false
 *    (tools/FontConfig then takes the CA017-compatible product).
 *  - getCommonalityDir(): the common storage folder, the one that holds DCIM, with a trailing '/'
 *    (SoftwareUpdate appends "data/<package>" to it). Here that is the parent of Android's public DCIM
 *    folder, asked of android.os.Environment.
 */
#include <jni.h>
#include <string.h>

JNIEXPORT jboolean JNICALL Java_com_dravoro_view_crosssearchwin_rwlib_NativeRW_isPlatformValid(JNIEnv *env,
		jobject thiz) {
	return JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_dravoro_view_crosssearchwin_rwlib_NativeRW_getCommonalityDir(JNIEnv *env,
		jobject thiz) {
	jclass environment = (*env)->FindClass(env, "android/os/Environment");
	if (environment == NULL)
		return NULL;
	jfieldID dcimField = (*env)->GetStaticFieldID(env, environment, "DIRECTORY_DCIM", "Ljava/lang/String;");
	jmethodID publicDir = (*env)->GetStaticMethodID(env, environment, "getExternalStoragePublicDirectory",
			"(Ljava/lang/String;)Ljava/io/File;");
	if (dcimField == NULL || publicDir == NULL)
		return NULL;
	jobject dcim = (*env)->CallStaticObjectMethod(env, environment, publicDir,
			(*env)->GetStaticObjectField(env, environment, dcimField));
	if (dcim == NULL || (*env)->ExceptionCheck(env))
		return NULL;
	jclass file = (*env)->GetObjectClass(env, dcim);
	jmethodID getParent = (*env)->GetMethodID(env, file, "getParent", "()Ljava/lang/String;");
	jstring parent = (jstring) (*env)->CallObjectMethod(env, dcim, getParent);
	if (parent == NULL || (*env)->ExceptionCheck(env))
		return NULL;

	char dir[4096];
	const char *chars = (*env)->GetStringUTFChars(env, parent, NULL);
	size_t n = strlen(chars);
	if (n + 2 > sizeof(dir))
		n = sizeof(dir) - 2;
	memcpy(dir, chars, n);
	(*env)->ReleaseStringUTFChars(env, parent, chars);
	if (n == 0 || dir[n - 1] != '/')
		dir[n++] = '/';
	dir[n] = 0;
	return (*env)->NewStringUTF(env, dir);
}
