/*
 * Pairs converted records with the column metadata describing them. The lists are kept by
 * reference, not copied.
 */
package com.fr.dp.datasource.di.python.exec.entity;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;

import java.util.List;

public class OutputResult {
    private final List<Record> records;

    private final List<DialectMetaColumn> columnMetaData;

    public OutputResult(List<Record> records, List<DialectMetaColumn> columnMetaData) {
        this.records = records;
        this.columnMetaData = columnMetaData;
    }

    public List<Record> getRecords() {
        return records;
    }

    public List<DialectMetaColumn> getColumnMetaData() {
        return columnMetaData;
    }

    /**
     * Empties both lists in place, so anyone else holding them sees them emptied. Both lists must
     * therefore be mutable.
     */
    public void clear() {
        records.clear();
        columnMetaData.clear();
    }
}
