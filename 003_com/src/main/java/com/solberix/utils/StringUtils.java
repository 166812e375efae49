/*
 * Tests and joins strings, and accepts null everywhere. Null counts as empty and blank, and it
 * never contains, starts with or ends with anything, nor is it found inside another string.
 */
package com.solberix.utils;

/**
 * Null-safe string helpers.
 */
public final class StringUtils {

    public static final String EMPTY = "";

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        // An empty sequence skips the loop and counts as blank; Character.isWhitespace does not
        // count the no-break space U+00A0, so a string made only of that char is not blank.
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    public static boolean contains(String str, String search) {
        // A non-null str contains the empty search string, so this returns true.
        return str != null && search != null && str.contains(search);
    }

    public static boolean containsIgnoreCase(String str, String search) {
        if (str == null || search == null) {
            return false;
        }
        int length = search.length();
        // Each start offset is tried with a case-insensitive regionMatches; "Sales" with "LES"
        // matches at i = 2. When search is longer than str the bound is negative and the result is
        // false, and an empty search matches at i = 0.
        for (int i = 0; i <= str.length() - length; i++) {
            if (str.regionMatches(true, i, search, 0, length)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startsWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public static boolean endsWith(String str, String suffix) {
        return str != null && suffix != null && str.endsWith(suffix);
    }

    /**
     * Joins the parts with the separator; a null part is written as an empty string.
     */
    public static String join(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // A separator is written before every part except the first, null ones included, so
            // join(",", "a", null, "b") gives "a,,b"; a null separator just concatenates the
            // parts.
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (parts[i] != null) {
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }
}
