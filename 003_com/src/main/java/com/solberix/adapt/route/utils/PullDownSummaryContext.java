/*
 * Holds settings shared by the pull-down visitors and parsers: the filter architecture, a
 * translator for header conditions, orders per dimension and a model flag. Each setter returns the
 * context, so calls can be chained while it is set up.
 */
package com.solberix.adapt.route.utils;

import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PullDownSummaryContext {

    /**
     * Starts as a new FilterArchitectureImpl and is replaced only through the setter.
     */
    private FilterArchitecture filterArchitecture = new FilterArchitectureImpl();

    /**
     * Has no default. setHeaderConditionTranslator must be called before translateHeaderFilter, or
     * applying a null function throws NullPointerException.
     */
    private Function<HyperCondition, Condition> headerConditionTranslator;

    /**
     * Explicit orders per dimension, looked up by Dimension equality in getOrders.
     */
    private Map<Dimension, List<Order>> orderMap = new HashMap<>();

    private boolean model = false;

    public FilterArchitecture getFilterArchitecture() {
        return filterArchitecture;
    }

    public PullDownSummaryContext setFilterArchitecture(FilterArchitecture filterArchitecture) {
        this.filterArchitecture = filterArchitecture;
        return this;
    }

    public PullDownSummaryContext setHeaderConditionTranslator(Function<HyperCondition, Condition> headerConditionTranslator) {
        this.headerConditionTranslator = headerConditionTranslator;
        return this;
    }

    public PullDownSummaryContext setOrderMap(Map<Dimension, List<Order>> orderMap) {
        // A null map is ignored, so the current map, initially empty, stays in place.
        if (orderMap != null) {
            this.orderMap = orderMap;
        }
        return this;
    }

    public boolean isModel() {
        return model;
    }

    public PullDownSummaryContext setModel(boolean model) {
        this.model = model;
        return this;
    }

    public Condition translateHeaderFilter(HyperCondition hyperCondition) {
        return headerConditionTranslator.apply(hyperCondition);
    }

    /**
     * Expands each dimension into its configured orders, in list order. A dimension with no entry
     * gets one ascending order on itself. For example, given [A, B] where B maps to [B DESC, X
     * ASC], the result is [A ASC, B DESC, X ASC].
     */
    public List<Order> getOrders(List<Dimension> dimensionList) {
        return dimensionList.stream()
                .map(d -> orderMap.getOrDefault(d, CollectionUtils.list(new OrderImpl(d, OrderType.ASC))))
                .flatMap(Collection::stream).collect(Collectors.toList());
    }

}
