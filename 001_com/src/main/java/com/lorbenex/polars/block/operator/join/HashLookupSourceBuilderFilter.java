/*
 * Holds the key set of the blocks passed to addBlock and answers whether a lookup-source row's key
 * is in that set. Keys are stored with putGroupId4Source1 and looked up with getGroupId4Source0,
 * where -1 means absent. The grouper is opened in the constructor and closed with the filter.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.compiler.JoinKeySerializer;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.IOException;

public class HashLookupSourceBuilderFilter implements LookupSourceBuilderFilter {

    private final HashJoinIdGrouper filterIdGrouper;
    private JoinKeySerializer helper;
    private boolean filterFlag = false;

    public HashLookupSourceBuilderFilter(JoinKeySerializer helper, HashJoinIdGrouper idGrouper) {
        this.helper = helper;
        this.filterIdGrouper = idGrouper;
        this.filterIdGrouper.open();
    }

    @Override
    public boolean getFilterFlag() {
        return filterFlag;
    }

    @Override
    public boolean match(DataColumn[] lookupSourceKeyColumns, int row) {
        int groupId = filterIdGrouper.getGroupId4Source0(lookupSourceKeyColumns, row);
        if (groupId == -1) {
            return false;
        }
        return true;
    }

    @Override
    public void addBlock(DataColumn[] sourceKeyColumns, int rowSize) {
        // Set on any call, even for a zero-row block, so getFilterFlag tells callers that addBlock
        // has been called at least once.
        this.filterFlag = true;
        putBlockData(sourceKeyColumns, rowSize);
    }

    private void putBlockData(DataColumn[] dataColumns, int rowSize) {
        for (int i = 0; i < rowSize; i++) {
            // Ignored rows are never inserted, so no lookup can match them.
            if (helper.ignore(dataColumns, i)) {
                continue;
            }
            filterIdGrouper.putGroupId4Source1(dataColumns, i);
        }
    }

    @Override
    public long getRetainedSize() {
        return filterIdGrouper.getRetainedSize();
    }

    @Override
    public void close() throws IOException {
        helper = null;
        filterIdGrouper.close();
    }
}
