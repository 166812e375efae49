/*
 * Builds subtraction formulas for the same three cases, in the same order, as MinusStrategy, but
 * without NVL defaults or null guards, so null operands go straight into MINUS. Date minus date
 * subtracts the dates as longs. Date minus a number or boolean subtracts the amount converted from
 * days to milliseconds and casts the result back to the date type. The catch-all converts boolean
 * operands to nullable ints before subtracting.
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

public class MinusStrategyForDirect extends AbstractStrategy {

    /**
     * Milliseconds per day, 86,400,000, which fits within the int arithmetic used.
     */
    private static long ONE_DAY_LONG = 24 * 60 * 60 * 1000;

    public MinusStrategyForDirect() {
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                return DataTypesHelper.isAllDate(args[0].getType(), args[1].getType());
            }

            @Override
            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // There is no both-null shortcut: the two dates are converted to LONG and
                // subtracted directly.
                return StdFunction.call(StdFunction.MINUS,
                        StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG),
                        StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.LONG)
                );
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
                // A boolean amount is converted to LONG and stored back in args[1] before scaling.
                if (args[1].getType().isBool()) {
                    args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.LONG);
                }
                // datetime类型减去数字，这里不能简单的减，数字按天换算成毫秒后再减
                RowExpression left = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG);
                // The amount is multiplied without a null default, e.g. 3 days gives 3 ×
                // 86,400,000 = 259,200,000 ms, taken from the long value of the date.
                RowExpression right = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, args[1], RowExpressions.constantLong(ONE_DAY_LONG)), DataTypes.LONG);
                RowExpression dateMinus = StdFunction.call(StdFunction.MINUS, left, right);
                // The target keeps the date type of args[0], made nullable when the type of the
                // difference is nullable; there is no separate branch for a null date.
                DataType target = dateMinus.getType().isNullable() ? DataTypes.createNullable(args[0].getType()) : args[0].getType();
                return StdFunction.call(StdFunction.CAST, dateMinus, RowExpressions.constant(target.toString()));
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(final RowExpression... args) {
                // Accepts any arguments; call0 enforces the count of two.
                return true;
            }

            @Override
            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                return StdFunction.call(StdFunction.MINUS, checkBool2Number(args[0]), checkBool2Number(args[1]));
            }
        });
    }


    /**
     * Only boolean expressions change: they are converted to NULLABLE_INT with their other
     * attributes kept, and every other expression is returned as it is.
     */
    private RowExpression checkBool2Number(RowExpression rowExpression) {
        if (DataTypes.isBool(rowExpression.getType())) {
            return StdFunctionUtils.castTypeWithSameAttribute(rowExpression, DataTypes.NULLABLE_INT);
        } else {
            return rowExpression;
        }
    }
}
