/*
 * Acts as a data model that holds no data and is sized from a query's projections. The column
 * count is the number of projections, and the row count is 1 only when every projection is an
 * aggregate, otherwise 0. Cell getters ignore their row and column arguments and return fixed
 * values. Column access is unsupported.
 */
package com.solberix.spider.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Constants;
import com.solberix.spider.utils.VisitorUtils;
import com.solberix.utils.CollectionUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class EmptySpiderDataModel implements SpiderDataModel {
    private int rowSize;
    private int colSize;

    private EmptySpiderDataModel() {
    }

    public EmptySpiderDataModel(BaseCriteria baseCriteria) {
        // When the projection count is 0 the branch below is skipped, and rowSize stays at its
        // default of 0.
        this.colSize = CollectionUtils.getSize(baseCriteria.getProjections());
        if (this.colSize != 0) {
            // For example, two aggregate projections give 2 columns by 1 row, but a single
            // non-aggregate projection among them gives 0 rows.
            this.rowSize = baseCriteria.getProjections().stream().allMatch(VisitorUtils::isAggregate) ? 1 : 0;
        }
    }

    @Override
    public Columnar getColumn(int columnIndex) {
        // There is no columnar object to hand out, so callers must read through the cell getters
        // instead.
        throw new UnsupportedOperationException();
    }


    @Override
    public int getColumnSize() {
        return colSize;
    }

    @Override
    public int getRowSize() {
        return rowSize;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Every pair of rows compares equal, so any ordering treats all rows as ties.
        return 0;
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return false;
    }

    @Override
    public int getInt(int row, int column) {
        // Every numeric getter returns its own fixed constant for any cell, not a stored value.
        return -2147483641;
    }

    @Override
    public long getLong(int row, int column) {
        return -9223372036854775801L;
    }

    @Override
    public float getFloat(int row, int column) {
        return -3.4028235E38F;
    }

    @Override
    public double getDouble(int row, int column) {
        return -1.7976931348623157E308;
    }

    @Override
    public String getString(int row, int column) {
        return Constants.Null.STRING;
    }

    @Override
    public Date getDate(int row, int column) {
        return Constants.Null.DATE;
    }

    @Override
    public Time getTime(int row, int column) {
        return Constants.Null.TIME;
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return Constants.Null.TIMESTAMP;
    }

    @Override
    public Object getObject(int row, int column) {
        return Constants.Null.OBJECT;
    }
}
