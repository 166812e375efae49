package com.fr.stable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodings shared by server and client code.
 */
public class CommonCodeUtils {

    private CommonCodeUtils() {
    }

    /**
     * URL encoding as JavaScript's encodeURIComponent does it (UTF-8; A-Z a-z 0-9 - _ . ! ~ * ' ( ) kept).
     */
    public static String encodeURIComponent(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
