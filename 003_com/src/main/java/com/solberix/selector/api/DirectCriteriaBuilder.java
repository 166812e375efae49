/*
 * Mutable collector for the parts of a DirectCriteria. It is filled by chained setters and add
 * methods, and build turns it into a DirectCriteriaImpl. It can start empty or from an existing
 * DirectCriteria, whose lists and map it copies into new containers. Dimensions, groups, summaries
 * and orders stay null until set or first added to.
 */
package com.solberix.selector.api;

import com.solberix.api.criterion.Immutable;
import com.solberix.api.criterion.Table;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.group.Group;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.impl.DirectCriteriaImpl;
import com.solberix.utils.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectCriteriaBuilder implements Serializable, Immutable {
    private List<Dimension> dimensions;
    private List<Group> groups;
    private List<Dimension> summaries;
    /**
     * Field initializers run before either constructor body, so the four filter lists and the
     * sub-query map start empty rather than null unless a setter replaces them.
     */
    private List<Condition> baseFilters = new ArrayList<Condition>();
    private Map<List<Dimension>, Condition> subQueryFilters = new HashMap<>();
    private List<Condition> earlierFilters = new ArrayList<Condition>();
    private List<Condition> headerFilters = new ArrayList<Condition>();
    private List<Condition> tableCalFilters = new ArrayList<Condition>();
    private List<Order> orders;
    private Limit limit;
    private Table table;

    public DirectCriteriaBuilder() {
    }


    /**
     * Copies each list or map into a new container, so adding through the builder leaves the
     * source's collections untouched; the elements, limit and table are shared. A null in the
     * source leaves the field at its initial value: null for dimensions, groups, summaries and
     * orders, an empty container for the filters.
     */
    public DirectCriteriaBuilder(DirectCriteria queryCriteria) {
        //维度字段
        List<Dimension> dimensions = queryCriteria.getDimensions();
        if (dimensions != null) {
            this.dimensions = new ArrayList<Dimension>();
            this.dimensions.addAll(dimensions);
        }
        //分组字段
        List<Group> groups = queryCriteria.getGroups();
        if (groups != null) {
            this.groups = new ArrayList<Group>();
            this.groups.addAll(groups);
        }
        //汇总字段
        List<Dimension> summaries = queryCriteria.getSummaries();
        if (summaries != null) {
            this.summaries = new ArrayList<Dimension>();
            this.summaries.addAll(summaries);
        }
        //过滤条件
        List<Condition> filterList = queryCriteria.getBaseFilters();
        if (filterList != null) {
            this.baseFilters = new ArrayList<Condition>();
            this.baseFilters.addAll(filterList);
        }
        //下钻过滤条件
        Map<List<Dimension>, Condition> conditions = queryCriteria.getSubQueryFilters();
        if (conditions != null) {
            subQueryFilters = new HashMap<>();
            subQueryFilters.putAll(conditions);
        }
        //前置过滤条件
        List<Condition> conditionList = queryCriteria.getEarlierFilters();
        if (conditionList != null) {
            this.earlierFilters = new ArrayList<Condition>();
            this.earlierFilters.addAll(conditionList);
        }
        //表头过滤
        List<Condition> havingCondition = queryCriteria.getHeaderFilters();
        if (havingCondition != null) {
            headerFilters = new ArrayList<Condition>();
            headerFilters.addAll(havingCondition);
        }
        //表计算过滤
        List<Condition> filters = queryCriteria.getTableCalFilters();
        if (filters != null) {
            tableCalFilters = new ArrayList<>();
            tableCalFilters.addAll(filters);
        }
        this.limit = queryCriteria.getLimit();
        //排序字段
        List<Order> orderList = queryCriteria.getOrders();
        if (orderList != null) {
            this.orders = new ArrayList<Order>();
            this.orders.addAll(orderList);
        }
        this.table = queryCriteria.getTable();
    }


    /**
     * Each entry becomes a one-element list key merged into the existing map, so an equal key
     * replaces the earlier filter. Requires subQueryFilters to be non-null; unlike
     * addDimensionFilter, it does not recreate the map.
     */
    public DirectCriteriaBuilder setDimensionFilters(Map<Dimension, Condition> conditionList) {
        if (CollectionUtils.isNotEmptyMap(conditionList)) {
            for (Map.Entry<Dimension, Condition> entry : conditionList.entrySet()) {
                subQueryFilters.put(Collections.singletonList(entry.getKey()), entry.getValue());
            }
        }
        return this;

    }

    public DirectCriteriaBuilder setBaseFilters(List<Condition> filterList) {
        // Setters keep the caller's collection itself, so later changes the caller makes to it
        // show through this builder and into build.
        this.baseFilters = filterList;
        return this;
    }

    public DirectCriteriaBuilder setSubQueryFilters(Map<List<Dimension>, Condition> conditionList) {
        // Replaces the whole map, discarding sub-query filters added before.
        this.subQueryFilters = conditionList;
        return this;
    }

    public List<Condition> getEarlierFilters() {
        return this.earlierFilters;
    }

    public DirectCriteriaBuilder setEarlierFilters(List<Condition> havingConditionList) {
        this.earlierFilters = havingConditionList;
        return this;
    }

    public List<Condition> getHeaderFilters() {
        return this.headerFilters;
    }


    public DirectCriteriaBuilder setHeaderFilters(List<Condition> havingConditionList) {
        this.headerFilters = havingConditionList;
        return this;
    }

    public DirectCriteriaBuilder setTableCalFilters(List<Condition> tableCalFilters) {
        this.tableCalFilters = tableCalFilters;
        return this;
    }


    public List<Condition> getBaseFilters() {
        return this.baseFilters;
    }

    public List<Condition> getTableCalFilters() {
        return this.tableCalFilters;
    }

    public List<Order> getOrders() {
        return this.orders;
    }

    public DirectCriteriaBuilder setOrders(List<Order> orderList) {
        this.orders = orderList;
        return this;
    }

    public Limit getLimit() {
        return this.limit;
    }

    public DirectCriteriaBuilder setLimit(Limit limit) {
        this.limit = limit;
        return this;
    }

    public DirectCriteriaBuilder addGroup(Dimension group) {
        // Appends to dimensions, not groups; a null argument is skipped.
        if (this.dimensions == null) {
            this.dimensions = new ArrayList<Dimension>();
        }

        if (group != null) {
            this.dimensions.add(group);
        }
        return this;
    }

    public DirectCriteriaBuilder addGroupingSet(Group group) {
        if (this.groups == null) {
            this.groups = new ArrayList<Group>();
        }

        // Unlike addGroup, a null group is appended.
        this.groups.add(group);
        return this;
    }

    public DirectCriteriaBuilder addSummary(Dimension summary) {
        if (this.summaries == null) {
            this.summaries = new ArrayList<Dimension>();
        }

        if (summary != null) {
            this.summaries.add(summary);
        }

        return this;
    }

    public DirectCriteriaBuilder addDimensionFilter(Dimension dimension, Condition condition) {
        if (this.subQueryFilters == null) {
            this.subQueryFilters = new HashMap<>();
        }
        if (condition != null) {
            // Collections.singletonList keys equal any one-element list with the same element, so
            // addDimensionFilter(d, c1) followed by addDimensionsFilter with a list of just d and
            // c2 leaves only c2 under d. A null condition is ignored, but a null dimension is
            // stored as a list holding null.
            this.subQueryFilters.put(Collections.singletonList(dimension), condition);
        }
        return this;
    }

    public DirectCriteriaBuilder addDimensionsFilter(List<Dimension> dimension, Condition condition) {
        if (this.subQueryFilters == null) {
            this.subQueryFilters = new HashMap<>();
        }
        if (condition != null) {
            // The caller's list is the key itself; changing it after this call alters its hash
            // code, so the entry may no longer be found.
            this.subQueryFilters.put(dimension, condition);
        }
        return this;
    }

    public DirectCriteriaBuilder addMeasureFilter(Condition condition) {
        if (this.headerFilters == null) {
            this.headerFilters = new ArrayList<>();
        }

        // A null condition is appended as is.
        this.headerFilters.add(condition);
        return this;
    }


    public DirectCriteriaBuilder addOrder(Order order) {
        if (this.orders == null) {
            this.orders = new ArrayList<Order>();
        }

        if (order != null) {
            this.orders.add(order);
        }
        return this;
    }

    /**
     * Getters return the live collections, so changes made through them alter what build passes
     * on.
     */
    public List<Dimension> getDimensions() {
        return dimensions;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public List<Dimension> getSummaries() {
        return summaries;
    }

    public DirectCriteriaBuilder setDimensions(List<Dimension> dimensions) {
        this.dimensions = dimensions;
        return this;
    }

    public DirectCriteriaBuilder setGroups(List<Group> groups) {
        this.groups = groups;
        return this;
    }

    public DirectCriteriaBuilder setSummaries(List<Dimension> summaries) {
        this.summaries = summaries;
        return this;
    }

    public DirectCriteriaBuilder setTable(Table table) {
        this.table = table;
        return this;
    }

    public DirectCriteria build() {
        // Passes the builder's current fields in this order; the builder can be changed and built
        // again.
        return new DirectCriteriaImpl(this.dimensions, this.groups, this.summaries, this.baseFilters, this.subQueryFilters, this.earlierFilters,
                this.headerFilters, this.tableCalFilters, this.orders, this.limit, this.table);
    }


}
