/*
 * Runs a user script of one or more SQL statements as a single transaction on one statement
 * object. The script is split first, and at most one SELECT is allowed, because each query fills
 * the result's one result set and page. SQL errors are caught and recorded in the result rather
 * than thrown, so call still reaches postAction. postAction then writes a copy of the result
 * without its data to the script log, keyed by scriptId.
 */
package com.fr.dp.datacenter.dbtool.application.action;

import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.stream.Stream;

/**
 * 更新执行数据库操作
 */
public class ExecuteDBAction extends AbstractQueryDBAction {
    private final String sql;
    private final String scriptId;

    public ExecuteDBAction(String actionId, String connectionId, String database, String schema,
                           String sql, int pageNum, int pageSize, String scriptId) {
        super(actionId, connectionId, database, schema, pageNum, pageSize);
        this.sql = sql;
        this.scriptId = scriptId;
    }

    @Override
    protected void handleAction(RdbmsDatasource datasource, DPDialect dialect) {
        result.setSql(sql);
        // Splitting happens before executeStatement, so a script with two SELECTs throws straight
        // out of call: no status is set and no script log is written.
        String[] sqls = splitSQL(sql);
        executeStatement((statement, conn) -> {
            try {
                // Auto-commit is turned off so that all statements commit or roll back together;
                // if this fails, it is only logged at debug level.
                closeAutoCommit(conn);
                try {
                    int updateCount = 0;
                    for (String sqlItem : sqls) {
                        // The query reads through the same statement, with an empty table name, so
                        // its fields always come from the result columns.
                        if (isSelectStatement(sqlItem)) {
                            querySQLResult(datasource, dialect, statement, sqlItem, "");
                        } else {
                            DPLogger.getLogger().info("[DBAction] executing sql statement: " + sqlItem);
                            statement.execute(sqlItem);
                            // getUpdateCount returns -1 when the statement produced a result set
                            // or no count, so only positive counts are added; counts of 3 and -1
                            // sum to 3.
                            int n = statement.getUpdateCount();
                            if (n > 0) {
                                updateCount += n;
                            }
                        }
                    }
                    // This replaces any row count the SELECT page set, so rows always ends up as
                    // the summed update count.
                    result.setRows(updateCount);
                    commit(conn);
                    result.setStatus(S_SUCCESS);
                } catch (Throwable e) {
                    // Any failure, including a cancelled statement, rolls back the whole script
                    // before it is rethrown to the outer handler.
                    rollback(conn);
                    throw e;
                } finally {
                    // Auto-commit is restored whether the script committed or rolled back.
                    openAutoCommit(conn);
                }
            } catch (Throwable e) {
                // The flag set by cancel marks the failure as an interrupt, with no error message;
                // any other failure records ERROR and the message, wrapped as SQL_EXECUTE_ERROR
                // unless it is already a FineDPException.
                if (canceled) {
                    result.setStatus(S_INTERRUPT);
                } else {
                    result.setStatus(S_ERROR);
                    FineDPException exp = e instanceof FineDPException
                            ? (FineDPException) e : FineDPException.asException(DataCenterDBToolErrorCode.SQL_EXECUTE_ERROR, e);
                    result.setSqlError(exp.getMessage());
                }
            }
        });
    }

    @Override
    protected void postAction() {
        // Overriding postAction keeps the status chosen in handleAction. setContext must be called
        // before call, or context is null here.
        context.updateScriptLog(scriptId, JsonUtil.toJsonString(result.copyWithoutData()));
    }

    private String[] splitSQL(String sql) {
        String[] sqls = com.fr.dp.util.StringUtils.splitBySemicolon(
                com.fr.dp.util.StringUtils.clearSqlComments(sql)).stream()
                .map(String::trim).filter(StringUtils::isNotEmpty).toArray(String[]::new);
        // Comments are cleared before splitting on semicolons, and trimmed empty pieces are
        // dropped, so "select 1; ;" counts as one statement.
        if (Stream.of(sqls).filter(this::isSelectStatement).count() > 1) {
            throw new UnsupportedOperationException("[DBAction] more than one SELECT statements:\n" + sql);
        }
        return sqls;
    }

    private boolean isSelectStatement(String sql) {
        // Only text starting with "select", in any letter case, counts as a query; anything else
        // goes through execute.
        return sql.toLowerCase().startsWith("select");
    }

    /**
     * 打开自动提交
     */
    private void openAutoCommit(Connection connection) {
        try {
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            DPLogger.getLogger().debug(ex.getMessage());
        }
    }

    /**
     * 关闭自动提交
     */
    private void closeAutoCommit(Connection connection) {
        try {
            connection.setAutoCommit(false);
        } catch (SQLException ex) {
            DPLogger.getLogger().debug(ex.getMessage());
        }
    }

    private void commit(Connection connection) throws SQLException {
        // Commit and rollback run only when auto-commit is actually off, because JDBC throws if
        // they are called in auto-commit mode, for example after closeAutoCommit failed quietly.
        if (!connection.getAutoCommit()) {
            connection.commit();
        }
    }

    private void rollback(Connection connection) throws SQLException {
        if (!connection.getAutoCommit()) {
            connection.rollback();
        }
    }

    @Override
    public String toString() {
        return "ExecuteDBAction{" +
                "sql='" + sql + '\'' +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", scriptId='" + scriptId + '\'' +
                ", connection='" + connection + '\'' +
                ", database='" + database + '\'' +
                ", schema='" + schema + '\'' +
                '}';
    }
}
