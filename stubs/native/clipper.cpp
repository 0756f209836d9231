// Stand-in for the app's native library "clipper": clipperResizePolygon hands the
// offsetting to Debian's Clipper library (libpolyclipping).
#include <jni.h>
#include <polyclipping/clipper.hpp>

using namespace ClipperLib;

extern "C" JNIEXPORT jobject JNICALL
Java_com_elvofen_caddieon_calibration_CA_clipperResizePolygon(JNIEnv *env, jobject,
		jintArray xs, jintArray ys, jint length, jdouble radius)
{
	jint *x = env->GetIntArrayElements(xs, NULL);
	jint *y = env->GetIntArrayElements(ys, NULL);
	Path path;
	for (jint i = 0; i < length; i++)
		path.push_back(IntPoint(x[i], y[i]));
	env->ReleaseIntArrayElements(xs, x, JNI_ABORT);
	env->ReleaseIntArrayElements(ys, y, JNI_ABORT);

	ClipperOffset offset;
	offset.AddPath(path, jtMiter, etClosedPolygon);
	Paths result;
	offset.Execute(result, radius);
	if (result.empty())
		return NULL;

	Path &out = result[0];
	jint n = (jint) out.size();
	jintArray rx = env->NewIntArray(n);
	jintArray ry = env->NewIntArray(n);
	for (jint i = 0; i < n; i++) {
		jint px = (jint) out[i].X, py = (jint) out[i].Y;
		env->SetIntArrayRegion(rx, i, 1, &px);
		env->SetIntArrayRegion(ry, i, 1, &py);
	}
	jclass cls = env->FindClass("com/elvofen/caddieon/calibration/ClipperReturnItem");
	jmethodID init = env->GetMethodID(cls, "<init>", "([I[I)V");
	return env->NewObject(cls, init, rx, ry);
}
