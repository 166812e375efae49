package com.lorbenex.polars.cengine.model.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * DateParser: reads a date from text in one of the usual date or date-time layouts.
 */
public class _DateParser {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd",
            "yyyyMMdd"
    };

    /**
     * Each thread gets its own formats because SimpleDateFormat is not thread-safe.
     */
    private final ThreadLocal<SimpleDateFormat[]> formats = ThreadLocal.withInitial(() -> {
        SimpleDateFormat[] result = new SimpleDateFormat[PATTERNS.length];
        for (int i = 0; i < PATTERNS.length; i++) {
            result[i] = new SimpleDateFormat(PATTERNS[i]);
            result[i].setLenient(false);
        }
        return result;
    });

    private static volatile _DateParser instance;

    public static _DateParser getInstance() {
        if (instance == null) {
            synchronized (_DateParser.class) {
                if (instance == null) {
                    instance = new _DateParser();
                }
            }
        }
        return instance;
    }

    /**
     * The first layout that reads the whole trimmed text wins. Text of digits only is taken as
     * milliseconds since the epoch when no layout matches.
     */
    public java.sql.Date parse(String value) {
        String text = value.trim();
        for (SimpleDateFormat format : formats.get()) {
            ParsePosition position = new ParsePosition(0);
            java.util.Date date = format.parse(text, position);
            if (date != null && position.getIndex() == text.length()) {
                return new java.sql.Date(date.getTime());
            }
        }
        try {
            return new java.sql.Date(Long.parseLong(text));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("to: sql.Date from: " + value);
        }
    }
}
