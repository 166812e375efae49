/*
 * Holds the reading state for one DB2 change table tied to a source table: the source table,
 * change-table name, current LSN, the columns to sync, and cached column metadata with per-column
 * reader functions. Most fields have setters so the reader can replace them on the same object;
 * nothing here is synchronized.
 */
package com.fr.dp.datasource.ri.reader.info;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.integration.datasource.rdbms.db2.Db2Lsn;
import com.fr.dp.util.function.ColumnFunction;
import com.fr.third.guava.collect.ImmutableList;

import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db2CdcTableInfo {
    /**
     * 原表信息
     */
    private final DBTable dbTable;
    private final String sourceTableId;
    private final String cdcTableName;
    private Db2Lsn lsn;
    /**
     * The caller's list is kept as is: the add and remove methods change it in place, so the
     * constructor argument must be modifiable.
     */
    private final List<String> syncColumnNames;
    /**
     * Null until setCdcTableMetaColumns is called and again after resetCdcTableMetaColumns, so
     * readers must handle null.
     */
    private LinkedHashMap<Integer, DPMetaColumn> cdcTableMetaColumns;
    /**
     * Not cleared by resetCdcTableMetaColumns; it keeps its last value until setReaderFunctions
     * replaces it.
     */
    private Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions;

    private long alterTime;
    private List<DialectMetaColumn> sourceTableMetaColumns;


    public Db2CdcTableInfo(DBTable dbTable, String cdcTableName, Db2Lsn lsn,
                           String sourceTableId, List<String> syncColumnNames, long alterTime,
                           List<DialectMetaColumn> sourceTableMetaColumns) {
        this.dbTable = dbTable;
        this.cdcTableName = cdcTableName;
        this.lsn = lsn;
        this.sourceTableId = sourceTableId;
        this.syncColumnNames = syncColumnNames;
        this.alterTime = alterTime;
        this.sourceTableMetaColumns = sourceTableMetaColumns;
    }

    public DBTable getDbTable() {
        return dbTable;
    }

    public String getCdcTableName() {
        return cdcTableName;
    }

    public Db2Lsn getLsn() {
        return lsn;
    }

    public void setLsn(Db2Lsn lsn) {
        this.lsn = lsn;
    }

    public List<String> getSyncColumnNames() {
        // Returns a Guava snapshot, so later add or remove calls are not seen through it; a null
        // name in the list makes the copy throw NullPointerException.
        return ImmutableList.copyOf(syncColumnNames);
    }

    /**
     * Duplicates are not checked, so adding a name already present stores it twice.
     */
    public void addSyncColumnName(String columnName) {
        this.syncColumnNames.add(columnName);
    }

    public void removeSyncColumnName(String columnName) {
        // List.remove(Object) drops only the first equal entry and does nothing when the name is
        // absent.
        this.syncColumnNames.remove(columnName);
    }

    public LinkedHashMap<Integer, DPMetaColumn> getCdcTableMetaColumns() {
        // Unlike getSyncColumnNames, this returns the live map, so caller changes affect the
        // stored metadata.
        return this.cdcTableMetaColumns;
    }

    public void resetCdcTableMetaColumns() {
        this.cdcTableMetaColumns = null;
    }

    public Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> getReaderFunctions() {
        return this.readerFunctions;
    }

    public void setCdcTableMetaColumns(LinkedHashMap<Integer, DPMetaColumn> cdcTableMetaColumns) {
        this.cdcTableMetaColumns = cdcTableMetaColumns;
    }

    public void setReaderFunctions(Map<Integer, ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readerFunctions) {
        this.readerFunctions = readerFunctions;
    }

    public String getSourceTableId() {
        return sourceTableId;
    }

    public long getAlterTime() {
        return alterTime;
    }

    public void setAlterTime(long alterTime) {
        this.alterTime = alterTime;
    }

    public List<DialectMetaColumn> getSourceTableMetaColumns() {
        return sourceTableMetaColumns;
    }

    public void setSourceTableMetaColumns(List<DialectMetaColumn> sourceTableMetaColumns) {
        this.sourceTableMetaColumns = sourceTableMetaColumns;
    }
}
