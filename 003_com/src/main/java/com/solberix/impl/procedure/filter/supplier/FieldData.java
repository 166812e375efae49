/*
 * Supplies the values of one column, read from the data model at the requested row by its column
 * index, and reports the type given at construction.
 */
package com.solberix.impl.procedure.filter.supplier;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Type;

/**
 * The values of one column of the data model.
 */
public class FieldData extends AbstractDataSupplier {

    private final int columnIndex;
    private final Type type;

    public FieldData(int columnIndex, Type type) {
        this.columnIndex = columnIndex;
        this.type = type;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    @Override
    public Object getObject(DataModel dataModel, int row) {
        return dataModel.getObject(row, columnIndex);
    }

    @Override
    public String getString(DataModel dataModel, int row) {
        // Asks the model whether the cell is null before reading its text, so a missing cell gives
        // null; getObject makes no such check and passes on whatever the model returns.
        return dataModel.isNull(row, columnIndex) ? null : dataModel.getString(row, columnIndex);
    }

    @Override
    public Type getDataType() {
        return type;
    }
}
