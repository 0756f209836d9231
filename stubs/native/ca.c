/* Stand-in for the app's native library "ca": its own string table (m, n) and
 * stroke analysis (a..l) that recognises nothing. */
#include <jni.h>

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

/* Nothing is recognised: positions -1, results 0, no config. */
JNIEXPORT jint JNICALL F(a)(JNIEnv *env, jobject o, jbyteArray s, jint n) { return -1; }
JNIEXPORT jint JNICALL F(b)(JNIEnv *env, jobject o, jbyteArray s, jint n, jdouble t) { return -1; }
JNIEXPORT jint JNICALL F(c)(JNIEnv *env, jobject o, jbyteArray s, jint n, jdouble t,
		jdoubleArray x, jdoubleArray y, jdoubleArray z, jint l) { return -1; }
JNIEXPORT jint JNICALL F(d)(JNIEnv *env, jobject o, jint h, jint s) { return 0; }
JNIEXPORT jint JNICALL F(e)(JNIEnv *env, jobject o, jint a, jint b, jint c, jint d) { return 0; }
JNIEXPORT jint JNICALL F(f)(JNIEnv *env, jobject o, jint m) { return 0; }
JNIEXPORT jint JNICALL F(g)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jint JNICALL F(h)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jint JNICALL F(i)(JNIEnv *env, jobject o, jint r) { return r; }
JNIEXPORT jobject JNICALL F(j)(JNIEnv *env, jobject o, jbyteArray s, jint n, jint ts, jint tl,
		jint hd, jint r, jobject pac) { return NULL; }
JNIEXPORT jint JNICALL F(k)(JNIEnv *env, jobject o, jbyteArray s, jint n, jobject out) { return 0; }
JNIEXPORT jstring JNICALL F(l)(JNIEnv *env, jobject o, jint r) { return (*env)->NewStringUTF(env, ""); }
