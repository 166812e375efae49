package com.solberix.spider.compute.join.util;

/**
 * Quotes names with back quotes so that dots and other characters in them are read literally;
 * a back quote inside the name is doubled.
 */
public class EscapeUtil {

    private static final String QUOTE = "`";

    private static final String DOUBLE_QUOTE = "``";

    public static String getEscapeName(String name) {
        return QUOTE + name.replace(QUOTE, DOUBLE_QUOTE) + QUOTE;
    }

    /**
     * The name without its quotes if it is quoted, else the name itself.
     */
    public static String unescapeIfEscaped(String name) {
        if (name != null && name.length() >= 2 && name.startsWith(QUOTE) && name.endsWith(QUOTE)) {
            return name.substring(1, name.length() - 1).replace(DOUBLE_QUOTE, QUOTE);
        }
        return name;
    }
}
