/*
 * Static string helpers; isEmpty treats null as empty, and both join methods put the delimiter
 * only between elements.
 */
package com.fr.common.util;

/**
 * 字符串工具
 */
public class Strings {

    private Strings() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String join(String delimiter, Object... elements) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < elements.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            // StringBuilder.append writes null as "null", so join(",", "a", null) gives "a,null";
            // with no elements the result is "".
            sb.append(elements[i]);
        }
        return sb.toString();
    }

    public static String join(String delimiter, Iterable<?> elements) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object element : elements) {
            if (!first) {
                sb.append(delimiter);
            }
            sb.append(element);
            first = false;
        }
        return sb.toString();
    }
}
