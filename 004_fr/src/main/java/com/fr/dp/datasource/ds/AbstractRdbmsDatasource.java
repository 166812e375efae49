/*
 * Provides the shared JDBC-backed behaviour for relational datasources: choosing a dialect,
 * reading product and column metadata, paging queries, privilege probes, running SQL and listing
 * schemas, tables, views and procedures. Most public methods build a JDBCExecutor or
 * IndependentExecutor for the named connection, ask the dialect for the SQL text, run it, and turn
 * any failure into a FineDPException carrying a DBErrorCode. Dialects come from the constructor's
 * list or from the pooled DPRdbmsConnection, and the same record handler is passed to every result
 * set built here. Protected hooks such as getCatalog, getSchemaAndTableName, getTableTypes and
 * dealProceduresColumns let subclasses change single steps without rewriting whole operations.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.cancel.TerminateUtils;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.db.SimpleDatabaseProductInfo;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnLabelType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.async.SqlExecutorPool;
import com.fr.dp.datasource.ds.async.TerminateContext;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.ds.handler.CommonRdbmsRecordHandler;
import com.fr.dp.datasource.ds.handler.RdbmsRecordHandler;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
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
import com.fr.dp.datasource.util.MappingRuleUtil;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.general.domain.entities.bean.CaseRule;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.general.domain.entities.mapping.AutoCreateTableMappingCache;
import com.fr.dp.general.domain.entities.tablecase.AutoCreateTableCaseManager;
import com.fr.dp.log.DPLogger;
import com.fr.dp.sample.Sample;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.file.ConnectionConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.collections.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Base class for relational datasources, parameterised by the dialect type that its subclasses
 * supply in the constructor list.
 */
public abstract class AbstractRdbmsDatasource<D extends DPDialect> extends AbstractDatasource implements RdbmsDatasource {
    /**
     * Candidate dialects; getDialect(DatabaseProductInfo) ranks them with compareTo, and
     * getDefaultDialect takes the smallest, so the list must not be empty.
     */
    protected final List<D> dpDialect;
    /**
     * Returned as-is by getDriverClasses, so callers receive this same array.
     */
    protected final String[] driverClasses;
    /**
     * Handler shared by every JdbcResultSet, CommonResultSet and RangeResultSet this class
     * creates, and returned by getRecordHandler.
     */
    protected final RdbmsRecordHandler jdbcRecordHandler;
    private static final DPLogger LOG = DPLogger.getLogger();

    /**
     * Convenience constructor that uses a new CommonRdbmsRecordHandler as the record handler.
     */
    protected AbstractRdbmsDatasource(String dsName, String[] driverClasses, String[] stepClasses, PluginType[] stepTypes, List<D> dpDialect) {
        this(dsName, driverClasses, stepClasses, stepTypes, new CommonRdbmsRecordHandler(), dpDialect);
    }

    protected AbstractRdbmsDatasource(String dsName, String[] driverClasses, String[] stepClasses, PluginType[] stepTypes, RdbmsRecordHandler jdbcRecordHandler, List<D> dpDialect) {
        super(dsName, stepClasses, stepTypes);
        this.dpDialect = dpDialect;
        this.driverClasses = driverClasses;
        this.jdbcRecordHandler = jdbcRecordHandler;
    }

    @Override
    public String dsCategory() {
        return "db";
    }

    @Override
    public String getDetailedVersion(Connection connection) {
        return "UNKNOWN(DEFAULT)";
    }

    @Override
    public boolean isSupportLogicalPk() {
        return true;
    }

    @Override
    public boolean isSupportNotNull() {
        return false;
    }

    @Override
    public boolean tableHasSpecialAttributes() {
        return false;
    }

    @Override
    public String[] getDriverClasses() {
        return driverClasses;
    }

    /**
     * Sorts the dialects from highest to lowest by compareTo and returns the first whose
     * isVersionMatch accepts the product info. If none match, it returns the lowest-ranked one,
     * which is the same dialect getDefaultDialect returns.
     */
    @Override
    public DPDialect getDialect(DatabaseProductInfo info) {

        // A descending copy is built on each call, so the field list keeps its own order.
        List<DPDialect> privilegeDialects = dpDialect.stream()

                        .sorted(Collections.reverseOrder(DPDialect::compareTo))

                        .collect(Collectors.toList());

        // The argument to orElse is evaluated before the stream runs, so an empty dialect list
        // throws IndexOutOfBoundsException even though no match was possible.
        return privilegeDialects.stream()

                .filter(d -> d.isVersionMatch(info))

                .findFirst()

                .orElse(privilegeDialects.get(privilegeDialects.size() - 1));
    }

    /**
     * Reads name, version string and major/minor version from the JDBC DatabaseMetaData, adds the
     * subclass's detailed version, and attaches an empty extra-attribute map.
     */
    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection connection) {
        try {
            DatabaseMetaData metaData = connection.getMetaData();

            String dbProductName = metaData.getDatabaseProductName();

            String productVersion = metaData.getDatabaseProductVersion();


            // Any SQLException from these metadata calls, including the major or minor version
            // lookup, abandons the whole result and falls through to DatabaseProductInfo.UNKNOWN.
            int dbProductMajorVersion = metaData.getDatabaseMajorVersion();

            int dbProductMinorVersion = metaData.getDatabaseMinorVersion();

            String detailedVersion = this.getDetailedVersion(connection);

            return new SimpleDatabaseProductInfo(dbProductName, productVersion, detailedVersion, dbProductMajorVersion,
                    dbProductMinorVersion, Collections.emptyMap());
        } catch (SQLException e) {
            // The failure is logged and not rethrown, so callers cannot tell a lookup failure from
            // a product that is genuinely unknown.
            DPLogger.getLogger().error("get database product info failed!", e);
            return DatabaseProductInfo.UNKNOWN;
        }
    }

    /**
     * Unlike the DatabaseProductInfo overload, this takes the dialect already held by the pooled
     * connection for connName rather than searching dpDialect.
     */
    @Override
    public DPDialect getDialect(String connName) {
        return DPConnectionPool.getRdbmsConnection(connName).getDialect();
    }

    /**
     * Picks the dialect that compareTo ranks lowest; an empty list raises
     * UNSUPPORTED_DATASOURCE_TYPE.
     */
    @Override
    public DPDialect getDefaultDialect() {
        return dpDialect.stream()
                .min(DPDialect::compareTo)
                .orElseThrow(() -> FineDPException.asException(DatasourceErrorCode.UNSUPPORTED_DATASOURCE_TYPE));
    }

    @Override
    public boolean completedIntegrated(JDBCDatabaseConnection connection) {
        return true;
    }

    @Override
    public RdbmsRecordHandler getRecordHandler() {
        return jdbcRecordHandler;
    }

    /**
     * Reads the fetch size configured for the connection; a missing connection entry raises
     * NullPointerException from requireNonNull.
     */
    @Override
    public int getFetchSize(String dbName) {
        int fetchSize = Objects.requireNonNull(ConnectionConfig.getInstance().getConnection(dbName)).getFetchSize();
        // Any negative value or exactly 128 is replaced by 1000, so a configured 128 yields 1000
        // while 127 or 129 are kept as they are.
        if (fetchSize < 0 || fetchSize == 128) {
            fetchSize = 1000;
        }
        DPLogger.getLogger().debug(String.format("[%s]:fetch size is %s", dbName, fetchSize));
        return fetchSize;
    }

    @Override
    public DPRdbmsConnection getConnection(String dbName) {
        return DPConnectionPool.getRdbmsConnection(dbName);
    }

    /**
     * The conf map must hold a DataBaseExecutor under "dataBaseExecutor". The samples parsed from
     * conf supply the row limit for the executor's stream and are handed again to
     * SampleDataResultSet, which wraps that stream.
     */
    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        List<Sample> samples = parseSample(conf);
        DataBaseExecutor dataBaseExecutor = (DataBaseExecutor) conf.get("dataBaseExecutor");
        // A missing key gives a null executor and a NullPointerException on this call.
        DPResultSet<Column, Record> jdbcResultSet = dataBaseExecutor.streamSample(parseLimit(samples));
        return new SampleDataResultSet(jdbcResultSet, samples);
    }

    @Override
    public DPResultSet<Column, Record> createDPResultSet(String connectionName, String sql, int limit) {
        return createDPResultSet(connectionName, null, sql, limit);
    }

    /**
     * A null reuseStatement is what the three-argument overload passes.
     */
    @Override
    public DPResultSet<Column, Record> createDPResultSet(String connectionName, Statement reuseStatement, String sql, int limit) {
        return new JdbcResultSet(connectionName, reuseStatement, sql, limit, jdbcRecordHandler);
    }

    /**
     * Serves one page of a query plus its total count. Page numbers start at 1, and pageNum and
     * pageSize must be stored as Long values, since the cast to long unboxes them and an Integer
     * would throw ClassCastException.
     */
    @Override
    public DPResultSet<Column, Record> pagingQuery(Map<String, Object> conf) {
        String sql = SqlUtil.formatSemicolon((String) conf.get("sql"));
        String connName = (String) conf.get("connName");
        // The trailing semicolon handling of SqlUtil.formatSemicolon runs before any dialect
        // rewriting.
        long pageNum = (long) conf.get("pageNum");
        long pageSize = (long) conf.get("pageSize");

        DPDialect dialect = getDialect(connName);
        DPResultSet<Column, Record> dpResultSet;
        // Dialects with native paging get a skip/limit query; the rest fetch from row 0 and drop
        // the leading rows. For pageNum 3 and pageSize 20, skip is (3 - 1) * 20 = 40 in both
        // branches.
        if (dialect.isSupportedPageSql()) {
            dpResultSet = pagingQuery(connName, sql, (pageNum - 1) * pageSize, pageSize);
        } else {
            dpResultSet = rangeQuery(connName, sql, (pageNum - 1) * pageSize, pageSize);
        }

        // The count query is built from the same formatted SQL and runs on its own
        // IndependentExecutor, separate from the page query.
        String countSql = dialect.countSql(sql);
        JDBCExecutor jdbcExecutor = new IndependentExecutor(connName);
        try {
            return new PageCountResultSet(jdbcExecutor, countSql, dpResultSet);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] get data failed!\n[%s]", connName, countSql), e);
        }
    }

    /**
     * Runs the dialect's skipLimitSql form of the query with the connection's fetch size; any
     * construction failure is wrapped as FR_CONNECTION_ERROR_CODE with the page SQL in the
     * message.
     */
    private DPResultSet<Column, Record> pagingQuery(String connName, String sql, long skip, long pageSize) {
        DPDialect dialect = getDialect(connName);
        String pageSql = dialect.skipLimitSql(sql, skip, pageSize);
        JDBCExecutor jdbcExecutor = new IndependentExecutor(connName);
        try {
            return new CommonResultSet(jdbcExecutor, pageSql, getFetchSize(connName), jdbcRecordHandler, dialect);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] get data failed!\n[%s]", connName, pageSql), e);
        }
    }

    /**
     * Fallback paging for dialects without page SQL: limits the query to skip + limit rows and
     * lets RangeResultSet receive skip and limit. With skip 40 and limit 20 the database is asked
     * for 60 rows.
     */
    private DPResultSet<Column, Record> rangeQuery(String connName, String sql, long skip, long limit) {
        DPDialect dialect = getDialect(connName);
        // The row count is cast to int here, while skip and limit themselves stay long.
        String limitSql = dialect.limitSql(sql, (int) (skip + limit));
        JDBCExecutor jdbcExecutor = new IndependentExecutor(connName);
        try {
            return new RangeResultSet(new CommonResultSet(jdbcExecutor, limitSql, getFetchSize(connName), jdbcRecordHandler, dialect), skip, limit);
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] get data failed!\n[%s]", connName, limitSql), e);
        }
    }

    /**
     * Only "delete" and "insert" are recognised. Every exception, including the
     * UnsupportedOperationException for other operators, is caught and rethrown as
     * FR_CONNECTION_ERROR_CODE, so callers do not see UnsupportedOperationException itself.
     */
    @Override
    public boolean checkPrivilege(String dbName, String operator, DBTable dbTable) {
        try {
            switch (operator) {
                case "delete":
                    return checkDeletePrivilege(dbName, dbTable);
                case "insert":
                    return checkInsertPrivilege(dbName, dbTable);
                default:
                    /**
                     * 当前仅支持delete和insert方法权限的检查
                     */
                    throw new UnsupportedOperationException(String.format("operator[%s] check table[%s] in connection[%s] not supported!",
                            operator, dbTable.getFullName(), dbName));
            }
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] check privilege failed!", dbName), e);
        }
    }

    /**
     * 通过执行insert into table(select * from table where 1 = 2)校验当前连接对该表是否有insert权限，
     * 执行失败时视为无权限
     */
    private boolean checkInsertPrivilege(String dbName, DBTable dbTable) throws Exception {
        // Starts as true and is cleared only by the execute error handler, so the method returns
        // false only when the probe statement fails; AtomicBoolean lets the lambda change it.
        AtomicBoolean hasInsertPrivilege = new AtomicBoolean(true);
        // The where 1 = 2 condition matches no rows, so a successful statement inserts nothing
        // while still needing insert rights; the same quoted table name fills both placeholders.
        String insertTemplate = "insert into %s(select * from %s where 1 = 2)";
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        connectionExecutor.monoExecute(mono -> {
            String tableName = getDialect(dbName).fullNameWithQuote(dbTable);
            String checkInsertPrivilegeSql = String.format(insertTemplate, tableName, tableName);
            mono.execute((sql, ex) -> {
                // This handler replaces throwing: the failure is logged at warn level and turned
                // into a false result.
                hasInsertPrivilege.set(false);
                LOG.warn("ConnName [" + dbName + "] has no 'insert' privilege on table[" + tableName + "], " +
                        "errorMessage:[{}]", ex.getMessage());
            }, false, checkInsertPrivilegeSql);
        });
        return hasInsertPrivilege.get();
    }

    /**
     * Same probing scheme as checkInsertPrivilege, using a delete whose condition matches no rows;
     * the flag is cleared when that delete fails.
     */
    private boolean checkDeletePrivilege(String dbName, DBTable dbTable) throws Exception {
        AtomicBoolean hasInsertPrivilege = new AtomicBoolean(true);
        // where 1 = 2 keeps the probe from removing any data.
        String deleteTemplate = "delete from %s WHERE 1 = 2";
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        connectionExecutor.monoExecute(mono -> {
            String tableName = getDialect(dbName).fullNameWithQuote(dbTable);
            String checkDeletePrivilegeSQL = String.format(deleteTemplate, tableName);
            mono.execute((sql, ex) -> {
                hasInsertPrivilege.set(false);
                LOG.warn("User [" + dbName + "] has no 'delete' privilege on table[" + tableName + "], errorMessage:[{}]", ex.getMessage());
            }, false, checkDeletePrivilegeSQL);
        });

        return hasInsertPrivilege.get();
    }

    /**
     * Terminable variant whose handler rethrows each failing statement as an RdbmsException query
     * exception carrying that SQL, so the first failure stops the batch.
     */
    @Override
    public void sqlCheckExecuteTerminable(String dbName, String... sqls) {
        sqlCheckExecute(dbName, true, (sql, ex) -> {
            throw RdbmsException.asQueryException(ex, sql);
        }, sqls);
    }

    /**
     * Blank entries are dropped and each remaining statement goes through formatSemicolon before
     * execution; what happens on a failing statement is left to exceptionHandler.
     */
    @Override
    public void sqlCheckExecute(String dbName, boolean terminable, JDBCExecutor.ExceptionHandler exceptionHandler, String... sqls) {
        JDBCExecutor connectionExecutor = new IndependentExecutor(dbName);
        try {
            // If every entry is blank, an empty array reaches execute.
            connectionExecutor.execute(exceptionHandler, terminable,
                    Arrays.stream(sqls).filter(StringUtils::isNotBlank).map(SqlUtil::formatSemicolon).toArray(String[]::new));
        } catch (Exception e) {
            // The exception goes through handleCancelException first; if that returns normally, it
            // is wrapped with the original, unfiltered sqls in the message.
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] sql check execute failed!\n[%s]", dbName, Arrays.toString(sqls)), e);
        }
    }

    /**
     * Not terminable, formatted with formatSemicolon.
     */
    @Override
    public void executeSql(String dbName, String sql) {
        executeSql(dbName, sql, false, true);
    }

    /**
     * Terminable, formatted with formatSemicolon.
     */
    @Override
    public void executeSqlTerminable(String dbName, String sql) {
        executeSql(dbName, sql, true, true);
    }

    /**
     * Terminable but sent as written, with no semicolon formatting.
     */
    @Override
    public void executeSqlUnFormat(String dbName, String sql) {
        executeSql(dbName, sql, true, false);
    }

    /**
     * Shared body of the three executeSql variants: terminable is passed through, and isFormat
     * decides both whether formatSemicolon runs here and what is passed to execute.
     */
    private void executeSql(String dbName, String sql, boolean terminable, boolean isFormat) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            // The reassigned sql is also what appears in the failure message below.
            if (isFormat) {
                sql = SqlUtil.formatSemicolon(sql);
            }
            // Any failure of the statement becomes an RdbmsException query exception, which the
            // catch below wraps again.
            connectionExecutor.execute((executeSql, ex) -> {
                throw RdbmsException.asQueryException(ex, executeSql);
            }, terminable, isFormat, sql);
        } catch (Exception e) {
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] execute sql failed!\n[%s]", dbName, sql), e);
        }
    }


    /**
     * 在sql执行线程池中异步执行多条sql，执行过程可被终止
     */
    @Override
    public void executeSqlsTerminable(String dbName, String... sqls) {
        // The same TerminateContext goes to the worker and to statementFutureTreat, linking the
        // running statements with the waiting caller.
        TerminateContext terminateContext = new TerminateContext();
        // The batch runs on the shared SqlExecutorPool rather than on the calling thread; this
        // method waits through statementFutureTreat below.
        Future<?> future = SqlExecutorPool.get().submit(LambdaWrapper.rethrowRunnable(() -> {
            JDBCExecutor executor = new JDBCExecutor(dbName);
            executor.executeSqls(dbName,terminateContext, sqls);
        }));

        try {
            // Any exception raised while waiting is wrapped as FR_CONNECTION_ERROR_CODE, listing
            // all the submitted sqls.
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

    /**
     * Builds column metadata for one table inside a single monoExecute call. Columns come from the
     * dialect's tableToColumnSql query, each gets its comment from getColumnComments, and columns
     * whose names are in the primary key list are flagged.
     */
    protected List<DPMetaColumn> getColumnMetaDataByTable(String dbName, DBTable dbTable, boolean terminable) {
        JDBCExecutor connectionExecutor = new IndependentExecutor(dbName);
        List<DPMetaColumn> columnMetaData = new ArrayList<>();
        try {
            connectionExecutor.monoExecute(mono -> {
                DPDialect dpDialect = getDialect(dbName);
                String tableName = dpDialect.fullNameWithQuote(dbTable);

                // Stays empty if the primary key lookup fails with JDBC_RESULT_VALUE_ERROR, so the
                // columns are returned with no pk flags.
                List<String> pkNames = new ArrayList<>();
                try {
                    pkNames = getPkNames(dbName, dbTable);
                } catch (FineDPException e1) {
                    // Any other error code stops the whole metadata read.
                    if (e1.getErrorCode() != DBErrorCode.JDBC_RESULT_VALUE_ERROR) {
                        throw e1;
                    }
                }
                // getColumnComments returns an empty map when comments cannot be read, so this
                // step does not fail the metadata read.
                Map<String, String> columnComments = getColumnComments(dbName, dbTable);

                // Filled from inside the lambda; the list is declared outside so the collected
                // columns can be returned after monoExecute ends.
                columnMetaData.addAll(
                        getColumnMetaData(mono, dpDialect.tableToColumnSql(tableName),
                                terminable)
                );
                // Names are matched exactly against the comment keys and the pk list, so a case
                // difference leaves the comment null and the pk flag unset.
                for (DPMetaColumn columnMetaDatum : columnMetaData) {
                    columnMetaDatum.setComment(columnComments.get(columnMetaDatum.getName()));
                    //标记主键字段
                    if(pkNames.contains(columnMetaDatum.getName())){
                        // Flags are only set here, never cleared, so each column keeps the pk
                        // value it had otherwise.
                        columnMetaDatum.setPk(true);
                    }
                }
            });
            // Reached only after monoExecute returns without an exception.
            return columnMetaData;
        } catch (Exception e) {
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] closing exception", dbName), e);
        }
    }

    /**
     * Same result as the non-terminable getColumnMetaDataByTable.
     */
    @Override
    public List<DPMetaColumn> getPipeColumnMetaDataByTable(String dbName, DBTable dbTable) {
        return getColumnMetaDataByTable(dbName, dbTable, false);
    }


    /**
     * Asks the executor for primary key column names using the catalog and schema/table pair from
     * the two protected hooks, so subclasses can change how the name parts are resolved.
     */
    @Override
    public List<String> getPkNames(String dbName, DBTable dbTable) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            Pair<String, String> schemaTableNames = getSchemaAndTableName(connectionExecutor, dbTable);
            String catalog = getCatalog(connectionExecutor, dbTable);
            // With the default hooks the catalog is null and schema and table come straight from
            // the DBTable.
            return connectionExecutor.getPrimaryKeys(catalog, schemaTableNames.getLeft(), schemaTableNames.getRight());
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s]'s table[%s] get pk names failed!", connectionExecutor.getDbName(), dbTable.getFullName()), e);
        }
    }

    /**
     * Default catalog for key lookups is null; subclasses override to supply one.
     */
    protected String getCatalog(JDBCExecutor connectionExecutor, DBTable dbTable) {
        return null;
    }

    /**
     * Default split uses the DBTable's own schema and table names unchanged.
     */
    protected Pair<String, String> getSchemaAndTableName(JDBCExecutor connectionExecutor, DBTable dbTable) {
        return Pair.of(dbTable.getSchemaName(), dbTable.getTableName());
    }

    /**
     * Lists schemas or catalogs according to getSchemaType, reading the name column that the
     * dialect labels for that kind.
     */
    @Override
    public List<String> getSchemas(DPRdbmsConnection connection) {
        JDBCExecutor connectionExecutor = new JDBCExecutor(connection.getDBName());
        DPDialect dialect = getDialect(connection.getDBName());
        try {
            // With the default SCHEMA type, schemas are listed; subclasses returning DATABASE get
            // catalogs instead.
            switch (getSchemaType()) {
                case SCHEMA:
                    return connectionExecutor.getSchemas(dialect.getColumnLabel(ColumnLabelType.SCHEMA));
                case DATABASE:
                    return connectionExecutor.getCatalogs(dialect.getColumnLabel(ColumnLabelType.CATALOG));
                // Any other schema type only checks that the connection works and lists nothing; a
                // missing configuration raises NullPointerException, which the catch below
                // converts.
                default:
                    // 测试未分类数据库配置是否连接正常
                    Objects.requireNonNull(ConnectionConfig.getInstance().getConnection(connection.getDBName())).testConnection();
                    return Collections.emptyList();
            }
        } catch (Exception e) {
            // The original exception is only logged; the GET_SCHEMA_ERROR exception thrown next
            // carries no cause.
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR);
        }
    }

    @Override
    public List<TableBean> getRealtimeReaderSupportedTables(String dbName, String database, String schema) {
        return getTables(dbName, database, schema);
    }

    @Override
    public List<TableBean> getTables(String dbName, String database, String schema) {
        // An empty list is returned when the lookup gives no TABLE entry.
        return getTables(dbName, database, schema, DBTableType.TABLE).getOrDefault(DBTableType.TABLE, new ArrayList<>());
    }

    @Override
    public Map<DBTableType, List<TableBean>> getTablesAndViews(String dbName, String database, String schema) {
        // The map can hold TABLE, VIEW, both or neither, depending on which types returned names.
        return getTables(dbName, database, schema, DBTableType.TABLE, DBTableType.VIEW);
    }

    @Override
    public List<TableBean> getViews(String dbName, String database, String schema) {
        // An empty list is returned when no view names come back.
        return getTables(dbName, database, schema, DBTableType.VIEW).getOrDefault(DBTableType.VIEW, new ArrayList<>());
    }

    /**
     * Only the names (the map keys) are kept; the type values from getProceduresWithType are
     * dropped.
     */
    @Override
    public List<String> getProcedures(String dbName, String database, String schema) {
        try {
            Map<String, String> procedures = new JDBCExecutor(dbName).getProceduresWithType(database, schema);
            return new ArrayList<>(procedures.keySet());
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURES_ERROR, e);
        }
    }

    /**
     * Loads procedure parameters, lets dealProceduresColumns filter them, keeps those with
     * position above 0 sorted by position, and checks the count against the last position.
     */
    @Override
    public List<ProcedureMetaParam> getProcedureParams(String dbName, DBTable dbTable) {
        List<ProcedureMetaParam> result;
        try {
            // The DBTable here names a procedure: its database, schema and table name fields are
            // used as the lookup keys.
            List<ProcedureMetaParam> proceduresColumns = new JDBCExecutor(dbName).getProceduresParams(dbTable.getDatabaseName(), dbTable.getSchemaName(), dbTable.getTableName());
            //每个数据库对Metadata内容不一致需进行各自的过滤处理
            result = dealProceduresColumns(proceduresColumns).stream()
                    .filter(param -> param.getPosition() > 0)
                    .sorted(Comparator.comparingInt(ProcedureMetaParam::getPosition))
                    .collect(Collectors.toList());
        } catch (SQLException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_COLUMNS_ERROR, e);
        }
        // The number of kept parameters must equal the largest position. Positions 1, 2, 4 give
        // size 3 against last 4, so the call fails with the parameter names listed; positions 1,
        // 2, 3 pass. An empty list skips this check.
        if (!CollectionUtil.isEmpty(result) && result.size() != result.get(result.size() - 1).getPosition()) {
            DPLogger.getLogger().error("procedure param position not match : {}", result.stream().map(p -> String.format("%s : %d", p.getName(), p.getPosition())).collect(Collectors.joining(",")));
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_COLUMNS_ERROR, InterProviderFactory.getProvider().getLocText("FDL_Datasource_Procedure_Param_List",
                    new String[]{result.stream().map(ProcedureMetaParam::getName).collect(Collectors.joining(","))}));
        }
        return result;
    }

    /**
     * Default keeps the metadata rows unchanged; subclasses override to strip rows specific to
     * their database.
     */
    protected List<ProcedureMetaParam> dealProceduresColumns(List<ProcedureMetaParam> proceduresColumns) {
        return proceduresColumns;
    }

    /**
     * Maps each requested DBTableType to the dialect's type strings, queries all of them at once,
     * and groups the returned names back under their DBTableType in the order the lookup returns
     * them.
     */
    protected Map<DBTableType, List<TableBean>> getTables(String dbName, String database, String schema, DBTableType... dbTableTypes) {
        List<String> tableTypes = new ArrayList<>();
        Map<String, DBTableType> type2DbType = new HashMap<>();
        DPDialect dialect = getDialect(dbName);
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        // type2DbType is the reverse lookup: if two requested kinds share a type string, the kind
        // given later overwrites the earlier one.
        for (DBTableType dbTableType : dbTableTypes) {
            List<String> types = getTableTypes(dialect, dbTableType);
            tableTypes.addAll(types);
            // Requested kinds whose getTableTypes result is empty add nothing here.
            types.forEach(e -> {
                DBTableType type = type2DbType.put(e, dbTableType);
            });
        }
        try {
            // Empty database or schema names are turned into null before the lookup, while
            // non-empty names are passed through.
            database = StringUtils.isEmpty(database) ? null : database;
            schema = StringUtils.isEmpty(schema) ? null : schema;
            Map<String, List<String>> tables = connectionExecutor.getTables(database, schema, tableTypes.toArray(new String[0]));

            Map<DBTableType, List<TableBean>> dbTableTypeTables = new LinkedHashMap<>();
            // Each entry's key is a type string and its value the table names of that type.
            for (Map.Entry<String, List<String>> stringListEntry : tables.entrySet()) {
                DBTableType dbTableType = type2DbType.get(stringListEntry.getKey());
                List<TableBean> tableBeans = stringListEntry.getValue().stream().map(table -> new TableBean(table, dbTableType)).collect(Collectors.toList());
                // computeIfAbsent merges names from several type strings that map to the same
                // DBTableType into one list.
                dbTableTypeTables.computeIfAbsent(dbTableType, k -> new ArrayList<>()).addAll(tableBeans);
            }
            return dbTableTypeTables;
        } catch (SQLException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.GET_TABLE_ERROR);
        }
    }

    /**
     * Only TABLE and VIEW have dialect type strings; any other kind gets an empty list and so adds
     * no type to the query.
     */
    protected List<String> getTableTypes(DPDialect dialect, DBTableType dbTableType) {
        switch (dbTableType) {
            case TABLE:
                return dialect.getTableType();
            case VIEW:
                return dialect.getViewType();
            default:
                return Collections.emptyList();
        }
    }

    /**
     * Wraps the user query with the dialect's queryToColumnSql and reads column metadata from it,
     * not terminable.
     */
    @Override
    public List<DPMetaColumn> getColumnMetaData(String dbName, String querySql) {
        return getColumnMetaData(new IndependentExecutor(dbName), getDialect(dbName).queryToColumnSql(querySql), false);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable(String dbName, String querySql) {
        return getColumnMetaData(new IndependentExecutor(dbName), getDialect(dbName).queryToColumnSql(querySql), true);
    }

    /**
     * The map must hold a DataBaseExecutor under "dataBaseExecutor"; the columns come from its
     * preview metadata.
     */
    @Override
    public List<DPMetaColumn> getColumnMetaData(Map entityMap) {
        DataBaseExecutor dataBaseExecutor = (DataBaseExecutor) entityMap.get("dataBaseExecutor");
        return dataBaseExecutor.getPreviewColumnMetaData();
    }

    /**
     * Runs querySql and builds columns from the ResultSetMetaData only; no rows are read. Each
     * column is then converted through the dialect's toDialectColumn.
     */
    protected List<DPMetaColumn> getColumnMetaData(JDBCExecutor connectionExecutor, String querySql, boolean terminable) {
        String dbName = connectionExecutor.getDbName();
        DPDialect dpDialect = getDialect(dbName);
        try {
            // A metadata read failure inside the callback becomes GET_COLUMN_INFO_FAILED, and the
            // outer catch wraps it again as FR_CONNECTION_ERROR_CODE.
            List<DPMetaColumn> dpMetaColumns = connectionExecutor
                    .queryResult(querySql, resultSet -> {
                        try {
                            ResultSetMetaData rsMetaData = resultSet.getMetaData();
                            return DBColumnTypeUtil.getDPMetaColumn(rsMetaData, dpDialect);
                        } catch (Exception ex) {
                            throw FineDPException.asException(DBErrorCode.GET_COLUMN_INFO_FAILED,
                                    String.format("Failed to get the meta information of the fields in the table:%s. " +
                                                    "Please contact the DBA to check the SQL information.",
                                            querySql), ex);
                        }
                    }, terminable);
            // The dialect is resolved once from the executor's connection name and used both for
            // reading and for converting columns.
            return dpMetaColumns.stream()
                    .map(dpDialect::toDialectColumn)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] get column failed", dbName), e);
        }
    }

    /**
     * Converts source columns into this datasource's dialect columns, applying the connection's
     * case rule and, when a source datasource is given, any matching field mapping.
     */
    @Override
    public List<DialectMetaColumn> mapperColumnMetaData(DPDatasource ds, String dbName, List<DialectMetaColumn> originalColumns){
        DPDialect dialect = getDialect(dbName);
        CaseRule caseRule = AutoCreateTableCaseManager.getCaseRuleByConnectionName(dbName);
        // Without a source datasource no mapping rule is looked up; only the case rule applies.
        if (null == ds) {
            return originalColumns.stream()
                    .map(column -> dialect.toMapperDialectColumn(column, caseRule))
                    .collect(Collectors.toList());
        }

        // The rule is keyed by the source type and this connection name; when no rule exists, null
        // is passed to getMatchingMapping for every column.
        Optional<MappingRule> mappingRule = AutoCreateTableMappingCache.getInstance().getBySrcAndConnName(ds.dsType(), dbName);
        return originalColumns.stream()
                .map(column -> {
                    // Columns that match a field mapping use the three-argument conversion; others
                    // fall back to the case rule alone.
                    Optional<FieldMapping> fm = MappingRuleUtil.getMatchingMapping(column, mappingRule.orElse(null));
                    if (fm.isPresent()) {
                        return dialect.toMapperDialectColumn(column, caseRule, fm.get());
                    }
                    return dialect.toMapperDialectColumn(column, caseRule);
                })
                .collect(Collectors.toList());
    }



    /**
     * Default name of a TableProcedure is its own name; subclasses override to change it.
     */
    protected String getTableName(TableProcedure tableProcedure) {
        return tableProcedure.getName();
    }

    /**
     * Issues one getPkNames call per table; a failure on any table stops the loop and propagates.
     * Equal tables in the collection share one map entry.
     */
    @Override
    public Map<DBTable, Boolean> hasPk(String dbName, Collection<DBTable> tables) {
        Map<DBTable, Boolean> result = new HashMap<>();
        // A table counts as having a primary key when its key list is non-empty.
        for (DBTable table : tables) {
            List<String> pkNames = getPkNames(dbName, table);
            result.put(table, !CollectionUtils.isEmpty(pkNames));
        }
        return result;
    }

    /**
     * Default has no realtime information and returns an empty mutable map.
     */
    @Override
    public Map<DBTable, Object> getRealtimeTableInfo(String dbName, List<DBTable> dbTables) {
        return new HashMap<>();
    }

    /**
     * Collects rows as lists of column values in column order, with at most limit rows, through a
     * terminable query.
     */
    @Override
    public List<List<Object>> getSqlQueryResult(String dbName, String sql, int limit) throws SQLException {
        JDBCExecutor jdbcConnectionExecutor = new JDBCExecutor(dbName);
        List<List<Object>> result = new ArrayList<>();
        // The callback fills the outer result list itself and returns null, so the executor's
        // return value is ignored.
        jdbcConnectionExecutor.queryResult(sql, resultSet -> {
            int columnCount = resultSet.getMetaData().getColumnCount();
            while (resultSet.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= columnCount; i++) {
                    row.add(resultSet.getObject(i));
                }
                result.add(row);
                // The check runs after the row is added, so a limit of 0 or below still yields one
                // row when the query has any; limit 0 gives size 1 >= 0 and stops.
                if (result.size() >= limit) {
                    break;
                }
            }
            return null;
        }, true);
        return result;
    }

    /**
     * Default type is SCHEMA, which steers getSchemas to list schemas.
     */
    @Override
    public SchemaType getSchemaType() {
        return SchemaType.SCHEMA;
    }

    /**
     * Runs the dialect's show-create statement for the quoted table name and returns the second
     * column of its first row.
     */
    @Override
    public String getCreateTableSql(String dbName, DBTable dbTable) {
        DPDialect dialect = getDialect(dbName);
        String fullName = dialect.fullNameWithQuote(dbTable);
        String querySql = dialect.showCreateTableSql(fullName);
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        try {
            // No row at all becomes JDBC_RESULT_VALUE_ERROR; an SQLException is also reported with
            // that code, in the catch below.
            return connectionExecutor.queryResultWithoutCheck(querySql, resultSet -> {
                if (resultSet.next()) {
                    return resultSet.getString(2);
                } else {
                    throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
                            String.format("%s failed to get the create table sql.", fullName));
                }
            }, true);

        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
                    String.format("%s failed to get the create table sql.", fullName), e);
        }
    }

    /**
     * Not available by default; subclasses that support view DDL override it.
     */
    @Override
    public String getCreateViewSql(String connName, DBTable dbTable) {
        throw new UnsupportedOperationException();
    }

    /**
     * Default database name is the empty string.
     */
    @Override
    public String getDefaultDatabase(JDBCDatabaseConnection connection) {
        return "";
    }

    /**
     * Null connection throws NullPointerException with a message; otherwise the schema set on the
     * connection is returned.
     */
    @Override
    public String getDefaultSchema(JDBCDatabaseConnection connection) {
        Objects.requireNonNull(connection,
                "connection is not exist.");
        return connection.getSchema();
    }

    /**
     * Not available by default; subclasses override to classify tables.
     */
    @Override
    public TableType getTableType(String connName, DBTable dbTable) {
        throw new UnsupportedOperationException();
    }

    /**
     * Builds a column name to comment map from the dialect's field-comment query, reading name
     * from column 1 and comment from column 2.
     */
    @Override
    public Map<String, String> getColumnComments(String connName, DBTable table) {
        Map<String, String> columnComments = new HashMap<>();
        DPDialect dialect=getDialect(connName);
        JDBCExecutor jdbcExecutor = new JDBCExecutor(connName);
        try{
            // A dialect without such a query throws UnsupportedOperationException, which is
            // swallowed so an empty map comes back.
            String fieldCommentsSql= dialect.getFieldCommentsSql(table.getDatabaseName(),table.getSchemaName(),table.getTableName());
            jdbcExecutor.queryResult(fieldCommentsSql, resultSet -> {
                while (resultSet.next()) {
                    // A repeated column name keeps the last comment read.
                    columnComments.put(resultSet.getString(1),resultSet.getString(2));
                }
                return null;
            }, true);
        }catch (UnsupportedOperationException unSupported){
        }catch (Exception e){
            // Other failures are only logged, and whatever rows were read before the failure are
            // still returned.
            DPLogger.getLogger().error("Get filed comments error", e);
        }
        return columnComments;
    }

    /**
     * Returns the first column of the first row from the dialect's table-comment query, or null
     * when there is no row.
     */
    @Override
    public String getTableComment(String dbName, String databaseName, String schemaName, String tableName) {
        DPDialect dialect=getDialect(dbName);
        JDBCExecutor jdbcExecutor = new JDBCExecutor(dbName);
        try {
            String  tableCommentSql=dialect.getTableCommentsSql(databaseName,schemaName,tableName);
            return jdbcExecutor.queryResult(tableCommentSql, resultSet -> {
                if(resultSet.next()) {
                    return resultSet.getString(1);
                }
                return null ;
            }, true);
        }catch (UnsupportedOperationException unSupported){
        }catch (Exception e){
            DPLogger.getLogger().error("Get table comments error", e);
        }
        // Also reached when the dialect does not support the query or the query fails, so null can
        // mean no comment, unsupported or an error.
        return null;
    }
}
