/*
 * Classifies a failure from writing to PostgreSQL into a dirty-data category by the SQLSTATE
 * string of a SQLException, and is used through the shared INSTANCE. getErrorType first unwraps a
 * BinaryWriteFailedException so that errors raised during a binary COPY are matched like ordinary
 * statement errors. It then looks up the state in PostgresqlErrorCode: a known state gets its
 * category, and an empty or unknown state gets OTHER. Anything that is not a SQLException goes to
 * the interface's default getErrorType.
 */
package com.fr.dp.datasource.dirtydata;

import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.util.StringUtils;
import com.fr.third.pgbulkinsert.exceptions.BinaryWriteFailedException;

import java.sql.SQLException;
import java.util.regex.Pattern;

public class PostgresqlDirtyDataProvider implements DirtyDataProvider {

    private static final Pattern COLUMN_NOT_NULL_PATTERN = Pattern.compile("null value in column (\".*?\") violates");
    private static final Pattern COLUMN_NOT_EXIST = Pattern.compile("column (\".*?\") of relation");
    private static final Pattern COLUMN_TYPE_NOT_MATCH = Pattern.compile("column (\".*?\") is of");
    private static final Pattern TARGET_TABLE_NOT_EXIST = Pattern.compile("relation (\".*?\") does not exist");



    public static final PostgresqlDirtyDataProvider INSTANCE  = new PostgresqlDirtyDataProvider();
    //工具类实例化构造器为空
    protected PostgresqlDirtyDataProvider (){

    }

    /**
     * The returned bean wraps the exception that was actually classified, which after unwrapping
     * is the inner cause rather than the argument passed in.
     */
    @Override
    public DirtyDataErrorBean getErrorType(Throwable e) {
        // 先处理 copy 的问题
        if (e.getCause() instanceof BinaryWriteFailedException){
            // Goes two levels down, to the cause of the wrapper itself; if that cause is null, e
            // becomes null, fails the instanceof test and reaches the default at the end.
            e = e.getCause().getCause();
        }

        if (e instanceof SQLException){
            SQLException sqlException = (SQLException) e;
            String sqlState = sqlException.getSQLState();
            // Guards the switch below, which would throw NullPointerException on a null String; an
            // empty state is reported as OTHER.
            if (StringUtils.isEmpty(sqlState)){
                return new DirtyDataErrorBean(DirtyDataErrorType.OTHER,e);
            }
            // Cases compare the whole five-character state, so a NOT NULL violation carrying 23502
            // becomes TARGET_COLUMN_NOT_NULL.
            switch (sqlState){
                case PostgresqlErrorCode.COLUMN_NOT_NULL:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL,e);
                case PostgresqlErrorCode.COLUMN_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_EXIST,e);
                case PostgresqlErrorCode.DATA_TOO_LONG:
                    return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG,e);
                // Three states fall through to one category: 42804, 22P02 and 22007 all become
                // COLUMN_TYPE_NOT_MATCH.
                case PostgresqlErrorCode.COLUMN_TYPE_NOT_MATCH:
                case PostgresqlErrorCode.COLUMN_TYPE_NOT_MATCH_STRING_TO_INT:
                case PostgresqlErrorCode.COLUMN_TYPE_NOT_MATCH_INT_TO_TIMESTAMP:
                    return new DirtyDataErrorBean(DirtyDataErrorType.COLUMN_TYPE_NOT_MATCH,e);
                case PostgresqlErrorCode.TARGET_TABLE_NOT_EXIST:
                    return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST,e);
                case PostgresqlErrorCode.UNIQUE_VIOLATION:
                    return new DirtyDataErrorBean(DirtyDataErrorType.UNIQUE_VIOLATION,e);
                // Unlike the SQL Server, SQLite and Vertica providers, an unrecognized state ends
                // here as OTHER without consulting the interface default.
                default:
                    return new DirtyDataErrorBean(DirtyDataErrorType.OTHER,e);
            }

        }
        // Reached only when e is not a SQLException, including the null that unwrapping can leave.
        return DirtyDataProvider.super.getErrorType(e);
    }

    /**
     * The constant enum value.
     *
     */
    interface PostgresqlErrorCode {
        /**
         * These are SQLSTATE strings as returned by getSQLState; they must be distinct
         * compile-time constants to serve as case labels.
         */
        String COLUMN_NOT_NULL = "23502";
        String COLUMN_NOT_EXIST = "42703";
        String DATA_TOO_LONG = "22001";
        String COLUMN_TYPE_NOT_MATCH = "42804";
        String COLUMN_TYPE_NOT_MATCH_STRING_TO_INT = "22P02";
        String COLUMN_TYPE_NOT_MATCH_INT_TO_TIMESTAMP = "22007";
        String TARGET_TABLE_NOT_EXIST = "42P01";
        String UNIQUE_VIOLATION = "23505";
    }
}
