/*
 * Adapts a MySQL-protocol datasource to StarRocks: it reads the table model and keys from the
 * CREATE TABLE text, gates features on the server version comment, refines column metadata with
 * DESC output, retries DDL while a schema change runs, and classifies load failures. Both version
 * checks use getVersion, which splits the version comment into dot-separated parts that
 * syncTimestampSupport and isStreamLoadSupportEnclose compare as numbers. getPkNames and
 * getTableType parse the same CREATE TABLE statement through StarRocksFieldResolver.
 * getDatabaseProductInfo adds the backend count and tablet auto-distribution to the inherited
 * product info, reading each with its own query on the given connection.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.common.StarRocksMappingFields;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.db.SimpleDatabaseProductInfo;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPStarRocksDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.ds.column.MappingField;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.FDLDataLoadException;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.http.executor.FDLHttpRequestExecutor;
import com.fr.dp.http.request.DefaultHttpRequest;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.log.DPLogger;
import com.fr.dp.realtime.check.dataobject.DatasourceSupportBean;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.http.HttpMethod;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("starrocks")
public class StarRocksDatasource extends AbstractMysqlDatasource<DPStarRocksDialect> {

    /**
     * Format for the per-table DESC query in getColumnMetaData; the table name from
     * StarRocksFieldResolver is inserted exactly as given, without quoting.
     */
    private static final String DESC_TABLE = "desc %s";
    /**
     * Number of retries after the first attempt when a statement fails because a schema change is
     * running, so one statement runs at most six times.
     */
    private static final int SQL_EXECUTION_RETRY_NUMBER = 5;
    /**
     * Seconds slept before each of those retries, so a statement waits up to 5 × 8 = 40 seconds in
     * total before it gives up.
     */
    private static final int SQL_EXECUTION_TIME_INTERVAL = 8;
    
    /**
     * Registers the starrocks type with both the older and the newer MySQL JDBC driver class
     * names, since StarRocks is reached over the MySQL protocol.
     */
    protected StarRocksDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPStarRocksDialect> dpDialects) {
        super("starrocks", new String[]{"com.mysql.jdbc.Driver", "com.mysql.cj.jdbc.Driver"},
                stepClasses, stepTypes, dpDialects);
    }

    public String dsTypeName() {
        return "StarRocks";
    }
    
    @Override
    public List<String> getPkNames(String dbName, DBTable dbTable) {
        String createTableSql = getCreateTableSql(dbName, dbTable);
        Pair<StarRocksTableType, List<String>> pair = StarRocksFieldResolver.getTableTypeAndKeys(createTableSql);
        if (pair.getLeft() == StarRocksTableType.PRIMARY || pair.getLeft() == StarRocksTableType.UNIQUE) {
            return pair.getRight();
        } else {
            return Lists.newArrayList();
        }

    }

    /**
     * Decides from the version parts. A major above 2 is supported, and 2.3 or a later 2.x is
     * supported; e.g. [2, 2, 5] fails both checks, while [2, 3, 0] passes the second. An
     * unparsable comment or a non-numeric part gets the unknown-version message, an empty comment
     * gets the null-version message, and a SQL failure gets the failed message with its text.
     */
    public DatasourceSupportBean syncTimestampSupport(String connName) {
        JDBCExecutor jdbcExecutor = new JDBCExecutor(connName);
        try {
            return jdbcExecutor.onStatement((statement, connection) -> {
                String versionComment = getVersionComment(statement);
                if (StringUtils.isNotEmpty(versionComment)) {
                    try {
                        Optional<String[]> optional = getVersion(versionComment);
                        if (optional.isPresent()) {
                            String[] version = optional.get();
                            if (Integer.parseInt(version[0]) > 2) {
                                return DatasourceSupportBean.supported();
                            }
                            if (Integer.parseInt(version[0]) == 2 && Integer.parseInt(version[1]) >= 3) {
                                return DatasourceSupportBean.supported();
                            }
                            return DatasourceSupportBean.unsupported(I18nUtil.getUserLocaleText("FDL_Pipeline_StarRocks_Timestamp_Error"));
                        }
                    } catch (Throwable e1) {
                        // Catching here means a malformed part such as a non-numeric major is
                        // reported as an unknown version instead of escaping the lambda.
                        DPLogger.getLogger().error("parse StarRocks version error", e1);
                    }
                    return DatasourceSupportBean.unsupported(I18nUtil.getUserLocaleText("FDL_Pipeline_Unknown_Database_Version",
                            new String[]{versionComment}));
                }
                return DatasourceSupportBean.unsupported(I18nUtil.getUserLocaleText("FDL_Pipeline_Get_Version_Null"));
            });
        } catch (SQLException e) {
            DPLogger.getLogger().error("StarRocks get syncTimestampSupport error", e);
            return DatasourceSupportBean.unsupported(I18nUtil.getUserLocaleText("FDL_Pipeline_Get_Version_Failed",
                    new String[]{e.getMessage()}));
        }
    }

    /**
     * Returns at least two dot-split parts, or empty. A comment that begins with StarRocks uses
     * its third space-separated token, e.g. "StarRocks version 2.5.4 abc" gives [2, 5, 4].
     * Otherwise, a dash after the first character selects the text before the first dash, e.g.
     * "2.3.1-abc" gives [2, 3, 1]. Any other comment, or a token without a dot, yields empty.
     */
    private Optional<String[]> getVersion(String versionComment) {
        // 兼容有种版本 StarRocks version 3.0.0 8e6b720
        if (versionComment.startsWith("StarRocks")) {
            String[] parts = versionComment.split(" ");
            if (parts.length > 2) {
                String[] version = parts[2].split("\\.");
                if (version.length > 1) {
                    return Optional.of(version);
                }
            }
        } else if (versionComment.indexOf('-') > 0) {
            String[] version = versionComment.split("-");
            if (version.length > 0 && version[0].split("\\.").length > 1) {
                return Optional.of(version[0].split("\\."));
            }
        }
        return Optional.empty();
    }

    /**
     * Returns true only when the parsed major version is 3 or higher. An empty comment, one
     * getVersion cannot parse, or a SQL failure gives false. Unlike syncTimestampSupport, a
     * non-numeric major part is not caught inside the lambda.
     */
    public boolean isStreamLoadSupportEnclose(String connName) {
        JDBCExecutor jdbcExecutor = new JDBCExecutor(connName);
        try {
            return jdbcExecutor.onStatement((statement, connection) -> {
                String versionComment = getVersionComment(statement);
                if (StringUtils.isNotEmpty(versionComment)) {
                    Optional<String[]> optional = getVersion(versionComment);
                    if (optional.isPresent()) {
                        String[] version = optional.get();
                        // 3.0版本后的支持enclose
                        if (Integer.parseInt(version[0]) >= 3) {
                            return true;
                        } else {
                            DPLogger.getLogger().warn("StarRocks version[{}}] is less than 3.0.0, not support enclose.",
                                    versionComment);
                            return false;
                        }
                    }
                }
                DPLogger.getLogger().warn("StarRocks version comment is empty.");
                return false;
            });
        } catch (SQLException e) {
            DPLogger.getLogger().error("StarRocks get streamLoadSupportEnclose error", e);
            return false;
        }
    }
    
    public boolean isSupportNotNull() {
        return true;
    }

    public boolean completedIntegrated(JDBCDatabaseConnection connection) {
        // A connection counts as fully set up only when its properties hold a loadUrl that is not
        // empty.
        String loadUrl = connection.getProperties().get("loadUrl");
        return !StringUtils.isEmpty(loadUrl);
    }

    @Override
    public StarRocksTableType getTableType(String dbName, DBTable dbTable) {
        // Keeps only the model half of the pair parsed from the CREATE TABLE text; the key list is
        // discarded.
        String createTableSql = getCreateTableSql(dbName, dbTable);
        Pair<StarRocksTableType, List<String>> pair = StarRocksFieldResolver.getTableTypeAndKeys(createTableSql);
        return pair.getLeft();
        
    }

    @Override
    protected List<DPMetaColumn> getColumnMetaData(JDBCExecutor connectionExecutor, String querySql, boolean terminable) {
        String connName = connectionExecutor.getDbName();
        DPDialect dpDialect = getDialect(connName);
        try {
            List<DPMetaColumn> dpMetaColumnsFromMetaData = connectionExecutor.queryResult(querySql, 
                resultSet -> {
                    try {
                        ResultSetMetaData rsMetaData = resultSet.getMetaData();
                        return DBColumnTypeUtil.getDPMetaColumn(rsMetaData, dpDialect);
                    } catch (Throwable t) {
                        // sneakyThrow rethrows checked exceptions unchanged out of the lambda, so
                        // they reach the outer catch and trigger the fallback.
                        throw sneakyThrow(t);
                    }
                }, terminable);

            // A LinkedHashMap keeps the result-set column order for the final list while still
            // allowing lookup by name.
            Map<String, DPMetaColumn> dpMetaColumnMap = new LinkedHashMap<>();
            dpMetaColumnsFromMetaData.forEach(column -> dpMetaColumnMap.put(column.getName(), column));
            // A smaller map means two result columns share a name, so DESC rows could not be tied
            // to one column; the raw metadata is then returned, converted by the dialect. E.g.
            // SELECT a.id, b.id gives two columns but only one key.
            if (dpMetaColumnMap.size() != dpMetaColumnsFromMetaData.size()) {
                DPLogger.getLogger().debug("There are fields with duplicate names in StarRocks source sql");
                return dpMetaColumnsFromMetaData.stream().map(((ColumnDialect) dpDialect)::toDialectColumn).collect(Collectors.toList());
            }
            List<String> tableNames = StarRocksFieldResolver.getTableNamesByQuerySql(querySql);
            for (String tableName : tableNames) {
                String fieldsQuerySql = String.format(DESC_TABLE, tableName);
                connectionExecutor.queryResult(fieldsQuerySql, resultSet -> {
                    try {
                        while (resultSet.next()) {
                            String columnName = resultSet.getString(1);
                            // Rows for columns absent from the result are skipped. The resolver
                            // gets the DESC type text and whether the third field equals yes,
                            // ignoring case. A name found in several tables is passed once per
                            // table, in the order the resolver listed them.
                            if (dpMetaColumnMap.containsKey(columnName)) {
                                StarRocksFieldResolver.dealDialectColumn(resultSet.getString(2), resultSet.getString(3).equalsIgnoreCase("yes"),
                                        dpMetaColumnMap.get(columnName));
                            }
                        }
                        return null;
                    } catch (Throwable t) {
                        throw sneakyThrow(t);
                    }
                }, terminable);
            }

            // Values come out in insertion order, so the returned list follows the query's column
            // order.
            return dpMetaColumnMap.values().stream().map(((ColumnDialect) dpDialect)::toDialectColumn).collect(Collectors.toList());
        } catch(Exception e) {
            DPLogger.getLogger().error(String.format("Attempt to parse StarRocks sql field failed:%s", e.getMessage()), e);
            return super.getColumnMetaData(connectionExecutor, querySql, terminable);
        }
    }
    
    @Override
    public void sqlCheckExecute(String dbName, boolean terminable, JDBCExecutor.ExceptionHandler exceptionHandler, String... sqls) {
        // 第一条ALTER TABLE语句会在末尾再执行一次，这次执行失败时只记录警告
        List<String> sqlList = new ArrayList<>(Arrays.asList(sqls));
        boolean hasAlterTable = false;
        // Only the first statement starting with the case-sensitive prefix ALTER TABLE is
        // appended, and only once.
        for (String sql : sqls) {
            if (sql.startsWith("ALTER TABLE")) {
                sqlList.add(sql);
                hasAlterTable = true;
                break;
            }
        }
        for (int i = 0; i < sqlList.size(); i++) {
            String sql = sqlList.get(i);
            JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
            if (StringUtils.isNotEmpty(sql)) {
                sql = SqlUtil.formatSemicolon(sql);
            }
            boolean success = false;
            int retryNumbers = 0;
            // One pass per attempt. success also becomes true when the failure of the trailing
            // duplicate is tolerated.
            while (!success) {
                try {
                    connectionExecutor.execute(exceptionHandler, terminable, sql);
                    success = true;
                } catch (Exception e) {
                        // OLAP error SCHEMA_CHANGE when did schema change,增加重试机制
                    if (e.getMessage().contains("not NORMAL") || e.getMessage().contains("SCHEMA_CHANGE") || e.getMessage().contains("schema change")) {
                        // Schema-change errors are retried while fewer than five retries have been
                        // made; e.g. the sixth such failure skips this branch and is handled below
                        // like any other error.
                        if (retryNumbers < SQL_EXECUTION_RETRY_NUMBER) {
                            retryNumbers ++;
                            try {
                                // The eight-second sleep gives the running schema change time to
                                // finish before the same statement is sent again.
                                TimeUnit.SECONDS.sleep(SQL_EXECUTION_TIME_INTERVAL);
                            } catch (InterruptedException ex) {
                                // An interrupt ends the retries and is wrapped with the original
                                // SQL failure as the cause.
                                throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                                        String.format("DataBase[%s] sql check execute failed!\n[%s]",
                                                dbName, Arrays.toString(sqls)), e);
                            }
                            continue;
                        }
                    }
                    // When an ALTER TABLE was duplicated, the last index always holds that copy,
                    // so its failure is only logged. A failure anywhere else goes through cancel
                    // handling and then aborts the remaining statements.
                    if (hasAlterTable && i == sqlList.size() - 1) {
                        DPLogger.getLogger().warn("starRocks duplicate alter table sql execute failed!", e);
                        success = true;
                    } else {
                        TerminableExceptionUtils.handleCancelException(e);
                        throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                                String.format("DataBase[%s] sql check execute failed!\n[%s]",
                                        dbName, Arrays.toString(sqls)), e);
                    }
                }

            }
        }
    }

    /**
     * 分析脏数据类型
     * @param e 异常
     * @return 脏数据类型
     */
    @Override
    public DirtyDataErrorBean getErrorType(Throwable e) {
        try {
            // Only a FineDPException that wraps an FDLDataLoadException is inspected; the load
            // exception's message is parsed as a JSON object.
            if (e instanceof FineDPException) {
                Throwable cause = e.getCause();
                if (cause instanceof FDLDataLoadException) {
                    FDLDataLoadException dataLoadException = (FDLDataLoadException) cause;
                    Map<String, Object> resultMap = JsonUtil.parseToObject(dataLoadException.getMessage(), new TypeReference<Map<String, Object>>() {
                    });
                    if (resultMap != null) {
                        // With an ErrorURL, the detail body is fetched by HTTP GET. A
                        // NULL-into-non-nullable message becomes TARGET_COLUMN_NOT_NULL, and any
                        // other body becomes a generic error.
                        String url = (String) resultMap.get("ErrorURL");
                        if (com.fr.third.org.apache.commons.lang3.StringUtils.isNotEmpty(url)) {
                            HttpResponse<String> response = new FDLHttpRequestExecutor().execute(new DefaultHttpRequest().setUrl(url).setMethod(HttpMethod.GET));
                            String body = response.getBody();
                            if (body.contains("NULL value in non-nullable column")) {
                                return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, body, e);
                            } else {
                                return DirtyDataErrorBean.getOtherError(body, e);
                            }
                        } else {
                            // Without a URL, a Message mentioning unknown table becomes
                            // TARGET_TABLE_NOT_EXIST; anything else becomes a generic error
                            // carrying the message.
                            String message = (String) resultMap.get("Message");
                            if (com.fr.third.org.apache.commons.lang3.StringUtils.isNotEmpty(message) && message.contains("unknown table")) {
                                return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, message, e);
                            }
                            return DirtyDataErrorBean.getOtherError(message, e);
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure here, such as an unparsable message or a failed HTTP fetch, is logged
            // and falls through to the inherited classification, as does a null parse result or a
            // different exception shape.
            DPLogger.getLogger().error("Doris getErrorType error", throwable);
        }
        return super.getErrorType(e);
    }

    public boolean tableHasSpecialAttributes() {
        return true;
    }

    /**
     * getDatabaseProductInfo
     * @param connection connection
     * @return DatabaseProductInfo，有beCount以及autoDistributed信息
     */
    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection connection) {
        // Both extra values are queried before the inherited info is read. Each helper catches its
        // own errors, so neither can stop this method.
        int beCount = getBECount(connection);
        boolean autoDistributed = isAutoDistributed(connection);
        DatabaseProductInfo info = super.getDatabaseProductInfo(connection);
        Map<String, String> properties = new HashMap<>();
        properties.put("beCount", String.valueOf(beCount));
        properties.put("autoDistributed", String.valueOf(autoDistributed));
        // The properties carry the values as strings, e.g. beCount "3" and autoDistributed
        // "false".
        return new SimpleDatabaseProductInfo(info.getProductName(), info.getProductVersion(), info.getDetailVersion(),
                info.getMajorVersion(), info.getMinorVersion(), properties);
    }

    /**
     * Counts only rows whose Alive column is true, so a cluster with every backend down returns 0,
     * whereas a failed query returns 1. Closing the statement also closes its result set.
     */
    protected int getBECount(Connection connection) {
        try {
            int beCount = 0;
            try (Statement statement = connection.createStatement()) {
                ResultSet resultSet = statement.executeQuery("show backends");
                while (resultSet.next()) {
                    if (resultSet.getBoolean("Alive")) {
                        beCount++;
                    }
                }
            }
            return beCount;
        } catch (Throwable e) {
            DPLogger.getLogger().error("Get starRocks BE count error:", e);
        }
        return 1;
    }

    /**
     * True if any row from the frontend config query has a true Value; no rows or a failed query
     * give false.
     */
    protected boolean isAutoDistributed(Connection connection) {
        boolean autoDistributed = false;
        try {
            try (Statement statement = connection.createStatement()) {
                ResultSet resultSet = statement.executeQuery("ADMIN SHOW FRONTEND CONFIG like 'enable_auto_tablet_distribution'");
                while (resultSet.next()) {
                    if (resultSet.getBoolean("Value")) {
                        autoDistributed = true;
                    }
                }
            }
        } catch (Throwable e) {
            DPLogger.getLogger().error("Get starRocks auto distributed value error:", e);
        }
        return autoDistributed;
    }

    public boolean ddlWriteSupport() {
        return true;
    }

    public long getWriterMemorySize(Configuration coreConf) {
        // A positive WRITER.bigDataBatchByteSize from the core configuration wins. A missing, zero
        // or negative value falls back to 94371840 bytes, which is 90 × 1024 × 1024.
        Long byteSize = coreConf.getLong(PluginType.WRITER.name() + "." + "bigDataBatchByteSize");
        if (byteSize != null && byteSize > 0) {
            return byteSize;
        }
        return 94371840L;
    }

    public MappingField getMappingField(String fieldName) {
        return StarRocksMappingFields.getField(fieldName);
    }

    public List<MappingField> getAllMappingFields() {
        return StarRocksMappingFields.getAllFields();
    }

    /**
     * 在不声明受检异常的lambda中原样抛出异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unwrapped whether checked
        // or not. The RuntimeException return type only lets callers write throw sneakyThrow(t);
        // the method never returns.
        throw (T) thrown;
    }
}
