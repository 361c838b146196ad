/*
 * Stand-in for libbesta-data-decoder1, the key-based decrypting file reader behind
 * com.dravoro.content.data.decoder.BestaDataDecoder (used by content/romheadread's FileProcessHelper, which
 * reads a dictionary's ROM head with it, and by media/audio/realvoice/FileAccess). Every caller passes the
 * empty key ("" or null), the key-less case: the file is stored plain, so this reads it as it is, with
 * random access. The cipher behind a real key isn't known here: init() with a key answers 0 (no handle),
 * so an encrypted file is refused rather than read wrongly.
 * Only the natives the Java calls: init/deinit, open/close, getSize, getPointer, setPointer, get.
 * Handles are small table numbers (the Java keeps them in an int).
 */
#include <jni.h>
#include <stdio.h>

#define MAX_HANDLES 64

typedef struct {
	int used;
	FILE *file;
	long size;
} Decoder;

static Decoder decoders[MAX_HANDLES];

static Decoder *decoder(jint h) {
	if (h < 1 || h > MAX_HANDLES || !decoders[h - 1].used)
		return NULL;
	return &decoders[h - 1];
}

static void closeFile(Decoder *d) {
	if (d->file != NULL) {
		fclose(d->file);
		d->file = NULL;
	}
	d->size = 0;
}

JNIEXPORT jint JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeInit(JNIEnv *env, jobject thiz,
		jstring key) {
	if (key != NULL && (*env)->GetStringLength(env, key) > 0)
		return 0;	/* a real key: its cipher isn't available */
	for (int i = 0; i < MAX_HANDLES; i++) {
		if (!decoders[i].used) {
			decoders[i].used = 1;
			decoders[i].file = NULL;
			decoders[i].size = 0;
			return i + 1;
		}
	}
	return 0;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeDeinit(JNIEnv *env, jobject thiz,
		jint h) {
	Decoder *d = decoder(h);
	if (d == NULL)
		return JNI_FALSE;
	closeFile(d);
	d->used = 0;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeOpen(JNIEnv *env, jobject thiz,
		jint h, jstring url) {
	Decoder *d = decoder(h);
	if (d == NULL || url == NULL)
		return JNI_FALSE;
	closeFile(d);
	const char *path = (*env)->GetStringUTFChars(env, url, NULL);
	d->file = fopen(path, "rb");
	(*env)->ReleaseStringUTFChars(env, url, path);
	if (d->file == NULL)
		return JNI_FALSE;
	fseek(d->file, 0, SEEK_END);
	d->size = ftell(d->file);
	fseek(d->file, 0, SEEK_SET);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeClose(JNIEnv *env, jobject thiz,
		jint h) {
	Decoder *d = decoder(h);
	if (d == NULL || d->file == NULL)
		return JNI_FALSE;
	closeFile(d);
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeGetSize(JNIEnv *env, jobject thiz,
		jint h) {
	Decoder *d = decoder(h);
	return d == NULL || d->file == NULL ? 0 : (jint) d->size;
}

JNIEXPORT jint JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeGetPointer(JNIEnv *env, jobject thiz,
		jint h) {
	Decoder *d = decoder(h);
	return d == NULL || d->file == NULL ? 0 : (jint) ftell(d->file);
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeSetPointer(JNIEnv *env, jobject thiz,
		jint h, jint offset, jint where) {
	Decoder *d = decoder(h);
	if (d == NULL || d->file == NULL)
		return JNI_FALSE;
	long base = where == 0 ? 0 : where == 1 ? ftell(d->file) : where == 2 ? d->size : -1;
	if (base < 0 || base + offset < 0 || base + offset > d->size)
		return JNI_FALSE;
	return fseek(d->file, base + offset, SEEK_SET) == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeGet(JNIEnv *env, jobject thiz,
		jint h, jbyteArray v, jint len) {
	Decoder *d = decoder(h);
	if (d == NULL || d->file == NULL || v == NULL || len < 0 || len > (*env)->GetArrayLength(env, v))
		return JNI_FALSE;
	jbyte *buf = (*env)->GetByteArrayElements(env, v, NULL);
	size_t got = fread(buf, 1, (size_t) len, d->file);
	(*env)->ReleaseByteArrayElements(env, v, buf, 0);
	return got == (size_t) len ? JNI_TRUE : JNI_FALSE;
}
