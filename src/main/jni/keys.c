/*
 * Native library "keys": gives SharedFunctions.getNativeKey1() the AES key that protects the
 * stored password. The key is not in the source: the build passes a fresh random one as NATIVE_KEY.
 */
#include <jni.h>

#ifndef NATIVE_KEY
#error "NATIVE_KEY must be given by the build"
#endif

JNIEXPORT jstring JNICALL Java_sharedResources_SharedFunctions_getNativeKey1(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, NATIVE_KEY);
}
