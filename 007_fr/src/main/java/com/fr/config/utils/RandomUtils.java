/*
 * Builds random identifiers from 36 lowercase letters and digits, using one SecureRandom shared by
 * all calls.
 */
package com.fr.config.utils;

import java.security.SecureRandom;

/**
 * 随机标识
 */
public class RandomUtils {

    private static final char[] CHARS = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtils() {
    }

    /**
     * @param length 长度
     * @return 由小写字母和数字组成的随机串
     */
    public static String randomId(int length) {
        // A length of 0 gives an empty string, and a negative length throws
        // NegativeArraySizeException.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = CHARS[RANDOM.nextInt(CHARS.length)];
        }
        return new String(chars);
    }
}
