package com.ixdebex.music.http;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a fixed key and IV; ciphertext as standard Base64 on one line (no
 * quote, backslash or line break). Plain Java, so the stand-in backend uses the same class.
 */
public final class AesEncryptUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "mT7q2Lx9Vb4Rk8Wd".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "p3Zs6Hn1Ye5Jc0Ga".getBytes(StandardCharsets.UTF_8);

    private AesEncryptUtils() {}

    public static String encrypt(String content) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    /** Throws on text that is not ciphertext of this class (e.g. plain JSON). */
    public static String decrypt(String content) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        return new String(cipher.doFinal(Base64.getDecoder().decode(content.trim())), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
