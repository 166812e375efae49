/*
 * Builds an array form of a grouping tree from a data model, where each level splits its parent's
 * row range into runs of consecutive equal values. Level 0 holds a single root, and each deeper
 * level k holds one node per run found in data model column k-1 within its parent's rows.
 * addNodeInfo and getChildSizeAndBuildChild call each other depth-first and append to per-level
 * lists kept in fields. Afterwards the lists are cut after the first level where every row is its
 * own node, turned into arrays, wrapped in a TreeArrayInfo, and given their summaries.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.datamodel.DataModel;
import com.lorbenex.polars.cengine.model.utils.DataModelUtils;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

public class ArrayTreeCreator implements TreeCreator {

    //没有找到唯一列的的标记值
    private static final int NONE_UNIQUE_COLUMN = 2147473647;
    /**
     * 数据模型
     */
    private final DataModel dataModel;
    /**
     * Only its size is read in this class, to fix dimensionSize.
     */
    protected final IntList fieldIndexes;
    /**
     * 保存每列信息的值的列表
     */
    private final IntList[] valueList;
    /**
     * 保存每列信息的子节点起始位置的列表
     */
    private final IntList[] startList;
    /**
     * 保存每列信息的子节点终止位置的列表
     */
    private final IntList[] endList;
    /**
     * 树的维度数量，即fieldIndexes的数量，数据模型为空时为0
     */
    private final int dimensionSize;

    /**
     * Every list array gets dimensionSize + 1 slots, one per level including the root; an empty
     * data model leaves only the root level whatever fieldIndexes holds.
     */
    public ArrayTreeCreator(DataModel dataModel, IntList fieldIndexes) {
        if (DataModelUtils.isEmpty(dataModel)) {
            dimensionSize = 0;
        } else {
            dimensionSize = fieldIndexes.size();
        }
        this.dataModel = dataModel;
        this.fieldIndexes = fieldIndexes;
        valueList = initList();
        startList = initList();
        endList = initList();
    }

    @Override
    public ArrayTree create() {
        final TreeArrayInfo treeArrayInfo = createTreeArrayInfo();
        return ArrayTree.create(treeArrayInfo, 0, 0);
    }

    protected TreeArrayInfo createTreeArrayInfo() {
        // The root spans rows 0 to rowSize-1 and has no row of its own; this single call builds
        // every level recursively.
        addNodeInfo(-1, 0, 0, dataModel.getRowSize() - 1);
        // Runs only after the build, when level sizes are final; its result decides which levels
        // are dropped.
        int firstUniqueColumn = findFirstUniqueUColumn(valueList, dataModel.getRowSize());
        clearInfoAfterUniqueColumn(firstUniqueColumn);
        // The value, start and end arrays keep null for cleared levels, while the identity arrays
        // are built from the node counts of the kept levels.
        final TreeArrayInfo treeArrayInfo = new TreeArrayInfo(createIncreaseIntArrays(valueList), toIntArrays(valueList),
                toIntArrays(startList), toIntArrays(endList), firstUniqueColumn, dataModel, dimensionSize);
        // Summaries are created only after TreeArrayInfo exists because createSummary takes the
        // finished info; subclasses may override it.
        Summary[] summary = createSummary(treeArrayInfo);
        treeArrayInfo.setSummaries(summary);
        return treeArrayInfo;
    }

    protected Summary[] createSummary(TreeArrayInfo treeArrayInfo) {
        return new SummaryCreatorV2(treeArrayInfo).create();
    }

    private void clearInfoAfterUniqueColumn(int firstUniqueColumn) {
        clear(firstUniqueColumn, valueList);
        clear(firstUniqueColumn, startList);
        clear(firstUniqueColumn, endList);
    }

    private void clear(int firstUniqueUColumn, IntList[] list) {
        // Levels after the first unique one are dropped: once every row is its own node, each
        // deeper level would again hold one node per row.
        for (int i = firstUniqueUColumn + 1; i < list.length; i++) {
            list[i] = null;
        }
    }

    private int findFirstUniqueUColumn(IntList[] list, int rowSize) {
        // With no dimensions only the root level exists, so level 0 is reported.
        if (list.length <= 1) {
            return 0;
        } else {
            //第0列是根节点，所以从第1列开始判断
            for (int i = 1; i < list.length; i++) {
                // A level whose node count equals the row count has split every row into its own
                // run; for rows A, B, C in column 0, level 1 gets three nodes and 1 is returned.
                if (list[i].size() == rowSize) {
                    return i;
                }
            }
            return NONE_UNIQUE_COLUMN;
        }
    }

    private IntList[] initList() {
        IntList[] list = new IntList[dimensionSize + 1];
        for (int i = 0; i < list.length; i++) {
            list[i] = new IntArrayList();
        }
        return list;
    }

    //创建一个新节点
    private void addNodeInfo(int valueIndex, int column, int startRow, int endRow) {
        valueList[column].add(valueIndex);
        if (!isLastColumn(column)) {
            // childStart is read before recursing; every node appended to the next level during
            // this call is one of this node's children, so childStart + childSize - 1 is the last.
            int childStart = valueList[column + 1].size();
            int childSize = getChildSizeAndBuildChild(column + 1, startRow, endRow);
            int childEnd = childStart + childSize - 1;
            startList[column].add(childStart);
            endList[column].add(childEnd);
        } else {
            //叶子节点
            startList[column].add(-1);
            endList[column].add(-1);
        }
    }

    //返回孩子节点的数量，同时创建这些孩子节点
    private int getChildSizeAndBuildChild(int childInfoColumn, int startRow, int endRow) {
        int childSize = 0;
        int childDataColumn = childInfoColumn - 1;
        if (isLastColumn(childDataColumn)) {
            return 0;
        }
        int childStartRow = startRow;
        int tmpValueIndex = childStartRow;
        int childEndRow = childStartRow;
        childSize = 1;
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
        // The last run is never closed inside the loop, so it is added here; a one-row range
        // yields exactly one child.
        addNodeInfo(tmpValueIndex, childInfoColumn, childStartRow, childEndRow);
        return childSize;
    }


    private boolean isLastColumn(int column) {
        return column == dimensionSize;
    }

    private int[][] toIntArrays(IntList[] lists) {
        int[][] intArrays = new int[lists.length][];
        for (int i = 0; i < intArrays.length; i++) {
            intArrays[i] = lists[i] == null ? null : lists[i].toIntArray();
        }
        return intArrays;
    }

    /**
     * Each level gets 0..n-1 with n its node count, and a cleared level an empty array: levels of
     * 1, 2 and 3 nodes give [0], [0, 1], [0, 1, 2].
     */
    private int[][] createIncreaseIntArrays(IntList[] lists) {
        int[] layerSizes = new int[lists.length];
        for (int i = 0; i < layerSizes.length; i++) {
            if (lists[i] != null) {
                layerSizes[i] = lists[i].size();
            }
        }
        return createIncreaseIntArrays(layerSizes);
    }

    private int[][] createIncreaseIntArrays(int... layerSizes) {
        int[][] ret = new int[layerSizes.length][];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = createIncreaseIntArray(layerSizes[i]);
        }
        return ret;
    }

    private int[] createIncreaseIntArray(int layerSize) {
        int[] ret = new int[layerSize];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = i;
        }
        return ret;
    }
}
