/*
 * Runs a subclass's write on a pooled worker thread over one JDBC statement, with optional pre and
 * post SQL around it, and blocks the caller until the write ends. The statement in flight is kept
 * in a volatile field so that shutdown can cancel it from another thread. If the waiting caller is
 * interrupted, that cancel is triggered. Subclasses supply the write step by implementing load on
 * a given Statement.
 */
package com.fr.dp.datasource.di.writer.universal.loader.sql;

import com.fr.dp.datasource.di.writer.universal.loader.DPPostLoader;
import com.fr.dp.datasource.ds.async.DBStatementTerminable;
import com.fr.dp.datasource.ds.async.SqlExecutorPool;
import com.fr.dp.datasource.ds.async.Terminable;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.PluginCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

/**
 * sql入库器基类
 */
public abstract class AbstractSqlLoader implements DPPostLoader {
    protected String connName;

    protected String preSql;

    protected String postSql;

    //对下游取消回调 每次执行Statement都会设置<br>
    //因此总是shutdown statement里面的cancel，而不是现在loader的cancel<br>
    //目标：可以取消Statement即可，而不是定义行为不确定是否有所用的cancel
    private volatile Terminable terminable;

    public AbstractSqlLoader() {
    }

    @Override
    public void prepare(Configuration config) {
        connName = config.getString("connName");
        preSql = config.getString("loaderPreSql");
        postSql = config.getString("loaderPostSql");
    }

    @Override
    public void load(PluginCollector pluginCollector) {
        // The public load only routes into executeStatement, and the connection argument is not
        // passed on.
        executeStatement((statement, conn) -> load(statement, pluginCollector));
    }

    @Override
    public void shutdown() {
        // The field is read once into a local, so a reset to null between the check and the cancel
        // cannot cause a NullPointerException; a cancel failure is only logged.
        Terminable t = terminable;
        if (t != null) {
            try {
                t.cancel();
            } catch (Exception e) {
                DPLogger.getLogger().error("[AbstractSqlLoader] shutdown error", e);
            }
        }
    }

    protected void executeStatement(final BiConsumer<Statement, Connection> fn) {
        // Fails fast on the caller thread before anything is submitted to the pool.
        checkInterrupt();
        Future<?> future = SqlExecutorPool.get().submit(LambdaWrapper.rethrowRunnable(() -> {
            JDBCExecutor jdbcExecutor = new IndependentExecutor(connName);
            try {
                // The statement is stored in terminable before any SQL runs, so shutdown can
                // cancel it, including the pre and post SQL.
                jdbcExecutor.onStatement((statement, conn) -> {
                    // 设置中断策略
                    terminable = DBStatementTerminable.of(statement);
                    checkInterrupt();

                    try {
                        executeSingleSql(statement, preSql);
                        fn.accept(statement, conn);
                        executeSingleSql(statement, postSql);
                    } catch (Exception ex) {
                        // Post SQL still runs on failure, but its own error is dropped so that the
                        // original exception is the one thrown.
                        try {
                            // 上游抛异常 优先级高
                            executeSingleSql(statement, postSql);
                        } catch (Throwable ignore) {
                        }
                        throw ex;
                    } finally {
                        // Cleared on every exit so that a later shutdown does not cancel a
                        // statement that has already finished.
                        terminable = null;
                    }

                    return null;
                });
            } catch (RuntimeException e) {
                throw e;
            } catch (Throwable e) {
                throw new RuntimeException(e);
            }
        }));

        try {
            future.get();
        } catch (InterruptedException e) {
            // The caller was interrupted while waiting, so the running statement is cancelled and
            // a write error is reported; a failure on the worker arrives as an ExecutionException
            // instead.
            shutdown();
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, "interrupted");
        } catch (ExecutionException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    protected void checkInterrupt() {
        // Thread.interrupted clears the flag, so an interrupt that is caught here is used up by
        // the exception thrown.
        if (Thread.interrupted()) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, "interrupted");
        }
    }

    protected void executeSingleSql(Statement statement, String sql) throws SQLException {
        // Empty SQL is skipped, so pre and post SQL are optional.
        if (StringUtils.isNotEmpty(sql)) {
            statement.execute(sql);
        }
    }

    /**
     * 在给定的Statement上执行入库
     *
     * @param statement statement
     * @param pluginCollector pluginCollector
     */
    public abstract void load(Statement statement, PluginCollector pluginCollector);
}
