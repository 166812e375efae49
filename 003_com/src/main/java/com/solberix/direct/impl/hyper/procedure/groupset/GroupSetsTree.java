/*
 * Exposes one node of a layered group-sets result as a Tree. Each node is identified by a layer
 * (column) and a row within that layer's model, and every lookup is delegated to the shared
 * GroupSetsTreeInfo. The root is layer 0, row 0. Child nodes are created on demand one layer to
 * the right, at an offset into the child range that the info records.
 */
package com.solberix.direct.impl.hyper.procedure.groupset;

import com.solberix.api.model.Tree;
import com.solberix.utils.CompareUtils;

public class GroupSetsTree implements Tree {
    private final GroupSetsTreeInfo info;
    private final int column;
    private final int row;

    public GroupSetsTree(GroupSetsTreeInfo info) {
        this.info = info;
        this.column = 0;
        this.row = 0;
    }

    private GroupSetsTree(GroupSetsTreeInfo info, int column, int row) {
        this.info = info;
        this.column = column;
        this.row = row;
    }

    @Override
    public double getSummary(int index) {
        return info.getSummary(column, row, index);
    }

    @Override
    public Object getValue() {
        return info.getValue(column, row);
    }

    /**
     * Child i is the row at the parent's start offset plus i in the next layer; i is not
     * range-checked here.
     */
    @Override
    public Tree getNode(int i) {
        return new GroupSetsTree(info, column + 1, info.getNextStartIndex(column, row) + i);
    }

    @Override
    public Tree getNode(Object value) {
        int startIndex = info.getNextStartIndex(column, row);
        // the end index is inclusive
        int endIndex = info.getNextEndIndex(column, row);
        // Scans the child block in order and returns the first child whose value matches, as a
        // relative index, or null when none matches.
        for (int i = startIndex; i <= endIndex; i++) {
            if (CompareUtils.isEqual(info.getValue(column + 1, i), value)) {
                return getNode(i - startIndex);
            }
        }
        return null;
    }

    @Override
    public int getSize() {
        return info.getChildSize(column, row);
    }

    @Override
    public int getSummarySize() {
        return info.getSummarySize();
    }
}
