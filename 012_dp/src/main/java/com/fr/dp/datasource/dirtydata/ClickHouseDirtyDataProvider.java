/*
 * Maps ClickHouse failures to dirty-data error categories by the numeric vendor code carried on a
 * SQLException. One shared object is exposed through INSTANCE, and the private constructor keeps
 * callers on it. Throwables that are not SQLExceptions, and codes missing from
 * ClickHouseErrorCode, are handed to the interface's default getErrorType.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;
import java.util.regex.Pattern;

public class ClickHouseDirtyDataProvider implements DirtyDataProvider {
    private static final Pattern COLUMN_NOT_NULL_PATTERN = Pattern.compile("Cannot insert NULL value into a column of type \'(\\w+)\'");
    private static final Pattern COLUMN_NOT_EXIST_PATTERN = Pattern.compile("No such column (\\w+) in table (\\w+)");
    private static final Pattern TABLE_NOT_EXIST_PATTERN = Pattern.compile("Table \\w+\\.(\\w+) doesn\'t exist");

    public static final ClickHouseDirtyDataProvider INSTANCE = new ClickHouseDirtyDataProvider();

    private ClickHouseDirtyDataProvider(){}


    /**
     * Vendor codes compared against SQLException.getErrorCode(). The interface is public, so other
     * code can reuse the same numbers.
     */
    public interface ClickHouseErrorCode {
        int COLUMN_NOT_NULL = 53;
        int COLUMN_NOT_EXIST = 16;
        int COLUMN_TYPE_NOT_MATCH = 6;
        int TARGET_TABLE_NOT_EXIST = 60;
    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable t) {
        // Only a SQLException carries a vendor code, so any other throwable skips the switch
        // entirely.
        if (t instanceof SQLException) {
            int errorCode = ((SQLException) t).getErrorCode();
            switch (errorCode) {
                case ClickHouseErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, t);
                case ClickHouseErrorCode.COLUMN_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST, t);
                case ClickHouseErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, t);
                case ClickHouseErrorCode.COLUMN_TYPE_NOT_MATCH:
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH, t);
                // An unlisted code, for example 0, leaves the switch and reaches the default
                // classification after the if block.
                default:
            }
        }
        return DirtyDataProvider.super.getErrorType(t);
    }
}
