/*
 * Stand-in for the SmartICE client library "BlowSnow" (com.seldarex.JBlowSnow.JNIBlowSnowSI).
 * callbs2 takes the packets SIJNIOutMsg builds (property pairs, then the SIMsg1) and answers in the
 * same form:
 *   type 0 "new"                - a client handle, returned in the reply message's m.m1.i1;
 *   "SITcpClient.connect"       - a TCP connection to JNI_SMARTICE_KW_IP:JNI_SMARTICE_KW_PORT, then
 *                                 the callback's state_notify(LOG_IN) on a thread of its own;
 *   "SITcpClient.call/call_app" - the whole packet goes to the server as a call frame and the
 *                                 server's reply frame, an SIJNIOutMsg packet, is the answer;
 *   "SITcpClient.disconnect"    - closes the connection and notifies LOG_OUT.
 * Frames: 4-byte big-endian length, one kind byte, then the packet: 0 call, 1 its reply, 2 a
 * command the server sends (handed to the callback's call through SIJNITCCallback), 3 the answer.
 * The stand-in carries no key exchange or encryption.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <time.h>

#define MAX_CLIENTS 32
#define LOG_OUT 1
#define LOG_IN 2

typedef struct {
    int used;
    int fd;
    pthread_mutex_t io;     /* writes */
    pthread_mutex_t call;   /* one call at a time */
    pthread_mutex_t mtx;    /* the reply below */
    pthread_cond_t cond;
    unsigned char *reply;
    int reply_len;
    int reply_state;        /* 0 waiting, 1 answered, -1 connection lost */
} client_t;

static client_t clients[MAX_CLIENTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static JavaVM *jvm;
static jclass callback_class;  /* SIJNITCCallback, from the loader that loaded this library's class */

static int get_int(const unsigned char *p) {
    return (int) ((unsigned) p[0] << 24 | (unsigned) p[1] << 16 | (unsigned) p[2] << 8 | p[3]);
}

static void put_int(unsigned char *p, int v) {
    p[0] = (unsigned char) (v >> 24); p[1] = (unsigned char) (v >> 16);
    p[2] = (unsigned char) (v >> 8); p[3] = (unsigned char) v;
}

/* reads a packet string (int length, UTF-16LE chars) as ASCII; returns the new offset or -1 */
static int get_str(const unsigned char *p, int len, int at, char *out, int n) {
    if (at + 4 > len) return -1;
    int l = get_int(p + at);
    at += 4;
    if (l < 0 || at + 2 * l > len) return -1;
    int k = 0;
    for (int i = 0; i < l; i++, at += 2) if (k < n - 1) out[k++] = (char) p[at];
    out[k] = 0;
    return at;
}

static int put_str(unsigned char *p, int at, const char *s) {
    int l = (int) strlen(s);
    put_int(p + at, l);
    at += 4;
    for (int i = 0; i < l; i++) { p[at++] = (unsigned char) s[i]; p[at++] = 0; }
    return at;
}

/* finds the value of a property in the packet */
static int prop(const unsigned char *p, int len, const char *key, char *out, int n) {
    if (len < 4) return 0;
    int count = get_int(p), at = 4;
    char k[128];
    for (int i = 0; i < count; i++) {
        if ((at = get_str(p, len, at, k, sizeof k)) < 0) return 0;
        if ((at = get_str(p, len, at, out, n)) < 0) return 0;
        if (strcmp(k, key) == 0) return 1;
    }
    out[0] = 0;
    return 0;
}

/* a packet with only the result property */
static jbyteArray result_packet(JNIEnv *env, int ret) {
    char v[16];
    unsigned char buf[128];
    snprintf(v, sizeof v, "%d", ret);
    put_int(buf, 1);
    int at = put_str(buf, 4, "JNI_SMARTICE_CALL_FUN_RET");
    at = put_str(buf, at, v);
    jbyteArray a = (*env)->NewByteArray(env, at);
    (*env)->SetByteArrayRegion(env, a, 0, at, (jbyte *) buf);
    return a;
}

static int write_all(int fd, const unsigned char *p, int n) {
    while (n > 0) {
        ssize_t w = write(fd, p, n);
        if (w <= 0) return -1;
        p += w; n -= (int) w;
    }
    return 0;
}

static int read_all(int fd, unsigned char *p, int n) {
    while (n > 0) {
        ssize_t r = read(fd, p, n);
        if (r <= 0) return -1;
        p += r; n -= (int) r;
    }
    return 0;
}

static int write_frame(client_t *c, int kind, const unsigned char *p, int len) {
    unsigned char head[5];
    put_int(head, len + 1);
    head[4] = (unsigned char) kind;
    pthread_mutex_lock(&c->io);
    int r = (c->fd >= 0 && write_all(c->fd, head, 5) == 0 && write_all(c->fd, p, len) == 0) ? 0 : -1;
    pthread_mutex_unlock(&c->io);
    return r;
}

typedef struct { long handle; int state; } notify_arg;

static void *notify(void *p) {
    notify_arg *a = (notify_arg *) p;
    JNIEnv *env;
    if ((*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL) == 0) {
        jmethodID m = (*env)->GetStaticMethodID(env, callback_class, "jni_callback_state_nofity", "(JJ)V");
        if (m) (*env)->CallStaticVoidMethod(env, callback_class, m, (jlong) a->state, (jlong) a->handle);
        if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
        (*jvm)->DetachCurrentThread(jvm);
    }
    free(a);
    return NULL;
}

static void notify_later(long handle, int state) {
    if (!callback_class) return;
    notify_arg *a = malloc(sizeof *a);
    a->handle = handle;
    a->state = state;
    pthread_t t;
    pthread_create(&t, NULL, notify, a);
    pthread_detach(t);
}

static jbyteArray do_new(JNIEnv *env) {
    long handle = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_CLIENTS; i++) {
        if (!clients[i].used) {
            clients[i].used = 1;
            clients[i].fd = -1;
            pthread_mutex_init(&clients[i].io, NULL);
            pthread_mutex_init(&clients[i].call, NULL);
            pthread_mutex_init(&clients[i].mtx, NULL);
            pthread_cond_init(&clients[i].cond, NULL);
            handle = i + 1;
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    /* reply: an SIMsg1 whose m.m1.i1 is the handle, packed by SIJNIOutMsg.make_packet */
    jclass msgc = (*env)->FindClass(env, "com/seldarex/JBlowSnow/SIMsg1");
    jclass outc = (*env)->FindClass(env, "com/seldarex/JBlowSnow/SIJNIOutMsg");
    jobject msg = (*env)->NewObject(env, msgc, (*env)->GetMethodID(env, msgc, "<init>", "()V"));
    jobject mid = (*env)->GetObjectField(env, msg, (*env)->GetFieldID(env, msgc, "m", "Lcom/seldarex/JBlowSnow/SIMsgMiddle;"));
    jclass midc = (*env)->GetObjectClass(env, mid);
    jobject basic = (*env)->GetObjectField(env, mid, (*env)->GetFieldID(env, midc, "m1", "Lcom/seldarex/JBlowSnow/SIMsgBasic;"));
    (*env)->SetLongField(env, basic, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, basic), "i1", "J"), (jlong) handle);
    jobject out = (*env)->NewObject(env, outc, (*env)->GetMethodID(env, outc, "<init>", "()V"));
    (*env)->SetObjectField(env, out, (*env)->GetFieldID(env, outc, "msg", "Lcom/seldarex/JBlowSnow/SIMsg1;"), msg);
    return (jbyteArray) (*env)->CallObjectMethod(env, out, (*env)->GetMethodID(env, outc, "make_packet", "()[B"));
}

typedef struct { long handle; int fd; } reader_arg;

/* hands a command of the server to the callback and sends back what it answers */
static void dispatch(JNIEnv *env, client_t *c, long handle, unsigned char *p, int len) {
    jbyteArray in = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, in, 0, len, (jbyte *) p);
    jmethodID m = (*env)->GetStaticMethodID(env, callback_class, "jni_callback_call", "([BJ)[B");
    jbyteArray out = m ? (jbyteArray) (*env)->CallStaticObjectMethod(env, callback_class, m, in, (jlong) handle) : NULL;
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    if (out) {
        int n = (*env)->GetArrayLength(env, out);
        unsigned char *b = malloc(n > 0 ? n : 1);
        (*env)->GetByteArrayRegion(env, out, 0, n, (jbyte *) b);
        write_frame(c, 3, b, n);
        free(b);
        (*env)->DeleteLocalRef(env, out);
    }
    (*env)->DeleteLocalRef(env, in);
}

static void *reader(void *p) {
    reader_arg *a = (reader_arg *) p;
    client_t *c = &clients[a->handle - 1];
    JNIEnv *env = NULL;
    if (callback_class) (*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
    unsigned char head[5];
    while (read_all(a->fd, head, 5) == 0) {
        int n = get_int(head) - 1;
        unsigned char *buf = malloc(n > 0 ? n : 1);
        if (n < 0 || read_all(a->fd, buf, n) != 0) { free(buf); break; }
        if (head[4] == 1) {
            pthread_mutex_lock(&c->mtx);
            free(c->reply);
            c->reply = buf;
            c->reply_len = n;
            c->reply_state = 1;
            pthread_cond_broadcast(&c->cond);
            pthread_mutex_unlock(&c->mtx);
            continue;
        }
        if (head[4] == 2 && env) dispatch(env, c, a->handle, buf, n);
        free(buf);
    }
    pthread_mutex_lock(&c->mtx);
    if (c->reply_state == 0) c->reply_state = -1;
    pthread_cond_broadcast(&c->cond);
    pthread_mutex_unlock(&c->mtx);
    close(a->fd);
    if (env) (*jvm)->DetachCurrentThread(jvm);
    free(a);
    return NULL;
}

static int do_connect(long handle, const char *host, const char *port) {
    struct addrinfo hints, *res, *ai;
    int fd = -1;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (!host[0] || getaddrinfo(host, port, &hints, &res) != 0) return -1;
    for (ai = res; ai; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) continue;
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    if (fd < 0) return -1;
    client_t *c = &clients[handle - 1];
    pthread_mutex_lock(&c->io);
    if (c->fd >= 0) shutdown(c->fd, SHUT_RDWR);
    c->fd = fd;
    pthread_mutex_unlock(&c->io);
    reader_arg *a = malloc(sizeof *a);
    a->handle = handle;
    a->fd = fd;
    pthread_t t;
    pthread_create(&t, NULL, reader, a);
    pthread_detach(t);
    return 0;
}

static jbyteArray do_call(JNIEnv *env, client_t *c, const unsigned char *p, int len, int timeout_ms) {
    jbyteArray reply = NULL;
    pthread_mutex_lock(&c->call);
    pthread_mutex_lock(&c->mtx);
    c->reply_state = 0;
    pthread_mutex_unlock(&c->mtx);
    if (write_frame(c, 0, p, len) == 0) {
        struct timespec until;
        clock_gettime(CLOCK_REALTIME, &until);
        until.tv_sec += timeout_ms / 1000;
        until.tv_nsec += (long) (timeout_ms % 1000) * 1000000L;
        if (until.tv_nsec >= 1000000000L) { until.tv_sec++; until.tv_nsec -= 1000000000L; }
        pthread_mutex_lock(&c->mtx);
        while (c->reply_state == 0 && pthread_cond_timedwait(&c->cond, &c->mtx, &until) == 0) {
        }
        if (c->reply_state == 1) {
            reply = (*env)->NewByteArray(env, c->reply_len);
            (*env)->SetByteArrayRegion(env, reply, 0, c->reply_len, (jbyte *) c->reply);
        }
        pthread_mutex_unlock(&c->mtx);
    }
    pthread_mutex_unlock(&c->call);
    return reply ? reply : result_packet(env, -1);
}

JNIEXPORT jbyteArray JNICALL Java_com_seldarex_JBlowSnow_JNIBlowSnowSI_callbs2(JNIEnv *env, jclass cls,
        jlong pointer, jint type, jbyteArray buff, jint length) {
    if (!jvm) {
        (*env)->GetJavaVM(env, &jvm);
        jclass cb = (*env)->FindClass(env, "com/seldarex/JBlowSnow/SIJNITCCallback");
        if (cb) callback_class = (*env)->NewGlobalRef(env, cb);
        else (*env)->ExceptionClear(env);
    }
    if (type == 0) return do_new(env);
    if (type != 1 || buff == NULL || pointer <= 0 || pointer > MAX_CLIENTS || !clients[pointer - 1].used) return NULL;
    int len = (*env)->GetArrayLength(env, buff);
    unsigned char *p = malloc(len > 0 ? len : 1);
    (*env)->GetByteArrayRegion(env, buff, 0, len, (jbyte *) p);
    char call[64], host[256], port[16];
    jbyteArray out;
    client_t *c = &clients[pointer - 1];
    prop(p, len, "JNI_SMARTICE_CALLTYPE", call, sizeof call);
    if (strcmp(call, "SITcpClient.connect") == 0) {
        prop(p, len, "JNI_SMARTICE_KW_IP", host, sizeof host);
        prop(p, len, "JNI_SMARTICE_KW_PORT", port, sizeof port);
        int r = do_connect(pointer, host, port);
        if (r == 0) notify_later(pointer, LOG_IN);
        out = result_packet(env, r);
    } else if (strcmp(call, "SITcpClient.disconnect") == 0) {
        pthread_mutex_lock(&c->io);
        int was = c->fd >= 0;
        if (was) { shutdown(c->fd, SHUT_RDWR); c->fd = -1; }
        pthread_mutex_unlock(&c->io);
        if (was) notify_later(pointer, LOG_OUT);
        out = result_packet(env, 0);
    } else {
        char timeout[16];
        int ms = prop(p, len, "JNI_SMARTICE_TIMEOUT", timeout, sizeof timeout) ? atoi(timeout) : 0;
        out = do_call(env, c, p, len, ms > 0 ? ms : 30000);
    }
    free(p);
    return out;
}

JNIEXPORT jbyteArray JNICALL Java_com_seldarex_JBlowSnow_JNIBlowSnowSI_callbs3(JNIEnv *env, jclass cls,
        jobject obj, jlong pointer, jint type, jbyteArray buff, jint length) {
    return Java_com_seldarex_JBlowSnow_JNIBlowSnowSI_callbs2(env, cls, pointer, type, buff, length);
}
