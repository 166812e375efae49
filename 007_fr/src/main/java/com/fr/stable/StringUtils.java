/*
 * Static string helpers that give a defined result for null arguments instead of throwing:
 * emptiness and blankness tests, null-aware comparison, joining, trimming, prefixing, replacing
 * the last match and placeholder formatting. messageFormat runs in one of two modes. It first
 * fills "{}" markers from the arguments in order, and only when none was filled does it fall back
 * to indexed "{n}" markers.
 */
package com.fr.stable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static final String EMPTY = "";

    public static final String BLANK = " ";

    private static final Pattern INDEXED_PLACEHOLDER = Pattern.compile("\\{(\\d+)}");

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Null and "" are both blank. The test uses Character.isWhitespace, so "\t\n" is blank but a
     * string holding only a non-breaking space is not.
     */
    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static boolean equals(String a, String b) {
        // Null equals only null, so equals(null, "") is false.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean contains(String str, String search) {
        return str != null && search != null && str.contains(search);
    }

    /**
     * The string, or "" for null.
     */
    public static String alwaysNotNull(String str) {
        return str == null ? EMPTY : str;
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * Joins the items with the separator; null items are written as "".
     */
    public static String join(String separator, Object[] array) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            // The separator goes only between items, and a null separator joins them directly;
            // join(",", {"a", null, "b"}) gives "a,,b".
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Puts the arguments in the pattern: "{}" takes the next argument, "{n}" the n-th one.
     */
    public static String messageFormat(String pattern, Object... args) {
        if (pattern == null || args == null || args.length == 0) {
            return pattern;
        }
        StringBuilder sb = new StringBuilder();
        int next = 0;
        int from = 0;
        int at;
        // Filling stops when the arguments run out, leaving later "{}" as text: "{}-{}-{}" with
        // (1, 2) fills 1 at 0 and 2 at 3, then appends "-{}", giving "1-2-{}".
        while ((at = pattern.indexOf("{}", from)) >= 0 && next < args.length) {
            sb.append(pattern, from, at).append(args[next++]);
            from = at + 2;
        }
        sb.append(pattern.substring(from));
        // Once any "{}" was filled, "{n}" markers stay literal, so the two styles do not mix in
        // one pattern.
        if (next > 0) {
            return sb.toString();
        }
        Matcher m = INDEXED_PLACEHOLDER.matcher(pattern);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int index = Integer.parseInt(m.group(1));
            // An index past the arguments keeps the marker text; "{0} of {2}" with ("a", "b")
            // gives "a of {2}".
            String value = index < args.length ? String.valueOf(args[index]) : m.group();
            // quoteReplacement makes "$" and "\" in a value literal rather than group references.
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    /**
     * The string with the prefix in front, unless it already starts with it.
     */
    public static String perfectStart(String str, String prefix) {
        // A null string yields the prefix itself, which may also be null.
        if (str == null) {
            return prefix;
        }
        if (prefix == null || str.startsWith(prefix)) {
            return str;
        }
        return prefix + str;
    }

    /**
     * Replaces the last occurrence of the search text.
     */
    public static String replaceLast(String str, String search, String replacement) {
        // An empty search is refused because lastIndexOf("") matches at the string's end.
        if (str == null || isEmpty(search)) {
            return str;
        }
        int at = str.lastIndexOf(search);
        if (at < 0) {
            return str;
        }
        // A null replacement deletes the match; replaceLast("a.b.c", ".", "-") gives "a.b-c".
        return str.substring(0, at) + alwaysNotNull(replacement) + str.substring(at + search.length());
    }
}
