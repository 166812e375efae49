/*
 * Classifies DB2 write failures into dirty-data error types by SQLState, the string state on a
 * SQLException, rather than by the numeric vendor code. Named states come from DB2ErrorCode, two
 * more are literal case labels, and anything unmatched is passed to the interface's default
 * getErrorType. The single shared object is INSTANCE.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;

public class DB2DirtyDataProvider implements DirtyDataProvider {
    public static final DB2DirtyDataProvider INSTANCE = new DB2DirtyDataProvider();

    private DB2DirtyDataProvider(){}

    /**
     * SQLState values are matched as strings, and a String switch uses equals, so a state must
     * match exactly, including case.
     */
    interface DB2ErrorCode {
        String COLUMN_NOT_NULL = "23502";
        String COLUMN_NOT_EXIST = "42703";
        String DATA_TOO_LONG = "22001";
        String TARGET_TABLE_NOT_EXIST = "42704";
        String UNIQUE_VIOLATION = "23505";
    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable t) {
        if (t instanceof SQLException) {
            String sqlState = ((SQLException) t).getSQLState();
            // This null check is required because switching on a null String throws
            // NullPointerException.
            if (sqlState == null) {
                return DirtyDataProvider.super.getErrorType(t);
            }
            switch (sqlState) {
                case DB2ErrorCode.DATA_TOO_LONG:
                    return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, t);
                case DB2ErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, t);
                case DB2ErrorCode.COLUMN_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST, t);
                case DB2ErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, t);
                case DB2ErrorCode.UNIQUE_VIOLATION:
                    return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION, t);
                // Two further states with no named constant both produce COLUMN_TYPE_NOT_MATCH.
                case "42821":
                case "22007":
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH, t);
                default:
            }
        }
        return DirtyDataProvider.super.getErrorType(t);
    }
}
