/*
 * Leaf step that emits the nested scan loops. The outer loop runs over blocks and loads the three
 * column arrays. The inner loop runs over rows, and its body is the parent's consume output for a
 * tuple naming row1 and the given columns.
 */
package com.lorbenex.polars.operatorv4.expriment;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public class TableScanOperatorV4 extends OperatorV4 {
    private List<String> cols;

    /**
     * produce calls parent.consume, so this scan must be wrapped by another step before produce
     * runs, or a NullPointerException follows.
     */
    protected TableScanOperatorV4(List<String> cols) {
        super(ImmutableList.of());
        this.cols = cols;
    }

    @Override
    public String produce() {
        return new Builder()
                .append("final int blockCount = loadFromDisk(); // block数量")
                // block scan
                .append("for (int blockId1 = 0; blockId1 < blockCount; blockId1++) {")
                .append("   int[] col1 = loadFromDisk(blockId1);")
                .append("   int[] col2 = loadFromDisk(blockId1);")
                .append("   int[] col3 = loadFromDisk(blockId1);")
                .append("   final int blockRowSize = loadFromDisk(blockId1); // 当前block行数")
                // row scan
                .append("   for(int row1 = 0; row1 < blockRowSize; row1++) {")
                .append(indent("        ", parent.consume(new Tuple("row1", cols), this)))
                .append("   }")
                .append("}")
                .toString();
    }
}
