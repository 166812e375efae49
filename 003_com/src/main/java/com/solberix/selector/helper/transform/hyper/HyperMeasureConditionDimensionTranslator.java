/*
 * Rebuilds a measure condition tree so that every dimension inside it is rewritten by the supplied
 * dimension function. On each call a visitor dispatches on the two node kinds. A base node gets
 * its summary rewritten by HyperSummaryDimensionTranslator and its condition by
 * HyperBaseConditionDimensionTranslator, then is rebuilt as a summary condition. A combined node
 * sends each child back through the same visitor and is rebuilt as AND or OR. A null input returns
 * null without visiting anything.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.condition.HyperConditionFactory;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.api.hyper.condition.HyperMeasureConditionVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

public class HyperMeasureConditionDimensionTranslator implements Function<HyperMeasureCondition, HyperMeasureCondition> {


    /**
     * The condition and hyper-condition functions are only passed on to the summary translator;
     * the dimension function is also used directly on base-node conditions.
     */
    private final Function<Condition, Condition> conditionTranslator;
    private final Function<HyperCondition, HyperCondition> hyperConditionTranslator;
    private final Function<Dimension, Dimension> dimensionTranslator;

    public HyperMeasureConditionDimensionTranslator(Function<Condition, Condition> conditionTranslator,
                                                    Function<HyperCondition, HyperCondition> hyperConditionTranslator,
                                                    Function<Dimension, Dimension> dimensionTranslator) {
        this.conditionTranslator = conditionTranslator;
        this.hyperConditionTranslator = hyperConditionTranslator;
        this.dimensionTranslator = dimensionTranslator;
    }

    @Override
    public HyperMeasureCondition apply(HyperMeasureCondition hyperMeasureCondition) {
        return Optional.ofNullable(hyperMeasureCondition).map(v -> v.accept(new HyperMeasureConditionVisitor<HyperMeasureCondition>() {
            @Override
            public HyperMeasureCondition visit(HyperBaseMeasureCondition hyperBaseMeasureCondition) {
                HyperSummary summary = translateSummary(hyperBaseMeasureCondition.getHyperSummary());
                // The base-condition translator receives only the dimension function, so the
                // condition translators never touch a base node's own condition here.
                HyperBaseConditionDimensionTranslator hyperBaseConditionDimensionTranslator = new HyperBaseConditionDimensionTranslator(dimensionTranslator);
                Condition condition = hyperBaseConditionDimensionTranslator.apply(hyperBaseMeasureCondition.getCondition());
                return HyperConditionFactory.summary(summary, condition);
            }


            @Override
            public HyperMeasureCondition visit(HyperMeasureCombinedCondition hyperCombinedCondition) {
                List<HyperMeasureCondition> hyperConditions = hyperCombinedCondition.getHyperConditions();
                // Children are visited with this same visitor, so nested combinations are
                // rewritten depth-first. A null child list becomes an empty list, which yields an
                // empty combined node rather than null.
                List<HyperMeasureCondition> dealHyperCondition = Optional.ofNullable(hyperConditions)
                        .map(origin -> {
                            return origin.stream()
                                    .map(item -> item.accept(this))
                                    .collect(Collectors.toList());
                        }).orElse(new ArrayList<>());
                // Only an AND node stays AND; any node whose isAnd is false is rebuilt through
                // orMeasure.
                return hyperCombinedCondition.isAnd() ? HyperConditionFactory.andMeasuer(dealHyperCondition) : HyperConditionFactory.orMeasure(dealHyperCondition);
            }

            @Nullable
            private HyperSummary translateSummary(HyperSummary hyperSummary) {
                // A new summary translator is built on each call. It holds only the three
                // functions, so building it again gives the same result.
                Function<HyperSummary, HyperSummary> hyperSummaryFunction = new HyperSummaryDimensionTranslator(conditionTranslator, hyperConditionTranslator, dimensionTranslator);
                return Optional.ofNullable(hyperSummary).map(summary -> hyperSummaryFunction.apply(summary)).orElse(null);
            }
        })).orElse(null);
    }
}
