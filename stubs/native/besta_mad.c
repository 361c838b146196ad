/*
 * Stand-in for libbesta_mad, the MP3 decoder behind com.dravoro.media.audio.decoder.mad.MadDec.decode().
 * The decoding is handed on to Debian's libmpg123 (package libmpg123-dev). As MadDec expects, the input is
 * offered once through play.audioIn(in, len), then the PCM (signed 16-bit little-endian, the stream's own rate
 * and channels) goes back chunk by chunk through play.audioOut(buf, size); a 0 from either stops the decoding.
 * LDLIBS: -lmpg123
 */
#include <jni.h>
#include <string.h>
#include <sys/types.h>
#include <mpg123.h>

struct source {
	const unsigned char *data;
	size_t len, pos;
};

static ssize_t readSource(void *h, void *buf, size_t n) {
	struct source *src = h;
	if (n > src->len - src->pos)
		n = src->len - src->pos;
	memcpy(buf, src->data + src->pos, n);
	src->pos += n;
	return n;
}

static off_t seekSource(void *h, off_t off, int whence) {
	struct source *src = h;
	off_t pos = whence == SEEK_SET ? off : whence == SEEK_CUR ? (off_t) src->pos + off : (off_t) src->len + off;
	if (pos < 0 || pos > (off_t) src->len)
		return -1;
	src->pos = pos;
	return pos;
}

JNIEXPORT jint JNICALL Java_com_dravoro_media_audio_decoder_mad_MadDec_decode(JNIEnv *env, jobject thiz,
		jbyteArray in, jlong len, jobject play) {
	jclass cls = (*env)->GetObjectClass(env, play);
	jmethodID audioIn = (*env)->GetMethodID(env, cls, "audioIn", "([BI)I");
	jmethodID audioOut = (*env)->GetMethodID(env, cls, "audioOut", "([BI)I");
	const long *rates;
	size_t nrates, i, done;
	unsigned char out[8192];
	struct source src;
	mpg123_handle *mh;
	jbyteArray buf;
	int err, ret = 0;

	if ((*env)->CallIntMethod(env, play, audioIn, in, (jint) len) == 0 || (*env)->ExceptionCheck(env))
		return 0;

	mpg123_init();
	mh = mpg123_new(NULL, &err);
	if (mh == NULL)
		return -1;
	mpg123_format_none(mh);
	mpg123_rates(&rates, &nrates);
	for (i = 0; i < nrates; i++)
		mpg123_format(mh, rates[i], MPG123_MONO | MPG123_STEREO, MPG123_ENC_SIGNED_16);

	src.len = (size_t) len;
	src.pos = 0;
	src.data = (const unsigned char *) (*env)->GetByteArrayElements(env, in, NULL);
	buf = (*env)->NewByteArray(env, sizeof out);
	if (mpg123_replace_reader_handle(mh, readSource, seekSource, NULL) != MPG123_OK
			|| mpg123_open_handle(mh, &src) != MPG123_OK) {
		ret = -1;
	} else {
		do {
			err = mpg123_read(mh, out, sizeof out, &done);
			if (done > 0) {
				(*env)->SetByteArrayRegion(env, buf, 0, done, (const jbyte *) out);
				if ((*env)->CallIntMethod(env, play, audioOut, buf, (jint) done) == 0 || (*env)->ExceptionCheck(env))
					break;
			}
		} while (err == MPG123_OK || err == MPG123_NEW_FORMAT);
		if (err != MPG123_OK && err != MPG123_NEW_FORMAT && err != MPG123_DONE)
			ret = -1;
		mpg123_close(mh);
	}
	mpg123_delete(mh);
	(*env)->ReleaseByteArrayElements(env, in, (jbyte *) src.data, JNI_ABORT);
	return ret;
}
