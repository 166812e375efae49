/*
 * Rewrites a hyper condition by dispatching on its kind: measure conditions go to
 * HyperMeasureConditionDimensionTranslator and dimension conditions to
 * HyperDimensionConditionDimensionTranslator, each built fresh per call from the stored condition
 * and dimension functions. A null input yields null.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.helper.visitor.AbstractHyperConditionVisitor;

import java.util.Optional;
import java.util.function.Function;

public class HyperConditionDimensionTranslator implements Function<HyperCondition, HyperCondition> {
    private final Function<Condition, Condition> conditionTranslator;
    private final Function<Dimension, Dimension> dimensionTranslator;

    public HyperConditionDimensionTranslator(Function<Condition, Condition> conditionFunction,
                                             Function<Dimension, Dimension> dimensionTranslator) {
        this.conditionTranslator = conditionFunction;
        this.dimensionTranslator = dimensionTranslator;
    }

    @Override
    public HyperCondition apply(HyperCondition hyperCondition) {
        return Optional.ofNullable(hyperCondition).map(condition ->
                condition.accept(new AbstractHyperConditionVisitor<HyperCondition>() {
                    @Override
                    protected HyperCondition visitMeasure(HyperMeasureCondition condition) {
                        // Passes this object itself as the hyper-condition function, so any hyper
                        // condition the per-kind translator hands to that function is routed
                        // through this same dispatcher.
                        return new HyperMeasureConditionDimensionTranslator(conditionTranslator,
                                HyperConditionDimensionTranslator.this, dimensionTranslator).apply(condition);
                    }

                    @Override
                    protected HyperCondition visitDimension(HyperDimensionCondition condition) {
                        // Same wiring as the measure branch; a new translator is created on each
                        // visit, and it holds only the three function references, so nothing
                        // carries over between conditions.
                        return new HyperDimensionConditionDimensionTranslator(conditionTranslator,
                                HyperConditionDimensionTranslator.this, dimensionTranslator).apply(condition);
                    }
                })).orElse(null);
    }
}
