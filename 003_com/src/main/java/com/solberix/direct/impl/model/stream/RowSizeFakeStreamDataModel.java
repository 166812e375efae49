/*
 * Provides a stream with a known row count and no columns. next returns true exactly size times,
 * and every getter returns false, zero or null without reading anything, so callers can count rows
 * without data.
 */
package com.solberix.direct.impl.model.stream;

import com.solberix.api.datamodel.StreamDataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class RowSizeFakeStreamDataModel implements StreamDataModel {
    private int size;
    /**
     * Counts the next calls made so far. It is never reset, so the stream can be walked only once.
     */
    private int index = 0;

    public RowSizeFakeStreamDataModel(int size) {
        this.size = size;
    }

    @Override
    public void close() {
    }

    @Override
    public boolean next() {
        // The post-increment compares the old index: with size 2 the calls give true, true, then
        // false, and index keeps rising on later calls. A size of 0 or less gives false at once.
        return index++ < size;
    }

    @Override
    public int getColumnSize() {
        return 0;
    }

    @Override
    public int getRowSize() {
        // Reports the size given to the constructor, however many times next has been called.
        return size;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        return 0;
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return false;
    }

    @Override
    public int getInt(int row, int column) {
        return 0;
    }

    @Override
    public long getLong(int row, int column) {
        return 0;
    }

    @Override
    public float getFloat(int row, int column) {
        return 0;
    }

    @Override
    public double getDouble(int row, int column) {
        return 0;
    }

    @Override
    public String getString(int row, int column) {
        return null;
    }

    @Override
    public Date getDate(int row, int column) {
        return null;
    }

    @Override
    public Time getTime(int row, int column) {
        return null;
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return null;
    }

    @Override
    public Object getObject(int row, int column) {
        return null;
    }
}
