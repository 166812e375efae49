package com.solberix.spider.impl.tree.model.array;

/**
 * Summary values of a tree, addressed by tree column (0 is the root) and position in the column.
 */
public interface Summary {

    double getSummary(int col, int pos);

    /**
     * Drops values computed for the old node order; called after the tree is sorted.
     */
    void flush();
}
