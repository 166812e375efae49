/*
 * Handles the case of grouping by no columns at all: every copied row goes to a single group 0, or
 * to no group when the limit is zero or negative. Looking up single rows and adding columns are
 * not supported and throw. The only state is groupCount. It starts at 0 and becomes 1 on the first
 * copyRows call with rows, unless the limit forbids any group, and it never goes back.
 */
package com.lorbenex.polars.block.operator.aggregation.grouper;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

import java.io.IOException;
import java.util.Arrays;

import org.openjdk.jol.info.ClassLayout;

public class SubEmptyIDGrouper implements SubIDGrouper<IDGrouper> {

    /**
     * The shallow size of one instance, measured by JOL; getRetainedSize reports only this.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SubEmptyIDGrouper.class).instanceSize();

    private final boolean alwaysEmpty;
    private int groupCount = 0;

    public SubEmptyIDGrouper(int limit) {
        this.alwaysEmpty = limit <= 0;
    }

    @Override
    public IDGrouper withMapThreshold(int mapThreshold) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getGroupId4ColumnData(DataColumn[] columns, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addGroupId4ColumnData(DataColumn[] columns, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void readColumnData(int groupId, DataColumnBuilder[] dataColumnBuilders) {
        // The one group has id 0 and no key columns, so callers must pass no builders.
        Preconditions.checkArgument(groupId == 0);
        Preconditions.checkArgument(dataColumnBuilders.length == 0);
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addColumns(int[] groupIds, DataColumn[] commonDimColumns, int rowSize, DataColumn groupingIdArgument) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public void releaseMemory() {

    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE;
    }

    @Override
    public void close() throws IOException {

    }

    @Override
    public void copyRows(int[] groupIds, IDGrouper parent, int rowSize) {
        if (rowSize > 0 && !alwaysEmpty) {
            this.groupCount = 1;
        }
        // Fills each row with groupCount - 1. That is 0 once the group exists, or -1 while there
        // is no group (limit <= 0). For example, rowSize 3 with limit 5 gives groupIds[0..2] = 0.
        Arrays.fill(groupIds, 0, rowSize, this.groupCount - 1);
    }
}
