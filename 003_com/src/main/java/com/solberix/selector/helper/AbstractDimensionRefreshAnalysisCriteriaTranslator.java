/*
 * Rebuilds an AnalysisCriteria with every dimension passed through the subclass's updateDimension.
 * refresh rewrites dimensions, orders, base filters and sub-query filters, updating both the map
 * keys and the conditions of the sub-query filters. Limit and table are copied unchanged.
 * Subclasses supply only the dimension mapping and may override refreshDimensions.
 */
package com.solberix.selector.helper;

import com.solberix.selector.api.AbstractDetailFilterArchitecture;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class AbstractDimensionRefreshAnalysisCriteriaTranslator extends AbstractDetailFilterArchitecture {

    private final AnalysisCriteria criteria;

    public AbstractDimensionRefreshAnalysisCriteriaTranslator(AnalysisCriteria criteria) {
        this.criteria = criteria;
    }

    public AnalysisCriteria refresh() {
        // Builder arguments are evaluated left to right, so updateDimension sees dimensions first,
        // then orders, base filters and sub-query filters, which matters if an implementation
        // keeps state.
        return new AnalysisCriteriaBuilder()
                .setDimensions(refreshDimensions())
                .setOrders(refreshOrders())
                .setBaseFilters(refreshConditions())
                .setSubQueryFilters(refreshSubQueryConditions())
                .setLimit(criteria.getLimit())
                .setTable(criteria.getTable())
                .build();
    }

    private Map<List<Dimension>, Condition> refreshSubQueryConditions() {
        // A null map is treated as empty. If two keys update to equal dimension lists, their
        // conditions are merged with tilingAsOne, so toMap does not throw on the duplicate key.
        return CollectionUtils.ensureNotNullMap(criteria.getSubQueryFilters())
                .entrySet()
                .stream().collect(Collectors.toMap(e -> e.getKey().stream().map(this::updateDimension).collect(Collectors.toList()),
                        e -> ConditionHelper.refreshDimension(e.getValue(), this::updateDimension),
                        (c1, c2) -> ConditionHelper.tilingAsOne(CollectionUtils.list(c1, c2)))
                );
    }

    private List<Condition> refreshConditions() {
        return CollectionUtils.ensureNotNull(criteria.getBaseFilters()).stream()
                .map(c -> ConditionHelper.refreshDimension(c, this::updateDimension))
                .collect(Collectors.toList());
    }

    private List<Order> refreshOrders() {
        return CollectionUtils.ensureNotNull(criteria.getOrders()).stream()
                .map(o -> OrderHelper.refreshOrder(o, this::updateDimension))
                .collect(Collectors.toList());
    }

    protected List<Dimension> refreshDimensions() {
        return criteria.getDimensions().stream().map(this::updateDimension).collect(Collectors.toList());
    }

    protected abstract Dimension updateDimension(Dimension dimension);
}
