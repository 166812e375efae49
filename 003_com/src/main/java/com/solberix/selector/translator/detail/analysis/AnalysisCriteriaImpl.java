/*
 * Holds an analysis query: dimensions, orders, limit and source table, with base and sub-query
 * filters kept by the parent class. Values are stored as passed and compared field by field.
 */
package com.solberix.selector.translator.detail.analysis;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalysisCriteriaImpl extends DetailFilterArchitectureImpl implements AnalysisCriteria {
    private final List<Dimension> dimensions;
    private final List<Order> orders;
    private final Limit limit;
    private final Table table;

    public AnalysisCriteriaImpl(List<Dimension> dimensions,
                                List<Condition> baseFilters,
                                Map<List<Dimension>, Condition> subQueryFilters,
                                List<Order> orders,
                                Limit limit,
                                Table table) {
        // The parent gets a new empty list as its first argument, so only the base and sub-query
        // filters come from the caller.
        super(new ArrayList<>(), baseFilters, subQueryFilters);
        this.dimensions = dimensions;
        this.orders = orders;
        this.limit = limit;
        this.table = table;
    }

    @Override
    public List<Dimension> getDimensions() {
        return dimensions;
    }

    @Override
    public List<Order> getOrders() {
        return orders;
    }

    @Override
    public Limit getLimit() {
        return limit;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the other object is this class or a subclass, the parent's state
        // matches, and all four fields match.
        return o instanceof AnalysisCriteriaImpl && super.equals(o) && AssistUtils.equals(dimensions, ((AnalysisCriteriaImpl) o).dimensions)
                && AssistUtils.equals(orders, ((AnalysisCriteriaImpl) o).orders) && AssistUtils.equals(limit, ((AnalysisCriteriaImpl) o).limit)
                && AssistUtils.equals(table, ((AnalysisCriteriaImpl) o).table);
    }

    @Override
    public int hashCode() {
        // Combines the parent hash with the same four fields that equals compares, so equal
        // objects hash alike.
        return AssistUtils.hashCode(super.hashCode(), dimensions, orders, limit, table);
    }
}
