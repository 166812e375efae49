/*
 * Wraps another tree so that the root reports a fixed array of grand-total summaries. Children,
 * size and summary count all come from the wrapped tree.
 */
package com.solberix.adapt.route.model;

import com.solberix.api.model.Tree;

public class LeafAndTotalTree implements Tree {

    private final Tree leafTree;

    private final double[] totalSummaries;

    public LeafAndTotalTree(Tree leafTree, double[] totalSummaries) {
        this.leafTree = leafTree;
        this.totalSummaries = totalSummaries;
    }

    @Override
    public double getSummary(int index) {
        // The index must be below totalSummaries.length; only the array's own bounds check
        // applies.
        return totalSummaries[index];
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public Tree getNode(int i) {
        return leafTree.getNode(i);
    }

    @Override
    public Tree getNode(Object value) {
        return leafTree.getNode(value);
    }

    @Override
    public int getSize() {
        return leafTree.getSize();
    }

    @Override
    public int getSummarySize() {
        return leafTree.getSummarySize();
    }
}
