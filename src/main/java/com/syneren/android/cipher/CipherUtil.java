/*
 * Java entry points to encryption routines implemented natively. encryptSafe and decryptSafe
 * return null or empty input unchanged and pass any other string to the native encrypt or decrypt
 * call.
 */
package com.syneren.android.cipher;

import android.content.Context;
import android.text.TextUtils;

public class CipherUtil {

    // Loads the native 'cipher' library when this class is first used.
    static {
        System.loadLibrary("cipher");
    }

    public static native void init(Context context);
    public static native String encrypt(String json);
    public static native String decrypt(String base64);

    public static String encryptSafe(String content) {
        if (TextUtils.isEmpty(content)){
            return content;
        }
        return encrypt(content);
    }

    public static String decryptSafe(String content) {
        if (TextUtils.isEmpty(content)){
            return content;
        }
        return decrypt(content);
    }


}
