package com.solberix.spider.db.table.sync.common.util;

import java.util.UUID;

/**
 * Names of dummy tables: a table is first loaded under its name plus a random dummy suffix, and
 * the commit then puts it in place of the real table.
 */
public class DummyNameHelper {

    private static final String DUMMY_MARK = "__dummy__";

    public static String addRandomDummy(String tableName) {
        return tableName + DUMMY_MARK + UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean isDummy(String tableName) {
        return tableName != null && tableName.contains(DUMMY_MARK);
    }

    /**
     * The name without its dummy suffix; a name without one is returned as is.
     */
    public static String stripIfDummy(String tableName) {
        if (!isDummy(tableName)) {
            return tableName;
        }
        return tableName.substring(0, tableName.lastIndexOf(DUMMY_MARK));
    }
}
