/*
 * Loads records into a Hive table in three steps: it writes ORC files to a temporary HDFS
 * directory, exposes them as an external table with a randomly prefixed name, and runs an
 * insert-select from that table into the target. prepare derives the external table name and the
 * directory from one UUID, queues a drop of the external table for cleanup, and calls initParam.
 * initParam chooses the columns to write, checks partition coverage, fills the writer
 * configuration, and splits the dialect's generated SQL into preparatory statements and a final
 * insert. beforeExecute creates the external table over the writer's loading path and runs the
 * preparatory statements, and afterExecute removes the written files. Updates are not supported.
 */
package com.fr.dp.datasource.loader;

import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.dialect.DPHiveHDFSDialect;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.HiveDataSource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.HiveHDFSErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.impl.LibraryLoadingLoader;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.file.ConnectionConfig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class HiveDataLoader extends LibraryLoadingLoader {
    private static final String COL_NAME_LABEL = "col_name";
    /**
     * Marker in the col_name column of the table description; the rows after it list partition
     * columns.
     */
    private static final String PARTITION_COL = "# Partition Information";
    /**
     * Product versions beginning with this prefix make supportUnknownVersion return false.
     */
    private static final String AFFECT_VERSION = "2.1";
    /**
     * Returned by getBatchSize and copied into current_batch_count.
     */
    private static final int BATCH_SIZE = 1024;

    // 数据源
    protected HiveDataSource hiveHDFSDataSource;
    // 方言
    protected DPHiveHDFSDialect hiveHDFSDialect;
    // 目标表名
    protected String targetTableName;
    // extern表名
    protected String externalTableName;
    // HDFS上的输出目录
    protected String outputDir;
    // 插入前执行的sql
    protected List<String> preSqls;
    // 插入sql
    protected String insertSql;
    // 表的所有字段
    protected List<DPMetaColumn> sourceAllMetaColumns;
    // targetDB所需要写入的字段
    protected List<DPMetaColumn> targetWriterMetaColumns;

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);

        hiveHDFSDataSource = (HiveDataSource) DatasourceType.INSTANCE.getDatasource("hive");
        hiveHDFSDialect = (DPHiveHDFSDialect) DPConnectionPool.getRdbmsConnection(connName).getDialect();
        String uuid = UUID.randomUUID().toString();
        // The first six UUID characters prefix the table name in the same schema. For example,
        // table sales and a UUID starting a1b2c3 give a1b2c3_sales. The full UUID names the HDFS
        // output directory.
        externalTableName = hiveHDFSDialect.fullNameWithQuote(DBTable.ofSchemaTable(dbTable.getSchemaName(), String.format("%s_%s", uuid.substring(0, 6), dbTable.getTableName())));
        targetTableName = hiveHDFSDialect.fullNameWithQuote(dbTable);
        outputDir = hiveHDFSDialect.getHDFSTempDir() + hiveHDFSDialect.getDirDelimiter() + uuid;
        cleanSqlList.add(hiveHDFSDialect.dropTableSql(externalTableName));
        // 构造insert语句
        initParam();
    }


    /**
     * Configured columns are lowercased and matched case-insensitively. The written columns keep
     * the table's metadata order, not the configured order.
     */
    protected void initParam() {

        List<String> targetFrontColumns = config.getList("column", String.class).stream()
                .map(String::toLowerCase)
                .collect(Collectors.toList());
        sourceAllMetaColumns = hiveHDFSDataSource.getColumnMetaDataByTable(connName, dbTable);
        targetWriterMetaColumns = sourceAllMetaColumns.stream()
                .filter(e -> targetFrontColumns.contains(e.getName().toLowerCase()))
                .collect(Collectors.toList());
        List<String> partitionColNames;
        try {
            partitionColNames = getPartitionedColumn();
        } catch (Exception e) {
            throw FineDPException.asException(HiveHDFSErrorCode.PARTITION_COL_ERROR, e);
        }

        // Every partition column of the target table must be among the configured columns. For
        // example, partitions dt and region with only dt configured give 1 < 2 and
        // PARTITION_INSERT_ERROR.
        if (targetFrontColumns.stream().filter(partitionColNames::contains).count() < partitionColNames.size()) {
            throw FineDPException.asException(HiveHDFSErrorCode.PARTITION_INSERT_ERROR);
        }

        config.set("columnType", targetWriterMetaColumns);

        // columnIndexIgnoreCase is indexed by configured-column position, and the loop reorders it
        // to follow targetWriterMetaColumns. Example: configured [b, a] with values [0, 1] and
        // table order [a, b] give columnIndex [1, 0]. Both lists must have the same length, so
        // every configured column must exist in the table.
        int[] columnIndexIgnoreCase = RdbmsUtil.getColumnIndex(config.getList("sourceColumns", String.class), config.getList("fromColumns", String.class));
        int[] columnIndex = new int[columnIndexIgnoreCase.length];
        for (int i = 0; i < columnIndexIgnoreCase.length; i++) {
            columnIndex[i] = columnIndexIgnoreCase[targetFrontColumns.indexOf(targetWriterMetaColumns.get(i).getName().toLowerCase())];
        }
        this.columnIndex = columnIndex;
        JDBCDatabaseConnection hiveConnection =
                (JDBCDatabaseConnection) ConnectionConfig
                        .getInstance()
                        .getConnection(connName);
        Objects.requireNonNull(hiveConnection, String.format("Connection[%s] cannot found.", connName));
        config.set("hdfsUrl", hiveConnection.getProperties().get("hdfsUrl"));
        // Kerberos settings are copied only for Kerberos-authenticated connections; useJaas is
        // written as an empty string when false.
        if (hiveConnection.getAuthentication() instanceof KerberosAuthentication) {
            KerberosAuthentication kerberosAuthentication = (KerberosAuthentication) hiveConnection.getAuthentication();
            config.set("haveKerberos", "true");
            config.set("kerberosKeytabFilePath", kerberosAuthentication.getKeyPath());
            config.set("useJaas", kerberosAuthentication.getUseJaas() ? "true" : "");
            config.set("kerberosPrincipal", kerberosAuthentication.getPrincipal());
            config.set("kr5Path", kerberosAuthentication.getKrb5Path());
        }
        config.set("file_type", "Orc");
        config.set("file_system_type", "HDFS");
        config.set("output_dir", outputDir);
        config.set("output_file_name", UUID.randomUUID().toString());
        config.set("current_batch_count", getBatchSize());
        config.set("supportUnknownVersion", supportUnknownVersion());

        // 获取insert sql及其前置sql
        String[] sql = hiveHDFSDialect.insertIntoFromSql(targetTableName, externalTableName, partitionColNames, sourceAllMetaColumns, targetWriterMetaColumns).split(";");
        if (sql.length > 1) {
            insertSql = sql[sql.length - 1];
            preSqls = Arrays.asList(sql).subList(0, sql.length - 1);
        } else {
            insertSql = sql[0];
            preSqls = new ArrayList<>();
        }
    }

    /**
     * Returns false only for product versions that start with 2.1; the result reaches the writer
     * as supportUnknownVersion.
     */
    protected boolean supportUnknownVersion() {
        String version = DPConnectionPool.getRdbmsConnection(connName).getDatabaseProductInfo().getProductVersion();
        return !version.startsWith(AFFECT_VERSION);
    }

    /**
     * Reads the table description row by row. At the partition header it moves two rows on,
     * skipping the row between, and takes that row as the first partition column if it is not
     * blank. After that it adds each following col_name until a blank one ends the section.
     */
    private List<String> getPartitionedColumn() throws Exception {
        IndependentExecutor connectionExecutor = new IndependentExecutor(connName);
        List<String> partitionedColumns = new ArrayList<>();
        connectionExecutor.monoExecute(mono -> mono.onStatement((statement, connection) -> {
            boolean partition = false;
            ResultSet resultSet = statement.executeQuery(hiveHDFSDialect.tableInfoSql(targetTableName));
            String colName, colTemp;
            while (resultSet.next()) {
                colName = resultSet.getString(COL_NAME_LABEL);
                if (colName.contains(PARTITION_COL)) {
                    // 跳过#Partition Col row num col_name row
                    resultSet.next();
                    resultSet.next();
                    colTemp = resultSet.getString(COL_NAME_LABEL);
                    if (!StringUtils.isEmpty(colTemp.trim())) {
                        partitionedColumns.add(colTemp);
                    }
                    partition = true;
                } else if (partition && StringUtils.isEmpty(colName.trim())) {
                    break;
                } else if (partition) {
                    partitionedColumns.add(colName);
                }
            }
            return null;
        }));
        return partitionedColumns;
    }

    @Override
    protected String getInsertSql() {
        return insertSql;
    }

    @Override
    protected String getUpdateSql() {
        // inceptor不支持update
        throw new UnsupportedOperationException("inceptor not support update");
    }

    @Override
    protected int getBatchSize() {
        return BATCH_SIZE;
    }

    @Override
    protected boolean isLoadWhenCommit() {
        return false;
    }

    /**
     * Calls the writer's cleanup first, then creates the external table over the loading path with
     * only the written columns, then runs the preparatory statements in order. Any SQLException
     * becomes WRITE_DATA_ERROR.
     */
    @Override
    protected void beforeExecute(Statement statement) {
        try {
            fileWriter.cleanup();
            statement.execute(hiveHDFSDialect.createExternalTableSql(targetWriterMetaColumns, externalTableName, fileWriter.getLoadingPath()));
            for (String preSql : preSqls) {
                statement.execute(preSql);
            }
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    @Override
    protected void afterExecute(Statement statement) {
        fileWriter.remove();
    }

}
