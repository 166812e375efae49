/*
 * Translates the engine's date, aggregate, period-level and compute-mode enums into the Polars
 * adapter's operators and enums, with one switch per source enum. The two dateFunctionToPolars
 * overloads use the same constant-to-operator table, except for the week-based cases. The overload
 * that takes a RelationBuilder also applies the operator to an expression. For week-based
 * functions it reads the first day of week from ClientConfig.INSTANCE on every call, so a changed
 * setting takes effect on the next call. Constants without a case end in
 * UnsupportedEngineException or UnsupportedOperationException, depending on the method.
 */
package com.solberix.adapt.parser.impl.utils;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.AggregateFunction;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.ScalarFunction;
import com.solberix.adapt.utils.Constants;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.impl.criterion.projection.window.function.period.ComputeMode;
import com.solberix.impl.operator.group.PeriodTimeLevel;
import com.solberix.impl.operator.group.SummaryComputeMode;
import com.fr.config.DayOfWeek;

import java.util.HashMap;

public class FunctionToPolars {

    /**
     * Returns the bare operator without applying it. Single-unit constants such as YEAR, MONTH and
     * HOUR map to EXTRACT_* operators, and combined ones such as YEAR_MONTH and DATE_HOUR map to
     * TRUNC_* operators. Here YEAR_WEEKCOUNT maps plainly to TRUNC_WEEK, while the builder
     * overload builds a formula for it instead.
     */
    public static ScalarFunction dateFunctionToPolars(BasicDisaggregateFunction function) {
        switch (function) {
            case YEAR:
                return Operators.EXTRACT_YEAR;
            case YEAR_OF_DATE:
                return Operators.TRUNC_YEAR;
            case YEAR_MONTH:
                return Operators.TRUNC_MONTH;
            case DATE_HOUR:
                return Operators.TRUNC_HOUR;
            case DATE_HOUR_MINUTE:
                return Operators.TRUNC_MINUTE;
            case DATE_HOUR_MINUTE_SECOND:
                return Operators.TRUNC_SECOND;
            case YEAR_SEASON:
                return Operators.TRUNC_QUARTER;
            case YEAR_WEEKCOUNT:
                return Operators.TRUNC_WEEK;
            case MONTH:
                return Operators.EXTRACT_MONTH;
            case DAY:
                return Operators.EXTRACT_DAY_OF_MONTH;
            case HOUR:
                return Operators.EXTRACT_HOUR;
            case MINUTE:
                return Operators.EXTRACT_MINUTE;
            case SECOND:
                return Operators.EXTRACT_SECOND;
            case DATE:
                return Operators.TRUNC_DAY;
            case SEASON:
                return Operators.EXTRACT_QUARTER;
            case WEEK:
                return Operators.EXTRACT_DAY_OF_WEEK;
            case WEEK_COUNT:
                return Operators.EXTRACT_WEEK_OF_YEAR;
            case MONTH_DAY:
                return Operators.MONTH_DAY;
            default:
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported date function: " + function);
        }
    }

    /**
     * Maps each listed aggregate to its operator constant; any other constant throws
     * UnsupportedEngineException naming the function.
     */
    public static AggregateFunction aggFunctionToPolars(BasicAggregateFunction function) {
        switch (function) {
            case SUM:
                return Operators.AGGREGATE_SUM;
            case MAX:
                return Operators.AGGREGATE_MAX;
            case MIN:
                return Operators.AGGREGATE_MIN;
            case AVG:
                return Operators.AGGREGATE_AVG;
            case COUNT:
                return Operators.AGGREGATE_COUNT;
            // APPROXIMATE_DISTINCT_COUNT falls through to DISTINCT_COUNT, so both get the same
            // operator. The static flag Constants.USE_UNSAFE_DISTINCT_COUNT picks which of the two
            // distinct-count variants is used.
            case APPROXIMATE_DISTINCT_COUNT:
            case DISTINCT_COUNT:
                return Constants.USE_UNSAFE_DISTINCT_COUNT ? Operators.AGGREGATE_DISTINCT_COUNT_UNSAFE :
                        Operators.AGGREGATE_DISTINCT_COUNT;
            case SUM_SQUARE:
                return Operators.AGGREGATE_SUM_SQUARE;
            case VARIANCE:
                return Operators.AGGREGATE_VARIANCE;
            case MEDIAN:
                return Operators.AGGREGATE_MEDIAN;
            case STANDARD_DEVIATION:
                return Operators.AGGREGATE_STANDARD_DEVIATION;
            case FIRST:
                return Operators.AGGREGATE_FIRST;
            case APPEND:
                return Operators.AGGREGATE_STRING_DISTINCT_APPEND;
            case DISTINCT_VALUES:
                return Operators.AGGREGATE_DISTINCT_VALUES;
            case GROUPING:
                return Operators.AGGREGATE_GROUPING_ID;
            default:
                throw new UnsupportedEngineException("[Polars-Adapter] Unsupported aggregate function: " + function);
        }
    }

    /**
     * A null input yields null rather than an exception, unlike the ComputeMode overload. WEEK
     * maps to WEEK_COUNT rather than to a same-named constant. Constants without a case fall out
     * of the switch and reach the throw.
     */
    public static PeriodTimeLevel convert(com.solberix.impl.criterion.projection.window.function.period.PeriodTimeLevel periodTimeLevel) {
        if (periodTimeLevel == null) {
            return null;
        }
        switch (periodTimeLevel) {
            case YEAR:
                return PeriodTimeLevel.YEAR;
            case MONTH:
                return PeriodTimeLevel.MONTH;
            case SEASON:
                return PeriodTimeLevel.SEASON;
            case DAY:
                return PeriodTimeLevel.DAY;
            case WEEK:
                return PeriodTimeLevel.WEEK_COUNT;
        }
        throw new UnsupportedOperationException("Unsupported PeriodTimeLevel:" + periodTimeLevel.name());
    }

    /**
     * There is no null check, so a null computeMode throws NullPointerException from the switch
     * before the throw below is reached. Each listed mode maps to the SummaryComputeMode constant
     * of the same name.
     */
    public static SummaryComputeMode convert(ComputeMode computeMode) {
        switch (computeMode) {
            case YOY_RATE:
                return SummaryComputeMode.YOY_RATE;
            case YOY_VALUE:
                return SummaryComputeMode.YOY_VALUE;
            case YOY_INCREMENT:
                return SummaryComputeMode.YOY_INCREMENT;
            case MOM_RATE:
                return SummaryComputeMode.MOM_RATE;
            case MOM_VALUE:
                return SummaryComputeMode.MOM_VALUE;
            case MOM_INCREMENT:
                return SummaryComputeMode.MOM_INCREMENT;
            case LAST_TERM_VALUE:
                return SummaryComputeMode.LAST_TERM_VALUE;
        }
        throw new UnsupportedOperationException("Unsupported ComputeMode computeMode " + computeMode.name());
    }



    /**
     * Builds the finished expression instead of returning the operator. Most cases wrap expression
     * in a single builder.call. The week-based cases depend on the FIRST_DAY_OF_WEEK client
     * setting, and YEAR_WEEKCOUNT ignores expression and refers to its input by alias. A null
     * function throws NullPointerException from the switch.
     */
    public static RowExpression dateFunctionToPolars(RelationBuilder builder, BasicDisaggregateFunction function, RowExpression expression, String alias) {
        switch (function) {
            case YEAR:
                return builder.call(Operators.EXTRACT_YEAR, expression);
            case YEAR_OF_DATE:
                return builder.call(Operators.TRUNC_YEAR, expression);
            case YEAR_MONTH:
                return builder.call(Operators.TRUNC_MONTH, expression);
            case DATE_HOUR:
                return builder.call(Operators.TRUNC_HOUR, expression);
            case DATE_HOUR_MINUTE:
                return builder.call(Operators.TRUNC_MINUTE, expression);
            case DATE_HOUR_MINUTE_SECOND:
                return builder.call(Operators.TRUNC_SECOND, expression);
            case YEAR_SEASON:
                return builder.call(Operators.TRUNC_QUARTER, expression);
            // The braces scope the int firstDayOfWeek to this case. That lets WEEK_COUNT declare
            // its own String firstDayOfWeek in the same switch without a duplicate-variable error.
            case YEAR_WEEKCOUNT: {
                final int firstDayOfWeek = ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK);
                String dayOfWeek = DayOfWeek.of(firstDayOfWeek).name().toLowerCase();
                // Only an exact "sunday" selects Sunday, and every other configured day falls back
                // to "monday". For example, a first day that resolves to SATURDAY still yields
                // yearweekcount($0$, "monday").
                String formula = (dayOfWeek.equals("sunday")) ? "yearweekcount($0$, \"sunday\")" : "yearweekcount($0$, \"monday\")";
                // The formula names its input through the $0$ placeholder, which this map binds to
                // alias. The result therefore refers to the column named alias, not to the
                // expression argument.
                return builder.formula(formula, new HashMap<String, String>() {{
                    put("$0$", alias);
                }});
            }
            case MONTH:
                return builder.call(Operators.EXTRACT_MONTH, expression);
            case DAY:
                return builder.call(Operators.EXTRACT_DAY_OF_MONTH, expression);
            case HOUR:
                return builder.call(Operators.EXTRACT_HOUR, expression);
            case MINUTE:
                return builder.call(Operators.EXTRACT_MINUTE, expression);
            case SECOND:
                return builder.call(Operators.EXTRACT_SECOND, expression);
            case DATE:
                return builder.call(Operators.TRUNC_DAY, expression);
            case SEASON:
                return builder.call(Operators.EXTRACT_QUARTER, expression);
            case WEEK:
                return builder.call(Operators.EXTRACT_DAY_OF_WEEK, expression);
            case WEEK_COUNT:
                // Unlike YEAR_WEEKCOUNT, this case passes the configured day name through as a
                // literal second argument, so days other than Sunday and Monday also reach the
                // operator unchanged.
                final int firstDay = ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK);
                final String firstDayOfWeek = DayOfWeek.of(firstDay).name().toLowerCase();
                // A Monday-first week, or the GENERATE_POLARS_ALL_DATE_ACCESSORY_COLUMN flag,
                // takes the plain call; otherwise the call below adds a null guard.
                if (firstDayOfWeek.equals("monday")) {
                    return builder.call(Operators.EXTRACT_WEEK_OF_YEAR,expression,builder.literal(firstDayOfWeek));
                }
                if(ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_POLARS_ALL_DATE_ACCESSORY_COLUMN)){
                    return builder.call(Operators.EXTRACT_WEEK_OF_YEAR,expression,builder.literal(firstDayOfWeek));
                }
                // For other first days with the flag off, IF(IS_NULL(expression), null, ...) turns
                // a null input into a null literal, so only non-null values reach
                // EXTRACT_WEEK_OF_YEAR.
                return builder.call(Operators.IF, builder.call(Operators.IS_NULL, expression),builder.literal(null), builder.call(Operators.EXTRACT_WEEK_OF_YEAR, expression, builder.literal(firstDayOfWeek)));
            case MONTH_DAY:
                return builder.call(Operators.MONTH_DAY, expression);
        }
        // Reached for constants without a case; the message holds only the function's getName()
        // value.
        throw new UnsupportedOperationException(function.getName());
    }
}
