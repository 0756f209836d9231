/* Stand-in for the app's native library "ca": its own string table (m, n) and
 * stroke analysis (a..l) made of plain computations on the samples it gets. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define F(name) Java_com_elvofen_caddieon_calibration_CA_##name

static const char *text(jint i)
{
	switch (i) {
	case 1: return "00000000-0000-4000-8000-000000000001";	/* right-handed target id */
	case 2: return "00000000-0000-4000-8000-000000000002";	/* left-handed target id */
	case 3: return ";";		/* column separator */
	case 4: case 50: return ";\n";	/* row end */
	case 5: return ";\n\n";		/* row end and blank line */
	case 6: return "text 6;";
	case 7: return "text 7;";
	case 8: return "text 8;";
	case 9: return "text 9;";
	case 10: return "text 10;";
	case 11: return "text 11;";
	case 12: return "text 12;\n";
	case 13: return "text 13;\n";
	case 14: return "text 14;";
	case 15: return "text 15;";
	case 16: return "text 16;";
	case 17: return "text 17;";
	case 18: return "text 18;";
	case 19: return "text 19;";
	case 20: return "text 20;";
	case 21: return "text 21;right;\n";
	case 22: return "text 22;left;\n";
	case 23: return "text 23;\ntext 23;\n";
	case 24: return "text 24;";
	case 25: return "text 25;";
	case 26: return "text 26;(";
	case 27: return ")";
	case 28: return "text 28";
	case 29: return "text 29";
	case 30: return "text 30";
	case 31: return "text 31";
	case 32: return "text 32";
	case 33: return "text 33";
	case 34: return "text 34";
	case 35: return "text 35";
	case 36: return "text 36";
	case 37: return "=";		/* "sep=;" header: name and separator */
	case 38: return "right";
	case 39: return "left";
	case 40: return "[\\[\\]]";	/* regexes picking the count out of "[text 26, (n)]" */
	case 41: return "\\(";
	case 42: return "\\)";
	case 43: return "\\s";
	case 44: return "\n";		/* row delimiter of a file */
	case 46: return "text 46\n";
	case 47: return "text 47: ";
	case 48: return " - ";
	case 49: return "text 49: ";
	case 93645463: return "text 93645463";	/* Encryption log tag */
	case 93425212: return "text 93425212";	/* key derivation password */
	case 93232145: return "PBKDF2WithHmacSHA1";
	case 93235635: return "AES";
	case 93213548: return "AES/CBC/PKCS5Padding";
	case 93432564: return "]";	/* field delimiter, split on by decryptEncryptedData */
	default: return "";
	}
}

JNIEXPORT jstring JNICALL F(m)(JNIEnv *env, jclass c, jint i) { return (*env)->NewStringUTF(env, text(i)); }

JNIEXPORT jint JNICALL F(n)(JNIEnv *env, jclass c, jint i)
{
	switch (i) {
	case 1: return 10000;	/* PBKDF2 iterations */
	case 2: return 256;	/* key length in bits */
	case 3: return 16;	/* salt length in bytes */
	default: return 0;
	}
}

/* Stroke analysis. Samples are 6 bytes: x, y, z as int16 little-endian (milli-g). */
#define HIT_JUMP 150	/* a hit: an axis changes by more than this from one sample to the next */

static jint hit_dev, swing_dev, g_range = 2, comparator;
static jint windows[4] = {-100, 200, -60, 200};	/* putt start, end, swing start, end */

static int axis(const jbyte *s, int i, int a)
{
	const unsigned char *p = (const unsigned char *)s + i * 6 + a * 2;
	return (short)(p[0] | p[1] << 8);
}

/* n is a sample count, kept within the array. */
static jbyte *samples(JNIEnv *env, jbyteArray s, jint *n)
{
	jint max = (*env)->GetArrayLength(env, s) / 6;
	if (*n < 0 || *n > max)
		*n = max;
	return (*env)->GetByteArrayElements(env, s, NULL);
}

/* Position of the first hit, or -1; g() then gives its jump. */
JNIEXPORT jint JNICALL F(a)(JNIEnv *env, jobject o, jbyteArray s, jint n)
{
	jbyte *p = samples(env, s, &n);
	jint pos = -1;
	hit_dev = 0;
	for (int i = 1; i < n && pos < 0; i++)
		for (int k = 0; k < 3; k++) {
			int d = axis(p, i, k) - axis(p, i - 1, k);
			if (abs(d) > HIT_JUMP && abs(d) > abs(hit_dev)) {
				hit_dev = d;
				pos = i;
			}
		}
	(*env)->ReleaseByteArrayElements(env, s, p, JNI_ABORT);
	return pos;
}

/* Position of the largest deviation of an axis from the first sample, or -1 when it is below
 * threshold t; h() then gives the deviation (signed). */
JNIEXPORT jint JNICALL F(b)(JNIEnv *env, jobject o, jbyteArray s, jint n, jdouble t)
{
	jbyte *p = samples(env, s, &n);
	jint pos = -1;
	swing_dev = 0;
	for (int i = 1; i < n; i++)
		for (int k = 0; k < 3; k++) {
			int d = axis(p, i, k) - axis(p, 0, k);
			if (abs(d) > abs(swing_dev)) {
				swing_dev = d;
				pos = i;
			}
		}
	(*env)->ReleaseByteArrayElements(env, s, p, JNI_ABORT);
	return abs(swing_dev) >= t ? pos : -1;
}

/* The same; the targets are not used. */
JNIEXPORT jint JNICALL F(c)(JNIEnv *env, jobject o, jbyteArray s, jint n, jdouble t,
		jdoubleArray x, jdoubleArray y, jdoubleArray z, jint l) { return F(b)(env, o, s, n, t); }

/* 1 when the swing peak lies within the peak windows (set by e) from the hit, both given in the
 * same sample numbering. */
JNIEXPORT jint JNICALL F(d)(JNIEnv *env, jobject o, jint h, jint s)
{
	jint off = s - h;
	jint lo = windows[0] < windows[2] ? windows[0] : windows[2];
	jint hi = windows[1] > windows[3] ? windows[1] : windows[3];
	return h >= 0 && s >= 0 && off >= lo && off <= hi;
}

JNIEXPORT jint JNICALL F(e)(JNIEnv *env, jobject o, jint a, jint b, jint c, jint d)
{
	windows[0] = a; windows[1] = b; windows[2] = c; windows[3] = d;
	return 0;
}

/* Toggles comparator mode m; returns 1 when it is now on. */
JNIEXPORT jint JNICALL F(f)(JNIEnv *env, jobject o, jint m) { comparator ^= 1 << m; return comparator >> m & 1; }
JNIEXPORT jint JNICALL F(g)(JNIEnv *env, jobject o) { return hit_dev; }
JNIEXPORT jint JNICALL F(h)(JNIEnv *env, jobject o) { return swing_dev; }
JNIEXPORT jint JNICALL F(i)(JNIEnv *env, jobject o, jint r) { return g_range = r; }

static double root(double v)
{
	double r = v > 1 ? v : 1;
	for (int i = 0; i < 60; i++)
		r = (r + v / r) / 2;
	return v > 0 ? r : 0;
}

static void call(JNIEnv *env, jobject o, const char *name, const char *sig, ...)
{
	va_list args;
	va_start(args, sig);
	(*env)->CallVoidMethodV(env, o, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig), args);
	va_end(args);
}

/* Config from the samples around a putt's hit: every sample as filtered data, their mean and sd, and the
 * samples ts .. ts + tl - 1 (in g) as targets. NULL when there are too few samples. */
JNIEXPORT jobject JNICALL F(j)(JNIEnv *env, jobject o, jbyteArray s, jint n, jint ts, jint tl,
		jint hd, jint r, jobject pac)
{
	static const char *set[] = {"setFilteredX", "setFilteredY", "setFilteredZ"};
	static const char *tset[] = {"setPuttTargetX", "setPuttTargetY", "setPuttTargetZ"};
	static const char *mset[] = {"setMeanX", "setMeanY", "setMeanZ"};
	static const char *sset[] = {"setSdX", "setSdY", "setSdZ"};
	jbyte *p = samples(env, s, &n);
	if (pac == NULL || ts < 0 || tl <= 0 || n < ts + tl) {
		(*env)->ReleaseByteArrayElements(env, s, p, JNI_ABORT);
		return NULL;
	}
	double *v = malloc(sizeof(double) * n);
	for (int k = 0; k < 3; k++) {
		double sum = 0, sq = 0;
		for (int i = 0; i < n; i++) {
			v[i] = axis(p, i, k);
			sum += v[i];
		}
		double mean = sum / n;
		for (int i = 0; i < n; i++)
			sq += (v[i] - mean) * (v[i] - mean);
		jdoubleArray a = (*env)->NewDoubleArray(env, n);
		(*env)->SetDoubleArrayRegion(env, a, 0, n, v);
		call(env, pac, set[k], "([D)V", a);
		for (int i = 0; i < tl; i++)
			v[i] = v[ts + i] / 1000;
		a = (*env)->NewDoubleArray(env, tl);
		(*env)->SetDoubleArrayRegion(env, a, 0, tl, v);
		call(env, pac, tset[k], "([D)V", a);
		call(env, pac, mset[k], "(D)V", mean);
		call(env, pac, sset[k], "(D)V", root(sq / n));
	}
	free(v);
	call(env, pac, "setFilteredCount", "(I)V", n);
	call(env, pac, "setTargetLength", "(I)V", tl);
	(*env)->ReleaseByteArrayElements(env, s, p, JNI_ABORT);
	return pac;
}

/* Undoes the device stand-in's chunk encoding: per value (x, y, z of each sample in turn) one
 * signed byte, the change from that axis' previous value (0 at the chunk's start), or 0x80 and
 * the value as int16 little-endian. Puts the samples into out and returns their byte count, 0
 * when the chunk is malformed. */
JNIEXPORT jint JNICALL F(k)(JNIEnv *env, jobject o, jbyteArray s, jint n, jobject out)
{
	jint len = (*env)->GetArrayLength(env, s);
	if (n < 0 || n > len)
		n = len;
	jbyte *p = (*env)->GetByteArrayElements(env, s, NULL);
	const unsigned char *u = (const unsigned char *)p;
	jbyte *res = malloc(2 * (size_t)n + 2);
	int prev[3] = {0, 0, 0}, v = 0, i = 0;
	while (i < n) {
		int x;
		if (u[i] == 0x80) {
			if (i + 2 >= n)
				break;
			x = (short)(u[i + 1] | u[i + 2] << 8);
			i += 3;
		} else
			x = prev[v % 3] + p[i++];
		prev[v % 3] = x;
		res[2 * v] = x & 255;
		res[2 * v + 1] = x >> 8 & 255;
		v++;
	}
	jint bytes = i == n && v % 3 == 0 ? 2 * v : 0;
	if (bytes > 0) {
		jbyteArray a = (*env)->NewByteArray(env, bytes);
		(*env)->SetByteArrayRegion(env, a, 0, bytes, res);
		(*env)->SetObjectField(env, out, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, out), "bytes", "[B"), a);
	}
	free(res);
	(*env)->ReleaseByteArrayElements(env, s, p, JNI_ABORT);
	return bytes;
}

/* A placeholder text per comparison code. */
JNIEXPORT jstring JNICALL F(l)(JNIEnv *env, jobject o, jint r)
{
	char t[32];
	snprintf(t, sizeof t, "comparison %d", (int)r);
	return (*env)->NewStringUTF(env, t);
}
