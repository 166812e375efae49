/*
 * Builds generated names for temporary aliases, tables and measure fields, mostly by appending the
 * value of counter.Count() to a fixed prefix, and trims table names to a maximum length.
 */
package com.solberix.selector.translator.utils;

import com.solberix.selector.translator.helper.IndexCounter;
import com.solberix.utils.StringUtils;
import com.fr.config.utils.RandomUtils;

public class AliasUtils {
    private static final int TABLE_NAME_MAX_LENGTH = 23;

    public static String randomTempAlias() {
        // The id returned by RandomUtils.randomId(10) is wrapped as TEMP(...).
        return "TEMP(" + RandomUtils.randomId(10) + ")";
    }

    public static String createTableName(IndexCounter counter) {
        return "t" + counter.Count();
    }

    public static String createTableName(String prefix, IndexCounter counter) {
        return prefix + counter.Count();
    }

    public static String createFieldName(IndexCounter counter) {
        return "__measure__" + counter.Count();
    }

    /**
     * A null tableName gets a name generated from the counter; any non-null value is returned
     * unchanged.
     */
    public static String createTableName(IndexCounter counter, String tableName) {
        String newTableName;
        if (tableName == null) {
            newTableName = createTableName(counter);
        } else {
            newTableName = tableName;
        }
        return newTableName;
    }

    public static String createTableNameWithMaxLength(String tableName) {
        // Names longer than 23 characters keep only their first 23, e.g. a 30-character name loses
        // its last 7; null, blank and shorter names pass through unchanged.
        if (StringUtils.isNotBlank(tableName) && tableName.length() > TABLE_NAME_MAX_LENGTH) {
            tableName = tableName.substring(0, TABLE_NAME_MAX_LENGTH);
        }
        return tableName;
    }

}
