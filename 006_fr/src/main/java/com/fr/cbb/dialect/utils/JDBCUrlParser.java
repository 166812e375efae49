/*
 * Extracts the database name from a JDBC URL. Blank input and Oracle or DM URLs give an empty
 * string. Otherwise a databaseName-style parameter wins, and failing that the first path segment
 * after the host is used.
 */
package com.fr.cbb.dialect.utils;

import com.fr.stable.StringUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从JDBC地址中取数据库名
 */
public class JDBCUrlParser {

    /**
     * jdbc:xxx://host[:port][,host2...]/database[?params] and jdbc:xxx://host/database;params.
     */
    private static final Pattern SLASH_DATABASE = Pattern.compile("^jdbc:[^/]*//[^/]+/([^/?;:]+)");
    /**
     * Matches the parameter at the start or after ;, ? or &, and takes the value up to the next ;
     * or &. For example, ;databaseName=sales;user=x gives sales.
     */
    private static final Pattern DATABASE_NAME_PARAM = Pattern.compile("(?:^|[;?&])(?:databaseName|database|DatabaseName|dbname)=([^;&]+)");

    private JDBCUrlParser() {
    }

    /**
     * The database (catalog) named in the URL, or "" when it names none.
     */
    public static String getCatalogFromUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return StringUtils.EMPTY;
        }
        String trimmed = url.trim();
        String lower = trimmed.toLowerCase(Locale.ROOT);
        if (lower.startsWith("jdbc:oracle:") || lower.startsWith("jdbc:dm:")) {
            // these name a service or schema, not a catalog
            return StringUtils.EMPTY;
        }
        Matcher param = DATABASE_NAME_PARAM.matcher(trimmed);
        if (param.find()) {
            return param.group(1).trim();
        }
        Matcher matcher = SLASH_DATABASE.matcher(trimmed);
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        return StringUtils.EMPTY;
    }
}
