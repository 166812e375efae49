/*
 * Translates hyper filter conditions for a cross table, which has separate x and y dimension axes,
 * into plain conditions keyed by the dimension prefix they apply at. A visitor handles each hyper
 * condition type. Dimension conditions are keyed by the axis prefix ending at their last
 * dimension, and measure conditions by the full dimension list. Combined conditions send their
 * children back through translate, then merge or combine the results. dimensionList,
 * isTableCalSummary and mergeMap are inherited from the parent translator.
 */
package com.solberix.direct.utils;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.MapBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CrossHyperConditionToConditionTranslator extends HyperConditionToConditionTranslator {
    private final List<Dimension> xDimensionList;
    private final List<Dimension> yDimensionList;

    public CrossHyperConditionToConditionTranslator(List<Dimension> dimensionList, List<Dimension> xDimensionList, List<Dimension> yDimensionList, HyperFilterContext filterContext) {
        super(dimensionList, filterContext);
        this.xDimensionList = xDimensionList;
        this.yDimensionList = yDimensionList;
    }

    @Override
    protected Map<List<Dimension>, Condition> translate(HyperCondition condition) {
        return condition.accept(new HyperConditionVisitor<Map<List<Dimension>, Condition>>() {
            @Override
            public Map<List<Dimension>, Condition> visit(HyperBaseDimensionCondition condition) {
                // Only the last dimension of the condition decides the key. A condition with no
                // dimensions yields null rather than a map.
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
                if (lastElement == null) {
                    return null;
                }
                List<Dimension> dimensions;
                // The key is the prefix of the axis that holds that dimension, up to and including
                // it: with x = [A, B, C] and last element B, the key is [A, B]. A dimension on
                // neither axis gives indexOf -1, so the y subList is empty. subList returns a view
                // backed by the axis list.
                if (xDimensionList.contains(lastElement)) {
                    dimensions = xDimensionList.subList(0, xDimensionList.indexOf(lastElement) + 1);
                } else {
                    dimensions = yDimensionList.subList(0, yDimensionList.indexOf(lastElement) + 1);
                }
                return new MapBuilder<List<Dimension>, Condition>().add(dimensions, condition.getCondition()).build();
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperBaseDimensionRelySummaryCondition condition) {
                // Applies the same axis-prefix rule as the plain dimension condition above.
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
                if (lastElement == null) {
                    return null;
                }
                List<Dimension> dimensions;
                if (xDimensionList.contains(lastElement)) {
                    dimensions = xDimensionList.subList(0, xDimensionList.indexOf(lastElement) + 1);
                } else {
                    dimensions = yDimensionList.subList(0, yDimensionList.indexOf(lastElement) + 1);
                }
                return new MapBuilder<List<Dimension>, Condition>().add(dimensions, condition.getCondition()).build();
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperBaseDimensionFormulaCondition condition) {
                // Applies the same axis-prefix rule as the plain dimension condition; only the
                // condition type differs.
                Dimension lastElement = CollectionUtils.getLastElement(condition.getDimensions());
                if (lastElement == null) {
                    return null;
                }
                List<Dimension> dimensions;
                if (xDimensionList.contains(lastElement)) {
                    dimensions = xDimensionList.subList(0, xDimensionList.indexOf(lastElement) + 1);
                } else {
                    dimensions = yDimensionList.subList(0, yDimensionList.indexOf(lastElement) + 1);
                }
                return new MapBuilder<List<Dimension>, Condition>().add(dimensions, condition.getCondition()).build();
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperBaseMeasureCondition condition) {
                // Table-calculation summaries contribute no condition, so an empty map is returned
                // and they add nothing when results are merged.
                if (isTableCalSummary(condition.getHyperSummary())) {
                    return new HashMap<>();
                }
                // Other measure conditions apply at the full dimension list passed to the
                // constructor.
                return new MapBuilder<List<Dimension>, Condition>().add(dimensionList, condition.getCondition()).build();
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperDimensionCombinedCondition condition) {
                // Children go back through translate, so nested combinations of any depth are
                // handled.
                List<Map<List<Dimension>, Condition>> list =
                        condition.getHyperConditions().stream().map(c -> translate(c)).collect(Collectors.toList());
                // An or of two or more children works only when all of them share one key. Their
                // keys are pooled, and more than one distinct key throws
                // UnsupportedOperationException; otherwise all their conditions are or-combined
                // under that single key. And-combinations and single children go to mergeMap
                // instead.
                if (!condition.isAnd() && list.size() >= 2) {
                    Set<List<Dimension>> keySet = list.stream().flatMap(m -> m.keySet().stream()).collect(Collectors.toSet());
                    if (keySet.size() != 1) {
                        throw new UnsupportedOperationException();
                    }
                    CombinedCondition combinedCondition = BaseDimRestrictions.or(list.stream().flatMap(m -> m.values().stream()).collect(Collectors.toList()));
                    return new MapBuilder<List<Dimension>, Condition>().add(keySet.iterator().next(), combinedCondition).build();
                }
                return mergeMap(list);
            }

            @Override
            public Map<List<Dimension>, Condition> visit(HyperMeasureCombinedCondition condition) {
                // Child results are flattened to their conditions and their keys are dropped. The
                // conditions are then combined by and or or, per isAnd, and placed under the full
                // dimension list, whatever keys the children had.
                List<Condition> conditionList = condition.getHyperConditions()
                        .stream()
                        .map(c -> translate(c))
                        .flatMap(m -> m.values().stream())
                        .collect(Collectors.toList());
                CombinedCondition combinedCondition = condition.isAnd() ? BaseDimRestrictions.and(conditionList) : BaseDimRestrictions.or(conditionList);
                return new MapBuilder<List<Dimension>, Condition>().add(dimensionList, combinedCondition).build();
            }
        });
    }
}
