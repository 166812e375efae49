/*
 * Describes the "__cutpage__" request parameter as a String value through the BusinessParameter
 * contract.
 */
package com.fr.general.web;

import java.util.Locale;

/**
 * 强制分页预览参数
 *
 */
public class CutPageParameter implements BusinessParameter {

    public static final String V = "v";
    public static final String W = "w";
    public static final String NOT_SUPPORT = "";

    @Override
    public String name() {
        return "__cutpage__";
    }

    @Override
    public String description(Locale locale) {
        return "Non-paged previews force pagination";
    }

    @Override
    public Class<String> type() {
        return String.class;
    }

    @Override
    public boolean checkValid(String s) {
        // Accepts "v" or "w" in any letter case, or exactly the empty string; null is rejected.
        return V.equalsIgnoreCase(s) || W.equalsIgnoreCase(s) || NOT_SUPPORT.equals(s);
    }

    public boolean isV(String s) {
        return V.equalsIgnoreCase(s);
    }

    @Override
    public String toString() {
        // For example: "__cutpage__(class java.lang.String):Non-paged previews force pagination".
        return name() + "(" + type() + "):" + description(Locale.SIMPLIFIED_CHINESE);
    }

}
