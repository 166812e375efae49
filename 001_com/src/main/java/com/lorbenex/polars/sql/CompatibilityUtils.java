package com.lorbenex.polars.sql;

public class CompatibilityUtils {

    
    /**
     * Many JDBC drivers for MySQL add qutoes around table names and fields: `table`
     * <p>
     * Strips the surrounding backticks, if present.
     */
    public static String fixMySqlName(String tableName) {
        // Requires at least two characters so a lone backtick stays as is; null or unquoted names
        // return unchanged, e.g. `t` becomes t.
        if (tableName != null && tableName.length() > 1
                && tableName.charAt(0) == '`' && tableName.charAt(tableName.length() - 1) == '`') {
            return tableName.substring(1, tableName.length() - 1);
        }
        return tableName;
    }


}
