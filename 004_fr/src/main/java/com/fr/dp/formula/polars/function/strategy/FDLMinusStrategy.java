/*
 * Builds the expression for a two-argument subtraction from three registered strategies, each
 * pairing an isMatch test with a call0 builder. Date minus date becomes the difference of both
 * values cast to long. Date minus number or boolean subtracts that many days, at 86,400,000 per
 * day in the long form, and casts the result back to the left argument's date type made nullable.
 * Anything else is subtracted as numbers after each non-numeric argument is cast to long. The two
 * date strategies are registered before the last one, whose isMatch accepts any arguments.
 */
package com.fr.dp.formula.polars.function.strategy;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.fr.dp.formula.polars.DataTypesHelper;
import com.fr.dp.formula.polars.strategy.AbstractFormulaStrategy;
import com.fr.dp.formula.polars.strategy.AbstractStrategy;

/**
 * 减法的匹配策略：日期减日期、日期减数值/布尔、其余按数值相减
 */
public class FDLMinusStrategy extends AbstractStrategy {

    /**
     * Milliseconds in one day: 1000 * 3600 * 24 = 86,400,000. The L on the last factor makes that
     * multiplication long, and the int product 3,600,000 before it fits easily.
     */
    private static final long ONE_DAY_LONG = 1000 * 3600 * 24L;

    public FDLMinusStrategy() {
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);

                return DataTypesHelper.isAllDate(args[0].getType(), args[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // The result is the raw long difference, not a count of days, because nothing
                // divides it by ONE_DAY_LONG.
                return StdFunction.call(StdFunction.MINUS, new RowExpression[]{
                        StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG),
                        StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.LONG)
                });
            }
        });
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                return DataTypesHelper.isDateThenNumber(args[0].getType(), args[1].getType()) ||
                        DataTypesHelper.isDateThenBool(args[0].getType(), args[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // A boolean right operand becomes 0 or 1, so true moves the date back by exactly
                // one day. The cast is written back into the caller's args array.
                if (args[1].getType().isBool()) {
                    //boolean类型转long
                    args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.LONG);
                }
                //转成long类型. a - n * 86400000
                RowExpression left = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG);
                // Worked example: subtracting 2 gives right = 2 * 86,400,000 = 172,800,000, which
                // MINUS then takes from the left date's long value.
                RowExpression right = StdFunction.call(StdFunction.MULTIPLY, new RowExpression[]{
                        args[1],
                        RowExpressions.constantLong(ONE_DAY_LONG)
                });
                RowExpression dateMinus = StdFunction.call(StdFunction.MINUS, new RowExpression[]{
                        left,
                        right
                });
                //转成a的类型
                DataType target = DataTypes.createNullable(args[0].getType());
                // Casting back gives the result the left argument's date type instead of the long
                // used for the arithmetic.
                return StdFunction.call(StdFunction.CAST, new RowExpression[]{dateMinus, RowExpressions.constant(target.toString())});
            }
        });
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                // Accepts any argument list, including one of the wrong length, because the count
                // is only checked in call0.
                return true;
            }

            @Override
            public RowExpression call0(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                for (int i = 0; i < args.length; i++) {
                    // Numeric arguments keep their type. Every other argument, such as a date on
                    // the right of a number, is cast to long and written back into the caller's
                    // args array.
                    if (!DataTypes.isNumber(args[i].getType())) {
                        args[i] = StdFunctionUtils.castTypeWithSameAttribute(args[i], DataTypes.LONG);
                    }
                }
                return StdFunction.call(StdFunction.MINUS, new RowExpression[]{args[0], args[1]});
            }
        });
    }
}
