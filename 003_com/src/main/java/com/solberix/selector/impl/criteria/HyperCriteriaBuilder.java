/*
 * Fluent, mutable builder that assembles a HyperCriteriaImp from dimensions, x and y dimensions,
 * summaries, a filter context, orders, limit, table and a property object. Filter settings go into
 * an inner HyperFilterContextBuilder, which build turns into the context. The copy constructor
 * starts from an existing HyperCriteria, so single parts can be replaced.
 */
package com.solberix.selector.impl.criteria;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.api.hyper.condition.HyperFilterContextBuilder;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.impl.criteria.propety.HyperCriteriaProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HyperCriteriaBuilder {
    private List<Dimension> dimensions = new ArrayList<>();

    private List<Dimension> xDimensions = new ArrayList<>();

    private List<Dimension> yDimensions = new ArrayList<>();

    private List<HyperSummary> summaries = new ArrayList<>();

    /**
     * setFilterContext replaces this builder. Any entity, sub-query, header or table-calculation
     * conditions set earlier are therefore discarded, so setFilterContext must come first when
     * both are used.
     */
    private HyperFilterContextBuilder filterContextBuilder = new HyperFilterContextBuilder();

    private List<HyperOrder> orders = new ArrayList<>();

    /**
     * With the no-argument constructor, limit, table and propety stay null unless they are set.
     */
    private Limit limit;

    private Table table;

    private HyperCriteriaProperty propety;

    public HyperCriteriaBuilder(HyperCriteria criteria) {
        // The source lists are copied into this builder's own ArrayLists, so changing the
        // builder's lists leaves the source's lists alone. Their elements are still shared.
        this.dimensions.addAll(criteria.getDimensions());
        this.xDimensions.addAll(criteria.getXDimensions());
        this.yDimensions.addAll(criteria.getYDimensions());
        this.summaries.addAll(criteria.getSummaries());
        // The context builder is seeded from the source's filter context, so individual filter
        // kinds can then be overridden through the setters.
        this.filterContextBuilder = new HyperFilterContextBuilder(criteria.getFilterContext());
        this.orders.addAll(criteria.getOrders());
        this.limit = criteria.getLimit();
        this.table = criteria.getTable();
        this.propety = criteria.getProperty();
    }

    public HyperCriteriaBuilder() {
    }

    public HyperCriteriaBuilder setDimensions(List<Dimension> dimensions) {
        // The caller's list is stored as given, not copied, so later changes to it reach this
        // builder and anything it builds.
        this.dimensions = dimensions;
        return this;
    }

    public HyperCriteriaBuilder setXDimensions(List<Dimension> xDimensions) {
        this.xDimensions = xDimensions;
        return this;
    }

    public HyperCriteriaBuilder setYDimensions(List<Dimension> yDimensions) {
        this.yDimensions = yDimensions;
        return this;
    }

    public HyperCriteriaBuilder setSummaries(List<HyperSummary> summaries) {
        this.summaries = summaries;
        return this;
    }

    public HyperCriteriaBuilder setFilterContext(HyperFilterContext filterContext) {
        this.filterContextBuilder = new HyperFilterContextBuilder(filterContext);
        return this;
    }

    public HyperCriteriaBuilder setEntityConditions(List<Condition> entityConditions) {
        // This writes into the current context builder, so the value survives build only if
        // setFilterContext is not called afterwards.
        this.filterContextBuilder.setBaseFilters(entityConditions);
        return this;
    }

    public HyperCriteriaBuilder setSubQueryConditions(Map<List<Dimension>, Condition> subQueryConditions) {
        this.filterContextBuilder.setSubQueryFilters(subQueryConditions);
        return this;
    }

    public HyperCriteriaBuilder setHeaderConditions(List<HyperCondition> headerConditions) {
        this.filterContextBuilder.setHeaderFilters(headerConditions);
        return this;
    }

    public HyperCriteriaBuilder setTableCalConditions(List<HyperCondition> tableCalConditions) {
        this.filterContextBuilder.setTableCalFilters(tableCalConditions);
        return this;
    }

    public HyperCriteriaBuilder setOrders(List<HyperOrder> orders) {
        this.orders = orders;
        return this;
    }

    public HyperCriteriaBuilder setLimit(Limit limit) {
        this.limit = limit;
        return this;
    }

    public HyperCriteriaBuilder setTable(Table table) {
        this.table = table;
        return this;
    }

    public HyperCriteriaBuilder setPropety(HyperCriteriaProperty propety) {
        this.propety = propety;
        return this;
    }

    /**
     * Every field is passed by reference, so repeated builds share the same list instances. The
     * filter context is built freshly from the inner builder each time.
     */
    public HyperCriteria build() {
        return new HyperCriteriaImp(this.dimensions,
                this.xDimensions,
                this.yDimensions,
                this.summaries,
                this.filterContextBuilder.build(),
                this.orders,
                this.limit,
                this.table,
                this.propety);
    }
}
