package com.fr.base;

/**
 * Base64 text of bytes (standard alphabet, with padding).
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] bytes) {
        return bytes == null ? null : java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
