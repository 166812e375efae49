/*
 * Builds an array-backed tree from a data model by grouping runs of adjacent rows with equal
 * values, one tree level per dimension below a root. createTreeArrayInfo starts the recursion at
 * the root: addNodeInfo records a node, and getChildSizeAndBuildChild splits that node's row range
 * into child runs, each of which is recorded the same way. Levels below the first level that has
 * one node per row are then dropped. The per-level lists are converted to arrays, and summaries
 * from DirectSummaryCreator are attached. Each creator instance fills its lists once, so create is
 * meant to be called a single time.
 */
package com.solberix.direct.impl.hyper.procedure.make.tree;

import com.solberix.api.model.DataModel;
import com.solberix.base.list.IntList;
import com.solberix.direct.impl.tree.model.TreeCreator;
import com.solberix.spider.impl.tree.model.array.ArrayTree;
import com.solberix.spider.impl.tree.model.array.Summary;
import com.solberix.spider.impl.tree.model.array.TreeArrayInfo;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.utils.DataModelUtils;

public class DirectArrayTreeCreator implements TreeCreator {
    /**
     * 每一列对应的数据
     */
    protected IntList[] valueList = null;
    /**
     * 每一列对应的子列起点，默认是-1
     */
    protected IntList[] startList = null;
    /**
     * 每一列对应的子列终点，默认是-1
     */
    protected IntList[] endList = null;
    protected DataModel dataModel;
    protected HyperCriteria hyperCriteria;
    /**
     * 维度字段数目
     */
    protected int dimensionSize;
    /**
     * Marks that no level is unique. It stays below Integer.MAX_VALUE, so firstUniqueColumn + 1 in
     * clear cannot overflow, and the clearing loop does nothing.
     */
    private static final int NONE_UNIQUE_COLUMN = Integer.MAX_VALUE - 10000;

    public DirectArrayTreeCreator(DataModel dataModel, HyperCriteria hyperCriteria) {
        if (DataModelUtils.isEmpty(dataModel)) {
            dimensionSize = 0;
        } else {
            dimensionSize = hyperCriteria.getDimensions() == null ? 0 : hyperCriteria.getDimensions().size();
        }
        this.dataModel = dataModel;
        this.hyperCriteria = hyperCriteria;
        valueList = initList();
        startList = initList();
        endList = initList();
    }

    /**
     * 树结构的创建
     */
    @Override
    public ArrayTree create() {
        TreeArrayInfo treeArrayInfo = createTreeArrayInfo();
        return ArrayTree.create(treeArrayInfo, 0, 0);
    }

    protected TreeArrayInfo createTreeArrayInfo() {
        // The root sits in level 0 with value -1 and covers every row. For an empty model,
        // dimensionSize is 0, so the root is also the last level and gets no children.
        addNodeInfo(-1, 0, 0, dataModel.getRowSize() - 1);
        // The unique level is found only after the recursion has filled all levels, since it
        // compares each level's final node count.
        int firstUniqueColumn = findFirstUniqueUColumn(valueList, dataModel.getRowSize());
        clearInfoAfterUniqueColumn(firstUniqueColumn);
        TreeArrayInfo treeArrayInfo = new TreeArrayInfo(createIncreaseIntArrays(valueList),
                toIntArrays(valueList), toIntArrays(startList), toIntArrays(endList), firstUniqueColumn, dataModel, dimensionSize);
        Summary[] summary = createSummary(treeArrayInfo);
        treeArrayInfo.setSummaries(summary);
        return treeArrayInfo;
    }

    protected Summary[] createSummary(TreeArrayInfo info) {
        return new DirectSummaryCreator(hyperCriteria, info).create();
    }

    protected void clearInfoAfterUniqueColumn(int firstUniqueColumn) {
        clear(firstUniqueColumn, valueList);
        clear(firstUniqueColumn, startList);
        clear(firstUniqueColumn, endList);
    }

    private void clear(int firstUniqueUColumn, IntList[] list) {
        for (int i=firstUniqueUColumn+1;i<list.length;i++) {
            list[i] = null;
        }
    }

    /**
     * Returns the first level below the root whose node count equals the row count. For example, 3
     * rows A, B, C in level 1 give 3 nodes, so the result is 1. With only a root level, the result
     * is 0.
     */
    protected int findFirstUniqueUColumn(IntList[] list, int rowSize) {
        if (list.length <= 1) {
            return 0;
        }
        for(int i=1;i<list.length;i++) {
            if (list[i].size() == rowSize) {
                return i;
            }
        }
        return NONE_UNIQUE_COLUMN;
    }


    private IntList[] initList() {
        IntList[] list = new IntList[dimensionSize + 1];
        for (int i = 0; i < list.length; i++) {
            list[i] = new IntList();
        }
        return list;
    }

    /**
     * Level column holds nodes for data column column - 1. valueIndex is the first row of the
     * node's run, or -1 for the root. The last level's nodes get -1 for both child bounds.
     */
    protected void addNodeInfo(int valueIndex, int column, int startRow, int endRow) {
        valueList[column].add(valueIndex);
        if (!isLastColumn(column)) {
            // Children are appended to the next level during the recursive call, so their indices
            // run from the current size of that level to that size plus the child count minus 1.
            int childStart = valueList[column + 1].size();
            int childSize = getChildSizeAndBuildChild(column + 1, startRow, endRow);
            int childEnd = childStart + childSize - 1;
            startList[column].add(childStart);
            endList[column].add(childEnd);
        } else {
            startList[column].add(-1);
            endList[column].add(-1);
        }
    }

    /**
     * 写入下一层子节点的数据并且遍历下一层
     */
    private int getChildSizeAndBuildChild(int childInfoColumn, int startRow, int endRow) {
        // Splits rows startRow..endRow into runs of equal values in data column childInfoColumn -
        // 1. Only adjacent equal rows merge, so a value that appears in two separate runs becomes
        // two nodes.
        int childSize = 0;
        int childDataColumn = childInfoColumn - 1;
        if (isLastColumn(childDataColumn)) {
            return 0;
        }
        int childStartRow = startRow;
        int tmpValueIndex = childStartRow;
        int childEndRow = childStartRow;
        childSize = 1;
        // Example: rows A, A, B give a run of rows 0..1 with value row 0, then a run of row 2 with
        // value row 2, and childSize ends at 2.
        for (int i = startRow + 1; i <= endRow; i++) {
            if (dataModel.compareValue(childDataColumn, i, tmpValueIndex) == 0) {
                childEndRow++;
            } else {
                addNodeInfo(tmpValueIndex, childInfoColumn, childStartRow, childEndRow);
                childStartRow = i;
                childEndRow = childStartRow;
                tmpValueIndex = childStartRow;
                childSize++;
            }
        }
        // The last run has no following differing row to trigger it, so it is recorded after the
        // loop.
        addNodeInfo(tmpValueIndex, childInfoColumn, childStartRow, childEndRow);
        return childSize;
    }

    private boolean isLastColumn(int column) {
        return column == dimensionSize;
    }

    protected int[][] toIntArrays(IntList[] lists) {
        int[][] intArrays = new int[lists.length][];
        for (int i = 0; i < intArrays.length; i++) {
            intArrays[i] = toIntArray(lists[i]);
        }
        return intArrays;
    }

    /**
     * Levels cleared to null count as size 0 and get an empty identity array, while toIntArrays
     * turns those same levels into null arrays.
     */
    protected int[][] createIncreaseIntArrays(IntList[] lists) {
        int[] layerSizes = new int[lists.length];
        for (int i = 0; i < layerSizes.length; i++) {
            if (lists[i] != null) {
                layerSizes[i] = lists[i].size();
            }
        }
        return createIncreaseIntArrays(layerSizes);
    }



    protected int[][] createIncreaseIntArrays(int... layerSizes) {
        int[][] ret = new int[layerSizes.length][];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = createIncreaseIntArray(layerSizes[i]);
        }
        return ret;
    }

    protected int[] createIncreaseIntArray(int layerSize) {
        int[] ret = new int[layerSize];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = i;
        }
        return ret;
    }

    /**
     * Copies only the used part of the list's backing array, so the result length equals the list
     * size.
     */
    protected int[] toIntArray(IntList list) {
        if (list == null) {
            return null;
        }
        int[] ret = new int[list.size()];
        System.arraycopy(list.getArray(), 0, ret, 0, ret.length);
        return ret;
    }
}
