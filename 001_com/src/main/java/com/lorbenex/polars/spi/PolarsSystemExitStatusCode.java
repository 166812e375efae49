/*
 * Names process exit statuses, each carrying the integer code returned by getCode, such as 64 for
 * XPATH_KEY_ERROR.
 */
package com.lorbenex.polars.spi;

public enum PolarsSystemExitStatusCode {
    SUCCESS(0),
    COMMON_ERROR(1),

    XPATH_KEY_ERROR(64),

    MONITOR_EXIT_WITH_NOT_FOUND_WORKER(65);

    private final int code;

    PolarsSystemExitStatusCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
