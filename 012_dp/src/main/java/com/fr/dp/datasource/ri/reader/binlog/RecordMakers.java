/*
 * Turns MySQL binlog events into event records for downstream consumers. Row events go through
 * forTable, which resolves a table number registered with assignForTableNumber to a schema table
 * and returns a RecordsForTable. Each of its read, create, update and delete calls builds one
 * DataEventRecord with before and after column maps, stamps it with the binlog position from the
 * shared SourceInfo, and hands it to the consumer. DDL query events go through schemaChanges,
 * which keeps only statements containing the listed keywords, copies the schema tables, reparses,
 * and converts the schema's DDL change events into drop, rename and column-change records.
 */
package com.fr.dp.datasource.ri.reader.binlog;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.datasource.ri.reader.schema.MySqlSchema;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.ColumnChangeEventRecord;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.core.record.TableChangeEventRecord;
import com.fr.dp.integration.datasource.common.BlockingConsumer;
import com.fr.dp.integration.datasource.rdbms.Column;
import com.fr.dp.integration.datasource.rdbms.RelationalDatabaseSchema;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.Tables;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlParserListener;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.collect.Lists;

import java.time.Instant;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Components that make various change data events used to create records from the MySQL binlog.
 *
 * 数据记录组装器
 *
 */
public class RecordMakers {

    private final RealtimeLogAdapter logAdapter;
    private final MySqlSchema schema;
    /**
     * Shared with the binlog reader; every emitted record reads its file name, position and
     * timestamp from here at the moment it is emitted, so a record carries whatever position the
     * reader has set by then.
     */
    private final SourceInfo source;
    /**
     * Keywords tested against the upper-cased statement by isExpectedQueryEventSql; the test finds
     * a keyword anywhere in the SQL, not only at its start, so a CREATE TABLE statement is skipped
     * while any statement containing one of these phrases passes.
     */
    private final List<String> expectedQueryEventSqlPrefixList = Lists.newArrayList(
            "ALTER TABLE",
            "DROP TABLE",
            "DROP DATABASE",
            "RENAME TABLE"
    );
    /**
     * Resolved once from the connection pool for dbName; schemaChanges casts it to ColumnDialect
     * when handling ALTER TABLE, so a dialect that does not implement that interface throws
     * ClassCastException there.
     */
    private DPDialect dialect;

    public RecordMakers(MySqlSchema schema, SourceInfo source, RealtimeLogAdapter logAdapter, String dbName) {
        this.schema = schema;
        this.source = source;
        this.logAdapter = logAdapter;
        this.dialect = DPConnectionPool.getRdbmsConnection(dbName).getDialect();
    }

    /**
     * Obtain a RecordsForTable object for the table with the given ID, and that outputs records to the given consumer.
     *
     * @param tableNumber     the MySQL-specific identifier for the table
     * @param includedColumns the bit mask denoting columns that are included; may be null if we don't have this information
     * @param consumer        the consumer that receives the records
     * @return the records for the table, or null if the table does not exist
     */
    public RecordsForTable forTable(long tableNumber, BitSet includedColumns, BlockingConsumer<EventRecord> consumer) {
        TableId tableId = schema.getTableId(tableNumber);
        Table tableSchema = schema.schemaFor(tableId);
        // An unknown table yields null rather than a recorder, so callers must check the result
        // before emitting rows.
        if (tableSchema == null) {
            return null;
        }
        // The converter keeps this table and column index list and uses them for every row it
        // maps.
        Converter converter = defaultConverter(tableSchema, schema.columnIndexFor(tableId));
        return new RecordsForTable(converter, includedColumns, consumer);
    }

    /**
     * Produce schema change records for the given DDL statement.
     *
     * @param databaseName the name of the database that is changed; may be null if not known
     * @param ddlStatement the DDL statement; may not be null
     * @throws InterruptedException if interrupted while passing records to the consumer
     */
    public void schemaChanges(String databaseName, String ddlStatement, BlockingConsumer<SchemaChangeEventRecord> consumer) throws InterruptedException {
        // Statements without a listed keyword return here with no log line and no records.
        if (!checkSchemaChange(ddlStatement)) {
            return;
        }

        DPLogger.getLogger().info(I18nUtil.getLocText("FDL_Pipeline_Binlog_Query_Event"), databaseName, ddlStatement);

        // The copy is taken before parseTables handles the statement and gives the before-state
        // used to check drops and diff columns; the returned tables give the after-state.
        Tables oldTables = schema.getCloneTables();
        Tables tables = schema.parseTables(databaseName, ddlStatement);

        List<SchemaChangeEventRecord> schemaChangeEventRecords = new ArrayList<>();
        Map<DBTable, Map<String, Object>> changeTables = new HashMap<>();
        // Each DDL event recorded by the parse is handled in turn, and records accumulate in the
        // order the events are grouped.
        schema.getDdlChanges().groupEventsByDatabase((databaseN, list) -> {
            for (DdlParserListener.Event changeEvent : list) {
                switch (changeEvent.type()) {
                    case DROP_DATABASE:
                        // Every table in the pre-statement copy whose catalog equals the
                        // databaseName argument gets its own drop record.
                        Set<TableId> tableIds = oldTables.tableIds();
                        schemaChangeEventRecords.addAll(
                                tableIds.stream()
                                        .filter(id -> StringUtils.equals(databaseName, id.catalog()))
                                        .map(this::createDropTableEvent)
                                        .collect(Collectors.toList())
                        );
                        break;
                    case DROP_TABLE:
                        TableId tableId = ((DdlParserListener.TableDroppedEvent) changeEvent).tableId();
                        // A drop of a table absent from the pre-statement copy emits nothing.
                        if (oldTables.tableIds().contains(tableId)) {
                            schemaChangeEventRecords.add(createDropTableEvent(tableId));
                        }
                        break;
                    case ALTER_TABLE:
                        DdlParserListener.TableAlteredEvent tableAlteredEvent = (DdlParserListener.TableAlteredEvent) changeEvent;
                        TableId previousTableId = tableAlteredEvent.previousTableId();
                        TableId tableId1 = tableAlteredEvent.tableId();
                        // A differing previous id means a rename. One rename record is emitted
                        // when the old table was known, and the new id is removed from the parsed
                        // tables. The break skips the column diff, and an unknown old table emits
                        // nothing.
                        if (previousTableId != null && !previousTableId.equals(tableId1)) {
                            if (oldTables.tableIds().contains(previousTableId)) {
                                schemaChangeEventRecords.add(createChangeTableNameEvent(previousTableId, tableId1));
                                tables.removeTable(tableId1);
                            }
                            break;
                        }
                        // tableChanged
                        List<DialectMetaColumn> oldColumns = getTableColumns(oldTables, tableId1)
                                .stream().map(((ColumnDialect) dialect)::toDialectColumn).collect(Collectors.toList());
                        List<DialectMetaColumn> newColumns  = getTableColumns(tables, tableId1)
                                .stream().map(((ColumnDialect) dialect)::toDialectColumn).collect(Collectors.toList());
                        ColumnChangeEventRecord changeEventRecord = createAlterColumnEvent(tableId1, oldColumns, newColumns);
                        // Updates the after-state column index list in place from the record's
                        // added and dropped columns.
                        applyConfigColumn(changeEventRecord, tables.columnIndexFor(tableId1));
                        schemaChangeEventRecords.add(changeEventRecord);
                        // Per-table payload of the new columns and default charset; a later ALTER
                        // of the same table in this statement replaces the earlier entry, since
                        // the map is keyed by DBTable.
                        Map<String, Object> changeTable = new HashMap<>();
                        changeTable.put("tableChangeColumns", newColumns);
                        changeTable.put("tableCharset", tables.forTable(tableId1).defaultCharsetName());
                        changeTables.put(tableId1.toDBTable(), changeTable);
                        break;
                     default:

                }
            }
        });
        // With nothing to emit, no position is stamped and the consumer is not called.
        if (schemaChangeEventRecords.isEmpty()) {
            return;
        }
        // Only the last record gets the binlog position and the map of changed tables; all records
        // are then passed on in list order.
        SchemaChangeEventRecord lastSchemaEvent = schemaChangeEventRecords.get(schemaChangeEventRecords.size() - 1);
        setBinlogPosition(lastSchemaEvent);
        lastSchemaEvent.setColumnChangeTables(changeTables);
        for (SchemaChangeEventRecord schemaChangeEventRecord : schemaChangeEventRecords) {
            consumer.accept(schemaChangeEventRecord);
        }
    }

    /**
     * 将新增的字段加入表字段索引, 并移除已删除的字段(仅有新增和删除)
     * @param changeEventRecord 表字段更改事件
     * @param tableColumnIndexList 之前的表字段
     */
    private void applyConfigColumn(ColumnChangeEventRecord changeEventRecord,
                                   List<RelationalDatabaseSchema.TableColumnIndex> tableColumnIndexList) {
        // Additions are appended before removals run, so a name that is both added and dropped
        // ends up removed. Example: index [a, b], added [c], dropped [b] gives [a, c]. An added
        // name already present is appended a second time.
        List<DialectMetaColumn> addedColumns = changeEventRecord.getAddedColumns();
        List<DialectMetaColumn> droppedColumns = changeEventRecord.getDroppedColumns();
        for (DPMetaColumn addedColumn : addedColumns) {
            tableColumnIndexList.add(new RelationalDatabaseSchema.TableColumnIndex(addedColumn.getName()));
        }
        if (!droppedColumns.isEmpty()) {
            Set<String> collect = droppedColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toSet());
            tableColumnIndexList.removeIf(t -> collect.contains(t.getName()));
        }
    }

    /**
     * 检测sql是否表结构更改sql
     * 只检测 ALTER TABLE, DROP TABLE, DROP DATABASE 和 RENAME TABLE
     */
    private boolean checkSchemaChange(String sql) {
        return isExpectedQueryEventSql(sql);
    }

    public boolean isExpectedQueryEventSql(String sql) {
        // Upper-casing makes the check case-insensitive, so "alter table t add c int" matches
        // "ALTER TABLE". A null sql throws NullPointerException here.
        sql = sql.toUpperCase();
        return expectedQueryEventSqlPrefixList.stream().anyMatch(sql::contains);
    }

    /**
     * 创建删除表的事件
     * @param tableId 表id
     * @return 删除表事件
     */
    private TableChangeEventRecord createDropTableEvent(TableId tableId) {
        return SchemaChangeEventRecord.ofDropTable(tableId.toDBTable());
    }

    /**
     * 创建更改表名事件
     * @param previousDbTable 原表名称
     * @param changedDBTable 现表名称
     * @return 更改表名称事件
     */
    private TableChangeEventRecord createChangeTableNameEvent(TableId previousDbTable, TableId changedDBTable) {
        return SchemaChangeEventRecord.ofChangeTableName(previousDbTable.toDBTable(), changedDBTable.toDBTable());
    }

    /**
     * 创建更改表字段结构事件
     * @param tableId 表id
     * @param beforeColumn 之前表字段结构
     * @param afterColumn 更改后表字段结构
     * @return 更改字段结构事件
     */
    private ColumnChangeEventRecord createAlterColumnEvent(TableId tableId, List<DialectMetaColumn> beforeColumn, List<DialectMetaColumn> afterColumn) {
        return SchemaChangeEventRecord.ofAlterColumn(tableId.toDBTable(), beforeColumn, afterColumn);
    }

    private List<DPMetaColumn> getTableColumns(Tables tables, TableId tableId) {
        // Converts each column of the table definition to DPMetaColumn, keeping definition order.
        return tables.forTable(tableId).columns().stream().map(Column::toDPMetaColumn).collect(Collectors.toList());
    }

    /**
     * 将当前binlog文件名、位置和时间戳写入事件的源偏移量
     *
     * @param eventRecord 解析后的事件
     */
    private void setBinlogPosition(EventRecord eventRecord) {
        // File name and position are the SourceInfo restart values, which setEventPosition moves
        // past each event outside a transaction. The timestamp needs setBinlogTimestampSeconds
        // called first: sourceTime starts null, and toEpochMilli on it would throw.
        Map<String, Object> sourceOffSet = new HashMap<>();
        sourceOffSet.put("mysqlFileName", source.binlogFilename());
        sourceOffSet.put("mysqlPosition", source.binlogPosition());
        sourceOffSet.put("timestamp", source.getSourceTime().toEpochMilli());
        eventRecord.setSourceOffset(sourceOffSet);
    }

    /**
     * Only logs that the table converters are cleared.
     */
    public void clear() {
        DPLogger.getLogger().info(I18nUtil.getLocText("FDL_Pipeline_Binlog_Clear_Table_Converters"));
    }

    /**
     * Registers the id that forTable will later resolve for this binlog table number.
     */
    public void assignForTableNumber(long tableNumber, TableId id) {
        schema.assignTableNumber(tableNumber, id);
    }

    /**
     * Create a converter for the specified table.
     *
     * @param tableSchema the schema for the table; may not be null
     * @param columnIndex the columns to put into the records
     * @return the converter for the table
     */
    private Converter defaultConverter(Table tableSchema, List<RelationalDatabaseSchema.TableColumnIndex> columnIndex) {
        return new Converter() {

            @Override
            public int read(SourceInfo source, Object[] row, int rowNumber, int numberOfRows, BitSet includedColumns, Instant ts, BlockingConsumer<EventRecord> consumer) throws InterruptedException {
                // A read carries the row as a before-image only, the same shape as a delete.
                return handle(EventRecordType.READ, source, row, null, consumer);
            }

            private int handle(EventRecordType recordType, SourceInfo source, Object[] before, Object[] after, BlockingConsumer<EventRecord> consumer) throws InterruptedException {
                // Every call emits exactly one record and returns 1, whichever of before and after
                // is set.
                DataEventRecord dataEventRecord = new DataEventRecord();
                if (before != null) {
                    Map<String, com.fr.dp.datasource.record.Column> beforeColumns = asColumnMap(tableSchema, columnIndex, before);
                    dataEventRecord.setBeforeColumns(beforeColumns);
                }
                if (after != null) {
                    Map<String, com.fr.dp.datasource.record.Column> afterColumns = asColumnMap(tableSchema, columnIndex, after);
                    dataEventRecord.setAfterColumns(afterColumns);
                }
                // The position comes from the RecordMakers SourceInfo as it stands at this call.
                setBinlogPosition(dataEventRecord);
                dataEventRecord.setType(recordType);
                dataEventRecord.setSourceDBTable(tableSchema.id().toDBTable());

                consumer.accept(dataEventRecord);
                return 1;
            }

            @Override
            public int insert(SourceInfo source, Object[] row, int rowNumber, int numberOfRows, BitSet includedColumns, Instant ts, BlockingConsumer<EventRecord> consumer) throws InterruptedException {
                // An insert carries only an after-image.
                return handle(EventRecordType.INSERT, source, null, row, consumer);
            }

            @Override
            public int update(SourceInfo source, Object[] before, Object[] after, int rowNumber, int numberOfRows, BitSet includedColumns, Instant ts, BlockingConsumer<EventRecord> consumer) throws InterruptedException {
                // An update carries both images, each mapped through the same column index list.
                return handle(EventRecordType.UPDATE, source, before, after, consumer);
            }

            @Override
            public int delete(SourceInfo source, Object[] row, int rowNumber, int numberOfRows, BitSet includedColumns, Instant ts, BlockingConsumer<EventRecord> consumer) throws InterruptedException {
                return handle(EventRecordType.DELETE, source, row, null, consumer);
            }

            @Override
            public String toString() {
                return "RecordMaker.Converter()";
            }
        };
    }

    /**
     * Keys come from the column index list, and values come from the row slot at the matching
     * table column position, so the row must follow table.columns() order. Example: columns [id,
     * name], index [name, age], row [7, "x"] gives name mapped from "x" and age as
     * StringColumn(null), since age is not in the table. id is left out because the index does not
     * list it.
     */
    private Map<String, com.fr.dp.datasource.record.Column> asColumnMap(Table table, List<RelationalDatabaseSchema.TableColumnIndex> columnIndexList, Object[] row) {
        Map<String, com.fr.dp.datasource.record.Column> map = new HashMap<>();
        List<String> columnNames = table.columns().stream().map(c -> c.name()).collect(Collectors.toList());
        for (RelationalDatabaseSchema.TableColumnIndex tableColumnIndex : columnIndexList) {
            // indexOf is a linear scan, so mapping one row costs the number of columns times the
            // number of index entries.
            int index = columnNames.indexOf(tableColumnIndex.getName());
            if (index >= 0) {
                map.put(tableColumnIndex.getName(), table.columns().get(index).toDPColumn(row[index]));
            } else {
                map.put(tableColumnIndex.getName(), new StringColumn(null));
            }
        }
        return map;
    }

    /**
     * Interface for receiving the various events.
     */
    protected interface Converter {
        int read(SourceInfo source, Object[] row, int rowNumber, int numberOfRows, BitSet includedColumns, Instant ts, BlockingConsumer<EventRecord> consumer) throws InterruptedException;
        int insert(SourceInfo source, Object[] row, int rowNumber, int numberOfRows, BitSet includedColumns, Instant ts, BlockingConsumer<EventRecord> consumer) throws InterruptedException;
        int update(SourceInfo source, Object[] before, Object[] after, int rowNumber, int numberOfRows, BitSet includedColumns, Instant ts, BlockingConsumer<EventRecord> consumer) throws InterruptedException;
        int delete(SourceInfo source, Object[] row, int rowNumber, int numberOfRows, BitSet includedColumns, Instant ts, BlockingConsumer<EventRecord> consumer) throws InterruptedException;
    }

    /**
     * An abstraction for an object that records various change events.
     * 执行真正的数据解析事件的类
     */
    public final class RecordsForTable {
        /**
         * May be null when the column mask is unknown; it is handed to the converter unchanged on
         * every call.
         */
        private final BitSet includedColumns;
        private final Converter converter;
        private final BlockingConsumer<EventRecord> consumer;

        protected RecordsForTable(Converter converter, BitSet includedColumns, BlockingConsumer<EventRecord> consumer) {
            this.converter = converter;
            this.includedColumns = includedColumns;
            this.consumer = consumer;
        }

        public int read(Object[] row, Instant ts) throws InterruptedException {
            // Single-row overloads pass row number 0 out of 1 row.
            return read(row, ts, 0, 1);
        }

        public int read(Object[] row, Instant ts, int rowNumber, int numberOfRows) throws InterruptedException {
            // Every call uses the RecordMakers SourceInfo field together with this recorder's mask
            // and consumer.
            return converter.read(source, row, rowNumber, numberOfRows, includedColumns, ts, consumer);
        }

        public int create(Object[] row, Instant ts) throws InterruptedException {
            return create(row, ts, 0, 1);
        }

        public int create(Object[] row, Instant ts, int rowNumber, int numberOfRows) throws InterruptedException {
            return converter.insert(source, row, rowNumber, numberOfRows, includedColumns, ts, consumer);
        }

        public int update(Object[] before, Object[] after, Instant ts) throws InterruptedException {
            return update(before, after, ts, 0, 1);
        }

        public int update(Object[] before, Object[] after, Instant ts, int rowNumber, int numberOfRows) throws InterruptedException {
            return converter.update(source, before, after, rowNumber, numberOfRows, includedColumns, ts, consumer);
        }

        public int delete(Object[] row, Instant ts) throws InterruptedException {
            return delete(row, ts, 0, 1);
        }

        public int delete(Object[] row, Instant ts, int rowNumber, int numberOfRows) throws InterruptedException {
            return converter.delete(source, row, rowNumber, numberOfRows, includedColumns, ts, consumer);
        }
    }
}
