/*
 * Pairs a dimension with the selector node it belongs to, and treats two pairs as equal by their
 * dimension alone.
 */
package com.solberix.selector.translator.node;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.SelectorNode;
import com.fr.stable.AssistUtils;

public class NodeWrapper {

    private Dimension dimension;
    private SelectorNode selectorNode;

    public NodeWrapper(Dimension dimension, SelectorNode selectorNode) {
        this.dimension = dimension;
        this.selectorNode = selectorNode;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public SelectorNode getSelectorNode() {
        return selectorNode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NodeWrapper that = (NodeWrapper) o;

        // The node takes no part in equality or hashing. In a HashSet, two wrappers with equal
        // dimensions but different nodes count as one entry, and the one added first stays.
        return AssistUtils.equals(dimension, that.dimension);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension);
    }
}
