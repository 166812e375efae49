/*
 * Classifies Vertica write failures by the integer vendor code of a SQLException. Three codes are
 * all treated as NOT NULL violations: 2502 and the literals 2514 and 11520. The other codes in
 * VerticaErrorCode each map to one category. Codes with no case, and throwables that are not
 * SQLExceptions, fall through to the interface's default getErrorType.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;
import java.util.regex.Pattern;

public class VerticaDirtyDataProvider implements DirtyDataProvider {


    private static final Pattern COLUMN_NOT_EXIST_PATTERN
            = Pattern.compile("Column \"(\\w+)\" does not exist");

    private static final Pattern COLUMN_NOT_NULL_PATTERN
            = Pattern.compile("Cannot set a NOT NULL column \\((\\w+)\\) to a NULL value");


    private static final Pattern TABLE_NOT_EXIST_PATTERN
            = Pattern.compile("Table \"(?:\\w+\\.)?(\\w+)\" does not exist");

    private static final Pattern DATA_TOO_LONG_PATTERN
            = Pattern.compile("for column (\\w+)");



    public static final VerticaDirtyDataProvider INSTANCE  = new VerticaDirtyDataProvider();
    //工具类实例化构造器为空
    protected VerticaDirtyDataProvider(){

    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable e) {
        if (e instanceof SQLException){
            SQLException sqlException = (SQLException) e;
            int errorCode = sqlException.getErrorCode();
            // There is no default label, so any code that is not listed exits the switch and
            // reaches the return at the end.
            switch (errorCode){
                case VerticaErrorCode.COLUMN_NOT_NULL:
                // Fall-through groups these two literal codes with COLUMN_NOT_NULL, so all three
                // codes yield TARGET_COLUMN_NOT_NULL.
                case 2514:
                case 11520:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL,e);
                case VerticaErrorCode.COLUMN_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST,e);
                case VerticaErrorCode.COLUMN_TYPE_NOT_MATCH:
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH,e);
                case VerticaErrorCode.UNIQUE_VIOLATION:
                    return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION,e);
                case VerticaErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST,e);
                case VerticaErrorCode.DATA_TOO_LONG:
                    return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG,e);

            }

        }
        // Reached for throwables that are not SQLExceptions and for SQLExceptions whose code
        // matched no case.
        return DirtyDataProvider.super.getErrorType(e);
    }

    /**
     * The constant enum value.
     */
    interface VerticaErrorCode {
        /**
         * Every value here is a case label, so each must be a distinct compile-time constant and
         * must not equal 2514 or 11520.
         */
        int COLUMN_NOT_NULL = 2502;
        int COLUMN_NOT_EXIST = 2624;
        int COLUMN_TYPE_NOT_MATCH = 3681;
        int TARGET_TABLE_NOT_EXIST = 4883;
        int UNIQUE_VIOLATION = 6745;
        int DATA_TOO_LONG = 8682;

    }
}
