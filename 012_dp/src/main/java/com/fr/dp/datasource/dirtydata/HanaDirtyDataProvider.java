/*
 * Maps SAP HANA failures to dirty-data error types using the numeric vendor code from
 * SQLException.getErrorCode(). The six codes the switch checks come from the nested
 * SAPHanaErrorCode interface, and each maps to its own category. Non-SQL throwables and unlisted
 * codes go to the interface's default getErrorType. INSTANCE is the shared object.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;

import java.sql.SQLException;
import java.util.regex.Pattern;

public class HanaDirtyDataProvider implements DirtyDataProvider {
    private static final Pattern COLUMN_NOT_EXIST_PATTERN = Pattern.compile("invalid column name: (\\w+)");
    private static final Pattern COLUMN_NOT_NULL_PATTERN = Pattern.compile("cannot insert NULL or update to NULL: (\\w+)");
    private static final Pattern DATA_TOO_LONG_PATTERN = Pattern.compile("Failed in \"(\\w+)\" column with the value");
    private static final Pattern TABLE_NOT_EXIST_PATTERN = Pattern.compile("Could not find table/view (\\w+) in schema");

    public static final HanaDirtyDataProvider INSTANCE = new HanaDirtyDataProvider();

    /**
     * This constructor is protected rather than private, so subclasses can be created while
     * INSTANCE stays the shared instance.
     */
    protected HanaDirtyDataProvider() {
    }


    @Override
    public DirtyDataErrorBean getErrorType(Throwable t) {
        if (t instanceof SQLException) {
            // The vendor code is read once and then dispatched. A code of 301, for example, yields
            // UNIQUE_VIOLATION.
            int errorCode = ((SQLException) t).getErrorCode();
            switch (errorCode) {
                case SAPHanaErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, t);
                case SAPHanaErrorCode.COLUMN_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST, t);
                case SAPHanaErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, t);
                case SAPHanaErrorCode.COLUMN_TYPE_NOT_MATCH:
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH, t);
                case SAPHanaErrorCode.DATA_TOO_LONG:
                    return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, t);
                case SAPHanaErrorCode.UNIQUE_VIOLATION:
                    return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION, t);
                // Codes outside SAPHanaErrorCode drop through to the default classification below.
                default:
            }
        }
        return DirtyDataProvider.super.getErrorType(t);
    }

    /**
     * Declared after its use in the switch. Interface fields are compile-time constants, so they
     * are valid case labels wherever they appear.
     */
    interface SAPHanaErrorCode {
        int COLUMN_NOT_NULL = 287;
        int COLUMN_NOT_EXIST = 260;
        int DATA_TOO_LONG = 274;
        int COLUMN_TYPE_NOT_MATCH = 339;
        int TARGET_TABLE_NOT_EXIST = 259;
        int UNIQUE_VIOLATION = 301;
    }
}
