/*
 * The standard tree node, holding its column, value, ordered children, summary container and page
 * info. Children are appended in order and read by position, by matching value or as the last one.
 * Traversal and string output visit the node first, then its children in list order. The node key
 * is computed once on first request and cached.
 */
package com.solberix.booster.node;

import com.solberix.api.bicriteria.expander.Expander;
import com.solberix.api.bicriteria.page.PageInfo;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.booster.context.BoosterPageInfo;
import com.solberix.booster.cross.NodeKey;
import com.solberix.booster.map.NodeIterator;
import com.solberix.booster.summary.SummaryContainer;
import com.solberix.utils.CompareUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class NodeImpl implements Node {
    /**
     * These four fields are transient, so Java serialization leaves them out and they come back
     * null after deserialization.
     */
    private transient Node parent;
    private transient Expander expander;
    private transient GroupValueIndex gvi;
    private transient NodeIterator childIterator;
    private int col;
    private Object data;
    private boolean isPageNode;
    private BoosterPageInfo pageInfo;
    private SummaryContainer container;
    private LinkedList<Node> children;
    private NodeKey key;

    /**
     * Leaves every field at its default, including a null children list.
     */
    private NodeImpl() {
    }

    NodeImpl(int col, Object data) {
        this.col = col;
        this.data = data;
        // Only this constructor creates the children list, as an empty LinkedList so that getLast
        // and removeFirstChild can be used.
        children = new LinkedList<>();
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
    public Node getNode(int i) {
        return children.get(i);
    }

    @Override
    public Node getNode(Object o) {
        // Linear scan that returns the first child whose value compares equal under CompareUtils,
        // or null when none does.
        return children.stream().filter(node -> CompareUtils.compare(node.getValue(), o) == 0).findFirst().orElse(null);
    }

    @Override
    public int getSummarySize() {
        // With no container the size is 0, while getSummary below reads straight from the
        // container.
        return container == null ? 0 : container.size();
    }

    @Override
    public double getSummary(int i) {
        return container.getPrimitive(i);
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
    public Node getLast() {
        // LinkedList.getLast throws NoSuchElementException when there are no children.
        return children.getLast();
    }

    @Override
    public Node getParent() {
        return parent;
    }

    @Override
    public Expander getExpander() {
        return expander;
    }

    @Override
    public BoosterPageInfo getPageInfo() {
        return pageInfo;
    }

    @Override
    public GroupValueIndex getGVI() {
        return gvi;
    }

    @Override
    public SummaryContainer getSummaryContainer() {
        return container;
    }

    @Override
    public NodeIterator getChildIterator() {
        return childIterator;
    }

    @Override
    public void setPageNode(boolean is) {
        this.isPageNode = is;
    }

    @Override
    public void setParent(Node parent) {
        this.parent = parent;
    }

    @Override
    public void setExpander(Expander expander) {
        this.expander = expander;
    }

    @Override
    public void setPageInfo(PageInfo pageInfo) {
        // A PageInfo that is not a BoosterPageInfo is ignored and leaves the previous value in
        // place.
        if (pageInfo instanceof BoosterPageInfo) {
            this.pageInfo = (BoosterPageInfo) pageInfo;
        }
    }

    @Override
    public void setGVI(GroupValueIndex gvi) {
        this.gvi = gvi;
    }

    @Override
    public void setSummaryContainer(SummaryContainer container) {
        this.container = container;
    }

    @Override
    public void setChildIterator(NodeIterator childIterator) {
        this.childIterator = childIterator;
    }

    @Override
    public void addChild(Node node) {
        children.add(node);
    }

    @Override
    public List<Node> getChildren() {
        // Returns the live list, so changes made by callers alter this node's children.
        return children;
    }

    @Override
    public void removeFirstChild() {
        // Drops the earliest added child and throws NoSuchElementException if there are none.
        children.removeFirst();
    }

    @Override
    public void depthFirstTraversal(NodeAction action) {
        // Pre-order: the action sees this node before any child, and children are visited in list
        // order.
        action.actionPerform(this);
        if (getSize() > 0) {
            children.forEach(node -> node.depthFirstTraversal(action));
        }
    }

    @Override
    public String valueToString() {
        return this.toString();
    }

    @Override
    public String summaryToString(int summaryIndex) {
        if (getSize() > 0) {
            // Prints this node's value followed by its children's nested text, e.g. 3.0 with leaf
            // children 1.0 and 2.0 gives "3.0[1.0, 2.0]".
            return getSummary(summaryIndex) + Arrays.toString(children.stream().map(node -> node.summaryToString(summaryIndex)).toArray());
        }
        return String.valueOf(getSummary(summaryIndex));
    }

    @Override
    public NodeKey getKey() {
        // Computed lazily on first call and then kept, so later changes to the tree do not change
        // the returned key.
        if (key == null) {
            key = NodeKey.fromNode(this);
        }
        return key;
    }

    @Override
    public String toString() {
        if (getSize() > 0) {
            // Example: data "a" with leaf children "b" and "c" gives "a[b, c]".
            return data + Arrays.toString(children.toArray());
        }
        return String.valueOf(data);
    }
}
