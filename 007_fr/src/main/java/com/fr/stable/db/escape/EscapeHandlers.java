package com.fr.stable.db.escape;

import java.util.Locale;

/**
 * Escaping of LIKE wildcards for the platform database, chosen by its JDBC driver.
 */
public class EscapeHandlers {

    /**
     * Escape character of LIKE patterns.
     */
    private static volatile char escapeChar = '\\';

    private EscapeHandlers() {
    }

    /**
     * Chooses the escaping for the database of the driver class.
     */
    public static void init(String driverClass) {
        String driver = driverClass == null ? "" : driverClass.toLowerCase(Locale.ENGLISH);
        // these databases have no default escape character, '/' is declared with ESCAPE
        if (driver.contains("oracle") || driver.contains("sqlserver") || driver.contains("db2") || driver.contains("hsqldb")) {
            escapeChar = '/';
        } else {
            escapeChar = '\\';
        }
    }

    public static char getEscapeChar() {
        return escapeChar;
    }

    /**
     * The text with %, _ and the escape character escaped, to match it literally in a LIKE pattern.
     */
    public static String escape(String text) {
        if (text == null) {
            return null;
        }
        char e = escapeChar;
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' || c == '_' || c == e) {
                sb.append(e);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
