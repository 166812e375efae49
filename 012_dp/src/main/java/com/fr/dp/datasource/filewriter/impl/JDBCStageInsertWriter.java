/*
 * Loads records into a staging table that mirrors a target table, and reports that table's quoted
 * name through getLoadingPath. prepare recreates the staging table from the target's full column
 * metadata and sets up an inserter aimed at it. writeRecord only buffers records, and commitBatch
 * inserts the buffer and then clears it. A failed row aborts the write instead of being collected
 * as dirty data, and remove drops the staging table.
 */
package com.fr.dp.datasource.filewriter.impl;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.collector.TaskPluginCollectorInjectable;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsInserter;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.RdbmsException;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class JDBCStageInsertWriter implements DPFileWriter, TaskPluginCollectorInjectable {

    private final RdbmsInserter inserter = new NoDirtyRecordRdbmsInserter();
    /**
     * Holds the records written since the last commitBatch; nothing reaches the database before
     * then.
     */
    private final List<Record> bufferList = new ArrayList<Record>();
    private String stagingTableName;
    private TaskPluginCollector taskPluginCollector;
    private JDBCExecutor jdbcExecutor;
    private DPDialect dialect;

    @Override
    public void remove() {
        dropStagingTable();
    }

    @Override
    public void prepare(Configuration config, DPFileAccessor fileAccessor) {
        String connName = config.getString("connName");
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connName);
        String table = config.getString("table");
        String schema = config.getString("schema");
        String database = config.getString("database");
        // dialect and jdbcExecutor are assigned before the staging table is dropped and created,
        // because both helpers use them.
        dialect = connection.getDialect();
        jdbcExecutor = new JDBCExecutor(connName);
        List<String> columns = config.getList("column", Collections.<String>emptyList(), String.class);
        // A missing or empty column list fails here, before any table is touched.
        if (CollectionUtils.isEmpty(columns)) {
            throw new IllegalArgumentException("columns is empty");
        }

        List<DialectMetaColumn> metaColumns = connection.getDatasource().getColumnMetaDataByTable(connName,
                DBTable.ofDBTable(database, schema, table));

        // The staging table sits in the same database and schema as the target and takes its name
        // from stagingName.
        String sTableName = config.getString("stagingName");
        stagingTableName = connection.getDialect()
                .fullNameWithQuote(DBTable.ofDBTable(database, schema, sTableName));
        // Dropping first makes prepare repeatable: a leftover staging table is replaced, and a
        // missing one is tolerated.
        dropStagingTable();
        createStagingTable(connection, metaColumns);

        // Filtered entries line up with columns by index, so a null at position i means the target
        // table lacks the configured column columns.get(i).
        List<DialectMetaColumn> filteredMetaColumns = filterMetaColumns(metaColumns, columns);
        for (int i = 0; i < filteredMetaColumns.size(); i++) {
            if (filteredMetaColumns.get(i) == null) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR,
                        new IllegalArgumentException("Column " + columns.get(i) + " not found in target table " + table));
            }
        }
        List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers = filteredMetaColumns.stream().
                map(c -> dialect.columnDialect().getWriter(c.getColumnType())).collect(Collectors.toList());
        // Merges the configuration into a fresh one and points table at the staging name. The
        // inserter then writes to the staging table, while the caller's configuration keeps the
        // target name.
        Configuration insertConfig = Configuration.newDefault();
        insertConfig.merge(config, true);
        insertConfig.set("table", sTableName);
        inserter.init(insertConfig, connection.getDatasource(), new ArrayList<DPMetaColumn>(filteredMetaColumns), writers);


    }

    @Override
    public void writeRecord(Record record) {
        bufferList.add(record);
    }

    /**
     * Because the inserter rethrows row failures, an exception here leaves the buffer uncleared.
     */
    @Override
    public void commitBatch() {
        inserter.doWrite(jdbcExecutor, bufferList, taskPluginCollector);
        bufferList.clear();
    }

    @Override
    public String getLoadingPath() {
        return stagingTableName;
    }

    /**
     * Does nothing; the staging table stays until remove is called.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void setTaskPluginCollector(TaskPluginCollector taskPluginCollector) {
        this.taskPluginCollector = taskPluginCollector;
    }

    private void dropStagingTable() {
        // Only that one vendor code is swallowed. Other failures become query exceptions, and a
        // SQLException thrown by execute is wrapped as a write-data error.
        try {
            jdbcExecutor.execute((executeSql, ex) -> {
                // error code 942: the table does not exist, nothing to drop
                if (ex.getErrorCode() == 942) {
                    return;
                }
                throw RdbmsException.asQueryException(ex, executeSql);
            }, true, dialect.dropTableSql(stagingTableName));
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    /**
     * The staging table is built from all target columns, not only the configured ones, using the
     * connection's table DDL.
     */
    private void createStagingTable(DPRdbmsConnection connection, List<DialectMetaColumn> metaColumns) {
        try {
            jdbcExecutor.execute((executeSql, ex) -> {
                throw RdbmsException.asQueryException(ex, executeSql);
            }, true, connection.createTableSql(metaColumns, stagingTableName));
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    /**
     * Matches configured names to target metadata without regard to case by upper-casing both
     * sides; for example, configured "id" finds target column "ID". Names with no match yield null
     * entries. If two target names become equal after upper-casing, toMap throws
     * IllegalStateException.
     */
    private List<DialectMetaColumn> filterMetaColumns(List<DialectMetaColumn> targetMetaColumns,
                                                      List<String> sourceColumns) {
        Map<String, DialectMetaColumn> columnMap =
                targetMetaColumns.stream().collect(Collectors.toMap(c -> StringUtils.isNotEmpty(c.getName()) ? c.getName().toUpperCase() : null, c -> c));
        return sourceColumns.stream().map(String::toUpperCase).map(c -> columnMap.get(c)).collect(Collectors.toList());
    }

    /**
     * Inserter that turns each failed row into an exception instead of recording dirty data.
     * Runtime exceptions are rethrown unchanged; any other throwable is wrapped with
     * WRITE_DATA_ERROR.
     */
    protected static class NoDirtyRecordRdbmsInserter extends RdbmsInserter {

        @Override
        protected void collectOneFail(Record record, DirtyDataErrorBean errorBean, Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }


}
