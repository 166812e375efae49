/*
 * Presents a reordered or narrowed view of another data model. Column c of this view reads column
 * colMap[c] of the wrapped model, while rows pass through unchanged. Because the column count is
 * the length of colMap, the map can drop, reorder or repeat columns. For example, colMap {2, 0}
 * shows the source's third column first and its first column second.
 */
package com.solberix.spider.model;

import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class MapColDataModel implements DataModel {
    private int[] colMap;
    private DataModel dataModel;

    private MapColDataModel() {
    }

    public MapColDataModel(int[] colMap, DataModel dataModel) {
        this.colMap = colMap;
        this.dataModel = dataModel;
    }

    @Override
    public int getColumnSize() {
        // This counts mapped positions, not the wrapped model's columns.
        return colMap.length;
    }

    @Override
    public int getRowSize() {
        // The mapping affects only columns, so the row count is the wrapped model's.
        return dataModel.getRowSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Every accessor applies the same translation through colMap and leaves the row arguments
        // as given.
        return dataModel.compareValue(colMap[column], row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return dataModel.getBoolean(row, colMap[column]);
    }

    @Override
    public int getInt(int row, int column) {
        return dataModel.getInt(row, colMap[column]);
    }

    @Override
    public long getLong(int row, int column) {
        return dataModel.getLong(row, colMap[column]);
    }

    @Override
    public float getFloat(int row, int column) {
        return dataModel.getFloat(row, colMap[column]);
    }

    @Override
    public double getDouble(int row, int column) {
        return dataModel.getDouble(row, colMap[column]);
    }

    @Override
    public String getString(int row, int column) {
        return dataModel.getString(row, colMap[column]);
    }

    @Override
    public Date getDate(int row, int column) {
        return dataModel.getDate(row, colMap[column]);
    }

    @Override
    public Time getTime(int row, int column) {
        return dataModel.getTime(row, colMap[column]);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return dataModel.getTimestamp(row, colMap[column]);
    }

    @Override
    public Object getObject(int row, int column) {
        return dataModel.getObject(row, colMap[column]);
    }

    @Override
    public Object getOriginObject(int row, int column) {
        return dataModel.getOriginObject(row, colMap[column]);
    }
}
