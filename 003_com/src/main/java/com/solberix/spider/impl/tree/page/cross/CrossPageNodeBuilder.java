/*
 * Collects a node's value, node index, summaries and children, and build hands them to the
 * CrossPageNode constructor, which copies the children into an unmodifiable list and turns null
 * summaries into an empty array. Unset fields stay at their defaults: a null value and node index
 * 0.
 */
package com.solberix.spider.impl.tree.page.cross;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a cross page node.
 */
public class CrossPageNodeBuilder {

    private Serializable data;
    private int nodeIndex;
    /**
     * Kept as given: the built node holds this same array, not a copy.
     */
    private double[] summaries;
    /**
     * The adding order becomes the child order. Build copies the list, so children added after a
     * build do not reach that node.
     */
    private final List<CrossPageNode> children = new ArrayList<>();

    public CrossPageNodeBuilder data(Serializable data) {
        this.data = data;
        return this;
    }

    public CrossPageNodeBuilder nodeIndex(int nodeIndex) {
        this.nodeIndex = nodeIndex;
        return this;
    }

    public CrossPageNodeBuilder summaries(double[] summaries) {
        this.summaries = summaries;
        return this;
    }

    /**
     * Adds a child after those added before.
     */
    public CrossPageNodeBuilder child(CrossPageNode child) {
        children.add(child);
        return this;
    }

    public CrossPageNode build() {
        return new CrossPageNode(data, nodeIndex, summaries, children);
    }
}
