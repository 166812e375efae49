/*
 * Oracle-specific datasource built on the shared relational datasource base. The constructor hands
 * the superclass the "oracle" key, two JDBC driver class names, a record handler and the dialects;
 * the overrides then read version, primary-key, procedure and view details from Oracle data
 * dictionary views. Realtime hooks branch on the read-mode name in the task configuration: XStream
 * mode manages an XStream server, and the other mode picks a LogMiner checker by database major
 * version. Values spliced into SQL templates pass through escapeLiteral. Checked exceptions raised
 * inside result-set callbacks are rethrown unchanged through sneakyThrow.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.core.db.TableProcedure;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.common.OracleMappingFields;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPOracleDialect;
import com.fr.dp.datasource.dirty.DirtyDataProvider;
import com.fr.dp.datasource.dirtydata.OracleDirtyDataProvider;
import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.ri.reader.logminer.checker.LogMiner12cAndAfterPipelineFrontEndConnectionChecker;
import com.fr.dp.datasource.ri.reader.logminer.checker.LogMinerBefore12cPipelineFrontEndConnectionChecker;
import com.fr.dp.datasource.ri.reader.xstream.checker.XStreamFrontEndConnectionChecker;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.integration.datasource.rdbms.oracle.LogMinerUtils;
import com.fr.dp.integration.datasource.rdbms.oracle.Scn;
import com.fr.dp.integration.datasource.rdbms.oracle.XStreamUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.json.JSONObject;
import com.fr.third.guava.collect.ImmutableSet;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @see AbstractRdbmsDatasource
 */
@DPBean
@DPScope("prototype")
@Datasource
public class OracleDatasource extends AbstractRdbmsDatasource<DPOracleDialect> {
    /**
     * 实时任务不支持的字段类型
     */
    private static final Set<String> INVALID_COLUMN_TYPE = ImmutableSet.<String>builder()
            .add("BLOB").add("CLOB").add("NCLOB").add("RAW").add("LONG RAW").add("BFILE").add("LONG")
            .build();
    /**
     * Column types excluded from data comparison; unlike INVALID_COLUMN_TYPE it leaves out RAW and
     * adds "WITH TIME ZONE".
     */
    private static final Set<String> UNSUPPORTED_COMPARE_COLUMN_TYPE = ImmutableSet.<String>builder()
            .add("BLOB").add("CLOB").add("NCLOB").add("LONG RAW").add("BFILE").add("LONG").add("WITH TIME ZONE")
            .build();
    /**
     * The %s takes the comma-separated, quoted and escaped schema list that hasPk builds;
     * CONSTRAINT_TYPE 'P' keeps only primary-key constraints, so each row names a table that has a
     * primary key.
     */
    private static final String CHECK_PK_SQL_TEMPLATE = "SELECT OWNER AS SCHEMA_NAME, TABLE_NAME\n" +
            "FROM ALL_CONSTRAINTS\n" +
            "WHERE OWNER IN (%s)\n" +
            "  AND CONSTRAINT_TYPE = 'P'";

    private static final String GET_TABLES_BY_SCHEMA_TEMPLATE = "SELECT TABLE_NAME\n" +
            "FROM SYS.ALL_TABLES\n" +
            "WHERE OWNER = '%s'";

    /**
     * The two %s slots take the escaped owner and procedure name; ORDER BY LINE returns source
     * lines in sequence so getProcedureContent can join them into the whole body.
     */
    private static final String PROCEDURE_CONTENT_SQL = "SELECT TEXT FROM ALL_SOURCE WHERE OWNER = '%s' AND NAME = '%s' AND TYPE = 'PROCEDURE' ORDER BY NAME, LINE";


    /**
     * 构造函数
     *
     * @param writeSteps 步骤类
     * @param pluginType 步骤类型
     * @param dialect    方言
     */
    protected OracleDatasource(String[] writeSteps, PluginType[] pluginType, List<DPOracleDialect> dialect) {
        // Both driver class names are passed as candidates, and each instance gets its own
        // OracleRecordHandler.
        super("oracle",
                new String[]{
                        "oracle.jdbc.OracleDriver",
                        "oracle.jdbc.driver.OracleDriver"
                },
                writeSteps, pluginType, new OracleRecordHandler(), dialect
        );
    }

    @Override
    protected String getTableName(TableProcedure tableBean) {
        // Qualifies the name with its schema without quoting, e.g. schema HR and table EMP give
        // "HR.EMP".
        return String.format("%s.%s", tableBean.getSchema(), tableBean.getName());
    }

    @Override
    public String getDetailedVersion(Connection conn) {
        // The passed-in connection is itself a resource here, so it is closed when the method
        // returns; callers must not reuse it.
        try (Connection connection = conn; Statement statement = connection.createStatement()) {
            try (ResultSet resultSet = statement.executeQuery("SELECT * FROM V$VERSION")) {
                try {
                    // Only the first row is read; if V$VERSION returns no row, the getString call
                    // fails and the catch falls back to JDBC metadata.
                    resultSet.next();
                    String banner = "", bannerFull = "";
                    ResultSetMetaData metaData = resultSet.getMetaData();
                    int columnCount = metaData.getColumnCount();
                    // With several columns, BANNER and BANNER_FULL are found by label, ignoring
                    // case; a single-column result is read as the banner.
                    if (columnCount > 1) {
                        for (int i = 1; i <= columnCount; i++) {
                            if (metaData.getColumnLabel(i).equalsIgnoreCase("BANNER")) {
                                banner = resultSet.getString(i);
                            } else if (metaData.getColumnLabel(i).equalsIgnoreCase("BANNER_FULL")) {
                                bannerFull = resultSet.getString(i);
                            }
                        }
                    } else {
                        banner = resultSet.getString(1);
                    }

                    return StringUtils.isNotEmpty(bannerFull) ? bannerFull : banner;
                } catch (Exception e) {
                    DPLogger.getLogger().error("get database version error, will try using jdbc as a fallback approach", e);

                    // The fallback still uses the open connection and returns the product name and
                    // version joined by one space.
                    DatabaseMetaData metaData = conn.getMetaData();
                    String databaseProductName = metaData.getDatabaseProductName();
                    String databaseProductVersion = metaData.getDatabaseProductVersion();
                    return databaseProductName + " " + databaseProductVersion;
                }
            }
        } catch (Exception e) {
            // rethrow throws e unchanged, so the return null that follows is never reached.
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    @Override
    public String dsTypeName() {
        return "Oracle";
    }

    @Override
    public Map<DBTable, Boolean> hasPk(String connName, Collection<DBTable> tables) {
        // Empty input short-circuits to an empty map without running any query.
        if (tables.isEmpty()) {
            return new HashMap<>();
        }

        // distinct runs before toMap so duplicate tables cannot make toMap throw; every table
        // starts as false.
        Map<DBTable, Boolean> resultMap = tables.stream()
                .distinct()
                .collect(Collectors.toMap(Function.identity(), table -> false));
        Set<DBTable> remainingTables = new HashSet<>(resultMap.keySet());

        // Each schema appears once, quoted and escaped; e.g. HR and O'X give "'HR', 'O''X'".
        String schemaNames = remainingTables.stream()
                .map(DBTable::getSchemaName)
                .distinct()
                .map(schemaName -> "'" + escapeLiteral(schemaName) + "'")
                .collect(Collectors.joining(", "));
        String querySql = String.format(CHECK_PK_SQL_TEMPLATE, schemaNames);

        JDBCExecutor connectionExecutor = new JDBCExecutor(connName);
        try {
            // Rows for tables that were not requested are ignored. A match requires that the
            // DBTable built from the row equals a requested one; a match is set to true and
            // removed from remainingTables.
            connectionExecutor.queryResult(querySql, resultSet -> {
                try {
                    while (resultSet.next()) {
                        String schemaName = resultSet.getString("SCHEMA_NAME");
                        String tableName = resultSet.getString("TABLE_NAME");
                        DBTable dbTable = DBTable.ofSchemaTable(schemaName, tableName);

                        // 更新主键信息
                        if (resultMap.containsKey(dbTable)) {
                            resultMap.put(dbTable, true);
                            // 移除已发现主键的表
                            remainingTables.remove(dbTable);
                        }

                        // 如果所有表都已找到主键，提前退出循环
                        if (remainingTables.isEmpty()) {
                            // Stops scanning once every requested table has been seen with a
                            // primary key.
                            break;
                        }
                    }
                    return resultMap;
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception e) {
            // On any failure the partly filled map is dropped and the superclass's generic check
            // answers instead.
            DPLogger.getLogger().error(e.getMessage(), e);
            return super.hasPk(connName, tables);
        }

        return resultMap;
    }

    @Override
    protected List<DPMetaColumn> getColumnMetaData(JDBCExecutor connectionExecutor, String querySql, boolean terminable) {
        String databaseName = connectionExecutor.getDbName();
        // The dialect is looked up by the executor's database name and later used both to read the
        // metadata and to convert the columns.
        DPDialect dpDialect = getDialect(databaseName);
        try {
            List<DPMetaColumn> dpMetaColumns = connectionExecutor.queryResult(querySql, resultSet -> {
                try {
                    ResultSetMetaData rsMetaData = resultSet.getMetaData();
                    List<DPMetaColumn> dpMetaColumn = DBColumnTypeUtil.getDPMetaColumn(rsMetaData, dpDialect);
                    for (DPMetaColumn metaColumn : dpMetaColumn) {
                        // For RAW columns the precision is replaced by the column's display size,
                        // found by name through findColumn.
                        if (StringUtils.equalsIgnoreCase(metaColumn.getColumnTypeName(), "raw")) {
                            //Oracle的RAW的精度为displaySize
                            metaColumn.setPrecision(rsMetaData.getColumnDisplaySize(resultSet.findColumn(metaColumn.getName())));
                        }
                    }
                    return dpMetaColumn;
                } catch (Exception e) {
                    throw FineDPException.asException(DBErrorCode.GET_COLUMN_INFO_FAILED, String.format("Failed to get the meta information of the fields in the table:%s. Please contact the DBA to check the SQL information.", querySql), e);
                }
            }, terminable);
            // The cast requires the dialect to implement ColumnDialect; each column is converted
            // to its dialect form.
            return dpMetaColumns.stream()
                    .map(((ColumnDialect) dpDialect)::toDialectColumn)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            // The exception first goes to handleCancelException; anything that returns from it is
            // wrapped as a connection error that names the database.
            TerminableExceptionUtils.handleCancelException(e);
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                    String.format("DataBase[%s] get column failed", databaseName), e);
        }
    }

    @Override
    public void realTimeConfigurationCleanUp(Configuration taskConfig, Pair<JSONObject, Map<DBTable, JSONObject>> savePoints) {
        Map<String, Object> readMode = taskConfig.getMap("readMode");
        // Only XStream mode has anything to clean up; any other read mode returns without action.
        if (RealtimeReadMode.XSTREAM.getReadModeName().equalsIgnoreCase((String) readMode.get("name"))) {
            String taskId = taskConfig.getString("taskId");
            JSONObject taskSavePoint = savePoints.getLeft();
            // Without a task-level save point there is no server name to recover, so nothing is
            // deleted.
            if (taskSavePoint == null) {
                return;
            }
            String serverName = taskSavePoint.getString("serverName");
            if (StringUtils.isEmpty(serverName)) {
                // When the save point has no server name, the name is derived from the task id.
                serverName = XStreamUtils.getServerNameByTaskId(taskId);
            }
            XStreamUtils.deleteXStreamServer(taskConfig.getString("connectionName"), serverName);
        }
    }

    @Override
    public void updateRealtimeConfig(List<DBTable> addTables, List<DBTable> removeTables, Configuration configuration, Pair<JSONObject, Map<DBTable, JSONObject>> savePoints) {
        String connectionName = configuration.getString("connectionName");
        Map<String, Object> readMode = configuration.getMap("readMode");
        // Only XStream mode updates server tables; removals run before additions on the server
        // named in the configuration.
        if (RealtimeReadMode.XSTREAM.getReadModeName().equalsIgnoreCase((String) readMode.get("name"))) {
            XStreamUtils.xstreamServerRemoveTables(connectionName, configuration.getString("serverName"), removeTables);
            XStreamUtils.xstreamServerAddTables(connectionName, configuration.getString("serverName"), addTables);
        }
    }

    @Override
    public Pair<Long, Object> getEarliestLogPoint(Configuration configuration) {
        String connectionName = configuration.getString("connectionName");
        Scn scn = LogMinerUtils.getOldestScnOfOracleLogs(connectionName);
        // Left is the earliest log timestamp, or null if that lookup failed; right is the oldest
        // SCN as a string, or null when none is found.
        return Pair.of(checkLogRetentionTime(connectionName), scn == null ? null : scn.toString());
    }

    /**
     * Errors are logged and turned into null so that getEarliestLogPoint still returns the SCN.
     */
    private Long checkLogRetentionTime(String connectionName) {
        try {
            return LogMinerUtils.getEarliestTimestamp(connectionName);
        } catch (Throwable e) {
            //忽略所有错误
            DPLogger.getLogger().error("check log retention time error.", e);
            return null;
        }
    }

    @Override
    public boolean ddlReadSupport() {
        return true;
    }

    @Override
    public boolean ddlWriteSupport() {
        return true;
    }

    @Override
    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public Set<String> getRealtimeInvalidColumnType() {
        return INVALID_COLUMN_TYPE;
    }

    @Override
    public DirtyDataProvider getDirtyDataProvider() {
        return OracleDirtyDataProvider.INSTANCE;
    }

    @Override
    public ConnectionChecker getRealtimeSourceConnectionChecker(String connectionName, String readModeName) {
        try {
            // XStream gets its checker without opening a connection; every other mode needs the
            // database major version.
            if (RealtimeReadMode.XSTREAM.getReadModeName().equalsIgnoreCase(readModeName)) {
                return new XStreamFrontEndConnectionChecker();
            }
            DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connectionName);
            int databaseMajorVersion = connection.getDatabaseProductInfo().getMajorVersion();
            // E.g. major version 11 gets the pre-12c checker, while 12 and later get the other
            // checker.
            if (databaseMajorVersion < 12) {
                return new LogMinerBefore12cPipelineFrontEndConnectionChecker();
            } else {
                return new LogMiner12cAndAfterPipelineFrontEndConnectionChecker();
            }
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    @Override
    public Set<String> getUnSupportedCompareColumnType() {
        return UNSUPPORTED_COMPARE_COLUMN_TYPE;
    }

    @Override
    public List<String> getProcedures(String connectName, String catalog, String schema) {
        try {
            JDBCExecutor connectionExecutor = new JDBCExecutor(connectName);
            // key为存储过程名称，value为存储过程类型
            Map<String, String> procedureResult = connectionExecutor.getProceduresWithType(catalog, schema);
            // Keeps only procedures whose type value is the string "1"; all others are dropped.
            return procedureResult.entrySet().stream().filter(v -> "1".equals(v.getValue())).map(Map.Entry::getKey).collect(Collectors.toList());
        } catch (SQLException e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURES_ERROR, e);
        }
    }

    @Override
    public String getProcedureContent(String connectName, DBTable dbTable) {
        // Schema and procedure name are escaped before substitution, so a quote in a name cannot
        // end the literal.
        String querySql = String.format(PROCEDURE_CONTENT_SQL, escapeLiteral(dbTable.getSchemaName()), escapeLiteral(dbTable.getTableName()));
        IndependentExecutor connectionExecutor = new IndependentExecutor(connectName);
        try {
            // Lines are appended with no separator added. An empty result throws inside the
            // callback and is then wrapped again with the same error code by the outer catch.
            return connectionExecutor.queryResult(querySql, resultSet -> {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    while (resultSet.next()) {
                        stringBuilder.append(resultSet.getString("TEXT"));
                    }
                    if (stringBuilder.length() == 0) {
                        throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR);
                    }
                    return stringBuilder.toString();
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DBErrorCode.JDBC_GET_PROCEDURE_CONTENT_ERROR, e);
        }
    }

    @Override
    protected List<ProcedureMetaParam> dealProceduresColumns(List<ProcedureMetaParam> proceduresColumns) {

        // Parameters are changed in place, and the same list is returned. Calling this twice on
        // one list would shift positions twice.
        for (ProcedureMetaParam procedureMetaParam : proceduresColumns) {
            if (procedureMetaParam.getColumnTypeName().toUpperCase().contains("CURSOR")) {
                procedureMetaParam.setCursor(true);
                // Oracle 游标类型
                procedureMetaParam.setColumnType(-10);
            }
            //oracle: 查询到的当前sequence_id从0开始,drivermanager规范从1开始
            procedureMetaParam.setPosition(procedureMetaParam.getPosition() + 1);
        }
        return proceduresColumns;
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        return new DBSupportType[]{
                DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE, DBSupportType.DELETE,
                DBSupportType.TRUNCATE, DBSupportType.CREATE, DBSupportType.PROCEDURE, DBSupportType.PROCEDURE_CURSOR,
                DBSupportType.CONCURRENCY_READ, DBSupportType.RENAME_TABLE
        };
    }

    @Override
    public String getCreateViewSql(String connName, DBTable dbTable) {
        DPDialect dialect = getDialect(connName);
        String viewFullName = dialect.fullNameWithQuote(dbTable);
        String querySql = dialect.showCreateViewSql(dbTable.getSchemaName(), dbTable.getTableName());

        JDBCExecutor connectionExecutor = new JDBCExecutor(connName);

        try {
            // The first column of the first row holds the view body, which is wrapped as "CREATE
            // VIEW <quoted full name> AS <body>"; if there is no row, a result-value error is
            // thrown.
            return connectionExecutor.queryResultWithoutCheck(querySql, resultSet -> {
                try {
                    if (resultSet.next()) {
                        return String.format("CREATE VIEW %s AS %s", viewFullName, resultSet.getString(1));
                    }

                    throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
                            String.format("%s failed to get the create view sql.", viewFullName));
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }, true);
        } catch (SQLException e) {
            // Only SQLException is wrapped here; unchecked exceptions from the callback propagate
            // as they are.
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
                    String.format("%s failed to get the create view sql.", viewFullName), e);
        }
    }

    @Override
    public MappingField getMappingField(String name) {
        return OracleMappingFields.getField(name);
    }

    @Override
    public List<MappingField> getAllMappingFields() {
        return OracleMappingFields.getAllFields();
    }

    @Override
    public boolean isSupportSqlLineage() {
        return true;
    }

    @Override
    public boolean supportsSchemasInTableDefinitions() {
        return true;
    }

    /**
     * 转义 SQL 字符串字面量中的单引号
     */
    private static String escapeLiteral(String value) {
        // null passes through, and each single quote is doubled, e.g. O'X becomes O''X.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 不声明受检异常，原样抛出
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so any throwable leaves as it is. The RuntimeException
        // return type lets callers write throw sneakyThrow(e) inside lambdas that cannot declare
        // checked exceptions.
        throw (T) thrown;
    }
}
