/*
 * Represents a queried node whose result is empty, so callers can still read its size, value,
 * column and summaries without null checks. Read-only queries return neutral answers: no children,
 * a null value, column -1, page info that is both first and last, and the lowest finite double for
 * every summary. Every setter and every structural accessor (children, parent, expander, bitmap,
 * summary container, iterator, key, traversal) throws IllegalStateException, so callers must check
 * getSize() before walking into it.
 */
package com.lorbenex.polars.cengine.model.tree.node;

import com.lorbenex.polars.cengine.model.page.PageInfo;
import com.lorbenex.polars.cengine.model.summary.SummaryContainer;
import com.lorbenex.polars.cengine.model.tree.expander.Expander;
import com.lorbenex.polars.cengine.model.tree.page.BoosterPageInfo;
import com.lorbenex.polars.cengine.model.tree.page.EmptyPageInfo;
import com.lorbenex.polars.spi.data.index.bitmap.BitMapIndex;

import java.util.List;

/**
 * 查询节点但是查询结果为空的node，虚的node
 */
public class EmptyNode implements Node {
    /**
     * Only handed back by getSummarySize; getSummary does not check indices against it.
     */
    private int summarySize;

    public EmptyNode(int summarySize) {
        this.summarySize = summarySize;
    }

    @Override
    public int getCol() {
        // Same value as Node.ROOT_COL, so the inherited getChildCol() yields 0.
        return -1;
    }

    @Override
    public boolean isPageNode() {
        return false;
    }

    @Override
    public void setPageNode(boolean isPageNode) {
        throw new IllegalStateException();
    }

    @Override
    public double getSummary(int index) {
        // Lowest finite double for every index, including indices at or above summarySize, so it
        // ranks below any other finite summary when compared numerically.
        return -Double.MAX_VALUE;
    }

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public Node getNode(int index) {
        throw new IllegalStateException();
    }

    @Override
    public Node getNode(Object value) {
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
    public void setParent(Node node) {
        throw new IllegalStateException();
    }


    @Override
    public Expander getExpander() {
        throw new IllegalStateException();
    }

    @Override
    public void setExpander(Expander expander) {
        throw new IllegalStateException();
    }

    @Override
    public BoosterPageInfo getPageInfo() {
        // A new EmptyPageInfo on each call, with no offsets and page size -1.
        return new EmptyPageInfo();
    }

    @Override
    public void setPageInfo(PageInfo pageInfo) {
        throw new IllegalStateException();
    }

    @Override
    public BitMapIndex getBitMapIndex() {
        throw new IllegalStateException();
    }

    @Override
    public void setBitMapIndex(BitMapIndex bitMapIndex) {
        throw new IllegalStateException();
    }

    @Override
    public SummaryContainer getSummaryContainer() {
        throw new IllegalStateException();
    }

    @Override
    public void setSummaryContainer(SummaryContainer summaryContainer) {
        throw new IllegalStateException();
    }

    @Override
    public NodeIterator getChildIterator() {
        throw new IllegalStateException();
    }

    @Override
    public void setChildIterator(NodeIterator childIterator) {
        throw new IllegalStateException();
    }

    @Override
    public void addChild(Node child) {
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
        // Unlike NodeImpl, which visits a childless node once, traversal here throws instead of
        // calling the action.
        throw new IllegalStateException();
    }

    @Override
    public String valueToString() {
        // Returns null, whereas a childless NodeImpl with a null value returns the text "null".
        return null;
    }

    @Override
    public String summaryToString(int summaryIndex) {
        // Gives "-1.7976931348623157E308" for any index, because getSummary ignores the index.
        return String.valueOf(getSummary(summaryIndex));
    }

    @Override
    public NodeKey getKey() {
        throw new IllegalStateException();
    }

    @Override
    public long getRetainedSize() {
        return 0;
    }
}
