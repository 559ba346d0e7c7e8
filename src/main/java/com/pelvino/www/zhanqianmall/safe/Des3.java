/*
 * Encrypts and decrypts strings with Triple DES in CBC mode, carrying the ciphertext as Base64
 * text. Both directions build a fresh Cipher from the same key and IV constants, so decode undoes
 * encode only while those stay unchanged.
 */
package com.pelvino.www.zhanqianmall.safe;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES加解密 (DESede/CBC/PKCS5Padding + Base64); the server holds the same key and IV.
 */
public class Des3 {

    private static final String SECRET_KEY = "zhanqianmall20180101abcd";
    private static final String IV = "01234567";
    private static final String ENCODING = "utf-8";

    public static String encode(String plainText) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes(ENCODING));
        // NO_WRAP keeps the Base64 on one line, so it can be sent as a single field.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decode(String encryptText) throws Exception {
        byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encryptText, Base64.DEFAULT));
        return new String(data, ENCODING);
    }

    /**
     * DESedeKeySpec reads the first 24 key bytes, and the IV must be 8 bytes, the DESede block
     * size.
     */
    private static Cipher cipher(int mode) throws Exception {
        SecretKey key = SecretKeyFactory.getInstance("desede")
                .generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes(ENCODING)));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(IV.getBytes(ENCODING)));
        return cipher;
    }
}
