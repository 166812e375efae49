/*
 * UTF-8 conversions between strings and bytes, a parser of human-readable sizes, and a per-value
 * row size estimate by column type.
 */
package com.solberix.utils;

import com.solberix.constant.Type;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Conversions between strings and bytes, and byte size helpers.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * UTF-8 bytes; null gives an empty array.
     */
    public static byte[] toBytes(String s) {
        // Not a mirror of toString below: a null string becomes an empty array here, while a null
        // array becomes null there.
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String toString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Parses sizes such as "512", "64K", "2G" or "1.5GB" (powers of 1024) into bytes.
     */
    public static long parseStringToBytesSize(String size) {
        String s = size.trim().toUpperCase(Locale.ROOT);
        if (s.endsWith("B")) {
            s = s.substring(0, s.length() - 1);
        }
        long unit = 1L;
        if (!s.isEmpty()) {
            switch (s.charAt(s.length() - 1)) {
                case 'K':
                    unit = 1L << 10;
                    break;
                case 'M':
                    unit = 1L << 20;
                    break;
                case 'G':
                    unit = 1L << 30;
                    break;
                case 'T':
                    unit = 1L << 40;
                    break;
                default:
                    break;
            }
            if (unit > 1L) {
                // The trim lets a space sit before the unit, as in "2 G".
                s = s.substring(0, s.length() - 1).trim();
            }
        }
        // For "1.5GB" the B is dropped, G sets 2^30, and the result is (long) (1.5 * 1073741824) =
        // 1610612736; the cast drops fractions, so "1.3" gives 1.
        return (long) (Double.parseDouble(s) * unit);
    }

    /**
     * The bytes a value of the given type takes in a row.
     */
    public static long byteSizeOf(Type type, Object value) {
        switch (type) {
            case Bool:
                return 1;
            case Int:
            case Float:
                return 4;
            case Long:
            case Double:
            case Date:
            case Time:
            case Timestamp:
                return 8;
            case Decimal:
                // Fixed-width types count their width even for a null value, while decimals and
                // strings count 0; BigDecimal 12.50 counts 16 + 5 = 21.
                return value == null ? 0 : 16 + value.toString().length();
            case String:
            default:
                // UTF-8 length, so "é" counts 2; any type not listed is measured this way.
                return value == null ? 0 : toBytes(value.toString()).length;
        }
    }
}
