/*
 * Specializes the PostgreSQL classifier for GaussDB by checking two SQLStates first and leaving
 * every other case to PostgresqlDirtyDataProvider.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;

import java.sql.SQLException;
import java.util.regex.Pattern;

public class GuassDbDirtyDataProvider extends PostgresqlDirtyDataProvider {
    private static final Pattern DATA_TOO_LONG = Pattern.compile("referenced column: (.*?)$");
    public static final GuassDbDirtyDataProvider INSTANCE = new GuassDbDirtyDataProvider();

    private GuassDbDirtyDataProvider(){}

    @Override
    public DirtyDataErrorBean getErrorType(Throwable t) {
        if (t instanceof SQLException) {
            SQLException sqlException = (SQLException) t;
            String sqlState = sqlException.getSQLState();
            // The constant-first equals keeps a null SQLState from throwing. A null state simply
            // fails both tests and reaches the superclass.
            if ("22001".equals(sqlState)) {
                return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, t);
            }
            if ("22P02".equals(sqlState)) {
                return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH, t);
            }
        }
       // Calls the parent override, not the interface default, so the inherited PostgreSQL
       // mappings still apply.
       return super.getErrorType(t);
    }

}
