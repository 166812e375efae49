/*
 * Builds the expression for a two-operand "+" by registering six strategies, each pairing an
 * isMatch test on the operand types with a call0 that rewrites the operands into standard-function
 * calls. A string on either side turns the addition into concatenation. A date with a number or
 * boolean becomes long arithmetic in units of ONE_DAY_LONG, cast back to the date type. An array,
 * or a null beside a number or datetime, yields a constant null. The last strategy accepts any
 * pair and falls back to a plain ADD. The two private helpers convert booleans to nullable ints
 * and timestamps to strings before operands are combined.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.bi.formula.BIFormulaDriver;
import com.lorbenex.polars.bi.formula.DataTypesHelper;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

/**
 * 用于处理含"+"的语义运算，一个+操作符可以隐含 number+number,string+string的多种转化逻辑
 */
public class AddStrategyForDirect extends AbstractStrategy {
    /**
     * Evaluates in int arithmetic to 86,400,000, the milliseconds in 24 hours; the product fits in
     * an int, so widening to long loses nothing.
     */
    private static long ONE_DAY_LONG = 1000 * 60 * 60 * 24;

    public AddStrategyForDirect() {
        // String strategy: matches when either operand type is a string.
        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                // Each isMatch that checks arity reads indexes 0 and 1, so a wrong argument count
                // fails here instead of with an index error.
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                return DataTypesHelper.hasString(rowExpressions[0].getType(), rowExpressions[1].getType());
            }

            /**
             *  test
             *  {'+', 'string', 'number'},
             *  {'+', 'string', 'date'},
             *  {'+', 'string', 'boolean'},
             * {'+', 'number', 'string'},
             * {'+', 'date', 'string'},
             * {'+', 'boolean', 'string'},
             */
            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Rewrites the caller's varargs array in place, so later uses of that array see
                // the converted operands.
                for (int i = 0; i < rowExpressions.length; i++) {
                    //boolean 直接变成数字
                    rowExpressions[i] = AddStrategyForDirect.this.checkBool2Number(rowExpressions[i]);
                    // Runs after the boolean check; a timestamp operand becomes a string so
                    // concatenate receives text rather than a raw timestamp.
                    rowExpressions[i] = AddStrategyForDirect.this.checkTimeStamp2String(rowExpressions[i]);
                }
                // Delegates to the driver's translator by function name, so both operands are
                // joined as text, for example "a" + 1 becomes concatenate("a", 1).
                return BIFormulaDriver.DRIVER.getTranslator().call("concatenate", rowExpressions);
            }
        });

        // Date-arithmetic strategy: a date beside a number or a boolean.
        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                return DataTypesHelper.isDateWithNumber(rowExpressions[0].getType(), rowExpressions[1].getType())
                        || DataTypesHelper.isDateWithBool(rowExpressions[0].getType(), rowExpressions[1].getType());
            }

            /**
             * test
             * {'+', 'date', 'number'},
             * {'+', 'date', 'boolean'},
             * {'+', 'number', 'date'},
             * {'+', 'boolean', 'date'},
             *
             */
            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Booleans are turned into LONG first, so the isNumber test below treats a boolean
                // exactly like a number of days.
                for (int i = 0; i < rowExpressions.length; i++) {
                    if (DataTypes.isBool(rowExpressions[i].getType())) {
                        rowExpressions[i] = StdFunctionUtils.castTypeWithSameAttribute(rowExpressions[i], DataTypes.LONG);
                    }
                }
                RowExpression left, right;
                // The number side is scaled to days and the date side is read as its long value;
                // for 2 + date this gives 2 × 86,400,000 = 172,800,000 added to the date's long.
                if (DataTypes.isNumber(rowExpressions[0].getType())) {
                    left = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, rowExpressions[0], RowExpressions.constantLong(AddStrategyForDirect.ONE_DAY_LONG)), DataTypes.LONG);
                    right = StdFunctionUtils.castTypeWithSameAttribute(rowExpressions[1], DataTypes.LONG);
                } else {
                    // Mirror of the branch above when the number is on the right, e.g. date + 1
                    // adds 86,400,000 to the date's long.
                    right = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, rowExpressions[1], RowExpressions.constantLong(AddStrategyForDirect.ONE_DAY_LONG)), DataTypes.LONG);
                    left = StdFunctionUtils.castTypeWithSameAttribute(rowExpressions[0], DataTypes.LONG);
                }
                RowExpression res = StdFunction.call(StdFunction.ADD, left, right);
                // The result type is taken from the non-number operand, that is, the date's own
                // type.
                DataType dataType = DataTypes.isNumber(rowExpressions[0].getType()) ? rowExpressions[1].getType() : rowExpressions[0].getType();
                // If the sum can be null, the target type is made nullable too, so the cast does
                // not declare a non-null result.
                if (res.getType().isNullable()) {
                    dataType = DataTypes.createNullable(dataType);
                }
                // Casts the long sum back to the date type, passing the type by its string name.
                return StdFunction.call(StdFunction.CAST, res, RowExpressions.constant(dataType.toString()));
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Array strategy: matches an array beside a number, boolean, datetime or null, or
                // two arrays.
                return DataTypesHelper.isNumberWithArray(rowExpressions[0].getType(), rowExpressions[1].getType())
                        || DataTypesHelper.isBoolWithArray(rowExpressions[0].getType(), rowExpressions[1].getType())
                        || DataTypesHelper.isDateTimeWithArray(rowExpressions[0].getType(), rowExpressions[1].getType())
                        || DataTypesHelper.isNullWithArray(rowExpressions[0].getType(), rowExpressions[1].getType())
                        || (rowExpressions[0].getType().isArray() && rowExpressions[1].getType().isArray());
            }

            /**
             * 不支持array
             */
            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                // Any of these array combinations yields a constant null.
                return RowExpressions.constantNull();
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Matches a null-typed operand on either side of a number.
                return (DataTypes.isNull(rowExpressions[0].getType()) && DataTypes.isNumber(rowExpressions[1].getType())) ||
                        (DataTypes.isNull(rowExpressions[1].getType()) && DataTypes.isNumber(rowExpressions[0].getType()));
            }

            /**
             * test
             * {'+', 'null', 'number'},
             * {'+', 'number', 'null'},
             */
            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                // null + number yields a constant null here.
                return RowExpressions.constantNull();
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Matches a null-typed operand on either side of a datetime; the result is again a
                // constant null.
                return (DataTypes.isNull(rowExpressions[0].getType()) && DataTypes.isDateTime(rowExpressions[1].getType())) ||
                        (DataTypes.isNull(rowExpressions[1].getType()) && DataTypes.isDateTime(rowExpressions[0].getType()));
            }

            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                return RowExpressions.constantNull();
            }
        });


        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                // Accepts every pair, so it handles whatever the earlier tests reject.
                return true;
            }

            /**
             * 用于处理其他类型相加的情况
             */
            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Booleans become nullable ints before the ADD, so true + 2 is added as 1 + 2.
                return StdFunction.call(StdFunction.ADD, AddStrategyForDirect.this.checkBool2Number(rowExpressions[0]), AddStrategyForDirect.this.checkBool2Number(rowExpressions[1]));
            }
        });
    }

    /**
     * Returns booleans cast to NULLABLE_INT through castTypeWithSameAttribute and any other
     * expression unchanged.
     */
    private RowExpression checkBool2Number(RowExpression rowExpression) {
        if (DataTypes.isBool(rowExpression.getType())) {
            return StdFunctionUtils.castTypeWithSameAttribute(rowExpression, DataTypes.NULLABLE_INT);
        }
        return rowExpression;
    }

    /**
     * Returns timestamp-typed expressions cast to STRING and any other expression unchanged.
     */
    private RowExpression checkTimeStamp2String(RowExpression rowExpression) {
        if (DataTypes.isTimestamp(rowExpression.getType())) {
            return StdFunctionUtils.castTypeWithSameAttribute(rowExpression, DataTypes.STRING);
        }
        return rowExpression;
    }
}
