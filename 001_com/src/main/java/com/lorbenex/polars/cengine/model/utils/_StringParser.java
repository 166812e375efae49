/*
 * Lazily created process-wide singleton that gives each thread its own NumberFormat and
 * SimpleDateFormat, because these JDK format classes keep mutable state and are not thread-safe.
 * Each getter creates the format and caches it in a ThreadLocal on a thread's first call, then
 * returns the cached one afterward.
 */
package com.lorbenex.polars.cengine.model.utils;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

/**
 * StringParser
 *
 */
public class _StringParser {

    private ThreadLocal<NumberFormat> nfCache = new ThreadLocal<NumberFormat>();
    private ThreadLocal<SimpleDateFormat> sdfCache = new ThreadLocal<SimpleDateFormat>();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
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

    public NumberFormat getNumberFormat() {
        NumberFormat numberFormat = nfCache.get();
        if (NullUtils.isNull(numberFormat)) {
            nfCache.set(getNf());
            return nfCache.get();
        } else {
            return numberFormat;
        }
    }

    public DateFormat getDateFormat() {
        SimpleDateFormat dateFormat = sdfCache.get();
        if (NullUtils.isNull(dateFormat)) {
            // The pattern "yyyy-MM-dd HH:mm:ss" formats date and time to the second on a 24-hour
            // clock.
            sdfCache.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            return sdfCache.get();
        } else {
            return dateFormat;
        }
    }


    private NumberFormat getNf() {
        // Uses the default locale's number format, with grouping separators off and the digit
        // limits raised so digits are not cut short.
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE - 1);
        numberFormat.setMaximumIntegerDigits(Integer.MAX_VALUE - 1);
        return numberFormat;

    }


}
