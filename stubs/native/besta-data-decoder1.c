/*
 * Stand-in for libbesta-data-decoder1, the key-based decrypting file reader behind
 * com.dravoro.content.data.decoder.BestaDataDecoder (used by content/romheadread's FileProcessHelper, which
 * reads a dictionary's ROM head with it, and by media/audio/realvoice/FileAccess). Every caller passes the
 * empty key ("" or null), the key-less case: the file is stored plain, so this reads it as it is, with
 * random access. The cipher behind a real key isn't known here: init() with a key answers 0 (no handle),
 * so an encrypted file is refused rather than read wrongly.
 * Only the natives the Java calls: init/deinit, open/close, getSize, getPointer, setPointer, get.
 * Handles are numbers into a table that grows as needed (the Java keeps them in an int; a handle it never
 * deinits is freed by BestaDataDecoder.finalize()).
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>

typedef struct {
	int used;
	FILE *file;
	long size;
} Decoder;

static Decoder *decoders;
static int count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* the decoder of handle h, with the table locked; done() unlocks */
static Decoder *decoder(jint h) {
	pthread_mutex_lock(&lock);
	if (h < 1 || h > count || !decoders[h - 1].used)
		return NULL;
	return &decoders[h - 1];
}

static void done(void) {
	pthread_mutex_unlock(&lock);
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
	pthread_mutex_lock(&lock);
	int i = 0;
	while (i < count && decoders[i].used)
		i++;
	if (i == count) {
		Decoder *more = realloc(decoders, (count + 16) * sizeof(Decoder));
		if (more == NULL) {
			done();
			return 0;
		}
		decoders = more;
		for (int j = count; j < count + 16; j++)
			decoders[j].used = 0;
		count += 16;
	}
	decoders[i].used = 1;
	decoders[i].file = NULL;
	decoders[i].size = 0;
	done();
	return i + 1;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeDeinit(JNIEnv *env, jobject thiz,
		jint h) {
	Decoder *d = decoder(h);
	if (d != NULL) {
		closeFile(d);
		d->used = 0;
	}
	done();
	return d != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeOpen(JNIEnv *env, jobject thiz,
		jint h, jstring url) {
	if (url == NULL)
		return JNI_FALSE;
	const char *path = (*env)->GetStringUTFChars(env, url, NULL);
	jboolean ok = JNI_FALSE;
	Decoder *d = decoder(h);
	if (d != NULL) {
		closeFile(d);
		d->file = fopen(path, "rb");
		if (d->file != NULL) {
			fseek(d->file, 0, SEEK_END);
			d->size = ftell(d->file);
			fseek(d->file, 0, SEEK_SET);
			ok = JNI_TRUE;
		}
	}
	done();
	(*env)->ReleaseStringUTFChars(env, url, path);
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeClose(JNIEnv *env, jobject thiz,
		jint h) {
	Decoder *d = decoder(h);
	jboolean ok = d != NULL && d->file != NULL ? JNI_TRUE : JNI_FALSE;
	if (ok)
		closeFile(d);
	done();
	return ok;
}

JNIEXPORT jint JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeGetSize(JNIEnv *env, jobject thiz,
		jint h) {
	Decoder *d = decoder(h);
	jint size = d == NULL || d->file == NULL ? 0 : (jint) d->size;
	done();
	return size;
}

JNIEXPORT jint JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeGetPointer(JNIEnv *env, jobject thiz,
		jint h) {
	Decoder *d = decoder(h);
	jint pos = d == NULL || d->file == NULL ? 0 : (jint) ftell(d->file);
	done();
	return pos;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeSetPointer(JNIEnv *env, jobject thiz,
		jint h, jint offset, jint where) {
	jboolean ok = JNI_FALSE;
	Decoder *d = decoder(h);
	if (d != NULL && d->file != NULL) {
		long base = where == 0 ? 0 : where == 1 ? ftell(d->file) : where == 2 ? d->size : -1;
		if (base >= 0 && base + offset >= 0 && base + offset <= d->size)
			ok = fseek(d->file, base + offset, SEEK_SET) == 0 ? JNI_TRUE : JNI_FALSE;
	}
	done();
	return ok;
}

JNIEXPORT jboolean JNICALL Java_com_dravoro_content_data_decoder_BestaDataDecoder_nativeGet(JNIEnv *env, jobject thiz,
		jint h, jbyteArray v, jint len) {
	if (v == NULL || len < 0 || len > (*env)->GetArrayLength(env, v))
		return JNI_FALSE;
	jbyte *buf = (*env)->GetByteArrayElements(env, v, NULL);
	size_t got = 0;
	Decoder *d = decoder(h);
	if (d != NULL && d->file != NULL)
		got = fread(buf, 1, (size_t) len, d->file);
	jboolean ok = d != NULL && d->file != NULL && got == (size_t) len ? JNI_TRUE : JNI_FALSE;
	done();
	(*env)->ReleaseByteArrayElements(env, v, buf, 0);
	return ok;
}
