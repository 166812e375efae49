/*
 * Turns a tree of hyper conditions into a plain Condition for a pull-down query. Dimension-level
 * hyper conditions give back the condition they wrap. Combined hyper conditions are rebuilt by
 * sending each child back through this visitor and joining the results with and/or. A measure
 * condition whose summary is recognised as a table calculation is rewritten: its summary is parsed
 * once into a Dimension, and every single condition in its wrapped tree is retargeted onto that
 * dimension. Other measure conditions pass through unchanged.
 */
package com.solberix.adapt.route.utils;

import com.solberix.adapt.route.cal.PullDownTableCalSummaryParser;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.NewConditionVisitor;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionFormulaCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseDimensionRelySummaryCondition;
import com.solberix.selector.impl.criteria.condition.HyperBaseMeasureCondition;
import com.solberix.selector.impl.criteria.condition.HyperDimensionCombinedCondition;
import com.solberix.selector.impl.criteria.condition.HyperMeasureCombinedCondition;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public class PullDownMeasureConditionVisitor implements HyperConditionVisitor<Condition> {

    /**
     * Dimension list handed to the table-calculation parser on every parse. The same list fills
     * both of the parser's dimension arguments.
     */
    protected final List<Dimension> dimensions;
    protected final PullDownSummaryContext context;

    public PullDownMeasureConditionVisitor(List<Dimension> dimensions, PullDownSummaryContext context) {
        this.dimensions = CollectionUtils.copy(dimensions);
        this.context = context;
    }

    @Override
    public Condition visit(HyperBaseDimensionCondition condition) {
        return condition.getCondition();
    }

    @Override
    public Condition visit(HyperBaseDimensionRelySummaryCondition condition) {
        return condition.getCondition();
    }

    @Override
    public Condition visit(HyperBaseDimensionFormulaCondition condition) {
        return condition.getCondition();
    }

    @Override
    public Condition visit(HyperBaseMeasureCondition condition) {
        HyperSummary summary = condition.getHyperSummary();
        // The predicate accepts every candidate, so this branch depends only on whether
        // matchTableCal itself finds a table calculation in the summary.
        boolean tableCal = PolarsPullDownUtils.matchTableCal(summary, s -> true);
        if (tableCal) {
            // Parsed once before the walk, so every leaf condition below is rebound to this same
            // dimension.
            Dimension inner = parseSummary(summary);
            // The anonymous visitor keeps the and/or shape of the wrapped condition and changes
            // only its leaves.
            return condition.getCondition().accept(new ConditionVisitor<Condition>() {
                @Override
                public Condition visit(CombinedCondition condition) {
                    // Here `this` is the anonymous condition visitor, not the outer hyper visitor,
                    // so the recursion stays within the plain condition tree.
                    List<Condition> conditionList = condition.getConditions().stream().map(subCondition -> subCondition.accept(this)).collect(Collectors.toList());
                    return condition.isAnd() ? BaseDimRestrictions.and(conditionList) : BaseDimRestrictions.or(conditionList);
                }

                @Override
                public Condition visit(SingleCondition condition) {
                    // Each single condition is rebuilt by NewConditionVisitor against the parsed
                    // table-calculation dimension instead of its original target.
                    return condition.accept(new NewConditionVisitor(inner));
                }
            });
        } else {
            // Measure conditions without a table calculation are used as they stand.
            return condition.getCondition();
        }
    }

    @Override
    public Condition visit(HyperDimensionCombinedCondition condition) {
        // Children go through the outer visitor, so measure conditions nested in a dimension group
        // are still rewritten.
        List<Condition> conditions = condition.getHyperConditions().stream().map(hyperCondition -> hyperCondition.accept(this)).collect(Collectors.toList());
        return condition.isAnd() ? BaseDimRestrictions.and(conditions) : BaseDimRestrictions.or(conditions);
    }

    @Override
    public Condition visit(HyperMeasureCombinedCondition condition) {
        List<Condition> conditions = condition.getHyperConditions().stream().map(hyperCondition -> hyperCondition.accept(this)).collect(Collectors.toList());
        return condition.isAnd() ? BaseDimRestrictions.and(conditions) : BaseDimRestrictions.or(conditions);
    }

    /**
     * Overridable hook. The shared dimension list serves as both the full list and the window list
     * for the parser.
     */
    protected Dimension parseSummary(HyperSummary summary) {
        return new PullDownTableCalSummaryParser(dimensions, dimensions, context).parse(summary);
    }

}
