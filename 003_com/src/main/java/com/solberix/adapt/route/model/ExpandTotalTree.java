/*
 * A read-only view of a data model as a tree of nested row groups, with one level per dimension
 * column. Each node reads subtotals from designated summary columns of its group's first row. A
 * node is identified by its level (column) and its position (pos) within that level. startIndex
 * maps that pair to a first row, and childStartPosIndex gives the position of the node's first
 * child on the next level. Navigating creates new instances that share the same arrays, which
 * ExpandTotalTreeCreator builds.
 */
package com.solberix.adapt.route.model;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.fr.stable.AssistUtils;

/**
 * 展开汇总行
 */
public class ExpandTotalTree implements Tree {

    private final DataModel dataModel;

    private final int dimensionSize;

    private final int targetSize;

    /**
     * 每个指标在每一层对应的汇总列,负数为无汇总
     */
    private final int[][] expandIndex;

    /**
     * 所有层的第一个
     */
    private final int[][] startIndex;

    /**
     * 每一层每个节点第一个子节点的pos
     */
    private final int[][] childStartPosIndex;

    /**
     * Tree level. Level 0 is the root, level k groups by dimension column k-1, and level
     * dimensionSize holds the leaves.
     */
    private final int column;

    private final int pos;


    private ExpandTotalTree(DataModel dataModel, int dimensionSize, int targetSize, int[][] expandIndex, int[][] startIndex, int[][] childStartPosIndex, int column, int pos) {
        this.dataModel = dataModel;
        this.dimensionSize = dimensionSize;
        this.targetSize = targetSize;
        this.expandIndex = expandIndex;
        this.startIndex = startIndex;
        this.childStartPosIndex = childStartPosIndex;
        this.column = column;
        this.pos = pos;
    }


    public static ExpandTotalTree create(DataModel dataModel, int dimensionSize, int targetSize,
                                         int[][] expandIndex, int[][] startIndex, int[][] startChildPosIndex) {
        return new ExpandTotalTree(dataModel, dimensionSize, targetSize, expandIndex, startIndex, startChildPosIndex, 0, 0);
    }

    private ExpandTotalTree create(int column, int row) {
        return new ExpandTotalTree(dataModel, dimensionSize, targetSize, expandIndex, startIndex, childStartPosIndex, column, row);
    }


    @Override
    public double getSummary(int index) {
        // expandIndex is indexed as [summary][level]. A negative entry means this level has no
        // subtotal for that summary.
        int expandIndex = this.expandIndex[index][column];
        if (expandIndex < 0) {
            return Double.NaN;
        }
        // Summary columns follow the dimension columns. With 2 dimensions and an expandIndex of 1,
        // the value is read from model column 3.
        int realSummaryIndex = dimensionSize + expandIndex;
        return dataModel.getDouble(startIndex[column][pos], realSummaryIndex);
    }

    @Override
    public Object getValue() {
        if (column == 0) {
            return null;
        }
        // Level k groups by dimension column k-1, so the value is that column's cell in the node's
        // first row.
        return dataModel.getObject(startIndex[column][pos], column - 1);
    }

    @Override
    public Tree getNode(int i) {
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
        // Children occupy a contiguous run of positions on the next level. For example, child
        // starts of 0 and 3 give the first node positions 0 to 2, which is 3 children.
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
        // The last node on a level has no following start position, so its children run to the end
        // of the next level.
        if (pos + 1 >= startPosIndex.length) {
            return startIndex[column + 1].length - 1;
        }
        int posIndex = startPosIndex[pos + 1];
        return posIndex - 1;
    }

    @Override
    public boolean equals(Object o) {
        // startIndex and childStartPosIndex take no part in equality or hashing. Nodes compare by
        // model, sizes, expandIndex and position.
        return o instanceof ExpandTotalTree && AssistUtils.equals(dimensionSize, ((ExpandTotalTree) o).dimensionSize)
                && AssistUtils.equals(targetSize, ((ExpandTotalTree) o).targetSize) &&
                AssistUtils.equals(column, ((ExpandTotalTree) o).column) && AssistUtils.equals(pos, ((ExpandTotalTree) o).pos)
                && AssistUtils.equals(dataModel, ((ExpandTotalTree) o).dataModel)
                && AssistUtils.equals(expandIndex, ((ExpandTotalTree) o).expandIndex);
    }

    @Override
    public int hashCode() {
        int result = AssistUtils.hashCode(dataModel, dimensionSize, targetSize, column, pos);
        result = 31 * result + AssistUtils.hashCode(expandIndex);
        return result;
    }
}
