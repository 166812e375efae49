/*
 * Describes the "__singlesheet__" request parameter. type() reports the primitive boolean class,
 * so toString prints "__singlesheet__(boolean):single sheet".
 */
package com.fr.general.web;

import java.util.Locale;

/**
 * 设置导出时是否只导除当前页的参数
 */
public class SingleSheetParameter implements BusinessParameter {

    public static final String TRUE = "true";
    public static final String FALSE = "false";

    @Override
    public String name() {
        return "__singlesheet__";
    }

    @Override
    public String description(Locale locale) {
        return "single sheet";
    }

    @Override
    public Class<Boolean> type() {
        return boolean.class;
    }

    @Override
    public boolean checkValid(String s) {
        // Accepts "true" or "false" in any letter case; null and other text, such as "1", are
        // rejected.
        return TRUE.equalsIgnoreCase(s) || FALSE.equalsIgnoreCase(s);
    }

    @Override
    public String toString() {
        return name() + "(" + type() + "):" + description(Locale.SIMPLIFIED_CHINESE);
    }

}
