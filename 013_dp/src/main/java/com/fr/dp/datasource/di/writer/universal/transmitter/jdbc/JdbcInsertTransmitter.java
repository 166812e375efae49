/*
 * Writes batches of records into a relational table over JDBC by wrapping an RdbmsInserter.
 * prepare reads the connection, table and column list from the Configuration, matches the columns
 * against the table's metadata, picks one dialect writer per column and initialises the inserter.
 * transmit then optionally resets each record's column indexes and hands the batch, with the JDBC
 * executor built in prepare, to the inserter. prepare must therefore run before transmit, and a
 * failed record is raised as an error instead of being collected as dirty data.
 */
package com.fr.dp.datasource.di.writer.universal.transmitter.jdbc;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsInserter;
import com.fr.dp.datasource.di.writer.universal.transmitter.DPBatchTransmitter;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class JdbcInsertTransmitter implements DPBatchTransmitter {

    private JDBCExecutor jdbcExecutor;
    private int[] overrideColumnIndex;

    /**
     * The only change to the inserter is its failure handling: a failed record is raised, with
     * runtime exceptions passed on unchanged and checked ones wrapped as WRITE_DATA_ERROR, so the
     * error propagates out of collectOneFail instead of being recorded.
     */
    private final RdbmsInserter inserter = new RdbmsInserter() {
        @Override
        protected void collectOneFail(Record record, DirtyDataErrorBean errorBean, Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    };

    @Override
    public void prepare(Configuration config) {
        String connName = config.getString("connName");
        String table = config.getString("table");
        String schema = config.getString("schema");
        String database = config.getString("database");
        List<String> columns = config.getList("column", Collections.emptyList(), String.class);
        jdbcExecutor = new JDBCExecutor(connName);

        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(connName);
        RdbmsDatasource datasource = connection.getDatasource();
        DPDialect dialect = connection.getDialect();
        List<DialectMetaColumn> metaColumns = datasource.getColumnMetaDataByTable(connName, DBTable.ofDBTable(database, schema, table));
        String stageMarkColumn = config.getString("stageMarkColumn", null);
        String markColumn = config.getString("markColumn", null);
        // Append the stage mark column to the target and remap record columns to include the mark column
        if (StringUtils.isNotEmpty(stageMarkColumn) && StringUtils.isNotEmpty(markColumn)) {
            // Works on a copy so that the appended column never lands in the list returned by the
            // Configuration.
            List<String> columns2 = new ArrayList<>(columns);
            columns2.add(stageMarkColumn);
            columns = columns2;
            List<String> sourceColumns = new ArrayList<>(config.getList("sourceColumns", new ArrayList<String>(), String.class));
            sourceColumns.add(markColumn);
            // Stored and set on every record in transmit; when either mark setting is empty it
            // stays null and records pass through unchanged.
            overrideColumnIndex = RdbmsUtil.getColumnIndex(sourceColumns, config.getList("fromColumns", String.class));
        }
        // Holds one entry per requested column, in request order, with null for names absent from
        // the table; for example, columns [id, amt] against a table with only ID give [ID meta,
        // null], and the loop below throws naming amt.
        List<DialectMetaColumn> filteredMetaColumns = filterMetaColumns(metaColumns, columns);
        for (int i = 0; i < filteredMetaColumns.size(); i++) {
            if (filteredMetaColumns.get(i) == null) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR,
                        new IllegalArgumentException("Column " + columns.get(i) + " not found in target table " + table));
            }
        }
        // One writer per target column, chosen from its column type and kept in the same order as
        // columns, so writer i belongs to column i.
        List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers = filteredMetaColumns.stream()
                .map(c -> dialect.columnDialect().getWriter(c.getColumnType()))
                .collect(Collectors.toList());
        Configuration inserterConfig = Configuration.newDefault();
        inserterConfig.merge(config, false);
        // Overrides column so that the inserter sees the stage mark column when it was appended
        // above.
        inserterConfig.set("column", columns);
        inserter.init(inserterConfig, datasource, new ArrayList<>(filteredMetaColumns), writers);
    }

    @Override
    public void transmit(List<Record> records, TaskPluginCollector taskPluginCollector) {
        if (overrideColumnIndex != null) {
            records.forEach(r -> r.setColumnIndex(overrideColumnIndex));
        }
        inserter.doWrite(jdbcExecutor, records, taskPluginCollector);
    }

    @Override
    public void destroy() {

    }

    private List<DialectMetaColumn> filterMetaColumns(List<DialectMetaColumn> targetMetaColumns, List<String> sourceColumns) {
        // Keys are upper-cased names so that matching ignores case; two table columns whose names
        // differ only in case, or two unnamed ones that are both keyed null, make toMap throw
        // IllegalStateException.
        Map<String, DialectMetaColumn> columnMap = targetMetaColumns.stream()
                .collect(Collectors.toMap(
                        c -> StringUtils.isNotEmpty(c.getName()) ? c.getName().toUpperCase() : null,
                        c -> c));
        return sourceColumns.stream()
                .map(String::toUpperCase)
                .map(columnMap::get)
                .collect(Collectors.toList());
    }
}
