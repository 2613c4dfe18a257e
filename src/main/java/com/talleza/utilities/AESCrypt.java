/*
 * Builds the AES key once in the constructor by hashing the password. encrypt and decrypt each
 * make a fresh Cipher and share only the key. What encrypt returns is exactly what decrypt
 * expects: Base64 with no line breaks.
 */
package com.talleza.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5 padding) of text under a password: the key is the SHA-256 of the password,
 * and the Base64 result holds a random IV followed by the cipher text.
 */
public class AESCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final SecretKeySpec key;

    public AESCrypt(String password) throws Exception {
        // SHA-256 always gives 32 bytes, so the key is AES-256 whatever the password's length.
        key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    public String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[16];
        // A fresh IV for each call makes two encryptions of the same text differ, e.g. encrypting
        // "hi" twice gives two different Base64 strings.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        // PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes of text give 16 cipher bytes,
        // and 16 bytes give 32.
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // For 5 bytes of text the result is 16 + 16 = 32 bytes, which Base64 turns into 44
        // characters.
        byte[] result = new byte[iv.length + encrypted.length];
        java.lang.System.arraycopy(iv, 0, result, 0, iv.length);
        java.lang.System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * Throws when the text was not encrypted with this password, or is empty or damaged.
     */
    public String decrypt(String encryptedText) throws Exception {
        byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV that encrypt wrote there; the rest is the cipher
        // text.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
        // A wrong password usually fails the padding check and throws; the plain bytes are read
        // back as UTF-8, the charset encrypt used.
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    /**
     * The plain text, or defaultValue where decrypt(encryptedText) fails.
     */
    public String decrypt(String encryptedText, String defaultValue) {
        // Every Exception is caught, so the cause of a failure is not passed on.
        try {
            return decrypt(encryptedText);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
