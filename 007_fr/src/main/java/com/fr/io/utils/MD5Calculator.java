/*
 * Turns bytes into a lowercase hexadecimal MD5 string, using the platform MessageDigest and a
 * hand-written hex encoding.
 */
package com.fr.io.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算内容的 MD5
 */
public class MD5Calculator {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Calculator() {
    }

    /**
     * @param data 内容, null 按空内容计算
     * @return 32 位小写十六进制 MD5
     */
    public static String calculateMD5(byte[] data) {
        try {
            // A null input is hashed as zero bytes; the 16-byte digest becomes 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data == null ? new byte[0] : data);
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask drops sign extension: a digest byte of -1 shifted right is still -1 as
                // an int, and masking with 0xF gives 15, which is 'f'.
                chars[i * 2] = HEX[(digest[i] >> 4) & 0xF];
                chars[i * 2 + 1] = HEX[digest[i] & 0xF];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this is treated as a broken
            // runtime, not a caller error.
            throw new IllegalStateException(e);
        }
    }
}
