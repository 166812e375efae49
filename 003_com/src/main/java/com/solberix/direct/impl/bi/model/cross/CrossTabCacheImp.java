/*
 * Wraps another cross table and keeps its getSummary results in one HashMap per summary index,
 * keyed by the column and position of the x node and the y node. Reads for indices outside 0 to
 * summarySize-1 go straight to the wrapped table and are not kept. Every sort runs on the wrapped
 * table first and then empties the maps; flush empties them and also flushes the wrapped table.
 * The tree getters answer the wrapped table's trees, so the inherited fields change only through
 * the setters.
 */
package com.solberix.direct.impl.bi.model.cross;

import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * A cross table that keeps the values read from another one, per summary and cell, until it is
 * flushed or sorted.
 */
public class CrossTabCacheImp extends AbstractCrossTab {

    private static final long serialVersionUID = 1L;

    private final CrossTab crossTab;
    /**
     * Slot i holds the values of summary i; summarySize fixes the array length at creation, and
     * each map is also the lock for its own reads and clears.
     */
    private final Map<Cell, Double>[] caches;

    @SuppressWarnings("unchecked")
    private CrossTabCacheImp(CrossTab crossTab, int summarySize) {
        super(crossTab.getXTree(), crossTab.getYTree());
        this.crossTab = crossTab;
        this.caches = new Map[summarySize];
        for (int i = 0; i < summarySize; i++) {
            caches[i] = new HashMap<>();
        }
    }

    public static CrossTabCacheImp create(CrossTab crossTab, int summarySize) {
        return new CrossTabCacheImp(crossTab, summarySize);
    }

    @Override
    public double getSummary(int summaryIndex, DataModelTree xTree, DataModelTree yTree) {
        // Example: with summarySize 2, index 2 or -1 is passed through, and every such call
        // reaches the wrapped table.
        if (summaryIndex < 0 || summaryIndex >= caches.length) {
            return crossTab.getSummary(summaryIndex, xTree, yTree);
        }
        // The key holds only column and position, not the node objects, so two node instances at
        // the same place share one entry; once a reorder puts another node at that place the entry
        // no longer fits, which is why every sort clears.
        Cell cell = new Cell(xTree.getColumn(), xTree.getPos(), yTree.getColumn(), yTree.getPos());
        // Locking one map keeps its HashMap consistent under concurrent reads of the same summary
        // while other summaries go on; the wrapped read runs inside the lock, so readers of that
        // summary wait for it.
        synchronized (caches[summaryIndex]) {
            return caches[summaryIndex].computeIfAbsent(cell, c -> crossTab.getSummary(summaryIndex, xTree, yTree));
        }
    }

    /**
     * Locks the maps one at a time, so a read of another summary can run between two of the
     * clears.
     */
    private void clear() {
        for (Map<Cell, Double> cache : caches) {
            synchronized (cache) {
                cache.clear();
            }
        }
    }

    @Override
    public DataModelTree getXTree() {
        return crossTab.getXTree();
    }

    @Override
    public DataModelTree getYTree() {
        return crossTab.getYTree();
    }

    /**
     * Replaces the x tree of the table it reads, when that table's trees can be replaced.
     */
    @Override
    public void setXTree(DataModelTree xTree) {
        // Both the field and the wrapped table get the new tree, and the caches are emptied
        // because their values belong to the old one; a wrapped table that is not an
        // AbstractCrossTab keeps its tree, and only the caches are dropped.
        super.setXTree(xTree);
        if (crossTab instanceof AbstractCrossTab) {
            ((AbstractCrossTab) crossTab).setXTree(xTree);
        }
        clear();
    }

    @Override
    public void setYTree(DataModelTree yTree) {
        super.setYTree(yTree);
        if (crossTab instanceof AbstractCrossTab) {
            ((AbstractCrossTab) crossTab).setYTree(yTree);
        }
        clear();
    }

    @Override
    public void flush() {
        clear();
        crossTab.flush();
    }

    @Override
    public DataModel getOriginDataModel() {
        return crossTab.getOriginDataModel();
    }

    @Override
    public void xDimensionSort(int dimensionIndex, boolean isAsc) {
        // The wrapped table sorts first; clearing after it keeps values cached before the sort
        // from being read after it.
        crossTab.xDimensionSort(dimensionIndex, isAsc);
        clear();
    }

    @Override
    public void xDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        crossTab.xDimensionSort(dimensionIndex, isAsc, comparator);
        clear();
    }

    @Override
    public void xDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        crossTab.xDimensionSortByGist(dimensionIndex, colOfProjection, isAsc);
        clear();
    }

    @Override
    public void xDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        crossTab.xDimensionSort(dimensionIndex, targetIndex, isAsc);
        clear();
    }

    @Override
    public void xTargetSort(int targetIndex, boolean isAsc) {
        crossTab.xTargetSort(targetIndex, isAsc);
        clear();
    }

    @Override
    public void yDimensionSort(int dimensionIndex, boolean isAsc) {
        crossTab.yDimensionSort(dimensionIndex, isAsc);
        clear();
    }

    @Override
    public void yDimensionSort(int dimensionIndex, boolean isAsc, Comparator<String> comparator) {
        crossTab.yDimensionSort(dimensionIndex, isAsc, comparator);
        clear();
    }

    @Override
    public void yDimensionSortByGist(int dimensionIndex, int colOfProjection, boolean isAsc) {
        crossTab.yDimensionSortByGist(dimensionIndex, colOfProjection, isAsc);
        clear();
    }

    @Override
    public void yDimensionSort(int dimensionIndex, int targetIndex, boolean isAsc) {
        crossTab.yDimensionSort(dimensionIndex, targetIndex, isAsc);
        clear();
    }

    @Override
    public void yTargetSort(int targetIndex, boolean isAsc) {
        crossTab.yTargetSort(targetIndex, isAsc);
        clear();
    }

    private record Cell(int xColumn, int xPos, int yColumn, int yPos) implements java.io.Serializable {
    }
}
