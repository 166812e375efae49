/*
 * Works out and holds everything one Greenplum gpfdist load needs. init reads the job
 * configuration and the connection properties, looks up the target column types, builds the
 * gpfdist URL and the matching local folder, and fills preSqls and postSqls with drop, create and
 * truncate statements for the external and staging tables. Depending on reuseTable, it either
 * keeps existing tables that match or always recreates them. handlePrepare and handleSplit then
 * prepare the folder and the per-task file settings, getExternalToStagingSql and checkErrorRecords
 * serve the post phase, and cleanup removes the local files. init must run first, because every
 * other method reads fields it sets.
 */
package com.fr.dp.datasource.di.writer.universal.helper;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.connection.gpload.util.GpLoadConfig;
import com.fr.dp.datasource.connection.gpload.util.GpLoadUtil;
import com.fr.dp.datasource.connection.gpload.util.GpfdistManager;
import com.fr.dp.datasource.connection.gpload.util.IpBean;
import com.fr.dp.datasource.di.SyncStrategy;
import com.fr.dp.datasource.dialect.DPGreenPlumDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.util.PGCopyUtils;
import com.fr.dp.datasource.util.SchemaHandler;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.FileUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.file.ConnectionConfig;
import com.fr.stable.StableUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GpLoadMetadataHelper {
    /**
     * Used both for the connection pool lookup and for the ConnectionConfig lookup of connection
     * properties.
     */
    private String connName;

    // 列
    private List<String> columns;

    // rdbms 连接
    private DPRdbmsConnection connection;
    private RdbmsDatasource datasource;

    // 最大错误行
    private int maxLineLimit;

    // 是否重用外部表
    private boolean reuseTable;

    // GP加载文件配置
    private String locationPrefix;
    /**
     * The same sub-directory forms the path of the gpfdist URL and of the local folder, so files
     * written locally are served at the matching URL.
     */
    private String gpfdistSubDir;
    private String gpfdistSubLocalPath;
    private String gpfdistFullPathWithPattern;

    // GPLoad 方言
    private DPGreenPlumDialect gpLoadDialect;
    private String fullTableName;
    private String externalFullName;
    private String stagingFullName;
    private String stagingSchema;

    // 本地 & GP 列元数据
    private List<List<Object>> colMetaData = new ArrayList<>();

    // 用于比较的主键列
    private List<String> compareColumns;
    // 源数据带有的字段
    private List<String> sourceColumns;

    // 保存标志列
    private boolean markColumnSync;
    /**
     * Taken from deleteMarkColumn when the source supplies markColumn, otherwise from
     * stageMarkColumn, which may be null.
     */
    private String markColumn;
    private boolean isMarkWrite;

    // 是否 external 作为 staging
    private boolean useExternalAsStaging;

    /**
     * Both lists are handed out by reference through the getters, and the Job copies their entries
     * into its own lists.
     */
    private List<String> preSqls = new ArrayList<>();
    private List<String> postSqls = new ArrayList<>();

    /**
     * 初始化列元数据，生成 external 表和 staging 表的前置与后置 sql
     */
    public void init(Configuration originalConfig) {
        String table = originalConfig.getString("table");
        String schema = originalConfig.getString("schema");
        String database = originalConfig.getString("database");
        this.connName = originalConfig.getString("connName");
        this.columns = originalConfig.getList("column", String.class);
        this.sourceColumns = originalConfig.getList("sourceColumns", String.class);
        // sourceColumns must be present; markColumnSync is true only when the configured
        // markColumn is one of the source columns.
        this.markColumnSync = sourceColumns.contains(originalConfig.getString("markColumn"));
        this.markColumn = markColumnSync ? originalConfig.getString("deleteMarkColumn") : originalConfig.getString("stageMarkColumn", null);
        this.stagingSchema = originalConfig.getString("stagingSchema");

        // syncStrategy must name a SyncStrategy constant, because valueOf throws for unknown or
        // null names.
        this.isMarkWrite = SyncStrategy.valueOf(originalConfig.getString("syncStrategy")) == SyncStrategy.MARK_WRITE;
        this.connection = DPConnectionPool.getRdbmsConnection(connName);
        this.compareColumns = connection.getDatasource()
                .getPkNames(connName, DBTable.ofDBTable(database, schema, table));
        // With no database primary key, the compare columns become element 1 of each
        // logicalPrimaryKey entry, kept in list order, and the list is empty when none is
        // configured.
        if (compareColumns.isEmpty()) {
            // 使用逻辑主键作为对比列
            List<List> logicalPrimaryKey = originalConfig.getList("logicalPrimaryKey", Collections.emptyList(), List.class);
            // pk [order, column, isPartition], sample: [[1, "id", true], [2, "id2", true]]
            this.compareColumns = logicalPrimaryKey.stream()
                    .map(item -> (String) item.get(1))
                    .collect(Collectors.toList());
        }
        this.useExternalAsStaging = originalConfig.getBool("useExternalAsStaging", false);
        this.datasource = connection.getDatasource();

        JDBCDatabaseConnection loadConnection = (JDBCDatabaseConnection) ConnectionConfig
                .getInstance().getConnection(connName);
        Map<String, String> properties = loadConnection.getProperties();
        // 必须填写连接属性中的ips
        String ip = GpLoadUtil.getIp(JsonUtil.parseToObject(properties.get("ips"), new TypeReference<List<IpBean>>() {
        }));
        // 是否复用
        this.reuseTable = Boolean.parseBoolean(properties.get("reuseTable"));
        this.gpfdistSubDir = originalConfig.getString("fileSubDir");
        this.locationPrefix = String.format("gpfdist://%s:%d/%s/",
                ip, GpLoadConfig.getInstance().getExternalPort(), gpfdistSubDir);
        this.gpfdistSubLocalPath = StableUtils.pathJoin(
                GpfdistManager.getInstance().getCsvFolder(),
                gpfdistSubDir);
        // The maxLineLimit connection property must be an integer string; parseInt throws when it
        // is missing or not numeric.
        this.maxLineLimit = Integer.parseInt(properties.get("maxLineLimit"));

        this.gpLoadDialect = (DPGreenPlumDialect) connection.getDialect();
        this.fullTableName = gpLoadDialect.fullNameWithQuote(
                DBTable.ofDBTable(database, schema, table));
        // The external and staging tables both live in stagingSchema, not in the target table's
        // schema.
        this.externalFullName = connection.getDialect().fullNameWithQuote(
                DBTable.ofSchemaTable(stagingSchema, originalConfig.getString("externalName")));
        this.stagingFullName = gpLoadDialect.fullNameWithQuote(
                DBTable.ofSchemaTable(stagingSchema, originalConfig.getString("stagingName")));
        // The wildcard lets one external table read every CSV file that the tasks write into the
        // sub-directory.
        this.gpfdistFullPathWithPattern = locationPrefix + "*.csv";

        // 初始化元数据
        initColumnMetadata();

        // Column metadata must already be loaded here, because both table branches build their DDL
        // from colMetaData.
        List<String> gpFileLocations = Collections.singletonList(gpfdistFullPathWithPattern);
        if (reuseTable) {
            handleReuseTable(gpFileLocations);
        } else {
            handleNoReuseTable(gpFileLocations);
        }
        // 手动清空外部表的错误数据
        postSqls.add(gpLoadDialect.truncateErrorDataSql(externalFullName));

        DPLogger.getLogger().info("[GpLoadMetadataHelper] preSqls:\n" + String.join("\n", preSqls));
        DPLogger.getLogger().info("[GpLoadMetadataHelper] postSqls:\n" + String.join("\n", postSqls));
    }

    public void handlePrepare() {
        // 启动gpfdist
        GpfdistManager.getInstance().start();
        // 清除旧子目录
        FileUtil.deleteDirectory(gpfdistSubLocalPath);
        FileUtil.mkdirAll(gpfdistSubLocalPath);
    }

    public void handleSplit(List<Configuration> writerSplitConfigs) {
        // With several splits, each file name gets its index as a prefix to keep names unique,
        // e.g. "data.csv" becomes "0-data.csv" and "1-data.csv"; taskId is set to the index only
        // when it is missing. A single split keeps its name.
        if (writerSplitConfigs.size() > 1) {
            for (int i = 0; i < writerSplitConfigs.size(); i++) {
                Configuration config = writerSplitConfigs.get(i);
                if (config.getString("fileName") != null) {
                    String fileName = i + "-" + config.getString("fileName");
                    config.set("fileName", fileName);
                }
                if (config.getString("taskId") == null) {
                    config.set("taskId", i);
                }
            }
        }

        writerSplitConfigs.forEach(config -> {
            String fileName = config.getString("fileName");
            // 传递完整的本地文件路径，而不是仅传递子目录
            String fileFullPath = StableUtils.pathJoin(
                    GpfdistManager.getInstance().getCsvFolder(),
                    gpfdistSubDir,
                    fileName
            );
            config.set("gpLoadFileFullPath", fileFullPath);
        });
        Configuration transmitConfig = createTransmitConfig();
        // Every split gets the same CSV settings, so the written files match the delimiter and
        // quote the external table expects.
        writerSplitConfigs.forEach(config -> config.merge(transmitConfig, true));
    }

    public String getExternalToStagingSql() {
        // 如果使用 external 作为 staging，则不需要生成 external to staging 的 sql
        if (useExternalAsStaging) {
            return "";
        }
        // Uses the column order of colMetaData, so the generated mark column is included whenever
        // it was added.
        List<String> columnsToLoad = colMetaData
                .stream()
                .map(e -> (String) e.get(0))
                .collect(Collectors.toList());
        return gpLoadDialect.loadInsertSql(columnsToLoad, stagingFullName, externalFullName);
    }

    public void checkErrorRecords() {
        List<List<Object>> dataTerminable;
        try {
            // Reads at most maxLineLimit error rows; each row has the raw line at index 0 and the
            // error message at index 1.
            dataTerminable = datasource.getSqlQueryResult(connName,
                    gpLoadDialect.getErrorSql(externalFullName),
                    maxLineLimit
            );
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }

        if (dataTerminable != null && !dataTerminable.isEmpty()) {
            // Rows are grouped by error message; each group logs its count and its raw lines,
            // split on the dialect delimiter, joined with commas, and with quotes removed.
            Map<String, List<List<Object>>> dirtyDataMap = dataTerminable.stream()
                    .collect(Collectors.groupingBy(item -> (String) item.get(1)));
            StringBuilder builder = new StringBuilder(String.format(
                    "GPLoad %d error record(s) found for %s\n", dataTerminable.size(), externalFullName));
            dirtyDataMap.forEach((info, dataList) -> {
                builder.append(String.format("- [%d] %s\n", dataList.size(), info));
                for (List<Object> item : dataList) {
                    builder.append("      ").append("(")
                            .append(String.join(",", ((String) item.get(0)).split(gpLoadDialect.getDelimiter())).replaceAll(gpLoadDialect.getQuote(), "")).append(")\n");
                }
            });
            DPLogger.getLogger().error(builder.toString());

            // The full summary goes only to the log; the exception carries just the first row's
            // error message.
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, (String) dataTerminable.get(0).get(1));
        }
    }

    public void cleanup() {
        // The path is empty when init never set it, and a failed deletion is only logged so
        // destroy can finish.
        if (StringUtils.isNotEmpty(gpfdistSubLocalPath)) {
            try {
                FileUtil.deleteDirectory(gpfdistSubLocalPath);
            } catch (Exception e) {
                DPLogger.getLogger().error("[GpLoadMetadataHelper] cleanup gpfdist local path failed.", e);
            }
        }
    }

    private void initColumnMetadata() {
        SchemaHandler.check(connName, stagingSchema);

        try {
            Pair<String, String> schemaTable = PGCopyUtils.getSchemaTable(fullTableName, gpLoadDialect, datasource, connName);
            List<List<Object>> metaData = datasource.getSqlQueryResult(connName,
                    gpLoadDialect.tableMetaDataSql(schemaTable.getRight(), schemaTable.getLeft()), 1000);
            // Each configured column must exist in the table metadata; otherwise get() throws, and
            // the catch below turns that into GPLOAD_GET_META_ERROR.
            for (String columnName : columns) {
                colMetaData.add(metaData.stream()
                        .filter(e -> columnName.equals(e.get(0)))
                        .findFirst()
                        .get());
            }
            // 源端未提供 markColumn，但目标端是 MarkWrite 模式，为目标端生成相应的 markColumn
            if (isMarkWrite && !markColumnSync) {
                // Added last so the generated mark column follows the configured columns in both
                // the external and staging table definitions.
                colMetaData.add(Arrays.asList(markColumn,
                        null,
                        255, "text"));
            }
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GPLOAD_GET_META_ERROR, e);
        }
    }


    private void handleReuseTable(List<String> gpFileLocations) {
        try {
            // version6 stays true for versions starting with "6." or "9.4", e.g. "6.20.0", and
            // becomes false for others such as "7.1"; it shapes the reuse lookup query.
            boolean version6 = true;
            String version = DPConnectionPool.getRdbmsConnection(connName)
                    .getDatabaseProductInfo()
                    .getProductVersion();
            if (!version.startsWith("6.") && !version.startsWith("9.4")) {
                DPLogger.getLogger().info("[GpLoadMetadataHelper] Greenplum version is not 6.x");
                version6 = false;
            }
            // 外部表简单的处理（列字段，再有表是否能用，不能用就删除重建）
            List<List<Object>> table = datasource.getSqlQueryResult(connName,
                    gpLoadDialect.getExtReuseTableSql(colMetaData, gpFileLocations, maxLineLimit, version6, stagingSchema),
                    1);
            // An existing table is reused only when the lookup's first cell equals
            // externalFullName exactly; otherwise it is dropped and recreated. Reuse mode adds no
            // drop to postSqls, so the tables stay after the run.
            if (table == null || table.isEmpty() || (!String.valueOf(table.get(0).get(0)).equals(externalFullName))) {
                DPLogger.getLogger().info("[GpLoadMetadataHelper] not find reuse table, create a new table.");
                preSqls.add(gpLoadDialect.dropExternalTableSql(externalFullName));
                preSqls.add(createExternalTableSql(gpFileLocations));
            } else {
                DPLogger.getLogger().info("[GpLoadMetadataHelper] find reuse table: " + table.get(0).get(0));
            }

            // 使用 staging 的场景
            if (!useExternalAsStaging) {
                List<List<Object>> staging = datasource.getSqlQueryResult(connName,
                        gpLoadDialect.getStagingReuseTableSql(colMetaData, stagingSchema),
                        1);
                // A reused staging table is truncated before loading so rows from an earlier run
                // are cleared.
                if (CollectionUtil.isEmpty(staging) || (!String.valueOf(staging.get(0).get(0)).equals(stagingFullName))) {
                    DPLogger.getLogger().info("[GpLoadMetadataHelper] not find staging table, create a new table.");
                    preSqls.add(gpLoadDialect.dropTableSql(stagingFullName));
                    preSqls.add(createStagingTableSql());
                } else {
                    DPLogger.getLogger().info("[GpLoadMetadataHelper] find staging table：" + staging.get(0).get(0));
                    preSqls.add(gpLoadDialect.truncateSql(stagingFullName));
                }
            }
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GPLOAD_REUSE_TABLE_ERROR, e);
        }
    }

    /**
     * 不复用连接器配置，则使用 gpload 插件传入的参数创建 external 外部表
     */
    private void handleNoReuseTable(List<String> gpFileLocations) {
        // 初始化之前删除表，防止任务异常停止后留下未清理的表
        preSqls.add(gpLoadDialect.dropExternalTableSql(externalFullName));
        preSqls.add(createExternalTableSql(gpFileLocations));
        // Unlike reuse mode, both tables are dropped again in postSqls after the load.
        postSqls.add(gpLoadDialect.dropExternalTableSql(externalFullName));
        if (!useExternalAsStaging) {
            preSqls.add(gpLoadDialect.dropTableSql(stagingFullName));
            preSqls.add(createStagingTableSql());
            postSqls.add(gpLoadDialect.dropTableSql(stagingFullName));
        }
    }

    private String createExternalTableSql(List<String> gpFileLocations) {
        return gpLoadDialect.createExternalTableSql(maxLineLimit, colMetaData, externalFullName, gpFileLocations);
    }

    private String createStagingTableSql() {
        // The staging table is distributed on the compare columns, or on the mark column when
        // there is no key at all.
        List<String> distributeCols = compareColumns.isEmpty() ? Collections.singletonList(markColumn) : compareColumns;
        return gpLoadDialect.createStagingTableSql(colMetaData, distributeCols, stagingFullName);
    }

    private Configuration createTransmitConfig() {
        Configuration config = Configuration.newDefault();
        config.set("column_separator", gpLoadDialect.getDelimiter());
        config.set("column_quote", gpLoadDialect.getQuote());
        // The escape character is the quote character as well.
        config.set("escape_char", gpLoadDialect.getQuote());
        // 不支持的字符替换为空字符
        config.set("unsupported_chars", "\000");
        config.set("line_break", "\n");
        config.set("format", "csv");
        config.set("record_type", "default");
        config.set("bit_to_string", true);
        return config;
    }

    /**
     * Returns the live list, so entries added by the caller go into this helper's list.
     */
    public List<String> getPreSqls() {
        return preSqls;
    }

    public List<String> getPostSqls() {
        return postSqls;
    }
}
