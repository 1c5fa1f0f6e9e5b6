/*
 * Stand-in for the game's native library libcocos2dcpp.so, which is not rebuilt here. It only
 * receives XanhChin's replies and logs each as "<code> <string>" ("null" for a null string)
 * through android.util.Log under the tag "cocos2dcpp".
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT void JNICALL Java_com_dorvatec_XanhLa_XanhChin_nativeCallIn(JNIEnv *env, jobject self,
                                                                     jint code, jstring str) {
    const char *text = str ? (*env)->GetStringUTFChars(env, str, NULL) : NULL;
    size_t size = (text ? strlen(text) : 4) + 16;
    char *message = malloc(size);
    snprintf(message, size, "%d %s", (int) code, text ? text : "null");
    if (text)
        (*env)->ReleaseStringUTFChars(env, str, text);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
                                               "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "cocos2dcpp");
    jstring line = (*env)->NewStringUTF(env, message);
    free(message);
    (*env)->CallStaticIntMethod(env, log, info, tag, line);
}
