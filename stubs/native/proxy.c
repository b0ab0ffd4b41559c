/*
 * Stand-in for the app tunnel's native "proxy" library (loaded by
 * com.velnevik.apptunnel.jni.AppTunnelNative after crypto and ssl).
 * Each business name registered with LGWSendConfigInfo gets a local listener on
 * 127.0.0.1 (port chosen by the system); every connection accepted there is relayed
 * byte for byte to the business server's address. The stand-in carries no gateway
 * encryption: the relay goes straight to the address given for the business.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <stdlib.h>
#include <unistd.h>
#include <poll.h>
#include <netdb.h>
#include <stdio.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define MAX_PROXIES 64

typedef struct {
    int used;
    char business[256];
    char server_url[256];  /* "ip:port" the business is known by */
    char target_host[256];
    int target_port;
    int listen_fd;
    int port;
} proxy_t;

static proxy_t proxies[MAX_PROXIES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char proxy_ip[256];
static int proxy_port;

static void copy_str(JNIEnv *env, jstring s, char *out, size_t n) {
    out[0] = 0;
    if (s == NULL) return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(out, n, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
}

static int connect_to(const char *host, int port) {
    struct addrinfo hints, *res, *ai;
    char ports[16];
    int fd = -1;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(ports, sizeof ports, "%d", port);
    if (getaddrinfo(host, ports, &hints, &res) != 0) return -1;
    for (ai = res; ai; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) continue;
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) break;
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

typedef struct { int client; char host[256]; int port; } relay_arg;

static void *relay(void *p) {
    relay_arg *a = (relay_arg *) p;
    int server = connect_to(a->host, a->port);
    if (server >= 0) {
        struct pollfd fds[2] = {{a->client, POLLIN, 0}, {server, POLLIN, 0}};
        char buf[16384];
        int open = 1;
        while (open && poll(fds, 2, -1) > 0) {
            for (int i = 0; i < 2; i++) {
                if (fds[i].revents & (POLLIN | POLLHUP | POLLERR)) {
                    ssize_t n = read(fds[i].fd, buf, sizeof buf);
                    if (n <= 0) { open = 0; break; }
                    int to = fds[1 - i].fd;
                    ssize_t off = 0;
                    while (off < n) {
                        ssize_t w = write(to, buf + off, n - off);
                        if (w <= 0) { open = 0; break; }
                        off += w;
                    }
                }
            }
        }
        close(server);
    }
    close(a->client);
    free(a);
    return NULL;
}

static void *accept_loop(void *p) {
    proxy_t *px = (proxy_t *) p;
    int fd = px->listen_fd;
    for (;;) {
        int c = accept(fd, NULL, NULL);
        if (c < 0) break;  /* listener closed */
        relay_arg *a = malloc(sizeof *a);
        a->client = c;
        pthread_mutex_lock(&lock);
        snprintf(a->host, sizeof a->host, "%s", px->target_host);
        a->port = px->target_port;
        pthread_mutex_unlock(&lock);
        pthread_t t;
        pthread_create(&t, NULL, relay, a);
        pthread_detach(t);
    }
    return NULL;
}

static proxy_t *find_by(const char *business, const char *url) {
    for (int i = 0; i < MAX_PROXIES; i++) {
        if (!proxies[i].used) continue;
        if (business && strcmp(proxies[i].business, business) == 0) return &proxies[i];
        if (url && strcmp(proxies[i].server_url, url) == 0) return &proxies[i];
    }
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_localProxyInit(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_localProxyRecreate(JNIEnv *env, jclass c) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_setLogPath(JNIEnv *env, jclass c, jstring path) {
}

JNIEXPORT void JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_setProxyAddr(JNIEnv *env, jclass c, jstring ip, jint port) {
    pthread_mutex_lock(&lock);
    copy_str(env, ip, proxy_ip, sizeof proxy_ip);
    proxy_port = port;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_localProxyAuthInfoInit(JNIEnv *env, jclass c,
        jstring user, jstring pwd, jstring app, jstring os) {
    return 0;
}

/* (businessName, appName, tunnelIp, serverUrl, serverIP, serverPort, tunnelPort, interval, serverID); 1 = started */
JNIEXPORT jint JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_LGWSendConfigInfo(JNIEnv *env, jclass c,
        jstring business, jstring app, jstring tunnelIp, jstring serverUrl, jstring serverIp,
        jint serverPort, jint tunnelPort, jint interval, jint serverId) {
    char name[256], url[256], host[256];
    copy_str(env, business, name, sizeof name);
    copy_str(env, serverUrl, url, sizeof url);
    copy_str(env, serverIp, host, sizeof host);
    if (!name[0] || !host[0] || serverPort <= 0) return 0;
    pthread_mutex_lock(&lock);
    proxy_t *px = find_by(name, NULL);
    if (px) {  /* already listening: only the target changes */
        snprintf(px->server_url, sizeof px->server_url, "%s", url);
        snprintf(px->target_host, sizeof px->target_host, "%s", host);
        px->target_port = serverPort;
        pthread_mutex_unlock(&lock);
        return 1;
    }
    for (int i = 0; i < MAX_PROXIES && !px; i++) if (!proxies[i].used) px = &proxies[i];
    if (!px) { pthread_mutex_unlock(&lock); return 0; }
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    int one = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    struct sockaddr_in sa;
    memset(&sa, 0, sizeof sa);
    sa.sin_family = AF_INET;
    sa.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    sa.sin_port = 0;
    socklen_t len = sizeof sa;
    if (fd < 0 || bind(fd, (struct sockaddr *) &sa, sizeof sa) != 0 || listen(fd, 16) != 0
            || getsockname(fd, (struct sockaddr *) &sa, &len) != 0) {
        if (fd >= 0) close(fd);
        pthread_mutex_unlock(&lock);
        return 0;
    }
    memset(px, 0, sizeof *px);
    px->used = 1;
    snprintf(px->business, sizeof px->business, "%s", name);
    snprintf(px->server_url, sizeof px->server_url, "%s", url);
    snprintf(px->target_host, sizeof px->target_host, "%s", host);
    px->target_port = serverPort;
    px->listen_fd = fd;
    px->port = ntohs(sa.sin_port);
    pthread_t t;
    pthread_create(&t, NULL, accept_loop, px);
    pthread_detach(t);
    pthread_mutex_unlock(&lock);
    return 1;
}

JNIEXPORT void JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_closeServer(JNIEnv *env, jclass c) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_PROXIES; i++) {
        if (proxies[i].used) {
            shutdown(proxies[i].listen_fd, SHUT_RDWR);
            close(proxies[i].listen_fd);
            proxies[i].used = 0;
        }
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_getTCPTunnleType(JNIEnv *env, jclass c) {
    return proxy_ip[0] ? 1 : 0;
}

/* 1 while a listener runs for the name, else 0 */
JNIEXPORT jint JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_getServerStateType(JNIEnv *env, jclass c, jstring name) {
    char n[256];
    copy_str(env, name, n, sizeof n);
    pthread_mutex_lock(&lock);
    int r = find_by(n, NULL) ? 1 : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_getBusinessBindPort(JNIEnv *env, jclass c, jstring name) {
    char n[256];
    copy_str(env, name, n, sizeof n);
    pthread_mutex_lock(&lock);
    proxy_t *px = find_by(n, NULL);
    int r = px ? px->port : 0;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL Java_com_velnevik_apptunnel_jni_AppTunnelNative_getBusinessBindPortByUrl(JNIEnv *env, jclass c, jstring url) {
    char u[256];
    copy_str(env, url, u, sizeof u);
    pthread_mutex_lock(&lock);
    proxy_t *px = find_by(NULL, u);
    int r = px ? px->port : 0;
    pthread_mutex_unlock(&lock);
    return r;
}
