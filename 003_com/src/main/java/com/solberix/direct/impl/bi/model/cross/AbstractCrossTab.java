/*
 * Base for cross tables whose x and y trees sit in replaceable fields; each sort method forwards
 * to the tree of its axis, reached through getXTree or getYTree, and then calls the subclass's
 * flush. Subclasses supply getSummary, flush and getOriginDataModel. A subclass that overrides the
 * tree getters makes the sorts act on whatever trees those getters return, not on these fields.
 */
package com.solberix.direct.impl.bi.model.cross;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModelTree;

import java.util.Comparator;

/**
 * A cross table over an x tree and a y tree that can be replaced. Sorting sorts the tree of the
 * axis and then flushes the table, since values are cached by node position.
 */
public abstract class AbstractCrossTab implements CrossTab {

    private static final long serialVersionUID = 1L;

    /**
     * Protected so subclasses can read the trees directly; the setters below change only the field
     * and call no flush.
     */
    protected DataModelTree xTree;
    protected DataModelTree yTree;

    protected AbstractCrossTab(DataModelTree xTree, DataModelTree yTree) {
        this.xTree = xTree;
        this.yTree = yTree;
    }

    public void setXTree(DataModelTree xTree) {
        this.xTree = xTree;
    }

    public void setYTree(DataModelTree yTree) {
        this.yTree = yTree;
    }

    @Override
    public DataModelTree getXTree() {
        return xTree;
    }

    @Override
    public DataModelTree getYTree() {
        return yTree;
    }

    @Override
    public void xDimensionSort(int dimensionIndex, boolean isAsc) {
        getXTree().dimensionSort(dimensionIndex, isAsc);
        flush();
    }

    @Override
    public void xDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        getXTree().dimensionSort(dimensionIndex, isAsc, comparator);
        flush();
    }

    @Override
    public void xDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        getXTree().dimensionSortByGist(dimensionIndex, colOfProjection, isAsc);
        flush();
    }

    @Override
    public void xDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        getXTree().dimensionSort(dimensionIndex, targetIndex, isAsc);
        flush();
    }

    @Override
    public void xTargetSort(int targetIndex, boolean isAsc) {
        getXTree().targetSort(targetIndex, isAsc);
        flush();
    }

    @Override
    public void yDimensionSort(int dimensionIndex, boolean isAsc) {
        getYTree().dimensionSort(dimensionIndex, isAsc);
        flush();
    }

    @Override
    public void yDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        getYTree().dimensionSort(dimensionIndex, isAsc, comparator);
        flush();
    }

    @Override
    public void yDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        getYTree().dimensionSortByGist(dimensionIndex, colOfProjection, isAsc);
        flush();
    }

    @Override
    public void yDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        getYTree().dimensionSort(dimensionIndex, targetIndex, isAsc);
        flush();
    }

    @Override
    public void yTargetSort(int targetIndex, boolean isAsc) {
        getYTree().targetSort(targetIndex, isAsc);
        flush();
    }
}
