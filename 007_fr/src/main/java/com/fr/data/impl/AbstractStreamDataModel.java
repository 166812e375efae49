package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.general.data.Row;
import com.fr.general.data.StreamDataModel;

import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * A data model that hands its rows to a consumer while reading them, without keeping them. The
 * row count grows as rows are read.
 */
public abstract class AbstractStreamDataModel implements StreamDataModel {

    protected Parameter[] params;

    protected Consumer<Row> consumer;

    protected int columnCount;

    protected int rowCount;

    protected Predicate<Row> endCondition;

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * @return the rows read so far
     */
    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public void setEndCondition(Predicate<Row> condition) {
        this.endCondition = condition;
    }

    @Override
    public void setAction(Consumer<Row> action) {
        this.consumer = action;
    }

    /**
     * Nothing is held between reads.
     */
    @Override
    public void close() {
    }
}
