/*
 * Recognises the boolean and null spellings that an expression may use as system constants, and
 * maps them to a runtime value and a result type. isSystemConstant checks the boolean map first
 * and then the null spellings; parseVariableValue and parseVariableType test in the same order and
 * throw IllegalArgumentException for anything else, so callers should test with isSystemConstant
 * first. escapeStringInQuotes separately escapes the body of a double-quoted literal and keeps its
 * quotes.
 */
package com.solberix.selector.translator.utils;

import com.solberix.constant.Type;
import com.solberix.expression.api.Expressions;
import com.solberix.utils.ArrayUtils;
import com.solberix.utils.CastUtils;
import com.solberix.utils.StringEscapeUtils;
import com.solberix.utils.StringUtils;
import com.fr.general.ComparatorUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FormulaUtils {

    /**
     * 表达式系统常量
     */
    public static final Map<String, Boolean> BOOLEAN_CONSTANTS_MAP = new ConcurrentHashMap<>();

       /**
     * 空值常量
     */
    public static final String[] NULL_CONSTANT_VALUE = new String[]{"NULL", "null"};

    static {
        // The static block fills the map when the class loads, before any method can read it.
        BOOLEAN_CONSTANTS_MAP.put("TRUE", true);
        BOOLEAN_CONSTANTS_MAP.put("true", true);
        BOOLEAN_CONSTANTS_MAP.put("FALSE", false);
        BOOLEAN_CONSTANTS_MAP.put("false", false);
    }

    /**
     * 判断是否是系统变量
     */
    public static boolean isSystemConstant(String systemConstant) {
        if (BOOLEAN_CONSTANTS_MAP.containsKey(systemConstant)) {
            return true;
        }
        return isNullConstant(systemConstant);
    }

    /**
     * 判断是否是null常量
     */
    public static boolean isNullConstant(String systemConstant) {
        for (String val : NULL_CONSTANT_VALUE) {
            if (ComparatorUtils.equals(val, systemConstant)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 布尔常量转为1/0，空值常量转为null
     */
    public static Object parseVariableValue(String systemConstant) {
        if (BOOLEAN_CONSTANTS_MAP.containsKey(systemConstant)) {
            // The boolean becomes an integer flag, so "TRUE" yields 1 and "false" yields 0.
            return CastUtils.toBoolean(BOOLEAN_CONSTANTS_MAP.get(systemConstant)) ? 1 : 0;
        }
        if (ArrayUtils.contains(NULL_CONSTANT_VALUE, systemConstant)) {
            return null;
        }
        throw new IllegalArgumentException();
    }

    public static Type parseVariableType(String systemConstant) {
        if (BOOLEAN_CONSTANTS_MAP.containsKey(systemConstant)) {
            return Expressions.resultType(Type.Bool);
        }
        if (ArrayUtils.contains(NULL_CONSTANT_VALUE, systemConstant)) {
            // Null constants carry the String result type.
            return Expressions.resultType(Type.String);
        }
        throw new IllegalArgumentException();

    }

    /**
     * 对双引号包裹的字符串内容进行转义
     */
    public static String escapeStringInQuotes(String s) {
        if(StringUtils.isEmpty(s)){
            return s;
        }
        // The trimmed copy is used only for the quote check and the escaped result; an unquoted
        // input is returned untrimmed.
        String tempStr = s.trim();
        if (tempStr.isEmpty()) {
            return s;
        }
        char startChar = tempStr.charAt(0);
        int len = tempStr.length();
        char endChar = tempStr.charAt(len - 1);
        // The length of at least 3 requires one character between the quotes, so `""` and a lone
        // `"` are returned unchanged. For example, `  "a"b" ` trims to `"a"b"`, the body `a"b` is
        // escaped, the quotes are re-added and the outer spaces are dropped.
        if (len >= 3 && startChar == '"' && endChar == '"') {
            return startChar + StringEscapeUtils.escapeWithoutUnicode(tempStr.substring(1, len - 1)) + endChar;
        }else{
            return s;
        }
    }
}
