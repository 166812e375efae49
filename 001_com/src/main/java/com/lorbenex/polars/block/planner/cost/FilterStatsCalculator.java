/*
 * Estimates how a filter predicate changes a node's row count, total size and variable statistics.
 * The work happens in estimate, which goes down the predicate tree: AND feeds each conjunct the
 * result of the previous ones, OR combines estimates by inclusion and exclusion in union, NOT
 * takes the complement, and the leaf predicates narrow one variable's statistics and scale the
 * rows. Each result is scaled from the input, so variables the predicate does not touch keep their
 * statistics. Any case it cannot estimate turns into PlanNodeStatsEstimate.unknown() and spreads
 * upward, and the normalizer is applied to each sub-result and to the final one.
 */
package com.lorbenex.polars.block.planner.cost;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.PolarsScalarFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.IN;
import com.lorbenex.polars.formula.compiler.expression.function.std.ISNOTNULL;
import com.lorbenex.polars.formula.compiler.expression.function.std.ISNULL;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.IsNotDistinctFromFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.AND;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.NOT;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.OR;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Estimates the rows and variable statistics left after a filter predicate. Understood are AND,
 * OR, NOT, IS [NOT] NULL, IN over constants, comparisons of a variable with a constant, and
 * equality of two variables; for anything else, or a range comparison on a variable whose range
 * is unknown, the result is unknown and the caller picks its own default.
 */
public class FilterStatsCalculator {

    /**
     * flip is used when the constant stands on the left, so 5 < x is handled as x > 5; EQUAL and
     * NOT_EQUAL stay as they are.
     */
    private enum Comparison {
        EQUAL, NOT_EQUAL, LESS_THAN, LESS_THAN_OR_EQUAL, GREATER_THAN, GREATER_THAN_OR_EQUAL;

        Comparison flip() {
            switch (this) {
                case LESS_THAN:
                    return GREATER_THAN;
                case LESS_THAN_OR_EQUAL:
                    return GREATER_THAN_OR_EQUAL;
                case GREATER_THAN:
                    return LESS_THAN;
                case GREATER_THAN_OR_EQUAL:
                    return LESS_THAN_OR_EQUAL;
                default:
                    return this;
            }
        }
    }

    /**
     * Used only for IS [NOT] NULL on an operand that is not a variable.
     */
    private final ScalarStatsCalculator scalarStatsCalculator;
    private final StatsNormalizer normalizer;

    public FilterStatsCalculator(ScalarStatsCalculator scalarStatsCalculator, StatsNormalizer normalizer) {
        this.scalarStatsCalculator = scalarStatsCalculator;
        this.normalizer = normalizer;
    }

    /**
     * An input with an unknown row count gives unknown without the predicate being looked at.
     */
    public PlanNodeStatsEstimate filterStats(PlanNodeStatsEstimate input, RowExpression predicate) {
        if (input.isOutputRowCountUnknown()) {
            return PlanNodeStatsEstimate.unknown();
        }
        return normalizer.normalize(estimate(input, predicate));
    }

    private PlanNodeStatsEstimate estimate(PlanNodeStatsEstimate input, RowExpression predicate) {
        if (input.isOutputRowCountUnknown()) {
            return PlanNodeStatsEstimate.unknown();
        }
        // Only a TRUE constant keeps the input; any other constant value, not only false and null,
        // keeps no rows.
        if (predicate instanceof ConstantExpression) {
            ConstantExpression constant = (ConstantExpression) predicate;
            if (Boolean.TRUE.equals(constant.getValue())) {
                return input;
            }
            // false and null keep no row
            return scale(input, 0.0);
        }
        // A predicate that is neither a constant nor a function, such as a bare variable, cannot
        // be estimated.
        if (!(predicate instanceof PolarsScalarFunction)) {
            return PlanNodeStatsEstimate.unknown();
        }
        List<RowExpression> arguments = ((PolarsScalarFunction) predicate).getArguments();
        // Selectivities multiply: with 1000 input rows, a first conjunct keeping half leaves 500,
        // and a second keeping a tenth of those leaves 50. An empty argument list returns the
        // input unchanged.
        if (predicate instanceof AND) {
            PlanNodeStatsEstimate result = input;
            for (RowExpression argument : arguments) {
                result = normalizer.normalize(estimate(result, argument));
                if (result.isOutputRowCountUnknown()) {
                    return PlanNodeStatsEstimate.unknown();
                }
            }
            return result;
        }
        // Needs at least one argument; each further disjunct is folded in by union, and the loop
        // stops once the result is unknown.
        if (predicate instanceof OR) {
            PlanNodeStatsEstimate result = normalizer.normalize(estimate(input, arguments.get(0)));
            for (int i = 1; i < arguments.size() && !result.isOutputRowCountUnknown(); i++) {
                result = union(input, result, arguments.get(i));
            }
            return result;
        }
        if (predicate instanceof NOT) {
            return complement(input, normalizer.normalize(estimate(input, arguments.get(0))));
        }
        if (predicate instanceof ISNULL) {
            return nullTest(input, arguments.get(0), true);
        }
        if (predicate instanceof ISNOTNULL) {
            return nullTest(input, arguments.get(0), false);
        }
        if (predicate instanceof IN) {
            return in(input, arguments);
        }
        // IS NOT DISTINCT FROM a null constant on either side is IS NULL on the other side; with
        // no null constant it is estimated as plain equality.
        if (predicate instanceof IsNotDistinctFromFunction) {
            RowExpression left = arguments.get(0);
            RowExpression right = arguments.get(1);
            if (isNullConstant(right)) {
                return nullTest(input, left, true);
            }
            if (isNullConstant(left)) {
                return nullTest(input, right, true);
            }
            return comparison(input, left, right, Comparison.EQUAL);
        }
        // Matched by class name; a name that is not listed gives null and ends in unknown.
        Comparison comparison = comparisonOf(predicate);
        if (comparison != null) {
            return comparison(input, arguments.get(0), arguments.get(1), comparison);
        }
        return PlanNodeStatsEstimate.unknown();
    }

    /**
     * By class name, so that the comparisons of the std functions and of the block planner's
     * builtins, which share their names, both count.
     */
    private static Comparison comparisonOf(RowExpression predicate) {
        switch (predicate.getClass().getSimpleName()) {
            case "EqualsFunction":
                return Comparison.EQUAL;
            case "NotEqualsFunction":
                return Comparison.NOT_EQUAL;
            case "LessThanFunction":
                return Comparison.LESS_THAN;
            case "LessThanOrEqualFunction":
                return Comparison.LESS_THAN_OR_EQUAL;
            case "GreaterThanFunction":
                return Comparison.GREATER_THAN;
            case "GreaterThanOrEqualFunction":
                return Comparison.GREATER_THAN_OR_EQUAL;
            default:
                return null;
        }
    }

    /**
     * Puts the variable on the left, so the rest only has to handle variable op constant. Two
     * variables are estimated only for equality, and two non-variables never.
     */
    private PlanNodeStatsEstimate comparison(PlanNodeStatsEstimate input, RowExpression left, RowExpression right, Comparison comparison) {
        VariableReferenceExpression leftVariable = asVariable(left);
        VariableReferenceExpression rightVariable = asVariable(right);
        if (leftVariable == null && rightVariable != null) {
            return comparison(input, right, left, comparison.flip());
        }
        if (leftVariable == null) {
            return PlanNodeStatsEstimate.unknown();
        }
        if (rightVariable != null) {
            return comparison == Comparison.EQUAL ? variablesEqual(input, leftVariable, rightVariable) : PlanNodeStatsEstimate.unknown();
        }
        if (!(right instanceof ConstantExpression)) {
            return PlanNodeStatsEstimate.unknown();
        }
        // Caught before the stats switch, so a null constant gives zero rows even for a variable
        // without statistics.
        if (((ConstantExpression) right).isNull()) {
            // a comparison with null is never true
            return scale(input, 0.0);
        }
        VariableStatsEstimate stats = input.getVariableStatistics(leftVariable);
        // If the constant converts to NaN, equality and inequality still estimate from the
        // distinct count without narrowing the range, while range comparisons give unknown.
        double value = ScalarStatsCalculator.toDouble(((ConstantExpression) right).getValue());
        switch (comparison) {
            case EQUAL:
                return equalsConstant(input, leftVariable, stats, value);
            case NOT_EQUAL:
                return notEqualsConstant(input, leftVariable, stats, value);
            default:
                return rangeComparison(input, leftVariable, stats, value, comparison);
        }
    }

    /**
     * Rows are spread evenly over the distinct values: nulls fraction 0.2 and 40 distinct give 0.8
     * / 40 = 0.02, so 20 of 1000 rows. A constant outside a known range matches nothing. What
     * remains is a single non-null value, with the range collapsed onto the constant when it is a
     * number.
     */
    private PlanNodeStatsEstimate equalsConstant(PlanNodeStatsEstimate input, VariableReferenceExpression variable, VariableStatsEstimate stats, double value) {
        if (Double.isNaN(stats.getDistinctValuesCount()) || Double.isNaN(stats.getNullsFraction())) {
            return PlanNodeStatsEstimate.unknown();
        }
        if (!Double.isNaN(value) && stats.hasKnownRange() && (value < stats.getLowValue() || value > stats.getHighValue())) {
            return scale(input, 0.0);
        }
        double fraction = stats.getValuesFraction() / Math.max(1.0, stats.getDistinctValuesCount());
        VariableStatsEstimate.Builder newStats = VariableStatsEstimate.buildFrom(stats)
                .setNullsFraction(0.0)
                .setDistinctValuesCount(1.0);
        if (!Double.isNaN(value)) {
            newStats.setLowValue(value).setHighValue(value);
        }
        return withVariable(scale(input, fraction), variable, newStats.build());
    }

    /**
     * Removes one distinct value's share of the non-null rows: nulls 0.2 and 4 distinct keep 0.8 *
     * 0.75 = 0.6. A constant outside the known range removes no share, and only the nulls go.
     */
    private PlanNodeStatsEstimate notEqualsConstant(PlanNodeStatsEstimate input, VariableReferenceExpression variable, VariableStatsEstimate stats, double value) {
        if (Double.isNaN(stats.getDistinctValuesCount()) || Double.isNaN(stats.getNullsFraction())) {
            return PlanNodeStatsEstimate.unknown();
        }
        boolean outsideRange = !Double.isNaN(value) && stats.hasKnownRange() && (value < stats.getLowValue() || value > stats.getHighValue());
        double distinct = Math.max(1.0, stats.getDistinctValuesCount());
        double fraction = stats.getValuesFraction() * (outsideRange ? 1.0 : (1.0 - 1.0 / distinct));
        VariableStatsEstimate newStats = VariableStatsEstimate.buildFrom(stats)
                .setNullsFraction(0.0)
                .setDistinctValuesCount(outsideRange ? stats.getDistinctValuesCount() : Math.max(0.0, stats.getDistinctValuesCount() - 1))
                .build();
        return withVariable(scale(input, fraction), variable, newStats);
    }

    /**
     * Clips one end of the range to the constant and keeps the share of the width that remains.
     * E.g. range [0, 100] with x < 25 gives [0, 25], an overlap of 0.25, and with nulls 0.1 a
     * fraction of 0.9 * 0.25 = 0.225.
     */
    private PlanNodeStatsEstimate rangeComparison(PlanNodeStatsEstimate input, VariableReferenceExpression variable, VariableStatsEstimate stats, double value, Comparison comparison) {
        if (Double.isNaN(value) || !stats.hasKnownRange() || Double.isNaN(stats.getNullsFraction())) {
            return PlanNodeStatsEstimate.unknown();
        }
        double low = stats.getLowValue();
        double high = stats.getHighValue();
        boolean upperBound = comparison == Comparison.LESS_THAN || comparison == Comparison.LESS_THAN_OR_EQUAL;
        boolean inclusive = comparison == Comparison.LESS_THAN_OR_EQUAL || comparison == Comparison.GREATER_THAN_OR_EQUAL;
        double newLow = upperBound ? low : Math.max(low, value);
        double newHigh = upperBound ? Math.min(high, value) : high;
        double overlap;
        // An inverted range matches nothing, and so does a strict bound sitting on the range's
        // edge: on [0, 100], x < 0 leaves [0, 0] with the value excluded.
        if (newLow > newHigh || (!inclusive && newLow == newHigh && newLow == value)) {
            overlap = 0.0;
        } else if (high == low) {
            overlap = 1.0;
        } else {
            overlap = Math.min(1.0, Math.max(0.0, (newHigh - newLow) / (high - low)));
            // E.g. x <= 0 on [0, 100] leaves no width but keeps the one edge value, estimated as 1
            // / distinct of the non-null rows.
            if (overlap == 0.0) {
                // the single point where the bound meets the range
                overlap = 1.0 / Math.max(1.0, Double.isNaN(stats.getDistinctValuesCount()) ? 1.0 : stats.getDistinctValuesCount());
            }
        }
        double distinct = stats.getDistinctValuesCount();
        VariableStatsEstimate newStats = VariableStatsEstimate.buildFrom(stats)
                .setLowValue(newLow)
                .setHighValue(newHigh)
                .setNullsFraction(0.0)
                .setDistinctValuesCount(Double.isNaN(distinct) ? distinct : (overlap == 0.0 ? 0.0 : Math.max(1.0, distinct * overlap)))
                .build();
        return withVariable(scale(input, stats.getValuesFraction() * overlap), variable, newStats);
    }

    /**
     * Assumes each value of the side with fewer distinct values matches one of the other: left
     * nulls 0 and 100 distinct, right nulls 0.5 and 20 distinct give 1 * 0.5 / 100 = 0.005. Both
     * variables then get the intersected range, no nulls and the smaller distinct count; a NaN
     * bound on either side makes that bound NaN.
     */
    private PlanNodeStatsEstimate variablesEqual(PlanNodeStatsEstimate input, VariableReferenceExpression left, VariableReferenceExpression right) {
        VariableStatsEstimate leftStats = input.getVariableStatistics(left);
        VariableStatsEstimate rightStats = input.getVariableStatistics(right);
        if (Double.isNaN(leftStats.getDistinctValuesCount()) || Double.isNaN(rightStats.getDistinctValuesCount())
                || Double.isNaN(leftStats.getNullsFraction()) || Double.isNaN(rightStats.getNullsFraction())) {
            return PlanNodeStatsEstimate.unknown();
        }
        double fraction = leftStats.getValuesFraction() * rightStats.getValuesFraction()
                / Math.max(1.0, Math.max(leftStats.getDistinctValuesCount(), rightStats.getDistinctValuesCount()));
        double low = Math.max(leftStats.getLowValue(), rightStats.getLowValue());
        double high = Math.min(leftStats.getHighValue(), rightStats.getHighValue());
        double distinct = Math.min(leftStats.getDistinctValuesCount(), rightStats.getDistinctValuesCount());
        PlanNodeStatsEstimate result = scale(input, fraction);
        result = withVariable(result, left, VariableStatsEstimate.buildFrom(leftStats)
                .setLowValue(low).setHighValue(high).setNullsFraction(0.0).setDistinctValuesCount(distinct).build());
        return withVariable(result, right, VariableStatsEstimate.buildFrom(rightStats)
                .setLowValue(low).setHighValue(high).setNullsFraction(0.0).setDistinctValuesCount(distinct).build());
    }

    /**
     * An operand that is not a variable only scales the rows, by the null fraction the scalar
     * calculator gives it, and leaves every variable's statistics as they were.
     */
    private PlanNodeStatsEstimate nullTest(PlanNodeStatsEstimate input, RowExpression operand, boolean isNull) {
        VariableReferenceExpression variable = asVariable(operand);
        if (variable == null) {
            VariableStatsEstimate stats = scalarStatsCalculator.calculate(operand, input);
            if (Double.isNaN(stats.getNullsFraction())) {
                return PlanNodeStatsEstimate.unknown();
            }
            return scale(input, isNull ? stats.getNullsFraction() : stats.getValuesFraction());
        }
        VariableStatsEstimate stats = input.getVariableStatistics(variable);
        if (Double.isNaN(stats.getNullsFraction())) {
            return PlanNodeStatsEstimate.unknown();
        }
        if (isNull) {
            // After IS NULL no non-null value is left, so the variable's value statistics are
            // reset.
            return withVariable(scale(input, stats.getNullsFraction()), variable, VariableStatsEstimate.zero());
        }
        return withVariable(scale(input, stats.getValuesFraction()), variable,
                VariableStatsEstimate.buildFrom(stats).setNullsFraction(0.0).build());
    }

    /**
     * The first argument must be a variable and every other one a constant, or the result is
     * unknown. Null constants are dropped because they never match, and the set merges repeated
     * constants.
     */
    private PlanNodeStatsEstimate in(PlanNodeStatsEstimate input, List<RowExpression> arguments) {
        VariableReferenceExpression variable = asVariable(arguments.get(0));
        if (variable == null) {
            return PlanNodeStatsEstimate.unknown();
        }
        VariableStatsEstimate stats = input.getVariableStatistics(variable);
        Set<Object> values = new HashSet<>();
        for (int i = 1; i < arguments.size(); i++) {
            RowExpression argument = arguments.get(i);
            if (!(argument instanceof ConstantExpression)) {
                return PlanNodeStatsEstimate.unknown();
            }
            if (!((ConstantExpression) argument).isNull()) {
                values.add(((ConstantExpression) argument).getValue());
            }
        }
        double rows = 0.0;
        double low = Double.POSITIVE_INFINITY;
        double high = Double.NEGATIVE_INFINITY;
        int matching = 0;
        for (Object value : values) {
            // Each value is estimated as an equality, and only values with a non-zero estimate
            // widen the range and count as matching.
            PlanNodeStatsEstimate single = equalsConstant(input, variable, stats, ScalarStatsCalculator.toDouble(value));
            if (single.isOutputRowCountUnknown()) {
                return PlanNodeStatsEstimate.unknown();
            }
            if (single.getOutputRowCount() > 0) {
                rows += single.getOutputRowCount();
                VariableStatsEstimate singleStats = single.getVariableStatistics(variable);
                low = Math.min(low, singleStats.getLowValue());
                high = Math.max(high, singleStats.getHighValue());
                matching++;
            }
        }
        // With 1000 rows, no nulls and 10 distinct, IN (1, 2, 3) within range sums 300 rows; the
        // cap keeps the sum from going beyond the non-null rows when the list is long.
        double maxRows = input.getOutputRowCount() * stats.getValuesFraction();
        rows = Math.min(rows, maxRows);
        // An empty input keeps the fraction at 0 instead of dividing 0 by 0.
        double fraction = input.getOutputRowCount() == 0 ? 0.0 : rows / input.getOutputRowCount();
        // When no value matches, the range becomes NaN and the distinct count 0.
        VariableStatsEstimate newStats = VariableStatsEstimate.buildFrom(stats)
                .setLowValue(matching == 0 ? Double.NaN : low)
                .setHighValue(matching == 0 ? Double.NaN : high)
                .setNullsFraction(0.0)
                .setDistinctValuesCount(Math.min(matching, stats.getDistinctValuesCount()))
                .build();
        return withVariable(scale(input, fraction), variable, newStats);
    }

    /**
     * Rows matching the estimate so far or the next predicate: both counts minus the rows matching
     * both. Per variable the ranges are joined and the distinct counts added, within the input's.
     */
    private PlanNodeStatsEstimate union(PlanNodeStatsEstimate input, PlanNodeStatsEstimate left, RowExpression rightPredicate) {
        // both applies the next predicate to the rows already matched, which gives the overlap
        // that would otherwise be counted twice.
        PlanNodeStatsEstimate right = normalizer.normalize(estimate(input, rightPredicate));
        PlanNodeStatsEstimate both = normalizer.normalize(estimate(left, rightPredicate));
        if (right.isOutputRowCountUnknown() || both.isOutputRowCountUnknown()) {
            return PlanNodeStatsEstimate.unknown();
        }
        // E.g. input 1000, left 300, right 200, both 60 gives 300 + 200 - 60 = 440, kept between 0
        // and the input's row count.
        double rows = Math.min(input.getOutputRowCount(),
                Math.max(0.0, left.getOutputRowCount() + right.getOutputRowCount() - both.getOutputRowCount()));
        PlanNodeStatsEstimate.Builder builder = PlanNodeStatsEstimate.builder()
                .setOutputRowCount(rows)
                .setTotalSize(scaledSize(input, rows))
                .setConfident(input.isConfident());
        // Only variables with statistics in the input are carried over; any others the branches
        // produced are dropped.
        for (Map.Entry<VariableReferenceExpression, VariableStatsEstimate> entry : input.getVariableStatistics().entrySet()) {
            VariableReferenceExpression variable = entry.getKey();
            VariableStatsEstimate inputStats = entry.getValue();
            VariableStatsEstimate leftStats = left.getVariableStatistics(variable);
            VariableStatsEstimate rightStats = right.getVariableStatistics(variable);
            VariableStatsEstimate bothStats = both.getVariableStatistics(variable);
            // Null counts follow the same inclusion and exclusion as rows and are then turned back
            // into a fraction of the union's rows.
            double nulls = rows == 0 ? 0.0 : (left.getOutputRowCount() * leftStats.getNullsFraction()
                    + right.getOutputRowCount() * rightStats.getNullsFraction()
                    - both.getOutputRowCount() * bothStats.getNullsFraction()) / rows;
            // At least the larger branch's count, at most the input's.
            double distinct = Math.min(inputStats.getDistinctValuesCount(),
                    Math.max(Math.max(leftStats.getDistinctValuesCount(), rightStats.getDistinctValuesCount()),
                            leftStats.getDistinctValuesCount() + rightStats.getDistinctValuesCount() - bothStats.getDistinctValuesCount()));
            builder.addVariableStatistics(variable, VariableStatsEstimate.buildFrom(inputStats)
                    .setLowValue(minIgnoringNaN(leftStats.getLowValue(), rightStats.getLowValue()))
                    .setHighValue(maxIgnoringNaN(leftStats.getHighValue(), rightStats.getHighValue()))
                    .setNullsFraction(nulls)
                    .setDistinctValuesCount(distinct)
                    .build());
        }
        return builder.build();
    }

    /**
     * The input rows the inner predicate does not keep; variables keep the input's statistics.
     */
    private PlanNodeStatsEstimate complement(PlanNodeStatsEstimate input, PlanNodeStatsEstimate inner) {
        if (inner.isOutputRowCountUnknown()) {
            return PlanNodeStatsEstimate.unknown();
        }
        // E.g. 1000 input rows with 250 kept by the inner predicate leaves 750, a fraction of
        // 0.75.
        double rows = Math.max(0.0, input.getOutputRowCount() - inner.getOutputRowCount());
        return scale(input, input.getOutputRowCount() == 0 ? 0.0 : rows / input.getOutputRowCount());
    }

    /**
     * The input with the row count and total size multiplied by the fraction.
     */
    private static PlanNodeStatsEstimate scale(PlanNodeStatsEstimate input, double fraction) {
        // The variable statistics and the confident flag are copied unchanged, so callers replace
        // those of the variable they narrowed with withVariable.
        double rows = input.getOutputRowCount() * fraction;
        PlanNodeStatsEstimate.Builder builder = PlanNodeStatsEstimate.buildFrom(input)
                .setOutputRowCount(rows)
                .setTotalSize(scaledSize(input, rows));
        return builder.build();
    }

    /**
     * Size stays proportional to rows: 8000 bytes over 1000 rows, scaled to 250 rows, gives 2000.
     * An unknown size or an empty input is returned as it is.
     */
    private static double scaledSize(PlanNodeStatsEstimate input, double rows) {
        if (Double.isNaN(input.getTotalSize()) || input.getOutputRowCount() == 0) {
            return input.getTotalSize();
        }
        return input.getTotalSize() * rows / input.getOutputRowCount();
    }

    private static PlanNodeStatsEstimate withVariable(PlanNodeStatsEstimate estimate, VariableReferenceExpression variable, VariableStatsEstimate stats) {
        return PlanNodeStatsEstimate.buildFrom(estimate).addVariableStatistics(variable, stats).build();
    }

    /**
     * A column reference becomes a variable with the same name and type, so that statistics can be
     * looked up for it; any other expression gives null.
     */
    private static VariableReferenceExpression asVariable(RowExpression expression) {
        if (expression instanceof VariableReferenceExpression) {
            return (VariableReferenceExpression) expression;
        }
        if (expression instanceof ColumnRefExpression) {
            ColumnRefExpression columnRef = (ColumnRefExpression) expression;
            return new VariableReferenceExpression(columnRef.getName(), columnRef.getType());
        }
        return null;
    }

    private static boolean isNullConstant(RowExpression expression) {
        return expression instanceof ConstantExpression && ((ConstantExpression) expression).isNull();
    }

    /**
     * A NaN side is ignored, so one branch's unknown bound does not hide the other's; NaN only
     * when both are NaN.
     */
    private static double minIgnoringNaN(double a, double b) {
        return Double.isNaN(a) ? b : Double.isNaN(b) ? a : Math.min(a, b);
    }

    private static double maxIgnoringNaN(double a, double b) {
        return Double.isNaN(a) ? b : Double.isNaN(b) ? a : Math.max(a, b);
    }
}
