/*
 * Classifies Informix failures by the negative vendor code on a SQLException, mapping them to
 * not-null, missing-table, type-mismatch and unique-violation categories. Unmatched codes and
 * non-SQL throwables fall back to the interface default, and INSTANCE is the single shared object.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;

public class InformixDirtyDataProvider implements DirtyDataProvider {
    public static final InformixDirtyDataProvider INSTANCE = new InformixDirtyDataProvider();


    private InformixDirtyDataProvider(){}

    interface InformixErrorCode {
        int COLUMN_NOT_NULL = -391;
        int COLUMN_NOT_EXIST = -217;
        int COLUMN_TYPE_NOT_MATCH = -23103;
        int TARGET_TABLE_NOT_EXIST = -206;
    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable t) {
        if (t instanceof SQLException) {
            int errorCode = ((SQLException) t).getErrorCode();
            switch (errorCode) {
                case InformixErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, t);
                case InformixErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, t);
                // The named constant and the literal -217 share one branch, so both yield a type
                // mismatch.
                case InformixErrorCode.COLUMN_TYPE_NOT_MATCH:
                case -217:
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH, t);
                // Three separate codes, -239, -268 and -6017, are all classified as a unique-key
                // violation.
                case -239:
                case -268:
                case -6017:
                    return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION, t);
                default:
            }
        }
        return DirtyDataProvider.super.getErrorType(t);
    }
}
