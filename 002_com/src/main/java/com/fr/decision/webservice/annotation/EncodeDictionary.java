/*
 * Builds a fixed, read-only table once, at class load, that maps each special path character to
 * its percent-encoded form.
 */
package com.fr.decision.webservice.annotation;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 路径中需要编码的特殊字符
 */
public class EncodeDictionary {

    private static final String SPECIAL_CHARS = "%/\\?#&;+=:'\"<>|*[]{}^`~";

    private static final Map<String, String> SPECIAL_ENCODE_CHAR_SET;

    static {
        Map<String, String> map = new LinkedHashMap<>();
        // Each character is turned into its UTF-8 bytes, and each byte into '%' plus two uppercase
        // hex digits; for example '/' is one byte 0x2F, so it becomes "%2F", and '%' becomes
        // "%25".
        for (char c : SPECIAL_CHARS.toCharArray()) {
            StringBuilder sb = new StringBuilder();
            for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) {
                sb.append('%').append(String.format("%02X", b));
            }
            map.put(String.valueOf(c), sb.toString());
        }
        // The LinkedHashMap keeps the order of SPECIAL_CHARS, with '%' first; the unmodifiable
        // wrapper makes put calls on the shared map throw.
        SPECIAL_ENCODE_CHAR_SET = Collections.unmodifiableMap(map);
    }

    private EncodeDictionary() {
    }

    /**
     * @return 特殊字符到编码的映射
     */
    public static Map<String, String> getSpecialEncodeCharSet() {
        return SPECIAL_ENCODE_CHAR_SET;
    }
}
