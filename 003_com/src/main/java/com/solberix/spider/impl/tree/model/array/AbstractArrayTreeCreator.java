package com.solberix.spider.impl.tree.model.array;

import com.solberix.api.model.DataModel;
import com.solberix.base.list.IntList;
import com.solberix.utils.DataModelUtils;

/**
 * Builds an array tree over a data model whose first dimensionSize columns are the dimensions, with
 * rows of equal dimension values next to each other. The tree has one layer per dimension below
 * the root; each node keeps its first row and the range of its children in the next layer.
 * Subclasses give the summaries.
 */
public abstract class AbstractArrayTreeCreator {

    /**
     * Returned when no layer has one node per row.
     */
    private static final int NONE_UNIQUE_COLUMN = Integer.MAX_VALUE - 10000;

    protected final DataModel dataModel;
    protected final int dimensionSize;

    private final IntList[] valueList;
    private final IntList[] startList;
    private final IntList[] endList;

    protected AbstractArrayTreeCreator(DataModel dataModel, int dimensionSize) {
        this.dataModel = dataModel;
        // An empty model has only the root layer.
        this.dimensionSize = DataModelUtils.isEmpty(dataModel) ? 0 : dimensionSize;
        this.valueList = initList();
        this.startList = initList();
        this.endList = initList();
    }

    public ArrayTree create() {
        return ArrayTree.create(createTreeArrayInfo(), 0, 0);
    }

    protected TreeArrayInfo createTreeArrayInfo() {
        addNodeInfo(-1, 0, 0, dataModel.getRowSize() - 1);
        int firstUniqueColumn = findFirstUniqueColumn(dataModel.getRowSize());
        // Below the first layer with one node per row every layer has one node per row too.
        for (int i = firstUniqueColumn + 1; i < valueList.length; i++) {
            valueList[i] = null;
            startList[i] = null;
            endList[i] = null;
        }
        TreeArrayInfo info = new TreeArrayInfo(createIncreaseIntArrays(valueList), toIntArrays(valueList),
                toIntArrays(startList), toIntArrays(endList), firstUniqueColumn, dataModel, dimensionSize);
        info.setSummaries(createSummary(info));
        return info;
    }

    protected abstract Summary[] createSummary(TreeArrayInfo info);

    private IntList[] initList() {
        IntList[] list = new IntList[dimensionSize + 1];
        for (int i = 0; i < list.length; i++) {
            list[i] = new IntList();
        }
        return list;
    }

    private int findFirstUniqueColumn(int rowSize) {
        if (valueList.length <= 1) {
            return 0;
        }
        for (int i = 1; i < valueList.length; i++) {
            if (valueList[i].size() == rowSize) {
                return i;
            }
        }
        return NONE_UNIQUE_COLUMN;
    }

    private void addNodeInfo(int valueIndex, int column, int startRow, int endRow) {
        valueList[column].add(valueIndex);
        if (column != dimensionSize) {
            int childStart = valueList[column + 1].size();
            int childSize = buildChildren(column + 1, startRow, endRow);
            startList[column].add(childStart);
            endList[column].add(childStart + childSize - 1);
        } else {
            startList[column].add(-1);
            endList[column].add(-1);
        }
    }

    /**
     * Adds the nodes of the next layer for the rows [startRow, endRow]: one node per run of equal
     * values of the layer's data column.
     */
    private int buildChildren(int childColumn, int startRow, int endRow) {
        int dataColumn = childColumn - 1;
        int childStartRow = startRow;
        int valueRow = startRow;
        int childEndRow = startRow;
        int childSize = 1;
        for (int i = startRow + 1; i <= endRow; i++) {
            if (dataModel.compareValue(dataColumn, i, valueRow) == 0) {
                childEndRow++;
            } else {
                addNodeInfo(valueRow, childColumn, childStartRow, childEndRow);
                childStartRow = i;
                childEndRow = i;
                valueRow = i;
                childSize++;
            }
        }
        addNodeInfo(valueRow, childColumn, childStartRow, childEndRow);
        return childSize;
    }

    private static int[][] toIntArrays(IntList[] lists) {
        int[][] arrays = new int[lists.length][];
        for (int i = 0; i < arrays.length; i++) {
            arrays[i] = toIntArray(lists[i]);
        }
        return arrays;
    }

    private static int[] toIntArray(IntList list) {
        if (list == null) {
            return null;
        }
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * An identity index 0..n-1 per layer; layers cleared to null get length 0.
     */
    private static int[][] createIncreaseIntArrays(IntList[] lists) {
        int[][] arrays = new int[lists.length][];
        for (int i = 0; i < arrays.length; i++) {
            int size = lists[i] == null ? 0 : lists[i].size();
            arrays[i] = new int[size];
            for (int j = 0; j < size; j++) {
                arrays[i][j] = j;
            }
        }
        return arrays;
    }
}
