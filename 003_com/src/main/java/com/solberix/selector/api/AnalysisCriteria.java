/*
 * Read-only contract for an analysis query: the dimensions to select, base filters, orders, limit
 * and source table, on top of the filter layers from DetailFilterArchitecture. Instances are
 * serializable and marked Immutable.
 */
package com.solberix.selector.api;

import com.solberix.api.criterion.Immutable;
import com.solberix.api.criterion.Table;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;

import java.io.Serializable;
import java.util.List;

public interface AnalysisCriteria extends DetailFilterArchitecture, Serializable, Immutable {

    /**
     * 维度列表
     */
    List<Dimension> getDimensions();

    List<Condition> getBaseFilters();

    List<Order> getOrders();

    Limit getLimit();

    Table getTable();
}
