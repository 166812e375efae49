/*
 * Runs SQL and reads JDBC metadata for one named database, taking a new pooled connection for each
 * operation through onConnection and closing it when the callback returns. The wrapper methods
 * onStatement, onPreparedStatement, onCallableStatement and onPreparedStatementList sit on top of
 * onConnection and close each statement they open. Writes and queries either run on the calling
 * thread or, when terminatable, are submitted to SqlExecutorPool with a TerminateContext that
 * TerminateUtils handles. Transactional paths turn auto-commit off, commit or roll back, then
 * always turn it back on in a finally block. The Mono subclass reuses one connection for a series
 * of calls until it is closed.
 */
package com.fr.dp.datasource.service;

import com.fr.dp.datasource.cancel.TerminateUtils;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.async.SqlExecutorPool;
import com.fr.dp.datasource.ds.async.TerminateContext;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.RdbmsException;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no connection itself: every public call asks DPConnectionPool for a connection by dbName,
 * except in the Mono subclass.
 */
public class JDBCExecutor {

    /**
     * Number of statements executeSqls runs between intermediate commits.
     */
    private static final int BATCH_SIZE = 200;
    /**
     * JDBC column positions are 1-based; this is the position of PROCEDURE_NAME in a
     * DatabaseMetaData.getProcedures row.
     */
    private static final int PROCEDURE_NAME = 3;
    /**
     * Position of PROCEDURE_TYPE in the same getProcedures row.
     */
    private static final int PROCEDURE_TYPE = 8;
    
    /**
     * Key used to look up the pool, dialect and datasource type in DPConnectionPool.
     */
    String dbName;
    
    public JDBCExecutor(String dbName) {
        this.dbName = dbName;
    }
    
    public String getDbName() {
        return dbName;
    }

    /**
     * Runs all sqls on one statement as a chunked transaction; the dbName parameter only appears
     * in the failure message, while the connection comes from the field.
     */
    public void executeSqls(String dbName, TerminateContext terminateContext, String... sqls) {
        try {
            onStatement((stmt, conn) -> {
                TerminateUtils.handleStatementCancelContext(terminateContext, stmt);
                // If disabling auto-commit fails it is only logged, and commit and rollback then
                // do nothing, so each statement commits on its own.
                closeAutoCommit(conn);
                int i = 0;
                try {
                    for (; i < sqls.length; i++) {
                        stmt.execute(SqlUtil.formatSemicolon(sqls[i]));
                        // Example: with 450 sqls, commits happen after the 200th and the 400th
                        // statement, and the check below commits the last 50.
                        if ((i + 1) % BATCH_SIZE == 0) {
                            commit(conn);
                        }
                    }
                    if (!conn.getAutoCommit()) {
                        // 事务未提交，则提交事务
                        commit(conn);
                    }
                } catch (Exception e) {
                    // Rollback only undoes work since the last intermediate commit; if statement
                    // 301 fails, the first 200 stay committed.
                    rollback(conn);
                    throw RdbmsException.asQueryException(e, Arrays.toString(sqls));
                } finally {
                    // Restores auto-commit before the connection is closed, whether or not the
                    // loop succeeded.
                    openAutoCommit(conn);
                }
                return null;
            });
        } catch (Exception e) {
            // Cancellation exceptions are given to TerminableExceptionUtils first; everything else
            // becomes a connection error listing every SQL.
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] execute sqls failed!\n[%s]", dbName, Arrays.toString(sqls)), e);
        }
    }

    /**
     * The Mono takes its own connection from getConnection, and try-with-resources closes it after
     * the callback, even when the callback throws.
     */
    public void monoExecute(Execution execution) throws Exception {
        try (Mono mono = new Mono(dbName, getConnection())) {
            execution.with(mono);
        }
    }

    /**
     * Returns the primary key column names in the order the driver reports them; an empty list
     * means no key was found.
     */
    public List<String> getPrimaryKeys(final String catalog, final String schemaName, final String tableName) throws Exception {
        return onConnection(connection -> {
            DatabaseMetaData dmd = connection.getMetaData();
            ResultSet primaryKeys = dmd.getPrimaryKeys(catalog, schemaName, tableName);
            return onResult(primaryKeys, resultSet -> {
                List<String> pkNames = new ArrayList<>();
                while (resultSet.next()) {
                    // Reads by column label; onResult closes the result set once the loop ends.
                    pkNames.add(resultSet.getString("column_name"));
                }
                return pkNames;
            });
        });
    }


    public String getConnectionCatalog() throws SQLException {
        return onConnection(Connection::getCatalog);
    }

    public String getConnectionSchema() throws SQLException {
        return onConnection(Connection::getSchema);
    }

    /**
     * Lists schemas belonging to the connection's current catalog, falling back to the first
     * catalog when the current one is empty.
     */
    public List<String> getSchemasByDefaultCatalog(String schemaLabel, String catalogLabel, String schemaCatalogLabel) throws SQLException {
        // getCatalogs opens and closes its own connection before the one used below.
        List<String> catalogs = getCatalogs(catalogLabel);
        // With no catalogs at all this throws GET_SCHEMA_ERROR, even if the connection has a
        // current catalog.
        String defaultCatalog = catalogs.stream()
                .findFirst()
                .orElseThrow(() -> FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR));

        return onConnection(connection -> {
            String chooseCatalog = connection.getCatalog();
            if (StringUtils.isEmpty(chooseCatalog)){
                chooseCatalog = defaultCatalog;
            }
            DatabaseMetaData metaData = connection.getMetaData();
            try (ResultSet resultSet = metaData.getSchemas()) {
                List<String> result = new ArrayList<>();
                ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
                while (resultSet.next()) {
                    String tempValue = "";
                    boolean isCatalogSchema = false;
                    for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
                        // Labels are matched case-insensitively; if more than one column matches,
                        // the last one read wins.
                        if (StringUtils.equalsIgnoreCase(schemaLabel, resultSetMetaData.getColumnLabel(i))) {
                            tempValue = resultSet.getString(i);
                        }
                        if (StringUtils.equalsIgnoreCase(schemaCatalogLabel, resultSetMetaData.getColumnLabel(i))){
                            String catalogValue = resultSet.getString(i);
                            // The catalog value is compared case-sensitively; a row with a null
                            // catalog value is never kept.
                            if (chooseCatalog.equals(catalogValue)) {
                                isCatalogSchema = true;
                            }
                        }
                    }
                    if (isCatalogSchema){
                        result.add(tempValue);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Returns every value under the column labeled schemaLabel, unfiltered by catalog.
     */
    public List<String> getSchemas(String schemaLabel) throws SQLException {
        return onConnection(connection -> {
            DatabaseMetaData metaData = connection.getMetaData();
            ResultSet resultSet = metaData.getSchemas();
            return onResult(resultSet, rs -> getFromResultSetByLabel(rs, schemaLabel));
        });
    }

    /**
     * Same pattern as getSchemas, applied to getCatalogs.
     */
    public List<String> getCatalogs(String catalogLabel) throws SQLException {
        return onConnection(connection -> {
            DatabaseMetaData metaData = connection.getMetaData();
            ResultSet resultSet = metaData.getCatalogs();
            return onResult(resultSet, rs -> getFromResultSetByLabel(rs, catalogLabel));
        });
    }

    /**
     * Checks each column of every row against labelName, ignoring case; a row adds one value per
     * matching column, so a row with no match adds nothing.
     */
    private List<String> getFromResultSetByLabel(ResultSet resultSet, String labelName) throws SQLException {
        List<String> result = new ArrayList<>();
        while (resultSet.next()) {
            ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
            for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
                if (StringUtils.equalsIgnoreCase(labelName, resultSetMetaData.getColumnLabel(i))) {
                    String value = resultSet.getString(i);
                    result.add(value);
                }
            }
        }
        return result;
    }


    public String getSchema() throws SQLException {
        return onConnection(Connection::getSchema);
    }


    /**
     * Groups table names by their TABLE_TYPE value, one driver call for all requested types.
     */
    public Map<String, List<String>> getTables(String database, String schema, String[] tableType) throws SQLException {
        return onConnection(connection -> {
            DatabaseMetaData metaData = connection.getMetaData();
            try (ResultSet resultSet = getTableResultSet(metaData, database, schema, tableType)) {
                // Column positions are found by label once, before reading rows, and then reused
                // for each row.
                int nameIndex = 0;
                int typeIndex = 0;
                ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
                for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
                    if ("TABLE_NAME".equalsIgnoreCase(resultSetMetaData.getColumnLabel(i))) {
                        nameIndex = i;
                    } else if ("TABLE_TYPE".equalsIgnoreCase(resultSetMetaData.getColumnLabel(i))) {
                        typeIndex = i;
                    }
                }

                // Pre-creates an empty list for each requested type in request order, so a type
                // with no tables still appears; a type requested twice keeps one entry.
                Map<String, List<String>> result = Arrays.stream(tableType).collect(Collectors.toMap(Function.identity(), e -> new ArrayList<>(), (oldValue, newValue)->oldValue, LinkedHashMap::new));
                while (resultSet.next()) {
                    String value = resultSet.getString(nameIndex);
                    String type = resultSet.getString(typeIndex);
                    // A type the driver returns that was not requested gets a new list appended
                    // after the requested ones.
                    result.computeIfAbsent(type, key -> new ArrayList<>())
                            .add(value);
                }
                return result;
            }
        });
    }

    /**
     * True when the driver returns at least one row for the name under the dialect's table types;
     * the name is passed as a metadata pattern.
     */
    public boolean tableExist(String database, String schema, String table, DPDialect dialect) throws SQLException {
        return onConnection(connection -> {
            DatabaseMetaData metaData = connection.getMetaData();
            try (ResultSet resultSet = metaData.getTables(database, schema, table, dialect.getTableType().toArray(new String[0]))) {
                return resultSet.next();
            }
        });
    }

    /**
     * Same check as tableExist using the dialect's view types.
     */
    public boolean viewExist(String database, String schema, String view, DPDialect dialect) throws SQLException {
        return onConnection(connection -> {
            DatabaseMetaData metaData = connection.getMetaData();
            try (ResultSet resultSet = metaData.getTables(database, schema, view, dialect.getViewType().toArray(new String[0]))) {
                return resultSet.next();
            }
        });
    }

    private ResultSet getTableResultSet(DatabaseMetaData metaData, String database, String schema, String[] tableType) throws SQLException {
        return metaData.getTables(database, schema, null, tableType);
    }


    /**
     * Maps each procedure name to its PROCEDURE_TYPE value as reported by the driver.
     */
    public Map<String, String> getProceduresWithType(String database, String schema) throws SQLException {
        return onConnection(connection -> {
            DatabaseMetaData metaData = connection.getMetaData();
            // Empty strings become null, which in JDBC metadata means the catalog or schema is not
            // used to narrow the search.
            try (ResultSet resultSet = metaData.getProcedures(StringUtils.isEmpty(database) ? null : database, StringUtils.isEmpty(schema) ? null : schema, null)) {
                Map<String, String> result = new LinkedHashMap<>();
                while (resultSet.next()) {
                    // LinkedHashMap keeps first-seen order; a name listed twice keeps its first
                    // position but the later type.
                    result.put(resultSet.getString(PROCEDURE_NAME), resultSet.getString(PROCEDURE_TYPE));
                }
                return result;
            }
        });
    }

    /**
     * Reads one ProcedureMetaParam per parameter or result column of the named procedure, in
     * driver order.
     */
    public List<ProcedureMetaParam> getProceduresParams(String database, String schema, String procedureName) throws SQLException {
        return onConnection(connection -> {
            DatabaseMetaData metaData = connection.getMetaData();
            try (ResultSet resultSet = metaData.getProcedureColumns(StringUtils.isEmpty(database) ? null : database,
                    StringUtils.isEmpty(schema) ? null : schema,
                    procedureName,
                    null)) {
                List<ProcedureMetaParam> procedureMetaParams = new ArrayList<>();
                while (resultSet.next()) {
                    // TYPE_NAME is lower-cased before it is stored; the other values are taken as
                    // read.
                    procedureMetaParams.add(ProcedureMetaParam.of(
                            resultSet.getString("COLUMN_NAME"),
                            resultSet.getInt("DATA_TYPE"),
                            resultSet.getString("TYPE_NAME").toLowerCase(),
                            resultSet.getInt("PRECISION"),
                            resultSet.getInt("SCALE"),
                            resultSet.getInt("COLUMN_TYPE"),
                            resultSet.getInt("ORDINAL_POSITION")
                    ));
                }
                return procedureMetaParams;
            }
        });
    }


    /**
     * Terminatable runs go to SqlExecutorPool with a new TerminateContext and are passed to
     * TerminateUtils.statementFutureTreat; otherwise the statements run here with no context.
     */
    public void execute(final ExceptionHandler exceptionHandler, boolean terminatable, final String... sqls) throws SQLException {
        if (terminatable) {
            final TerminateContext terminateContext = new TerminateContext();
            // rethrowRunnable lets the checked SQLException from execute pass through a Runnable.
            Future<?> future = SqlExecutorPool.get().submit(LambdaWrapper.rethrowRunnable(() -> execute(exceptionHandler, terminateContext, sqls)));
            TerminateUtils.statementFutureTreat(future, terminateContext);
        } else {
            execute(exceptionHandler, null, sqls);
        }
    }

    /**
     * Same as the overload above, but isFormat decides whether each SQL goes through
     * SqlUtil.formatSemicolon.
     */
    public void execute(final ExceptionHandler exceptionHandler, boolean terminatable, boolean isFormat, final String... sqls) throws SQLException {
        if (terminatable) {
            final TerminateContext terminateContext = new TerminateContext();
            Future<?> future = SqlExecutorPool.get().submit(LambdaWrapper.rethrowRunnable(() -> execute(exceptionHandler, terminateContext, isFormat, sqls)));
            TerminateUtils.statementFutureTreat(future, terminateContext);
        } else {
            execute(exceptionHandler, null, isFormat, sqls);
        }
    }

    /**
     * Runs every SQL on one statement with the connection's own auto-commit, so there is no shared
     * transaction or rollback.
     */
    private void execute(final ExceptionHandler exceptionHandler, final TerminateContext terminateContext, boolean isFormat, final String... sqls) throws SQLException {
        onStatement((statement, connection) -> {
            TerminateUtils.handleStatementCancelContext(terminateContext, statement);
            for (String sql : sqls) {
                if (isFormat) {
                    sql = SqlUtil.formatSemicolon(sql);
                }
                try {
                    statement.execute(sql);
                } catch (SQLException e) {
                    // Without a handler the first failure stops the loop; with one, the handler
                    // gets the SQL as executed and the loop continues unless it throws.
                    if (exceptionHandler == null) {
                        throw e;
                    } else {
                        exceptionHandler.handle(sql, e);
                    }
                }
            }
            return null;
        });
    }

    /**
     * Always formats each SQL; the handler receives the unformatted text.
     */
    private void execute(final ExceptionHandler exceptionHandler, final TerminateContext terminateContext, final String... sqls) throws SQLException {
        onStatement((statement, connection) -> {
            TerminateUtils.handleStatementCancelContext(terminateContext, statement);
            for (String sql : sqls) {
                try {
                    statement.execute(SqlUtil.formatSemicolon(sql));
                } catch (SQLException e) {
                    if (exceptionHandler == null) {
                        throw e;
                    } else {
                        exceptionHandler.handle(sql, e);
                    }
                }
            }
            return null;
        });
    }

    /**
     * Executes the batch the preparer builds as one transaction: one commit on success, or a
     * rollback and the original exception on failure.
     */
    public int[] executeBatch(String sql, JDBCExecutor.StatementPreparer statementPreparer) throws SQLException {
        return onPreparedStatement(sql, (PreparedStatement stmt, Connection conn) -> {
            closeAutoCommit(conn);
            try {
                statementPreparer.handle(stmt);
                // The array holds the driver's update count for each batched entry, in order.
                int[] result = stmt.executeBatch();
                commit(conn);
                return result;
            } catch (Exception e) {
                rollback(conn);
                throw e;
            } finally {
                openAutoCommit(conn);
            }
        });
    }

    /**
     * Validates the query with SqlUtil.checkValidationQuery, then uses a default statement.
     */
    public <T> T queryResult(String query, ResultSetVisitor<T> visitor, boolean terminatable) throws SQLException {
        SqlUtil.checkValidationQuery(query);
        return queryResult(query, visitor, null, terminatable);
    }

    /**
     * Same as queryResult but skips the validation check.
     */
    public <T> T queryResultWithoutCheck(String query, ResultSetVisitor<T> visitor, boolean terminatable) throws SQLException {
        return queryResult(query, visitor, null, terminatable);
    }

    /**
     * Uses a forward-only, read-only statement with the given fetch size.
     */
    public <T> T queryResult(String query, ResultSetVisitor<T> visitor, int fetchSize, boolean terminatable) throws SQLException {
        return queryResult(query, visitor, conn -> {
            Statement stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setFetchSize(fetchSize);
            try {
                // The timeout is in seconds; 172800 is 48 hours. A driver that rejects it only
                // causes a warning naming the datasource type.
                stmt.setQueryTimeout(172800);// 2days
            } catch (Exception ignore) {
                //部分数据库驱动不支持setQueryTimeout
                DPLogger.getLogger().warn(DPConnectionPool.getRdbmsConnection(dbName).getDatasourceType() + ": setQueryTimeout is not supported");
            }

            return stmt;
        }, terminatable);
    }

    /**
     * A null statementCreator means a plain createStatement; terminatable runs follow the same
     * pool and context path as execute.
     */
    public <T> T queryResult(String query, ResultSetVisitor<T> visitor, StatementCreator statementCreator, boolean terminatable) throws SQLException {
        if (terminatable){
            TerminateContext terminateContext = new TerminateContext();
            Future<T> future = SqlExecutorPool.get().submit(() -> queryResult(query, visitor, statementCreator, terminateContext));
            return TerminateUtils.statementFutureTreat(future, terminateContext);
        }
        return queryResult(query, visitor, statementCreator, null);
    }

    /**
     * Auto-commit stays off while the visitor reads the rows, and is restored before the statement
     * and connection close.
     */
    public <T> T queryResult(String query, final ResultSetVisitor<T> visitor, StatementCreator statementCreator, final TerminateContext terminateContext) throws SQLException {
        return onStatement((statement, connection) -> {
            TerminateUtils.handleStatementCancelContext(terminateContext, statement);
            closeAutoCommit(connection);
            try {
                return doVisitor(statement, query, visitor);
            } finally {
                openAutoCommit(connection);
            }
        }, statementCreator);
    }

    /**
     * Only a failure of executeQuery is wrapped with the database name and query text; exceptions
     * from the visitor pass through unchanged.
     */
    private <T> T doVisitor(final Statement statement, final String query, final ResultSetVisitor<T> visitor) throws SQLException {
        ResultSet resultSet;
        try {
            resultSet = statement.executeQuery(SqlUtil.formatSemicolon(query));
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_GET_RESULTSET_ERROR, String.format("DataBase[%s] execute sql[%s] failed!", dbName, query), e);
        }
        return visitor.handle(resultSet);
    }

    /**
     * Same terminatable split as execute, applied to a stored procedure call.
     */
    public void callProcedure(CallableStatementCreator creator, CallableStatementResultVisitor resultVisitor, boolean terminatable) throws SQLException {
        if (terminatable) {
            final TerminateContext terminateContext = new TerminateContext();
            Future<?> future = SqlExecutorPool.get().submit(LambdaWrapper.rethrowRunnable(() -> doCallProcedure(creator, resultVisitor, terminateContext)));
            TerminateUtils.statementFutureTreat(future, terminateContext);
        } else {
            doCallProcedure(creator, resultVisitor, null);
        }
    }

    /**
     * The call is committed before output parameters are read, and the statement is still open
     * when the visitor runs.
     */
    private void doCallProcedure(CallableStatementCreator creator, CallableStatementResultVisitor callableStatementResultVisitor, TerminateContext terminateContext) throws SQLException {
        onCallableStatement(creator, (stmt, conn) -> {
            TerminateUtils.handleStatementCancelContext(terminateContext, stmt);
            closeAutoCommit(conn);
            try {
                stmt.execute();
                // commit does nothing if auto-commit could not be turned off.
                commit(conn);
            } catch (Exception e) {
                rollback(conn);
                throw e;
            } finally {
                openAutoCommit(conn);
            }
            // 执行完成后读取输出参数
            if (callableStatementResultVisitor != null) {
                // Runs after auto-commit is restored; a null visitor means outputs are not read.
                callableStatementResultVisitor.visit(stmt);
            }
        });
    }


    /**
     * Callback that turns a result set into a value.
     */
    public interface ResultSetVisitor<T> {
        /**
         * Closes the result set after visit returns or throws, so implementations only read it.
         */
        default T handle(@NotNull ResultSet resultSet) throws SQLException {
            try (ResultSet rs = resultSet) {
                return visit(resultSet);
            }
        }

        T visit(ResultSet resultSet) throws SQLException;
    }

    /**
     * Lets a caller decide per SQL whether a failure is fatal; throwing from handle stops the run.
     */
    public interface ExceptionHandler{
        void handle(String sql, SQLException ex) throws SQLException;
    }

    /**
     * Supplies a custom statement; onStatement closes what it returns.
     */
    public interface StatementCreator {
        Statement createStatement(Connection connection) throws SQLException;
    }

    /**
     * Fills a prepared statement, normally with addBatch calls, before executeBatch runs it.
     */
    public interface StatementPreparer {
        void handle(PreparedStatement stmt) throws SQLException;
    }

    /**
     * Work done with an open callable statement and its connection.
     */
    public interface CallableStatementExecutor {
        void with(CallableStatement stmt, Connection conn) throws SQLException;
    }

    /**
     * Reads output parameters after the procedure call.
     */
    public interface CallableStatementResultVisitor {
        void visit(CallableStatement stmt) throws SQLException;
    }

    /**
     * Builds the callable statement, including parameter setup, from a connection.
     */
    public interface CallableStatementCreator{
        CallableStatement with(Connection conn) throws SQLException;
    }

    /**
     * Receives all prepared statements from onPreparedStatementList in input order, minus null
     * SQLs.
     */
    public interface PreparedStatementListExecutor<T> {
        T with(final List<PreparedStatement> stmts, Connection conn) throws SQLException;
    }

    public interface PreparedStatementExecutor<T> {
        T with(final PreparedStatement preparedStatement, Connection conn) throws SQLException;
    }

    public interface StatementExecutor<T> {
        T with(final Statement statement, Connection conn) throws SQLException;
    }

    public interface ConnectionExecutor<T> {
        T with(final Connection connection) throws SQLException;
    }

    /**
     * Body of monoExecute; every call on the given Mono uses the same connection.
     */
    public interface Execution {
        void with(Mono mono) throws SQLException;
    }

    /**
     * Executor bound to one connection: onConnection hands it out without closing it, so many
     * calls share it and its session state until close.
     */
    public static class Mono extends JDBCExecutor implements AutoCloseable {

        /**
         * Set to null on close, so later calls get a null connection.
         */
        private Connection mono;

        public Mono(String dbName, Connection connection) {
            super(dbName);
            this.mono = connection;
        }

        /**
         * Closes the shared connection once, at the end of monoExecute.
         */
        @Override
        public void close() throws SQLException {
            mono.close();
            mono = null;
        }

        /**
         * Synchronized so two threads using the same Mono do not run callbacks on the connection
         * at the same time.
         */
        @Override
        protected synchronized <T> T onConnection(ConnectionExecutor<T> connectionExecutor) throws SQLException {
            return connectionExecutor.with(mono);
        }


        /**
         * Returns the bound connection instead of a new one from the pool.
         */
        @Override
        public Connection getConnection() {
            return mono;
        }
    }

    /**
     * List whose close tries to close every element that is AutoCloseable, ignoring failures so
     * one bad element does not stop the rest.
     */
    public static class AutoCloseList<E> extends ArrayList<E> implements AutoCloseable {
        @Override
        public void close() {
            for (E elem : this) {
                if (elem instanceof AutoCloseable) {
                    try {
                        ((AutoCloseable) elem).close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Failures are only logged at debug level, so callers keep going even if the driver refuses.
     */
    private void openAutoCommit(Connection connection) {
        try {
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            DPLogger.getLogger().debug(e.getMessage());
        }
    }

    /**
     * Same rule as openAutoCommit: a refusal is logged, not thrown.
     */
    private void closeAutoCommit(Connection connection) {
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            DPLogger.getLogger().debug(e.getMessage());
        }
    }

    /**
     * Commits only when auto-commit is off; with it on, each statement was already committed.
     */
    private void commit(Connection connection) throws SQLException {
        if (!connection.getAutoCommit()) {
            // 事务未提交，则提交事务
            connection.commit();
        }
    }

    /**
     * Same guard as commit, so rollback is a no-op in auto-commit mode.
     */
    private void rollback(Connection connection) throws SQLException {
        if (!connection.getAutoCommit()) {
            // 事务未提交，则回滚事务
            connection.rollback();
        }
    }

    /**
     * Each call takes a separate connection from the pool entry for dbName; the caller must close
     * it.
     */
    public Connection getConnection() {
        return DPConnectionPool.getRdbmsConnection(dbName).getConnection();
    }


    /**
     * Closes the connection when the callback returns or throws; Mono overrides this to keep it
     * open.
     */
    protected <T> T onConnection(ConnectionExecutor<T> connectionExecutor) throws SQLException {
        try (Connection connection = getConnection()) {
            return connectionExecutor.with(connection);
        }
    }

    public <T> T onStatement(StatementExecutor<T> executor) throws SQLException {
        return onStatement(executor, null);
    }

    /**
     * The statement comes from statementCreator when given, else from createStatement, and is
     * closed before the connection.
     */
    public <T> T onStatement(StatementExecutor<T> executor, StatementCreator statementCreator) throws SQLException {
        return onConnection(conn -> {
            try (Statement stmt = statementCreator == null ? conn.createStatement() : statementCreator.createStatement(conn)) {
                return executor.with(stmt, conn);
            }
        });
    }

    /**
     * Prepares the query once, passes it with its connection, and closes it afterwards.
     */
    public <T> T onPreparedStatement(String query, final PreparedStatementExecutor<T> executor) throws SQLException {
        return onConnection(c -> {
            try (PreparedStatement stmt = c.prepareStatement(query)) {
                return executor.with(stmt, c);
            }
        });
    }

    /**
     * The creator builds the statement on the same connection the executor then uses.
     */
    public void onCallableStatement(CallableStatementCreator creator, final CallableStatementExecutor executor) throws SQLException {
        onConnection(c -> {
            try (CallableStatement stmt = creator.with(c)) {
                executor.with(stmt, c);
                return null;
            }
        });
    }

    /**
     * Delegates to ResultSetVisitor.handle, so the result set is closed when the visitor ends.
     */
    public <T> T onResult(ResultSet resultSet, ResultSetVisitor<T> visitor) throws SQLException {
        return visitor.handle(resultSet);
    }

    /**
     * All prepared statements share one connection and are closed together when the executor
     * returns.
     */
    public <T> T onPreparedStatementList(final PreparedStatementListExecutor<T> executor, final String... sqls) throws SQLException {
        return onConnection(c -> {
            try (AutoCloseList<PreparedStatement> autoCloseList = createPreparedStatements(c, sqls)) {
                return executor.with(autoCloseList, c);
            }
        });
    }

    /**
     * Null SQL strings are skipped, so the list can be shorter than sqls and positions shift.
     */
    private JDBCExecutor.AutoCloseList<PreparedStatement> createPreparedStatements(Connection c, String... sqls) throws SQLException {
        AutoCloseList<PreparedStatement> autoCloseList = new AutoCloseList<>();
        for (String sql : sqls) {
            if (sql == null) {
                continue;
            }
            autoCloseList.add(c.prepareStatement(sql));
        }

        return autoCloseList;
    }

    /**
     * Queries the dialect's UTC timestamp SQL as a terminatable, validated query; an empty result
     * returns null.
     */
    public Instant getLocalTimestamp() throws SQLException{
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(dbName).getDialect();
        String sql = dialect.UTCTimestampSql();
        return queryResult(sql, resultSet -> {
            if (!resultSet.next()) {
                return null;
            }

            // The timestamp's wall-clock value is read as a LocalDateTime and then treated as UTC
            // time.
            Timestamp timestamp = resultSet.getTimestamp(1);
            LocalDateTime utcDateTime = timestamp.toLocalDateTime();
            // withZoneSameInstant below keeps the moment, so the Instant returned is this UTC
            // reading; only the zone label changes.
            ZonedDateTime utcZonedDateTime = ZonedDateTime.of(utcDateTime, ZoneId.of("UTC"));
            // 转换为系统时区并返回Instant
            ZonedDateTime localZonedDateTime = utcZonedDateTime.withZoneSameInstant(ZoneId.systemDefault());
            return localZonedDateTime.toInstant();
        }, true);
    }

}
