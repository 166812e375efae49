/*
 * Value holder for a direct query: dimensions, groups, summaries, orders, limit and source table,
 * plus the filter lists kept by FilterArchitectureImpl. Each argument is stored by reference
 * without copying and exposed only through getters, so later changes to a passed list show
 * through. Equality and hash code cover the superclass state and all six fields.
 */
package com.solberix.selector.impl;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Map;

public class DirectCriteriaImpl extends FilterArchitectureImpl implements DirectCriteria {
    private final List<Dimension> dimensions;
    private final List<Group> groups;
    private final List<Dimension> summaries;
    private final List<Order> orders;
    private final Limit limit;
    private final Table table;

    public DirectCriteriaImpl(List<Dimension> dimensions, List<Group> groups, List<Dimension> summaries,
                              List<Condition> baseFilters, Map<List<Dimension>, Condition> dimensionFilters, List<Condition> earlierFilters,
                              List<Condition> measureFilters, List<Condition> tableCalFilters, List<Order> orders, Limit limit, Table table) {
        // The superclass takes the filters in a different order from this constructor,
        // earlierFilters first; base and earlier filters share the type List<Condition>, so
        // swapping them would compile and silently mix up the filter kinds.
        super(earlierFilters, baseFilters, dimensionFilters, measureFilters, tableCalFilters);
        this.dimensions = dimensions;
        this.groups = groups;
        this.summaries = summaries;
        this.orders = orders;
        this.limit = limit;
        this.table = table;
    }

    @Override
    public List<Dimension> getDimensions() {
        return dimensions;
    }

    @Override
    public List<Group> getGroups() {
        return groups;
    }

    @Override
    public List<Dimension> getSummaries() {
        return summaries;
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
        // Requires the other object to be a DirectCriteriaImpl that is equal in superclass state,
        // then compares each field through AssistUtils.equals.
        return o instanceof DirectCriteriaImpl && super.equals(o)
                && AssistUtils.equals(dimensions, ((DirectCriteriaImpl) o).dimensions)
                && AssistUtils.equals(groups, ((DirectCriteriaImpl) o).groups)
                && AssistUtils.equals(summaries, ((DirectCriteriaImpl) o).summaries)
                && AssistUtils.equals(orders, ((DirectCriteriaImpl) o).orders)
                && AssistUtils.equals(limit, ((DirectCriteriaImpl) o).limit)
                && AssistUtils.equals(table, ((DirectCriteriaImpl) o).table);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, seeded with the superclass hash.
        return AssistUtils.hashCode(super.hashCode(), dimensions, groups, summaries, orders, limit, table);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }


}
