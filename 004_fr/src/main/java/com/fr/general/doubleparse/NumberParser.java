package com.fr.general.doubleparse;

import java.math.BigDecimal;

/**
 * A number read from text in Java's floating point literal format (sign, digits, fraction,
 * exponent; no suffix letters).
 */
public final class NumberParser {

    /**
     * Result for text that is not such a number.
     */
    public static final NumberParser EMPTY = new NumberParser(null);

    private final BigDecimal value;

    private NumberParser(BigDecimal value) {
        this.value = value;
    }

    /**
     * The number of the text, EMPTY when the text is not one.
     */
    public static NumberParser readJavaFormatString(String text) {
        if (text == null) {
            return EMPTY;
        }
        String s = text.trim();
        if (s.isEmpty() || !s.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
            return EMPTY;
        }
        try {
            return new NumberParser(new BigDecimal(s));
        } catch (NumberFormatException e) {
            return EMPTY;
        }
    }

    public double doubleValue() {
        return value == null ? Double.NaN : value.doubleValue();
    }

    /**
     * Plain text of the number without trailing fraction zeros, e.g. "1500" for "1.5e3".
     */
    @Override
    public String toString() {
        if (value == null) {
            return "";
        }
        BigDecimal stripped = value.stripTrailingZeros();
        if (stripped.scale() < 0) {
            stripped = stripped.setScale(0);
        }
        return stripped.toPlainString();
    }
}
