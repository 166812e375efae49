/*
 * Presents a chosen list of another cross table's summaries as if they were its only ones,
 * translating each summary or target index through the offset array before delegating. Reads
 * unwrap OffSetDataModelTree nodes before passing them on, and the axis getters wrap the table's
 * trees again on each call with the same offset. Dimension-only sorts and flush pass straight
 * through, so the view holds no state beyond the mapping.
 */
package com.solberix.direct.impl.bi.model.cross;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.direct.impl.split.OffSetDataModelTree;

import java.util.Comparator;

/**
 * A view of a cross table that shows only some of its summaries: summary i of the view is summary
 * offset[i] of the table. Its axis trees are shown the same way.
 */
public class OffsetCrossTab implements CrossTab {

    private static final long serialVersionUID = 1L;

    private final CrossTab crossTab;
    /**
     * offset[i] is the table's index for the view's summary i; entries may repeat or come in any
     * order, and the array is kept as given, so later writes to it change the view.
     */
    private final int[] offset;
    /**
     * Only reported through getDimensionSize; the axis wrappers use the wrapped trees' own
     * dimension sizes instead.
     */
    private final int dimensionSize;

    public OffsetCrossTab(CrossTab crossTab, int[] offset, int dimensionSize) {
        this.crossTab = crossTab;
        this.offset = offset;
        this.dimensionSize = dimensionSize;
    }

    /**
     * Strips one OffSetDataModelTree layer through getTree; any other tree passes unchanged, and a
     * tree wrapped twice keeps its inner layer.
     */
    private static DataModelTree unwrap(DataModelTree tree) {
        return tree instanceof OffSetDataModelTree ? ((OffSetDataModelTree) tree).getTree() : tree;
    }

    @Override
    public double getSummary(int summaryIndex, DataModelTree xTree, DataModelTree yTree) {
        // Example: with offset {3, 0}, getSummary(1, x, y) reads summary 0 of the table; an index
        // at or beyond offset.length throws ArrayIndexOutOfBoundsException.
        return crossTab.getSummary(offset[summaryIndex], unwrap(xTree), unwrap(yTree));
    }

    @Override
    public DataModelTree getXTree() {
        DataModelTree tree = crossTab.getXTree();
        // A new wrapper is built on each call, so two calls return distinct objects over the same
        // tree.
        return new OffSetDataModelTree(tree, offset, tree.getDimensionSize());
    }

    @Override
    public DataModelTree getYTree() {
        DataModelTree tree = crossTab.getYTree();
        return new OffSetDataModelTree(tree, offset, tree.getDimensionSize());
    }

    @Override
    public void flush() {
        crossTab.flush();
    }

    @Override
    public DataModel getOriginDataModel() {
        return crossTab.getOriginDataModel();
    }

    public int getDimensionSize() {
        return dimensionSize;
    }

    @Override
    public void xDimensionSort(int dimensionIndex, boolean isAsc) {
        crossTab.xDimensionSort(dimensionIndex, isAsc);
    }

    @Override
    public void xDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        crossTab.xDimensionSort(dimensionIndex, isAsc, comparator);
    }

    @Override
    public void xDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        crossTab.xDimensionSortByGist(dimensionIndex, colOfProjection, isAsc);
    }

    @Override
    public void xDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        // Only the target index is mapped; dimensionIndex refers to the shared trees and passes
        // unchanged. With offset {3, 0}, target 1 sorts by the table's target 0.
        crossTab.xDimensionSort(dimensionIndex, offset[targetIndex], isAsc);
    }

    @Override
    public void xTargetSort(int targetIndex, boolean isAsc) {
        crossTab.xTargetSort(offset[targetIndex], isAsc);
    }

    @Override
    public void yDimensionSort(int dimensionIndex, boolean isAsc) {
        crossTab.yDimensionSort(dimensionIndex, isAsc);
    }

    @Override
    public void yDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        crossTab.yDimensionSort(dimensionIndex, isAsc, comparator);
    }

    @Override
    public void yDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        crossTab.yDimensionSortByGist(dimensionIndex, colOfProjection, isAsc);
    }

    @Override
    public void yDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        crossTab.yDimensionSort(dimensionIndex, offset[targetIndex], isAsc);
    }

    @Override
    public void yTargetSort(int targetIndex, boolean isAsc) {
        crossTab.yTargetSort(offset[targetIndex], isAsc);
    }
}
