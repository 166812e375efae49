/*
 * Static shortcuts that construct each concrete hyper condition. The combining methods take typed
 * lists, so dimension conditions combine only with dimension conditions and measure conditions
 * only with measure conditions.
 */
package com.solberix.selector.api.hyper.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;

import java.util.List;
import java.util.Map;

public class HyperConditionFactory {
    /**
     * Plain dimension condition: the given Condition applied over the listed dimensions.
     */
    public static HyperBaseDimensionCondition dimension(List<Dimension> dimensions, Condition condition) {
        return new HyperBaseDimensionCondition(dimensions, condition);
    }

    /**
     * Like dimension, plus the HyperSummary that the condition relies on.
     */
    public static HyperBaseDimensionRelySummaryCondition dimensionRelySummary(List<Dimension> dimensions, HyperSummary hyperSummary, Condition condition) {
        return new HyperBaseDimensionRelySummaryCondition(dimensions, hyperSummary, condition);
    }

    /**
     * Formula variant: takes the formula text and a map from String keys to summaries, alongside
     * the dimensions and the condition.
     */
    public static HyperBaseDimensionFormulaCondition formula(List<Dimension> dimensions, String formula, Map<String, HyperSummary> param, Condition condition) {
        return new HyperBaseDimensionFormulaCondition(dimensions, formula, param, condition);
    }

    /**
     * Measure condition: the Condition applied to one summary.
     */
    public static HyperBaseMeasureCondition summary(HyperSummary hyperSummary, Condition condition) {
        return new HyperBaseMeasureCondition(hyperSummary, condition);
    }

    /**
     * Both dimension combiners delegate to HyperDimensionCombinedCondition.and or or. The list
     * element type keeps measure conditions out at compile time.
     */
    public static HyperDimensionCombinedCondition andDimension(List<HyperDimensionCondition> hyperConditions) {
        return HyperDimensionCombinedCondition.and(hyperConditions);
    }

    public static HyperDimensionCombinedCondition orDimension(List<HyperDimensionCondition> hyperConditions) {
        return HyperDimensionCombinedCondition.or(hyperConditions);
    }

    /**
     * Measure counterpart delegating to HyperMeasureCombinedCondition.and; orMeasure below uses
     * its or.
     */
    public static HyperMeasureCombinedCondition andMeasuer(List<HyperMeasureCondition> hyperConditions) {
        return HyperMeasureCombinedCondition.and(hyperConditions);
    }

    public static HyperMeasureCombinedCondition orMeasure(List<HyperMeasureCondition> hyperConditions) {
        return HyperMeasureCombinedCondition.or(hyperConditions);
    }
}
