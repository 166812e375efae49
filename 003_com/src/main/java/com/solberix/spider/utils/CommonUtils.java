/*
 * Lenient parsers: null or non-numeric text gives -1, the same as a real "-1"; a boolean is true
 * only for "true" in any letter case.
 */
package com.solberix.spider.utils;

public class CommonUtils {
    public static int parseIntNoException(String str) {
        if (str == null) {
            return -1;
        }
        int i;
        try {
            i = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return -1;
        }
        return i;
    }

    public static boolean parseBoolNoException(String str) {
        if (str == null) {
            return false;
        }
        return Boolean.parseBoolean(str);
    }

}
