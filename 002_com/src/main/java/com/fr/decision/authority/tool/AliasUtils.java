/*
 * Normalises a name into its lookup alias; null stays null.
 */
package com.fr.decision.authority.tool;

import java.util.Locale;

/**
 * 名称的检索别名: 去掉首尾空白并转为小写, 使按名称检索不区分大小写
 */
public class AliasUtils {

    private AliasUtils() {
    }

    public static String getAlias(String name) {
        if (name == null) {
            return null;
        }
        // Locale.ROOT keeps the lower-casing independent of the server's default locale, so "  Ann
        // " becomes "ann".
        return name.trim().toLowerCase(Locale.ROOT);
    }
}
