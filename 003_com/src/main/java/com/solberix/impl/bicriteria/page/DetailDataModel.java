/*
 * Wraps a DataModel and forwards every cell read, comparison and row or column count to it. It
 * also carries a total size supplied by the caller, which is kept apart from the wrapped model's
 * row count. Metadata is exposed only when the wrapped model provides it.
 */
package com.solberix.impl.bicriteria.page;

import com.solberix.api.meta.MetaData;
import com.solberix.api.model.BaseMetaDataModel;
import com.solberix.api.model.CommonDetailDataModel;
import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DetailDataModel implements CommonDetailDataModel {

    private static final long serialVersionUID = -4968520015551339844L;
    private DataModel dataModel;
    private int totalSize;

    private DetailDataModel() {
    }

    public DetailDataModel(DataModel dataModel, int size) {
        this.dataModel = dataModel;
        this.totalSize = size;
    }

    @Override
    public int getColumnSize() {
        return dataModel.getColumnSize();
    }

    @Override
    public int getRowSize() {
        // Counts the rows the wrapped model holds, which need not match getTotalSize.
        return dataModel.getRowSize();
    }

    /**
     * Takes the column first and then two row indexes, unlike the getters, which take row before
     * column.
     */
    @Override
    public int compareValue(int col, int row1, int row2) {
        return dataModel.compareValue(col, row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int col) {
        return dataModel.getBoolean(row, col);
    }

    @Override
    public int getInt(int row, int col) {
        return dataModel.getInt(row, col);
    }

    @Override
    public long getLong(int row, int col) {
        return dataModel.getLong(row, col);
    }

    @Override
    public float getFloat(int row, int col) {
        return dataModel.getFloat(row, col);
    }

    @Override
    public double getDouble(int row, int col) {
        return dataModel.getDouble(row, col);
    }

    @Override
    public String getString(int row, int col) {
        return dataModel.getString(row, col);
    }

    @Override
    public Date getDate(int row, int col) {
        return dataModel.getDate(row, col);
    }

    @Override
    public Time getTime(int row, int col) {
        return dataModel.getTime(row, col);
    }

    @Override
    public Timestamp getTimestamp(int row, int col) {
        return dataModel.getTimestamp(row, col);
    }

    @Override
    public Object getObject(int row, int col) {
        return dataModel.getObject(row, col);
    }

    /**
     * Returns the same constructor-supplied count as getTotalSize.
     */
    public int getTotalRow() {
        return totalSize;
    }

    @Override
    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public MetaData getMetaData() {
        // Metadata comes only from a wrapped BaseMetaDataModel. Any other model makes this throw a
        // RuntimeException rather than return null.
        if (dataModel instanceof BaseMetaDataModel) {
            return ((BaseMetaDataModel) dataModel).getMetaData();
        }
        throw new RuntimeException("DataModel not support getMetaData");
    }

}
