/*
 * Loads rows into Amazon Redshift. The rows are first written to a local CSV file that uses an ESC
 * delimiter. Redshift then pulls that file with a COPY over SSH, guided by a manifest uploaded to
 * S3 that names this host, the current user and a cat command for the file. prepare configures the
 * file writer, uploads the manifest, picks a staging table for updates and builds the COPY, update
 * and insert SQL that the inherited loader gets through getInsertSql and getUpdateSql. flush only
 * commits batches to the file and counts them. After each execute, rows Redshift rejected are read
 * back from stl_load_errors and reported as dirty records, and destroy removes the local file and
 * the S3 manifest.
 */
package com.fr.dp.datasource.loader;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.EnvironmentVariableCredentialsProvider;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.fr.common.util.Collections;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.dialect.DPRedshiftDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.copy.SshEntry;
import com.fr.dp.datasource.loader.copy.SshManifest;
import com.fr.dp.datasource.loader.impl.LibraryLoadingLoader;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.datasource.util.SchemaHandler;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StableUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * @description redshift针对s3使用copy命令导入数据
 **/
public class RedshiftCopyDataLoader extends LibraryLoadingLoader {
    /**
     * ssh的清单文件
     */
    private static final String SSH_MANIFEST_FILE_NAME = "ssh_manifest";

    /**
     * ESC 字符来分割列
     */
    private static final String DELIMITER = "\33";

    /**
     * 保存备份表的schema
     */
    private static final String STAGING_SCHEMA = "fdl_redshift_temp";


    // redshift表名长度限制127字节

    private static final int REDSHIFT_TABLE_NAME_MAX_LENGTH = 127;

    /**
     * copy最大容错数量，超过该值会抛出异常。
     */
    private static final int REDSHIFT_COPY_MAX_ERROR = 100000;

    /**
     * 更新语句
     */
    private String updateSql;
    /**
     * 带引号的全表名
     */
    private String fullTableName;
    /**
     * 更新时使用的临时表
     */
    private String stagingTableName;
    /**
     * 判重字段
     */
    private List<String> compareColumns;
    /**
     * S3的桶名字
     */
    private String bucketName;
    /**
     * COPY from the S3 manifest into stagingTableName. For inserts stagingTableName is the target
     * table itself, so this string is also insertSql.
     */
    private String copySql;
    /**
     * The COPY itself for inserts. For updates, the insert of staging rows whose compare columns
     * are not yet in the target, run after updateSql.
     */
    private String insertSql;


    /**
     * The same object as dpDialect, cast once in prepare before dealWithReuseTable, which calls
     * it.
     */
    private DPRedshiftDialect redshiftDialect;

    /**
     * Built in prepare from the connection's mode, then used again in destroy to delete the
     * manifest and shut the client down.
     */
    private AmazonS3 s3Client;
    /**
     * Workspace temp directory that serves as the writer's output_dir and as the parent of this
     * run's manifest directory.
     */
    private String localTempFilePath;
    private String csvFileName;
    /**
     * Its properties supply the S3 mode, keys, region, bucket and tempPath, and beforeExecute uses
     * it to build the create-table statement.
     */
    private DPRdbmsConnection connection;

    /**
     *  标识符 identification+timestamp
     */
    private String identification;

    /**
     * 保存ssh文件到亚马逊s3的路径
     */
    private String sshManifestFilePathInS3;

    /**
     *  对应writerConf中的table参数
     */
    private String tableName;

    // copy时错误校验数量
    private int errorCount;
    /**
     * Error totals are reset at the start of every beforeExecute, so they only cover the latest
     * COPY.
     */
    private long errorBytes;
    /**
     * Row and byte totals are summed over every flush and zeroed at the end of afterExecute.
     */
    private long totalBytes;
    private long totalCount;

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        // initParams must run first, because identification, localTempFilePath and csvFileName
        // feed the manifest that prepare() builds and uploads.
        initParams();
        prepare();
        // 初始化对应dialect
        redshiftDialect = (DPRedshiftDialect) this.dpDialect;
        try {
            dealWithReuseTable();
            // Points the writer config at the staging table. For inserts this is still
            // fullTableName.
            config.set("table_name", stagingTableName);
            if (isUpdate) {
                // The update columns are the written columns minus the compare columns. For
                // example, columns [id, name, age] with compare [id] give [name, age].
                List<String> updateColumns = columns.stream().filter(e -> !compareColumns.contains(e)).collect(Collectors.toList());
                updateSql = redshiftDialect.updateSql(updateColumns, compareColumns, fullTableName, stagingTableName);
                // The staging table is only dropped at cleanup for updates, since for inserts the
                // staging name is the real target table.
                cleanSqlList.add(redshiftDialect.dropTableSql(stagingTableName));
            }
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, e);
        }

        // 列名加引号防止与关键字冲突
        List<String> targetFrontColumns = config.getList("column", String.class).stream().map(str -> "\"" + str + "\"").collect(Collectors.toList());
        // 生成insert语句
        copySql = String.format("copy %s (%s)\n" +
                        "from 's3://%s/%s'\n" +
                        "iam_role default\n" +
                        "delimiter '%s'\n" +
                        "maxerror as %s\n" +
                        "ssh;",
                stagingTableName,
                StableUtils.join(targetFrontColumns, ","),
                bucketName,
                sshManifestFilePathInS3,
                DELIMITER,
                REDSHIFT_COPY_MAX_ERROR);
        // For updates, beforeExecute copies into the staging table, which updateSql and this insert
        // then read.
        insertSql = isUpdate ? redshiftDialect.ignorePkInsertSql(columns, compareColumns, fullTableName, stagingTableName) : copySql;
    }

    /**
     * Sets the writer options so the local file matches what the COPY expects: unquoted, unescaped
     * CSV split by DELIMITER. Each line ends with the delimiter followed by a newline.
     */
    private void initParams() {
        fullTableName = dpDialect.fullNameWithQuote(dbTable);
        compareColumns = config.getList("compareColumn", String.class);
        connection = DPConnectionPool.getRdbmsConnection(connName);

        // The millisecond suffix makes the CSV name, the manifest path and the stl_load_errors
        // filter unique per run. For example, identification job becomes job_<millis>, and the
        // file becomes job_<millis>.csv.
        identification = String.format("%s_%s", config.getString("identification"), System.currentTimeMillis());
        localTempFilePath = getLocalTempFilePath();
        csvFileName = String.format("%s.csv", this.identification);
        tableName = config.getString("table");
        config.set("output_file_name", csvFileName);

        config.set("output_dir", this.localTempFilePath);
        // copy到redshift时仅支持无引号的csv
        config.set("column_separator", DELIMITER);

        config.set("column_quote", "");

        config.set("escape_char", "");

        config.set("line_break", String.format("%s%s", DELIMITER, "\n"));

        config.set("format", "csv");
        config.set("record_type", "default");
        config.set("column_index", Arrays.stream(this.columnIndex).boxed().collect(Collectors.toList()));

        // 处理bit类型在csv中使用0和1表示
        config.set("bit_to_string", false);
        // 将byte数组转为16进制字符串
        config.set("byte_to_hex_string", true);
    }

    /**
     * For updates, picks a staging table in STAGING_SCHEMA named after the target table. It
     * truncates and reuses that table when its structure equals the target's columns, and
     * otherwise drops and recreates it. For inserts the staging name stays the target table and no
     * SQL is run.
     */
    private void dealWithReuseTable() throws Exception {
        // Inserts load straight into the target table.
        stagingTableName = fullTableName;
        List<List<Object>> metaData;
        List<List<Object>> colMetaData = new ArrayList<>();
        // 更新时查找已存在且结构一致的临时表，存在则清空后复用，否则重新建表
        List<String> sqls = new ArrayList<>();
        if (isUpdate) {
            SchemaHandler.check(this.connName, STAGING_SCHEMA);
            metaData = datasource.getSqlQueryResult(this.connName,
                    redshiftDialect.tableMetaDataSql(dbTable.getTableName(), dbTable.getSchemaName()), 1000);
            // Every written column must appear in the target's metadata, or findFirst().get()
            // throws NoSuchElementException. colMetaData keeps the order of columns.
            for (String columnName : columns) {
                colMetaData.add(metaData.stream()
                        .filter(e -> columnName.equals(e.get(0)))
                        .findFirst().get());
            }
            // For example, schema sales and table orders give sales_orders. A longer combination
            // is cut to its first 127 characters.
            String tableName = String.format("%s_%s", dbTable.getSchemaName(), dbTable.getTableName());
            if (tableName.length() > REDSHIFT_TABLE_NAME_MAX_LENGTH) {
                tableName = tableName.substring(0, REDSHIFT_TABLE_NAME_MAX_LENGTH);
            }
            stagingTableName = redshiftDialect.fullNameWithQuote(DBTable.ofSchemaTable(STAGING_SCHEMA, tableName));
            // At most one row is fetched. An empty result means no structurally equal staging
            // table exists.
            metaData = datasource.getSqlQueryResult(this.connName,
                    redshiftDialect.getReuseTableSqlWithEquals(colMetaData, stagingTableName, STAGING_SCHEMA), 1);
            if (Collections.isEmpty(metaData)) {
                DPLogger.getLogger().info("Redshift find staging table, create a new table.");
                // Dropping first clears a same-named table whose structure differs before creating
                // it again.
                sqls.add(redshiftDialect.dropTableSql(stagingTableName));
                sqls.add(redshiftDialect.createStagingTableSql(colMetaData,
                        compareColumns, stagingTableName));
            } else {
                sqls.add(redshiftDialect.truncateSql(stagingTableName));
            }
            // These statements run immediately, during prepare.
            WriterUtil.executeSqls(this.connName, sqls, datasource);
        }
    }

    /**
     * copy 命令需要使用 ssh 协议，需要向 s3 上传 ssh_manifest 文件
     */
    private void prepare() {
        // Writes the manifest locally, uploads it, then deletes its local directory. If the upload
        // throws, the local directory is left in place.
        File manifestFile = createSshManifestFile();
        final Map<String, String> properties = this.connection.getProperties();
        s3Client = createS3Client(properties);

        // For example, tempPath tmp with identification job_123 gives tmp/job_123/ssh_manifest. An
        // empty tempPath gives job_123/ssh_manifest.
        sshManifestFilePathInS3 = getManifestFilePathInS3(properties.get("tempPath"));
        this.bucketName = properties.get("bucket");

        try {
            PutObjectRequest request = new PutObjectRequest(this.bucketName, sshManifestFilePathInS3, manifestFile);
            request.setMetadata(new ObjectMetadata());
            s3Client.putObject(request);
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.REDSHIFT_UPLOAD_S3_ERROR, e);
        }
        CommonUtils.deleteFile(manifestFile.getParentFile());
    }

    private String getManifestFilePathInS3(final String s3TempPath) {
        if (StringUtils.isEmpty(s3TempPath)) {
            return String.format("%s/%s", this.identification, SSH_MANIFEST_FILE_NAME);
        } else {
            return String.format("%s/%s/%s", s3TempPath, this.identification, SSH_MANIFEST_FILE_NAME);
        }
    }

    private File createSshManifestFile() {
        final SshEntry sshEntry;
        try {
            // The single entry tells Redshift to connect to this host's local address as the JVM's
            // user and read the CSV with cat. If the local address cannot be resolved, the error
            // is REDSHIFT_GET_ENDPOINT_ERROR.
            sshEntry = new SshEntry()
                    .setCommand(String.format("cat %s", StableUtils.pathJoin(localTempFilePath, csvFileName)))
                    .setUsername(System.getProperty("user.name"))
                    .setEndpoint(InetAddress.getLocalHost().getHostAddress());
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.REDSHIFT_GET_ENDPOINT_ERROR, e);
        }
        final SshManifest sshManifest = new SshManifest(new ArrayList<>(java.util.Collections.singletonList(sshEntry)));
        final String json = JsonUtil.toJsonString(sshManifest);
        // The manifest sits in a subdirectory named after identification, so deleting its parent
        // in prepare removes only this run's manifest.
        final String localSshManifestDir = StableUtils.pathJoin(localTempFilePath, this.identification);
        File directory = new File(localSshManifestDir);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                throw FineDPException.asException(DatasourceErrorCode.REDSHIFT_CREATE_SSH_MANIFEST_DIR_ERROR);
            }
        }
        File file = new File(
                StableUtils.pathJoin(localSshManifestDir, SSH_MANIFEST_FILE_NAME));
        try (OutputStreamWriter writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            writer.write(json);
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.REDSHIFT_WRITE_SSH_MANIFEST_ERROR, e);
        }
        return file;
    }

    /**
     * Resolves to the canonical workspace path plus temp/redshift.
     */
    private String getLocalTempFilePath() {
        try {
            return StableUtils.pathJoin(
                    new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath()))
                            .getCanonicalPath(), "temp", "redshift");
        } catch (IOException e) {
            throw FineDPException.asException(DatasourceErrorCode.REDSHIFT_GET_LOCAL_TEMP_PATH_ERROR, e);
        }
    }

    private AmazonS3 createS3Client(final Map<String, String> properties) {
        // A missing mode makes the switch on a null String throw NullPointerException.
        String mode = properties.get("mode");
        switch (mode) {
            case "manual":
                BasicAWSCredentials awsCredentials = new BasicAWSCredentials(
                        properties.get("accessKey"),
                        properties.get("secretKey"));
                // Manual mode uses the connection's region and its static access and secret keys.
                return AmazonS3ClientBuilder.standard()
                        .withRegion(properties.get("region"))
                        .withCredentials(new AWSStaticCredentialsProvider(awsCredentials))
                        .build();
            case "default":
                // 从环境变量中获取accessKey和secretKey
                return AmazonS3ClientBuilder.standard()
                        .withCredentials(new EnvironmentVariableCredentialsProvider()).build();
            default:
                throw FineDPException.asException(DatasourceErrorCode.REDSHIFT_NOT_SUPPORT_MODE_ERROR);
        }
    }

    @Override
    protected String getInsertSql() {
        return insertSql;
    }

    @Override
    protected String getUpdateSql() {
        return updateSql;
    }

    /**
     * Failures are only logged, so super.destroy still runs, including when s3Client was never
     * built.
     */
    @Override
    protected void destroy() {
        // 删除本地csv文件和S3上的ssh_manifest文件
        try {
            this.fileWriter.remove();
            s3Client.deleteObject(this.bucketName, this.sshManifestFilePathInS3);
            s3Client.shutdown();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
        }
        super.destroy();
    }

    /**
     * 提交批次时不执行copy命令
     */
    @Override
    protected boolean isLoadWhenCommit() {
        return false;
    }

    @Override
    protected void flush() {
        // Each batch is appended to the CSV. Because isLoadWhenCommit returns false, nothing is
        // loaded here and only the totals grow.
        fileWriter.commitBatch();
        if (isLoadWhenCommit()) {
            loadData();
        } else {
            // count and byteSize are the inherited size of the current batch. For example, batches
            // of 500 and 300 rows leave totalCount at 800.
            totalCount += count;
            totalBytes += byteSize;
        }
    }

    @Override
    protected void beforeExecute(Statement statement) {
        try {
            // Zeroing the counters here keeps afterExecute's error subtraction limited to this
            // execute.
            this.errorCount = 0;
            this.errorBytes = 0;
            this.fileWriter.cleanup();
            List<DialectMetaColumn> dialectMetaColumns = metaColumns.stream()
                    .map(column -> dpDialect.toDialectColumn(column))
                    .collect(Collectors.toList());
            // Issues the dialect's create-table statement for the target table before loading.
            statement.execute(connection.createTableSql(dialectMetaColumns, fullTableName));
            // For updates the COPY fills the staging table first, and only when rows were counted.
            // updateSql and insertSql then read from it.
            if (isUpdate && count > 0) {
                statement.execute(copySql);
            }
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    @Override
    protected void afterExecute(Statement statement) {
        // 清空临时表数据
        if (isUpdate) {
            try {
                // Emptying the staging table leaves it ready for the next execute's COPY.
                statement.execute(dpDialect.truncateSql(stagingTableName));
            } catch (Exception e) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        }
        collectErrorRecord();
        if (!isLoadWhenCommit()) {
            // Successes are totals minus rejected rows. For example, 1000 rows with 3 errors
            // report 997.
            collector.collect("insertSucceedRecords", totalCount - errorCount);
            collector.collect("insertSucceedBytes", totalBytes - errorBytes);
        }
        totalCount = 0;
        totalBytes = 0;
    }

    /**
     * 通过stl_load_errors表查询copy的错误数据
     */
    private void collectErrorRecord() {

        try {
            // Matches rows whose filename contains this run's identification, newest first. At
            // most REDSHIFT_COPY_MAX_ERROR rows are fetched, the same limit as maxerror.
            String sql = String.format("select raw_line, err_reason, query from stl_load_errors where filename like '%s' order by starttime desc",
                    // 文件名包含标识符
                    "%" + identification + "%"
            );
            List<List<Object>> dataTerminable = datasource.getSqlQueryResult(this.connName, sql, REDSHIFT_COPY_MAX_ERROR);
            if (Collections.isEmpty(dataTerminable)) {
                return;
            }
            // 只保留最近一次copy（query字段相同）的错误数据
            String query = String.valueOf(dataTerminable.get(0).get(2));
            dataTerminable = dataTerminable.stream().filter(list -> Objects.equals(query, String.valueOf(list.get(2)))).collect(Collectors.toList());
            DPLogger.getLogger().debug("error data : {}", dataTerminable);
            // Every row of that COPY becomes a dirty record sharing one "copy error" exception.
            collectErrorRecord(dataTerminable, FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, "copy error"));
        } catch (Exception ex) {
            // 查询错误数据失败时抛出异常
            throw FineDPException.asException(DatasourceErrorCode.GET_ERROR_DATA_ERROR, ex);
        }
    }

    /**
     * 获取错误行数据
     */
    private void collectErrorRecord(List<List<Object>> dataTerminable, Throwable throwable) {
        for (List<Object> rowData : dataTerminable) {
            Record record = new DefaultRecord();
            String dataStr = String.valueOf(rowData.get(0));
            String message = String.valueOf(rowData.get(1));
            // Splits raw_line on dots and turns empty pieces into null. Extra pieces are ignored,
            // and columns without a piece get null.
            List<String> data = Arrays.stream(dataStr.split("\\.")).map(e -> e.isEmpty() ? null : e).collect(Collectors.toList());
            for (int i = 0; i < metaColumns.size(); i++) {
                int type = metaColumns.get(i).getColumnType();
                String o = i >= data.size() ? null : data.get(i);
                // Boolean.parseBoolean returns true only for "true", ignoring case, and false for
                // anything else.
                if (type == Types.BOOLEAN) {
                    record.addColumn(new BoolColumn(o == null ? null : Boolean.parseBoolean(o)));
                /*
                 *| 类型     | JDBC 返回类型 |
                 *| -------- | ------------- |
                 *| DOUBLE  | 8  |
                 *| DECIMAL | 3  |
                 *
                 *这里以 JDBC 返回类型为依据，进行类型转化
                 */
                } else if (Types.DOUBLE == type || Types.DECIMAL == type) {
                    // A value Double.valueOf cannot parse throws NumberFormatException, which the
                    // caller wraps as GET_ERROR_DATA_ERROR.
                    record.addColumn(new DoubleColumn(o == null ? null : Double.valueOf(o)));
                } else {
                    record.addColumn(new StringColumn(o));

                }
            }
            collector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, DirtyDataErrorBean.getOtherError(message, throwable), String.valueOf(rowData.get(1))));
            // These counters are what afterExecute subtracts from the success totals.
            errorCount++;
            errorBytes += record.getByteSize();
        }

    }

}
