package com.solberix.direct.impl.bi.model.cross.summary;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;

import java.util.Arrays;

/**
 * Where the rows of a cross table's data model sit in the table: each row belongs to one row (y)
 * group and one column (x) group. Rows are kept grouped by y group and, within it, ordered by x
 * group, so the rows of a y group form the entries offsetAt(y) .. offsetAt(y + 1) - 1.
 */
public class CrossInfo {

    private final int rowSize;
    private final int colSize;
    private final DataModel originDataModel;
    private final DataModelTree rowTree;
    private final DataModelTree colTree;

    private final int[] yOfEntry;
    private final int[] xOfEntry;
    private final int[] rowOfEntry;
    private int entryCount;

    private volatile boolean sorted;
    private int[] offsets;
    private int[] valueIndex;
    private int[] rowIndex;

    private CrossSummary[] summaries = new CrossSummary[0];

    private CrossInfo(int rowSize, int colSize, DataModel originDataModel, DataModelTree rowTree, DataModelTree colTree) {
        this.rowSize = rowSize;
        this.colSize = colSize;
        this.originDataModel = originDataModel;
        this.rowTree = rowTree;
        this.colTree = colTree;
        int rows = originDataModel == null ? 0 : originDataModel.getRowSize();
        this.yOfEntry = new int[rows];
        this.xOfEntry = new int[rows];
        this.rowOfEntry = new int[rows];
    }

    /**
     * rowSize and colSize are the numbers of y and x groups; rowTree is the y tree, colTree the x
     * tree.
     */
    public static CrossInfo create(int rowSize, int colSize, DataModel originDataModel, DataModelTree rowTree, DataModelTree colTree) {
        return new CrossInfo(rowSize, colSize, originDataModel, rowTree, colTree);
    }

    /**
     * Places a row of the data model in the cell of y group y and x group x.
     */
    public synchronized void addInfo(int y, int x, int row) {
        yOfEntry[entryCount] = y;
        xOfEntry[entryCount] = x;
        rowOfEntry[entryCount] = row;
        entryCount++;
        sorted = false;
    }

    private void ensureSorted() {
        if (sorted) {
            return;
        }
        synchronized (this) {
            if (sorted) {
                return;
            }
            Integer[] order = new Integer[entryCount];
            for (int i = 0; i < order.length; i++) {
                order[i] = i;
            }
            Arrays.sort(order, (a, b) -> {
                if (yOfEntry[a] != yOfEntry[b]) {
                    return Integer.compare(yOfEntry[a], yOfEntry[b]);
                }
                if (xOfEntry[a] != xOfEntry[b]) {
                    return Integer.compare(xOfEntry[a], xOfEntry[b]);
                }
                return Integer.compare(rowOfEntry[a], rowOfEntry[b]);
            });
            valueIndex = new int[entryCount];
            rowIndex = new int[entryCount];
            offsets = new int[rowSize + 1];
            int[] counts = new int[rowSize + 1];
            for (int i = 0; i < entryCount; i++) {
                valueIndex[i] = xOfEntry[order[i]];
                rowIndex[i] = rowOfEntry[order[i]];
                counts[yOfEntry[order[i]] + 1]++;
            }
            for (int y = 0; y < rowSize; y++) {
                offsets[y + 1] = offsets[y] + counts[y + 1];
            }
            sorted = true;
        }
    }

    public int getRowSize() {
        return rowSize;
    }

    public int getColSize() {
        return colSize;
    }

    public DataModel getOriginDataModel() {
        return originDataModel;
    }

    public DataModelTree getRowTree() {
        return rowTree;
    }

    public DataModelTree getColTree() {
        return colTree;
    }

    /**
     * The first entry of the y group.
     */
    public int offsetAt(int y) {
        ensureSorted();
        return offsets[y];
    }

    /**
     * The x group of the entry.
     */
    public int valueIndexAt(int entry) {
        ensureSorted();
        return valueIndex[entry];
    }

    /**
     * The data model row of the entry.
     */
    public int rowIndexAt(int entry) {
        ensureSorted();
        return rowIndex[entry];
    }

    /**
     * The entry in [min, max] whose x group is col; -1 when there is none.
     */
    public int findCol(int min, int max, int col) {
        ensureSorted();
        int index = findColStart(min, max, col);
        return index <= max && valueIndex[index] == col ? index : -1;
    }

    /**
     * The first entry in [min, max] whose x group is at least col; max + 1 when there is none.
     */
    public int findColStart(int min, int max, int col) {
        ensureSorted();
        int low = min;
        int high = max;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (valueIndex[middle] < col) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return low;
    }

    /**
     * The last entry in [min, max] whose x group is at most col; min - 1 when there is none.
     */
    public int findColEnd(int min, int max, int col) {
        ensureSorted();
        int low = min;
        int high = max;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (valueIndex[middle] <= col) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return high;
    }

    /**
     * The first y group of the y tree node (its groups are rows of the y tree's model).
     */
    public int getRowStart(int yColumn, int yPos) {
        return rowTree.getRowStart(yColumn, yPos);
    }

    /**
     * The y group after the last of the y tree node.
     */
    public int getRowEnd(int yColumn, int yPos) {
        return rowTree.getRowEnd(yColumn, yPos);
    }

    public int getColStart(int xColumn, int xPos) {
        return colTree.getRowStart(xColumn, xPos);
    }

    public int getColEnd(int xColumn, int xPos) {
        return colTree.getRowEnd(xColumn, xPos);
    }

    public void setSummaries(CrossSummary[] summaries) {
        this.summaries = summaries;
    }

    public CrossSummary[] getSummaries() {
        return summaries;
    }

    public double getSummary(int summaryIndex, int xColumn, int xPos, int yColumn, int yPos) {
        return summaries[summaryIndex].getSummary(xColumn, xPos, yColumn, yPos);
    }
}
