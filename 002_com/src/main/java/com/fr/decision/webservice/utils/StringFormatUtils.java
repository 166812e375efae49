/*
 * Replaces {} placeholders from left to right with the string values of the arguments.
 */
package com.fr.decision.webservice.utils;

/**
 * 用参数依次替换文本中的 {} 占位符
 */
public class StringFormatUtils {

    private static final String PLACEHOLDER = "{}";

    private StringFormatUtils() {
    }

    /**
     * 参数比占位符少时, 多出的占位符原样保留; 参数多时, 多出的参数被忽略
     */
    public static String format(String pattern, Object... args) {
        if (pattern == null || args == null || args.length == 0) {
            return pattern;
        }
        StringBuilder sb = new StringBuilder(pattern.length() + 16 * args.length);
        int from = 0;
        int argIndex = 0;
        int at;
        // Example: format("{} of {}", 1) appends "1" and stops once the arguments run out. It then
        // copies " of {}" unchanged, giving "1 of {}".
        while (argIndex < args.length && (at = pattern.indexOf(PLACEHOLDER, from)) >= 0) {
            // A null argument is appended as the text "null".
            sb.append(pattern, from, at).append(args[argIndex++]);
            from = at + PLACEHOLDER.length();
        }
        sb.append(pattern.substring(from));
        return sb.toString();
    }
}
