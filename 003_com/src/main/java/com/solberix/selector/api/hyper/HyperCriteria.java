/*
 * Read-only description of one query: its table, three dimension lists (getDimensions, x and y),
 * summaries, a HyperFilterContext holding the filters, orders, a limit and a
 * HyperCriteriaProperty. Because it extends Serializable, every object an implementation holds
 * must itself be serializable for that implementation to serialize.
 */
package com.solberix.selector.api.hyper;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.impl.criteria.propety.HyperCriteriaProperty;

import java.io.Serializable;
import java.util.List;

public interface HyperCriteria extends Serializable {
    List<Dimension> getDimensions();

    List<Dimension> getXDimensions();

    List<Dimension> getYDimensions();

    List<HyperSummary> getSummaries();

    HyperFilterContext getFilterContext();

    List<HyperOrder> getOrders();

    Limit getLimit();

    Table getTable();

    HyperCriteriaProperty getProperty();
}
