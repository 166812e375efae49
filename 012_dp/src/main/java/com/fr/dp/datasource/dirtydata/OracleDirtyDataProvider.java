/*
 * Maps Oracle failures to dirty-data error types by the numeric vendor code on a SQLException.
 * Codes come from OracleErrorCode plus one literal that shares the type-mismatch branch. Anything
 * unmatched, or any throwable that is not a SQLException, falls back to the interface's default
 * getErrorType. The private constructor keeps INSTANCE as the only object.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;

public class OracleDirtyDataProvider implements DirtyDataProvider {
    public static final OracleDirtyDataProvider INSTANCE = new OracleDirtyDataProvider();

    private OracleDirtyDataProvider(){}

    interface OracleErrorCode {
        int COLUMN_NOT_NULL = 1400;
        int COLUMN_NOT_EXIST = 904;
        int COLUMN_TYPE_NOT_MATCH = 17004;
        int DATA_TOO_LONG = 12899;
        /**
         * Matched only when getErrorCode() returns exactly 1.
         */
        int UNIQUE_VIOLATION = 1;
        int TARGET_TABLE_NOT_EXIST = 942;
    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable t) {
        if (t instanceof SQLException) {
            SQLException sqlException = (SQLException) t;
            int errorCode = sqlException.getErrorCode();
            switch (errorCode) {
                case OracleErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, t);
                case OracleErrorCode.COLUMN_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST, t);
                case OracleErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, t);
                case OracleErrorCode.COLUMN_TYPE_NOT_MATCH:
                // This literal sits in the same branch as COLUMN_TYPE_NOT_MATCH, so both codes
                // report a type mismatch.
                case 1722:
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH, t);
                case OracleErrorCode.DATA_TOO_LONG:
                    return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, t);
                case OracleErrorCode.UNIQUE_VIOLATION:
                    return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION, t);
                // Any other code, for example 0, leaves the switch and reaches the default
                // classification.
                default:
            }
        }
        return DirtyDataProvider.super.getErrorType(t);
    }
}
