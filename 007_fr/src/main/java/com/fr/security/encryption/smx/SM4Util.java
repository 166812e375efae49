/*
 * Generates random 128-bit SM4 keys as lowercase hexadecimal text through one static helper; the
 * private constructor blocks instances.
 */
package com.fr.security.encryption.smx;

import java.security.SecureRandom;

/**
 * SM4 工具
 */
public class SM4Util {

    private static final int KEY_LENGTH = 16;

    private SM4Util() {
    }

    /**
     * @return 随机生成的 128 位密钥, 十六进制编码
     */
    public static String generateKey() {
        byte[] key = new byte[KEY_LENGTH];
        new SecureRandom().nextBytes(key);
        StringBuilder sb = new StringBuilder();
        for (byte b : key) {
            // %02x keeps leading zeros and prints the byte as unsigned, so byte -1 becomes "ff"
            // and the key is always 32 characters long.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
