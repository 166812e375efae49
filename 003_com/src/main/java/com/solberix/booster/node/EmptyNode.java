/*
 * A placeholder Node that has no children, no parent and the root column, and reports a fixed
 * summary size and a fresh EmptyPageInfo. Every setter, child operation and traversal throws
 * IllegalStateException, so callers must not try to build or walk a tree from it.
 */
package com.solberix.booster.node;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.BoosterPageInfo;
import com.solberix.booster.context.EmptyPageInfo;
import com.solberix.booster.cross.NodeKey;
import com.solberix.booster.map.NodeIterator;
import com.solberix.booster.summary.SummaryContainer;

import java.util.List;

public class EmptyNode implements Node {
    /**
     * Reported by getSummarySize even though getSummary holds no real values; it keeps the summary
     * width matching other nodes.
     */
    private int summarySize;

    public EmptyNode(int summarySize) {
        this.summarySize = summarySize;
    }

    @Override
    public int getCol() {
        return ROOT_COL;
    }

    @Override
    public boolean isPageNode() {
        return false;
    }

    @Override
    public double getSummary(int index) {
        // Returns -Double.MAX_VALUE for any index, including indexes at or past summarySize, which
        // makes it the lowest finite double and never a real summary.
        return -Double.MAX_VALUE;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public Node getNode(int i) {
        // Lookup by position or value is refused rather than answered with null, since there are
        // no children to return.
        throw new IllegalStateException();
    }

    @Override
    public Node getNode(Object o) {
        throw new IllegalStateException();
    }

    @Override
    public int getSize() {
        return 0;
    }

    @Override
    public int getSummarySize() {
        return summarySize;
    }

    @Override
    public Node getLast() {
        throw new IllegalStateException();
    }

    @Override
    public Node getParent() {
        throw new IllegalStateException();
    }

    @Override
    public Expander getExpander() {
        throw new IllegalStateException();
    }

    @Override
    public BoosterPageInfo getPageInfo() {
        // A new EmptyPageInfo is built on each call, so two calls never return the same instance.
        return new EmptyPageInfo();
    }

    @Override
    public GroupValueIndex getGVI() {
        throw new IllegalStateException();
    }

    @Override
    public SummaryContainer getSummaryContainer() {
        throw new IllegalStateException();
    }

    @Override
    public NodeIterator getChildIterator() {
        throw new IllegalStateException();
    }

    @Override
    public void setPageNode(boolean is) {
        // setPageInfo and every other mutator throw, so this node can stand in for a result but
        // cannot be filled in.
        throw new IllegalStateException();
    }

    @Override
    public void setParent(Node parent) {
        throw new IllegalStateException();
    }

    @Override
    public void setExpander(Expander expander) {
        throw new IllegalStateException();
    }

    @Override
    public void setPageInfo(PageInfo pageInfo) {
        throw new IllegalStateException();
    }

    @Override
    public void setGVI(GroupValueIndex gvi) {
        throw new IllegalStateException();
    }

    @Override
    public void setSummaryContainer(SummaryContainer container) {
        throw new IllegalStateException();
    }

    @Override
    public void setChildIterator(NodeIterator childIterator) {
        throw new IllegalStateException();
    }

    @Override
    public void addChild(Node node) {
        throw new IllegalStateException();
    }

    @Override
    public List<Node> getChildren() {
        throw new IllegalStateException();
    }

    @Override
    public void removeFirstChild() {
        throw new IllegalStateException();
    }

    @Override
    public void depthFirstTraversal(NodeAction action) {
        throw new IllegalStateException();
    }

    @Override
    public String valueToString() {
        return null;
    }

    @Override
    public String summaryToString(int summaryIndex) {
        // Goes through getSummary, so every index gives the text of -Double.MAX_VALUE,
        // "-1.7976931348623157E308".
        return String.valueOf(getSummary(summaryIndex));
    }

    @Override
    public NodeKey getKey() {
        throw new IllegalStateException();
    }
}
