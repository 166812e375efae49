/*
 * Common contract for plan nodes: children in order, replacing a child in place by its position,
 * and a visitor entry point.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public interface QueryNode extends Serializable {
    /**
     * Leaf defaults: no children, and replaceInput does nothing.
     */
    default List<QueryNode> getInputs() {
        return Collections.emptyList();
    }

    default void replaceInput(int ordinalInParent, QueryNode newInput) {

    }

    <T> T accept(QueryNodeVisitor<T> visitor);
}
