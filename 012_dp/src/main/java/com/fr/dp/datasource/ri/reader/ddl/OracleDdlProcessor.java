/*
 * Turns one Oracle DDL statement into schema change events for a synced table and keeps an
 * in-memory schema model up to date. parse first screens out internal DDL, tables that are not
 * synced, and statement kinds it does not handle. It then snapshots the shared Tables model and
 * lets OracleDdlParser apply the statement to it. Next it walks the recorded events: it reports
 * drops and renames against the snapshot, and it diffs old and new columns for alterations. The
 * added, changed and dropped columns are filtered and logged, and the table's sync column list is
 * edited in place. Every parse call resets and mutates the parser's event buffer, the model and
 * the sync lists, so calls must be made one at a time.
 */
package com.fr.dp.datasource.ri.reader.ddl;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.ri.reader.common.OracleReaderContext;
import com.fr.dp.datasource.ri.reader.ddl.parser.OracleDdlParser;
import com.fr.dp.datasource.ri.reader.ddl.parser.OracleDdlTypeChecker;
import com.fr.dp.datasource.ri.reader.logminer.checker.LogMinerRealTimeChecker;
import com.fr.dp.datasource.ri.reader.logminer.exception.LogMinerErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.ChangedColumn;
import com.fr.dp.integration.core.record.ColumnChangeEventRecord;
import com.fr.dp.integration.core.record.SchemaChangeEventRecord;
import com.fr.dp.integration.datasource.rdbms.DBTableCreator;
import com.fr.dp.integration.datasource.rdbms.Table;
import com.fr.dp.integration.datasource.rdbms.TableId;
import com.fr.dp.integration.datasource.rdbms.Tables;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlChanges;
import com.fr.dp.integration.datasource.rdbms.ddl.parser.DdlParserListener;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class OracleDdlProcessor {
    /**
     * Synced column names for each source table. The lists are edited in place by
     * updateSyncColumnNames as columns are added or dropped.
     */
    private final Map<DBTable, List<String>> syncTableColumns;

    private final String taskId;

    private final OracleDdlParser ddlParser;

    /**
     * Event buffer filled by ddlParser. parse resets it before each statement, so only that
     * statement's events are read.
     */
    private final DdlChanges ddlChanges;
    /**
     * 数据库模式对象
     */
    private final Tables databaseTables;
    /**
     * 方言
     */
    private final DPDialect oracleDialect;

    private final RealtimeLogAdapter logAdapter;


    public OracleDdlProcessor(OracleReaderContext logMinerReaderContext, RealtimeLogAdapter logAdapter) {
        this.logAdapter = logAdapter;
        this.ddlParser = new OracleDdlParser(true, false, true);
        this.ddlChanges = ddlParser.getDdlChanges();
        this.syncTableColumns = logMinerReaderContext.getSyncColumnNames();
        this.taskId = logMinerReaderContext.getTaskId();
        this.databaseTables = logMinerReaderContext.getDatabaseTables();
        // The dialect is resolved once, from the named pooled connection. parse later casts it to
        // ColumnDialect to convert columns.
        this.oracleDialect = DPConnectionPool.getRdbmsConnection(logMinerReaderContext.getConnectionName()).getDialect();
    }

    /**
     * Returns DdlResult.empty() for internal DDL, for tables missing from the sync map, and for
     * any kind other than column add/modify/drop, column rename, table rename, table drop and
     * column comment. Otherwise it returns the events and changed-table info. A parse failure is
     * logged against the table and rethrown as DDL_PARSE_FAILED.
     */
    public DdlResult parse(String ddlSql, DBTable dbTable) {
        // Statements whose text starts with "INTERNAL DDL", compared case-insensitively, are
        // skipped before any parsing.
        boolean isInternalDdl = StringUtils.startsWithIgnoreCase(ddlSql, "INTERNAL DDL");
        if (isInternalDdl) {
            return DdlResult.empty();
        }
        // dbTable is also the key used later to look up the sync column list for ALTER events.
        if (!syncTableColumns.containsKey(dbTable)) {
            return DdlResult.empty();
        }
        // A light classification pass runs before the full parse, so ignored statements never
        // touch the schema model.
        OracleDdlTypeChecker.OracleDdlIdentifyListener listener = OracleDdlTypeChecker.check(ddlSql);
        boolean isExpectedDdl = listener.isAddModifyDropColumn() || listener.isRenameColumn() || listener.isRenameTable() || listener.isDropTable() || listener.isCommentOnColumn();
        if (!isExpectedDdl) {
            // ignore other types of ddl statements
            DPLogger.getLogger().info(String.format("pipeline task[%s] ignoring unexpect ddl[%s] ", taskId, ddlSql));
            return DdlResult.empty();
        }
        DPLogger.getLogger().info("PipelineTask[{}] start processing ddl: [{}].", taskId, ddlSql);
        Tables oldTables;
        try {
            // The order matters. Clear stale events first, then set the default schema for
            // unqualified names, then snapshot the model, and only then parse, which mutates
            // databaseTables.
            ddlChanges.reset();
            ddlParser.setCurrentSchema(dbTable.getSchemaName());
            // The clone is the before-image used for existence checks and for the old side of the
            // column diff. Without it, both sides of the diff would show the post-DDL state.
            oldTables = databaseTables.clone();
            ddlParser.parse(ddlSql, databaseTables);
        } catch (Exception e) {
            logAdapter.errorTableSourceRead(DBTableCreator.createSchemaDBTable(dbTable), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Miner_Reader_DDL_Parse_Failed", new String[]{dbTable.getFullName()}), e);
            throw FineDPException.asException(LogMinerErrorCode.DDL_PARSE_FAILED, e);
        }
        List<SchemaChangeEventRecord> schemaChangeEventRecords = new ArrayList<>();
        Map<DBTable, Map<String, Object>> changeTables = new HashMap<>();
        // Events are visited per database, and the lambda fills the two collections declared just
        // above.
        ddlChanges.groupEventsByDatabase((databaseName, list) -> {
            for (DdlParserListener.Event changeEvent : list) {
                switch (changeEvent.type()) {
                    case DROP_TABLE: {
                        TableId tableId = ((DdlParserListener.TableDroppedEvent) changeEvent).tableId();
                        // A drop is reported only if the table was in the snapshot. Dropping a
                        // table the model did not know produces no event.
                        if (oldTables.tableIds().contains(tableId)) {
                            logAdapter.infoSourceTableDDL(DBTableCreator.createSchemaDBTable(tableId), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Drop_Table"), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Drop_Table_Detail", new String[]{tableId.toString()}));
                            schemaChangeEventRecords.add(SchemaChangeEventRecord.ofDropTable(tableId.toDBTable()));
                        }
                        break;
                    }
                    case ALTER_TABLE: {
                        DdlParserListener.TableAlteredEvent tableAlteredEvent = (DdlParserListener.TableAlteredEvent) changeEvent;
                        TableId previousTableId = tableAlteredEvent.previousTableId();
                        TableId tableId = tableAlteredEvent.tableId();
                        // A non-null previous id that differs from the new one means a rename. A
                        // null or equal previous id means the table's columns were altered in
                        // place.
                        if (previousTableId != null && !previousTableId.equals(tableId)) {
                            if (oldTables.tableIds().contains(previousTableId)) {
                                logAdapter.infoSourceTableDDL(DBTableCreator.createSchemaDBTable(tableId), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Change_Table_Name"), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Change_Table_Name_Detail", new String[]{previousTableId.toString(), tableId.toString()}));
                                schemaChangeEventRecords.add(SchemaChangeEventRecord.ofChangeTableName(previousTableId.toDBTable(), tableId.toDBTable()));
                                // The new name is removed from the model after the rename is
                                // reported. A later DDL on that name is then not found in future
                                // snapshots, so a later DROP of it produces no event.
                                databaseTables.removeTable(tableId);
                            }
                        } else {
                            // Sync columns are looked up by dbTable, the table the statement was
                            // read for, not by the event's tableId.
                            List<String> syncColumnNames = syncTableColumns.get(dbTable);
                            // Old columns come from the snapshot and new ones from the mutated
                            // model. Both are flagged for primary keys and converted through the
                            // dialect before diffing.
                            List<DialectMetaColumn> oldColumns = getTableColumns(oldTables, tableId).stream().map(((ColumnDialect) oracleDialect)::toDialectColumn).collect(Collectors.toList());
                            List<DialectMetaColumn> newColumns = getTableColumns(databaseTables, tableId).stream().map(((ColumnDialect) oracleDialect)::toDialectColumn).collect(Collectors.toList());
                            // ofAlterColumn sorts the difference into added, changed and dropped
                            // columns. The filtering below edits the lists that its getters
                            // return.
                            ColumnChangeEventRecord changeEventRecord = SchemaChangeEventRecord.ofAlterColumn(tableId.toDBTable(), oldColumns, newColumns);
                            List<DialectMetaColumn> addedColumns = changeEventRecord.getAddedColumns();
                            Iterator<DialectMetaColumn> addedColumnsIterator = addedColumns.iterator();
                            while (addedColumnsIterator.hasNext()) {
                                DialectMetaColumn addedColumn = addedColumnsIterator.next();
                                String columnName = addedColumn.getName();
                                String columnTypeName = addedColumn.getColumnTypeName();
                                // An added column whose type LogMiner cannot read is logged and
                                // removed from the added list, which updateSyncColumnNames reads
                                // later.
                                if (LogMinerRealTimeChecker.isLogMinerNotSupportedType(columnTypeName)) {
                                    logAdapter.infoSourceTableDDL(DBTableCreator.createSchemaDBTable(tableId), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Add_Column", new String[]{columnName}), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Miner_Reader_DDL_Add_Nonsupport_Type", new String[]{dbTable.getFullName(), columnName, columnTypeName}));
                                    addedColumnsIterator.remove();
                                } else {
                                    logAdapter.infoSourceTableDDL(DBTableCreator.createSchemaDBTable(tableId), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Add_Column", new String[]{columnName}), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Add_Column_Detail", new String[]{dbTable.getFullName(), columnName, columnTypeName}));
                                }
                            }
                            List<ChangedColumn> changedColumns = changeEventRecord.getChangedColumns();
                            // Each changed column is judged by its name before the change and by
                            // its type before and after.
                            for (int i = 0; i < changedColumns.size(); i++) {
                                ChangedColumn changedColumn = changedColumns.get(i);
                                DialectMetaColumn before = changedColumn.getBefore();
                                String beforeColumnTypeName = before.getColumnTypeName();
                                String columnName = before.getName();
                                DialectMetaColumn after = changedColumn.getAfter();
                                String afterColumnTypeName = after.getColumnTypeName();
                                // A change to a column that is not synced is logged and removed
                                // from the record.
                                if (!syncColumnNames.contains(columnName)) {
                                    logAdapter.infoSourceTableDDL(DBTableCreator.createSchemaDBTable(tableId), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Change_Column_Type", new String[]{columnName}), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Miner_Reader_DDL_Not_Sync_Column_Modify", new String[]{dbTable.getFullName(), columnName, beforeColumnTypeName, afterColumnTypeName}));
                                    changeEventRecord.removeChangedColumnByIndex(i);
                                } else if (!StringUtils.equals(beforeColumnTypeName, afterColumnTypeName) && LogMinerRealTimeChecker.isLogMinerNotSupportedType(afterColumnTypeName)) {
                                    // A synced column is rejected only when its type really
                                    // changed and the new type is unsupported. A modify that keeps
                                    // the same type passes, even if that type is unsupported.
                                    logAdapter.infoSourceTableDDL(DBTableCreator.createSchemaDBTable(tableId), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Change_Column_Type", new String[]{columnName}), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Miner_Reader_DDL_Sync_Nonsupport_Column_Modify", new String[]{dbTable.getFullName(), columnName, beforeColumnTypeName, afterColumnTypeName}));
                                    changeEventRecord.removeChangedColumnByIndex(i);
                                } else {
                                    logAdapter.infoSourceTableDDL(DBTableCreator.createSchemaDBTable(tableId), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Change_Column_Type", new String[]{columnName}), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Change_Column_Type_Detail", new String[]{dbTable.getFullName(), columnName, beforeColumnTypeName, afterColumnTypeName}));
                                }
                            }
                            List<DialectMetaColumn> droppedColumns = changeEventRecord.getDroppedColumns();
                            Iterator<DialectMetaColumn> droppedColumnsIterator = droppedColumns.iterator();
                            while (droppedColumnsIterator.hasNext()) {
                                DialectMetaColumn droppedColumn = droppedColumnsIterator.next();
                                String columnName = droppedColumn.getName();
                                // Dropping a column that is not synced is logged and discarded.
                                // Dropping a synced one is kept and later removes that name from
                                // the sync list.
                                if (!syncColumnNames.contains(columnName)) {
                                    logAdapter.infoSourceTableDDL(DBTableCreator.createSchemaDBTable(tableId), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Delete_Column", new String[]{columnName}), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Miner_Reader_DDL_Non_Sync_Column_Delete", new String[]{dbTable.getFullName(), columnName}));
                                    droppedColumnsIterator.remove();
                                } else {
                                    logAdapter.infoSourceTableDDL(DBTableCreator.createSchemaDBTable(tableId), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Delete_Column", new String[]{columnName}), I18nUtil.getLocText("Dec-Fdl_Pipeline_Log_Source_Ddl_Delete_Column_Detail", new String[]{dbTable.getFullName(), columnName}));
                                }
                            }
                            // This is the same list as syncColumnNames above, updated after
                            // filtering. Only supported added columns join it, and only synced
                            // dropped columns leave it.
                            updateSyncColumnNames(changeEventRecord, syncTableColumns.get(dbTable));
                            schemaChangeEventRecords.add(changeEventRecord);
                            // The changed-table info is keyed by the altered table. It holds the
                            // full post-change column list (taken before filtering, so it still
                            // includes unsupported added columns) and the default charset from the
                            // updated model.
                            Map<String, Object> changeTable = new HashMap<>();
                            changeTable.put("tableChangeColumns", newColumns);
                            changeTable.put("tableCharset", databaseTables.forTable(tableId).defaultCharsetName());
                            changeTables.put(tableId.toDBTable(), changeTable);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // A new result is returned even when no events were collected, for example when the only
        // event was a drop of an unknown table.
        return new DdlResult(schemaChangeEventRecords, changeTables);
    }

    /**
     * Reads the table from the given model and converts its columns in order. It sets the pk flag
     * on each column whose name appears in the table's primary key list.
     */
    private List<DPMetaColumn> getTableColumns(Tables tables, TableId tableId) {
        Table table = tables.forTable(tableId);
        List<String> pkColumnNames = table.primaryKeyColumnNames();
        return table.columns().stream().map(column -> {
            DPMetaColumn dpMetaColumn = column.toDPMetaColumn();
            if (pkColumnNames.contains(column.name())) {
                dpMetaColumn.setPk(true);
            }
            return dpMetaColumn;
        }).collect(Collectors.toList());
    }

    /**
     * 从字段变化信息中更新需要同步的字段
     *
     * @param changeEventRecord 变化事件
     * @param syncColumnNames   要同步的列
     */
    private void updateSyncColumnNames(ColumnChangeEventRecord changeEventRecord, List<String> syncColumnNames) {
        // Adds each remaining added column name and removes every occurrence of each dropped name.
        // For example, sync [ID, NAME] with added [AGE] and dropped [NAME] becomes [ID, AGE].
        List<DialectMetaColumn> addedColumns = changeEventRecord.getAddedColumns();
        List<DialectMetaColumn> droppedColumns = changeEventRecord.getDroppedColumns();
        for (DPMetaColumn addedColumn : addedColumns) {
            syncColumnNames.add(addedColumn.getName());
        }
        if (!droppedColumns.isEmpty()) {
            Set<String> collect = droppedColumns.stream().map(DPMetaColumn::getName).collect(Collectors.toSet());
            syncColumnNames.removeAll(collect);
        }
    }

    /**
     * Looks the table up in the live model, which reflects every DDL parsed so far.
     */
    public Table getTable(TableId tableId) {
        return databaseTables.forTable(tableId);
    }

    public boolean containsDBTable(DBTable dbTable) {
        return syncTableColumns.containsKey(dbTable);
    }

    /**
     * Returns the list held in the map, which parse edits as columns are added or dropped.
     */
    public List<String> getSyncColumnNames(DBTable dbTable) {
        return syncTableColumns.get(dbTable);
    }

    /**
     * Gives the distinct schema names of all synced tables, in the map's key iteration order.
     */
    public List<String> getSchemaNames() {
        return syncTableColumns.keySet().stream().map(DBTable::getSchemaName).distinct().collect(Collectors.toList());
    }
}
