package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Read state of one table synced through triggers: the base change table the triggers write to,
 * the real change table the reader reads from, the last change id read, the table's columns,
 * the last modify time seen, and the readers of the change table's columns by result set
 * position (filled on first read).
 */
public class SAPHanaTriggerV1TableInfo {

    private final DBTable dbTable;

    private final DBTable baseChangeTable;

    private final DBTable realChangeTable;

    private final List<DPMetaColumn> schemaColumns;

    private String lastSyncId;

    private Timestamp tableLastModifyTime;

    private LinkedHashMap<Integer, DPMetaColumn> dpMetaColumns;

    private Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions;

    public SAPHanaTriggerV1TableInfo(DBTable dbTable, DBTable baseChangeTable, DBTable realChangeTable,
                                     List<DPMetaColumn> schemaColumns, String lastSyncId) {
        this.dbTable = dbTable;
        this.baseChangeTable = baseChangeTable;
        this.realChangeTable = realChangeTable;
        this.schemaColumns = schemaColumns;
        this.lastSyncId = lastSyncId;
    }

    public DBTable getDbTable() {
        return dbTable;
    }

    public DBTable getBaseChangeTable() {
        return baseChangeTable;
    }

    public DBTable getRealChangeTable() {
        return realChangeTable;
    }

    public List<DPMetaColumn> getSchemaColumns() {
        return schemaColumns;
    }

    public String getLastSyncId() {
        return lastSyncId;
    }

    public void setLastSyncId(String lastSyncId) {
        this.lastSyncId = lastSyncId;
    }

    public Timestamp getTableLastModifyTime() {
        return tableLastModifyTime;
    }

    public void setTableLastModifyTime(Timestamp tableLastModifyTime) {
        this.tableLastModifyTime = tableLastModifyTime;
    }

    public LinkedHashMap<Integer, DPMetaColumn> getDpMetaColumns() {
        return dpMetaColumns;
    }

    public void setDpMetaColumns(LinkedHashMap<Integer, DPMetaColumn> dpMetaColumns) {
        this.dpMetaColumns = dpMetaColumns;
    }

    public Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> getReaderFunctions() {
        return readerFunctions;
    }

    public void setReaderFunctions(Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions) {
        this.readerFunctions = readerFunctions;
    }
}
