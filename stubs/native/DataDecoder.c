/*
 * Stand-in for libDataDecoder.so, the native half of com.dravoro.util.appfile.reader.DataDecoder
 * (the .egn text decoder). Only the native methods the Java calls:
 *
 *  - byteArrayToIntBuf / byteArrayToShortBuf / byteArrayToCharBuf(byte[] b, T[] vs, int off, int size):
 *    unpack `size` little-endian values from b[off..] into vs[0..size); return size.
 *
 *  - uniDecode(Reader reader, int id, byte[] inbuf, int index, byte method, byte type):
 *    decode item `index` of the text sub-file open as handle `id`; write it into inbuf as UTF-16LE;
 *    return its length in bytes.
 *  - uniDecodeEx(Reader reader, int id, byte[] inbuf, int[] kst, int first, int count, byte, byte):
 *    decode items first..first+count-1 back to back into inbuf; kst[i] = byte offset of item first+i;
 *    return the total length in bytes (the order of arguments is the one EngFileReader passes).
 *
 * The sub-file is read back through the Reader it is handed (seekSubFile / readSubFile, as the
 * Java DataDecoder does). Only the plainest layout that DataDecoder's DataFileHead and StructDecom
 * describe is decoded: text stored, not compressed (StructDecom.chEncodeBits == 0):
 *   0          DataFileHead, 256 bytes (3 x 32 UTF-16 titles, 32 reserved bytes, then u32 offsets
 *              info, huf, std, idx, str, dat, append, then 4 bytes)
 *   info       StructDecom as stored in the file, 124 bytes: u32 iRepOff[14], u32 iBlockNumber
 *              (= number of items), u32 iMaxBlockSize, u8 chEncodeBits, u8 chFlag, u32 iRepStrOff[14], 2 bytes
 *   idx        iBlockNumber + 1 u32 offsets, relative to dat: item i is [idx[i], idx[i+1])
 *   dat        the items, UTF-16LE
 * A compressed sub-file (chEncodeBits != 0: LZSS/Huffman blocks) decodes to nothing (length 0).
 * stubs/data/MakeSampleDicts.java writes the sample dictionaries in this layout.
 */
#include <jni.h>
#include <stdint.h>

#define HEAD_SIZE 256
#define HEAD_INFO_OFF 224	/* 3*64 title bytes + 32 reserved */
#define DECOM_SIZE 124

static uint32_t le32(const jbyte *b)
{
	const unsigned char *u = (const unsigned char *) b;
	return u[0] | (u[1] << 8) | (u[2] << 16) | ((uint32_t) u[3] << 24);
}

/* ---------------------------------------------------------------- little-endian unpackers */

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_byteArrayToIntBuf(
		JNIEnv *env, jclass cls, jbyteArray b, jintArray vs, jint off, jint size)
{
	jint i;
	if (size <= 0)
		return 0;
	jbyte buf[size * 4];
	jint out[size];
	(*env)->GetByteArrayRegion(env, b, off, size * 4, buf);
	if ((*env)->ExceptionCheck(env))
		return 0;
	for (i = 0; i < size; i++)
		out[i] = (jint) le32(buf + 4 * i);
	(*env)->SetIntArrayRegion(env, vs, 0, size, out);
	return size;
}

static jint unpack16(JNIEnv *env, jbyteArray b, jint off, jint size, jchar *out)
{
	jint i;
	jbyte buf[size * 2];
	(*env)->GetByteArrayRegion(env, b, off, size * 2, buf);
	if ((*env)->ExceptionCheck(env))
		return 0;
	for (i = 0; i < size; i++)
		out[i] = (jchar) ((unsigned char) buf[2 * i] | ((unsigned char) buf[2 * i + 1] << 8));
	return size;
}

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_byteArrayToShortBuf(
		JNIEnv *env, jclass cls, jbyteArray b, jshortArray vs, jint off, jint size)
{
	if (size <= 0)
		return 0;
	jchar out[size];
	if (unpack16(env, b, off, size, out) != size)
		return 0;
	(*env)->SetShortArrayRegion(env, vs, 0, size, (jshort *) out);
	return size;
}

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_byteArrayToCharBuf(
		JNIEnv *env, jclass cls, jbyteArray b, jcharArray vs, jint off, jint size)
{
	if (size <= 0)
		return 0;
	jchar out[size];
	if (unpack16(env, b, off, size, out) != size)
		return 0;
	(*env)->SetCharArrayRegion(env, vs, 0, size, out);
	return size;
}

/* ---------------------------------------------------------------- reading through the Reader */

struct sub {
	JNIEnv *env;
	jobject reader;
	jint id;
	jmethodID seek, read;
	uint32_t count;		/* items */
	uint32_t idx, dat;	/* offsets in the sub-file */
};

/* seek to pos and read len bytes into arr at off; returns the bytes read */
static jint sub_read(struct sub *s, jint pos, jbyteArray arr, jint off, jint len)
{
	JNIEnv *env = s->env;
	if (!(*env)->CallBooleanMethod(env, s->reader, s->seek, s->id, pos, 0) || (*env)->ExceptionCheck(env))
		return -1;
	jint n = (*env)->CallIntMethod(env, s->reader, s->read, s->id, arr, off, len);
	if ((*env)->ExceptionCheck(env))
		return -1;
	return n;
}

static int sub_bytes(struct sub *s, jint pos, jint len, jbyte *out)
{
	JNIEnv *env = s->env;
	jbyteArray tmp = (*env)->NewByteArray(env, len);
	if (tmp == NULL)
		return 0;
	jint n = sub_read(s, pos, tmp, 0, len);
	if (n == len)
		(*env)->GetByteArrayRegion(env, tmp, 0, len, out);
	(*env)->DeleteLocalRef(env, tmp);
	return n == len;
}

/* reads the DataFileHead and StructDecom; 0 when the sub-file isn't stored text */
static int sub_open(struct sub *s, JNIEnv *env, jobject reader, jint id)
{
	jbyte head[HEAD_SIZE], decom[DECOM_SIZE];
	jclass cls;

	if (reader == NULL || id < 0)
		return 0;
	s->env = env;
	s->reader = reader;
	s->id = id;
	cls = (*env)->GetObjectClass(env, reader);
	s->seek = (*env)->GetMethodID(env, cls, "seekSubFile", "(III)Z");
	s->read = (*env)->GetMethodID(env, cls, "readSubFile", "(I[BII)I");
	(*env)->DeleteLocalRef(env, cls);
	if (s->seek == NULL || s->read == NULL)
		return 0;
	if (!sub_bytes(s, 0, HEAD_SIZE, head))
		return 0;
	/* info, huf, std, idx, str, dat, append */
	uint32_t info = le32(head + HEAD_INFO_OFF);
	s->idx = le32(head + HEAD_INFO_OFF + 12);
	s->dat = le32(head + HEAD_INFO_OFF + 20);
	if (!sub_bytes(s, (jint) info, DECOM_SIZE, decom))
		return 0;
	/* in the file chEncodeBits and chFlag come right after iMaxBlockSize */
	if (decom[64] != 0)
		return 0;
	s->count = le32(decom + 56);
	return 1;
}

/* decodes item i into out at off (at most cap bytes); returns its length, -1 if there is no such item */
static jint sub_item(struct sub *s, uint32_t i, jbyteArray out, jint off, jint cap)
{
	jbyte range[8];
	if (i >= s->count)
		return -1;
	if (!sub_bytes(s, (jint) (s->idx + 4 * i), 8, range))
		return -1;
	uint32_t beg = le32(range), end = le32(range + 4);
	jint len = end > beg ? (jint) (end - beg) : 0;
	if (len > cap)
		len = cap & ~1;
	if (len == 0)
		return 0;
	jint n = sub_read(s, (jint) (s->dat + beg), out, off, len);
	return n < 0 ? -1 : (n & ~1);
}

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_uniDecode(
		JNIEnv *env, jobject self, jobject reader, jint id, jbyteArray inbuf, jint index,
		jbyte method, jbyte type)
{
	struct sub s;
	if (inbuf == NULL || index < 0 || !sub_open(&s, env, reader, id))
		return 0;
	jint n = sub_item(&s, (uint32_t) index, inbuf, 0, (*env)->GetArrayLength(env, inbuf));
	return n < 0 ? 0 : n;
}

JNIEXPORT jint JNICALL Java_com_dravoro_util_appfile_reader_DataDecoder_uniDecodeEx(
		JNIEnv *env, jobject self, jobject reader, jint id, jbyteArray inbuf, jintArray kst,
		jint first, jint count, jbyte method, jbyte type)
{
	struct sub s;
	jint total = 0, i;
	if (inbuf == NULL || kst == NULL || first < 0 || count <= 0)
		return 0;
	if (!sub_open(&s, env, reader, id))
		return 0;
	jint cap = (*env)->GetArrayLength(env, inbuf);
	jint slots = (*env)->GetArrayLength(env, kst);
	if (count > slots)
		count = slots;
	jint offs[count];
	for (i = 0; i < count; i++) {
		offs[i] = total;
		jint n = sub_item(&s, (uint32_t) (first + i), inbuf, total, cap - total);
		if (n > 0)
			total += n;
	}
	(*env)->SetIntArrayRegion(env, kst, 0, count, offs);
	return total;
}
