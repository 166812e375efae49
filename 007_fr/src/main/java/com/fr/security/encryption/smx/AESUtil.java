/*
 * Generates random 128-bit AES keys as Base64 text through one static helper; the private
 * constructor blocks instances.
 */
package com.fr.security.encryption.smx;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * AES 工具
 */
public class AESUtil {

    private static final int KEY_LENGTH = 16;

    private AESUtil() {
    }

    /**
     * @return 随机生成的 128 位密钥, Base64 编码
     */
    public static String generateKey() {
        byte[] key = new byte[KEY_LENGTH];
        // SecureRandom fills all 16 bytes, and Base64 turns them into 24 characters, including
        // padding.
        new SecureRandom().nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }
}
