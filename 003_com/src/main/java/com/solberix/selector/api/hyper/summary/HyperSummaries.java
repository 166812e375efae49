/*
 * Static factories for five summary classes: basic aggregations over an AggDimension, formulas
 * over named parameter summaries, metrics derived from another summary, and single- or
 * multi-summary table calculations. Each method passes its arguments straight to one constructor.
 * The overloads differ only in which optional parts they supply, such as a TargetProperty, a Type
 * or a HyperFilterContext.
 */
package com.solberix.selector.api.hyper.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.constant.Type;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;

import java.util.List;
import java.util.Map;

public class HyperSummaries {

    public static BasicHyperSummary basic(AggDimension dimension, HyperSummaryType type) {
        return new BasicHyperSummary(dimension, type);
    }

    /**
     * Same as the two-argument form, but it also supplies a TargetProperty.
     */
    public static BasicHyperSummary basic(TargetProperty property, AggDimension dimension, HyperSummaryType type) {
        return new BasicHyperSummary(property, dimension, type);
    }

    /**
     * Keys of params are String names mapped to HyperSummary values. This overload supplies
     * neither a property nor a Type.
     */
    public static FormulaHyperSummary formula(String expression, Map<String, HyperSummary> params) {
        return new FormulaHyperSummary(expression, params);
    }

    public static FormulaHyperSummary formula(TargetProperty property, String expression, Map<String, HyperSummary> params, Type type) {
        // The argument order differs from the constructor's: property comes first here and third
        // there.
        return new FormulaHyperSummary(expression, params, property, type);
    }

    public static FormulaHyperSummary formula(String expression, Map<String, HyperSummary> params, Type type) {
        return new FormulaHyperSummary(expression, params, type);
    }

    public static MetricHyperSummary metric(TargetProperty property, HyperSummary summary, HyperSummaryType type) {
        return new MetricHyperSummary(property, summary, type);
    }

    public static MetricHyperSummary metric(HyperSummary summary, HyperSummaryType type) {
        return new MetricHyperSummary(summary, type);
    }

    public static TabCalSingleHyperSummary tabCal(TargetProperty property, HyperSummary gistSummary, BITableCalFunction function) {
        // Passes null for the filter context. Use the overload below to supply one.
        return new TabCalSingleHyperSummary(property, gistSummary, function, null);
    }

    public static TabCalSingleHyperSummary tabCal(TargetProperty property, HyperSummary gistSummary, BITableCalFunction function, HyperFilterContext filterContext) {
        return new TabCalSingleHyperSummary(property, gistSummary, function, filterContext);
    }

    public static TabCalMultiHyperSummary tabCalMulti(TargetProperty property, HyperSummary gistSummary, List<HyperSummary> hyperSummaryList, BITableCalFunction function, HyperFilterContext filterContext) {
        // The only factory that takes both a gist summary and a list of further summaries.
        return new TabCalMultiHyperSummary(property, gistSummary, hyperSummaryList, function, filterContext);
    }
}
