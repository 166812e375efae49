/*
 * Maps DM database failures to dirty-data error types using the negative vendor code from
 * SQLException.getErrorCode(). Named codes live in DMErrorCode, and several extra literal codes
 * share those categories. Non-SQL throwables and unlisted codes fall back to the interface
 * default. INSTANCE is the only object, because the constructor is private.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;

public class DMDirtyDataProvider implements DirtyDataProvider {
    public static final DMDirtyDataProvider INSTANCE = new DMDirtyDataProvider();

    private DMDirtyDataProvider(){}

    interface DMErrorCode {
        int COLUMN_NOT_NULL = -6609;
        int COLUMN_NOT_EXIST = -2111;
        int DATA_TOO_LONG = -6169;
        int TARGET_TABLE_NOT_EXIST = -2106;
        int UNIQUE_VIOLATION = -6602;
    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable t) {
        // This guard clause means the cast and switch below only ever see a SQLException.
        if (!(t instanceof SQLException)) {
            return DirtyDataProvider.super.getErrorType(t);
        }
        int errorCode = ((SQLException) t).getErrorCode();
        switch (errorCode) {
            case DMErrorCode.DATA_TOO_LONG:
                return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, t);
            case DMErrorCode.COLUMN_NOT_EXIST:
                return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST, t);
            case DMErrorCode.TARGET_TABLE_NOT_EXIST:
                return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, t);
            case DMErrorCode.COLUMN_NOT_NULL:
                return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, t);
            case DMErrorCode.UNIQUE_VIOLATION:
                return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION, t);
            // This second code also yields DATA_TOO_LONG, so two codes lead to that category.
            case -6108:
                return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, t);
            // Both codes map to a type mismatch. Any other value, for example 0, falls out of the
            // switch to the default.
            case -6118:
            case -6111:
                return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH, t);
            default:
        }
        return DirtyDataProvider.super.getErrorType(t);
    }
}
