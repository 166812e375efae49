/*
 * Builds the expression for a two-argument cast, where the first argument is the value and the
 * second argument's type is the target. Registered strategies cover string to date, datetime to
 * string, number to date, date to number, boolean to string and number to boolean. Each picks an
 * intermediate step, such as a named helper call or a LONG or DOUBLE cast, before the final CAST.
 * A last strategy accepts any pair and casts the value directly to the target type's name.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.bi.formula.DataTypesHelper;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

/**
 * cast 策略
 */
public class CastStrategy extends AbstractStrategy {
    public CastStrategy() {

        // String value with a date target.
        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                return DataTypesHelper.isStringThenDate(rowExpressions[0].getType(), rowExpressions[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Parses the string with the @string2datetime call, then casts it to the nullable
                // form of the target type, so an unparsable value can come back null.
                RowExpression datetime = RowExpressions.call("@string2datetime", rowExpressions[0]);
                return StdFunction.call(StdFunction.CAST, datetime, RowExpressions.constant(DataTypes.createNullable(rowExpressions[1].getType()).toString()));
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Datetime value with a string target; note the argument order is value first,
                // target second.
                return DataTypes.isString(rowExpressions[1].getType()) && DataTypes.isDateTime(rowExpressions[0].getType());
            }

            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // A plain date is first converted to a timestamp, so @cast2String always receives
                // a timestamp.
                if (DataTypes.isDate(rowExpressions[0].getType())) {
                    rowExpressions[0] = RowExpressions.call("@cast2timestamp", rowExpressions[0]);
                }
                RowExpression datetime = RowExpressions.call("@cast2String", rowExpressions[0]);
                // The target is made nullable before the final CAST, as in the string-to-date
                // case.
                return StdFunction.call(StdFunction.CAST, datetime, RowExpressions.constant(DataTypes.createNullable(rowExpressions[1].getType()).toString()));
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Number value with a date target.
                if (DataTypesHelper.isNumberThenDate(rowExpressions[0].getType(), rowExpressions[1].getType())) {
                    return true;
                }
                return false;
            }

            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                //这里对long类型进行优化
                if (DataTypes.isLong(rowExpressions[0].getType())) {
                    return StdFunction.call(StdFunction.CAST, rowExpressions[0], RowExpressions.constant(rowExpressions[1].getType().toString()));
                }
                return StdFunction.call(StdFunction.CAST, StdFunctionUtils.castTypeWithSameAttribute(rowExpressions[0], DataTypes.LONG), RowExpressions.constant(rowExpressions[1].getType().toString()));
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Date value with a number target.
                if (DataTypesHelper.isDateThenNumber(rowExpressions[0].getType(), rowExpressions[1].getType())) {
                    return true;
                }
                return false;
            }


            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                //这里对long类型进行优化
                if (DataTypes.isLong(rowExpressions[1].getType())) {
                    return StdFunction.call(StdFunction.CAST, rowExpressions[0], RowExpressions.constant(rowExpressions[1].getType().toString()));
                }
                return StdFunction.call(StdFunction.CAST, StdFunctionUtils.castTypeWithSameAttribute(rowExpressions[0], DataTypes.LONG), RowExpressions.constant(rowExpressions[1].getType().toString()));
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Boolean value with a string target.
                if (DataTypesHelper.isBoolean2String(rowExpressions[0].getType(), rowExpressions[1].getType())) {
                    return true;
                }
                return false;
            }

            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                // The boolean is cast to DOUBLE before the string cast, so the text is that of the
                // DOUBLE value and not a true/false word.
                return StdFunction.call(StdFunction.CAST, StdFunctionUtils.castTypeWithSameAttribute(rowExpressions[0], DataTypes.DOUBLE), RowExpressions.constant(rowExpressions[1].getType().toString()));
            }
        });

        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Number value with a boolean target.
                if (DataTypes.isBool(rowExpressions[1].getType()) && DataTypes.isNumber(rowExpressions[0].getType())) {
                    return true;
                }
                return false;
            }

            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                // Compares with 0: 0 gives false and any other number, such as 2.5 or -1, gives
                // true.
                return StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, rowExpressions[0], RowExpressions.constant(0)), RowExpressions.constant(false), RowExpressions.constant(true));
            }
        });


        this.registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... rowExpressions) {
                // Accepts every pair, so it handles whatever the earlier tests reject.
                return true;
            }

            @Override
            public RowExpression call0(RowExpression... rowExpressions) {
                Preconditions.checkArgument(rowExpressions.length == 2, "expect 2 parameters but found " + rowExpressions.length);
                // Plain CAST of the value to the target type's string name.
                return StdFunction.call(StdFunction.CAST, rowExpressions[0], RowExpressions.constant(rowExpressions[1].getType().toString()));
            }
        });

    }


}
