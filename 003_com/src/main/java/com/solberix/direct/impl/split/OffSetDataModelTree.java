/*
 * Wraps a DataModelTree and forwards every call to it, translating any summary or target index
 * through the offset array first. Calls about dimensions, positions, rows or values pass through
 * unchanged, since only summaries are hidden. Child nodes come back wrapped with the same offset
 * and dimension size, so a walk down the view keeps the same summary mapping at every depth. The
 * offset array is shared by the root view and all its wrapped children.
 */
package com.solberix.direct.impl.split;

import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.impl.datamodel.ColOffsetDataModel;

import java.util.Comparator;
import java.util.function.BiFunction;

/**
 * A view of a tree that shows only some of its summaries: summary i of the view is summary
 * offset[i] of the tree. The tree's extra summaries (added to evaluate filters) are hidden;
 * everything else is the tree's own.
 */
public class OffSetDataModelTree implements DataModelTree {

    private static final long serialVersionUID = 1L;

    private final DataModelTree tree;
    /**
     * offset[i] is the wrapped tree's index for view summary i, so its length is the view's
     * summary count. It is stored as given, not copied, so changing it changes every view built
     * from it.
     */
    private final int[] offset;
    /**
     * Used only by toDataModel, to tell how many leading columns are dimensions; getDimensionSize
     * reports the tree's own count instead.
     */
    private final int dimensionSize;

    public OffSetDataModelTree(DataModelTree tree, int[] offset, int dimensionSize) {
        this.tree = tree;
        this.offset = offset;
        this.dimensionSize = dimensionSize;
    }

    /**
     * The tree this view shows.
     */
    public DataModelTree getTree() {
        return tree;
    }

    /**
     * A null child stays null, so getNode(Object) still signals a missing key; every non-null
     * child shares this view's offset.
     */
    private DataModelTree wrap(DataModelTree node) {
        return node == null ? null : new OffSetDataModelTree(node, offset, dimensionSize);
    }

    @Override
    public void dimensionSort(int dimensionIndex, boolean isAsc) {
        tree.dimensionSort(dimensionIndex, isAsc);
    }

    @Override
    public void dimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        tree.dimensionSort(dimensionIndex, isAsc, comparator);
    }

    @Override
    public void dimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        tree.dimensionSortByGist(dimensionIndex, colOfProjection, isAsc);
    }

    @Override
    public void dimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        // The dimension index counts dimensions and is kept, while the target index counts view
        // summaries and is mapped.
        tree.dimensionSort(dimensionIndex, offset[targetIndex], isAsc);
    }

    @Override
    public void dimensionSort(int dimensionIndex, BiFunction<Integer, Integer, Double> biFunction, boolean isAsc) {
        tree.dimensionSort(dimensionIndex, biFunction, isAsc);
    }

    @Override
    public void targetSort(int targetIndex, boolean isAsc) {
        // For example, with offset {0, 2}, sorting by view target 1 sorts by tree summary 2.
        tree.targetSort(offset[targetIndex], isAsc);
    }

    @Override
    public double getSummary(int summaryIndex) {
        return tree.getSummary(offset[summaryIndex]);
    }

    @Override
    public Object getValue() {
        return tree.getValue();
    }

    @Override
    public DataModelTree getNode(int index) {
        return wrap(tree.getNode(index));
    }

    @Override
    public DataModelTree getNode(Object key) {
        return wrap(tree.getNode(key));
    }

    @Override
    public int getSize() {
        return tree.getSize();
    }

    @Override
    public int getSummarySize() {
        // Valid summary indexes are 0 to offset.length - 1; a larger index fails on the offset
        // lookup with ArrayIndexOutOfBoundsException before reaching the tree.
        return offset.length;
    }

    @Override
    public int getRowStart() {
        return tree.getRowStart();
    }

    @Override
    public int getRowEnd() {
        return tree.getRowEnd();
    }

    @Override
    public int getPos() {
        return tree.getPos();
    }

    @Override
    public int getColumn() {
        return tree.getColumn();
    }

    @Override
    public int getDimensionSize() {
        return tree.getDimensionSize();
    }

    /**
     * Navigation by column and position needs no mapping, as the view hides no nodes or
     * dimensions.
     */
    @Override
    public int getRowStart(int column, int pos) {
        return tree.getRowStart(column, pos);
    }

    @Override
    public int getRowEnd(int column, int pos) {
        return tree.getRowEnd(column, pos);
    }

    @Override
    public int getAbovePos(int column, int pos) {
        return tree.getAbovePos(column, pos);
    }

    @Override
    public int getGroupAbovePos(int column, int pos) {
        return tree.getGroupAbovePos(column, pos);
    }

    @Override
    public int getBelowPos(int column, int pos) {
        return tree.getBelowPos(column, pos);
    }

    @Override
    public int getFirstPos(int column) {
        return tree.getFirstPos(column);
    }

    @Override
    public int getPosByInfo(int column, int info) {
        return tree.getPosByInfo(column, info);
    }

    @Override
    public int getFatherInfo(int column, int pos) {
        return tree.getFatherInfo(column, pos);
    }

    @Override
    public int getChildStart(int column, int info) {
        return tree.getChildStart(column, info);
    }

    @Override
    public int getChildEnd(int column, int info) {
        return tree.getChildEnd(column, info);
    }

    @Override
    public int compareValue(int column, int info1, int info2) {
        return tree.compareValue(column, info1, info2);
    }

    @Override
    public int getInfoByPos(int column, int pos) {
        return tree.getInfoByPos(column, pos);
    }

    @Override
    public int getInfoByValueInfo(int column, int valueInfo) {
        return tree.getInfoByValueInfo(column, valueInfo);
    }

    @Override
    public int getValueInfoByInfo(int column, int info) {
        return tree.getValueInfoByInfo(column, info);
    }

    @Override
    public int getColumnDeep(int column) {
        return tree.getColumnDeep(column);
    }

    @Override
    public Object getValue(int column, int pos) {
        return tree.getValue(column, pos);
    }

    @Override
    public double getSummary(int column, int pos, int summaryIndex) {
        // With offset {0, 2}, view summary 1 at (column, pos) reads tree summary 2 at the same
        // node.
        return tree.getSummary(column, pos, offset[summaryIndex]);
    }

    @Override
    public double[] getAvgSummary(int column, int summaryIndex) {
        // Only the summary index is mapped; the returned array comes straight from the tree.
        return tree.getAvgSummary(column, offset[summaryIndex]);
    }

    @Override
    public boolean[] getTopNSummary(int column, int summaryIndex, int n) {
        return tree.getTopNSummary(column, offset[summaryIndex], n);
    }

    @Override
    public boolean[] getBottomNSummary(int column, int summaryIndex, int n) {
        return tree.getBottomNSummary(column, offset[summaryIndex], n);
    }

    @Override
    public boolean[] getGlobalTopNSummary(int column, int summaryIndex, int n) {
        return tree.getGlobalTopNSummary(column, offset[summaryIndex], n);
    }

    @Override
    public boolean[] getGlobalBottomNSummary(int column, int summaryIndex, int n) {
        return tree.getGlobalBottomNSummary(column, offset[summaryIndex], n);
    }

    @Override
    public DataModel getBaseDataModel() {
        return tree.getBaseDataModel();
    }

    /**
     * The tree's rows with the dimension columns and the shown summaries only.
     */
    @Override
    public DataModel toDataModel() {
        // Dimension columns keep their places and each shown summary k sits at dimensionSize +
        // offset[k]. With dimensionSize 2 and offset {0, 2}, columns is {0, 1, 2, 4}.
        int[] columns = new int[dimensionSize + offset.length];
        for (int i = 0; i < dimensionSize; i++) {
            columns[i] = i;
        }
        for (int i = 0; i < offset.length; i++) {
            // Summaries start after the dimensions in the tree's model, so tree summary offset[i]
            // is column dimensionSize + offset[i].
            columns[dimensionSize + i] = dimensionSize + offset[i];
        }
        // The column list picks, in view order, the columns of the tree's own model.
        return ColOffsetDataModel.create(tree.toDataModel(), columns);
    }

    @Override
    public int[] getRowIndex() {
        return tree.getRowIndex();
    }
}
