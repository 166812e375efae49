/*
 * Immutable bundle of what a DataColumnBuilder is given: the column's read service, its FieldType,
 * an optional dictionary size and table-level dictionary data. DataColumnCreator reads only the
 * read service and the field type; the whole object is passed on unchanged when a string column is
 * sent to the table dictionary creator.
 */
package com.lorbenex.spider.column;

import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.tabledic.getter.TableDicData;
import com.solberix.api.model.ColReadService;

import java.util.Optional;

public class DicColumnInfo {
    private final ColReadService columnRandomRead;
    private final FieldType fieldType;
    private final Optional<Integer> colDicSize;
    /**
     * Carried along for builders that handle table-level dictionaries, and stored exactly as
     * passed to the constructor.
     */
    private final TableDicData tableDicData;

    public DicColumnInfo(ColReadService columnRandomRead, FieldType fieldType, Optional<Integer> colDicSize, TableDicData tableDicData) {
        this.columnRandomRead = columnRandomRead;
        this.fieldType = fieldType;
        this.colDicSize = colDicSize;
        this.tableDicData = tableDicData;
    }

    public ColReadService getColumnRandomRead() {
        return columnRandomRead;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public Optional<Integer> getColDicSize() {
        return colDicSize;
    }

    public TableDicData getTableDicData() {
        return tableDicData;
    }
}
