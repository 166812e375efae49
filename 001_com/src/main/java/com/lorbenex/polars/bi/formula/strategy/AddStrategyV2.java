/*
 * Builds the expression for a two-operand "+" through the same set of type-matched strategies as
 * the direct variant, but most strategies add null handling. Concatenation yields 0.0 when both
 * sides are null. Date arithmetic substitutes 0 for null numbers and returns a typed null when the
 * date side is null. Null beside a number or datetime gives the number, 0.0, or the datetime cast
 * through a long. Array combinations return the array as a string when the other side is null. The
 * fallback hands the operand array unchanged to SpiderFunction.ADD, and the two private helpers
 * mirror the direct variant's boolean and timestamp conversions.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.bi.formula.BIFormulaDriver;
import com.lorbenex.polars.bi.formula.DataTypesHelper;
import com.lorbenex.polars.bi.formula.SpiderFunction;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

/**
 * 用于处理"+"语义运算，一个+操作符可以隐含 number+number,string+string的多种转化逻辑
 */
public class AddStrategyV2 extends AbstractStrategy {
    /**
     * 86,400,000 milliseconds per day, computed in int arithmetic without overflow.
     */
    private static long ONE_DAY_LONG = 1000 * 60 * 60 * 24;

    public AddStrategyV2() {
        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                // The arity check comes before reading indexes 0 and 1 of the array.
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
                // Replaces entries of the caller's varargs array in place: booleans become
                // nullable ints, then timestamps become strings.
                for (int i = 0; i < rowExpressions.length; i++) {
                    //boolean 直接变成数字
                    rowExpressions[i] = AddStrategyV2.this.checkBool2Number(rowExpressions[i]);
                    rowExpressions[i] = AddStrategyV2.this.checkTimeStamp2String(rowExpressions[i]);
                }
                // When both operands are null the result is the double 0.0; otherwise the
                // translator's concatenate joins them, e.g. "a" + 5 gives concatenate("a", 5).
                return StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.AND,
                                StdFunction.call(StdFunction.ISNULL, rowExpressions[0]),
                                StdFunction.call(StdFunction.ISNULL, rowExpressions[1])),
                        RowExpressions.constantDouble(0),
                        BIFormulaDriver.DRIVER.getTranslator().call("concatenate", rowExpressions));

            }
        });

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
                // Booleans become LONG before the isNumber tests below, so a boolean is handled
                // like a count of days.
                for (int i = 0; i < rowExpressions.length; i++) {
                    if (DataTypes.isBool(rowExpressions[i].getType())) {
                        rowExpressions[i] = StdFunctionUtils.castTypeWithSameAttribute(rowExpressions[i], DataTypes.LONG);
                    }
                }
                RowExpression number, left, isNull, right;
                if (DataTypes.isNumber(rowExpressions[0].getType())) {
                    // number is the number operand with null replaced by 0, as a LONG and not
                    // scaled to days; it feeds the true branch of res.
                    number = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, rowExpressions[0], RowExpressions.constant(0)), DataTypes.LONG);
                    // Null days count as 0, and that 0 is cast to the operand's own type so both
                    // NVL arguments share a type; 3 days becomes 3 × 86,400,000 = 259,200,000.
                    left = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, StdFunction.call(StdFunction.NVL, rowExpressions[0], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constant(0), rowExpressions[0].getType())), RowExpressions.constantLong(AddStrategyV2.ONE_DAY_LONG)), DataTypes.LONG);
                    // The date operand decides null handling: a null date makes the whole
                    // expression null further down.
                    isNull = StdFunction.call(StdFunction.ISNULL, rowExpressions[1]);
                    // The date's long value, with null mapped to 0.
                    right = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, rowExpressions[1], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constantLong(0), rowExpressions[1].getType())), DataTypes.LONG);
                } else {
                    number = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, rowExpressions[1], RowExpressions.constant(0)), DataTypes.LONG);
                    // Mirror of the branch above with the number on the right; a null number makes
                    // the result the date's own long value.
                    right = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, StdFunction.call(StdFunction.NVL, rowExpressions[1], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constantLong(0), rowExpressions[1].getType())), RowExpressions.constantLong(AddStrategyV2.ONE_DAY_LONG)), DataTypes.LONG);
                    isNull = StdFunction.call(StdFunction.ISNULL, rowExpressions[0]);
                    left = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, rowExpressions[0], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constantLong(0), rowExpressions[0].getType())), DataTypes.LONG);
                }
                // If the date is null, res is the number's value; otherwise it is the date's long
                // plus the scaled days.
                RowExpression res = StdFunction.call(StdFunction.IF, isNull, number, StdFunction.call(StdFunction.ADD, left, right));
                // The target type is the date operand's type, picked as the side that is not a
                // number.
                DataType dataType = DataTypes.isNumber(rowExpressions[0].getType()) ? rowExpressions[1].getType() : rowExpressions[0].getType();
                if (res.getType().isNullable()) {
                    dataType = DataTypes.createNullable(dataType);
                }
                // The outer IF gives a null of the nullable date type whenever the date is null.
                // Otherwise res is cast back to the date type through SpiderFunction.CAST.
                return StdFunction.call(StdFunction.IF, isNull, RowExpressions.constantNull(DataTypes.createNullable(dataType)), SpiderFunction.call(SpiderFunction.CAST, res, RowExpressions.constant(dataType.toString())));
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Matches an array beside a number, boolean, datetime or null, or two arrays.
                return DataTypesHelper.isNumberWithArray(rowExpressions[0].getType(), rowExpressions[1].getType())
                        || DataTypesHelper.isBoolWithArray(rowExpressions[0].getType(), rowExpressions[1].getType())
                        || DataTypesHelper.isDateTimeWithArray(rowExpressions[0].getType(), rowExpressions[1].getType())
                        || DataTypesHelper.isNullWithArray(rowExpressions[0].getType(), rowExpressions[1].getType())
                        || (rowExpressions[0].getType().isArray() && rowExpressions[1].getType().isArray());
            }

            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                RowExpression res;
                // When both sides are arrays this branch is taken, using the left array.
                if (rowExpressions[0].getType().isArray()) {
                    // array + null returns the array cast to STRING; array + any non-null value
                    // returns null.
                    res = StdFunction.call(StdFunction.IF,
                            StdFunction.call(StdFunction.ISNULL, rowExpressions[1]), StdFunctionUtils.castTypeWithSameAttribute(rowExpressions[0], DataTypes.STRING), RowExpressions.constantNull());
                } else {
                    // Mirror case with the array on the right: null + array gives the array as
                    // STRING.
                    res = StdFunction.call(StdFunction.IF,
                            StdFunction.call(StdFunction.ISNULL, rowExpressions[0]), StdFunctionUtils.castTypeWithSameAttribute(rowExpressions[1], DataTypes.STRING), RowExpressions.constantNull());
                }
                return res;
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
                // Picks the number operand, whichever side it is on.
                RowExpression cast = DataTypes.isNull(rowExpressions[0].getType()) ? rowExpressions[1] : rowExpressions[0];
                // Returns the number, or 0.0 when its value is null, so null + 5 evaluates to 5.
                return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, cast), RowExpressions.constantDouble(0), cast);
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Matches a null-typed operand on either side of a datetime.
                return (DataTypes.isNull(rowExpressions[0].getType()) && DataTypes.isDateTime(rowExpressions[1].getType())) ||
                        (DataTypes.isNull(rowExpressions[1].getType()) && DataTypes.isDateTime(rowExpressions[0].getType()));
            }

            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                // Picks the datetime operand and, separately, its type as the cast target.
                RowExpression dateTime = DataTypes.isNull(rowExpressions[0].getType()) ? rowExpressions[1] : rowExpressions[0];
                DataType dataType = DataTypes.isDateTime(rowExpressions[0].getType())? rowExpressions[0].getType() : rowExpressions[1].getType();
                // The datetime is read as a LONG with null mapped to 0, then cast back to its own
                // type, so a null datetime becomes the datetime whose long value is 0.
                return SpiderFunction.call(SpiderFunction.CAST, StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(dateTime, DataTypes.LONG), RowExpressions.constant(0)), RowExpressions.constant(dataType.toString()));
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
                // Unlike the direct variant, booleans are not converted here; both operands go to
                // SpiderFunction.ADD as given.
                return SpiderFunction.call(SpiderFunction.ADD, rowExpressions);
            }
        });
    }

    /**
     * Returns booleans cast to NULLABLE_INT and any other expression unchanged.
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
