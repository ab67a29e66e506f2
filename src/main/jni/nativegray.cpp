// nativegray: the scanner's recognition over OpenCV. Targets are cascade classifiers, each kept
// with its name and group; rotateAndRecognise runs them over the aiming square on a thread of its
// own and reports what it finds to the Opencvpart that asked, through its callbacks.
#include <jni.h>
#include <atomic>
#include <mutex>
#include <string>
#include <thread>
#include <utility>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>
#include <opencv2/objdetect.hpp>

namespace {

struct Target {
    std::string name;
    int group;
    cv::CascadeClassifier classifier;
};

std::mutex targetsLock;
std::vector<Target> targets;
JavaVM* vm = nullptr;
jmethodID recognitionStarted, clearRecognisedSigns, addRecognisedSign, recognitionFinished;
cv::Rect regionOfInterest;
std::atomic<bool> passRunning(false);

std::string text(JNIEnv* env, jstring s) {
    const char* chars = env->GetStringUTFChars(s, nullptr);
    std::string result(chars);
    env->ReleaseStringUTFChars(s, chars);
    return result;
}

// Calls back into the screen; an exception there is reported and does not stop the pass.
template <typename... Args>
void callBack(JNIEnv* env, jobject screen, jmethodID method, Args... args) {
    env->CallVoidMethod(screen, method, args...);
    if (env->ExceptionCheck()) {
        env->ExceptionDescribe();
        env->ExceptionClear();
    }
}

// One pass of every target over the square, on its own thread attached to the JVM.
void recognise(jobject screen, cv::Mat square) {
    std::vector<std::pair<std::string, cv::Rect>> found;
    {
        std::lock_guard<std::mutex> lock(targetsLock);
        for (Target& target : targets) {
            std::vector<cv::Rect> boxes;
            target.classifier.detectMultiScale(square, boxes, 1.1, 3);
            for (const cv::Rect& box : boxes)
                found.emplace_back(target.name, box);
        }
    }
    JNIEnv* env;
    vm->AttachCurrentThread((void**) &env, nullptr);
    callBack(env, screen, recognitionStarted);
    callBack(env, screen, clearRecognisedSigns);
    for (const auto& sign : found) {
        jstring name = env->NewStringUTF(sign.first.c_str());
        const cv::Rect& box = sign.second;
        callBack(env, screen, addRecognisedSign, name, box.x, box.y, box.width, box.height);
        env->DeleteLocalRef(name);
    }
    callBack(env, screen, recognitionFinished);
    passRunning = false;
    env->DeleteGlobalRef(screen);
    vm->DetachCurrentThread();
}

}

extern "C" JNIEXPORT jint JNICALL Java_eu_quasara_scanner_Utility_resetTargets(JNIEnv*, jclass) {
    std::lock_guard<std::mutex> lock(targetsLock);
    targets.clear();
    return 0;
}

extern "C" JNIEXPORT jint JNICALL Java_eu_quasara_scanner_Utility_loadTarget(
        JNIEnv* env, jclass, jstring model, jstring name, jint pos) {
    Target target{text(env, name), pos};
    try {
        cv::FileStorage storage(text(env, model), cv::FileStorage::READ | cv::FileStorage::MEMORY);
        if (!storage.isOpened() || !target.classifier.read(storage.getFirstTopLevelNode()))
            return 0;
    } catch (const cv::Exception&) {
        return 0;
    }
    std::lock_guard<std::mutex> lock(targetsLock);
    targets.push_back(target);
    return 1;
}

extern "C" JNIEXPORT jint JNICALL Java_eu_quasara_scanner_Opencvpart_init(JNIEnv* env, jobject thiz) {
    env->GetJavaVM(&vm);
    jclass screen = env->GetObjectClass(thiz);
    recognitionStarted = env->GetMethodID(screen, "recognitionStarted", "()V");
    clearRecognisedSigns = env->GetMethodID(screen, "clearRecognisedSigns", "()V");
    addRecognisedSign = env->GetMethodID(screen, "addRecognisedSign", "(Ljava/lang/String;IIII)V");
    recognitionFinished = env->GetMethodID(screen, "recognitionFinished", "()V");
    return 0;
}

extern "C" JNIEXPORT jint JNICALL Java_eu_quasara_scanner_Opencvpart_setRegionOfIntrest(
        JNIEnv*, jobject, jint x, jint y, jint width) {
    regionOfInterest = cv::Rect(x, y, width, width);
    return 0;
}

// Fills an empty gray frame from the RGBA one; when asked to search and no pass is running, starts
// a pass over the aiming square, taken from the RGBA frame (in test-image mode the gray one is
// filled only once) and turned clockwise by the rotation. Returns 1 when a pass started.
extern "C" JNIEXPORT jint JNICALL Java_eu_quasara_scanner_Opencvpart_rotateAndRecognise(
        JNIEnv* env, jobject thiz, jlong rgbaAddr, jlong grayAddr, jint rotation, jboolean searchObjects) {
    const cv::Mat& rgba = *(cv::Mat*) rgbaAddr;
    cv::Mat& gray = *(cv::Mat*) grayAddr;
    if (gray.empty())
        cv::cvtColor(rgba, gray, cv::COLOR_RGBA2GRAY);
    cv::Rect square = regionOfInterest & cv::Rect(0, 0, rgba.cols, rgba.rows);
    if (!searchObjects || square.empty() || passRunning.exchange(true))
        return 0;
    cv::Mat turned;
    cv::cvtColor(rgba(square), turned, cv::COLOR_RGBA2GRAY);
    if (rotation == 90)
        cv::rotate(turned, turned, cv::ROTATE_90_CLOCKWISE);
    else if (rotation == 180)
        cv::rotate(turned, turned, cv::ROTATE_180);
    else if (rotation == 270)
        cv::rotate(turned, turned, cv::ROTATE_90_COUNTERCLOCKWISE);
    std::thread(recognise, env->NewGlobalRef(thiz), turned).detach();
    return 1;
}
