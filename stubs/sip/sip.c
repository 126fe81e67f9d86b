/*
 * Stand-in for the native SIP module libKitkat-g2g3.so (the JNI natives of
 * com.sybevex.sip.SipClientAPI), which can't be had here. It does plainly what the app needs of a
 * SIP stack: after nConfig it registers with the relay at the proxy address and port it was given,
 * over TCP, one text line a request: "REGISTER id password", answered "OK" or "DENIED"; then
 * "MESSAGE peer hex" for each chat message out and "MESSAGE hex" for each one back. It tells the
 * app through JavaUpcall: 4145 "1|0" once registered, 4145 "0|131074" when refused,
 * 4145 "0|131073" when the relay does not answer, 8403 "<hex>" for each message back.
 * nFinish ends the registration. The natives only events reach return plainly.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <sys/socket.h>

static JavaVM *vm;
static jclass api; /* SipClientAPI, a global ref taken on a Java thread */
static pthread_mutex_t writing = PTHREAD_MUTEX_INITIALIZER;
static pthread_t session;
static int running;
static int sock = -1;
static char user[256], password[256], proxy[64];
static int port;

static void upcall(JNIEnv *env, int type, const char *args)
{
    jmethodID m = (*env)->GetStaticMethodID(env, api, "JavaUpcall", "(ILjava/lang/String;)V");
    jstring s = (*env)->NewStringUTF(env, args);
    (*env)->CallStaticVoidMethod(env, api, m, type, s);
    (*env)->DeleteLocalRef(env, s);
}

static int send_line(const char *line)
{
    size_t done = 0, n = strlen(line);
    pthread_mutex_lock(&writing);
    while (sock >= 0 && done < n) {
        ssize_t w = write(sock, line + done, n - done);
        if (w <= 0)
            break;
        done += w;
    }
    pthread_mutex_unlock(&writing);
    return done == n;
}

static void *run(void *unused)
{
    JNIEnv *env;
    char line[8192];
    struct sockaddr_in to = { .sin_family = AF_INET, .sin_port = htons(port) };
    int s = socket(AF_INET, SOCK_STREAM, 0);
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    if (inet_pton(AF_INET, proxy, &to.sin_addr) != 1 || connect(s, (struct sockaddr *) &to, sizeof to) != 0) {
        close(s);
        upcall(env, 4145, "0|131073");
    } else {
        FILE *in = fdopen(dup(s), "r");
        sock = s;
        snprintf(line, sizeof line, "REGISTER %s %s\n", user, password);
        if (send_line(line) && fgets(line, sizeof line, in) && strcmp(line, "OK\n") == 0) {
            upcall(env, 4145, "1|0");
            while (fgets(line, sizeof line, in)) {
                line[strcspn(line, "\r\n")] = 0;
                if (strncmp(line, "MESSAGE ", 8) == 0)
                    upcall(env, 8403, line + 8);
            }
        } else {
            upcall(env, 4145, "0|131074");
        }
        fclose(in);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Ends the registration: closes the link to the relay and waits for the session to end. */
static void finish(void)
{
    if (!running)
        return;
    if (sock >= 0)
        shutdown(sock, SHUT_RDWR);
    pthread_join(session, NULL);
    pthread_mutex_lock(&writing);
    if (sock >= 0)
        close(sock);
    sock = -1;
    pthread_mutex_unlock(&writing);
    running = 0;
}

static void copy(JNIEnv *env, jstring from, char *to, size_t size)
{
    const char *s = from ? (*env)->GetStringUTFChars(env, from, NULL) : NULL;
    snprintf(to, size, "%s", s ? s : "");
    if (s)
        (*env)->ReleaseStringUTFChars(env, from, s);
}

JNIEXPORT jboolean JNICALL Java_com_sybevex_sip_SipClientAPI_nGetCodecCapability(JNIEnv *env, jclass c)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_sybevex_sip_SipClientAPI_nSetLiveroMode(JNIEnv *env, jclass c, jint mode)
{
    return 1;
}

/* Arguments by position as the app passes them: local port, user ID, password, proxy name,
 * proxy address, proxy port, then the rest, unused here. */
JNIEXPORT jboolean JNICALL Java_com_sybevex_sip_SipClientAPI_nConfig(JNIEnv *env, jclass c,
        jint localPort, jstring userId, jstring pw, jstring proxyName, jstring proxyIp, jint proxyPort,
        jint transTcp, jint regTime, jint interRegTime, jstring ceisIp, jint ceisPort, jint ipChanged,
        jint liveroMode, jstring myIp, jstring stun, jint stunPort, jstring turn, jint turnPort)
{
    finish();
    (*env)->GetJavaVM(env, &vm);
    if (!api)
        api = (*env)->NewGlobalRef(env, c);
    copy(env, userId, user, sizeof user);
    copy(env, pw, password, sizeof password);
    copy(env, proxyIp, proxy, sizeof proxy);
    port = proxyPort;
    running = pthread_create(&session, NULL, run, NULL) == 0;
    return running ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_sybevex_sip_SipClientAPI_nSendChatRequest(JNIEnv *env, jclass c, jstring peer, jstring message)
{
    char to[256], hex[8192], line[8192 + 272];
    copy(env, peer, to, sizeof to);
    copy(env, message, hex, sizeof hex);
    snprintf(line, sizeof line, "MESSAGE %s %s\n", to, hex);
    return send_line(line);
}

JNIEXPORT void JNICALL Java_com_sybevex_sip_SipClientAPI_nFinish(JNIEnv *env, jclass c)
{
    finish();
}

JNIEXPORT jint JNICALL Java_com_sybevex_sip_SipClientAPI_nSetICEMode(JNIEnv *env, jclass c, jint mode)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sybevex_sip_SipClientAPI_nRejectCallRequest(JNIEnv *env, jclass c, jstring peer, jboolean reset)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sybevex_sip_SipClientAPI_nICEStop(JNIEnv *env, jclass c)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sybevex_sip_SipClientAPI_nMediaClear(JNIEnv *env, jclass c)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sybevex_sip_SipClientAPI_nConfJoinResponse(JNIEnv *env, jclass c, jstring room, jstring id, jint flag)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_sybevex_sip_SipClientAPI_nAudioCodecInit(JNIEnv *env, jclass c, jint codec, jint rate, jint channels, jint bitrate, jint echo)
{
    return 0;
}
