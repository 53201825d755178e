/*
 * libextrnative, NativeLoader's native side: decompresses an xz archive (liblzma) from a file or
 * from an asset into a target file, and reports this machine's Android ABI and CPU features.
 */
#include <jni.h>
#include <lzma.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "com_galvolix_fmpegmediaconverter_ffmpeg_archextractor_NativeLoader.h"

#define IN_BUF_SIZE com_galvolix_fmpegmediaconverter_ffmpeg_archextractor_NativeLoader_DEFAULT_IN_BUF_SIZE
#define OUT_BUF_SIZE 65536

/* Fills buf from the file, or else from the Java InputStream through arr; -1 on a read error. */
static long next_input(JNIEnv *env, FILE *in, jobject stream, jbyteArray arr, uint8_t *buf)
{
    if (in) {
        size_t n = fread(buf, 1, IN_BUF_SIZE, in);
        return ferror(in) ? -1 : (long) n;
    }
    jmethodID read = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, stream), "read", "([B)I");
    jint n = (*env)->CallIntMethod(env, stream, read, arr);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    if (n < 0) return 0;
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) buf);
    return n;
}

/* Decompresses the whole xz input into target: 0 on success, else 1 and no target left. */
static int xz_to_file(JNIEnv *env, FILE *in, jobject stream, const char *target)
{
    lzma_stream strm = LZMA_STREAM_INIT;
    lzma_action action = LZMA_RUN;
    uint8_t *inbuf = malloc(IN_BUF_SIZE), outbuf[OUT_BUF_SIZE];
    jbyteArray arr = stream ? (*env)->NewByteArray(env, IN_BUF_SIZE) : NULL;
    FILE *out = fopen(target, "wb");
    int rc = 1;

    if (inbuf && out && (!stream || arr)
            && lzma_stream_decoder(&strm, UINT64_MAX, LZMA_CONCATENATED) == LZMA_OK) {
        for (;;) {
            if (strm.avail_in == 0 && action == LZMA_RUN) {
                long n = next_input(env, in, stream, arr, inbuf);
                if (n < 0) break;
                strm.next_in = inbuf;
                strm.avail_in = n;
                if (n == 0) action = LZMA_FINISH;
            }
            strm.next_out = outbuf;
            strm.avail_out = OUT_BUF_SIZE;
            lzma_ret ret = lzma_code(&strm, action);
            size_t len = OUT_BUF_SIZE - strm.avail_out;
            if (fwrite(outbuf, 1, len, out) != len) break;
            if (ret == LZMA_STREAM_END) {
                rc = 0;
                break;
            }
            if (ret != LZMA_OK) break;
        }
    }
    lzma_end(&strm);
    free(inbuf);
    if (out) {
        if (fclose(out) != 0) rc = 1;
        if (rc) remove(target);
    }
    return rc;
}

JNIEXPORT jint JNICALL Java_com_galvolix_fmpegmediaconverter_ffmpeg_archextractor_NativeLoader_extract
        (JNIEnv *env, jclass cls, jstring binArchPath, jstring targetPath)
{
    const char *arch = (*env)->GetStringUTFChars(env, binArchPath, NULL);
    const char *target = (*env)->GetStringUTFChars(env, targetPath, NULL);
    FILE *in = fopen(arch, "rb");
    int rc = in ? xz_to_file(env, in, NULL, target) : 1;
    if (in) fclose(in);
    (*env)->ReleaseStringUTFChars(env, binArchPath, arch);
    (*env)->ReleaseStringUTFChars(env, targetPath, target);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_galvolix_fmpegmediaconverter_ffmpeg_archextractor_NativeLoader_extractFromAssets
        (JNIEnv *env, jclass cls, jobject assetManager, jstring archName, jstring targetPath)
{
    jmethodID open = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, assetManager),
            "open", "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject stream = (*env)->CallObjectMethod(env, assetManager, open, archName);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return 1;
    }
    const char *target = (*env)->GetStringUTFChars(env, targetPath, NULL);
    int rc = xz_to_file(env, NULL, stream, target);
    (*env)->ReleaseStringUTFChars(env, targetPath, target);
    (*env)->CallVoidMethod(env, stream, (*env)->GetMethodID(env,
            (*env)->GetObjectClass(env, stream), "close", "()V"));
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    return rc;
}

JNIEXPORT jstring JNICALL Java_com_galvolix_fmpegmediaconverter_ffmpeg_archextractor_NativeLoader_getCPUABI
        (JNIEnv *env, jclass cls)
{
#if defined(__aarch64__)
    return (*env)->NewStringUTF(env, "arm64-v8a");
#elif defined(__arm__)
    return (*env)->NewStringUTF(env, "armeabi-v7a");
#elif defined(__x86_64__)
    return (*env)->NewStringUTF(env, "x86_64");
#elif defined(__i386__)
    return (*env)->NewStringUTF(env, "x86");
#else
    return (*env)->NewStringUTF(env, "unknown");
#endif
}

/* The feature flags line of /proc/cpuinfo: "Features" on Arm, "flags" on x86. */
JNIEXPORT jstring JNICALL Java_com_galvolix_fmpegmediaconverter_ffmpeg_archextractor_NativeLoader_getCPUFeatures
        (JNIEnv *env, jclass cls)
{
    char line[8192];
    char *features = "";
    FILE *f = fopen("/proc/cpuinfo", "r");
    while (f && fgets(line, sizeof line, f)) {
        char *colon = strchr(line, ':');
        if (colon && (strncmp(line, "Features", 8) == 0 || strncmp(line, "flags", 5) == 0)) {
            features = colon + 1 + strspn(colon + 1, " \t");
            features[strcspn(features, "\n")] = '\0';
            break;
        }
    }
    if (f) fclose(f);
    return (*env)->NewStringUTF(env, features);
}
