/*
 * Builds the expression for a two-argument subtraction formula, with nulls replaced by defaults.
 * Three strategies are registered. Date minus date gives the difference of the dates as longs.
 * Date minus a number or boolean shifts the date back by that many days. The last strategy accepts
 * any pair and subtracts, reading null as 0. Each result is assembled from StdFunction calls.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.bi.formula.DataTypesHelper;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class MinusStrategy extends AbstractStrategy {

    /**
     * Milliseconds per day, 86,400,000; the product is computed in int arithmetic and stays below
     * the int limit.
     */
    private static long ONE_DAY_LONG = 24 * 60 * 60 * 1000;

    public MinusStrategy() {
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                return DataTypesHelper.isAllDate(args[0].getType(), args[1].getType());
            }

            @Override
            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // When both dates are null the difference is the constant 0; otherwise a null
                // second date counts as 0 through NVL, while the first date gets no default.
                RowExpression isAllNull = StdFunction.call(StdFunction.AND, StdFunction.call(StdFunction.ISNULL, args[0]), StdFunction.call(StdFunction.ISNULL, args[1]));
                return StdFunction.call(StdFunction.IF, isAllNull, RowExpressions.constant(0), StdFunction.call(StdFunction.MINUS,
                        StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG),
                        StdFunction.call(StdFunction.NVL,
                                StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.LONG),
                                RowExpressions.constantLong(0))
                ));
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                if (DataTypesHelper.isDateThenNumber(args[0].getType(), args[1].getType()) || DataTypesHelper.isDateThenBool(args[0].getType(), args[1].getType())) {
                    return true;
                }
                return false;
            }

            @Override
            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // A boolean amount is converted to LONG and written back into args[1], so the NVL
                // default below is built with LONG type too.
                if (args[1].getType().isBool()) {
                    args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.LONG);
                }
                // datetime类型减去数字，这里不能简单的减，数字按天换算成毫秒后再减
                RowExpression left = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG);
                // A null amount becomes a 0 of its own type and is then scaled to milliseconds:
                // e.g. 2 days gives 2 × 86,400,000 = 172,800,000 and 1.5 gives 129,600,000, which
                // is converted to LONG before the subtraction.
                RowExpression right = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, StdFunction.call(StdFunction.NVL, args[1], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constant(0), args[1].getType())), RowExpressions.constantLong(ONE_DAY_LONG)), DataTypes.LONG);
                RowExpression dateMinus = StdFunction.call(StdFunction.MINUS, left, right);
                // The result is cast back to the date type of the first argument, made nullable
                // only when the type of the subtraction is nullable.
                DataType target = dateMinus.getType().isNullable() ? DataTypes.createNullable(args[0].getType()) : args[0].getType();
                // A null date yields a typed null instead of being subtracted from.
                return StdFunction.call(StdFunction.IF
                        , StdFunction.call(StdFunction.ISNULL, args[0])
                        , RowExpressions.constantNull(DataTypes.createNullable(args[0].getType()))
                        , StdFunction.call(StdFunction.CAST, dateMinus, RowExpressions.constant(target.toString()))
                );
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(final RowExpression... args) {
                // Matches any arguments; the count is checked in call0.
                return true;
            }

            @Override
            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // Both sides default to 0 when null, e.g. null minus 5 yields -5 and null minus
                // null yields 0.
                return StdFunction.call(StdFunction.MINUS,
                        StdFunction.call(StdFunction.NVL, args[0], RowExpressions.constant(0)),
                        StdFunction.call(StdFunction.NVL, args[1], RowExpressions.constant(0)));
            }
        });
    }
}
