/*
 * Builds, from one dimension translation function, the set of translators that rewrite plain
 * conditions, hyper conditions, summaries, orders and filter contexts, and hands them to callers
 * such as HyperDimensionReplaceHandler. The constructor wires them in dependency order, so each
 * derived translator shares the same dimension function and the same condition and hyper-condition
 * translator instances. Setters replace one member at a time and return this for chaining. They do
 * not rebuild the others, so translators made in the constructor keep the instances they were
 * given.
 */
package com.solberix.selector.helper.transform.hyper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.summary.HyperSummary;

import java.util.function.Function;

public class DimensionReplacerFunctions {
    /**
     * The only member fixed for the object's lifetime; every derived translator is built around
     * it.
     */
    private final Function<Dimension, Dimension> dimensionTranslator;
    private Function<HyperCondition, HyperCondition> hyperConditionDimensionTranslator;
    private Function<Condition, Condition> conditionTranslator;
    private Function<HyperSummary, HyperSummary> hyperSummaryTranslator;
    private Function<HyperOrder, HyperOrder> hyperOrderTranslator;
    private HyperFilterContextReplacer hyperFilterContextReplacer;

    public DimensionReplacerFunctions(Function<Dimension, Dimension> dimensionTranslator) {
        this.dimensionTranslator = dimensionTranslator;
        // Order matters: the condition translator comes first because the hyper-condition
        // translator takes it, and the summary, order and filter-context translators take both;
        // moving a later line above an earlier one would pass null instead.
        this.conditionTranslator = new HyperBaseConditionDimensionTranslator(dimensionTranslator);
        this.hyperConditionDimensionTranslator = new HyperConditionDimensionTranslator(conditionTranslator, dimensionTranslator);
        this.hyperSummaryTranslator = new HyperSummaryDimensionTranslator(conditionTranslator, hyperConditionDimensionTranslator, dimensionTranslator);
        this.hyperOrderTranslator = new HyperOrderDimensionTranslator(conditionTranslator, hyperConditionDimensionTranslator, dimensionTranslator);
        this.hyperFilterContextReplacer = new HyperFilterContextReplacer(conditionTranslator, hyperConditionDimensionTranslator, dimensionTranslator);
    }

    public HyperFilterContextReplacer getHyperFilterContextReplacer() {
        return hyperFilterContextReplacer;
    }

    /**
     * Lets a caller install another filter-context replacer, for example
     * HyperFilterContextWithoutFirstLevelReplacer, which HyperDimensionReplaceHandler then uses
     * for the filter context.
     */
    public DimensionReplacerFunctions setHyperFilterContextReplacer(HyperFilterContextReplacer hyperFilterContextReplacer) {
        this.hyperFilterContextReplacer = hyperFilterContextReplacer;
        return this;
    }

    public Function<Dimension, Dimension> getDimensionTranslator() {
        return dimensionTranslator;
    }

    public Function<HyperCondition, HyperCondition> getHyperConditionDimensionTranslator() {
        return hyperConditionDimensionTranslator;
    }

    public DimensionReplacerFunctions setHyperConditionDimensionTranslator(Function<HyperCondition, HyperCondition> hyperConditionDimensionTranslator) {
        this.hyperConditionDimensionTranslator = hyperConditionDimensionTranslator;
        return this;
    }

    public Function<Condition, Condition> getConditionTranslator() {
        return conditionTranslator;
    }

    /**
     * Replacing this after construction changes only what the getter returns; the hyper-condition,
     * summary, order and filter-context translators still hold the instance created in the
     * constructor.
     */
    public DimensionReplacerFunctions setConditionTranslator(Function<Condition, Condition> conditionTranslator) {
        this.conditionTranslator = conditionTranslator;
        return this;
    }

    public Function<HyperSummary, HyperSummary> getHyperSummaryTranslator() {
        return hyperSummaryTranslator;
    }

    public DimensionReplacerFunctions setHyperSummaryTranslator(Function<HyperSummary, HyperSummary> hyperSummaryTranslator) {
        this.hyperSummaryTranslator = hyperSummaryTranslator;
        return this;
    }

    public Function<HyperOrder, HyperOrder> getHyperOrderTranslator() {
        return hyperOrderTranslator;
    }

    public DimensionReplacerFunctions setHyperOrderTranslator(Function<HyperOrder, HyperOrder> hyperOrderTranslator) {
        this.hyperOrderTranslator = hyperOrderTranslator;
        return this;
    }
}
