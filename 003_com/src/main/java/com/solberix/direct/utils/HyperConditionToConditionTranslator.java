/*
 * Turns a list of hyper conditions into plain conditions, each keyed by the prefix of the
 * dimension list it applies to, and merges them with the sub-query filters already held in the
 * filter context. The public translate sends each hyper condition through a visitor that yields a
 * map from a dimension prefix to a condition. mergeMap then folds those maps into one, AND-ing
 * conditions that share a key. Combined conditions recurse through the same visitor. Measure
 * conditions whose summary involves a table calculation yield an empty map, as decided by
 * isTableCalSummary walking the summary tree.
 */
package com.solberix.direct.utils;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.MapBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class HyperConditionToConditionTranslator {

    /**
     * Ordered dimensions whose prefixes, built with subList, serve as map keys; keys match by List
     * equality, so equal prefixes from different conditions land under the same key.
     */
    protected final List<Dimension> dimensionList;
    private final HyperFilterContext filterContext;

    public HyperConditionToConditionTranslator(List<Dimension> dimensionList, HyperFilterContext filterContext) {
        this.dimensionList = dimensionList;
        this.filterContext = filterContext;
    }

    /**
     * Context filters are first passed through ConditionHelper.setConditionContext with true and
     * then merged with the translated conditions, so a shared key gets the AND of both; e.g.
     * context [d1] -> A and translated [d1] -> B, [d1,d2] -> C give [d1] -> and(A,B) and [d1,d2]
     * -> C.
     */
    public Map<List<Dimension>, Condition> translate(List<HyperCondition> conditionList) {
        Map<List<Dimension>, Condition> originSubQueryFilters = filterContext.getSubQueryFilters().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> ConditionHelper.setConditionContext(e.getValue(), true)));
        Map<List<Dimension>, Condition> conditionMap = mergeMap(conditionList.stream().map(this::translate).collect(Collectors.toList()));
        return mergeMap(CollectionUtils.list(originSubQueryFilters, conditionMap));
    }

    /**
     * Groups the entries of all maps by key, gathering values into lists through
     * CollectionUtils.list and CollectionUtils.merge; a key with one value keeps that condition as
     * is, a key with several gets BaseDimRestrictions.and of them, and an empty input list gives
     * an empty map.
     */
    protected Map<List<Dimension>, Condition> mergeMap(List<Map<List<Dimension>, Condition>> list) {
        return list.stream()
                .flatMap(m -> m.entrySet().stream())
                .collect(Collectors.toMap(Map.Entry::getKey, p -> CollectionUtils.list(p.getValue()), CollectionUtils::merge))
                .entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().size() == 1 ? e.getValue().get(0) : BaseDimRestrictions.and(e.getValue())));
    }

    protected Map<List<Dimension>, Condition> translate(HyperCondition condition) {
        return condition.accept(new HyperConditionVisitor<Map<List<Dimension>, Condition>>() {
            @Override
            public Map<List<Dimension>, Condition> visit(HyperBaseDimensionCondition condition) {
                // The key runs from the first dimension up to and including the last dimension the
                // condition names; e.g. dimensionList [year, month, day] and condition dimensions
                // [year, month] give key [year, month]. A dimension absent from dimensionList
                // makes indexOf -1 and the key the empty prefix.
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
                if (lastElement == null) {
                    return null;
                }
                List<Dimension> dimensions = dimensionList.subList(0, dimensionList.indexOf(lastElement) + 1);
                return new MapBuilder<List<Dimension>, Condition>()
                        .add(dimensions, condition.getCondition())
                        .build();
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperBaseDimensionRelySummaryCondition condition) {
                // Keyed exactly as the plain dimension condition above; only the visited condition
                // type differs.
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
                if (lastElement == null) {
                    return null;
                }
                List<Dimension> dimensions = dimensionList.subList(0, dimensionList.indexOf(lastElement) + 1);
                return new MapBuilder<List<Dimension>, Condition>()
                        .add(dimensions, condition.getCondition())
                        .build();
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperBaseDimensionFormulaCondition condition) {
                // Same prefix keying again, for formula-based dimension conditions.
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
                if (lastElement == null) {
                    return null;
                }
                List<Dimension> dimensions = dimensionList.subList(0, dimensionList.indexOf(lastElement) + 1);
                return new MapBuilder<List<Dimension>, Condition>()
                        .add(dimensions, condition.getCondition())
                        .build();
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperBaseMeasureCondition condition) {
                // A table-calculation summary yields no entry, so the condition adds nothing after
                // merging; every other measure condition is keyed by the full dimension list.
                if (isTableCalSummary(condition.getHyperSummary())) {
                    return new HashMap<>();// empty map
                }
                return new MapBuilder<List<Dimension>, Condition>()
                        .add(dimensionList, condition.getCondition())
                        .build();
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperDimensionCombinedCondition condition) {
                // Each child is translated recursively with the same visitor, giving one map per
                // child.
                List<Map<List<Dimension>, Condition>> list = condition.getHyperConditions().stream().map(c -> translate(c)).collect(Collectors.toList());
                // An OR of two or more children is kept only when all children together use
                // exactly one key, and their conditions are OR-ed under it; e.g. [year] -> A and
                // [year] -> B give [year] -> or(A,B). Two or more distinct keys, or none at all
                // because every child was empty, raise UnsupportedOperationException.
                if (!condition.isAnd() && list.size() >= 2) {
                    Set<List<Dimension>> keySet = list.stream().flatMap(m -> m.keySet().stream()).collect(Collectors.toSet());
                    if (keySet.size() != 1) {
                        throw new UnsupportedOperationException();
                    }
                    CombinedCondition combinedCondition = BaseDimRestrictions.or(list.stream().flatMap(m -> m.values().stream()).collect(Collectors.toList()));
                    return new MapBuilder<List<Dimension>, Condition>().add(keySet.iterator().next(), combinedCondition).build();
                } else {
                    // AND conditions, and ORs with fewer than two children, are simply merged, so
                    // a single-child OR behaves like its child.
                    return mergeMap(list);
                }
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperMeasureCombinedCondition condition) {
                // Child keys are discarded and only their condition values are kept; children that
                // produced empty maps, such as table-calculation measures, add nothing, and the
                // and/or result is keyed by the full dimension list.
                List<Condition> conditionList = condition.getHyperConditions().stream().map(c -> translate(c)).flatMap(m -> m.values().stream()).collect(Collectors.toList());
                CombinedCondition combinedCondition = condition.isAnd() ? BaseDimRestrictions.and(conditionList) : BaseDimRestrictions.or(conditionList);
                return new MapBuilder<List<Dimension>, Condition>().add(dimensionList, combinedCondition).build();
            }
        });
    }

    /**
     * True when the summary is a table calculation or contains one: basic summaries give false,
     * formulas are true if any parameter is, metrics defer to their inner summary, and both
     * table-calculation kinds give true; passing this on the recursive calls walks nested formulas
     * to any depth.
     */
    protected boolean isTableCalSummary(HyperSummary summary) {
        return summary.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                return summary.getParas().values().stream().anyMatch(s -> s.accept(this));
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                return true;
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                return true;
            }
        });
    }
}
