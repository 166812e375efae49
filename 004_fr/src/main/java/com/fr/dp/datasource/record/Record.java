/*
 * Defines the row contract that DefaultRecord and DirtyRecord implement. By default the projection
 * setter does nothing, getColumnByIndex falls back to getColumn, steamOf throws, and both clone
 * methods return the record itself. An implementation that does not override the clone methods
 * therefore hands out shared state.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;

import java.util.List;
import java.util.stream.Stream;

public interface Record {

    public void addColumn(Column column);

    public void setColumn(int i, final Column column);

    default void setColumnIndex(int[] columnIndex) {

    }

    default Column getColumnByIndex(int i) {
        return this.getColumn(i);
    }


    public Column getColumn(int i);

    public String toString();

    public int getColumnNumber();

    public int getByteSize();

    public int getMemorySize();

    public List<Column> getColumns();

    default Stream<Column> steamOf() {
        throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, "Unsupported method .");
    }

    default Record cloneColumns(List<Integer> columnIndex) {
        return this;
    }

    default Record cloneRecord() {
        return this;
    }
}
