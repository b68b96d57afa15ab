/*
 * Stand-in for the native socket library "unisdksocialnetcore" that InGameChatCore loads and
 * whose JNI functions com.netease.ntunisdk.ngnetcore.NetCore calls. Real TCP with plain framing:
 * each message is a 4-byte big-endian length followed by the UTF-8 bytes of the JSON text.
 * Connects are non-blocking; ngsocialPoll delivers NetCore.onConnect, onRecv and onClose on the
 * thread that polls. Sends may come from any thread. The secure (rc4) mode is not supported.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <netinet/tcp.h>

#define MAX_CONNS 64

typedef struct {
    int id;                /* 0 = free slot */
    int fd;
    int connected;
    unsigned char *buf;    /* received bytes not yet framed */
    size_t len, cap;
} conn_t;

typedef struct { int kind; int id; char *data; size_t len; } event_t; /* kind 0 connect, 1 recv, 2 close */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static conn_t conns[MAX_CONNS];
static int next_id = 0;
static jclass netcore_class;
static jmethodID on_connect, on_recv, on_close;

static conn_t *find(int id) {
    for (int i = 0; i < MAX_CONNS; i++) if (id != 0 && conns[i].id == id) return &conns[i];
    return NULL;
}

static void release(conn_t *c) {
    if (c->fd >= 0) close(c->fd);
    free(c->buf);
    memset(c, 0, sizeof(*c));
    c->fd = -1;
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialInit(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_CONNS; i++) if (conns[i].id == 0) conns[i].fd = -1;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialRegisterCallback(JNIEnv *env, jclass cls) {
    if (netcore_class != NULL) (*env)->DeleteGlobalRef(env, netcore_class);
    netcore_class = (*env)->NewGlobalRef(env, cls);
    on_connect = (*env)->GetStaticMethodID(env, cls, "onConnect", "(I)V");
    on_recv = (*env)->GetStaticMethodID(env, cls, "onRecv", "(Ljava/lang/String;)V");
    on_close = (*env)->GetStaticMethodID(env, cls, "onClose", "(I)V");
}

JNIEXPORT jint JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialConnect(JNIEnv *env, jclass cls, jstring ip, jint port) {
    const char *host = (*env)->GetStringUTFChars(env, ip, NULL);
    char service[16];
    struct addrinfo hints = {0}, *res = NULL;
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof(service), "%d", (int) port);
    int rc = getaddrinfo(host, service, &hints, &res);
    (*env)->ReleaseStringUTFChars(env, ip, host);

    pthread_mutex_lock(&lock);
    conn_t *c = NULL;
    for (int i = 0; i < MAX_CONNS; i++) if (conns[i].id == 0) { c = &conns[i]; break; }
    if (c == NULL) {
        pthread_mutex_unlock(&lock);
        if (res) freeaddrinfo(res);
        return 0;
    }
    c->id = ++next_id;
    c->fd = -1;
    if (rc == 0) {
        c->fd = socket(res->ai_family, SOCK_STREAM, 0);
        if (c->fd >= 0) {
            fcntl(c->fd, F_SETFL, fcntl(c->fd, F_GETFL) | O_NONBLOCK);
            if (connect(c->fd, res->ai_addr, res->ai_addrlen) != 0 && errno != EINPROGRESS) {
                close(c->fd);
                c->fd = -1; /* reported as a close on the next poll */
            }
        }
        freeaddrinfo(res);
    }
    int id = c->id;
    pthread_mutex_unlock(&lock);
    return id;
}

/* Writes all bytes; the socket is blocking once connected. */
static int write_all(int fd, const unsigned char *p, size_t n) {
    while (n > 0) {
        ssize_t w = send(fd, p, n, MSG_NOSIGNAL);
        if (w < 0 && errno == EINTR) continue;
        if (w <= 0) return -1;
        p += w;
        n -= (size_t) w;
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialSendData(JNIEnv *env, jclass cls, jlong id, jstring data, jint len, jboolean isMsgPack) {
    /* The text goes out as UTF-8; len (a count of UTF-16 chars) is not a byte count. */
    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    jstring charset = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray bytes = (*env)->CallObjectMethod(env, data, get_bytes, charset);
    if ((*env)->ExceptionCheck(env)) return;
    jsize n = (*env)->GetArrayLength(env, bytes);
    unsigned char *frame = malloc((size_t) n + 4);
    frame[0] = (unsigned char) (n >> 24);
    frame[1] = (unsigned char) (n >> 16);
    frame[2] = (unsigned char) (n >> 8);
    frame[3] = (unsigned char) n;
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) frame + 4);

    pthread_mutex_lock(&lock);
    conn_t *c = find((int) id);
    if (c != NULL && c->connected && write_all(c->fd, frame, (size_t) n + 4) != 0) {
        shutdown(c->fd, SHUT_RDWR); /* the next poll sees the end and reports the close */
    }
    pthread_mutex_unlock(&lock);
    free(frame);
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialDisconnect(JNIEnv *env, jclass cls, jlong id) {
    pthread_mutex_lock(&lock);
    conn_t *c = find((int) id);
    if (c != NULL) release(c);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialShutdown(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_CONNS; i++) if (conns[i].id != 0) release(&conns[i]);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialNetSetSecure(JNIEnv *env, jclass cls, jint algo, jstring key, jint size) {
}

static void add_event(event_t **ev, size_t *n, size_t *cap, int kind, int id, const unsigned char *data, size_t len) {
    if (*n == *cap) {
        *cap = *cap ? *cap * 2 : 8;
        *ev = realloc(*ev, *cap * sizeof(event_t));
    }
    event_t *e = &(*ev)[(*n)++];
    e->kind = kind;
    e->id = id;
    e->len = len;
    e->data = NULL;
    if (data != NULL) {
        e->data = malloc(len);
        memcpy(e->data, data, len);
    }
}

/* Gathers the events under the lock, then calls Java without it, since a callback may send. */
JNIEXPORT void JNICALL Java_com_netease_ntunisdk_ngnetcore_NetCore_ngsocialPoll(JNIEnv *env, jclass cls) {
    event_t *ev = NULL;
    size_t n = 0, cap = 0;
    pthread_mutex_lock(&lock);
    for (int i = 0; i < MAX_CONNS; i++) {
        conn_t *c = &conns[i];
        if (c->id == 0) continue;
        if (c->fd < 0) {
            add_event(&ev, &n, &cap, 2, c->id, NULL, 0);
            release(c);
            continue;
        }
        struct pollfd p = { c->fd, c->connected ? POLLIN : POLLOUT, 0 };
        if (poll(&p, 1, 0) <= 0) continue;
        if (!c->connected) {
            int err = 0;
            socklen_t el = sizeof(err);
            getsockopt(c->fd, SOL_SOCKET, SO_ERROR, &err, &el);
            if (err != 0) {
                add_event(&ev, &n, &cap, 2, c->id, NULL, 0);
                release(c);
                continue;
            }
            fcntl(c->fd, F_SETFL, fcntl(c->fd, F_GETFL) & ~O_NONBLOCK);
            c->connected = 1;
            add_event(&ev, &n, &cap, 0, c->id, NULL, 0);
            continue;
        }
        int closed = 0;
        for (;;) {
            if (c->cap - c->len < 4096) {
                c->cap = c->cap ? c->cap * 2 : 8192;
                c->buf = realloc(c->buf, c->cap);
            }
            ssize_t r = recv(c->fd, c->buf + c->len, c->cap - c->len, MSG_DONTWAIT);
            if (r > 0) { c->len += (size_t) r; continue; }
            if (r < 0 && (errno == EAGAIN || errno == EWOULDBLOCK)) break;
            if (r < 0 && errno == EINTR) continue;
            closed = 1;
            break;
        }
        size_t off = 0;
        while (c->len - off >= 4) {
            size_t flen = ((size_t) c->buf[off] << 24) | ((size_t) c->buf[off + 1] << 16)
                    | ((size_t) c->buf[off + 2] << 8) | c->buf[off + 3];
            if (c->len - off - 4 < flen) break;
            add_event(&ev, &n, &cap, 1, c->id, c->buf + off + 4, flen);
            off += 4 + flen;
        }
        memmove(c->buf, c->buf + off, c->len - off);
        c->len -= off;
        if (closed) {
            add_event(&ev, &n, &cap, 2, c->id, NULL, 0);
            release(c);
        }
    }
    pthread_mutex_unlock(&lock);

    jclass string_class = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, string_class, "<init>", "([BLjava/lang/String;)V");
    for (size_t i = 0; i < n; i++) {
        event_t *e = &ev[i];
        if (netcore_class != NULL && !(*env)->ExceptionCheck(env)) {
            if (e->kind == 0) {
                (*env)->CallStaticVoidMethod(env, netcore_class, on_connect, e->id);
            } else if (e->kind == 2) {
                (*env)->CallStaticVoidMethod(env, netcore_class, on_close, e->id);
            } else {
                jbyteArray bytes = (*env)->NewByteArray(env, (jsize) e->len);
                (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) e->len, (const jbyte *) e->data);
                jstring text = (*env)->NewObject(env, string_class, ctor, bytes, (*env)->NewStringUTF(env, "UTF-8"));
                (*env)->CallStaticVoidMethod(env, netcore_class, on_recv, text);
                (*env)->DeleteLocalRef(env, text);
                (*env)->DeleteLocalRef(env, bytes);
            }
        }
        free(e->data);
    }
    free(ev);
}
