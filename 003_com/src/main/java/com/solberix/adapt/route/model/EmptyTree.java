/*
 * A leaf-like tree that has no value and no children, and gives NaN for every summary. It still
 * carries the summary count it was given, so callers can size their output.
 */
package com.solberix.adapt.route.model;

import com.solberix.api.model.Tree;

public class EmptyTree implements Tree {
    private final int summarySize;

    private EmptyTree(int summarySize) {
        this.summarySize = summarySize;
    }

    /**
     * Each call builds a new instance. Nothing is cached.
     */
    public static Tree getInstance(int summarySize) {
        return new EmptyTree(summarySize);
    }

    @Override
    public double getSummary(int index) {
        return Double.NaN;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public Tree getNode(int i) {
        return null;
    }

    @Override
    public Tree getNode(Object value) {
        return null;
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public int getSummarySize() {
        return summarySize;
    }
}
