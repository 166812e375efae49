/*
 * Presents a grouped view of a delegate DataModel with one row per group. Each group's rows sit
 * next to each other in the delegate, and convergeIndex gives the first delegate row of each
 * group. Group r therefore spans from convergeIndex[r] up to the next group's start, or up to the
 * delegate's row count for the last group. Group columns read their value from a group's first
 * row. Summary columns run that column's SummaryBuilder over every row of the group on each call,
 * so no result is kept between calls. Column numbers pass to the delegate unchanged.
 */
package com.lorbenex.polars.cengine.model.datamodel.group;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.group.GroupInfo;
import com.lorbenex.polars.cengine.model.summary.builder.SummaryBuilder;
import com.lorbenex.polars.cengine.model.summary.object.DataModelPointSummaryObject;
import com.lorbenex.polars.cengine.model.utils.CompareUtils;
import com.lorbenex.polars.cengine.model.utils.SizeUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class GroupDataModel implements DataModel {

    /**
     * Source model whose rows are grouped. Every read goes to it with the row number translated.
     */
    private DataModel delegate;
    /**
     * Says which columns group and which summarize, and gives the summary operation for each
     * summary column.
     */
    private GroupInfo groupInfo;
    // 收敛的行下标
    private int[] convergeIndex;
    // 列下标
    private boolean[] isGroupCol;
    // 对应groupInfo的下标
    private int[] groupOrSummaryIndex;

    private GroupDataModel() {

    }

    /**
     * Both arrays are sized to groupSize + summarySize and indexed by column number. Columns must
     * therefore be numbered 0 to that sum minus one, and each one listed as a group or a summary
     * column. convergeIndex must hold ascending start rows, one per group.
     */
    public GroupDataModel(DataModel dataModel, GroupInfo groupInfo, int[] convergeIndex) {
        this.delegate = dataModel;
        this.groupInfo = groupInfo;
        this.convergeIndex = convergeIndex;
        this.isGroupCol = new boolean[groupInfo.getGroupSize() + groupInfo.getSummarySize()];
        this.groupOrSummaryIndex = new int[isGroupCol.length];
        for (int i = 0; i < groupInfo.getGroupSize(); i++) {
            // Each group column records its position in the group list. For example, group columns
            // {2, 0} give groupOrSummaryIndex[2] = 0 and groupOrSummaryIndex[0] = 1.
            this.isGroupCol[groupInfo.getGroupCol(i)] = true;
            this.groupOrSummaryIndex[groupInfo.getGroupCol(i)] = i;
        }
        for (int i = 0; i < groupInfo.getSummarySize(); i++) {
            // This runs after the group loop and writes false explicitly, so a column listed in
            // both lists ends up treated as a summary column.
            this.isGroupCol[groupInfo.getSummaryCol(i)] = false;
            this.groupOrSummaryIndex[groupInfo.getSummaryCol(i)] = i;
        }
    }

    private boolean isGroupCol(int col) {
        return isGroupCol[col];
    }

    private int getRowIndex(int row) {
        return convergeIndex[row];
    }

    /**
     * Returns the exclusive end row in the delegate. For example, convergeIndex {0, 3, 5} over 7
     * delegate rows gives group 0 rows 0 to 2, group 1 rows 3 to 4, and group 2 rows 5 to 6.
     */
    private int getEndRow(int row) {
        return row < convergeIndex.length - 1 ? getRowIndex(row + 1) : delegate.getRowSize();
    }

    @Override
    public int getColumnSize() {
        return delegate.getColumnSize();
    }

    @Override
    public int getRowSize() {
        // The count is one row per group, not the delegate's row count.
        return convergeIndex.length;
    }

    @Override
    public int compareValue(int col, int r1, int r2) {
        if (isGroupCol(col)) {
            // 如果是分组列的就和delegate DataModel 是一样的。
            return delegate.compareValue(col, getRowIndex(r1), getRowIndex(r2));
        }
        // A summary value has no stored cell in the delegate. Both sides are aggregated through
        // getObject and compared as objects.
        return CompareUtils.compare(
                getObject(r1, col),
                getObject(r2, col)
        );
    }

    @Override
    public boolean getBoolean(int row, int col) {
        if (isGroupCol(col)) {
            return delegate.getBoolean(getRowIndex(row), col);
        }
        // Position of this column within the summary list, used to look up its operation.
        int index = groupOrSummaryIndex[col];
        // A builder is requested on every call and then fed only this group's rows.
        SummaryBuilder builder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        // Each delegate row of the group is wrapped as a point at this column. The builder
        // returned by addElement replaces the previous one, so the result is read from the last
        // one returned.
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getBoolean();
    }

    @Override
    public int getInt(int row, int col) {
        // Same steps as getBoolean, with the aggregate read as an int.
        if (isGroupCol(col)) {
            return delegate.getInt(getRowIndex(row), col);
        }
        int index = groupOrSummaryIndex[col];
        SummaryBuilder builder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getInt();
    }

    @Override
    public long getLong(int row, int col) {
        if (isGroupCol(col)) {
            return delegate.getLong(getRowIndex(row), col);
        }
        int index = groupOrSummaryIndex[col];
        SummaryBuilder builder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getLong();
    }

    @Override
    public float getFloat(int row, int col) {
        if (isGroupCol(col)) {
            return delegate.getFloat(getRowIndex(row), col);
        }
        int index = groupOrSummaryIndex[col];
        SummaryBuilder builder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getFloat();
    }

    @Override
    public double getDouble(int row, int col) {
        if (isGroupCol(col)) {
            return delegate.getDouble(getRowIndex(row), col);
        }
        int index = groupOrSummaryIndex[col];
        SummaryBuilder builder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getDouble();
    }

    @Override
    public String getString(int row, int col) {
        if (isGroupCol(col)) {
            return delegate.getString(getRowIndex(row), col);
        }
        int index = groupOrSummaryIndex[col];
        SummaryBuilder builder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getString();
    }

    @Override
    public Date getDate(int row, int col) {
        if (isGroupCol(col)) {
            return delegate.getDate(getRowIndex(row), col);
        }
        int index = groupOrSummaryIndex[col];
        SummaryBuilder builder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getDate();
    }

    @Override
    public Time getTime(int row, int col) {
        if (isGroupCol(col)) {
            return delegate.getTime(getRowIndex(row), col);
        }
        int index = groupOrSummaryIndex[col];
        SummaryBuilder builder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getTime();
    }

    @Override
    public Timestamp getTimestamp(int row, int col) {
        if (isGroupCol(col)) {
            return delegate.getTimestamp(getRowIndex(row), col);
        }
        int index = groupOrSummaryIndex[col];
        SummaryBuilder builder = groupInfo.getOperation(index).getSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getTimestamp();
    }

    @Override
    public Object getObject(int row, int col) {
        if (isGroupCol(col)) {
            return delegate.getObject(getRowIndex(row), col);
        }
        int index = groupOrSummaryIndex[col];
        // Unlike the typed getters, this uses getObjectSummaryBuilder. getObject and compareValue
        // on summary columns both get their values from that builder.
        SummaryBuilder builder = groupInfo.getOperation(index).getObjectSummaryBuilder();
        int endRow = getEndRow(row);
        for (int i = getRowIndex(row); i < endRow; i++) {
            builder = builder.addElement(new DataModelPointSummaryObject(delegate, i, col));
        }
        return builder.getObject();
    }

    @Override
    public long getRetainedSize() {
        // The delegate's own size is included, so a view stacked on other models counts the whole
        // chain below it.
        return delegate.getRetainedSize() + SizeUtils.getRetainedSize(convergeIndex)
                + SizeUtils.getRetainedSize(groupOrSummaryIndex);
    }
}
