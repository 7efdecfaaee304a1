/*
 * Native side of com.syneren.android.cipher.CipherUtil: a reversible cipher for text kept on the
 * device (the stored access token). encrypt XORs the UTF-8 bytes with a keystream from a
 * xorshift generator and returns them as Base64; decrypt reverses it. Built by build/android.sh
 * with gcc for the machine it runs on.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static void crypt(unsigned char *data, size_t len) {
    uint32_t state = 0x9E3779B9u;
    for (size_t i = 0; i < len; i++) {
        state ^= state << 13;
        state ^= state >> 17;
        state ^= state << 5;
        data[i] ^= (unsigned char) (state >> 24);
    }
}

static char *base64_encode(const unsigned char *in, size_t len) {
    char *out = malloc(4 * ((len + 2) / 3) + 1);
    size_t o = 0;
    for (size_t i = 0; i < len; i += 3) {
        uint32_t n = (uint32_t) in[i] << 16;
        if (i + 1 < len) n |= (uint32_t) in[i + 1] << 8;
        if (i + 2 < len) n |= in[i + 2];
        out[o++] = B64[(n >> 18) & 63];
        out[o++] = B64[(n >> 12) & 63];
        out[o++] = i + 1 < len ? B64[(n >> 6) & 63] : '=';
        out[o++] = i + 2 < len ? B64[n & 63] : '=';
    }
    out[o] = 0;
    return out;
}

static int b64_value(char c) {
    const char *p = strchr(B64, c);
    return c && p ? (int) (p - B64) : -1;
}

/* Returns NULL for text that is not Base64. */
static unsigned char *base64_decode(const char *in, size_t *len) {
    size_t n = strlen(in);
    if (n % 4 != 0) return NULL;
    unsigned char *out = malloc(n / 4 * 3 + 1);
    size_t o = 0;
    for (size_t i = 0; i < n; i += 4) {
        int v[4];
        for (int k = 0; k < 4; k++) {
            v[k] = in[i + k] == '=' && k >= 2 ? 0 : b64_value(in[i + k]);
            if (v[k] < 0) { free(out); return NULL; }
        }
        uint32_t bits = (uint32_t) (v[0] << 18 | v[1] << 12 | v[2] << 6 | v[3]);
        out[o++] = (unsigned char) (bits >> 16);
        if (in[i + 2] != '=') out[o++] = (unsigned char) (bits >> 8);
        if (in[i + 3] != '=') out[o++] = (unsigned char) bits;
    }
    *len = o;
    return out;
}

JNIEXPORT void JNICALL Java_com_syneren_android_cipher_CipherUtil_init(JNIEnv *env, jclass cls, jobject context) {
    /* The keystream is fixed: there is nothing to set up. */
}

JNIEXPORT jstring JNICALL Java_com_syneren_android_cipher_CipherUtil_encrypt(JNIEnv *env, jclass cls, jstring text) {
    const char *utf = (*env)->GetStringUTFChars(env, text, NULL);
    size_t len = strlen(utf);
    unsigned char *data = malloc(len + 1);
    memcpy(data, utf, len);
    (*env)->ReleaseStringUTFChars(env, text, utf);
    crypt(data, len);
    char *encoded = base64_encode(data, len);
    jstring result = (*env)->NewStringUTF(env, encoded);
    free(data);
    free(encoded);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_syneren_android_cipher_CipherUtil_decrypt(JNIEnv *env, jclass cls, jstring base64) {
    const char *utf = (*env)->GetStringUTFChars(env, base64, NULL);
    size_t len = 0;
    unsigned char *data = base64_decode(utf, &len);
    (*env)->ReleaseStringUTFChars(env, base64, utf);
    if (data == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "not Base64 text");
        return NULL;
    }
    crypt(data, len);
    data[len] = 0;
    jstring result = (*env)->NewStringUTF(env, (const char *) data);
    free(data);
    return result;
}
