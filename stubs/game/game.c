/*
 * Stand-in for the native library "game" (the Cocos2d-x engine and the game in C++), which is not
 * rebuilt: it holds only the native methods that the app's Java code calls, and logs what it gets
 * through android.util.Log (tag "game").
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_galratia_education_jni_LTRecorder_recordCallback(JNIEnv *env, jclass cls, jdouble value)
{
	char text[64];
	snprintf(text, sizeof text, "recordCallback %g", value);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}
