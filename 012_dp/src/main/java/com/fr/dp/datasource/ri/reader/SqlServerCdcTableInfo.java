/*
 * A mutable holder with no checks: the getters hand back the stored lists and maps themselves, so
 * a caller that changes a returned list changes this table's state. The position and the two
 * column lists start non-null, while the column map and reader map stay null until a reader sets
 * them, so code reading them must handle null before the first read.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.integration.datasource.rdbms.sqlserver.Lsn;
import com.fr.dp.util.function.ColumnFunction;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Read state of one table synced through change data capture: the capture instance read, the
 * position of the last record read, the table's columns and those to sync, and the readers of
 * the change table's columns by result set position (filled on first read).
 */
public class SqlServerCdcTableInfo {

    private final DBTable dbTable;

    /**
     * Unset (null) until the reader assigns the capture instance.
     */
    private String captureInstance;

    /**
     * Starts at Lsn.NULL rather than null, so a table that has not been read yet still has a
     * position value to compare or log.
     */
    private Lsn lastRecordLsn = Lsn.NULL;

    /**
     * Starts empty; the setter replaces the list and does not copy it.
     */
    private List<String> syncColumnNames = new ArrayList<>();

    private List<DPMetaColumn> schemaColumns = new ArrayList<>();

    private LinkedHashMap<Integer, DPMetaColumn> dpMetaColumns;

    /**
     * Null until set; a null map means the column readers have not been built yet.
     */
    private Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions;

    /**
     * Builds the table from its schema and name only, so the table carries no database part.
     */
    public SqlServerCdcTableInfo(String schemaName, String tableName) {
        this.dbTable = DBTable.ofSchemaTable(schemaName, tableName);
    }

    public DBTable getDbTable() {
        return dbTable;
    }

    public String getCaptureInstance() {
        return captureInstance;
    }

    public void setCaptureInstance(String captureInstance) {
        this.captureInstance = captureInstance;
    }

    public Lsn getLastRecordLsn() {
        return lastRecordLsn;
    }

    public void setLastRecordLsn(Lsn lastRecordLsn) {
        this.lastRecordLsn = lastRecordLsn;
    }

    public List<String> getSyncColumnNames() {
        return syncColumnNames;
    }

    public void setSyncColumnNames(List<String> syncColumnNames) {
        this.syncColumnNames = syncColumnNames;
    }

    public List<DPMetaColumn> getSchemaColumns() {
        return schemaColumns;
    }

    public void setSchemaColumns(List<DPMetaColumn> schemaColumns) {
        this.schemaColumns = schemaColumns;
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

    @Override
    public String toString() {
        // Shows only the table, capture instance and last position, not the column lists or maps.
        return "SqlServerCdcTableInfo{" + dbTable + ", captureInstance=" + captureInstance + ", lastRecordLsn=" + lastRecordLsn + "}";
    }
}
