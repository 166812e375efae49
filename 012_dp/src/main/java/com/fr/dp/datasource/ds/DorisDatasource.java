/*
 * Describes a Doris database reached through the MySQL JDBC drivers, adding Doris-specific
 * behaviour on top of the MySQL base datasource. Table model and key columns come from parsing the
 * table's create statement with DorisFieldResolver, and query column metadata is refined with desc
 * output. Version checks parse the server's version comment into up to four parts, which decide
 * timestamp sync and stream load enclose support. ALTER TABLE batches are retried and paced, and
 * batch delete support is probed by showing hidden columns on a single session. Load failures are
 * classified into dirty data types from the ErrorURL or Message fields of the load exception's
 * JSON message.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.common.DorisMappingFields;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.db.SimpleDatabaseProductInfo;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPDorisDialect;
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
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.guava.collect.Lists;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.http.HttpMethod;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * @description: Doris的数据源相关属性以及信息
 */
@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("doris")
public class DorisDatasource extends AbstractMysqlDatasource<DPDorisDialect> {
    /**
     * Formatted with true or false to switch the session variable that makes hidden columns appear
     * in desc output; see executeSql.
     */
    private static final String SET_SHOW_HIDDEN_COLUMN = "SET show_hidden_columns=%s";
    /**
     * Its result row carries the current value in the second column, as isShowHiddenColumn reads
     * it.
     */
    private static final String GET_SHOW_HIDDEN_COLUMN = "SHOW VARIABLES LIKE 'show_hidden_columns'";
    /**
     * Formatted with a table name; getColumnMetaData reads column name, type and nullability from
     * result columns 1 to 3.
     */
    private static final String DESC_TABLE = "desc %s";
    /**
     * Exact, case-sensitive column name whose presence in desc output marks a table as able to
     * take batch deletes.
     */
    private static final String HIDDEN_COLUMN_NAME = "__DORIS_DELETE_SIGN__";
    /**
     * Counts retries after the first failed attempt, so an ALTER TABLE statement runs at most five
     * times.
     */
    private static final int SQL_EXECUTION_RETRY_NUMBER = 4;
    /**
     * Seconds to wait after each successful statement in sqlCheckExecute before the next one runs.
     */
    private static final int SQL_EXECUTION_TIME_INTERVAL = 2;

    protected DorisDatasource(String[] stepClasses, PluginType[] stepTypes,
                              List<DPDorisDialect> dialects) {
        // Doris speaks the MySQL protocol, so both the older and the cj MySQL driver class names
        // are offered.
        super("doris",
                new String[]{"com.mysql.jdbc.Driver",
                        "com.mysql.cj.jdbc.Driver"},
                stepClasses, stepTypes, dialects);
    }

    public String dsTypeName() {
        return "Doris";
    }


    @Override
    public List<String> getPkNames(final String dbName, DBTable dbTable) {
        // The model and keys are parsed from the create statement text rather than read from JDBC
        // metadata.
        String createTableSql = getCreateTableSql(dbName, dbTable);
        Pair<DorisTableType, List<String>> pair = DorisFieldResolver.getDorisTypeAndKeys(createTableSql);
        // Only unique-model tables, merge on read or merge on write, report their key columns as
        // primary keys; duplicate, aggregate or any other type gives a new empty list.
        if (pair.getLeft() == DorisTableType.UNIQUE_MERGE_ON_READ ||
                pair.getLeft() == DorisTableType.UNIQUE_MERGE_ON_WRITE) {
            return pair.getRight();
        }
        return Lists.newArrayList();
    }

    /**
     * 从查询SQL中推断tableName，需要看下实际是否存在
     */
    @Override
    protected List<DPMetaColumn> getColumnMetaData(JDBCExecutor connectionExecutor, String querySql, boolean terminable) {
        String connName = connectionExecutor.getDbName();
        DPDialect dpDialect = getDialect(connName);
        try {
            // Column names and types come first from the result-set metadata of running the query
            // itself.
            List<DPMetaColumn> dpMetaColumnsFromMetaData = connectionExecutor.queryResult(querySql, resultSet -> {
                ResultSetMetaData rsMetaData = resultSet.getMetaData();
                return DBColumnTypeUtil.getDPMetaColumn(rsMetaData, dpDialect);
            }, terminable);
            // A LinkedHashMap keeps the query's column order while letting desc rows find their
            // columns by name.
            Map<String, DPMetaColumn> dpMetaColumnMap = new LinkedHashMap<>();
            dpMetaColumnsFromMetaData.forEach(column -> dpMetaColumnMap.put(column.getName(), column));
            // A smaller map means two result columns share a name, e.g. a join selecting id from
            // two tables; name lookup would then be ambiguous, so the metadata columns are
            // converted without refinement.
            if (dpMetaColumnMap.size() != dpMetaColumnsFromMetaData.size()) {
                DPLogger.getLogger().debug("There are fields with duplicate names in Doris source sql");
                return dpMetaColumnsFromMetaData.stream().map(((ColumnDialect) dpDialect)::toDialectColumn).collect(Collectors.toList());
            }
            // Each table the SQL reads from is described in turn; if two tables share a column
            // name, each matching desc row is applied to that same column. Columns not found in
            // any desc output keep their metadata-derived type.
            List<String> tableNames = DorisFieldResolver.getTableNamesByQuerySql(querySql);
            for (String tableName : tableNames) {
                String fieldsQuerySql = String.format(DESC_TABLE, tableName);
                connectionExecutor.queryResult(fieldsQuerySql, resultSet -> {
                    while (resultSet.next()) {
                        String columnName = resultSet.getString(1);
                        if (dpMetaColumnMap.containsKey(columnName)) {
                            // Column 2 is the declared Doris type and column 3 the Null flag,
                            // compared to yes without case so that YES and yes both mark a
                            // nullable column.
                            DorisFieldResolver.dealDialectColumn(resultSet.getString(2),
                                    resultSet.getString(3).equalsIgnoreCase("yes"), dpMetaColumnMap.get(columnName));
                        }
                    }
                    return null;
                }, terminable);
            }
            // The dialect conversion runs only after all desc passes, so it sees the refined
            // columns.
            return dpMetaColumnMap.values().stream().map(((ColumnDialect) dpDialect)::toDialectColumn).collect(Collectors.toList());
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("Attempt to parse doris sql field failed:%s", e.getMessage()), e);
        }
        // Any failure, including a table name that desc cannot resolve, is logged and falls back
        // to the inherited MySQL handling.
        return super.getColumnMetaData(connectionExecutor, querySql, terminable);
    }


    /**
     * Timestamp sync is supported from 2.0 on: a parsed version of 2, 0 passes and 1, 2 does not.
     * An unparsable comment, a number that fails to parse, an empty comment and a failed SQL call
     * each give unsupported with a different localized reason.
     */
    public DatasourceSupportBean syncTimestampSupport(String connName) {
        JDBCExecutor jdbcExecutor = new JDBCExecutor(connName);
        try {
            return jdbcExecutor.onStatement((statement, connection) -> {
                String versionComment = getVersionComment(statement);
                if (StringUtils.isNotEmpty(versionComment)) {
                    try {
                        Optional<String[]> optional = getVersion(versionComment);
                        if (!optional.isPresent()) {
                            return DatasourceSupportBean.unsupported(I18nUtil.getUserLocaleText("FDL_Pipeline_Unknown_Database_Version", versionComment));
                        }
                        String[] version = optional.get();
                        if (Integer.parseInt(version[0]) > 2) {
                            return DatasourceSupportBean.supported();
                        }
                        // A minor of zero or more means any 2.x release passes.
                        if (Integer.parseInt(version[0]) == 2 && Integer.parseInt(version[1]) >= 0) {
                            return DatasourceSupportBean.supported();
                        }
                        return DatasourceSupportBean.unsupported(I18nUtil.getUserLocaleText("FDL_Pipeline_Doris_Timestamp_Error"));
                    } catch (Throwable e1) {
                        DPLogger.getLogger().error("parse version error", e1);
                    }
                    return DatasourceSupportBean.unsupported(I18nUtil.getUserLocaleText("FDL_Pipeline_Unknown_Database_Version", versionComment));
                }
                return DatasourceSupportBean.unsupported(I18nUtil.getUserLocaleText("FDL_Pipeline_Get_Version_Null"));
            });
        } catch (SQLException e) {
            DPLogger.getLogger().error("StarRocks get syncTimestampSupport error", e);
            return DatasourceSupportBean.unsupported(I18nUtil.getUserLocaleText("FDL_Pipeline_Get_Version_Failed", e.getMessage()));
        }
    }

    /**
     * Handles only a comment starting with Doris version. The third space-separated word is split
     * on hyphens, its second part is split on dots into major, minor and patch, and a third hyphen
     * part fills the fourth slot. E.g. Doris version doris-2.0.1-rc02 gives 2, 0, 1, rc02, while a
     * version like 2.1 leaves the patch slot null. Fewer than two numbers or a missing prefix
     * gives empty.
     */
    private Optional<String[]> getVersion(String versionComment) {
        if (versionComment.startsWith("Doris version")) {
            String[] s = versionComment.split(" ");
            if (s.length > 2) {
                String[] messages = s[2].split("-");
                String[] version = new String[4];
                String[] versionNumber = messages[1].split("\\.");
                if (versionNumber.length > 1) {
                    // At most four numbers are copied; a fourth number lands in the slot that a
                    // hyphen suffix later overwrites.
                    for (int i = 0; i < versionNumber.length && i < version.length; i++) {
                        version[i] = versionNumber[i];
                    }
                    if (messages.length > 2) {
                        version[3] = messages[2];
                    }
                    return Optional.of(version);
                }
            }
        }
        return Optional.empty();
    }

    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public void sqlCheckExecute(String dbName, boolean terminable, JDBCExecutor.ExceptionHandler exceptionHandler, String... sqls) {
        // Only batches with a statement starting with ALTER TABLE, matched case-sensitively, take
        // the retrying path; everything else runs through the inherited single pass.
        if (Arrays.stream(sqls).anyMatch(s -> s.startsWith("ALTER TABLE"))) {
            for (String sql : sqls) {
                // Each statement gets its own executor, and statements run one at a time in the
                // given order.
                JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
                // Blank statements skip semicolon formatting but are still executed.
                if (StringUtils.isNotBlank(sql)) {
                    sql = SqlUtil.formatSemicolon(sql);
                }
                boolean success = false;
                int retryNumbers = 0;
                // Failures are retried at once with no delay; the first attempt plus
                // SQL_EXECUTION_RETRY_NUMBER retries gives five tries before giving up.
                while (!success) {
                    try {
                        connectionExecutor.execute(exceptionHandler, terminable, sql);
                        success = true;
                        // The pause after a success spaces out consecutive ALTER TABLE statements;
                        // success is set before it so that an interrupted sleep is not treated as
                        // a failed statement.
                        TimeUnit.SECONDS.sleep(SQL_EXECUTION_TIME_INTERVAL);
                    } catch (Exception e) {
                        if (success) {
                            // The statement already ran; only the pause was interrupted.
                            Thread.currentThread().interrupt();
                            break;
                        }
                        if (++retryNumbers <= SQL_EXECUTION_RETRY_NUMBER) {
                            continue;
                        }
                        // The last exception goes through the terminable handling before the
                        // failure is wrapped; the message lists the whole batch, not just the
                        // failing statement.
                        TerminableExceptionUtils.handleCancelException(e);
                        throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE,
                                String.format("DataBase[%s] sql check execute failed!\n[%s]",
                                        dbName, Arrays.toString(sqls)), e);
                    }
                }
            }
        } else {
            super.sqlCheckExecute(dbName, terminable, exceptionHandler, sqls);
        }
    }

    /**
     * Doris tables carry a model type, which getTableType exposes.
     */
    public boolean tableHasSpecialAttributes() {
        return true;
    }

    public boolean completedIntegrated(JDBCDatabaseConnection connection) {
        // The connection counts as fully set up only when its properties carry a non-empty
        // loadUrl.
        String loadUrl = connection.getProperties().get("loadUrl");
        return !StringUtils.isEmpty(loadUrl);
    }

    @Override
    public DorisTableType getTableType(String dbName, DBTable dbTable) {
        String createTableSql = getCreateTableSql(dbName, dbTable);
        // Uses the same create-statement parse as getPkNames but keeps only the model.
        Pair<DorisTableType, List<String>> pair = DorisFieldResolver.getDorisTypeAndKeys(createTableSql);
        return pair.getLeft();
    }

    /**
     * 判断表能否进行批量删除，依据是表中是否存在隐藏的删除标记列
     */
    public boolean supportBatchDelete(String dbName, DBTable dbTable) {
        String querySql = String.format(DESC_TABLE, dbTable.getFullName());
        JDBCExecutor connectionExecutor = new JDBCExecutor(dbName);
        // The SET and the desc share one connection and statement, so the session variable change
        // applies to the desc.
        try (Connection connection = connectionExecutor.getConnection();
             Statement statement = connection.createStatement()) {
            // The user's own setting is read first so it can be restored; when it is already on,
            // neither SET is sent.
            boolean isShowHiddenColumn = isShowHiddenColumn(statement);
            executeSql(statement, isShowHiddenColumn, true);
            try (ResultSet resultSet = statement.executeQuery(querySql)) {
                boolean supportBatchDelete = false;
                while (resultSet.next()) {
                    // One matching row is enough, so the loop stops at the hidden delete-sign
                    // column.
                    if (isHiddenColumnFiled(resultSet.getString(1))) {
                        supportBatchDelete = true;
                        break;
                    }
                }
                // Restores the session setting before the result is returned.
                executeSql(statement, isShowHiddenColumn, false);
                return supportBatchDelete;
            }
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR,
                    "Doris encountered a SQL connection problem when judging whether it can be deleted in batches.");
        }
    }

    /**
     * 获取到用户原始状态，即是否本来就能够展示隐藏列
     */
    private boolean isShowHiddenColumn(Statement statement) throws SQLException {
        try (ResultSet resultSet = statement.executeQuery(GET_SHOW_HIDDEN_COLUMN)) {
            // Column 2 of the SHOW VARIABLES row holds the value; a missing row is treated as off.
            if (resultSet.next()) {
                return resultSet.getBoolean(2);
            }
        }
        return false;
    }

    /**
     * 执行SQL
     *
     * @param statement         执行器
     * @param isShowHiddenColumn 用户是否本来就能看到隐藏列
     * @param value             设置为开启、关闭
     */
    private void executeSql(Statement statement, boolean isShowHiddenColumn, boolean value) throws SQLException {
        // With hidden columns off, calls with true and then false send SET
        // show_hidden_columns=true and later SET show_hidden_columns=false; with them on, nothing
        // is sent.
        if (!isShowHiddenColumn) {
            statement.execute(String.format(SET_SHOW_HIDDEN_COLUMN, value));
        }
    }

    /**
     * 判断字段名称是否为隐藏列__DORIS_DELETE_SIGN__
     */
    private boolean isHiddenColumnFiled(String name) {
        return name.equals(HIDDEN_COLUMN_NAME);
    }

    /**
     * 获取脏数据结构体-doris
     *
     * @param e 脏数据信息
     */
    @Override
    public DirtyDataErrorBean getErrorType(Throwable e) {
        try {
            // Only a FineDPException wrapping an FDLDataLoadException is classified here; any
            // other throwable, or a message that parses to null, goes to the inherited
            // classification.
            if (e instanceof FineDPException && ((FineDPException) e).getCause() instanceof FDLDataLoadException) {
                FDLDataLoadException dataLoadException = (FDLDataLoadException) ((FineDPException) e).getCause();
                // The load exception's message is read as a JSON object whose ErrorURL and Message
                // fields drive the result.
                Map<String, Object> resultMap = JsonUtil.parseToObject(dataLoadException.getMessage(), new TypeReference<Map<String, Object>>() {
                });
                if (resultMap != null) {
                    String url = (String) resultMap.get("ErrorURL");
                    if (StringUtils.isNotEmpty(url)) {
                        // The error URL is fetched with a plain GET, and its body text is matched
                        // by substring to pick the dirty data type.
                        HttpResponse<String> response = new FDLHttpRequestExecutor().execute(new DefaultHttpRequest().setUrl(url).setMethod(HttpMethod.GET));
                        String body = response.getBody();
                        if (body.contains("values is nul")) {
                            return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_COLUMN_NOT_NULL, body, e);
                        } else if (body.contains("the length of input is too long")) {
                            return new DirtyDataErrorBean(DirtyDataErrorType.DATA_TOO_LONG, DirtyDataErrorType.DATA_TOO_LONG.getDesc(null), body);
                        } else {
                            return DirtyDataErrorBean.getOtherError(body, e);
                        }
                    } else {
                        // Without an error URL, the Message field decides: an unknown table
                        // message means the target table is missing, and anything else is an other
                        // error.
                        String message = (String) resultMap.get("Message");
                        if (StringUtils.isNotEmpty(message) && message.contains("unknown table")) {
                            return new DirtyDataErrorBean(DirtyDataErrorType.TARGET_TABLE_NOT_EXIST, message, e);
                        }
                        return DirtyDataErrorBean.getOtherError(message, e);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure while parsing, fetching or matching is logged and falls through to the
            // inherited classification.
            DPLogger.getLogger().error("Doris getErrorType error", throwable);
        }
        return super.getErrorType(e);
    }

    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection connection) {
        // The live backend count is stored as the only property; the name and version fields are
        // copied from the inherited product info.
        int beCount = getBECount(connection);
        DatabaseProductInfo info = super.getDatabaseProductInfo(connection);
        Map<String, String> properties = new HashMap<>();
        properties.put("beCount", String.valueOf(beCount));
        return new SimpleDatabaseProductInfo(info.getProductName(), info.getProductVersion(), info.getDetailVersion(),
                info.getMajorVersion(), info.getMinorVersion(), properties);
    }


    /**
     * Counts rows of show backends whose Alive column is true, so dead backends are excluded and
     * the result can be 0; any error gives 1.
     */
    protected int getBECount(Connection connection) {

        try {
            int beCount = 0;
            try (Statement statement = connection.createStatement();
                 ResultSet resultSet = statement.executeQuery("show backends")) {
                while (resultSet.next()) {
                    if (resultSet.getBoolean("Alive")) {
                        beCount++;
                    }
                }
            }
            return beCount;
        } catch (Throwable e) {
            DPLogger.getLogger().error("Get doris BE count error:", e);
            return 1;
        }
    }

    public boolean ddlWriteSupport() {
        return true;
    }

    /**
     * True for versions above 2, for 2.x with x above 0, for 2.0.y with y above 1, and for 2.0.1
     * from rc02 on. Anything else, or a missing or unparsable version, gives false.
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
                        if (Integer.parseInt(version[0]) > 2) {
                            return true;
                        }
                        if (Integer.parseInt(version[0]) == 2 && Integer.parseInt(version[1]) > 0) {
                            return true;
                        } else if (Integer.parseInt(version[0]) == 2
                                && Integer.parseInt(version[1]) == 0 && !"1".equals(version[2])) {
                            if (StringUtils.isNotEmpty(version[2])
                                    && Integer.parseInt(version[2]) > 1) {
                                return true;
                            }
                        } else if (Integer.parseInt(version[0]) == 2
                                && Integer.parseInt(version[1]) == 0
                                && Integer.parseInt(version[2]) == 1) {
                            // The suffix is compared as text, so rc02 and rc03 pass and rc01
                            // fails; a 2.0.1 build with no suffix is rejected.
                            return version[3] != null
                                    && version[3].compareTo("rc02") >= 0;
                        }
                        DPLogger.getLogger().warn("Doris version[{}] is not supported.", versionComment);
                        return false;
                    }
                }
                DPLogger.getLogger().warn("Doris version comment is empty.");
                return false;
            });
        } catch (SQLException e) {
            DPLogger.getLogger().error("Doris get streamLoadSupportEnclose error", e);
            return false;
        }
    }

    public long getWriterMemorySize(Configuration coreConf) {
        // Reads WRITER.bigDataBatchByteSize from the core configuration; a missing, zero or
        // negative value gives the fixed default of 94371840.
        Long byteSize = coreConf.getLong(PluginType.WRITER.name() + "." + "bigDataBatchByteSize");
        if (byteSize == null || byteSize <= 0) {
            return 94371840L;
        }
        return byteSize;
    }

    public MappingField getMappingField(String fieldName) {
        // Field lookups are delegated to DorisMappingFields.
        return DorisMappingFields.getField(fieldName);
    }

    public List<MappingField> getAllMappingFields() {
        return DorisMappingFields.getAllFields();
    }
}
