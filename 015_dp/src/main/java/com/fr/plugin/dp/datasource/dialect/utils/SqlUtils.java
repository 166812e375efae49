/*
 * Runs the SQL through clearSqlLonely, trims it, then cuts off any trailing run of semicolons,
 * spaces, tabs and line breaks, so "select 1; ;" becomes "select 1".
 */
package com.fr.plugin.dp.datasource.dialect.utils;

import com.fr.common.annotations.Open;
import com.fr.dp.util.StringUtils;

@Open
public class SqlUtils {
    public static String formatSemicolon(String sql){
        sql = StringUtils.clearSqlLonely(sql);
        String trim = sql.trim();
        int len = trim.length();
        int pos = len;
        for (int i = len - 1; i >= 0; i--) {
            char c = trim.charAt(i);
            if (c != ';' && c != ' ' && c != '\n' && c != '\r' && c != '\t') {
                break;
            }
            pos--;
        }
        return trim.substring(0, pos);
    }
}
