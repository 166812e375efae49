/*
 * List-backed Node that keeps children in insertion order in a LinkedList and finds children by
 * value with a linear CompareUtils scan. Parent, expander, bitmap index and child iterator are
 * transient, so Java serialization skips them, while column, value, children, summaries, page info
 * and the cached key are kept. The key is computed lazily from the parent chain and then cached,
 * so parent links must be in place before the first call to getKey.
 */
package com.lorbenex.polars.cengine.model.tree.node;

import com.lorbenex.polars.cengine.model.page.PageInfo;
import com.lorbenex.polars.cengine.model.summary.SummaryContainer;
import com.lorbenex.polars.cengine.model.tree.expander.Expander;
import com.lorbenex.polars.cengine.model.tree.page.BoosterPageInfo;
import com.lorbenex.polars.cengine.model.utils.CompareUtils;
import com.lorbenex.polars.spi.data.index.bitmap.BitMapIndex;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class NodeImpl implements Node {
    private int col;
    private Object data;
    private boolean isPageNode;
    private LinkedList<Node> children;
    /**
     * Back-reference set only through setParent; addChild does not set it, so callers link both
     * directions themselves.
     */
    private transient Node parent;
    private transient Expander expander;
    private SummaryContainer container;
    private transient BitMapIndex bitMapIndex;
    private BoosterPageInfo pageInfo;

    private transient NodeIterator childIterator;

    /**
     * Cached on the first getKey call and never recomputed, even if the parent changes later.
     */
    private NodeKey key;

    private NodeImpl() {
    }

    NodeImpl(int col, Object data) {
        this.col = col;
        this.data = data;
        this.children = new LinkedList<>();
    }

    @Override
    public Object getValue() {
        return data;
    }

    @Override
    public int getSize() {
        return children.size();
    }

    @Override
    public Node getNode(int index) {
        return children.get(index);
    }

    @Override
    public Node getNode(Object value) {
        // Returns the first child whose value compares equal under CompareUtils, or null if none
        // does; each lookup costs O(children).
        return children.stream().filter(node -> CompareUtils.compare(node.getValue(), value) == 0).findFirst().orElse(null);
    }

    @Override
    public int getSummarySize() {
        // Returns 0 when no container is set, while getSummary needs one and would fail without
        // it.
        return container == null ? 0 : container.size();
    }

    @Override
    public double getSummary(int index) {
        return container.getPrimitive(index);
    }

    @Override
    public int getCol() {
        return col;
    }

    @Override
    public boolean isPageNode() {
        return isPageNode;
    }

    @Override
    public void setPageNode(boolean isPageNode) {
        this.isPageNode = isPageNode;
    }

    @Override
    public Node getLast() {
        // LinkedList.getLast throws NoSuchElementException when there are no children.
        return children.getLast();
    }

    @Override
    public Node getParent() {
        return parent;
    }

    @Override
    public void setParent(Node parent) {
        this.parent = parent;
    }

    @Override
    public Expander getExpander() {
        return expander;
    }

    @Override
    public void setExpander(Expander expander) {
        this.expander = expander;
    }

    @Override
    public BoosterPageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public void setPageInfo(PageInfo pageInfo) {
        // Page info of any other type is ignored silently, and the previous value stays in place.
        if (pageInfo instanceof BoosterPageInfo) {
            this.pageInfo = (BoosterPageInfo) pageInfo;
        }
    }

    @Override
    public BitMapIndex getBitMapIndex() {
        return bitMapIndex;
    }

    @Override
    public void setBitMapIndex(BitMapIndex bitMapIndex) {
        this.bitMapIndex = bitMapIndex;
    }

    @Override
    public SummaryContainer getSummaryContainer() {
        return container;
    }

    @Override
    public void setSummaryContainer(SummaryContainer summaryContainer) {
        this.container = summaryContainer;
    }

    @Override
    public NodeIterator getChildIterator() {
        return childIterator;
    }

    @Override
    public void setChildIterator(NodeIterator childIterator) {
        this.childIterator = childIterator;
    }

    @Override
    public void addChild(Node child) {
        children.add(child);
    }

    @Override
    public List<Node> getChildren() {
        // Returns the live list, so changes made through it alter this node's children.
        return children;
    }

    @Override
    public void removeFirstChild() {
        // Throws NoSuchElementException when there are no children.
        children.removeFirst();
    }

    @Override
    public void depthFirstTraversal(NodeAction action) {
        // Pre-order: the node is visited before its children, which are visited left to right by
        // recursion, one stack frame per level.
        action.actionPerform(this);
        if (this.getSize() > 0) {
            children.forEach(node -> node.depthFirstTraversal(action));
        }
    }

    @Override
    public String valueToString() {
        return toString();
    }

    @Override
    public String summaryToString(int summaryIndex) {
        if (this.getSize() > 0) {
            // Example: summary 5.0 with leaf children 2.0 and 3.0 prints "5.0[2.0, 3.0]".
            return getSummary(summaryIndex) + Arrays.toString(children.stream().map(node -> node.summaryToString(summaryIndex)).toArray());
        }
        return String.valueOf(getSummary(summaryIndex));
    }

    @Override
    public NodeKey getKey() {
        if (key == null) {
            // Built from this node's value upward through its ancestors; the parentless top node
            // contributes nothing.
            key = NodeKey.fromNode(this);
        }
        return key;
    }

    @Override
    public String toString() {
        if (this.getSize() > 0) {
            // Example: value A with leaf children x and y prints "A[x, y]"; deeper levels nest the
            // same way.
            return data + Arrays.toString(children.toArray());
        }
        return String.valueOf(data);
    }

    @Override
    public long getRetainedSize() {
        return 0;
    }
}
