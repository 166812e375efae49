/*
 * Runs small CDC queries against the SQL Server database named by dbName, mapping between log
 * sequence numbers and times. Each query method opens a new JDBCExecutor and runs one fixed
 * statement. It reads the first column of the first row and wraps any failure in a FineDPException
 * with SQLSERVER_CDC_ERROR. LSNs leave as strings built by Lsn.valueOf(bytes).toString(), and
 * times leave as epoch milliseconds. getCaptureInstance is the exception: it only delegates to the
 * datasource looked up by name.
 */
package com.fr.dp.integration.datasource.rdbms.sqlserver;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.exception.RealtimeRuntimeErrorCode;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class SQLServerCDCUtils {
    /**
     * 最大LSN
     */
    private static final String GET_MAX_LSN =
            "" +
                    "DECLARE @begin_lsn binary(10)\n" +
                    "SET @begin_lsn = sys.fn_cdc_get_max_lsn()\n" +
                    "if @begin_lsn is null\n" +
                    "SET @begin_lsn = sys.fn_cdc_get_min_lsn('cdc')\n" +
                    "select @begin_lsn";
    /**
     * Uses the same NULL fallback as GET_MAX_LSN, then maps that LSN to its commit time, giving
     * the time of the newest LSN.
     */
    private static final String CURRENT_TIMESTAMP_FOR_LSN_SQL =
            "" +
                    "DECLARE @max_lsn binary(10)\n" +
                    "SET @max_lsn = sys.fn_cdc_get_max_lsn()\n" +
                    "if @max_lsn is null SET @max_lsn = sys.fn_cdc_get_min_lsn('cdc')\n" +
                    "SELECT sys.fn_cdc_map_lsn_to_time(@max_lsn)";
    /**
     * Takes the earliest start LSN over every capture instance and maps it to a time; with no rows
     * in cdc.change_tables MIN returns NULL.
     */
    private static final String EARLIEST_TIMESTAMP_FOR_LSN_SQL = "select min(sys.fn_cdc_map_lsn_to_time(start_lsn)) from cdc.change_tables";
    /**
     * Finds the first LSN whose time is at or after the parameter, then steps back by one, so the
     * result is the LSN just before that first one.
     */
    private static final String TIME_TO_LSN_SQL = "select sys.fn_cdc_decrement_lsn(sys.fn_cdc_map_time_to_lsn('smallest greater than or equal', ?))";


    /**
     * 获取SqlServer中最大的lsn
     *
     * @param dbName dbName
     * @return SqlServer中最大的lsn
     */
    public static String getSqlServerMaxLsn(String dbName) {
        try {
            return new JDBCExecutor(dbName).queryResult(GET_MAX_LSN, resultSet -> {
                try {
                    // The boolean from next() is ignored; if no row came back, getBytes throws and
                    // the caller sees SQLSERVER_CDC_ERROR.
                    resultSet.next();
                    byte[] lsn = resultSet.getBytes(1);
                    return Lsn.valueOf(lsn).toString();
                } catch (Throwable e) {
                    // Lets a checked SQLException leave the callback unchanged, so the catch below
                    // wraps the real cause.
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception ex) {
            throw FineDPException.asException(RealtimeRuntimeErrorCode.SQLSERVER_CDC_ERROR, ex);
        }
    }

    /**
     * 获取表的捕获实例
     *
     * @param dbName            dbName
     * @param noneInstanceTable 没有instance的表
     * @return 捕获实例
     */
    public static Map<DBTable, Object> getCaptureInstance(String dbName, List<DBTable> noneInstanceTable) {
        // Unlike the query methods, failures here are not wrapped into SQLSERVER_CDC_ERROR.
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(dbName);
        return datasource.getRealtimeTableInfo(dbName, noneInstanceTable);
    }

    /**
     * 获取当前的时间
     *
     * @param dbName 数据库名称
     * @return sqlserver最大lsn对应的时间
     */
    public static long getCurrentTimestampForLsn(String dbName) {
        try {
            return new JDBCExecutor(dbName).queryResult(CURRENT_TIMESTAMP_FOR_LSN_SQL, resultSet -> {
                try {
                    resultSet.next();
                    // When the LSN cannot be mapped, getTimestamp returns null and getTime throws
                    // NullPointerException, which is then wrapped like any other failure.
                    return resultSet.getTimestamp(1).getTime();
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception ex) {
            throw FineDPException.asException(RealtimeRuntimeErrorCode.SQLSERVER_CDC_ERROR, ex);
        }
    }

    /**
     * 获取lsn序列最早的时间戳
     *
     * @param dbName dbName
     * @return lsn序列最早的时间戳
     */
    public static long getEarliestTimestampForLsn(String dbName) {
        try {
            return new JDBCExecutor(dbName).queryResult(EARLIEST_TIMESTAMP_FOR_LSN_SQL, resultSet -> {
                try {
                    resultSet.next();
                    // When no capture instance exists, MIN yields NULL and this line fails the
                    // same way as in getCurrentTimestampForLsn.
                    return resultSet.getTimestamp(1).getTime();
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception ex) {
            throw FineDPException.asException(RealtimeRuntimeErrorCode.SQLSERVER_CDC_ERROR, ex);
        }
    }

    /**
     * 时间转lsn
     *
     * @param time   时间
     * @param dbName 数据库名称
     * @return 对应时间的lsn
     */
    public static String convertTimestampToLsn(long time, String dbName) {
        try {
            // Binds the time as a statement parameter instead of formatting it into the SQL text;
            // time is epoch milliseconds.
            return new JDBCExecutor(dbName).onPreparedStatement(TIME_TO_LSN_SQL, (statement, connection) -> {
                statement.setTimestamp(1, new Timestamp(time));
                // The try-with-resources block closes the result set here after the single LSN row
                // is read.
                try (ResultSet resultSet = statement.executeQuery()) {
                    resultSet.next();
                    byte[] lsn = resultSet.getBytes(1);
                    return Lsn.valueOf(lsn).toString();
                }
            });
        } catch (Exception ex) {
            throw FineDPException.asException(RealtimeRuntimeErrorCode.SQLSERVER_CDC_ERROR, ex);
        }
    }

    /**
     * 在不声明受检异常的回调中原样抛出任意异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
