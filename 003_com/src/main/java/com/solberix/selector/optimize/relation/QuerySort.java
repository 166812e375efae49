/*
 * A plan node holding a list of orders over its one input. Visitors dispatch on it through accept,
 * and two sort nodes are equal, with equal hashes, when their order lists and their inputs are
 * equal.
 */
package com.solberix.selector.optimize.relation;

import com.solberix.api.criterion.order.Order;
import com.solberix.selector.optimize.relation.visitor.QueryNodeVisitor;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * Orders the rows of the input.
 */
public class QuerySort extends SingleInput {

    /**
     * The caller's list is stored as passed, not copied, so changing that list later also changes
     * this node's equality and hash.
     */
    private List<Order> orders;

    public QuerySort(QueryNode input, List<Order> orders) {
        super(input);
        this.orders = orders;
    }

    public List<Order> getOrders() {
        return orders;
    }

    @Override
    public <T> T accept(QueryNodeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(orders, getInputs());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuerySort)) {
            return false;
        }
        QuerySort that = (QuerySort) obj;
        return AssistUtils.equals(orders, that.orders) && AssistUtils.equals(getInputs(), that.getInputs());
    }
}
