/*
 * Turns each group entry of a dimension iterator into a child node of the given parent, on the
 * parent's child column and the entry's value. It also narrows the child's index and passes on
 * expansion state.
 */
package com.solberix.booster.map;

import com.solberix.booster.node.Node;

/**
 * 根据分组遍历
 */
public class StreamNodeIterator extends AbstractNodeIterator {
    private Node parent;

    StreamNodeIterator(Node parent, DimensionIterator currentIterator) {
        super(currentIterator);
        this.parent = parent;
    }

    @Override
    public Node next() {
        GroupEntry entry = currentIterator.next();
        Node next = Node.Default.Instance(parent.getChildCol(), entry.getValue());
        // A ready iterator's entries already hold the final rows. Otherwise the entry's index is
        // intersected with the parent's, so the child covers only the parent's rows.
        if (currentIterator.isReady()) {
            next.setGVI(entry.getGVI());
        } else {
            next.setGVI(entry.getGVI().and(parent.getGVI()));
        }
        Object value = entry.getValue();
        // The child gets an expander only when the parent's expander marks this value as expanded.
        if (parent.getExpander().isChildExpand(value)) {
            next.setExpander(parent.getExpander().getChildExpander(value));
        }
        return next;
    }

}
