package com.syneren.book.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * AES ("AES/ECB/PKCS5Padding") of data with key, which must be 16, 24 or 32 bytes; a blank
     * key (0 bytes) leaves the data as it is.
     *
     * @throws IllegalArgumentException when the key is neither blank nor a valid AES key
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (key.length == 0) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("cannot encrypt with a key of " + key.length + " bytes", e);
        }
    }
}
