/*
 * Rewrites an FDL addition into standard function calls. Four strategies are registered, each
 * pairing an isMatch test on the two operand types with a call0 rewrite: string concatenation,
 * date plus days, array with another operand, and a numeric add that accepts anything. Each
 * strategy checks for exactly two operands, in isMatch or in call0. The call0 methods store their
 * conversions back into the arguments array they receive, so the caller's array is changed.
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
import com.fr.dp.formula.polars.FDLFormulaDriver;
import com.fr.dp.formula.polars.strategy.AbstractFormulaStrategy;
import com.fr.dp.formula.polars.strategy.AbstractStrategy;

public class FDLAddStrategy extends AbstractStrategy {

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 is computed in int, which fits, and then widened. Numbers
     * added to dates are counted in these days.
     */
    private static final long ONE_DAY_LONG = 1000 * 60 * 60 * 24;

    public FDLAddStrategy() {

        /**
         * 带字符串的加减操作直接使用 concatenate 合并操作
         * */
        registerStrategy(new AbstractFormulaStrategy() {

            @Override
            public boolean isMatch(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2,
                        "expect 2 parameters but found " + arguments.length);
                // Matches when DataTypesHelper.hasString reports a string among the two operand
                // types.
                return DataTypesHelper.hasString(arguments[0].getType(), arguments[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2,
                        "expect 2 parameters but found " + arguments.length);
                // Both checks run on each operand, but at most one converts it, since the bool
                // check yields an int that the timestamp check then leaves alone.
                for (int i = 0; i < arguments.length; i++) {
                    arguments[i] = checkBool2Number(arguments[i]);
                    arguments[i] = checkTimeStamp2String(arguments[i]);
                }
                // The joining itself is left to the function the driver's translator resolves as
                // concatenate.
                return FDLFormulaDriver.DRIVER.getTranslator().call("concatenate", arguments);
            }
        });

        /**
         *  日期加减数字
         * */
        registerStrategy(new AbstractFormulaStrategy() {

            @Override
            public boolean isMatch(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2,
                        "expect 2 parameters but found " + arguments.length);
                // call0 handles the number on either side, and a bool on the number side is
                // treated the same way after widening.
                return DataTypesHelper.isDateWithNumber(arguments[0].getType(), arguments[1].getType())
                        || DataTypesHelper.isDateWithBool(arguments[0].getType(), arguments[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2,
                        "expect 2 parameters but found " + arguments.length);
                //boolean 转成 long 型，再统一转成 timestamp
                for (int i = 0; i < arguments.length; i++) {
                    // Widening a bool to LONG first lets the isNumber test below pick it as the
                    // day count.
                    if (DataTypes.isBool(arguments[i].getType())) {
                        arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.LONG);
                    }
                }
                // The null test uses the operands before NVL replaces nulls with zero, so any null
                // operand still yields a null result.
                RowExpression isNullDate = StdFunction.call(StdFunction.OR, StdFunction.call(StdFunction.ISNULL, arguments[0]), StdFunction.call(StdFunction.ISNULL, arguments[1]));
                RowExpression nullResult = RowExpressions.constantNull();
                RowExpression left, right;
                // The numeric side is NVL'd to 0, multiplied by ONE_DAY_LONG and cast to LONG; the
                // date side is NVL'd to 0 and cast to LONG. For example, a date plus 2 becomes
                // LONG(date) + 172,800,000.
                if (DataTypes.isNumber(arguments[0].getType())) {
                    // The zero default for NVL is cast to the operand's own type, so both NVL
                    // inputs share that type.
                    left = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, StdFunction.call(StdFunction.NVL, arguments[0], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constant(0), arguments[0].getType())), RowExpressions.constantLong(ONE_DAY_LONG)), DataTypes.LONG);
                    right = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, arguments[1], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constantLong(0), arguments[1].getType())), DataTypes.LONG);
                } else {
                    right = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, StdFunction.call(StdFunction.NVL, arguments[1], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constantLong(0), arguments[1].getType())), RowExpressions.constantLong(ONE_DAY_LONG)), DataTypes.LONG);
                    left = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, arguments[0], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constantLong(0), arguments[0].getType())), DataTypes.LONG);
                }
                //任一参数为 null 时结果为 null
                RowExpression addResult = StdFunction.call(StdFunction.IF, isNullDate, nullResult, StdFunction.call(StdFunction.ADD, left, right));
                // The result takes the date operand's type: arguments[0], unless that is the
                // number, in which case arguments[1].
                DataType target = arguments[0].getType();
                if (DataTypes.isNumber(target)) {
                    target = arguments[1].getType();
                }
                // The type is made nullable because the IF above can return null.
                target = DataTypes.createNullable(target);
                // CAST receives the target type as a string constant built from the type.
                return StdFunction.call(StdFunction.CAST, addResult, RowExpressions.constant(target.toString()));
            }
        });

        /**
         * 数组参与加法：另一参数为 null 时返回数组的字符串形式，否则返回 null
         * */
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2,
                        "expect 2 parameters but found " + arguments.length);
                // Matches an array beside a number, bool, date-time or null, or two arrays.
                return DataTypesHelper.isNumberWithArray(arguments[0].getType(), arguments[1].getType())
                        || DataTypesHelper.isBoolWithArray(arguments[0].getType(), arguments[1].getType())
                        || DataTypesHelper.isDateTimeWithArray(arguments[0].getType(), arguments[1].getType())
                        || DataTypesHelper.isNullWithArray(arguments[0].getType(), arguments[1].getType())
                        || (arguments[0].getType().isArray() && arguments[1].getType().isArray());
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                // Whichever operand is an array is returned cast to STRING when the other operand
                // is null; otherwise the result is null. When both are arrays, arguments[0] is the
                // one returned. So an array plus null gives its STRING cast, while an array plus 5
                // gives null.
                return arguments[0].getType().isArray() ?
                        StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[1]), StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING), RowExpressions.constantNull()) :
                        StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[0]), StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.STRING), RowExpressions.constantNull());
            }
        });

        /**
         * default：将非数值参数转成 long 型后做加法运算
         * */
        registerStrategy(new AbstractFormulaStrategy() {

            @Override
            public boolean isMatch(RowExpression... arguments) {
                // Accepts every pair without checking the operand count; call0 performs that check
                // instead.
                return true;
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2,
                        "expect 2 parameters but found " + arguments.length);
                for (int i = 0; i < arguments.length; i++) {
                    // Only non-numeric operands such as dates or bools are cast to LONG, and
                    // numeric ones keep their own type, so ADD always receives two numeric
                    // operands.
                    if (!DataTypes.isNumber(arguments[i].getType())) {
                        arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.LONG);
                    }
                }
                return StdFunction.call(StdFunction.ADD, arguments[0], arguments[1]);
            }
        });
    }

    /**
     * bool 转 number：true、false 转成 1、0
     * */
    private RowExpression checkBool2Number(RowExpression rowExpression) {
        // Non-bool expressions come back unchanged. The NULLABLE_INT target admits a null bool.
        return DataTypes.isBool(rowExpression.getType()) ?
                StdFunctionUtils.castTypeWithSameAttribute(rowExpression, DataTypes.NULLABLE_INT) : rowExpression;
    }

    private RowExpression checkTimeStamp2String(RowExpression rowExpression) {
        // Timestamps become STRING so concatenate can join them; every other type passes through
        // unchanged.
        return DataTypes.isTimestamp(rowExpression.getType()) ?
                StdFunctionUtils.castTypeWithSameAttribute(rowExpression, DataTypes.STRING) : rowExpression;
    }
}
