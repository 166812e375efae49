/*
 * Holds the per-layer models and child start offsets behind a GroupSetsTree and answers each node
 * lookup by layer (column) and row. A node's children are the contiguous rows of layer column + 1
 * from its start offset up to the next row's start minus one.
 */
package com.solberix.direct.impl.hyper.procedure.groupset;

import com.solberix.api.model.DataModel;

public class GroupSetsTreeInfo {
    private final DataModel[] models;
    private final int summarySize;
    private final int[][] startIndex;

    public GroupSetsTreeInfo(DataModel[] models, int summarySize, int[][] startIndex) {
        this.models = models;
        this.summarySize = summarySize;
        this.startIndex = startIndex;
    }

    public Object getValue(int column, int row) {
        // Layer 0 is the root and has no grouping value; otherwise the node's value is its layer's
        // last dimension, column - 1.
        return column == 0 ? null : models[column].getObject(row, column - 1);
    }

    public double getSummary(int column, int row, int summaryIndex) {
        if (summaryIndex >= summarySize) {
            throw new UnsupportedOperationException();
        }
        // In a layer model the summaries follow the column dimension columns, hence the offset.
        return models[column].getDouble(row, column + summaryIndex);
    }

    public int getChildSize(int column, int row) {
        // Layers past the last startIndex entry are leaves.
        if (column >= startIndex.length) {
            return 0;
        }
        return getNextEndIndex(column, row) - getNextStartIndex(column, row) + 1;
    }

    public int getNextStartIndex(int column, int row) {
        return startIndex[column][row];
    }

    public int getNextEndIndex(int column, int row) {
        int[] index = startIndex[column];
        // The last row's block runs to the end of the next layer; e.g. starts [0, 2] over 3 child
        // rows give ends 1 and 2.
        if (index.length == row + 1) {
            return models[column + 1].getRowSize() - 1;
        }
        return startIndex[column][row + 1] - 1;
    }

    public int getSummarySize() {
        return summarySize;
    }
}
