/*
 * Detects column changes on watched DB2 source tables and replays them onto their CDC tables. The
 * constructor groups tables by schema and seeds a per-schema alter-time watermark. checkDDL
 * queries SYSCAT.TABLES once per schema for tables altered after that watermark. It diffs each
 * such table's fresh column metadata against its cached snapshot and queues a
 * ColumnChangeEventRecord when added, synced-dropped or changed columns appear.
 * beforeReaderApplyDDL renames or adds CDC table columns and emits the queued records, then
 * afterReaderApplyDDL clears the queue and rename pairs, so the three are called in that order.
 */
package com.fr.dp.datasource.ri.reader.table.impl.ddl;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.ri.reader.info.Db2CdcTableInfo;
import com.fr.dp.datasource.ri.reader.table.Db2CdcDDLCheck;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.record.ColumnChangeEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.datasource.rdbms.db2.Db2CdcQueryUtils;
import com.fr.dp.integration.datasource.rdbms.db2.Db2ErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 检查字段DDL的操作
 */
public class Db2ColumnCheck implements Db2CdcDDLCheck {

    /**
     * The first %s takes the schema and the second a comma-separated list of quoted table names.
     * The single ? is the schema watermark, and the strict greater-than means an ALTER_TIME equal
     * to the watermark is not reported again.
     */
    private static final String QUERY_ALTER_TABLE_TIME_SQL = "" +
            "SELECT TABNAME, ALTER_TIME FROM SYSCAT.TABLES\n" +
            "    where TABSCHEMA = '%s' AND TYPE = 'T' AND TABNAME IN (%s) AND ALTER_TIME > ?";

    private final String dbName;

    /**
     * Maps each schema name to the table names checked in it; one catalog query is issued per key.
     */
    private final Map<String, List<String>> schemaTableMap = new HashMap<>();
    private final Map<DBTable, Db2CdcTableInfo> tableInfoMap = new HashMap<>();
    /**
     * Per-schema watermark in epoch milliseconds: the highest alter time seen for any of its
     * tables.
     */
    private final Map<String, Long> schemaAlterTimeMap = new HashMap<>();

    /**
     * Change records found by checkDDL, kept until afterReaderApplyDDL clears them.
     */
    private final List<ColumnChangeEventRecord> records = new ArrayList<>();

    /**
     * Per table, (dropped, added) column pairs treated as renames; stored for each table whose
     * diff had no real drop.
     */
    private final Map<DBTable, List<Pair<DialectMetaColumn, DialectMetaColumn>>> renameMap = new HashMap<>();

    private final AbstractColumnDialect abstractColumnDialect;

    private final RdbmsDatasource rdbmsDatasource;

    /**
     * The connection looked up by dbName supplies both the datasource used for metadata reads and
     * the dialect that names column types.
     */
    public Db2ColumnCheck(String dbName, List<Db2CdcTableInfo> tableInfos) {
        this.dbName = dbName;
        this.rdbmsDatasource = DPConnectionPool.getRdbmsConnection(dbName).getDatasource();
        this.abstractColumnDialect = DPConnectionPool.getRdbmsConnection(dbName).getDialect().columnDialect();
        for (Db2CdcTableInfo tableInfo : tableInfos) {
            DBTable dbTable = tableInfo.getDbTable();
            tableInfoMap.put(dbTable, tableInfo);
            schemaTableMap.computeIfAbsent(dbTable.getSchemaName(), k -> new ArrayList<>())
                    .add(dbTable.getTableName());
            // With tables altered at 1000 and 5000 ms in one schema, the watermark ends at 5000.
            updateTimestamp(tableInfo.getAlterTime(), dbTable);
        }
    }

    /**
     * Only ever raises a schema's watermark; an absent schema counts as 0, so any positive alter
     * time sets it.
     */
    private void updateTimestamp(long tableAlterTime, DBTable dbTable) {
        long schemaAlterTime = schemaAlterTimeMap.getOrDefault(dbTable.getSchemaName(), 0L);
        if (tableAlterTime > schemaAlterTime) {
            schemaAlterTimeMap.put(dbTable.getSchemaName(), tableAlterTime);
        }
    }

    @Override
    public void checkDDL() {
        for (Map.Entry<String, List<String>> schemaTableMapEntry : schemaTableMap.entrySet()) {
            try {
                records.addAll(checkTableList(schemaTableMapEntry.getKey(), schemaTableMapEntry.getValue()));
            } catch (Exception e) {
                // Only the unsupported-drop error escapes, so the caller stops; any other failure
                // for a schema is logged and the remaining schemas are still checked.
                if (e instanceof FineDPException) {
                    FineDPException dpException = (FineDPException) e;
                    /*如果抛出业务异常，直接抛出*/
                    if (dpException.getErrorCode() == Db2ErrorCode.DDL_NOT_SUPPORT_DROP_COLUMN) {
                        throw dpException;
                    }
                }
                DPLogger.getLogger().warn(String.format("check table ddl error. schema[%s], tables[%s]",
                        schemaTableMapEntry.getKey(), schemaTableMapEntry.getValue()), e);
            }
        }
    }

    private List<ColumnChangeEventRecord> checkTableList(String schemaName, List<String> tableNames) throws SQLException {
        List<ColumnChangeEventRecord> records = new ArrayList<>();
        // Single quotes are doubled so names embed as SQL string literals; only the timestamp is
        // bound as a parameter.
        String querySql = String.format(QUERY_ALTER_TABLE_TIME_SQL, schemaName.replace("'", "''"),
                tableNames.stream().map(table -> String.format("'%s'", table.replace("'", "''")))
                        .collect(Collectors.joining(", ")));
        JDBCExecutor jdbcExecutor = new JDBCExecutor(dbName);
        jdbcExecutor.onPreparedStatement(querySql, (preparedStatement, connection) -> {
            // The watermark is stored as epoch milliseconds and converted to a java.sql.Timestamp
            // for binding.
            preparedStatement.setTimestamp(1, new Timestamp(schemaAlterTimeMap.get(schemaName)));
            ResultSet resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                String tableName = resultSet.getString("TABNAME");
                Timestamp alterTime = resultSet.getTimestamp("ALTER_TIME");
                // The record goes straight into the shared queue; a table whose diff shows nothing
                // reportable adds nothing.
                getTableColumnChangeRecords(DBTable.ofSchemaTable(schemaName, tableName)).ifPresent(this.records::add);
                // Moving the watermark 1 ms past this ALTER_TIME keeps the next poll from
                // returning the same change; an ALTER_TIME of 5000 ms sets 5001.
                updateTimestamp(alterTime.toInstant().toEpochMilli() + 1, DBTable.ofSchemaTable(schemaName, tableName));
            }
            return null;
        });
        return records;
    }

    /**
     * Diffs the table's cached columns against freshly read metadata, records renames, and returns
     * the change only when it matters to the sync.
     */
    private Optional<ColumnChangeEventRecord> getTableColumnChangeRecords(DBTable dbTable) {
        Db2CdcTableInfo db2CdcTableInfo = tableInfoMap.get(dbTable);

        // Each fresh column is paired with its dialect type name, which rename detection compares.
        List<DialectMetaColumn> newSourceDialectMetaColumn = rdbmsDatasource.getColumnMetaDataByTable(dbName, dbTable)
                .stream().map(dpMetaColumn -> DialectMetaColumn.of(dpMetaColumn,
                        abstractColumnDialect.getDialectTypeName(dpMetaColumn))).collect(Collectors.toList());
        List<String> syncColumnNames = db2CdcTableInfo.getSyncColumnNames();
        List<DialectMetaColumn> sourceTableMetaColumns = db2CdcTableInfo.getSourceTableMetaColumns();
        ColumnChangeEventRecord columnChangeEventRecord = SchemaChangeEventRecord.ofAlterColumn(dbTable,
                sourceTableMetaColumns, newSourceDialectMetaColumn);

        // Runs before the change test, so a drop that is not a rename throws here and the snapshot
        // below is left as it was.
        checkRenameColumn(dbTable, sourceTableMetaColumns, newSourceDialectMetaColumn, columnChangeEventRecord);

        // Any added column counts as a change; a dropped column counts only if it was synced, and
        // any changed column counts.
        boolean change = !columnChangeEventRecord.getAddedColumns().isEmpty();
        for (DialectMetaColumn droppedColumn : columnChangeEventRecord.getDroppedColumns()) {
            if (syncColumnNames.contains(droppedColumn.getName())) {
                change = true;
            } else {
                DPLogger.getLogger().warn("drop not sync column[{}]", droppedColumn.getName());
            }
        }
        if (!columnChangeEventRecord.getChangedColumns().isEmpty()) {
            change = true;
        }

        // The snapshot is replaced even when no record is returned, so the next diff starts from
        // the current layout.
        db2CdcTableInfo.setSourceTableMetaColumns(newSourceDialectMetaColumn);
        if (change) {
            return Optional.of(columnChangeEventRecord);
        } else {
            return Optional.empty();
        }
    }

    /**
     * A dropped column and an added column at the same list position with the same dialect type
     * name are taken as one rename. For old [A INT, B VARCHAR, C INT] and new [A INT, X VARCHAR, C
     * INT], B and X both sit at index 1 with equal types, giving the pair (B, X).
     */
    private void checkRenameColumn(DBTable dbTable, List<DialectMetaColumn> sourceTableMetaColumns,
                                   List<DialectMetaColumn> newSourceDialectMetaColumn, ColumnChangeEventRecord columnChangeEventRecord) {
        List<String> droppedColumnNames = columnChangeEventRecord.getDroppedColumns().stream()
                .map(DPMetaColumn::getName).collect(Collectors.toList());
        /*获取drop列的索引*/
        Map<Integer, DialectMetaColumn> dropIndexMap = getIndexColumnMap(sourceTableMetaColumns, droppedColumnNames);
        List<String> addedColumnNames = columnChangeEventRecord.getAddedColumns().stream()
                .map(DPMetaColumn::getName).collect(Collectors.toList());
        /*获取add列的索引*/
        Map<Integer, DialectMetaColumn> addIndexMap = getIndexColumnMap(newSourceDialectMetaColumn, addedColumnNames);
        /*重命名*/
        List<Pair<DialectMetaColumn, DialectMetaColumn>> renames = new ArrayList<>();
        /*采用依次遍历删除列，如果某个添加列同标id相同，则是重命名*/
        for (Integer integer : dropIndexMap.keySet()) {
            // A position present in only one map, or a type mismatch, leaves the drop unpaired.
            if (addIndexMap.containsKey(integer)) {
                DialectMetaColumn addMetaColumn = addIndexMap.get(integer);
                DialectMetaColumn dropMetaColumn = dropIndexMap.get(integer);
                /*如果是重命名操作，类型应该是相同的*/
                if (addMetaColumn.getDialectColumnTypeName().equals(dropMetaColumn.getDialectColumnTypeName())) {
                    renames.add(Pair.of(dropMetaColumn, addMetaColumn));
                }
            }
        }
        // Each rename uses up one dropped column, so more drops than renames means a real drop
        // remains; its names, with the renamed ones removed, go into the localized message.
        if (droppedColumnNames.size() > renames.size()) {
            droppedColumnNames.removeIf(droppedColumnName -> renames.stream()
                    .anyMatch(pair -> pair.getLeft().getName().equals(droppedColumnName)));
            String message = I18nUtil.getLocText("Dec-Fdl_Pipeline_DB2_DDL_Drop_Column_Tips",
                    new String[]{dbTable.getFullName(),
                            droppedColumnNames.stream().collect(Collectors.joining(",")),
                            dbTable.getFullName()});
            throw FineDPException.asException(Db2ErrorCode.DDL_NOT_SUPPORT_DROP_COLUMN, message);
        }
        // Reached only when no real drop was found; beforeReaderApplyDDL reads this entry for the
        // table.
        renameMap.put(dbTable, renames);
    }

    /**
     * Maps list position to column for the columns whose names are in columnNames, so equal
     * indexes across the old and new lists mean the same slot.
     */
    private Map<Integer, DialectMetaColumn> getIndexColumnMap(List<DialectMetaColumn> metaColumns,
                                                              List<String> columnNames) {
        Map<Integer, DialectMetaColumn> indexColumMap = new HashMap<>();
        for (int i = 0; i < metaColumns.size(); i++) {
            if (columnNames.contains(metaColumns.get(i).getName())) {
                indexColumMap.put(i, metaColumns.get(i));
            }
        }
        return indexColumMap;
    }

    /**
     * For each queued record, renames are applied to the CDC table one column at a time and the
     * other added columns in one call. The CDC table is then reorganized and capture
     * reinitialized, and the cached sync names and CDC metadata are updated.
     */
    @Override
    public void beforeReaderApplyDDL(Consumer<EventRecord> consumer) {
        for (ColumnChangeEventRecord record : records) {
            Db2CdcTableInfo db2CdcTableInfo = tableInfoMap.get(record.getSourceDBTable());
            // Set for any queued record, because checkRenameColumn stores the entry before
            // getTableColumnChangeRecords returns it.
            List<Pair<DialectMetaColumn, DialectMetaColumn>> pairs = renameMap.get(db2CdcTableInfo.getDbTable());
            if (!record.getAddedColumns().isEmpty()) {
                List<DialectMetaColumn> addColumns = new ArrayList<>();
                // Keyed by the new name and valued by the old one, so an added column can be
                // looked up as a rename target.
                Map<String, String> renameNameMap = pairs.stream().collect(Collectors.toMap(pair -> pair.getRight().getName(),
                        pair -> pair.getLeft().getName()));
                record.getAddedColumns().forEach(column -> {
                    /*如果是重命名操作，单独处理*/
                    if (renameNameMap.containsKey(column.getName())) {
                        String oldColumnName = renameNameMap.get(column.getName());
                        Db2CdcQueryUtils.cdcTableRenameColumn(dbName, db2CdcTableInfo.getDbTable(),
                                db2CdcTableInfo.getCdcTableName(), oldColumnName, column.getName());
                        // The synced names follow the rename: the old name goes out and the new
                        // one comes in.
                        db2CdcTableInfo.removeSyncColumnName(renameNameMap.get(column.getName()));
                        db2CdcTableInfo.addSyncColumnName(column.getName());
                    } else {
                        addColumns.add(column);
                    }
                });
                // Called even when every added column was a rename, in which case addColumns is
                // empty.
                Db2CdcQueryUtils.cdcTableAddColumn(dbName, db2CdcTableInfo.getCdcTableName(), addColumns);
                Db2CdcQueryUtils.reorgCdcTable(dbName, db2CdcTableInfo.getCdcTableName());
                Db2CdcQueryUtils.reInitCapture(dbName);
                // Sync names are extended only after the CDC table has the new columns.
                addColumns.forEach(column -> db2CdcTableInfo.addSyncColumnName(column.getName()));
                db2CdcTableInfo.resetCdcTableMetaColumns();
            }
            // Emits the record only when it adds or changes columns, after stamping its source
            // offset.
            if (!record.getAddedColumns().isEmpty() || !record.getChangedColumns().isEmpty()) {
                fillRecord(record, db2CdcTableInfo);
                consumer.accept(record);
            }
        }
    }

    /**
     * Clearing here ends the cycle, so a later checkDDL starts from an empty queue.
     */
    @Override
    public void afterReaderApplyDDL(Consumer<EventRecord> consumer) {
        records.clear();
        renameMap.clear();
    }

    /**
     * Stamps the record with the schema watermark, already moved past the latest ALTER_TIME seen,
     * plus the table's LSN and CDC table name, and stores the same watermark as the table's alter
     * time.
     */
    private void fillRecord(ColumnChangeEventRecord record, Db2CdcTableInfo db2CdcTableInfo) {
        long timestamp = schemaAlterTimeMap.get(db2CdcTableInfo.getDbTable().getSchemaName());
        db2CdcTableInfo.setAlterTime(timestamp);
        Map<String, Object> sourceOffset = new HashMap<>();
        sourceOffset.put("db2Lsn", db2CdcTableInfo.getLsn().toString());
        sourceOffset.put("cdcInstance", db2CdcTableInfo.getCdcTableName());
        sourceOffset.put("alterTime", timestamp);
        sourceOffset.put("timestamp", timestamp);
        record.setSourceOffset(sourceOffset);
    }

    /**
     * Drops the table from the next catalog query; when a schema has no tables left, its watermark
     * goes too, so both maps keep the same keys.
     */
    @Override
    public void removeTable(DBTable dbTable) {
        schemaTableMap.get(dbTable.getSchemaName()).remove(dbTable.getTableName());
        if (schemaTableMap.get(dbTable.getSchemaName()).isEmpty()) {
            schemaAlterTimeMap.remove(dbTable.getSchemaName());
            schemaTableMap.remove(dbTable.getSchemaName());
        }
        tableInfoMap.remove(dbTable);
    }
}
