/*
 * Last-resort numeric parse behind NumberParserContext's generic parser. It takes already trimmed
 * text and tries, in turn, a trailing percent, a leading US-dollar amount, scientific notation and
 * then grouped digits. Any failure returns null.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

class SlowNumberParser {
    protected static final ThreadLocal<NumberFormat> NUMBER_FORMAT_THREAD_LOCAL = ThreadLocal.withInitial(NumberFormat::getNumberInstance);
    protected static final ThreadLocal<NumberFormat> PERCENT_FORMAT_THREAD_LOCAL = ThreadLocal.withInitial(NumberFormat::getPercentInstance);
    protected static final ThreadLocal<NumberFormat> CURRENCY_FORMAT_THREAD_LOCAL = ThreadLocal.withInitial(() -> NumberFormat.getCurrencyInstance(Locale.US));

    public static Number string2Double(String tirmmed) {
        // Empty text throws at charAt, and the catch turns that into null.
        try {
            if (tirmmed.charAt(tirmmed.length() - 1) == '%') {
                return PERCENT_FORMAT_THREAD_LOCAL.get().parse(tirmmed);
            }
            if (tirmmed.charAt(0) == '$') {
                ParsePosition position = new ParsePosition(0);
                Number number = CURRENCY_FORMAT_THREAD_LOCAL.get().parse(tirmmed, position);
                return position.getIndex() == tirmmed.length() ? number : null;
            }
            // Only an 'E' after index 0 counts, so "E5" falls through to the digit pattern and is
            // rejected.
            if (tirmmed.indexOf('E') > 0) {
                // 1E+18 浮点型解析不应该报错
                return Double.valueOf(tirmmed);
            }
            if (!tirmmed.matches("[-]?[0-9.,]+")) {
                // 进行全文完整配配，format 只能检测前半部分 format(333.45jf) -> 333.45 ; format(333,45jf) -> 333 是错误的
                return null;
            }
            return NUMBER_FORMAT_THREAD_LOCAL.get().parse(tirmmed);
        } catch (Exception ignore) {
        }
        return null;
    }
}
