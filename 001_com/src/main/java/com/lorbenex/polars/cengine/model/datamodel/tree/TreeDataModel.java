/*
 * Presents a table whose leading dimensionSize columns are read from a delegate model and whose
 * remaining columns come from precomputed summary arrays. Dimension reads translate this model's
 * row through rowIndex before calling the delegate, while summary reads use the row as given.
 * Every typed getter branches on the same column < dimensionSize test. A summary value that
 * NullUtils reports as null becomes a null constant for object and string reads or a type-specific
 * marker for int, long and float reads. Boolean and date-time reads exist only for dimension
 * columns.
 */
package com.lorbenex.polars.cengine.model.datamodel.tree;

import com.lorbenex.polars.cengine.model.Constants;
import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.utils.CompareUtils;
import com.lorbenex.polars.cengine.model.utils.NullUtils;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class TreeDataModel implements DataModel {

    private DataModel delegate;
    /**
     * Maps each row of this model to a delegate row; its length is this model's row count.
     */
    private int[] rowIndex;
    private int dimensionSize;
    /**
     * Indexed as [summaryColumn][row], so summary.length is the number of summary columns and each
     * inner array holds one value per row of this model.
     */
    private double[][] summary;

    public TreeDataModel(DataModel delegate, int[] rowIndex, int dimensionSize, double[][] summary) {
        this.delegate = delegate;
        this.rowIndex = rowIndex;
        this.dimensionSize = dimensionSize;
        this.summary = summary;
    }

    @Override
    public int getColumnSize() {
        // A null or empty rowIndex reports no columns at all; otherwise, for example,
        // dimensionSize 2 with three summary arrays gives 5 columns.
        return rowIndex == null || rowIndex.length == 0 ? 0 : dimensionSize + summary.length;
    }

    @Override
    public int getRowSize() {
        return rowIndex == null ? 0 : rowIndex.length;
    }

    @Override
    public Object getObject(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getObject(realRow(row), column);
        }
        // Column 3 with dimensionSize 2 reads summary[1][row]; the row is not passed through
        // rowIndex, because the summary arrays are already laid out in this model's row order.
        double value = summary[column - dimensionSize][row];
        if (NullUtils.isNull(value)) {
            return Constants.Null.OBJECT;
        }
        return value;
    }

    @Override
    public boolean getBoolean(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getBoolean(realRow(row), column);
        }
        // Summary columns hold only doubles, so a boolean read there is rejected.
        throw new IllegalArgumentException();
    }

    @Override
    public int getInt(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getInt(realRow(row), column);
        }
        double value = summary[column - dimensionSize][row];
        if (NullUtils.isNull(value)) {
            // null marker for int values
            return -2147483641;
        }
        return (int) value;
    }

    @Override
    public long getLong(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getLong(realRow(row), column);
        }
        double value = summary[column - dimensionSize][row];
        if (NullUtils.isNull(value)) {
            // null marker for long values
            return -9223372036854775801L;
        }
        return (long) value;
    }

    @Override
    public float getFloat(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getFloat(realRow(row), column);
        }
        double value = summary[column - dimensionSize][row];
        if (NullUtils.isNull(value)) {
            // null marker for float values
            return -3.4028235E38F;
        }
        return (float) value;
    }

    @Override
    public double getDouble(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getDouble(realRow(row), column);
        }
        // No null check here: the stored double, including any null encoding, is returned
        // unchanged.
        return summary[column - dimensionSize][row];
    }

    @Override
    public String getString(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getString(realRow(row), column);
        }
        double value = summary[column - dimensionSize][row];
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return String.valueOf(value);
    }

    @Override
    public Date getDate(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getDate(realRow(row), column);
        }
        // Date, time and timestamp reads are rejected on summary columns for the same reason as
        // boolean reads.
        throw new IllegalArgumentException();
    }

    @Override
    public Time getTime(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getTime(realRow(row), column);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        if (column < dimensionSize) {
            return delegate.getTimestamp(realRow(row), column);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Dimension columns go to the delegate with only the rows mapped; summary columns compare
        // their stored values by this model's rows.
        if (column >= dimensionSize) {
            return CompareUtils.compareDouble(getDouble(row1, column), getDouble(row2, column));
        }
        return delegate.compareValue(column, realRow(row1), realRow(row2));
    }

    private int realRow(int filterRow) {
        // With no index the row is used unchanged; otherwise rowIndex[2] = 7 sends row 2 to
        // delegate row 7.
        return rowIndex == null || rowIndex.length == 0 ? filterRow : rowIndex[filterRow];
    }

    @Override
    public long getRetainedSize() {
        // Adds the delegate's own retained size to that of both arrays held here.
        return delegate.getRetainedSize() + SizeUtils.getRetainedSize(rowIndex) + SizeUtils.getRetainedSize(summary);
    }
}
