/*
 * A lazily created singleton holding a shared date formatter with the pattern "yyyy-MM-dd
 * HH:mm:ss", plus helpers that print numbers in plain notation without trailing zeros.
 */
package com.solberix.utils;

import com.fr.third.org.apache.commons.lang3.time.FastDateFormat;

import java.math.BigDecimal;
import java.text.NumberFormat;

public class _StringParser {

    private final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance, so every caller gets the same object.
     */
    private static volatile _StringParser instance;

    public static _StringParser getInstance() {
        if (instance == null) {
            synchronized (_StringParser.class) {
                if (instance == null) {
                    instance = new _StringParser();
                }
            }
        }
        return instance;
    }

    public FastDateFormat getDateFormat() {
        return dateFormat;
    }

    public String formatDouble(double number) {
        // BigDecimal.valueOf uses the double's shortest decimal form. For example, 100.0 strips to
        // 1E+2, and toPlainString prints "100", while 1.50 prints "1.5".
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }

    public String formatFloat(float number) {
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }

    private NumberFormat getNf() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(Integer.MAX_VALUE - 1);
        nf.setMaximumIntegerDigits(Integer.MAX_VALUE - 1);
        return nf;
    }
}
