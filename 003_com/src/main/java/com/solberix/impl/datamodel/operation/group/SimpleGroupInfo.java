/*
 * Describes one grouping: the column indexes to group by, the column indexes to aggregate, and the
 * operation for each aggregated column, each read back by position through the getters.
 */
package com.solberix.impl.datamodel.operation.group;

import com.solberix.api.datamodel.operation.group.GroupInfo;
import com.solberix.api.datamodel.operation.summary.SummaryOperation;

public class SimpleGroupInfo implements GroupInfo {

    /**
     * 分组列
     */
    private int[] groupCols;

    /**
     * 聚合列
     */
    private int[] summaryCols;

    /**
     * 聚合算子
     */
    private SummaryOperation[] operations;

    private SimpleGroupInfo() {

    }

    /**
     * The arrays are stored by reference, not copied; summaryCols and operations are read with the
     * same index, so they are expected to have matching lengths and order.
     */
    public SimpleGroupInfo(int[] groupCols, int[] summaryCols, SummaryOperation[] operations) {
        this.groupCols = groupCols;
        this.summaryCols = summaryCols;
        this.operations = operations;
    }

    @Override
    public int getGroupSize() {
        return groupCols.length;
    }

    @Override
    public int getGroupCol(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException, and a null array
        // throws NullPointerException in every getter.
        return groupCols[index];
    }

    @Override
    public int getSummarySize() {
        return summaryCols.length;
    }

    @Override
    public int getSummaryCol(int index) {
        return summaryCols[index];
    }

    @Override
    public SummaryOperation getOperation(int index) {
        return operations[index];
    }
}
