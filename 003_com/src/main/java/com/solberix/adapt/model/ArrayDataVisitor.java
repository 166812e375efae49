/*
 * Implements TypeVisitor, so the caller runs the visit method that matches the column's type. Each
 * visit method walks rows 0 to rowSize minus one and returns a new list with one entry per row, in
 * row order. An empty column gives an empty list. Null numeric rows become fixed literals, and
 * null rows of the other types become shared constants from Constants.Null.
 */
package com.solberix.adapt.model;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.solberix.constant.Constants;
import com.solberix.constant.TypeVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a column into a list, filling null rows with a per-type placeholder value.
 */
public class ArrayDataVisitor implements TypeVisitor<List<Object>> {

    /**
     * Only read. Each visit call builds a new ArrayList, so repeated calls return separate lists.
     */
    private final DataColumn dataColumn;

    public ArrayDataVisitor(DataColumn dataColumn) {
        this.dataColumn = dataColumn;
    }

    /**
     * A null row becomes false, so in the result a null row and a false row cannot be told apart.
     */
    @Override
    public List<Object> visitBool() {
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add(false);
            } else {
                arrays.add(dataColumn.getBoolean(i));
            }
        }
        return arrays;
    }

    /**
     * Null rows get the literal -2147483641. For example, rows 7, null, 3 give [7, -2147483641,
     * 3]. Every entry is a boxed Integer.
     */
    @Override
    public List<Object> visitInt() {
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add(-2147483641);
            } else {
                arrays.add(dataColumn.getInt(i));
            }
        }
        return arrays;
    }

    /**
     * The F suffix makes the placeholder a float, so every entry is a boxed Float, just as
     * getFloat values are.
     */
    @Override
    public List<Object> visitFloat() {
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add(-3.4028235E38F);
            } else {
                arrays.add(dataColumn.getFloat(i));
            }
        }
        return arrays;
    }

    /**
     * The L suffix keeps the placeholder a long, so every entry is a boxed Long.
     */
    @Override
    public List<Object> visitLong() {
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add(-9223372036854775801L);
            } else {
                arrays.add(dataColumn.getLong(i));
            }
        }
        return arrays;
    }

    /**
     * Every entry, placeholder included, is a boxed Double.
     */
    @Override
    public List<Object> visitDouble() {
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add(-1.7976931348623157E308);
            } else {
                arrays.add(dataColumn.getDouble(i));
            }
        }
        return arrays;
    }

    /**
     * Each null row adds a reference to the same Constants.Null.STRING object.
     */
    @Override
    public List<Object> visitString() {
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add(Constants.Null.STRING);
            } else {
                arrays.add(dataColumn.getString(i));
            }
        }
        return arrays;
    }

    /**
     * As with strings, every null row shares the single Constants.Null.DATE reference.
     */
    @Override
    public List<Object> visitDate() {
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add(Constants.Null.DATE);
            } else {
                arrays.add(dataColumn.getDate(i));
            }
        }
        return arrays;
    }

    @Override
    public List<Object> visitTime() {
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add(Constants.Null.TIME);
            } else {
                arrays.add(dataColumn.getTime(i));
            }
        }
        return arrays;
    }

    /**
     * Null rows get Constants.Null.TIMESTAMP. Other rows hold what getTimestamp returns.
     */
    @Override
    public List<Object> visitTimestamp() {
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            if (dataColumn.isNull(i)) {
                arrays.add(Constants.Null.TIMESTAMP);
            } else {
                arrays.add(dataColumn.getTimestamp(i));
            }
        }
        return arrays;
    }
}
