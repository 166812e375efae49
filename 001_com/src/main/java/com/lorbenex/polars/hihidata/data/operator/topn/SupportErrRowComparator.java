/*
 * Compares two rows, possibly from different blocks, column by column with per-column comparators
 * that handle errors, nulls and values. The comparators are built once in the constructor, one per
 * sort key. compareTo walks them in key order and returns the first nonzero result.
 */
package com.lorbenex.polars.hihidata.data.operator.topn;

import com.lorbenex.polars.block.operator.sort.helper.RowComparator;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.Objects;

public class SupportErrRowComparator implements RowComparator {
    protected final FieldType[] dataTypes;
    protected final int[] sortCols;
    protected final SortOrder[] sortOrders;

    /**
     * Entry i compares block column sortCols[i] under sortOrders[i].
     */
    protected final ColumnComparator[] colComparators;

    public SupportErrRowComparator(FieldType[] dataTypes, int[] sortCols, SortOrder[] sortOrders) {
        Objects.requireNonNull(dataTypes, "dataTypes is null");
        Objects.requireNonNull(sortCols, "sortCols is null");
        Objects.requireNonNull(sortOrders, "sortOrders is null");
        Preconditions.checkArgument(sortCols.length == sortOrders.length,
                "sortCols len: " + sortCols.length + " != sortOrders len: " + sortOrders.length);
        this.dataTypes = dataTypes;
        this.sortCols = sortCols;
        this.sortOrders = sortOrders;

        ColumnComparator[] colComparators = new ColumnComparator[sortCols.length];
        for (int i = 0; i < colComparators.length; i++) {
            SortOrder sortOrder = sortOrders[i];
            // dataTypes is indexed by block column number, not by sort key position, so it must
            // cover every column named in sortCols.
            colComparators[i] = new ColumnComparatorProvider(sortOrder).process(dataTypes[sortCols[i]].getDataType());
        }
        this.colComparators = colComparators;
    }

    @Override
    public int compareTo(Block left, int leftRow, Block right, int rightRow) {
        for (int i = 0; i < sortCols.length; i++) {
            int sortCol = sortCols[i];
            ColumnComparator colComparator = colComparators[i];
            int ret = colComparator.compare(
                    left.getDataColumn(sortCol), leftRow,
                    right.getDataColumn(sortCol), rightRow
            );
            // Later keys only break ties; when every key ties, the rows compare equal.
            if (ret != 0) {
                return ret;
            }
        }
        return 0;
    }

    @Override
    public int compareTo(Block left, int leftRow, Block right, int rightRow, DataColumn[] dictOrders) {
        // The dictOrders argument is ignored, so ordering always comes from the errable-aware
        // column comparators.
        return compareTo(left, leftRow, right, rightRow);
    }
}
