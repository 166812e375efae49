/*
 * Classifies KingBase failures by the SQLState string on a SQLException, using the constants in
 * KingBaseErrorCode. Three different states all collapse into a single type-mismatch category.
 * Anything unmatched, a null state, or a throwable that is not a SQLException goes to the
 * interface's default getErrorType. The private constructor leaves INSTANCE as the only object.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;

public class KingBaseDirtyDataProvider implements DirtyDataProvider {
    public static final KingBaseDirtyDataProvider INSTANCE = new KingBaseDirtyDataProvider();

    private KingBaseDirtyDataProvider(){}

    /**
     * SQLState strings are compared exactly. Each constant name records which case it stands for,
     * but several of them lead to the same DirtyDataErrorType.
     */
    interface KingBaseErrorCode {
        String COLUMN_NOT_NULL = "23502";
        String COLUMN_NOT_EXIST = "42703";
        String DATA_TOO_LONG = "22001";
        //42804可能是INT类型赋值给TIMESTAMP类型
        String COLUMN_TYPE_NOT_MATCH_INT_TO_TIMESTAMP = "42804";
        //22007可能是STRING类型赋值给TIMESTAMP类型
        String COLUMN_TYPE_NOT_MATCH_STRING_TO_TIMESTAMP = "22007";
        String COLUMN_TYPE_NOT_MATCH_STRING_TO_INT = "22P02";
        String TARGET_TABLE_NOT_EXIST = "42P01";
    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable t) {
        if (t instanceof SQLException) {
            SQLException sqlException = (SQLException) t;
            String sqlState = sqlException.getSQLState();
            // Without this check, switching on a null String would throw NullPointerException.
            if (sqlState == null) {
                return DirtyDataProvider.super.getErrorType(t);
            }
            switch (sqlState) {
                case KingBaseErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, t);
                case KingBaseErrorCode.COLUMN_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST, t);
                case KingBaseErrorCode.DATA_TOO_LONG:
                    return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, t);
                // Three grouped labels share one return. A state of "22P02", for example, reports
                // COLUMN_TYPE_NOT_MATCH just as "42804" does.
                case KingBaseErrorCode.COLUMN_TYPE_NOT_MATCH_INT_TO_TIMESTAMP:
                case KingBaseErrorCode.COLUMN_TYPE_NOT_MATCH_STRING_TO_TIMESTAMP:
                case KingBaseErrorCode.COLUMN_TYPE_NOT_MATCH_STRING_TO_INT:
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH, t);
                case KingBaseErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, t);
                default:
            }
        }
        return DirtyDataProvider.super.getErrorType(t);
    }
}
