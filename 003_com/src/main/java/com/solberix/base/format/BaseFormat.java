package com.solberix.base.format;

import java.text.Format;

/**
 * Formats values with java.text formats that may be shared between threads.
 */
public class BaseFormat {

    /**
     * Formats are not thread safe, so each call holds the format while it formats. A null value
     * gives an empty string.
     */
    public String objectFormat(Format format, Object value) {
        if (value == null) {
            return "";
        }
        synchronized (format) {
            return format.format(value);
        }
    }
}
