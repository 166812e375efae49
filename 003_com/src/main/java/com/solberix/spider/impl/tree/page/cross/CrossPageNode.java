package com.solberix.spider.impl.tree.page.cross;

import com.solberix.api.model.Tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A node of one page of a cross table axis. Its node index (the node's place in the axis page in
 * depth-first order, root 0) addresses the page's summary grid.
 */
public class CrossPageNode implements Tree {

    private static final long serialVersionUID = 1L;

    private final Serializable data;
    private final int nodeIndex;
    private final double[] summaries;
    private final List<CrossPageNode> children;

    CrossPageNode(Serializable data, int nodeIndex, double[] summaries, List<CrossPageNode> children) {
        this.data = data;
        this.nodeIndex = nodeIndex;
        this.summaries = summaries == null ? new double[0] : summaries;
        this.children = Collections.unmodifiableList(new ArrayList<>(children));
    }

    public int getNodeIndex() {
        return nodeIndex;
    }

    @Override
    public double getSummary(int summaryIndex) {
        return summaries[summaryIndex];
    }

    @Override
    public Object getValue() {
        return data;
    }

    @Override
    public Tree getNode(int index) {
        return children.get(index);
    }

    /**
     * The first child whose value equals the key; null when none does.
     */
    @Override
    public Tree getNode(Object key) {
        for (CrossPageNode child : children) {
            if (Objects.equals(child.data, key)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int getSize() {
        return children.size();
    }

    @Override
    public int getSummarySize() {
        return summaries.length;
    }
}
