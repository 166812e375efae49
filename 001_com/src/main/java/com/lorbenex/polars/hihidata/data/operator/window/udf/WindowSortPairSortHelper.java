/*
 * Sorts rows whose sort-key columns are pairs, in two passes. The first pass orders the whole
 * range by the first component, and the second orders each run of equal first values by the second
 * component. Each pass builds an ordinary per-type sorter through Sorters and hands it the
 * matching component columns. That sorter writes run boundaries into the shared splits array,
 * which the second pass reads to find the runs.
 */
package com.lorbenex.polars.hihidata.data.operator.window.udf;

import com.lorbenex.polars.block.operator.sort.helper.ColumnSortHelper;
import com.lorbenex.polars.block.operator.sort.helper.Sorters;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.List;
import java.util.stream.Collectors;

public class WindowSortPairSortHelper extends ColumnSortHelper {


    private final FieldType first;

    private final FieldType second;

    private final int rowSize;

    private final SortOrder sortOrder;

    private final Context context;

    public WindowSortPairSortHelper(FieldType first, FieldType second, int rowSize, SortOrder sortOrder, Context context) {
        this.first = first;
        this.second = second;
        this.rowSize = rowSize;
        this.sortOrder = sortOrder;
        this.context = context;
    }

    @Override
    protected int[] dataPrepare(long[] addresses, int from, int to, List<DataColumn> columns, byte[] splits) {
        return new int[0];
    }

    @Override
    public void sort(long[] addresses, int from, int to, List<DataColumn> columns, byte[] splits) {
        // Pass 0 sorts [from, to) in one call, while pass 1 sorts each run separately, so second
        // values never move rows across first-value boundaries. Example: with from=0, to=5 and
        // splits[3] set after pass 0, pass 1 sorts [0,3) and then [3,5).
        for (int i = 0; i < 2; i++) {
            ColumnSortHelper sortHelper = Sorters.newSorter(i == 0 ? this.first : this.second, this.sortOrder, this.rowSize, context);
            // Every column must be a WindowSortPairDataColumn, or the casts fail.
            List<DataColumn> curColumns = i == 0 ?
                    columns.stream().map(col -> ((WindowSortPairDataColumn)col).getFirst()).collect(Collectors.toList()) :
                    columns.stream().map(col -> ((WindowSortPairDataColumn)col).getSecond()).collect(Collectors.toList());
            context.handleMem(sortHelper);
            //splits标记的是区间的开始，而ColumnSortHelper#sort中的参数要求是区间的结束;
            int groupFrom = from;
            if (i > 0) {
                for(int idx = from + 1; idx < to; ++idx) {
                    if (splits[idx] != 0) {
                        sortHelper.sort(addresses, groupFrom, idx, curColumns, splits);
                        groupFrom = idx;
                    }
                }
            }
            sortHelper.sort(addresses, groupFrom, to, curColumns, splits);

            context.handleMem(sortHelper);
            // Records where the current component changes into splits, so pass 1 can find the runs
            // of equal first values.
            sortHelper.updateSplits(splits);
            context.releaseMem(sortHelper);
        }
    }

    @Override
    public int select(long[] addresses, int from, int to, List<DataColumn> columns, byte[] splits, int topK) {
        return 0;
    }

    /**
     * Boundaries are written by the per-component sorters inside sort, so this override leaves
     * splits unchanged.
     */
    @Override
    public void updateSplits(byte[] splits, int end) {

    }

    @Override
    public long getRetainedSize() {
        return 0;
    }
}
