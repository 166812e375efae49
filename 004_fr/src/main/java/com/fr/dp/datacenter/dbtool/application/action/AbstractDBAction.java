/*
 * Base for database tool actions that run as Callable tasks, return a DBActionResult and can be
 * cancelled. call checks the named connection, looks up its datasource and dialect, passes them to
 * the subclass's handleAction, stamps start and finish times, and then runs postAction, which by
 * default marks success. Subclasses run SQL through executeStatement or executeUpdate, which
 * publish the running statement as terminable so that cancel can stop it. The same result object
 * is filled by every step, and call returns it.
 */
package com.fr.dp.datacenter.dbtool.application.action;

import com.fr.dp.datacenter.dbtool.application.action.context.DBActionContext;
import com.fr.dp.datacenter.dbtool.domain.valueobject.DBActionResult;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolException;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.async.DBStatementTerminable;
import com.fr.dp.datasource.ds.async.Terminable;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.locale.InterProviderFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.function.BiConsumer;

/**
 * 更新数据库操作基类
 */
public abstract class AbstractDBAction implements Callable<DBActionResult>, Terminable {

    /**
     * Status values written into the result: success, failure, or a stop caused by cancel.
     */
    public static final String S_SUCCESS = "SUCCESS";
    public static final String S_ERROR = "ERROR";
    public static final String S_INTERRUPT = "INTERRUPT";

    protected String actionId;

    /**
     * A connection name, used both to reach the pooled connection and to look up the datasource.
     */
    protected String connection;

    protected String database;
    protected String schema;
    protected DBActionContext context;
    /**
     * Volatile because cancel reads it on another thread while call sets and clears it; it is null
     * whenever no statement is running.
     */
    protected volatile Terminable terminable;
    /**
     * Set by cancel just before it stops the statement, so a subclass can tell an interrupt apart
     * from an ordinary SQL failure.
     */
    protected volatile boolean canceled;

    protected DBActionResult result = new DBActionResult();

    public AbstractDBAction(String actionId, String connection, String database, String schema) {
        this.actionId = actionId;
        this.connection = connection;
        this.database = database;
        this.schema = schema;
    }

    public String getActionId() {
        return actionId;
    }

    public void setContext(DBActionContext context) {
        this.context = context;
    }

    protected abstract void handleAction(RdbmsDatasource datasource, DPDialect dialect);

    protected void postAction() {
        result.setStatus(S_SUCCESS);
    }

    protected void setTerminable(Terminable terminable) {
        this.terminable = terminable;
    }

    /**
     * Each call makes a new executor for the connection name and runs fn on the statement that
     * executor supplies; the second lambda argument is that statement's connection.
     */
    protected void executeStatement(BiConsumer<Statement, Connection> fn) {
        JDBCExecutor jdbcExecutor = new IndependentExecutor(connection);
        try {
            jdbcExecutor.onStatement((statement, conn) -> {
                // The statement is published before fn runs and cleared in finally, so cancel only
                // reaches a statement that is actually executing, even when fn throws.
                setTerminable(DBStatementTerminable.of(statement));
                try {
                    fn.accept(statement, conn);
                } finally {
                    setTerminable(null);
                }
                return null;
            });
        } catch (RuntimeException e) {
            // Runtime exceptions such as FineDPException pass through unchanged, so callers keep
            // their error codes; any other throwable is wrapped.
            throw e;
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    protected void executeUpdate(String sql) {
        executeStatement((statement, conn) -> {
            try {
                DPLogger.getLogger().info("[DBAction] executing update sql: {}", sql);
                // The update count lands in the result's rows; for example, a DELETE that removes
                // 5 rows reports 5.
                int updateCount = statement.executeUpdate(sql);
                result.setRows(updateCount);
            } catch (SQLException e) {
                throw FineDPException.asException(DataCenterDBToolErrorCode.SQL_EXECUTE_ERROR, "execute update: " + sql, e);
            }
        });
    }

    @Override
    public DBActionResult call() throws Exception {
        result.setStartTime(System.currentTimeMillis());
        try {
            // This first lookup only checks the connection; a FineDPException here becomes
            // CONNECTION_INVALID_ERROR, with a localized message that names the connection.
            DPConnectionPool.getRdbmsConnection(connection);
        } catch (FineDPException e) {
            throw DataCenterDBToolException.asException(DataCenterDBToolErrorCode.CONNECTION_INVALID_ERROR,
                    String.format(InterProviderFactory.getProvider().getLocText("FDL_DataCenter_Connection_Invalid"), connection));
        }
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connection);
        // The dialect comes from a second lookup of the same connection, after the check above has
        // passed.
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(connection).getDialect();
        handleAction(datasource, dialect);
        result.setFinishTime(System.currentTimeMillis());
        // postAction runs after the finish time is stamped, so its work is not counted in the
        // timing. When handleAction throws, neither step runs.
        postAction();
        return result;
    }

    @Override
    public void cancel() throws Exception {
        // The volatile field is copied into a local once, so it cannot turn null between the check
        // and the cancel call.
        Terminable t = terminable;
        if (t != null) {
            try {
                // The flag is set before cancelling, so the running action sees it by the time its
                // statement fails. When no statement is running, nothing happens and the flag
                // stays false.
                canceled = true;
                t.cancel();
            } catch (Exception e) {
                DPLogger.getLogger().error("[DBAction] terminate failed", e);
            }
        }
    }
}
