/*
 * Opens raw JDBC connections through a driver loaded from a named driver source, and bounds
 * blocking ResultSet.next calls with a timeout by running them on a per-thread worker. Both public
 * connection methods funnel into the synchronized connect overloads, which add credentials and an
 * Oracle read timeout before the driver connects. isOracleMaster combines a connection executor, a
 * retry helper and the bounded next call to read the database role.
 */
package com.fr.dp.datasource.service;

import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.RdbmsException;
import com.fr.dp.datasource.util.BaseDBConstant;
import com.fr.dp.datasource.util.DPDriverUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.RetryUtil;
import com.fr.stable.StringUtils;
import com.fr.third.guava.util.concurrent.ThreadFactoryBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DBExecutors {

    /**
     * Each calling thread gets its own lazily created pool with at most one daemon worker, which
     * exits when idle. Result-set reads from one caller therefore run in order, and the workers
     * do not hold the JVM open.
     */
    private static final ThreadLocal<ExecutorService> rsExecutors = ThreadLocal.withInitial(() -> {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                new ThreadFactoryBuilder().setNameFormat("rsExecutors-%d").setDaemon(true).build());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    });

    private DBExecutors() {

    }

    public static Connection getConnectionWithoutRetry(String driver, String jdbcUrl, String username, String password, String driverSource, String datasourceType) {
        // The socket timeout is passed in milliseconds as a string: 172800 seconds times 1000
        // gives "172800000", about 48 hours.
        return connect(driver, jdbcUrl, username, password, String.valueOf(BaseDBConstant.SOCKET_TIMEOUT_INSECOND * 1000), driverSource, datasourceType, new Properties());
    }

    /**
     * 获取原生连接方法
     * @param driver
     * @param jdbcUrl
     * @param username
     * @param password
     * @param driverSource
     * @param datasourceType
     * @param properties
     * @return
     */
    public static Connection getConnectionWithoutRetry(String driver, String jdbcUrl, String username, String password,
                                                             String driverSource, String datasourceType, Map<String, String> properties) {
        Properties prop = new Properties();
        // Copying into a fresh Properties keeps the caller's map free of the credential entries
        // added later; Properties, being a Hashtable, rejects null keys or values.
        prop.putAll(properties);
        return connect(driver, jdbcUrl, username, password, String.valueOf(BaseDBConstant.SOCKET_TIMEOUT_INSECOND * 1000), driverSource, datasourceType, prop);
    }

    /**
     * As static synchronized methods, both connect overloads share the class lock, so connection
     * attempts from all threads run one at a time.
     */
    private synchronized static Connection connect(String driver, String url, String user, String pass, String socketTimeout,
                                                   String driverSource, String datasourceType, Properties prop) {
        // A non-empty user or password overrides any same-named entry already in the properties.
        if (StringUtils.isNotEmpty(user)) {
            prop.put("user", user);
        }
        if (StringUtils.isNotEmpty(pass)) {
            prop.put("password", pass);
        }
        // datasourceType must be non-null here; the read timeout is added only for the exact
        // lowercase type "oracle".
        if (datasourceType.equals("oracle")) {
            prop.put("oracle.jdbc.ReadTimeout", socketTimeout);
        }
        return connect(datasourceType, driver, url, prop, driverSource);
    }

    private synchronized static Connection connect(String datasourceType, String driver, String url, Properties prop, String driverSource) {
        try {
            return DPDriverUtil.createDriver(driverSource, driver).connect(url, prop);
        } catch (Exception e) {
            // Any driver-loading or connect failure is wrapped together with the datasource type
            // and the user name taken from the properties.
            throw RdbmsException.asConnException(datasourceType, e, prop.getProperty("user"), null);
        }
    }

    public static boolean isOracleMaster(String connName) {
        try {
            JDBCExecutor connectionExecutor = new JDBCExecutor(connName);
            String sql = "select DATABASE_ROLE from V$DATABASE";
            return RetryUtil.executeWithRetry(() -> connectionExecutor.queryResult(sql, resultSet -> {
                // Waits at most 5 seconds for the first row; PRIMARY in any letter case gives
                // true, any other role false, and an empty result throws.
                if (asyncResultSetNext(resultSet, 5)) {
                    String role = resultSet.getString("DATABASE_ROLE");
                    return "PRIMARY".equalsIgnoreCase(role);
                }
                throw FineDPException.asException(DBErrorCode.RS_ASYNC_ERROR, String.format("select DATABASE_ROLE from V$DATABASE failed, Please check your connection:%s.", connName));
            }, -1, false), 3, 1000L, true);

        } catch (Exception e) {
            // Whatever escapes the retry helper is wrapped as CONN_DB_ERROR naming the connection.
            throw FineDPException.asException(DBErrorCode.CONN_DB_ERROR, String.format("select DATABASE_ROLE from V$DATABASE failed, connName: %s", connName), e);
        }
    }

    public static boolean asyncResultSetNext(ResultSet resultSet) {
        // Default bound of 3600 seconds, one hour per next call.
        return asyncResultSetNext(resultSet, 3600);
    }

    /**
     * Runs next() on this thread's worker so a stalled driver call is bounded by timeout seconds.
     * A task still running after a failed get is cancelled and this thread's pool is replaced. Any failure,
     * including timeout or interruption, becomes RS_ASYNC_ERROR.
     */
    private static boolean asyncResultSetNext(ResultSet resultSet, int timeout) {
        Future<Boolean> future = rsExecutors.get().submit(resultSet::next);
        try {
            return future.get(timeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A finished task means next itself failed and the worker is free, so the pool is
            // kept; only a task still running is abandoned.
            if (!future.isDone()) {
                future.cancel(true);
                rsExecutors.get().shutdownNow();
                // The pool has one worker and an unbounded queue, so a stalled task would block
                // every later submit from this thread; removing the entry makes the next get build
                // a fresh pool.
                rsExecutors.remove();
            }
            throw FineDPException.asException(DBErrorCode.RS_ASYNC_ERROR, "Failed to get resultset asynchronously", e);
        }
    }
}
