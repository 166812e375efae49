/*
 * Shared base for the relational-database writers. init reads the writer configuration, then
 * resolves the dialect, the quoted table name, the primary key and the logical key, and copies the
 * column and writer lists. The first doWrite call stores the collector and has the subclass build
 * its SQL through calcSql; every call then hands the buffer to the subclass doWrite. Writers that
 * match rows by key call processMetaColumns to load metadata for key columns missing from the
 * written columns and to put the key in column order. The collectOneFail helpers turn a failed
 * record into a dirty record on the stored collector.
 */
package com.fr.dp.datasource.di.rdbms.writer;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class RdbmsDMLOperator {

    protected RdbmsDatasource datasource;

    protected List<DPMetaColumn> metaColumns;

    protected List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers;

    protected boolean emptyAsNull;

    protected String connName;

    protected DPDialect dialect;

    protected TaskPluginCollector taskPluginCollector;


    /**
     * Statement template built by calcSql. It stays null until the first doWrite, which checks for
     * null to decide whether to build it.
     */
    protected String writeSql;

    protected Configuration writerConfig;

    /**
     * Source-side names from the logicalPrimaryKey pairs, in the same order as the target names in
     * toLogicalPrimaryKey.
     */
    protected List<String> fromLogicalPrimaryKey;

    /**
     * Target-side columns used to match rows. init fills it from the pairs and, in
     * truncate-and-write mode, from the primary key columns; sortLogicalPrimaryKey later reorders
     * it.
     */
    protected List<String> toLogicalPrimaryKey;

    /**
     * Metadata of the key columns as read from the table by processMetaColumns; it stays null when
     * no key column is configured.
     */
    protected List<DPMetaColumn> logicalPKMetaColumns;

    protected List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> logicalPKWriters;

    protected String tableFullName;

    protected DBTable dbTable;

    protected boolean truncateAndWriteWithPrimaryKey;

    protected List<String> pkColumns;

    public void init(Configuration writerConfig, RdbmsDatasource datasource, List<DPMetaColumn> metaColumns, List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers) {
        this.writerConfig = writerConfig;
        this.datasource = datasource;
        // Both lists are copied because processMetaColumns appends to them, and appending to the
        // originals would change the caller's lists.
        this.metaColumns = new ArrayList<>(metaColumns);
        this.writers = new ArrayList<>(writers);
        emptyAsNull = writerConfig.getBool("emptyAsNull", true);
        connName = writerConfig.getString("connName");

        dialect = datasource.getDialect(connName);
        String table = writerConfig.getString("table");
        String schema = writerConfig.getString("schema");
        String database = writerConfig.getString("database");
        dbTable = DBTable.ofDBTable(database, schema, table);
        tableFullName = dialect.fullNameWithQuote(dbTable);
        // Each entry is a pair of names, source first and target second; for example [["src_id",
        // "id"]] gives from [src_id] and to [id].
        List<List> logicalPrimaryKey = writerConfig.getList("logicalPrimaryKey", Collections.emptyList(), List.class);
        fromLogicalPrimaryKey = new ArrayList<>();
        toLogicalPrimaryKey = new ArrayList<>();
        logicalPrimaryKey.forEach(p -> {
            fromLogicalPrimaryKey.add((String) p.get(0));
            toLogicalPrimaryKey.add((String) p.get(1));
        });
        pkColumns = datasource.getPkNames(connName, dbTable);
        // True only when truncateAndWrite is configured and the table reports at least one primary
        // key column.
        truncateAndWriteWithPrimaryKey =
                writerConfig.getBool("truncateAndWrite", false)
                        && CollectionUtil.isNotEmpty(pkColumns);
        // In this mode the primary key columns among the written columns also become match keys.
        if (truncateAndWriteWithPrimaryKey) {
            for (DPMetaColumn metaColumn : this.metaColumns) {
                if (pkColumns.contains(metaColumn.getName())) {
                    toLogicalPrimaryKey.add(metaColumn.getName());
                }
            }
        }
    }

    protected LinkedHashMap<String, String> getValueHolders() {
        LinkedHashMap<String, String> valueHolders = new LinkedHashMap<>(metaColumns.size());
        for (DPMetaColumn dpMetaColumn : metaColumns) {
            valueHolders.put(dpMetaColumn.getName(), dialect.calcValueHolder(dpMetaColumn));
        }
        return valueHolders;
    }

    protected abstract void calcSql();

    public void doWrite(JDBCExecutor connectionExecutor, List<Record> buffer, TaskPluginCollector taskPluginCollector) {
        // Both fields are null only before the first call, so the collector is stored and the SQL
        // is built once; later calls reuse them and ignore the collector passed in.
        if (this.taskPluginCollector == null && writeSql == null) {
            this.taskPluginCollector = taskPluginCollector;
            calcSql();
        }
        doWrite(connectionExecutor, buffer);
    }

    protected abstract void doWrite(JDBCExecutor connectionExecutor, List<Record> buffer);

    /**
     * Reads metadata for the key columns through a select over just those columns. Any key column
     * not among the written columns is added, together with a writer chosen from its column type.
     * The key is then reordered.
     */
    protected void processMetaColumns(){
        if (CollectionUtils.isNotEmpty(toLogicalPrimaryKey)){
            String logicalPKMetaColumnSql = datasource.getDialect(connName).selectSql(toLogicalPrimaryKey, tableFullName);
            logicalPKMetaColumns = datasource.getColumnMetaDataTerminable(connName, logicalPKMetaColumnSql);
            Set<String> columns = metaColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toSet());
            for (DPMetaColumn metaColumn : logicalPKMetaColumns){
                if (!columns.contains(metaColumn.getName())) {
                    metaColumns.add(metaColumn);
                    // 添加处理类
                    writers.add(datasource.getDialect(connName).columnDialect().getWriter(metaColumn.getColumnType()));
                }
            }
        }
        sortLogicalPrimaryKey();
    }

    /**
     * Rebuilds the key in metaColumns order and keeps only names found there. For metaColumns [id,
     * name, code] and key [code, id] the result is [id, code], which matches the ascending column
     * indexes that calcSql collects.
     */
    protected void sortLogicalPrimaryKey(){
        toLogicalPrimaryKey = metaColumns.stream().map(DPMetaColumn::getName)
                .filter(name -> toLogicalPrimaryKey.contains(name)).collect(Collectors.toList());
    }

    /**
     * Maps the SQL error to an error type through the datasource before recording the record as
     * dirty.
     */
    protected void collectOneFail(Record record, SQLException e) {
        taskPluginCollector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, datasource.getErrorType(e), e));
    }

    protected void collectOneFail(Record record, DirtyDataErrorBean errorBean, Throwable e) {
        taskPluginCollector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, errorBean, e));
    }

}
