/*
 * Collects the parts of an analysis query and turns them into an AnalysisCriteriaImpl with build.
 * A builder starts empty or from an existing AnalysisCriteria and is filled through chaining
 * setters and add methods. It can be duplicated with clone, so one base query can be varied
 * without touching the original's collections.
 */
package com.solberix.selector.api;

import com.solberix.api.criterion.Immutable;
import com.solberix.api.criterion.Table;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.translator.detail.analysis.AnalysisCriteriaImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AnalysisCriteriaBuilder implements Serializable, Immutable {
    private List<Dimension> dimensions;
    /**
     * Base and sub-query filters start as empty collections, while dimensions and orders start
     * null until they are set or first added to.
     */
    private List<Condition> baseFilters = new ArrayList<Condition>();
    private Map<List<Dimension>, Condition> subQueryFilters = new HashMap<List<Dimension>, Condition>();
    private List<Order> orders;
    private Limit limit;
    private Table table;

    public AnalysisCriteriaBuilder() {
    }

    /**
     * Copies each non-null dimension, filter and order collection into a new list or map, so later
     * edits to the builder do not touch the source's collections; the elements themselves, the
     * limit and the table are shared. A null collection on the source leaves the field at its
     * initial value: null for dimensions and orders, an empty collection for the filters.
     */
    public AnalysisCriteriaBuilder(AnalysisCriteria directCriteria) {
        List<Dimension> dims = directCriteria.getDimensions();
        List<Condition> conditions = directCriteria.getBaseFilters();
        Map<List<Dimension>, Condition> subQueryConditionList = directCriteria.getSubQueryFilters();
        if (dims != null) {
            this.dimensions = new ArrayList<Dimension>();
            this.dimensions.addAll(directCriteria.getDimensions());
        }
        if (conditions != null) {
            this.baseFilters = new ArrayList<Condition>();
            this.baseFilters.addAll(directCriteria.getBaseFilters());
        }
        if (subQueryConditionList != null) {
            this.subQueryFilters = new HashMap<List<Dimension>, Condition>();
            this.subQueryFilters.putAll(directCriteria.getSubQueryFilters());
        }
        this.limit = directCriteria.getLimit();
        List<Order> ordersList = directCriteria.getOrders();
        if (ordersList != null) {
            this.orders = new ArrayList<Order>();
            this.orders.addAll(ordersList);
        }
        this.table = directCriteria.getTable();
    }

    public List<Order> getOrders() {
        return orders;
    }

    public AnalysisCriteriaBuilder setOrders(List<Order> orders) {
        this.orders = orders;
        return this;
    }

    public Limit getLimit() {
        return limit;
    }

    public AnalysisCriteriaBuilder setLimit(Limit limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The add methods create their list on first use and ignore a null argument, so
     * addDimension(null) on a fresh builder leaves an empty list rather than null.
     */
    public AnalysisCriteriaBuilder addDimension(Dimension dimension) {
        if (dimensions == null) {
            dimensions = new ArrayList<Dimension>();
        }
        if (dimension != null) {
            dimensions.add(dimension);
        }
        return this;
    }

    public AnalysisCriteriaBuilder addCondition(Condition condition) {
        if (baseFilters == null) {
            baseFilters = new ArrayList<Condition>();
        }
        if (condition != null) {
            baseFilters.add(condition);
        }
        return this;
    }

    public AnalysisCriteriaBuilder addOrder(Order order) {
        if (orders == null) {
            orders = new ArrayList<Order>();
        }
        if (order != null) {
            orders.add(order);
        }
        return this;
    }

    public List<Dimension> getDimensions() {
        return this.dimensions;
    }

    /**
     * Setters store the caller's collection itself, so the caller's later changes to it show up in
     * this builder.
     */
    public AnalysisCriteriaBuilder setBaseFilters(List<Condition> baseFilters) {
        this.baseFilters = baseFilters;
        return this;
    }

    public AnalysisCriteriaBuilder setSubQueryFilters(Map<List<Dimension>, Condition> subQueryFilters) {
        this.subQueryFilters = subQueryFilters;
        return this;
    }

    public AnalysisCriteriaBuilder setDimensions(List<Dimension> dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    public AnalysisCriteriaBuilder setTable(Table table) {
        this.table = table;
        return this;
    }

    /**
     * Passes the builder's current collections, limit and table to AnalysisCriteriaImpl in
     * constructor order.
     */
    public AnalysisCriteria build() {
        return new AnalysisCriteriaImpl(this.dimensions, this.baseFilters, this.subQueryFilters, this.orders, this.limit, table);
    }

    /**
     * Gives the copy fresh collections holding the same elements and keeps null where a field is
     * null, while limit and table are shared. It builds a new object through the setters rather
     * than calling Object.clone.
     */
    @Override
    public AnalysisCriteriaBuilder clone() {
        return new AnalysisCriteriaBuilder()
                .setDimensions(Objects.nonNull(this.dimensions) ? new ArrayList<>(this.dimensions) : null)
                .setBaseFilters(Objects.nonNull(this.baseFilters) ? new ArrayList<>(this.baseFilters) : null)
                .setSubQueryFilters(Objects.nonNull(this.subQueryFilters) ? new HashMap<>(this.subQueryFilters) : null)
                .setOrders(Objects.nonNull(this.orders) ? new ArrayList<>(this.orders) : null)
                .setLimit(this.limit)
                .setTable(this.table);
    }
}
