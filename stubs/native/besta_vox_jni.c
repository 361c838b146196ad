/*
 * Stand-in for libbesta_vox_jni, the Voxware voice decoder behind
 * com.dravoro.media.audio.decoder.voxware.Decoder.voxdec(). Voxware is a closed codec with no served decoder,
 * so this plain stand-in decodes nothing: it hands no PCM to obj.audioback() and answers -1, after which
 * Decoder ends the playback and calls its play-end callback as usual.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL Java_com_dravoro_media_audio_decoder_voxware_Decoder_voxdec(JNIEnv *env, jobject thiz,
		jbyteArray in, jint leng, jobject obj) {
	fprintf(stderr, "besta_vox_jni: Voxware decoding is not available (stand-in), %d bytes skipped\n", (int) leng);
	return -1;
}
