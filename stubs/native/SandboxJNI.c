/*
 * Stand-in for the sandbox hook library "SandboxJNI" (com.seldarex.SandboxJNI.SandboxJNI).
 * On a device the hook redirects the app's connections to gateway servers onto the local tunnel
 * proxies; on the JVM nothing can be hooked, so the stand-in keeps the redirect table it is
 * given ("ip:port@127.0.0.1:port;...") for the hook.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>

static char redirects[8192];
static int hooked;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL Java_com_seldarex_SandboxJNI_SandboxJNI_InitHook(JNIEnv *env, jclass c, jobject context) {
    hooked = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_seldarex_SandboxJNI_SandboxJNI_setNeedRedirectIPPort(JNIEnv *env, jclass c, jstring s) {
    if (s == NULL) return -1;
    const char *v = (*env)->GetStringUTFChars(env, s, NULL);
    pthread_mutex_lock(&lock);
    snprintf(redirects, sizeof redirects, "%s", v);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, s, v);
    return 0;
}
