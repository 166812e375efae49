/*
 * SimpleDateFormat subclass whose no-argument constructor uses yyyy-MM-dd. getInstance builds a
 * new instance on every call, so no instance is shared between callers.
 */
package com.fr.general.date;

import java.text.SimpleDateFormat;

/**
 * 日期格式, 未给出模式时为 yyyy-MM-dd
 */
public class FineDateFormat extends SimpleDateFormat {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    public FineDateFormat() {
        super(DEFAULT_PATTERN);
    }

    public FineDateFormat(String pattern) {
        super(pattern);
    }

    /**
     * @throws IllegalArgumentException 模式无效
     */
    public static FineDateFormat getInstance(String pattern) {
        return new FineDateFormat(pattern);
    }
}
