/*
 * A forward-moving data model that must be closed. next advances through the data, and getRow
 * collects one row across all columns.
 */
package com.solberix.api.datamodel;

import com.solberix.api.model.DataModel;

import java.io.Closeable;

public interface StreamDataModel extends DataModel, Closeable {
    @Override
    void close();

    boolean next();

    /**
     * Allocates a new array on each call, sized by getColumnSize. Column i is filled from
     * getObject(row, i).
     */
    default Object[] getRow(int row) {
        Object[] data = new Object[this.getColumnSize()];
        for (int i = 0; i < this.getColumnSize(); i++) {
            data[i] = this.getObject(row, i);
        }
        return data;
    }
}
