package com.solberix.direct.impl.bi.model.cross.summary.utils;

import com.solberix.api.model.DataModelTree;

/**
 * Keeps the layout of a cross table before its header filters (the first one) next to the layout
 * after them, so a node of the filtered trees can be found in the first trees. The rows kept by
 * each filter pass are composed into one map from filtered rows to first rows.
 */
public class FirstMapContainer {

    private final int[] firstYConvergeIndex;
    private final int[] firstXConvergeIndex;
    private final int[] firstXSortIndex;
    private final DataModelTree firstYTree;
    private final DataModelTree firstXTree;
    /**
     * first row -> position of the row in the first x sort order.
     */
    private final int[] firstXSortPos;

    private int[] yConvergeIndex;
    private int[] xConvergeIndex;
    private int[] xSortIndex;
    private DataModelTree yTree;
    private DataModelTree xTree;

    private int[] yTreeFilter;
    private int[] xTreeFilter;
    /**
     * filtered row -> first row; null while no filter has run.
     */
    private int[] rowFilterIndex;

    public FirstMapContainer(int[] yConvergeIndex, int[] xConvergeIndex, int[] xSortIndex, DataModelTree yTree, DataModelTree xTree) {
        this.firstYConvergeIndex = yConvergeIndex;
        this.firstXConvergeIndex = xConvergeIndex;
        this.firstXSortIndex = xSortIndex;
        this.firstYTree = yTree;
        this.firstXTree = xTree;
        this.firstXSortPos = new int[xSortIndex.length];
        for (int i = 0; i < xSortIndex.length; i++) {
            firstXSortPos[xSortIndex[i]] = i;
        }
        setFilterCrossInfo(yConvergeIndex, xConvergeIndex, xSortIndex, yTree, xTree);
    }

    public void setFilterCrossInfo(int[] yConvergeIndex, int[] xConvergeIndex, int[] xSortIndex, DataModelTree yTree, DataModelTree xTree) {
        this.yConvergeIndex = yConvergeIndex;
        this.xConvergeIndex = xConvergeIndex;
        this.xSortIndex = xSortIndex;
        this.yTree = yTree;
        this.xTree = xTree;
    }

    /**
     * The y groups kept by the y header filter.
     */
    public void setYTreeFilter(int[] yTreeFilter) {
        this.yTreeFilter = yTreeFilter;
    }

    /**
     * The x groups kept by the x header filter.
     */
    public void setXTreeFilter(int[] xTreeFilter) {
        this.xTreeFilter = xTreeFilter;
    }

    /**
     * The rows kept by a filter pass, as rows of the model before that pass.
     */
    public void setRowFilterIndex(int[] filterIndex) {
        if (rowFilterIndex == null) {
            rowFilterIndex = filterIndex;
            return;
        }
        int[] composed = new int[filterIndex.length];
        for (int i = 0; i < filterIndex.length; i++) {
            composed[i] = rowFilterIndex[filterIndex[i]];
        }
        rowFilterIndex = composed;
    }

    private int toFirstRow(int row) {
        return rowFilterIndex == null ? row : rowFilterIndex[row];
    }

    /**
     * The position in the first y tree of the node at (column, pos) of the filtered y tree.
     */
    public int getFirstYPos(int column, int pos) {
        if (column == 0) {
            return 0;
        }
        int group = yTree.getRowStart(column, pos);
        int firstRow = toFirstRow(yConvergeIndex[group]);
        int firstGroup = section(firstYConvergeIndex, firstRow);
        return firstYTree.getPosByInfo(column, firstYTree.getInfoByValueInfo(column, firstGroup));
    }

    /**
     * The position in the first x tree of the node at (column, pos) of the filtered x tree.
     */
    public int getFirstXPos(int column, int pos) {
        if (column == 0) {
            return 0;
        }
        int group = xTree.getRowStart(column, pos);
        int firstRow = toFirstRow(xSortIndex[xConvergeIndex[group]]);
        int firstGroup = section(firstXConvergeIndex, firstXSortPos[firstRow]);
        return firstXTree.getPosByInfo(column, firstXTree.getInfoByValueInfo(column, firstGroup));
    }

    /**
     * The index of the last start at or before value, in ascending starts.
     */
    private static int section(int[] starts, int value) {
        int low = 0;
        int high = starts.length - 1;
        while (low <= high) {
            int middle = (low + high) >>> 1;
            if (starts[middle] <= value) {
                low = middle + 1;
            } else {
                high = middle - 1;
            }
        }
        return Math.max(high, 0);
    }
}
