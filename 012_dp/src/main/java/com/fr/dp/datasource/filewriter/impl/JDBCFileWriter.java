/*
 * Writes batches of records to one relational table through a JDBC executor, choosing insert,
 * update, delete or logical delete from the "current_dml_type" setting. The constructor stores the
 * datasource, connection name and configuration. init then resolves the quoted table name, reads
 * metadata for the configured columns and builds one value writer per column. All four DML helpers
 * are initialised with that same metadata and writer list, and writeRecords hands each batch to
 * the helper that matches the current type.
 */
package com.fr.dp.datasource.filewriter.impl;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsDeleter;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsInserter;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsLogicalDeleter;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsUpdater;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.DMLFileType;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class JDBCFileWriter {
    protected RdbmsDatasource datasource;
    protected Configuration config;
    protected TaskPluginCollector taskPluginCollector;
    protected List<String> columns;
    protected List<DPMetaColumn> metaColumns;
    protected String connName;
    protected String fullTableName;
    protected JDBCExecutor jdbcExecutor;

    private RdbmsInserter inserter;
    private RdbmsUpdater updater;
    private RdbmsDeleter deleter;
    private RdbmsLogicalDeleter logicalDeleter;

    /**
     * Holds one writer per entry of metaColumns, in the same order, each taken from the column
     * dialect by SQL type.
     */
    protected List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers;

    private void init() {
        inserter = new RdbmsInserter();
        updater = new RdbmsUpdater();
        deleter = new RdbmsDeleter();
        logicalDeleter = new RdbmsLogicalDeleter();

        // The full name is built from database, schema and table using the quoting of the
        // connection's dialect.
        String table = config.getString("table");
        String schema = config.getString("schema");
        String database = config.getString("database");
        fullTableName = datasource.getDialect(connName).fullNameWithQuote(DBTable.ofDBTable(database, schema, table));

        columns = config.getList("column", Collections.<String>emptyList(), String.class);
        // Metadata is read by running the dialect's select over exactly the configured columns.
        // When no columns are configured, metadata and writers become empty lists rather than
        // null.
        if (CollectionUtils.isNotEmpty(columns)) {
            String selectSql = datasource.getDialect(connName).selectSql(columns, fullTableName);
            metaColumns = datasource.getColumnMetaDataTerminable(connName, selectSql);
            writers = metaColumns.stream()
                    .map(c -> datasource.getDialect(connName).columnDialect().getWriter(c.getColumnType()))
                    .collect(Collectors.toList());
        } else {
            metaColumns = new ArrayList<DPMetaColumn>();
            writers = new ArrayList<>();
        }

        inserter.init(config, datasource, metaColumns, writers);
        updater.init(config, datasource, metaColumns, writers);
        deleter.init(config, datasource, metaColumns, writers);
        logicalDeleter.init(config, datasource, metaColumns, writers);
    }

    public JDBCFileWriter(RdbmsDatasource datasource, String connName, Configuration config, TaskPluginCollector taskPluginCollector) {
        this.datasource = datasource;
        this.config = config;
        this.taskPluginCollector = taskPluginCollector;
        this.jdbcExecutor = new JDBCExecutor(connName);
        this.connName = connName;
        // init runs last because it reads config, datasource and connName, which are all set
        // above.
        init();
    }

    public void writeRecords(List<Record> records) {
        // The type is read again on every call, so changing current_dml_type in this configuration
        // switches the helper used for the next batch. A type that matches no case writes nothing.
        String dmlType = config.getString("current_dml_type");

        switch (DMLFileType.getInstanceByName(dmlType)) {
            case DELETE:
                deleter.doWrite(jdbcExecutor, records, taskPluginCollector);
                break;
            case INSERT:
                inserter.doWrite(jdbcExecutor, records, taskPluginCollector);
                break;
            case UPDATE:
                updater.doWrite(jdbcExecutor, records, taskPluginCollector);
                break;
            case LOGICAL_DELETE:
                logicalDeleter.doWrite(jdbcExecutor, records, taskPluginCollector);
                break;
            default:
                break;
        }
    }
}
