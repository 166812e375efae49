/*
 * Answers GroupInfo queries straight from the three arrays passed to the constructor, and each
 * size is the matching array's length. getSummaryCol and getOperation use the same index, so
 * position i of summaryCols and operations describe one summary. The arrays are stored as given.
 */
package com.lorbenex.polars.cengine.model.group;

import com.lorbenex.polars.cengine.model.summary.SummaryOperation;

public class SimpleGroupInfo implements GroupInfo {

    private int[] groupCols;
    private int[] summaryCols;
    private SummaryOperation[] operations;

    private SimpleGroupInfo() {
    }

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
