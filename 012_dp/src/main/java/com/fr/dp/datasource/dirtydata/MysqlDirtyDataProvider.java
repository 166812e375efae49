/*
 * Maps MySQL failures to dirty-data error types using the numeric vendor code from
 * SQLException.getErrorCode(). Each of the six codes in MysqlErrorCode has its own category. Other
 * codes and non-SQL throwables go to the interface's default getErrorType, and INSTANCE is the
 * single shared object.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;

public class MysqlDirtyDataProvider implements DirtyDataProvider {
    public static final MysqlDirtyDataProvider INSTANCE = new MysqlDirtyDataProvider();

    private MysqlDirtyDataProvider(){}

    interface MysqlErrorCode {
        int COLUMN_NOT_NULL = 1048;
        int COLUMN_NOT_EXIST = 1054;
        int COLUMN_TYPE_NOT_MATCH = 1366;
        int DATA_TOO_LONG = 1406;
        int UNIQUE_VIOLATION = 1062;
        int TARGET_TABLE_NOT_EXIST = 1146;
    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable t) {
        if (t instanceof SQLException) {
            SQLException sqlException = (SQLException) t;
            // The vendor code is switched on directly. A code of 1062, for example, returns
            // UNIQUE_VIOLATION.
            switch (sqlException.getErrorCode()) {
                case MysqlErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, t);
                case MysqlErrorCode.COLUMN_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST, t);
                case MysqlErrorCode.COLUMN_TYPE_NOT_MATCH:
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH, t);
                case MysqlErrorCode.DATA_TOO_LONG:
                    return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, t);
                case MysqlErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, t);
                case MysqlErrorCode.UNIQUE_VIOLATION:
                    return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION, t);
                // Unlisted codes fall out of the switch to the default below.
                default:
            }
        }
        return DirtyDataProvider.super.getErrorType(t);
    }
}
