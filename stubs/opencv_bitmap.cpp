// Host replacement for OpenCV's Android-only bitmap natives (org.opencv.android.Utils), which
// only OpenCV's Android build has. It works on the Bitmap's pixels through getPixels/setPixels and
// is built into the host's libopencv_java3, which the app loads itself.
#include <jni.h>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace {

// Calls getPixels or setPixels over the whole bitmap: ARGB ints, which are BGRA bytes here.
void pixels(JNIEnv* env, jobject bitmap, const char* method, jintArray array, int width, int height) {
    jmethodID m = env->GetMethodID(env->GetObjectClass(bitmap), method, "([IIIIIII)V");
    env->CallVoidMethod(bitmap, m, array, 0, width, 0, 0, width, height);
}

int dimension(JNIEnv* env, jobject bitmap, const char* method) {
    return env->CallIntMethod(bitmap, env->GetMethodID(env->GetObjectClass(bitmap), method, "()I"));
}

}

extern "C" JNIEXPORT void JNICALL Java_org_opencv_android_Utils_nBitmapToMat2(
        JNIEnv* env, jclass, jobject bitmap, jlong matAddr, jboolean) {
    int width = dimension(env, bitmap, "getWidth"), height = dimension(env, bitmap, "getHeight");
    jintArray array = env->NewIntArray(width * height);
    pixels(env, bitmap, "getPixels", array, width, height);
    jint* argb = env->GetIntArrayElements(array, nullptr);
    cv::cvtColor(cv::Mat(height, width, CV_8UC4, argb), *(cv::Mat*) matAddr, cv::COLOR_BGRA2RGBA);
    env->ReleaseIntArrayElements(array, argb, JNI_ABORT);
    env->DeleteLocalRef(array);
}

extern "C" JNIEXPORT void JNICALL Java_org_opencv_android_Utils_nMatToBitmap2(
        JNIEnv* env, jclass, jlong matAddr, jobject bitmap, jboolean) {
    const cv::Mat& src = *(cv::Mat*) matAddr;
    int width = dimension(env, bitmap, "getWidth"), height = dimension(env, bitmap, "getHeight");
    if (src.cols != width || src.rows != height) {
        env->ThrowNew(env->FindClass("java/lang/IllegalArgumentException"), "Mat and Bitmap differ in size");
        return;
    }
    jintArray array = env->NewIntArray(width * height);
    jint* argb = env->GetIntArrayElements(array, nullptr);
    cv::Mat bgra(height, width, CV_8UC4, argb);
    int code = src.channels() == 1 ? cv::COLOR_GRAY2BGRA
             : src.channels() == 3 ? cv::COLOR_RGB2BGRA : cv::COLOR_RGBA2BGRA;
    cv::cvtColor(src, bgra, code);
    env->ReleaseIntArrayElements(array, argb, 0);
    pixels(env, bitmap, "setPixels", array, width, height);
    env->DeleteLocalRef(array);
}
