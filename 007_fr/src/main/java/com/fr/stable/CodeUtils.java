/*
 * Static text codecs. passwordEncode masks UTF-8 bytes with a repeating key and writes them as hex
 * after a "___" marker; passwordDecode undoes this and returns any text it cannot parse unchanged.
 * cjkEncode and cjkDecode turn non-ASCII characters and square brackets into bracketed hex codes
 * and back. javascriptEncode escapes text for a quoted JavaScript string, and md5Encode
 * hex-encodes a digest of text plus salt.
 */
package com.fr.stable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text encodings: passwords kept in configuration files, CJK text in URLs, JavaScript strings,
 * digests.
 */
public class CodeUtils {

    private static final String PASSWORD_PREFIX = "___";

    private static final byte[] PASSWORD_KEY = {19, 78, 10, 15, 100, 63, 48, 7, 91, 122, 3, 67};

    private CodeUtils() {
    }

    /**
     * Encodes a password for a configuration file: "___" and the hex of its masked UTF-8 bytes.
     */
    public static String passwordEncode(String password) {
        if (password == null) {
            return null;
        }
        byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder(PASSWORD_PREFIX);
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats: byte i uses key index i mod 12, so a 13-byte password reuses key
            // index 0 for its last byte.
            int b = (bytes[i] ^ PASSWORD_KEY[i % PASSWORD_KEY.length]) & 0xFF;
            // Each masked byte becomes two lowercase hex digits, so "ab" encodes to "___" plus 4
            // hex characters.
            sb.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Reverses passwordEncode; text not starting with "___" is returned as it is.
     */
    public static String passwordDecode(String encoded) {
        if (encoded == null || !encoded.startsWith(PASSWORD_PREFIX)) {
            return encoded;
        }
        String hex = encoded.substring(PASSWORD_PREFIX.length());
        // An odd number of hex digits cannot form whole bytes, so "___abc", for example, comes
        // back unchanged.
        if (hex.length() % 2 != 0) {
            return encoded;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            // Any character that is not a hex digit also returns the input unchanged.
            if (hi < 0 || lo < 0) {
                return encoded;
            }
            bytes[i] = (byte) (((hi << 4) | lo) ^ PASSWORD_KEY[i % PASSWORD_KEY.length]);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Hex digest of text + salt with the algorithm (e.g. "MD5").
     */
    public static String md5Encode(String text, String salt, String algorithm) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] hash = digest.digest((StringUtils.alwaysNotNull(text) + StringUtils.alwaysNotNull(salt)).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xF removes the sign extension from the shift, so byte -1 gives
                // "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name becomes an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public static String encodeURIComponent(String text) {
        return CommonCodeUtils.encodeURIComponent(text);
    }

    /**
     * Writes each character above 127 as "[hex code]", so the text is plain ASCII.
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Brackets are escaped too, so a literal "[" becomes "[5b]" and cjkDecode cannot
            // mistake it for a code; "é" becomes "[e9]".
            if (c > 127 || c == '[' || c == ']') {
                sb.append('[').append(Integer.toHexString(c)).append(']');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reverses cjkEncode.
     */
    public static String cjkDecode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int close = c == '[' ? text.indexOf(']', i) : -1;
            // Needs at least one character between the brackets, so "[]" and an unclosed "[" are
            // copied literally.
            if (close > i + 1) {
                try {
                    // The hex code is cast to char, so "[4e2d]" yields one character; text like
                    // "[zz]" fails to parse, and the "[" is copied as it is.
                    sb.append((char) Integer.parseInt(text.substring(i + 1, close), 16));
                    i = close + 1;
                    continue;
                } catch (NumberFormatException ignore) {
                    // not an encoded character
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * Escapes the text for a JavaScript string literal.
     */
    public static String javascriptEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '/':
                    // A slash is escaped only after '<', so "</script>" becomes "<\/script>" and
                    // cannot end a script block early.
                    sb.append(i > 0 && text.charAt(i - 1) == '<' ? "\\/" : "/");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
