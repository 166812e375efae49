package com.solberix.direct.impl.bi.model.cross.summary;

/**
 * Summary values of a cross table, addressed by a node of the column (x) tree and a node of the
 * row (y) tree, each as tree column and position.
 */
public interface CrossSummary {

    double getSummary(int xColumn, int xPos, int yColumn, int yPos);

    /**
     * Drops values computed for the old node order; called after a tree is sorted.
     */
    void flush();
}
