/*
 * Presents a window of a wrapped DataModel in which page row i maps to wrapped row i + offset.
 * Reads at or beyond pageSize return null, false or zero without touching the wrapped model.
 * compareValue shifts both rows by offset with no bound check.
 */
package com.solberix.impl.bicriteria.page;

import com.solberix.api.meta.MetaData;
import com.solberix.api.model.BaseMetaDataModel;
import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class PageDataModel implements BaseMetaDataModel {

    private DataModel dataModel;
    private int offset;
    private int pageSize;

    private PageDataModel() {
    }

    public PageDataModel(DataModel dataModel, int offset, int pageSize) {
        this.dataModel = dataModel;
        this.offset = offset;
        this.pageSize = pageSize;
    }

    @Override
    public int getColumnSize() {
        return dataModel.getColumnSize();
    }

    /**
     * Example: 250 wrapped rows with offset 200 and pageSize 100 give 300, which exceeds 250, so
     * 50 rows are reported. With offset 100 the page is full and 100 is returned. An offset past
     * the end is held at 0 by Math.max.
     */
    @Override
    public int getRowSize() {
        if (isCurrentRowMatchPageSize()) {
            return Math.max(0, dataModel.getRowSize() - offset);
        }
        return pageSize;
    }

    @Override
    public Object getObject(int row, int col) {
        // Only the upper bound pageSize is checked here. A smaller row index is passed on to the
        // wrapped model even when it falls past that model's last row.
        return row >= pageSize ? null : dataModel.getObject(row + offset, col);
    }

    @Override
    public boolean getBoolean(int row, int col) {
        return row < pageSize && dataModel.getBoolean(row + offset, col);
    }

    @Override
    public int getInt(int row, int col) {
        return row >= pageSize ? 0 : dataModel.getInt(row + offset, col);
    }

    @Override
    public long getLong(int row, int col) {
        return row >= pageSize ? 0 : dataModel.getLong(row + offset, col);
    }

    @Override
    public float getFloat(int row, int col) {
        return row >= pageSize ? 0 : dataModel.getFloat(row + offset, col);
    }

    @Override
    public double getDouble(int row, int col) {
        return row >= pageSize ? 0 : dataModel.getDouble(row + offset, col);
    }

    @Override
    public String getString(int row, int col) {
        return row >= pageSize ? null : dataModel.getString(row + offset, col);
    }

    @Override
    public Date getDate(int row, int col) {
        return row >= pageSize ? null : dataModel.getDate(row + offset, col);
    }

    @Override
    public Time getTime(int row, int col) {
        return row >= pageSize ? null : dataModel.getTime(row + offset, col);
    }

    @Override
    public Timestamp getTimestamp(int row, int col) {
        return row >= pageSize ? null : dataModel.getTimestamp(row + offset, col);
    }

    @Override
    public int compareValue(int col, int row1, int row2) {
        return dataModel.compareValue(col, row1 + offset, row2 + offset);
    }

    /**
     * True when the page would run past the end of the wrapped data, i.e. for a partial last page.
     */
    private boolean isCurrentRowMatchPageSize() {
        int totalRowSize = dataModel.getRowSize();
        if ((offset + pageSize) > totalRowSize) {
            return true;
        }
        return false;
    }

    @Override
    public MetaData getMetaData() {
        if (dataModel instanceof BaseMetaDataModel) {
            return ((BaseMetaDataModel) dataModel).getMetaData();
        }
        throw new RuntimeException("DataModel not support getMetaData");
    }
}
