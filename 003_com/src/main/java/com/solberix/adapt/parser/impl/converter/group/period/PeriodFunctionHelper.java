/*
 * Builds Polars row expressions for period comparisons. It produces the change between two aliased
 * values, either as an absolute difference or as a rate, and the date part or truncation that a
 * disaggregate date function stands for. The two change helpers fill one formula template through
 * builder.formula and cast the result. getTargetPeriodExpressions maps each supported function to
 * a builder operator or formula.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.lorbenex.polars.api.relation.RelationBuilder;
import com.lorbenex.polars.api.relation.expresion.Operators;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.solberix.adapt.parser.impl.utils.FieldTypeCastHelper;
import com.solberix.adapt.utils.BlockMetaHelper;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.constant.Type;
import com.fr.config.DayOfWeek;

import java.util.HashMap;

public class PeriodFunctionHelper {

    private static final String SUBTRACTER = "$0$";
    private static final String MINUEND = "$1$";
    /**
     * The template yields null when either operand is null; otherwise it yields the value bound to
     * $0$ minus the value bound to $1$.
     */
    private static final String INCREASE_VALUE_FORMULA = "IF(OR(ISNULL(" + MINUEND + "),ISNULL(" + SUBTRACTER + ")),null," + SUBTRACTER + "-" + MINUEND + ")";
    /**
     * Keeps the same null rule and divides the difference by the value bound to $1$, e.g. 120 and
     * 100 give (120-100)/100 = 0.2.
     */
    private static final String INCREASE_RATE_FORMULA = "IF(OR(ISNULL(" + MINUEND + "),ISNULL(" + SUBTRACTER + ")),null,(" + SUBTRACTER + "-" + MINUEND + ")/" + MINUEND + ")";

    public static RowExpression getIncreaseValue(Type type, RelationBuilder builder, String subtracterAlias, String minuendAlias) {
        // subtracterAlias fills $0$ and minuendAlias fills $1$, so the result is subtracterAlias
        // minus minuendAlias, cast to the block type converted from the given Type.
        return FieldTypeCastHelper.cast((builder.formula(INCREASE_VALUE_FORMULA,
                new HashMap<String, String>() {
                    {
                        put(SUBTRACTER, subtracterAlias);
                        put(MINUEND, minuendAlias);
                    }
                })), BlockMetaHelper.convert(type), builder);
    }

    public static RowExpression getIncreaseRate(RelationBuilder builder, String subtracterAlias, String minuendAlias) {
        // The rate is cast to NULLABLE_DOUBLE whatever the operand types are.
        return FieldTypeCastHelper.cast((builder.formula(INCREASE_RATE_FORMULA,
                new HashMap<String, String>() {
                    {
                        put(SUBTRACTER, subtracterAlias);
                        put(MINUEND, minuendAlias);
                    }
                })), DataTypes.NULLABLE_DOUBLE, builder);
    }

    public static RowExpression getTargetPeriodExpressions(RelationBuilder builder, BasicDisaggregateFunction targetFunction, RowExpression expression) {
        switch (targetFunction) {
            case YEAR:
                // Part functions such as YEAR, MONTH or SEASON return a component number of the
                // date. The YEAR_OF_DATE, YEAR_MONTH, YEAR_SEASON and date cases further down
                // instead truncate to the start of the period.
                return builder.call(Operators.EXTRACT_YEAR, expression);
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
            case SEASON:
                return builder.call(Operators.EXTRACT_QUARTER, expression);
            case WEEK:
                return builder.call(Operators.EXTRACT_DAY_OF_WEEK, expression);
            case WEEK_COUNT:
                // WEEK_COUNT goes through a formula whose $0$ placeholder is replaced by the
                // expression's string form.
                return builder.formula("WEEK($0$, \"F1\")", new HashMap<String, String>() {
                    {
                        put("$0$", expression.toString());
                    }
                });
            case YEAR_OF_DATE:
                return builder.call(Operators.TRUNC_YEAR, expression);
            case YEAR_MONTH:
                return builder.call(Operators.TRUNC_MONTH, expression);
            case DATE_HOUR:
            case DATE_HOUR_MINUTE:
            case DATE_HOUR_MINUTE_SECOND:
            // All four date-with-time functions are truncated only to the day, so their hour,
            // minute and second parts are dropped alike.
            case DATE:
                return builder.call(Operators.TRUNC_DAY, expression);
            case YEAR_SEASON:
                return builder.call(Operators.TRUNC_QUARTER, expression);
            case YEAR_WEEKCOUNT:
                // A null input stays null. Otherwise the date is truncated to its week start,
                // using the configured FIRST_DAY_OF_WEEK turned into a lowercase day name.
                return builder.call(Operators.IF, builder.call(Operators.IS_NULL, expression), builder.literal(null),
                        builder.call(Operators.TRUNC_WEEK, expression, builder.literal(DayOfWeek.of(ClientConfig.INSTANCE.getInt(ClientPropertyKey.FIRST_DAY_OF_WEEK)).name().toLowerCase())));
            case MONTH_DAY:
                return builder.call(Operators.MONTH_DAY, expression);
            default:
                // Any function not listed above throws UnsupportedOperationException carrying the
                // function's name.
                throw new UnsupportedOperationException(targetFunction.getName());
        }
    }
}
