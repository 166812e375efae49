/*
 * Maps SQL Server failures to dirty-data categories by the integer vendor code from
 * SQLException.getErrorCode. The named codes in SqlserverErrorCode cover a missing table or
 * column, NOT NULL violations, overlong data and type mismatches. The two literal codes 2601 and
 * 2627 both become UNIQUE_VIOLATION. Unmatched codes and throwables that are not SQLExceptions go
 * to the interface default.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;

public class SqlserverDirtyDataProvider implements DirtyDataProvider {
    public static final SqlserverDirtyDataProvider INSTANCE  = new SqlserverDirtyDataProvider();
    //工具类实例化构造器为空
    protected SqlserverDirtyDataProvider(){

    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable e) {
        if (e instanceof SQLException){
            SQLException sqlException = (SQLException) e;
            int errorCode = sqlException.getErrorCode();
            // getErrorCode returns the driver's vendor number, not the SQLSTATE string, so the
            // cases are compared against SQL Server message numbers.
            switch (errorCode){
                case SqlserverErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL,e);
                case SqlserverErrorCode.COLUMN_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST,e);
                case SqlserverErrorCode.DATA_TOO_LONG:
                    return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG,e);
                case SqlserverErrorCode.COLUMN_TYPE_NOT_MATCH:
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH,e);
                case SqlserverErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST,e);
                // Both literal codes share one category through fall-through.
                case 2601:
                case 2627:
                        return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION,e);
                // break leaves the switch, so an unknown code reaches the interface default below
                // instead of being forced to OTHER.
                default:
                    break;
            }

        }
        return DirtyDataProvider.super.getErrorType(e);
    }

    /**
     * The constant enum value.
     */
    interface SqlserverErrorCode {
        /**
         * The values are case labels, so each must stay distinct from the others and from 2601 and
         * 2627, or the switch will not compile.
         */
        int TARGET_TABLE_NOT_EXIST = 208;
        int COLUMN_NOT_NULL = 515;
        int COLUMN_NOT_EXIST = 207;
        int DATA_TOO_LONG = 8152;
        int COLUMN_TYPE_NOT_MATCH = 245;
    }
}
