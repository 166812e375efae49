/*
 * Adds and strips backtick quoting around field names: "a" becomes "`a`" and "`a`" becomes "a".
 * getEscapeName returns null and empty names unchanged, and unescapeIfEscaped does the same for
 * null, empty and a lone backtick.
 */
package com.lorbenex.polars.spark.util;

public class EscapeUtil {

    private static final String FIELD_ESCAPE = "`";

    private static boolean isEmpty(String name) {
        return name == null || name.length() == 0;
    }

    public static String getEscapeName(String name) {
        return isEmpty(name) ? name : FIELD_ESCAPE + name + FIELD_ESCAPE;
    }

    private static boolean isEscaped(String name) {
        return !isEmpty(name) && name.length() > 1 && name.startsWith(FIELD_ESCAPE) && name.endsWith("`");
    }

    public static String unescapeIfEscaped(String name) {
        return isEscaped(name) ? unescape(name) : name;
    }

    private static String unescape(String name) {
        return name.substring(1, name.length() - 1);
    }
}
