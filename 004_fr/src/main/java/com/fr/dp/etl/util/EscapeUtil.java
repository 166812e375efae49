/*
 * Adds and removes the backtick quoting placed around names in Spark SQL.
 */
package com.fr.dp.etl.util;

import com.fr.third.org.apache.commons.lang3.StringUtils;

public class EscapeUtil {
    /**
     * Null and empty names are returned unchanged; otherwise, for example, a b becomes `a b`.
     */
    public static String getEscapeName(String name) {
        return StringUtils.isEmpty(name) ? name : "`" + name + "`";
    }

    private static boolean isEscaped(String name) {
        return StringUtils.isNotEmpty(name) && name.startsWith("`") && name.endsWith("`");
    }

    /**
     * Strips one outer pair only when both ends are backticks, so `x` gives x and x stays x.
     */
    public static String unescapeIfEscaped(String name) {
        return isEscaped(name) ? unescape(name) : name;
    }

    private static String unescape(String name) {
        return name.substring(1, name.length() - 1);
    }
}
