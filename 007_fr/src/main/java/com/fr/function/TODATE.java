/*
 * Converts a formula value to a date. A date is returned as is, and a number is taken as
 * milliseconds since 1970-01-01. Text is parsed strictly with a caller's format and optional
 * language tag, or else with the first fitting entry of a fixed pattern list. run is the formula
 * entry point; arguments2Date holds the conversion and is also public for direct use. normalize
 * and parse support the text path, and every failure is an IllegalArgumentException.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.script.rules.FunctionParameterType;
import com.fr.script.rules.FunctionRule;
import com.fr.script.rules.FunctionRuleFactory;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * TODATE(value[, format[, language]]): 日期原样返回, 数字为 1970-01-01 起的毫秒数, 文本按给定格式或常见格式解析
 */
public class TODATE extends AbstractFunction {

    /**
     * The patterns are tried in order and the first one that covers the whole text wins. Because a
     * match must reach the end of the text, a shorter pattern such as yyyy-MM-dd cannot claim
     * "2024-01-05 10:20".
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMdd HH:mm:ss",
            "yyyyMMddHHmmss", "yyyyMMdd", "yyyy年MM月dd日 HH:mm:ss", "yyyy年MM月dd日", "MM/dd/yy", "MM/dd/yyyy",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss"
    };

    /**
     * @throws IllegalArgumentException 参数不能转为日期
     */
    @Override
    public Object run(Object[] args) {
        // No arguments at all is a name error here, while arguments2Date alone treats the same
        // case as "now".
        if (args == null || args.length == 0) {
            return Primitive.ERROR_NAME;
        }
        // An empty first argument gives a null date rather than an exception.
        if (args[0] == null || args[0] == Primitive.NULL) {
            return null;
        }
        return arguments2Date(args);
    }

    /**
     * 把函数参数转为日期, 没有参数时为当前时刻
     *
     * @param args 值[, 格式[, 语言]]
     * @return 日期
     * @throws IllegalArgumentException 参数不能转为日期
     */
    public static Date arguments2Date(Object[] args) {
        // Direct callers with no arguments get the current moment.
        if (args == null || args.length == 0) {
            return new Date();
        }
        Object value = args[0];
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value == null || value == Primitive.NULL) {
            throw new IllegalArgumentException("Cannot convert null to a date");
        }
        String text = value.toString().trim();
        if (args.length > 1 && args[1] != null) {
            // The third argument is a language tag such as "en-US"; it matters for month or
            // weekday names in the pattern. Without it, the JVM's default locale is used.
            Locale locale = args.length > 2 && args[2] != null ? Locale.forLanguageTag(args[2].toString()) : Locale.getDefault();
            // With an explicit format, only that format is tried, and the fixed list is skipped
            // even if it would match.
            Date date = parse(text, normalize(args[1].toString()), locale);
            if (date == null) {
                throw new IllegalArgumentException("Cannot parse \"" + text + "\" with format " + args[1]);
            }
            return date;
        }
        for (String pattern : PATTERNS) {
            Date date = parse(text, pattern, Locale.getDefault());
            if (date != null) {
                return date;
            }
        }
        throw new IllegalArgumentException("Cannot convert \"" + text + "\" to a date");
    }

    /**
     * 没有大写 M 的格式中, mm 表示月
     */
    private static String normalize(String pattern) {
        // For example, "yyyy-mm-dd" becomes "yyyy-MM-dd". A pattern with any uppercase M, such as
        // "yyyy-MM-dd HH:mm", is left untouched so its mm stays minutes.
        return pattern.indexOf('M') < 0 ? pattern.replace("mm", "MM") : pattern;
    }

    private static Date parse(String text, String pattern, Locale locale) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        // Strict parsing rejects values such as month 13 or February 30 instead of rolling them
        // into the next month.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        // parse with a ParsePosition returns null instead of throwing, and stops where the pattern
        // ends. The index check rejects trailing text: "2024-01-05x" with yyyy-MM-dd stops at 10
        // of 11 characters, so it is no match.
        return date != null && position.getIndex() == text.length() ? date : null;
    }

    public Function.Type getType() {
        return Function.DATETIME;
    }

    @Override
    public List<FunctionRule> getFunctionRules() {
        // There are three accepted shapes: one value of any type, text plus format, and text plus
        // format plus language.
        return Arrays.asList(
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.ANY)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.STRING, FunctionParameterType.STRING)),
                FunctionRuleFactory.createFunctionRule(false, true, Arrays.asList(FunctionParameterType.STRING, FunctionParameterType.STRING, FunctionParameterType.STRING)));
    }

    @Override
    public FunctionParameterType getReturnType() {
        return FunctionParameterType.DATE;
    }
}
