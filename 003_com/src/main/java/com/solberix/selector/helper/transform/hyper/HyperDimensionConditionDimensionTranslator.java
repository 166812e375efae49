/*
 * Rewrites a dimension-side hyper condition so its dimension list, inner plain condition and any
 * summaries it relies on use translated dimensions. A visitor rebuilds the four concrete kinds
 * through HyperConditionFactory: base, rely-summary and formula conditions translate their
 * dimensions and inner condition, rely-summary also translates its summary, formula its named
 * summary parameters, and combined conditions recurse into their children. Inner plain conditions
 * go through a new HyperBaseConditionDimensionTranslator built from the dimension function alone,
 * while summaries use a new HyperSummaryDimensionTranslator built from all three injected
 * functions. A null input yields null.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperConditionFactory;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.condition.HyperDimensionConditionVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HyperDimensionConditionDimensionTranslator implements Function<HyperDimensionCondition,
        HyperDimensionCondition> {
    /**
     * This and the hyper-condition function are only forwarded to the
     * HyperSummaryDimensionTranslator instances built here; inner plain conditions use their own
     * translator, so a replaced condition function does not reach them.
     */
    private final Function<Condition, Condition> conditionTranslator;
    private final Function<HyperCondition, HyperCondition> hyperConditionTranslator;
    private final Function<Dimension, Dimension> dimensionTranslator;

    public HyperDimensionConditionDimensionTranslator(Function<Condition, Condition> conditionFunction,
                                                      Function<HyperCondition, HyperCondition> hyperConditionFunction,
                                                      Function<Dimension, Dimension> dimensionFunction) {
        this.conditionTranslator = conditionFunction;
        this.hyperConditionTranslator = hyperConditionFunction;
        this.dimensionTranslator = dimensionFunction;
    }

    @Override
    public HyperDimensionCondition apply(HyperDimensionCondition hyperCondition) {
        return Optional.ofNullable(hyperCondition).map(condition -> condition.accept
                (new HyperDimensionConditionVisitor<HyperDimensionCondition>() {
                    @Override
                    public HyperDimensionCondition visit(HyperBaseDimensionCondition condition) {
                        // Dimensions are translated element by element; for example [city, year]
                        // with city mapped to region becomes [region, year].
                        List<Dimension> dimensions = translateDimensions(condition.getDimensions());
                        return HyperConditionFactory.dimension(dimensions,
                                getDefHyperBaseConditionTranslator()
                                        .apply(condition.getCondition()));
                    }

                    @NotNull
                    private HyperBaseConditionDimensionTranslator getDefHyperBaseConditionTranslator() {
                        // Built anew on each use from the dimension function alone; the inner
                        // condition of each base, rely-summary and formula condition goes through
                        // it.
                        return new HyperBaseConditionDimensionTranslator(dimensionTranslator);
                    }

                    @Nullable
                    private List<Dimension> translateDimensions(List<Dimension> dimensions) {
                        // List order is kept by the sequential stream; a null list maps to null
                        // rather than to an empty list, unlike the combined branch.
                        return Optional.ofNullable(dimensions).map(values -> values.stream()
                        .map(dimensionTranslator).collect(Collectors.toList()))
                                .orElse(null);
                    }

                    @Nullable
                    private HyperSummary translateSummary(HyperSummary hyperSummary) {
                        // A missing summary stays null and the summary translator is not called.
                        return Optional.ofNullable(hyperSummary)
                                .map(summary -> getDefHyperSummaryTranslator().apply(summary))
                                .orElse(null);
                    }

                    @Nullable
                    private Map<String, HyperSummary> translateSummaryParam(Map<String, HyperSummary> params) {
                        // Parameter names stay as keys and only each summary value is translated
                        // into a new map; keys come from an existing map, so no duplicate-key
                        // clash can arise.
                        return Optional.ofNullable(params).map(summaries ->
                                summaries
                                .entrySet()
                                .stream()
                                .collect(Collectors.toMap(
                                        Map.Entry::getKey,
                                        entry -> getDefHyperSummaryTranslator()
                                                .apply(entry.getValue()))))
                                .orElse(null);
                    }

                    @NotNull
                    private com.solberix.selector.helper.transform.hyper.HyperSummaryDimensionTranslator
                    getDefHyperSummaryTranslator() {
                        return new HyperSummaryDimensionTranslator(conditionTranslator,
                                hyperConditionTranslator,
                                dimensionTranslator);
                    }

                    @Override
                    public HyperDimensionCondition visit(HyperBaseDimensionRelySummaryCondition condition) {
                        List<Dimension> dimensions = translateDimensions(condition.getDimensions());
                        // The summary this condition relies on is translated with the same
                        // functions, so its dimensions match the translated dimension list.
                        return HyperConditionFactory.dimensionRelySummary(dimensions,
                                translateSummary(condition.getHyperSummary()),
                                getDefHyperBaseConditionTranslator().apply(condition.getCondition()));
                    }

                    @Override
                    public HyperDimensionCondition visit(HyperBaseDimensionFormulaCondition condition) {
                        // The formula text passes through untouched; only the dimensions,
                        // parameter summaries and inner condition change.
                        return HyperConditionFactory.formula(translateDimensions(condition.getDimensions()),
                                condition.getFormula(),
                                translateSummaryParam(condition.getParam()),
                                getDefHyperBaseConditionTranslator().apply(condition.getCondition()));
                    }

                    @Override
                    public HyperDimensionCondition visit(HyperDimensionCombinedCondition condition) {
                        List<HyperDimensionCondition> hyperConditions = condition.getHyperConditions();
                        // Children are rebuilt with this same visitor, so nested combined
                        // conditions of any depth are handled; a null child list becomes an empty
                        // one.
                        List<HyperDimensionCondition> result = Optional.ofNullable(hyperConditions).map(conditions ->
                                conditions
                                        .stream()
                                        .map(value -> value.accept(this))
                                        .collect(Collectors.toList()))
                                .orElse(new ArrayList<>());
                        // isAnd keeps the and/or mode of the original node.
                        return condition.isAnd() ? HyperConditionFactory.andDimension(result)
                                : HyperConditionFactory.orDimension(result);
                    }
                })).orElse(null);
    }
}
