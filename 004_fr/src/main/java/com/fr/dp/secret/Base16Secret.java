/*
 * Converts UTF-8 text or raw bytes to uppercase hexadecimal, two characters per byte; the String
 * overload encodes to UTF-8 and delegates to the byte overload.
 */
package com.fr.dp.secret;

import java.nio.charset.StandardCharsets;

public final class Base16Secret {

    private static final char[] UPPER_CHARS = "0123456789ABCDEF".toCharArray();

    public static String secret(String input) {
        byte[] originalBytes = input.getBytes(StandardCharsets.UTF_8);
        return secret(originalBytes);
    }

    public static String secret(byte[] originalBytes) {
        // Output is exactly twice the input length; an empty array gives an empty string.
        char[] result = new char[originalBytes.length * 2];
        int di = 0;
        for (int si = 0; si < originalBytes.length; si++) {
            byte b = originalBytes[si];
            // Masking with 0xf0 before the unsigned shift keeps negative bytes in range: byte 0xA7
            // gives indexes 10 and 7, so "A7".
            result[di++] = UPPER_CHARS[(b & 0xf0) >>> 4];
            result[di++] = UPPER_CHARS[b & 0x0f];
        }
        return new String(result);
    }
}
