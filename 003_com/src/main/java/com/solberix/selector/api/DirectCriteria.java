/*
 * Read-only view of a direct query: dimensions, grouping sets, summaries, orders, limit and source
 * table, plus the filter sets it inherits from FilterArchitecture. It is marked Serializable and
 * Immutable.
 */
package com.solberix.selector.api;

import com.solberix.api.criterion.Immutable;
import com.solberix.api.criterion.Table;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;

import java.io.Serializable;
import java.util.List;

public interface DirectCriteria extends Serializable, Immutable, FilterArchitecture {
    List<Dimension> getDimensions();

    List<Group> getGroups();

    List<Dimension> getSummaries();

    List<Order> getOrders();

    Limit getLimit();

    Table getTable();
}
