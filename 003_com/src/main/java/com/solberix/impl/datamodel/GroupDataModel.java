/*
 * Presents a grouped view over a delegate model in which each group row stands for a consecutive
 * run of delegate rows, and convergeIndex holds the first delegate row of each run. A group row's
 * grouping columns are read from the first delegate row of its run. Its summary columns are
 * recomputed on every read by feeding each delegate cell of the run into a SummaryBuilder taken
 * from the matching GroupInfo operation. Nothing is cached, so each summary read costs one pass
 * over its run.
 */
package com.solberix.impl.datamodel;

import com.solberix.api.datamodel.operation.group.GroupInfo;
import com.solberix.api.datamodel.operation.summary.builder.SummaryBuilder;
import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.operation.summary.object.DataModelPointSummaryObject;
import com.solberix.utils.CompareUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class GroupDataModel implements DataModel {
    private DataModel delegate;
    private GroupInfo groupInfo;
    /**
     * Start delegate row of each group row; its length is the group row count, and run r ends
     * where run r + 1 starts, or at the delegate's row count for the last run.
     */
    private int[] convergeIndex;
    /**
     * Indexed by column number, so every group and summary column number from GroupInfo must be
     * below groupSize + summarySize, or the constructor throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] isGroupCol;
    /**
     * Holds a column's position within either the group list or the summary list; isGroupCol
     * decides which list the value refers to.
     */
    private int[] groupOrSummaryIndex;

    private GroupDataModel() {
    }

    public GroupDataModel(DataModel delegate, GroupInfo groupInfo, int[] convergeIndex) {
        this.delegate = delegate;
        this.groupInfo = groupInfo;
        this.convergeIndex = convergeIndex;
        this.isGroupCol = new boolean[groupInfo.getGroupSize() + groupInfo.getSummarySize()];
        this.groupOrSummaryIndex = new int[isGroupCol.length];
        for (int i = 0; i < groupInfo.getGroupSize(); i++) {
            isGroupCol[groupInfo.getGroupCol(i)] = true;
            groupOrSummaryIndex[groupInfo.getGroupCol(i)] = i;
        }
        for (int i = 0; i < groupInfo.getSummarySize(); i++) {
            // New arrays already start false, but a column listed both as group and summary ends
            // up treated as a summary column because this loop runs second.
            isGroupCol[groupInfo.getSummaryCol(i)] = false;
            // This position i later selects groupInfo.getOperation(i) in the summary getters.
            groupOrSummaryIndex[groupInfo.getSummaryCol(i)] = i;
        }
    }

    private boolean isGroupCol(int column) {
        return isGroupCol[column];
    }

    private int getRowIndex(int row) {
        return convergeIndex[row];
    }

    // exclusive end of the delegate rows belonging to this group row
    private int getEndRow(int row) {
        // Example: with convergeIndex {0, 3, 5} over 7 delegate rows, group row 1 ends at 5, and
        // the last group row 2 ends at 7, covering rows 5 and 6.
        return row < convergeIndex.length - 1 ? getRowIndex(row + 1) : delegate.getRowSize();
    }

    @Override
    public int getColumnSize() {
        // Reports the delegate's column count, not groupSize + summarySize, because column numbers
        // are passed to the delegate unchanged.
        return delegate.getColumnSize();
    }

    @Override
    public int getRowSize() {
        // One row per run; an empty convergeIndex gives an empty model.
        return convergeIndex.length;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Group columns are compared through the delegate at the first row of each run, while
        // summary columns are compared by their computed objects, which runs two full summaries
        // per comparison.
        if (isGroupCol(column)) {
            return delegate.compareValue(column, getRowIndex(row1), getRowIndex(row2));
        }
        return CompareUtils.compare(getObject(row1, column), getObject(row2, column));
    }

    @Override
    public boolean getBoolean(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getBoolean(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        // A fresh builder comes from the operation at this summary position; the operation is
        // chosen by groupOrSummaryIndex, not by the column number itself.
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        // Feeds the half-open run [start, end) one delegate cell at a time; when start equals end,
        // the builder receives no elements.
        for (int i = getRowIndex(row); i < endRow; i++) {
            // The builder is reassigned from addElement's return, so an implementation may return
            // a different instance to carry on accumulating.
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        // The result is read in the requested type only after the whole run has been added.
        return summaryBuilder.getBoolean();
    }

    @Override
    public int getInt(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getInt(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        // Same pass as getBoolean, ending in the int result; the typed getters below repeat it
        // with their own result type.
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        return summaryBuilder.getInt();
    }

    @Override
    public long getLong(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getLong(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        return summaryBuilder.getLong();
    }

    @Override
    public float getFloat(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getFloat(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        return summaryBuilder.getFloat();
    }

    @Override
    public double getDouble(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getDouble(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        return summaryBuilder.getDouble();
    }

    @Override
    public String getString(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getString(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        return summaryBuilder.getString();
    }

    @Override
    public Date getDate(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getDate(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        return summaryBuilder.getDate();
    }

    @Override
    public Time getTime(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getTime(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        return summaryBuilder.getTime();
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getTimestamp(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        return summaryBuilder.getTimestamp();
    }

    @Override
    public Object getObject(int row, int column) {
        if (isGroupCol(column)) {
            return delegate.getObject(getRowIndex(row), column);
        }
        int index = groupOrSummaryIndex[column];
        // Unlike the typed getters, this uses getObjectSummaryBuilder, so summary-column
        // comparisons in compareValue rest on this builder's object result.
        SummaryBuilder summaryBuilder = groupInfo.getOperation(index).getObjectSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            summaryBuilder = summaryBuilder.addElement(new DataModelPointSummaryObject(delegate, i, column));
        }
        return summaryBuilder.getObject();
    }

}
