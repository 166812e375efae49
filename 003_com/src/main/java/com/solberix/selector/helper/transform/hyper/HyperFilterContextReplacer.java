/*
 * Rewrites each part of a filter context with the supplied translators and packs the results into
 * a new HyperFilterContextImpl. Base filters are translated one by one and then optimized as a
 * list, header and table-calculation filters go through the hyper-condition function, and
 * sub-query filters have both their dimension-list key and their condition translated, with each
 * condition optimized on its own. handleFirst is protected so a subclass can change how base
 * filters are treated.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.api.hyper.condition.HyperFilterContextImpl;
import com.solberix.selector.helper.condition.optimize.ConditionOptimizeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class HyperFilterContextReplacer implements Function<HyperFilterContext, HyperFilterContext> {
    /**
     * One helper per replacer instance, used for the base filter list and for each sub-query
     * condition.
     */
    private final ConditionOptimizeHelper conditionOptimizeHelper = new ConditionOptimizeHelper();
    private final Function<Condition, Condition> conditionFunction;
    private final Function<HyperCondition, HyperCondition> hyperConditionFunction;
    private final Function<Dimension, Dimension> dimensionFunction;

    public HyperFilterContextReplacer(Function<Condition, Condition> conditionFunction,
                                      Function<HyperCondition, HyperCondition> hyperConditionFunction,
                                      Function<Dimension, Dimension> dimensionFunction) {
        this.conditionFunction = conditionFunction;
        this.hyperConditionFunction = hyperConditionFunction;
        this.dimensionFunction = dimensionFunction;
    }

    @Override
    public HyperFilterContext apply(HyperFilterContext filterContext) {
        if (filterContext == null) {
            return null;
        }
        List<Condition> baseConditions = handleFirst(filterContext);

        // A null header or table-calculation list becomes an empty list, while a null sub-query
        // map stays null.
        List<HyperCondition> headerConditions = Optional.ofNullable(filterContext.getHeaderFilters())
                .map(measureConditions -> measureConditions.stream().map(hyperConditionFunction)
                        .collect(Collectors.toList()))
                .orElse(new ArrayList<>());
        Map<List<Dimension>, Condition> subQueryConditions = handleSecond(filterContext);
        List<HyperCondition> tableCalConditions = Optional.ofNullable(filterContext.getTableCalFilters())
                .map(measureConditions -> measureConditions.stream().map(hyperConditionFunction)
                        .collect(Collectors.toList()))
                .orElse(new ArrayList<>());
        // Constructor order is base, sub-query, header, table-calculation, which differs from the
        // order they are computed above.
        return new HyperFilterContextImpl(baseConditions, subQueryConditions, headerConditions, tableCalConditions);
    }

    private Map<List<Dimension>, Condition> handleSecond(HyperFilterContext filterContext) {
        Map<List<Dimension>, Condition> subQueryFilters = filterContext.getSubQueryFilters();
        if (subQueryFilters == null) {
            return null;
        }
        Map<List<Dimension>, Condition> result = new HashMap<>();
        subQueryFilters.forEach((group, condition) -> {
            // The optimizer returns an Optional; when it is empty the group is dropped from the
            // result instead of being stored with no condition.
            Optional<Condition> apply = conditionOptimizeHelper.optimize(conditionFunction.apply(condition));
            List<Dimension> dimensions = group.stream().map(dimensionFunction).collect(Collectors.toList());
            // Keys are translated lists, so groups such as [a] and [b] that both map to [c]
            // collide in the HashMap, and the one visited later by forEach replaces the earlier
            // entry.
            apply.ifPresent(value -> result.put(dimensions, value));
        });
        return result;
    }

    @NotNull
    protected List<Condition> handleFirst(HyperFilterContext filterContext) {
        return conditionOptimizeHelper.optimize(Optional.ofNullable(filterContext
                .getBaseFilters())
                .map(conditions -> conditions.stream().map(conditionFunction).collect(Collectors.toList()))
                .orElse(new ArrayList<>()));
    }
}
