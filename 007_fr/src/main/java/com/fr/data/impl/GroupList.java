package com.fr.data.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows that fall into one group of a grouped column: the row indexes in traversal order, plus the
 * value a {@link Grouper} computed for the group.
 */
public class GroupList {

    private final List<Integer> rows = new ArrayList<>();

    private final List<Object> values = new ArrayList<>();

    private Object result;

    /**
     * Records one row of the group with its value in the grouped column.
     */
    public void add(int row, Object value) {
        rows.add(row);
        values.add(value);
    }

    public int size() {
        return rows.size();
    }

    public int getRow(int index) {
        return rows.get(index);
    }

    public Object getValue(int index) {
        return values.get(index);
    }

    public List<Integer> getRows() {
        return rows;
    }

    public List<Object> getValues() {
        return values;
    }

    /**
     * The value computed for the group, null until a grouper sets it.
     */
    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "GroupList{rows=" + rows + ", result=" + result + "}";
    }
}
