/*
 * Produces a DirectCriteria in which every dimension, summary, order and filter condition is
 * rewritten through the subclass's updateDimension. refresh runs one step per part, and each step
 * stores its result in a protected field. It then assembles a new criteria from those fields, with
 * limit and table copied unchanged. A step whose source fails the isNotEmpty check leaves its
 * field as it was: an empty list for groups, summaries and orders, and the inherited
 * FilterArchitectureImpl value for filters. Filter conditions are rewritten by a
 * FunctionConditionReplaceDimensionVisitor built over updateDimension.
 */
package com.solberix.selector.helper;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.impl.condition.FunctionConditionReplaceDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractDimensionRefreshCriteriaTranslator extends FilterArchitectureImpl {

    protected final DirectCriteria criteria;
    /**
     * Stays empty when criteria has no dimensions, in which case defined summaries are fixed
     * against an empty group list.
     */
    protected  List<Dimension> groups = new ArrayList<>();
    protected List<Dimension> summaries = new ArrayList<>();
    protected List<Order> orders = new ArrayList<>();

    public AbstractDimensionRefreshCriteriaTranslator(DirectCriteria directCriteria){
        this.criteria = directCriteria;
    }

    public DirectCriteria refresh() {
        // refreshDimension must precede refreshSummary, because defined summaries are rebuilt
        // against the already refreshed groups; the filter and order steps here read only
        // criteria.
        refreshDimension();
        refreshBaseFilter();
        refreshSubQueryFilter();
        refreshHeaderFilter();
        refreshTableCalFilter();
        refreshSummary();
        refreshOrder();
        return new DirectCriteriaBuilder()
                .setDimensions(groups)
                .setSummaries(summaries)
                .setBaseFilters(baseFilters)
                .setSubQueryFilters(subQueryFilters)
                .setHeaderFilters(headerFilters)
                .setTableCalFilters(tableCalFilters)
                .setOrders(orders)
                .setLimit(criteria.getLimit())
                .setTable(criteria.getTable())
                .build();
    }

    protected void refreshDimension() {
        if (CollectionUtils.isNotEmpty(criteria.getDimensions())) {
            groups = updateDimensions(criteria.getDimensions());
        }
    }

    protected void refreshSummary() {
        if (CollectionUtils.isNotEmpty(criteria.getSummaries())) {
            summaries = criteria.getSummaries().stream().map(s -> {
                // A DefineDimension is rebuilt with BaseDimensions.fixed over the refreshed groups
                // and its updated aggregate; updateDimension must return an AggDimension for that
                // aggregate, or the cast throws ClassCastException.
                if (s instanceof DefineDimension) {
                    return BaseDimensions.fixed(groups, (AggDimension) updateDimension(((DefineDimension) s).getAgg()));
                }
                return updateDimension(s);
            }).collect(Collectors.toList());
        }
    }

    protected void refreshOrder() {
        if (CollectionUtils.isNotEmpty(criteria.getOrders())) {
            orders = criteria.getOrders().stream().map(order -> {
                Dimension dimension = order.getDimension();
                OrderType orderType = order.getType();
                // Only the dimension is replaced; the original order type is carried into a new
                // order from BaseDimRestrictions.orderBy.
                dimension = updateDimension(dimension);
                return BaseDimRestrictions.orderBy(dimension, orderType);
            }).collect(Collectors.toList());
        }
    }

    protected void refreshBaseFilter() {
        if (CollectionUtils.isNotEmpty(criteria.getBaseFilters())) {
            // Each condition is rewritten by accepting a visitor built over updateDimension, and
            // the results replace the inherited baseFilters.
            ConditionVisitor<Condition> visitor = getFunctionConditionReplaceDimensionVisitor();
            baseFilters = criteria.getBaseFilters().stream().map(condition -> {
                return condition.accept(visitor);
            }).collect(Collectors.toList());
        }
    }

    protected void refreshSubQueryFilter() {
        if (CollectionUtils.isNotEmptyMap(criteria.getSubQueryFilters())) {
            ConditionVisitor<Condition> visitor = getFunctionConditionReplaceDimensionVisitor();
            // Two keys that update to equal dimension lists keep both conditions, joined with AND.
            subQueryFilters = criteria.getSubQueryFilters().entrySet().stream()
                    .collect(Collectors.toMap(
                            entry -> updateDimensions(entry.getKey()), entry -> entry.getValue().accept(visitor),
                            (v1, v2) -> BaseDimRestrictions.and(v1, v2)));
        }
    }

    protected void refreshHeaderFilter() {
        if (CollectionUtils.isNotEmpty(criteria.getHeaderFilters())) {
            ConditionVisitor<Condition> visitor = getFunctionConditionReplaceDimensionVisitor();
            headerFilters = criteria.getHeaderFilters().stream().map(condition -> {
                return condition.accept(visitor);
            }).collect(Collectors.toList());
        }
    }

    protected void refreshTableCalFilter(){
        if (CollectionUtils.isNotEmpty(criteria.getTableCalFilters())) {
            ConditionVisitor<Condition> visitor = getFunctionConditionReplaceDimensionVisitor();
            tableCalFilters = criteria.getTableCalFilters().stream().map(condition -> {
                return condition.accept(visitor);
            }).collect(Collectors.toList());
        }
    }

    protected List<Dimension> updateDimensions(List<Dimension> dimensions) {
        // Null input gives an empty list; otherwise order and length are kept, one updated
        // dimension per input.
        return CollectionUtils.ensureNotNull(dimensions).stream()
                .map(this::updateDimension)
                .collect(Collectors.toList());
    }

    @NotNull
    protected FunctionConditionReplaceDimensionVisitor getFunctionConditionReplaceDimensionVisitor() {
        // Returns a fresh visitor on every call, bound to this instance's updateDimension.
        return new FunctionConditionReplaceDimensionVisitor(this::updateDimension);
    }

    /**
     * Subclass hook applied to every dimension the translator touches, including those inside
     * filter conditions and the aggregate of defined summaries.
     */
    protected abstract Dimension updateDimension(Dimension dimension);
}
