/*
 * Stand-in for the EMM SDK's native log writer "emmlog" (com.lanretia.log.jni.EMMWriteLogNative).
 * initLogSet keeps the folder and app name; emmWriteLog appends one time-stamped line per call to
 * <folder>/<app>_<yyyyMMdd>[_n].log, starting a new numbered file when the current one passes
 * fileSize megabytes; getLogFilesPath gives the folder.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <sys/stat.h>
#include <errno.h>

static char log_dir[1024];
static char app_name[256];
static double max_bytes;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static const char *LEVELS[] = {"EMERG", "ALERT", "CRIT", "ERROR", "WARNING", "NOTICE", "INFO", "DEBUG"};

static void mkdirs(const char *path) {
    char tmp[1024];
    snprintf(tmp, sizeof tmp, "%s", path);
    for (char *p = tmp + 1; *p; p++) {
        if (*p == '/') { *p = 0; mkdir(tmp, 0755); *p = '/'; }
    }
    mkdir(tmp, 0755);
}

JNIEXPORT jboolean JNICALL Java_com_lanretia_log_jni_EMMWriteLogNative_initLogSet(JNIEnv *env, jclass c,
        jstring path, jstring app, jfloat fileSize, jfloat duration, jint total) {
    if (path == NULL || app == NULL) return JNI_FALSE;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    const char *a = (*env)->GetStringUTFChars(env, app, NULL);
    pthread_mutex_lock(&lock);
    snprintf(log_dir, sizeof log_dir, "%s", p);
    snprintf(app_name, sizeof app_name, "%s", a);
    max_bytes = fileSize > 0 ? fileSize * 1024.0 * 1024.0 : 0;
    mkdirs(log_dir);
    struct stat st;
    jboolean ok = stat(log_dir, &st) == 0 && S_ISDIR(st.st_mode);
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, p);
    (*env)->ReleaseStringUTFChars(env, app, a);
    return ok;
}

JNIEXPORT jint JNICALL Java_com_lanretia_log_jni_EMMWriteLogNative_emmWriteLog(JNIEnv *env, jclass c,
        jobject level, jstring content) {
    if (!log_dir[0] || content == NULL) return -1;
    int ordinal = 7;
    if (level != NULL) {
        jclass cls = (*env)->GetObjectClass(env, level);
        jmethodID m = (*env)->GetMethodID(env, cls, "ordinal", "()I");
        ordinal = (*env)->CallIntMethod(env, level, m);
        if (ordinal < 0 || ordinal > 7) ordinal = 7;
    }
    const char *text = (*env)->GetStringUTFChars(env, content, NULL);
    time_t now = time(NULL);
    struct tm tm;
    localtime_r(&now, &tm);
    char day[16], stamp[32], file[1400];
    strftime(day, sizeof day, "%Y%m%d", &tm);
    strftime(stamp, sizeof stamp, "%Y-%m-%d %H:%M:%S", &tm);
    pthread_mutex_lock(&lock);
    struct stat st;
    for (int n = 0;; n++) {
        if (n == 0) snprintf(file, sizeof file, "%s/%s_%s.log", log_dir, app_name, day);
        else snprintf(file, sizeof file, "%s/%s_%s_%d.log", log_dir, app_name, day, n);
        if (max_bytes <= 0 || stat(file, &st) != 0 || st.st_size < max_bytes) break;
    }
    FILE *f = fopen(file, "a");
    int r = -1;
    if (f) {
        r = fprintf(f, "%s [%s] %s\n", stamp, LEVELS[ordinal], text) > 0 ? 0 : -1;
        fclose(f);
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, content, text);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_lanretia_log_jni_EMMWriteLogNative_getLogFilesPath(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, log_dir);
}
