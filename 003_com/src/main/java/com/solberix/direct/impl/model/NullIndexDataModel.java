/*
 * Shows a delegate data model through a column map, in which each entry of index gives the
 * delegate column for a visible column, or -1 for a column the delegate lacks. Rows come straight
 * from the delegate, while the visible column count is the length of index. Each getter checks the
 * map first. For -1 it returns a fixed value of its type instead of reading the delegate: false, a
 * large negative numeric constant or the matching Constants.Null value.
 */
package com.solberix.direct.impl.model;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Constants;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class NullIndexDataModel implements DataModel {
    private DataModel delegate;
    /**
     * With index {2, -1, 0}, visible column 0 reads delegate column 2, column 1 is absent, and
     * column 2 reads delegate column 0.
     */
    private int[] index;

    public NullIndexDataModel(DataModel delegate, int[] index) {
        this.delegate = delegate;
        this.index = index;
    }

    @Override
    public int getColumnSize() {
        return index.length;
    }

    @Override
    public int getRowSize() {
        return delegate.getRowSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // An absent column compares as 0 for every pair of rows, since all its values are equal.
        if (getRealColumn(column) == -1) {
            return 0;
        }
        return delegate.compareValue(getRealColumn(column), row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        if (getRealColumn(column) == -1) {
            return false;
        }
        return delegate.getBoolean(row, getRealColumn(column));
    }

    @Override
    public int getInt(int row, int column) {
        if (getRealColumn(column) == -1) {
            // An absent int column returns the same fixed value that DataModelResultSetImpl gives
            // for a measure outside the current model.
            return -2147483641;
        }
        return delegate.getInt(row, getRealColumn(column));
    }

    @Override
    public long getLong(int row, int column) {
        if (getRealColumn(column) == -1) {
            return -9223372036854775801L;
        }
        return delegate.getLong(row, getRealColumn(column));
    }

    @Override
    public float getFloat(int row, int column) {
        if (getRealColumn(column) == -1) {
            return -3.4028235E38F;
        }
        return delegate.getFloat(row, getRealColumn(column));
    }

    @Override
    public double getDouble(int row, int column) {
        if (getRealColumn(column) == -1) {
            return -1.7976931348623157E308;
        }
        return delegate.getDouble(row, getRealColumn(column));
    }

    @Override
    public String getString(int row, int column) {
        if (getRealColumn(column) == -1) {
            return Constants.Null.STRING;
        }
        return delegate.getString(row, getRealColumn(column));
    }

    @Override
    public Date getDate(int row, int column) {
        if (getRealColumn(column) == -1) {
            return Constants.Null.DATE;
        }
        return delegate.getDate(row, getRealColumn(column));
    }

    @Override
    public Time getTime(int row, int column) {
        if (getRealColumn(column) == -1) {
            return Constants.Null.TIME;
        }
        return delegate.getTime(row, getRealColumn(column));
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        if (getRealColumn(column) == -1) {
            return Constants.Null.TIMESTAMP;
        }
        return delegate.getTimestamp(row, getRealColumn(column));
    }

    @Override
    public Object getObject(int row, int column) {
        if (getRealColumn(column) == -1) {
            return Constants.Null.OBJECT;
        }
        return delegate.getObject(row, getRealColumn(column));
    }

    /**
     * The index is read without a bounds check, so a column outside 0 to index.length - 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int getRealColumn(int column) {
        return index[column];
    }
}
