/*
 * Carries the inputs of a decrement load: a row iterator, the column names with their types, and
 * increase options. All four fields can be replaced through setters after construction.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.constant.Type;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.impl.load.TableLoadArgs;

import java.util.List;

public class DecrementArgs implements TableLoadArgs {
    private RowIterator rowIterator;
    /**
     * The names list and the types array are stored as given. Nothing here checks that they have
     * the same length or that index i of each describes the same column.
     */
    private List<String> columnNames;
    private Type[] types;
    /**
     * This is the same options type that IncreaseArgs carries and that IncreaseStrategy reads the
     * table name from.
     */
    private IncreaseLoadOptions increaseLoadOptions;


    public DecrementArgs(RowIterator rowIterator, List<String> columnNames, Type[] types, IncreaseLoadOptions increaseLoadOptions) {
        this.rowIterator = rowIterator;
        this.columnNames = columnNames;
        this.types = types;
        this.increaseLoadOptions = increaseLoadOptions;
    }

    public RowIterator getRowIterator() {
        return rowIterator;
    }

    public void setRowIterator(RowIterator rowIterator) {
        this.rowIterator = rowIterator;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public Type[] getTypes() {
        return types;
    }

    public void setTypes(Type[] types) {
        this.types = types;
    }

    public IncreaseLoadOptions getIncreaseLoadOptions() {
        return increaseLoadOptions;
    }

    public void setIncreaseLoadOptions(IncreaseLoadOptions increaseLoadOptions) {
        this.increaseLoadOptions = increaseLoadOptions;
    }
}
