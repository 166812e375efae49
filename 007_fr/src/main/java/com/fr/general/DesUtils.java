/*
 * Encrypts text with DES as UTF-8 bytes and returns hex or base64 text. The fixed key is derived
 * from the class name, so results repeat across runs. A second key is drawn at random once per
 * JVM; encodeWithHex uses it only when the system property is true, while getEncString always uses
 * the fixed key.
 */
package com.fr.general;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

/**
 * DES 编码(ECB, PKCS5 填充), 结果为十六进制或 base64 文本
 */
public final class DesUtils {

    /**
     * 系统属性: 为 true 时 encodeWithHex 使用本次运行随机生成的密钥, 编码结果不跨运行复现
     */
    private static final String RANDOM_ENC_PROPERTY = "com.fr.general.des.random";

    /**
     * With PKCS5 padding, the output is the input rounded up to the next multiple of 8 bytes. For
     * example, "abc" gives 8 bytes, which is 16 hex digits.
     */
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * The first 8 bytes of the SHA-256 digest give the DES key length.
     */
    private static final byte[] KEY = deriveKey(DesUtils.class.getName());

    /**
     * This key is created once when the class loads and is lost when the JVM ends.
     */
    private static final byte[] RANDOM_KEY = randomKey();

    private DesUtils() {
    }

    /**
     * @return 是否使用随机密钥编码
     */
    public static boolean isRandomEnc() {
        // The property is read on each call, so changing it at run time switches the key for later
        // calls.
        return Boolean.getBoolean(RANDOM_ENC_PROPERTY);
    }

    /**
     * @return 按 UTF-8 编码后 DES 加密, 结果为小写十六进制
     */
    public static String encodeWithHex(String value) {
        // The value must not be null, because encrypt calls getBytes on it.
        byte[] bytes = encrypt(value, isRandomEnc() ? RANDOM_KEY : KEY);
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, high half first. The masks undo sign
            // extension: byte -1 gives "ff", and 0x3A gives "3a".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * @return 按 UTF-8 编码后 DES 加密, 结果为 base64
     */
    public static String getEncString(String value) {
        // The random-key property has no effect here.
        return Base64.getEncoder().encodeToString(encrypt(value, KEY));
    }

    private static byte[] encrypt(String value, byte[] key) {
        try {
            // A new Cipher is built per call, since a Cipher instance is not thread-safe. Checked
            // crypto failures are rethrown unchecked.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] deriveKey(String seed) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] randomKey() {
        byte[] key = new byte[8];
        // SecureRandom supplies the 8 key bytes.
        new SecureRandom().nextBytes(key);
        return key;
    }
}
