/*
 * Builds the row expression for a two-operand subtraction from four strategies registered in the
 * constructor: date minus date, date minus a number or boolean, boolean minus boolean, and a final
 * one that accepts anything. Each strategy's isMatch inspects the operand types, and its call0
 * assembles a tree of StdFunction and SpiderFunction calls rather than computing a value. Dates
 * are handled as long values, so a day count is scaled by the milliseconds in a day before it is
 * subtracted.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.bi.formula.DataTypesHelper;
import com.lorbenex.polars.bi.formula.SpiderFunction;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class MinusStrategyV2 extends AbstractStrategy {

    /**
     * Milliseconds in one day, 1000 * 60 * 60 * 24 = 86,400,000, used to turn a day count into the
     * long form of a date.
     */
    private static long ONE_DAY_LONG = 1000L * 60 * 60 * 24;

    public MinusStrategyV2() {
        // date - date
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                // isMatch fails the precondition on a wrong argument count instead of returning
                // false, so callers must pass exactly two operands.
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                return DataTypesHelper.isAllDate(args[0].getType(), args[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // The result is the constant 0 only when both dates are null; a null right operand
                // alone is replaced by 0L below, so the result is then the left date's long value.
                RowExpression isAllNull = StdFunction.call(StdFunction.AND,
                        StdFunction.call(StdFunction.ISNULL, args[0]),
                        StdFunction.call(StdFunction.ISNULL, args[1]));
                return StdFunction.call(StdFunction.IF,
                        isAllNull,
                        RowExpressions.constant(0),
                        StdFunction.call(StdFunction.MINUS,
                                StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG),
                                StdFunction.call(StdFunction.NVL,
                                        StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.LONG),
                                        RowExpressions.constantLong(0L)
                                )
                        ));
            }
        });
        // date - number or boolean
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // Accepts a date on the left with a number or a boolean on the right; the reverse
                // order is not taken here.
                if (!(DataTypesHelper.isDateThenNumber(args[0].getType(), args[1].getType())
                        || DataTypesHelper.isDateThenBool(args[0].getType(), args[1].getType())
                )) {
                    return false;
                }
                return true;
            }

            @Override
            public RowExpression call0(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // A boolean right operand is cast to LONG first, replacing the entry in the args
                // array itself, so the NVL and the multiply below work on a number.
                if(args[1].getType().isBool()) {
                    args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.LONG);
                }
                RowExpression left=StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG);
                // The right operand counts days: a null becomes 0 of the same type, then the value
                // is multiplied by ONE_DAY_LONG and cast to LONG, so 2 becomes 2 * 86,400,000 =
                // 172,800,000.
                RowExpression right = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY,
                        StdFunction.call(StdFunction.NVL, args[1],
                                StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constant(0), args[1].getType())),
                        RowExpressions.constantLong(ONE_DAY_LONG)), DataTypes.LONG);
                RowExpression dateMinus = StdFunction.call(StdFunction.MINUS,
                        left,
                        right);
                // The difference is cast back to the left operand's date type, made nullable when
                // the subtraction can be null, so the whole expression still types as a date.
                DataType target = dateMinus.getType().isNullable() ? DataTypes.createNullable(args[0].getType()) : args[0].getType();

                // A null date on the left yields a typed null instead of a subtraction.
                return StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL, args[0]),
                        RowExpressions.constantNull(DataTypes.createNullable(args[0].getType())),
                        SpiderFunction.call(SpiderFunction.CAST,
                        dateMinus,
                        RowExpressions.constant(target.toString())));
            }
        });
        // boolean - boolean
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                if (DataTypesHelper.isAllBoolean(args[0].getType(), args[1].getType())) {
                    return true;
                }
                return false;
            }

            @Override
            public RowExpression call0(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // Both booleans are cast to nullable double, so the subtraction is numeric and its
                // result nullable.
                args[0] = StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.NULLABLE_DOUBLE);
                args[1] = StdFunctionUtils.castTypeWithSameAttribute(args[1], DataTypes.NULLABLE_DOUBLE);
                return SpiderFunction.call(SpiderFunction.MINUS, args);
            }
        });
        // others
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                // Returns true for any input and skips the count check, so it is the catch-all;
                // the other three strategies are registered before it.
                return true;
            }

            @Override
            public RowExpression call0(RowExpression... args) {
                return SpiderFunction.call(SpiderFunction.MINUS, args);
            }
        });
    }
}
