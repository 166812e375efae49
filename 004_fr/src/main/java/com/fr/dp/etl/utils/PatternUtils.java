/*
 * Holds precompiled regexes that check numeric strings; each check uses matches(), so the whole
 * string must fit.
 */
package com.fr.dp.etl.utils;

import java.util.regex.Pattern;

/**
 * 这里整理了需要使用的正则表达式，便于检查
 */
public class PatternUtils {

    /**
     * 匹配自然数
     */
    private static final Pattern NATURAL_NUMBER = Pattern.compile("^\\d+$");
    /**
     * 匹配正整数
     */
    private static final Pattern POSITIVE_NUMBER = Pattern.compile("^[1-9]\\d*$");
    /**
     * 浮点数
     */
    private static final Pattern FLOATING_NUMBER = Pattern.compile("[+\\-]?\\d+\\.\\d+");
    /**
     * 数
     */
    private static final Pattern NUMBER = Pattern.compile("[+\\-]?\\d+(\\.\\d+)?");


    public static boolean isNaturalNumber(String number) {
        return NATURAL_NUMBER.matcher(number).matches();
    }

    /**
     * Unlike isNaturalNumber, this rejects "0" and leading zeros such as "007".
     */
    public static boolean isPositiveInteger(String number) {
        return POSITIVE_NUMBER.matcher(number).matches();
    }

    /**
     * Needs digits on both sides of the point: "-1.5" passes, while ".5", "1." and "2" fail;
     * isNumber also accepts integers, and neither accepts exponents.
     */
    public static boolean isFloatingNumber(String number) {
        return FLOATING_NUMBER.matcher(number).matches();
    }

    public static boolean isNumber(String number) {
        return NUMBER.matcher(number).matches();
    }

}
