package com.solberix.performance.perform;

/**
 * Shortens text before it is stored in the performance records.
 */
public class LogInfoUtils {
    /**
     * The most characters of a text kept in a record.
     */
    public static final int MAX_LENGTH = 1000;
    private static final String ELLIPSIS = "...";

    private LogInfoUtils() {
    }

    /**
     * Text longer than MAX_LENGTH keeps its first MAX_LENGTH characters followed by "..."; null
     * stays null.
     */
    public static String substringSql(String sql) {
        if (sql == null || sql.length() <= MAX_LENGTH) {
            return sql;
        }
        return sql.substring(0, MAX_LENGTH) + ELLIPSIS;
    }
}
