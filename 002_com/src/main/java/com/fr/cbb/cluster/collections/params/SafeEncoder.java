package com.fr.cbb.cluster.collections.params;

import java.nio.charset.StandardCharsets;

/**
 * UTF-8 conversion between strings and the bytes sent to Redis. Null stays null.
 */
public final class SafeEncoder {

    private SafeEncoder() {
    }

    public static byte[] encode(String str) {
        return str == null ? null : str.getBytes(StandardCharsets.UTF_8);
    }

    public static String decode(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
