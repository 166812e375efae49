/*
 * Builds week-of-year expressions for the server side. serverExtractWeek uses an optional constant
 * mode argument to choose between a built-in week extraction and a replaceable handler for weeks
 * that begin on Sunday. registerWeekHandler swaps that single static handler for all later calls.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.bi.formula.SpiderFunction;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.utils.Proto2ServerWeekUtil;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class BiProto2ServerWeekUtil {
    public interface WeekHandler {
        /**
         * 构建以周日为每周首日的周数表达式，args[0] 为日期。
         */
        RowExpression handle(RowExpression[] args);
    }

    public static void registerWeekHandler(WeekHandler weekHandler) {
        BiProto2ServerWeekUtil.handler = weekHandler;
    }

    /**
     * Subtracts the Sunday-based week start of truncYear(date) from the date's own week start, as
     * doubles, divides by 604800000 ms per week and adds one: a gap of 14 days gives 2 + 1 = week
     * 3.
     */
    public static WeekHandler handler = args -> {
        RowExpression date = args[0];
        return RowExpressions.cast(RowExpressions.add(RowExpressions.divide(
                SpiderFunction.call(
                        SpiderFunction.MINUS,
                        RowExpressions.castDouble(Proto2ServerWeekUtil.serverTruncWeek(new RowExpression[]{date, RowExpressions.constant("sunday")})),
                        RowExpressions.castDouble(Proto2ServerWeekUtil.serverTruncWeek(new RowExpression[]{RowExpressions.truncYear(date), RowExpressions.constant("sunday")}))),
                RowExpressions.constantLong(7 * 24 * 60 * 60 * 1000)),
                RowExpressions.constant(1)), DataTypes.NULLABLE_INT);
    };

    public static RowExpression serverExtractWeek(RowExpression[] args) {
        // With two arguments the second must be a ConstantExpression, or the cast throws; its mode
        // is compared ignoring case, and a null or monday mode is dropped so only the date is
        // passed on.
        if (args.length == 2) {
            String mode = (String) ((ConstantExpression) args[1]).getValue();
            if (mode != null && "sunday".equals(mode.toLowerCase())) {
                return handler.handle(args);
            }
            if (mode != null && !"monday".equals(mode.toLowerCase())) {
                throw new UnsupportedOperationException("仅支持sunday或者monday两种参数，传入参数为: " + mode);
            }
            return RowExpressions.call("@extract_week_of_year", args[0]);
        }
        return RowExpressions.call("@extract_week_of_year", args);
    }
}
