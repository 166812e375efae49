/*
 * Loads rows into an Inceptor table by writing them as ORC files on HDFS, exposing those files
 * through a temporary external table, and copying from it into the target with the dialect's
 * insert script. prepare must run first: from one random UUID it names the external table and the
 * output directory, queues the external table's drop for cleanup, and through initParams and
 * configColumnIndex fills the writer settings, the column mapping and the SQL. configColumnIndex
 * reads the table's partition columns and rejects a column list that leaves any of them out. At
 * execution time, beforeExecute creates the external table and runs the setup statements, and
 * afterExecute removes the written files; updates are not supported.
 */
package com.fr.dp.datasource.loader;

import com.solberix.utils.CollectionUtils;
import com.fr.data.auth.kerberos.KerberosAuthentication;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.dialect.DPInceptorDialect;
import com.fr.dp.datasource.ds.InceptorDataSource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.InceptorErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.impl.LibraryLoadingLoader;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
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

import org.apache.commons.lang3.StringUtils;

public class InceptorDataLoader extends LibraryLoadingLoader {

    /**
     * Column of the table-info result that getPartitionedColumn reads on every row, both to find
     * the partition marker and to take partition column names.
     */
    private static final String COL_NAME_LABEL = "category";
    private static final String PARTITION_COL = "# Partition Information";
    private static final int BATCH_SIZE = 1024;

    protected String targetTableName;
    protected String externalTableName;
    protected InceptorDataSource inceptorDataSource;
    protected DPInceptorDialect inceptorDialect;
    /**
     * Partition column names exactly as the table-info query returns them; they are not
     * lowercased.
     */
    private List<String> partitionColNames;
    private String outputDir;
    /**
     * Last statement of the dialect's insert script; preExecuteSqls holds the statements before
     * it, which beforeExecute runs in order.
     */
    protected String insertSql;
    protected List<String> preExecuteSqls;
    protected List<DPMetaColumn> sourceAllMetaColumns;
    /**
     * Table columns, kept in table order, whose names match a requested column ignoring case; they
     * set the ORC file columns and the external table's columns.
     */
    protected List<DPMetaColumn> targetWriterMetaColumns;
    private String hdfsUrl;

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        super.prepare(config, taskPluginCollector, fileWriter);
        inceptorDataSource = (InceptorDataSource) datasource;
        inceptorDialect = (DPInceptorDialect) inceptorDataSource.getDialect(connName);
        // One UUID supplies both the external table prefix and the HDFS directory, so each load
        // gets its own staging table and directory; e.g. a UUID starting 3f9a2c and table orders
        // give 3f9a2c_orders in the same schema.
        String uuid = UUID.randomUUID().toString();
        externalTableName = inceptorDialect.fullNameWithQuote(DBTable.ofSchemaTable(dbTable.getSchemaName(), String.format("%s_%s", uuid.substring(0, 6), dbTable.getTableName())));
        targetTableName = inceptorDialect.fullNameWithQuote(dbTable);
        outputDir = inceptorDialect.getHDFSTempDir() + inceptorDialect.getDirDelimiter() + uuid;
        // Queues the drop of the temporary external table among the cleanup statements.
        cleanSqlList.add(inceptorDialect.dropTableSql(externalTableName));
        initParams();
    }

    protected void initParams() {
        // configColumnIndex has to run before columnType is set below, because it fills
        // targetWriterMetaColumns.
        config.set("current_batch_count", getBatchSize());
        configColumnIndex();

        JDBCDatabaseConnection connection = (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnection(connName);
        // A missing connection fails here with a NullPointerException carrying the connection
        // name, before any HDFS or Kerberos settings are read.
        Objects.requireNonNull(connection, String.format("connection[%s] is not exist.", connName));
        // hdfsUrl is also the prefix of the external table location built in beforeExecute.
        hdfsUrl = connection.getProperties().get("hdfsUrl");
        config.set("hdfsUrl", hdfsUrl);
        // Kerberos keys are set only for Kerberos connections; useJaas is written as "true" or an
        // empty string, never "false".
        if (connection.getAuthentication() instanceof KerberosAuthentication) {
            KerberosAuthentication kerberosAuthentication = (KerberosAuthentication) connection.getAuthentication();
            config.set("haveKerberos", "true");
            config.set("kerberosKeytabFilePath", kerberosAuthentication.getKeyPath());
            config.set("useJaas", kerberosAuthentication.getUseJaas() ? "true" : "");
            config.set("kerberosPrincipal", kerberosAuthentication.getPrincipal());
            config.set("kr5Path", kerberosAuthentication.getKrb5Path());
        }

        config.set("columnType", targetWriterMetaColumns);
        config.set("file_type", "Orc");
        config.set("file_system_type", "HDFS");
        config.set("output_dir", outputDir);
        config.set("output_file_name", UUID.randomUUID().toString());
    }

    protected void configColumnIndex() {
        // Requested names are lowercased so that matching against table metadata ignores case on
        // both sides.
        List<String> targetFrontColumns = columns.stream().map(String::toLowerCase).collect(Collectors.toList());
        sourceAllMetaColumns = inceptorDataSource.getColumnMetaDataByTable(connName, dbTable);
        // Filtering keeps table order, not request order, which is why the index remap at the end
        // is needed.
        targetWriterMetaColumns = sourceAllMetaColumns.stream().filter(e1 -> targetFrontColumns.contains(e1.getName().toLowerCase())).collect(Collectors.toList());

        try {
            partitionColNames = getPartitionedColumn();
        } catch (Exception e) {
            throw FineDPException.asException(InceptorErrorCode.PARTITION_COL_ERROR, e);
        }
        // Counts requested names that exactly equal a partition name; e.g. partitions [dt, region]
        // with only dt requested give 1 < 2 and fail.
        if (targetFrontColumns.stream().filter(partitionColNames::contains).count() < partitionColNames.size()) {
            throw FineDPException.asException(InceptorErrorCode.PARTITION_INSERT_ERROR);
        }
        // The script may hold several statements joined by ';': for "s1;s2;insert ..."
        // preExecuteSqls is [s1, s2] and insertSql is the insert; with no ';' the setup list is
        // empty.
        String[] sql = inceptorDialect.insertIntoFromSql(targetTableName, externalTableName, partitionColNames,
                sourceAllMetaColumns, targetWriterMetaColumns).split(";");
        if (sql.length > 1) {
            insertSql = sql[sql.length - 1];
            preExecuteSqls = Arrays.asList(sql).subList(0, sql.length - 1);
        } else {
            insertSql = sql[0];
            preExecuteSqls = new ArrayList<>();
        }

        // getColumnIndex gives each requested column's position among the fetched columns; the
        // loop reorders these to table order. E.g. requested [b, a] against table order (a, b)
        // gives [position of a, position of b]. The loop relies on every requested column matching
        // one table column, so both arrays have the same length.
        int[] columnIndexIgnoreCase = RdbmsUtil.getColumnIndex(config.getList("sourceColumns", String.class), config.getList("fromColumns", String.class));
        int[] columnIndex = new int[columnIndexIgnoreCase.length];
        for (int i = 0; i < columnIndexIgnoreCase.length; i++) {
            columnIndex[i] = columnIndexIgnoreCase[targetFrontColumns.indexOf(targetWriterMetaColumns.get(i).getName().toLowerCase())];
        }
        this.columnIndex = columnIndex;
    }


    /**
     * Runs the table-info query through a separate IndependentExecutor on the same connection
     * name; a table without the partition marker yields an empty list.
     */
    private List<String> getPartitionedColumn() throws Exception {
        IndependentExecutor connectionExecutor = new IndependentExecutor(connName);
        List<String> partitionedColumns = new ArrayList<>();
        List<List<Object>> sqlQueryResult = inceptorDataSource.getSqlQueryResult(connName, inceptorDialect.getVersionSql(), 1);
        String tableName;
        // An empty version result, or a version not starting with "4", selects the quoted target
        // name; otherwise the unquoted full name is used.
        if (CollectionUtils.isEmpty(sqlQueryResult) || !sqlQueryResult.get(0).get(0).toString().startsWith("4")) {
            tableName = targetTableName;
        } else {
            tableName = this.dbTable.getFullName();
        }

        connectionExecutor.monoExecute(mono -> mono.onStatement((statement, connection) -> {
            boolean partition = false;
            ResultSet resultSet = statement.executeQuery(inceptorDialect.tableInfoSql(tableName));
            // In the table-info rows, every non-blank row after the "# Partition Information" marker
            // names a partition column, up to the next row starting with "# ".
            while (resultSet.next()) {
                String colName = resultSet.getString(COL_NAME_LABEL);
                if (colName.contains(PARTITION_COL)) {
                    // skip the header row that follows the partition marker
                    resultSet.next();
                    // After both advances, the cursor is on the first partition column; a blank
                    // value there is not added.
                    resultSet.next();
                    String colTemp = resultSet.getString(COL_NAME_LABEL);
                    if (!StringUtils.isEmpty(colTemp.trim())) {
                        partitionedColumns.add(colTemp);
                    }
                    partition = true;
                    continue;
                }
                if (partition) {
                    // The next section header (a trimmed row starting with "# ") ends the
                    // partition list; blank rows inside the list are skipped.
                    if (colName.trim().startsWith("# ")) {
                        break;
                    }
                    if (!StringUtils.isEmpty(colName.trim())) {
                        partitionedColumns.add(colName);
                    }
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
        // Only inserts are supported; any update path fails here.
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

    @Override
    protected void beforeExecute(Statement statement) {
        try {
            // The writer is cleaned up first; the external table's location is hdfsUrl
            // concatenated with the writer's loading path, and the setup statements run only once
            // that table exists.
            fileWriter.cleanup();
            statement.execute(inceptorDialect.createExternalTableSql(targetWriterMetaColumns, externalTableName, hdfsUrl + fileWriter.getLoadingPath()));
            for (String preSql : preExecuteSqls) {
                statement.execute(preSql);
            }
        } catch (SQLException e) {
            // A failure in any of these statements stops the rest and surfaces as
            // WRITE_DATA_ERROR.
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    @Override
    protected void afterExecute(Statement statement) {
        // Only the writer's files are removed here; the external table is dropped through
        // cleanSqlList.
        fileWriter.remove();
    }

}
