/*
 * Static encryption helpers that look up their keys on every call. encrypt and decrypt use RSA
 * with PKCS#1 padding, with the platform key pair read as Base64 from SecurityConfig.
 * defaultEncrypt and defaultDecrypt delegate to the storage encryptors. aesEncrypt and aesDecrypt
 * derive an AES-128 key from any text through SHA-256. Ciphertexts are standard Base64, not the
 * URL-safe variant.
 */
package com.fr.security;

import com.fr.security.encryption.storage.StorageEncryptors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

/**
 * 常用加解密: 平台 RSA 密钥的非对称加解密、存储用的对称加解密和指定密钥的 AES
 */
public class SecurityToolbox {

    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String AES = "AES/ECB/PKCS5Padding";

    private SecurityToolbox() {
    }

    /**
     * 用平台公钥加密
     *
     * @return Base64 密文, 明文为空时原样返回
     */
    public static String encrypt(String text) {
        // Null or empty input is returned unchanged, and decrypt does the same, so an empty value
        // round-trips as an empty value.
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            // A Cipher is created on each call because Cipher instances cannot be shared between
            // threads.
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey());
            // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11. With a
            // 2048-bit key, that is 245 bytes of UTF-8. Longer text fails and surfaces as
            // IllegalStateException.
            return byte2Base64(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }

    /**
     * 用平台私钥解密
     *
     * @return 明文, 密文为空时原样返回
     */
    public static String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.DECRYPT_MODE, privateKey());
            // Any failure, including Base64 that cannot be decoded, is wrapped in
            // IllegalStateException.
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("RSA decryption failed", e);
        }
    }

    /**
     * 存储用的对称加密
     */
    public static String defaultEncrypt(String text) {
        // Unlike defaultDecrypt, failures are not caught here and propagate to the caller.
        return StorageEncryptors.getInstance().encrypt(text);
    }

    /**
     * 存储用的对称解密
     *
     * @return 明文, 无法解密时为null
     */
    public static String defaultDecrypt(String text) {
        try {
            return StorageEncryptors.getInstance().decrypt(text);
        } catch (IllegalStateException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @param key 任意长度的密钥文本, 取其 SHA-256 的前 128 位作为 AES 密钥
     */
    public static String aesEncrypt(String text, String key) {
        // Only null short-circuits; an empty string is still encrypted into a padded block.
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            return byte2Base64(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    public static String aesDecrypt(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("AES decryption failed", e);
        }
    }

    public static String byte2Base64(byte[] bytes) {
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        // A null key hashes the text "null". For example, a key of any length gives a 32-byte
        // digest, and its first 16 bytes form the AES-128 key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    private static PublicKey publicKey() throws Exception {
        // The key is read and decoded on every call, so a change in SecurityConfig applies to the
        // next call.
        byte[] encoded = Base64.getDecoder().decode(SecurityConfig.getInstance().getPublicKey());
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    private static PrivateKey privateKey() throws Exception {
        byte[] encoded = Base64.getDecoder().decode(SecurityConfig.getInstance().getPrivateKey());
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
    }
}
