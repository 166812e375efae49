/*
 * Keeps a fixed set of function and operator names, filled once when the class loads, and answers
 * whether a given name is in it.
 */
package com.solberix.selector.helper.formula;

import java.util.HashSet;
import java.util.Set;

public class ConstantFunctionWhitelistChecker {
    /**
     * Filled only by the static block below. Lookup is an exact, case-sensitive string match, so a
     * name must be given exactly as stored; for example, ABS matches but abs does not.
     */
    private static Set<String> functionWhitelist = new HashSet<>();

    static {
        //数学函数
        functionWhitelist.add("ABS");
        functionWhitelist.add("ROUND");
        functionWhitelist.add("ACOS");
        functionWhitelist.add("ASIN");
        functionWhitelist.add("ATAN");
        functionWhitelist.add("CELLING");
        functionWhitelist.add("COS");
        functionWhitelist.add("DEGREES");
        functionWhitelist.add("EXP");
        functionWhitelist.add("FACT");
        functionWhitelist.add("LN");
        functionWhitelist.add("LOG");
        functionWhitelist.add("LOG10");
        functionWhitelist.add("MAX");
        functionWhitelist.add("MIN");
        functionWhitelist.add("PI");
        functionWhitelist.add("POWER");
        functionWhitelist.add("RADIANS");
        functionWhitelist.add("SIGN");
        functionWhitelist.add("SIN");
        functionWhitelist.add("SQRT");
        functionWhitelist.add("TAN");
        functionWhitelist.add("TRUNC");
        // UMinus is the only mixed-case entry, so a lookup with any other casing of it fails.
        functionWhitelist.add("UMinus");


        //日期函数
        functionWhitelist.add("DATE");
        functionWhitelist.add("DATEDELTA");
        functionWhitelist.add("DATEDIF");
        functionWhitelist.add("DATESUBDATE");
        functionWhitelist.add("DATETONUMBER");
        functionWhitelist.add("DAY");
        functionWhitelist.add("TOTIMESTAMP");
        functionWhitelist.add("DAYS360");
        functionWhitelist.add("DAYSOFMONTH");
        functionWhitelist.add("DAYSOFQUARTER");
        functionWhitelist.add("DAYSOFYEAR");
        functionWhitelist.add("DAYVALUE");
        functionWhitelist.add("HOUR");
        functionWhitelist.add("LUNAR");
        functionWhitelist.add("MINUTE");
        functionWhitelist.add("MONTH");
        functionWhitelist.add("MONTHDELTA");
        functionWhitelist.add("QUARTER");
        functionWhitelist.add("SECOND");
        functionWhitelist.add("DAYVALUE");
        functionWhitelist.add("TODAY");
        functionWhitelist.add("WEEK");
        functionWhitelist.add("WEEKDATE");
        functionWhitelist.add("WEEKDAY");
        functionWhitelist.add("YEAR");
        functionWhitelist.add("YEARDELTA");



        //文本函数
        functionWhitelist.add("CHAR");
        functionWhitelist.add("CONCATENATE");
        functionWhitelist.add("ENDWITH");
        functionWhitelist.add("EXACT");
        functionWhitelist.add("FIND");
        functionWhitelist.add("FORMAT");
        functionWhitelist.add("INDEXOF");
        functionWhitelist.add("LEFT");
        functionWhitelist.add("LEN");
        functionWhitelist.add("LOWER");
        functionWhitelist.add("MID");
        functionWhitelist.add("NUMTO");
        functionWhitelist.add("PROPER");
        functionWhitelist.add("REGEXP");
        functionWhitelist.add("REPEAT");
        functionWhitelist.add("REPLACE");
        functionWhitelist.add("RIGHT");
        functionWhitelist.add("STARTWITH");
        functionWhitelist.add("SUBSTITUTE");
        functionWhitelist.add("TODOUBLE");
        functionWhitelist.add("TOINTEGER");
        functionWhitelist.add("TOSTRING");
        functionWhitelist.add("TRIM");
        functionWhitelist.add("UPPER");

        //逻辑函数
        functionWhitelist.add("AND");
        // Conditional functions such as IF, SWITCH and NVL are stored under the logical group
        // alongside AND, OR and NOT.
        functionWhitelist.add("IF");
        functionWhitelist.add("IN");
        functionWhitelist.add("NOT");
        functionWhitelist.add("OR");
        functionWhitelist.add("SWITCH");
        functionWhitelist.add("NVL");

        //运算符
        functionWhitelist.add("+");
        // Operators are stored by their symbol text, with = and == kept as two separate entries.
        functionWhitelist.add("-");
        functionWhitelist.add("*");
        functionWhitelist.add("/");
        functionWhitelist.add(">");
        functionWhitelist.add("<");
        functionWhitelist.add(">=");
        functionWhitelist.add("<=");
        functionWhitelist.add("^");
        functionWhitelist.add("%");
        functionWhitelist.add("=");
        functionWhitelist.add("==");
        functionWhitelist.add("!=");

    }

    /**
     * Returns false for any name not added in the static block, and for null, since a HashSet
     * lookup of null just misses.
     */
    public static boolean isFunctionWhitelisted(String functionName){
        return functionWhitelist.contains(functionName);
    }
}
