package com.solberix.spider.impl.tree.page.group;

import com.solberix.api.model.Tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A node of one page of a grouped tree: the group value, its summaries and the children that fall
 * in the page.
 */
public class GroupPageNode implements Tree {

    private static final long serialVersionUID = 1L;

    private final Object value;
    private final double[] summaries;
    private final List<GroupPageNode> children = new ArrayList<>();
    /**
     * The node of the paged tree this node was copied from; not serialized.
     */
    private transient Tree source;

    public GroupPageNode(Object value, double[] summaries) {
        this.value = value;
        this.summaries = summaries;
    }

    /**
     * A page node with the value and summaries of the tree node, without children.
     */
    public static GroupPageNode copyOf(Tree tree) {
        double[] summaries = new double[tree.getSummarySize()];
        for (int i = 0; i < summaries.length; i++) {
            summaries[i] = tree.getSummary(i);
        }
        GroupPageNode node = new GroupPageNode(tree.getValue(), summaries);
        node.source = tree;
        return node;
    }

    /**
     * The node of the paged tree this node was copied from; null after deserialization.
     */
    public Tree getSource() {
        return source;
    }

    public void addChild(GroupPageNode child) {
        children.add(child);
    }

    @Override
    public double getSummary(int summaryIndex) {
        return summaries[summaryIndex];
    }

    @Override
    public Object getValue() {
        return value;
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
        for (GroupPageNode child : children) {
            if (Objects.equals(child.value, key)) {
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
