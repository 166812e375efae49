/*
 * Shows a data model's grouped rows as a tree in which only leaf nodes, at the deepest level,
 * carry summary values, read from their first row. Inner nodes report NaN. Nodes are addressed by
 * level and by position within that level. startIndex gives each node's first row and
 * childStartPosIndex the position of its first child; OnlyLeafTreeCreator builds both. Navigating
 * creates new instances that share these arrays.
 */
package com.solberix.adapt.route.model;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.fr.stable.AssistUtils;

/**
 * 只展开最后一层
 */
public class OnlyLeafTree implements Tree {

    private final DataModel dataModel;

    private final int dimensionSize;

    private final int targetSize;

    /**
     * 所有层的第一个
     */
    private final int[][] startIndex;

    /**
     * 每一层每个节点第一个子节点的pos
     */
    private final int[][] childStartPosIndex;

    private final int column;

    private final int pos;


    private OnlyLeafTree(DataModel dataModel, int dimensionSize, int targetSize, int[][] startIndex, int[][] childStartPosIndex, int column, int pos) {
        this.dataModel = dataModel;
        this.dimensionSize = dimensionSize;
        this.targetSize = targetSize;
        this.startIndex = startIndex;
        this.childStartPosIndex = childStartPosIndex;
        this.column = column;
        this.pos = pos;
    }


    public static OnlyLeafTree create(DataModel dataModel, int dimensionSize, int targetSize, int[][] startIndex, int[][] startChildPosIndex) {
        return new OnlyLeafTree(dataModel, dimensionSize, targetSize, startIndex, startChildPosIndex, 0, 0);
    }

    private OnlyLeafTree create(int column, int row) {
        return new OnlyLeafTree(dataModel, dimensionSize, targetSize, startIndex, childStartPosIndex, column, row);
    }


    @Override
    public double getSummary(int index) {
        // Only the leaf level, where column equals dimensionSize, has values.
        if (column != dimensionSize) {
            return Double.NaN;
        }
        // Here column equals dimensionSize, so summary i is read from model column dimensionSize +
        // i. For i = 0 that is the first column after the dimensions.
        return dataModel.getDouble(startIndex[column][pos], column + index);
    }

    @Override
    public Object getValue() {
        if (column == 0) {
            return null;
        }
        // Level k shows dimension column k-1 of its first row. The root has no value.
        return dataModel.getObject(startIndex[column][pos], column - 1);
    }

    @Override
    public Tree getNode(int i) {
        // Leaves have no children, so asking for one throws, while getSize reports 0 for them.
        if (column >= dimensionSize) {
            throw new UnsupportedOperationException();
        }
        int childStartPos = getChildStartPos();
        return create(column + 1, childStartPos + i);
    }

    @Override
    public Tree getNode(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSize() {
        if (column >= dimensionSize) {
            return 0;
        }
        int childStartPos = getChildStartPos();
        int childEndPos = getChildEndPos();
        // The child count is the width of the contiguous run of positions assigned to this node on
        // the next level.
        return childEndPos - childStartPos + 1;
    }

    @Override
    public int getSummarySize() {
        return targetSize;
    }

    private int getChildStartPos() {
        return childStartPosIndex[column][pos];
    }

    private int getChildEndPos() {
        int[] startPosIndex = childStartPosIndex[column];
        // The last node's children extend to the last position of the next level.
        if (pos + 1 >= startPosIndex.length) {
            return startIndex[column + 1].length - 1;
        }
        int posIndex = startPosIndex[pos + 1];
        return posIndex - 1;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash include column and pos, so only the same node over the same model and
        // sizes compares equal.
        return o instanceof OnlyLeafTree && AssistUtils.equals(dimensionSize, ((OnlyLeafTree) o).dimensionSize)
                && AssistUtils.equals(targetSize, ((OnlyLeafTree) o).targetSize) && AssistUtils.equals(dataModel, ((OnlyLeafTree) o).dataModel)
                && column == ((OnlyLeafTree) o).column && pos == ((OnlyLeafTree) o).pos;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dataModel, dimensionSize, targetSize, column, pos);
    }
}
