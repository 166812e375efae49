/*
 * Formats long and double values with DecimalFormat instances cached per pattern string, creating
 * each one on the first use of its pattern.
 */
package com.lorbenex.polars.formula.compiler.expression.function.tools;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按格式字符串缓存DecimalFormat，避免每次都重新创建
 */
public class FastDecimalFormatter {
    static Map<String, DecimalFormat> formatTypes = new ConcurrentHashMap<>();

    /**
     * Both overloads synchronize on the class, so the lookup, the insertion and the call to the
     * shared DecimalFormat all run under one lock. A pattern the DecimalFormat constructor rejects
     * throws before anything is cached.
     */
    public static synchronized String format(long value, String format) {
        if (formatTypes.containsKey(format)) {
            return formatTypes.get(format).format(value);
        }
        DecimalFormat decimalFormat = new DecimalFormat(format);
        formatTypes.put(format, decimalFormat);
        return decimalFormat.format(value);
    }

    public static synchronized String format(double value, String format) {
        if (formatTypes.containsKey(format)) {
            return formatTypes.get(format).format(value);
        }
        DecimalFormat decimalFormat = new DecimalFormat(format);
        formatTypes.put(format, decimalFormat);
        return decimalFormat.format(value);
    }
}
