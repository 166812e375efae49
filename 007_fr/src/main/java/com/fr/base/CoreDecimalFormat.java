/*
 * Wraps a DecimalFormat and its pattern text to format and parse numbers; format and parseObject
 * hand straight to the wrapped format. formatRoundingModeUp works on a copy set to half-up
 * rounding, so the wrapped format's own rounding mode stays as set. Equality and hash come from
 * the wrapped format only, while the pattern serves just toString.
 */
package com.fr.base;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * 数字格式: 按模式格式化数字, 另可按四舍五入(而不是银行家舍入)格式化
 */
public class CoreDecimalFormat extends Format {

    private static final long serialVersionUID = 1L;

    private final DecimalFormat format;
    /**
     * Kept only for toString; equals and hashCode ignore it.
     */
    private final String pattern;

    public CoreDecimalFormat(String pattern) {
        this(new DecimalFormat(pattern), pattern);
    }

    public CoreDecimalFormat(DecimalFormat format, String pattern) {
        this.format = format;
        this.pattern = pattern;
    }

    /**
     * Changes the wrapped format itself, so it affects format and later clones too.
     */
    public void setRoundingMode(RoundingMode roundingMode) {
        format.setRoundingMode(roundingMode);
    }

    /**
     * 按四舍五入格式化; 数字先按十进制文本转换, 避免二进制浮点误差影响舍入
     */
    public String formatRoundingModeUp(Object number) {
        // A copy, so switching to HALF_UP does not change this object's rounding mode.
        DecimalFormat halfUp = (DecimalFormat) format.clone();
        halfUp.setRoundingMode(RoundingMode.HALF_UP);
        if (number instanceof Double || number instanceof Float) {
            double value = ((Number) number).doubleValue();
            if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                // Double.toString gives the shortest decimal text: 2.675 rounds to 2.68 at two
                // places, while the exact binary value 2.67499… would give 2.67.
                return halfUp.format(new BigDecimal(number.toString()));
            }
        }
        // NaN and infinities have no BigDecimal form, so they come here with other numbers,
        // formatted as given.
        return halfUp.format(number);
    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return format.format(obj, toAppendTo, pos);
    }

    @Override
    public Object parseObject(String source, ParsePosition pos) {
        return format.parseObject(source, pos);
    }

    @Override
    public Object clone() {
        // Copies the wrapped format, so setRoundingMode on the clone leaves this object unchanged.
        return new CoreDecimalFormat((DecimalFormat) format.clone(), pattern);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoreDecimalFormat && format.equals(((CoreDecimalFormat) o).format);
    }

    @Override
    public int hashCode() {
        return format.hashCode();
    }

    @Override
    public String toString() {
        return pattern;
    }
}
