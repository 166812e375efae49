/*
 * Classifies SQLite write failures by the integer vendor code of a SQLException rather than by its
 * SQL state. Codes 19, 1 and -803 map to the not-null, missing-table and unique-violation
 * categories. Every other code, and every throwable that is not a SQLException, goes to the
 * interface's default getErrorType.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;

public class SqliteDirtyDataProvider implements DirtyDataProvider {

    public static final SqliteDirtyDataProvider INSTANCE  = new SqliteDirtyDataProvider();
    //工具类实例化构造器为空
    protected SqliteDirtyDataProvider(){

    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable e) {
        if (e instanceof SQLException){
            SQLException sqlException = (SQLException) e;
            int errorCode = sqlException.getErrorCode();
            // There is no default branch, so an unmatched code leaves the switch and reaches the
            // return at the end.
            switch (errorCode){
                case SqliteErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL,e);
                // Code 1 is always reported as a missing table, although the constant's name
                // covers a missing column as well.
                case SqliteErrorCode.COLUMN_OR_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST,e);
                case SqliteErrorCode.UNIQUE_VIOLATION:
                    return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION,e);

            }

        }
        return DirtyDataProvider.super.getErrorType(e);
    }

    /**
     * The constant enum value.
     */
     interface SqliteErrorCode {
        int TARGET_TABLE_NOT_EXIST = 1;
        int COLUMN_NOT_NULL = 19;
        int COLUMN_OR_TABLE_NOT_EXIST = 1;
        int UNIQUE_VIOLATION = -803;
    }
}
