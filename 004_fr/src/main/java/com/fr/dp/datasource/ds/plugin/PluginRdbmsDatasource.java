/*
 * Adapts an RdbmsDatasourceProvider to the RdbmsDatasource contract. Identity, capability flags,
 * schemas, primary keys, fetch size, privileges and error classification are forwarded to the
 * provider. Paging, SQL execution and column metadata run through JDBC executors created per call
 * against a named connection, using one PluginDialect built from the provider's dialect. Null
 * binding when writing records is also routed to the provider through a record handler built in
 * the constructor. Real-time features and most catalog lookups (procedures, comments, DDL text)
 * throw UnsupportedOperationException.
 */
package com.fr.dp.datasource.ds.plugin;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.cancel.TerminateUtils;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.plugin.PluginDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.TableType;
import com.fr.dp.datasource.ds.async.SqlExecutorPool;
import com.fr.dp.datasource.ds.async.TerminateContext;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.ds.handler.CommonRdbmsRecordHandler;
import com.fr.dp.datasource.ds.handler.RdbmsRecordHandler;
import com.fr.dp.datasource.ds.utils.SampleUtils;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.RdbmsException;
import com.fr.dp.datasource.executor.DataBaseExecutor;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.CommonResultSet;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.JdbcResultSet;
import com.fr.dp.datasource.rs.PageCountResultSet;
import com.fr.dp.datasource.rs.RangeResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.sample.Sample;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.LambdaWrapper;
import com.fr.json.JSONObject;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

public class PluginRdbmsDatasource implements RdbmsDatasource {
    /**
     * Holds every database-specific decision; the anonymous record handler also reads it through
     * the outer instance.
     */
    private final RdbmsDatasourceProvider provider;
    /**
     * Bitmask of supported operations, computed once at construction from the provider's flags, so
     * later flag changes in the provider are not reflected here.
     */
    private final int supportCode;

    /**
     * One dialect shared by every connection name and product, as all getDialect overloads return
     * this same instance.
     */
    private final DPDialect dpDialect;

    private final RdbmsRecordHandler recordHandler;

    public PluginRdbmsDatasource(RdbmsDatasourceProvider rdbmsDatasourceProvider) {
        this.provider = rdbmsDatasourceProvider;
        // Must run after provider is assigned on the line above, because initSupportCode asks the
        // provider whether update, delete and truncate are supported.
        this.supportCode = initSupportCode();
        this.dpDialect = new PluginDialect(rdbmsDatasourceProvider.getDialect());
        // Only null binding is customised; all other record conversion is inherited from
        // CommonRdbmsRecordHandler.
        this.recordHandler = new CommonRdbmsRecordHandler() {
            @Override
            protected void setNullData(PreparedStatement preparedStatement, DPMetaColumn dpMetaColumn, int index) throws SQLException {
                // Passes the column's type and parameter index so the provider can choose the JDBC
                // null type for its database.
                PluginRdbmsDatasource.this.provider.setNullData(preparedStatement, dpMetaColumn.getColumnType(), index);
            }
        };
    }

    @Override
    public String dsType() {
        return provider.dsType();
    }

    @Override
    public String dsCategory() {
        // Fixed category, independent of the provider.
        return "db";
    }

    @Override
    public String dsTypeName() {
        return provider.dsTypeName();
    }

    @Override
    public String readerStepName() {
        return stepName(PluginType.READER);
    }

    @Override
    public String writerStepName() {
        return stepName(PluginType.WRITER);
    }

    @Override
    public String realtimeReaderStepName() {
        // Real-time steps are not offered, consistent with realTimeReadAvailable and
        // realTimeWriteAvailable returning false.
        throw new UnsupportedOperationException();
    }

    @Override
    public String realtimeWriterStepName() {
        throw new UnsupportedOperationException();
    }

    private String stepName(PluginType pluginType) {
        // For a dsType of "foo" and a plugin type string of "bar" this yields "foo_bar"; reader
        // and writer names differ only in the suffix.
        return String.format("%s_%s", dsType(), pluginType.type());
    }

    @Override
    public PluginType[] stepTypes() {
        // Reader is listed before writer; when the provider allows neither, an empty array is
        // returned.
        List<PluginType> stepTypes = new ArrayList<>();
        if (readAvailable()) {
            stepTypes.add(PluginType.READER);
        }
        if (writeAvailable()) {
            stepTypes.add(PluginType.WRITER);
        }
        return stepTypes.toArray(new PluginType[0]);
    }

    @Override
    public String[] stepClasses() {
        // Built with the same two checks in the same order as stepTypes, so index i of both arrays
        // describes the same step.
        List<String> stepClasses = new ArrayList<>();
        if (readAvailable()) {
            stepClasses.add("com.fr.dp.datasource.di.reader.plugin.PluginRdbmsReader");
        }
        if (writeAvailable()) {
            stepClasses.add("com.fr.dp.datasource.di.writer.plugin.PluginRdbmsWriter");
        }
        return stepClasses.toArray(new String[0]);
    }

    @Override
    public boolean readAvailable() {
        return provider.readAvailable();
    }

    @Override
    public boolean writeAvailable() {
        return provider.writeAvailable();
    }

    @Override
    public final boolean available() {
        // True only when every step class loads; with no step classes the loop does nothing and
        // the result is true.
        try {
            for (String stepClass : stepClasses()) {
                // Class.forName also initialises the class, so a step class whose static
                // initialiser fails throws an Error here rather than returning false.
                Class.forName(stepClass);
            }
        } catch (ClassNotFoundException ignore) {
            return false;
        }
        return true;
    }

    @Override
    public int getDBSupportCode() {
        return supportCode;
    }

    private int initSupportCode() {
        List<DBSupportType> dbSupportTypes = getSupportType();
        int result = 0;
        for (DBSupportType dbSupportType : dbSupportTypes) {
            // Shift binds tighter than XOR, so each type sets bit number getType(); since each
            // type is added at most once, XOR acts like OR. If SELECT and INSERT had types 0 and
            // 1, the code would be 3. A getType of 32 or more wraps, as Java masks int shift
            // distances to five bits.
            result = result ^ 1 << dbSupportType.getType();
        }
        return result;

    }

    private List<DBSupportType> getSupportType() {
        List<DBSupportType> supportTypes = new ArrayList<>();
        // SELECT and INSERT are always reported; UPDATE, DELETE and TRUNCATE depend on provider
        // flags.
        supportTypes.add(DBSupportType.SELECT);
        supportTypes.add(DBSupportType.INSERT);
        if (provider.supportUpdate()) {
            supportTypes.add(DBSupportType.UPDATE);
        }
        if (provider.supportDelete()) {
            supportTypes.add(DBSupportType.DELETE);
        }
        if (provider.supportTruncate()) {
            supportTypes.add(DBSupportType.TRUNCATE);
        }
        return supportTypes;
    }

    @Override
    public boolean realTimeReadAvailable() {
        return false;
    }

    @Override
    public boolean realTimeWriteAvailable() {
        return false;
    }

    @Override
    public SchemaType getSchemaType() {
        return provider.getSchemaType();
    }

    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        // conf must carry a "samples" list and a "dataBaseExecutor"; the row limit for streaming
        // is derived from the parsed samples, and SampleDataResultSet then applies the samples to
        // the streamed rows.
        List<Sample> samples = parseSample(conf);

        // A missing key gives null here and a NullPointerException on the next line.
        DataBaseExecutor dataBaseExecutor = (DataBaseExecutor) conf.get("dataBaseExecutor");
        DPResultSet<Column, Record> jdbcResultSet = dataBaseExecutor.streamSample(parseLimit(samples));
        return new SampleDataResultSet(jdbcResultSet, samples);
    }

    @Override
    public DPResultSet<Column, Record> createDPResultSet(String connectionName, String sql, int limit) {
        // A null statement means no existing statement is reused.
        return new JdbcResultSet(connectionName, null, sql, limit, recordHandler);
    }

    @Override
    public DPResultSet<Column, Record> createDPResultSet(String connectionName, Statement reuseStatement, String sql, int limit) {
        return new JdbcResultSet(connectionName, reuseStatement, sql, limit, recordHandler);
    }

    protected List<Sample> parseSample(Map<String, Object> conf) {
        // Unchecked cast; a value of another type under "samples" fails only when the list
        // elements are used.
        List<Sample> samples = (List<Sample>) conf.get("samples");
        return SampleUtils.parseSampleUtils(samples);
    }

    protected int parseLimit(List<Sample> samples) {
        return SampleUtils.parseLimit(samples);
    }

    @Override
    public DPResultSet<Column, Record> pagingQuery(Map<String, Object> conf) {
        // conf must contain "sql", "connName", "pageNum" and "pageSize"; trailing semicolons are
        // normalised first so the dialect can wrap the statement.
        String sql = SqlUtil.formatSemicolon((String) conf.get("sql"));
        String connName = (String) conf.get("connName");
        // Casting Object to long unboxes a Long, so an Integer stored under this key throws
        // ClassCastException and a missing key throws NullPointerException.
        long pageNum = (long) conf.get("pageNum");
        long pageSize = (long) conf.get("pageSize");

        DPDialect dialect = getDialect(connName);
        DPResultSet<Column, Record> dpResultSet;
        // Dialects that can page in SQL let the database skip rows; otherwise rows are skipped
        // client-side by rangeQuery.
        if (dialect.isSupportedPageSql()) {
            // pageNum is one-based: page 3 with size 20 gives skip 40 and returns rows 41 to 60.
            dpResultSet = pagingQuery(connName, sql, (pageNum - 1) * pageSize, pageSize);
        } else {
            dpResultSet = rangeQuery(connName, sql, (pageNum - 1) * pageSize, pageSize);
        }

        // The count is built from the unpaged statement, so it reports the total row count, not
        // the page size.
        String countSql = dialect.countSql(sql);

        JDBCExecutor jdbcExecutor = new IndependentExecutor(connName);
        try {
            // The count query gets its own IndependentExecutor, separate from the one reading the
            // page.
            return new PageCountResultSet(jdbcExecutor, countSql, dpResultSet);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] get data failed!\n[%s]", connName, countSql), e);
        }
    }

    private DPResultSet<Column, Record> pagingQuery(String connName, String sql, long skip, long pageSize) {
        DPDialect dialect = getDialect(connName);
        // The dialect rewrites the query with both offset and limit, so only the page's rows leave
        // the database.
        String pageSql = dialect.skipLimitSql(sql, skip, pageSize);
        JDBCExecutor jdbcExecutor = new IndependentExecutor(connName);
        try {
            return new CommonResultSet(jdbcExecutor, pageSql, getFetchSize(connName), recordHandler, dialect);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] get data failed!\n[%s]", connName, pageSql), e);
        }
    }

    private DPResultSet<Column, Record> rangeQuery(String connName, String sql, long skip, long limit) {
        DPDialect dialect = getDialect(connName);
        // Fetches skip plus limit rows, e.g. page 3 of 20 fetches 60. The sum is narrowed to int,
        // so values above Integer.MAX_VALUE wrap.
        String limitSql = dialect.limitSql(sql, (int) (skip + limit));
        JDBCExecutor jdbcExecutor = new IndependentExecutor(connName);
        try {
            DPResultSet<Column, Record> dpResultSet =
                    new CommonResultSet(jdbcExecutor, limitSql, getFetchSize(connName), recordHandler, dialect);
            // RangeResultSet drops the first skip rows of the limited query and yields at most
            // limit rows, e.g. 20 of the 60 fetched.
            return new RangeResultSet(dpResultSet, skip, limit);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] get data failed!\n[%s]", connName, limitSql), e);
        }
    }

    @Override
    public RdbmsRecordHandler getRecordHandler() {
        return recordHandler;
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData(Map entityMap) {
        // entityMap must hold the executor under "dataBaseExecutor"; the column list comes
        // entirely from it.
        DataBaseExecutor dataBaseExecutor = (DataBaseExecutor) entityMap.get("dataBaseExecutor");
        return dataBaseExecutor.getColumnMetaData();
    }

    @Override
    public DPDialect getDialect(DatabaseProductInfo info) {
        // The product info is ignored; every plugin connection shares one dialect.
        return dpDialect;
    }

    @Override
    public DPDialect getDialect(String dbName) {
        // dbName is ignored, so dialect-dependent SQL is identical for every connection of this
        // type.
        return dpDialect;
    }

    @Override
    public DPDialect getDefaultDialect() {
        return dpDialect;
    }

    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection connection) {
        // rdbms plugin 获取不到版本信息
        return DatabaseProductInfo.UNKNOWN;
    }

    @Override
    public String[] getDriverClasses() {
        // No driver classes are declared; drivers are left to the provider.
        return new String[0];
    }

    @Override
    public boolean completedIntegrated(JDBCDatabaseConnection connection) {
        // Always reports the connection as fully integrated, without inspecting it.
        return true;
    }

    @Override
    public String getDetailedVersion(Connection connection) {
        // rdbms plugin 获取不到版本信息
        return "UNKNOWN(DEFAULT)";
    }

    @Override
    public boolean isSupportLogicalPk() {
        // Logical primary-key support is decided by the provider; NOT NULL support below is always
        // claimed.
        return provider.supportLogicalPk();
    }

    @Override
    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public boolean tableHasSpecialAttributes() {
        return false;
    }

    @Override
    public String getDefaultDatabase(JDBCDatabaseConnection connection) {
        return provider.getDefaultDatabase(connection);
    }

    @Override
    public String getDefaultSchema(JDBCDatabaseConnection connection) {
        return provider.getDefaultSchema(connection);
    }

    @Override
    public List<String> getSchemas(DPRdbmsConnection connection) {
        try {
            // Schemas are listed by the connection's database name; on any failure the cause is
            // logged, and the thrown GET_SCHEMA_ERROR carries no cause.
            return provider.getSchemas(connection.getDBName());
        } catch (Exception ex) {
            DPLogger.getLogger().error(ex.getMessage(), ex);
            throw FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR);
        }
    }

    @Override
    public int getFetchSize(String dbName) {
        return provider.getFetchSize(dbName);
    }

    @Override
    public DPRdbmsConnection getConnection(String dbName) {
        // Connections come from the shared DPConnectionPool, not from the provider.
        return DPConnectionPool.getRdbmsConnection(dbName);
    }

    @Override
    public boolean checkPrivilege(String dbName, String operator, DBTable tables) {
        // The provider receives the table name fully qualified and quoted by this datasource's
        // dialect.
        return provider.checkPrivilege(dbName, operator, tables.getQuotedFullName(getDialect(dbName)));
    }

    @Override
    public void sqlCheckExecuteTerminable(String dbName, String... sqls) {
        // Terminable execution; a failing statement becomes a query exception that carries that
        // statement's SQL.
        sqlCheckExecute(dbName, true, (sql, ex) -> {
            throw RdbmsException.asQueryException(ex, sql);
        }, sqls);
    }

    @Override
    public void sqlCheckExecute(String dbName, boolean terminable, JDBCExecutor.ExceptionHandler exceptionHandler, String... sqls) {
        JDBCExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            // Blank statements are dropped before semicolon formatting, so an all-blank input
            // executes an empty array; the error message below still lists the original array,
            // blanks included.
            connectionExecutor.execute(exceptionHandler, terminable, Arrays.stream(sqls).filter(StringUtils::isNotBlank).map(SqlUtil::formatSemicolon).toArray(String[]::new));
        } catch (Exception e) {
            // Cancellation handling sees the failure before it is wrapped as a generic connection
            // error.
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] sql check execute failed!\n[%s]", dbName, Arrays.toString(sqls)), e);
        }
    }

    @Override
    public void executeSql(String dbName, String sql) {
        // Not terminable, formatted.
        executeSql(dbName, sql, false, true);
    }

    @Override
    public void executeSqlTerminable(String dbName, String sql) {
        // Terminable and formatted.
        executeSql(dbName, sql, true, true);
    }

    @Override
    public void executeSqlUnFormat(String dbName, String sql) {
        // Terminable but sent exactly as given, keeping any trailing semicolon.
        executeSql(dbName, sql, true, false);
    }

    private void executeSql(String dbName, String sql, boolean terminable, boolean isFormat) {
        // Uses a plain JDBCExecutor, as getTables does, whereas the query and metadata paths use
        // IndependentExecutor.
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            if (isFormat) {
                // Reassigning sql means the error message below shows the formatted text actually
                // sent.
                sql = SqlUtil.formatSemicolon(sql);
            }
            connectionExecutor.execute((executeSql, ex) -> {
                throw RdbmsException.asQueryException(ex, executeSql);
            }, terminable, new String[]{sql});
        } catch (Exception e) {
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] execute sql failed!\n[%s]", dbName, sql), e);
        }
    }

    @Override
    public void executeSqlsTerminable(String dbName, String... sqls) {
        TerminateContext terminateContext = new TerminateContext();
        // The statements run on a SqlExecutorPool thread; rethrowRunnable lets the checked
        // exceptions of executeSqls pass through Runnable, and the TerminateContext is shared
        // between that worker and the waiting call.
        Future<?> future = SqlExecutorPool.get().submit(LambdaWrapper.rethrowRunnable(() -> new JDBCExecutor(dbName).executeSqls(dbName, terminateContext, sqls)));
        try {
            // Waits on the future with the shared context; any failure, including one from the
            // worker, is wrapped as a connection error listing all statements.
            TerminateUtils.statementFutureTreat(future, terminateContext);
        } catch (Exception ex) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] sqls execute failed!\n[%s]", dbName, Arrays.toString(sqls)), ex);
        }
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataByTable(String dbName, DBTable dbTable) {
        return getColumnMetaDataByTable(dbName, dbTable, false);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataByTableTerminable(String dbName, DBTable dbTable) {
        return getColumnMetaDataByTable(dbName, dbTable, true);
    }

    @Override
    public List<DPMetaColumn> getPipeColumnMetaDataByTable(String dbName, DBTable dbTable) {
        throw new UnsupportedOperationException();
    }

    protected List<DPMetaColumn> getColumnMetaDataByTable(String dbName, DBTable dbTable, boolean terminable) {
        // The list is created outside the lambda and filled inside, because a lambda cannot
        // reassign a local; it is returned only after monoExecute completes.
        JDBCExecutor connectionExecutor = new IndependentExecutor(dbName);
        List<DPMetaColumn> columnMetaData = new ArrayList<>();
        try {
            // Dialect lookup, primary-key lookup and the metadata query all run inside one
            // monoExecute call.
            connectionExecutor.monoExecute(mono -> {
                DPDialect dpDialect = getDialect(dbName);
                String tableName = dpDialect.fullNameWithQuote(dbTable);
                // Primary keys come from the provider, not from the JDBC result metadata.
                List<String> pkNames = getPkNames(dbName, dbTable);
                columnMetaData.addAll(getColumnMetaData(mono, dpDialect.tableToColumnSql(tableName), terminable));
                for (DPMetaColumn columnMetaDatum : columnMetaData) {
                    // Matching uses List.contains, so a column is marked as a key only when its
                    // name equals a key name exactly, case included.
                    if (pkNames.contains(columnMetaDatum.getName())) {
                        columnMetaDatum.setPk(true);
                    }
                }
            });
            return columnMetaData;
        } catch (Exception e) {
            TerminableExceptionUtils.handleCancelException(e);
            // Every failure in this method, not only closing, is reported with this "closing
            // exception" message.
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] closing exception", dbName), e);
        }
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData(String dbName, String querySql) {
        // queryToColumnSql rewrites the user query so that its result metadata can be read; not
        // terminable.
        return getColumnMetaData(new IndependentExecutor(dbName), getDialect(dbName).queryToColumnSql(querySql), false);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable(String dbName, String querySql) {
        // Same as getColumnMetaData but with a terminable query.
        return getColumnMetaData(new IndependentExecutor(dbName), getDialect(dbName).queryToColumnSql(querySql), true);
    }

    protected List<DPMetaColumn> getColumnMetaData(JDBCExecutor connectionExecutor, String querySql, boolean terminable) {
        String dbName = connectionExecutor.getDbName();
        DPDialect dpDialect = getDialect(dbName);
        try {
            // Only the result set metadata is read, not the rows; the columns are built from it
            // using this datasource's dialect.
            List<DPMetaColumn> dpMetaColumns = connectionExecutor.queryResult(querySql, resultSet -> {
                try {
                    ResultSetMetaData rsMetaData = resultSet.getMetaData();
                    return DBColumnTypeUtil.getDPMetaColumn(rsMetaData, dpDialect);
                } catch (Exception ex) {
                    // An inner failure becomes GET_COLUMN_INFO_FAILED, and the outer catch then
                    // wraps it again as a connection error with that exception as cause.
                    throw FineDPException.asException(DBErrorCode.GET_COLUMN_INFO_FAILED,
                            String.format("Failed to get the meta information of the fields in the table:%s. " +
                                    "Please contact the DBA to check the SQL information.", querySql), ex);
                }
            }, terminable);
            // Each column is mapped through the dialect's toDialectColumn before it is returned.
            return dpMetaColumns.stream().map(dpDialect::toDialectColumn).collect(Collectors.toList());
        } catch (Exception e) {
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] get column failed", dbName), e);
        }
    }

    @Override
    public List<String> getPkNames(String dbName, DBTable dbTable) {
        // The provider receives database, schema and table names as separate parts rather than a
        // quoted name.
        return provider.getPkNames(dbName, dbTable.getDatabaseName(), dbTable.getSchemaName(), dbTable.getTableName());
    }

    @Override
    public Map<DBTable, Boolean> hasPk(String dbName, Collection<DBTable> tables) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<TableBean> getTables(String dbName, String database, String schema) {
        // The result map has no key for a type the dialect names no table types for, so a missing
        // type yields an empty list.
        return getTables(dbName, database, schema, DBTableType.TABLE).getOrDefault(DBTableType.TABLE, new ArrayList<>());
    }

    @Override
    public Map<DBTableType, List<TableBean>> getTablesAndViews(String dbName, String database, String schema) {
        return getTables(dbName, database, schema, DBTableType.TABLE, DBTableType.VIEW);
    }

    @Override
    public List<TableBean> getViews(String dbName, String database, String schema) {
        // As in getTables, a missing VIEW key yields a new empty list.
        return getTables(dbName, database, schema, DBTableType.VIEW).getOrDefault(DBTableType.VIEW, new ArrayList<>());
    }

    private Map<DBTableType, List<TableBean>> getTables(String dbName, String database, String schema,
                                                        DBTableType... dbTableTypes) {
        // Collects the raw JDBC type strings for the requested kinds, plus a reverse map from each
        // string to its kind. If one string is named for both TABLE and VIEW, the kind passed
        // later wins in the map, so getTablesAndViews would file those tables as views.
        List<String> tableTypes = new ArrayList<>();
        Map<String, DBTableType> type2DbType = new HashMap<>();
        DPDialect dialect = getDialect(dbName);
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        for (DBTableType dbTableType : dbTableTypes) {
            // A kind for which the dialect returns no strings adds nothing, so it can be absent
            // from the result map.
            List<String> types = getTableTypes(dialect, dbTableType);
            tableTypes.addAll(types);
            types.forEach(e -> type2DbType.put(e, dbTableType));
        }
        try {
            // Empty and null database or schema names are treated alike by passing null to the
            // executor.
            database = StringUtils.isEmpty(database) ? null : database;
            schema = StringUtils.isEmpty(schema) ? null : schema;
            // The executor groups table names by raw type string.
            Map<String, List<String>> tables = connectionExecutor.getTables(database, schema, tableTypes.toArray(new String[0]));
            // LinkedHashMap keeps kinds in the order the executor's groups are visited.
            Map<DBTableType, List<TableBean>> dbTableTypeTables = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> stringListEntry : tables.entrySet()) {
                DBTableType dbTableType = type2DbType.get(stringListEntry.getKey());
                List<TableBean> tableBeans = stringListEntry.getValue().stream().map(table -> new TableBean(table, dbTableType)).collect(Collectors.toList());
                // computeIfAbsent merges several raw type strings of one kind into one list, e.g.
                // two table-type strings both end up under TABLE.
                dbTableTypeTables.computeIfAbsent(dbTableType, k -> new ArrayList<>()).addAll(tableBeans);
            }
            return dbTableTypeTables;
        } catch (SQLException e) {
            // Only SQLException is caught; it is logged and rethrown as GET_TABLE_ERROR without
            // the cause.
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.GET_TABLE_ERROR);
        }
    }

    private List<String> getTableTypes(DPDialect dialect, DBTableType dbTableType) {
        switch (dbTableType) {
            case TABLE:
                // The dialect decides which raw type strings count as tables or views.
                return dialect.getTableType();
            case VIEW:
                return dialect.getViewType();
            default:
                // Any other kind contributes no type strings.
                return Collections.emptyList();
        }
    }

    @Override
    public DirtyDataErrorBean getErrorType(Throwable e) {
        if (!(e instanceof SQLException)) {
            // 其他异常的处理交给 dirtyDataProvider 来
            return getDirtyDataProvider().getErrorType(e);
        }
        // SQL errors are classified by the provider, which sees only the SQLException.
        return provider.getErrorType((SQLException) e);
    }

    @Override
    public List<TableBean> getRealtimeReaderSupportedTables(String dbName, String database, String schema) {
        // Real-time table discovery is unsupported, matching realTimeReadAvailable returning
        // false.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<DialectMetaColumn> mapperColumnMetaData(DPDatasource ds, String dbName, List<DialectMetaColumn> originalColumns) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void realTimeConfigurationCleanUp(Configuration taskConfig, Pair<JSONObject, Map<DBTable, JSONObject>> savePoints) {
        // Real-time clean-up and table info are likewise unsupported.
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<DBTable, Object> getRealtimeTableInfo(String dbName, List<DBTable> dbTables) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<List<Object>> getSqlQueryResult(String dbName, String sql, int limit) throws SQLException {
        // Declared to throw SQLException, but always throws UnsupportedOperationException before
        // touching the database.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCreateTableSql(String dbName, DBTable dbTable) {
        // DDL text for tables, and for views further below, is not available through this
        // datasource.
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> getRealtimeInvalidColumnType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> getUnSupportedCompareColumnType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getProcedures(String dbName, String database, String schema) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<ProcedureMetaParam> getProcedureParams(String dbName, DBTable dbTable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public TableType getTableType(String connName, DBTable dbTable) {
        // Table type, column comments and table comments all throw UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, String> getColumnComments(String connName, DBTable table) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getTableComment(String connName, String databaseName, String schemaName, String tableName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCreateViewSql(String connName, DBTable dbTable) {
        // Callers that need view definitions must handle UnsupportedOperationException for this
        // datasource.
        throw new UnsupportedOperationException();
    }
}
