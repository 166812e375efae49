/*
 * Builds the expression tree for a two-operand add by trying six strategies in the order the
 * constructor registers them: string concatenation, date plus days, array operands, null with
 * number, null with date, and plain numeric addition. AbstractStrategy.find returns the first
 * match, so a string operand wins over every other rule, and the last strategy, which matches
 * anything, has to stay last. Most isMatch checks reject an argument count other than two through
 * Preconditions rather than returning false. Each branch handles null operands explicitly with
 * ISNULL, NVL and IF expressions.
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

public class AddStrategy extends AbstractStrategy{

    /**
     * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000. The int product fits before it is
     * widened to long.
     */
    private static long ONE_DAY_LONG = 24 * 3600 * 1000;

    public AddStrategy() {
        registerStrategy(
                new AbstractFormulaStrategy() {
                    @Override
                    public boolean isMatch(RowExpression... arguments) {
                        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                        // 判断是不是string
                        return DataTypesHelper.hasString(arguments[0].getType(), arguments[1].getType());
                    }

                    @Override
                    public RowExpression call0(RowExpression... arguments) {
                        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                        // Before concatenation, a bool becomes a nullable int and a timestamp
                        // becomes a string. The array is updated in place, so the concatenate call
                        // sees the converted operands.
                        for (int i = 0; i < arguments.length; i++) {
                            arguments[i] = checkBool2Number(arguments[i]);
                            arguments[i] = checkTimeStamp2String(arguments[i]);
                        }
                        RowExpression row1 = StdFunction.call(StdFunction.ISNULL, arguments[0]);
                        RowExpression row2 = StdFunction.call(StdFunction.ISNULL, arguments[1]);
                        // The result is 0.0 only when both operands are null; a single null
                        // operand still goes to concatenate.
                        RowExpression row3 = StdFunction.call(StdFunction.AND, row1, row2);
                        RowExpression zero = RowExpressions.constantDouble(0.0);
                        RowExpression trunc = StdFunction.call(StdFunction.IF, row3, zero, BIFormulaDriver.DRIVER.getTranslator().call("concatenate", arguments));
                        return trunc;
                    }
                }
        );

        registerStrategy(
                new AbstractFormulaStrategy() {
                    @Override
                    public boolean isMatch(RowExpression... arguments) {
                        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                        // 判断是不是date和number
                        return (DataTypesHelper.isDateWithNumber(arguments[0].getType(), arguments[1].getType()) || DataTypesHelper.isDateWithBool(arguments[0].getType(), arguments[1].getType()));
                    }

                    @Override
                    public RowExpression call0(RowExpression... arguments) {
                        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

                        for (int i = 0; i < arguments.length; i++) {
                            // Bools are turned into LONG first, so true or false is handled as a
                            // day count like any other number.
                            if (DataTypes.isBool(arguments[i].getType())) {
                                arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.LONG);
                            }
                        }


                        // number + date: number 为空时按 0 计算，date 为空时返回空
                        RowExpression dateNow;
                        RowExpression dateNowCast;
                        RowExpression numberNowCast;
                        RowExpression numberNow;
                        RowExpression dateNullNow;

                        RowExpression ret;

                        // The names do not follow the sides: when the number comes first,
                        // dateNowCast holds the day offset and numberNowCast holds the date's long
                        // value, and the else branch swaps them. ADD is applied to both either
                        // way, so the sum is the same.
                        if (DataTypes.isNumber(arguments[0].getType())) {

                            numberNow = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constant(0)), DataTypes.LONG);
                            // Day offset in milliseconds: a null count becomes 0 of the count's
                            // own type, the count is multiplied by ONE_DAY_LONG, and only then
                            // cast to LONG. For example, 2 gives 172,800,000.
                            dateNow = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, StdFunction.call(StdFunction.NVL, arguments[0], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constant(0), arguments[0].getType())), RowExpressions.constantLong(ONE_DAY_LONG)), DataTypes.LONG);

                            dateNullNow = StdFunction.call(StdFunction.ISNULL, arguments[1]);
                            // The date operand as a LONG, with null read as 0; the null date
                            // itself is handled separately through dateNullNow.
                            numberNowCast = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, arguments[1], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constantLong(0L), arguments[1].getType())), DataTypes.LONG);
                            dateNowCast = dateNow;

                        } else {
                            numberNow = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, arguments[1], RowExpressions.constant(0)), DataTypes.LONG);
                            dateNow = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.MULTIPLY, StdFunction.call(StdFunction.NVL, arguments[1], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constantLong(0L), arguments[1].getType())), RowExpressions.constantLong(ONE_DAY_LONG)), DataTypes.LONG);
                            dateNullNow = StdFunction.call(StdFunction.ISNULL, arguments[0]);
                            dateNowCast = StdFunctionUtils.castTypeWithSameAttribute(StdFunction.call(StdFunction.NVL, arguments[0], StdFunctionUtils.castTypeWithSameAttribute(RowExpressions.constantLong(0L), arguments[0].getType())), DataTypes.LONG);
                            numberNowCast = dateNow;
                        }
                        ret = StdFunction.call(StdFunction.ADD, dateNowCast, numberNowCast);
                        // The nullability of ifNull decides below whether the date type is wrapped
                        // as Nullable.
                        RowExpression ifNull = StdFunction.call(StdFunction.IF, dateNullNow, numberNow, ret);
                        DataType dataType = DataTypes.isNumber(arguments[0].getType()) ? arguments[1].getType() : arguments[0].getType();
                        if (ifNull.getType().isNullable()) {
                            dataType = DataTypes.createNullable(dataType);
                        }
                        // A null date yields a typed null of the date's Nullable type. Otherwise
                        // the long sum is cast back to the date operand's type by name; for
                        // example, date d + 2 becomes d's value plus 172,800,000, cast to d's
                        // type.
                        RowExpression ifNullSecond = StdFunction.call(StdFunction.IF, dateNullNow, RowExpressions.constantNull(DataTypes.createNullable(dataType)), SpiderFunction.call(SpiderFunction.CAST, ifNull, RowExpressions.constant(dataType.toString())));
                        return ifNullSecond;
                    }
                }
        );

        registerStrategy(
                new AbstractFormulaStrategy() {
                    @Override
                    public boolean isMatch(RowExpression... arguments) {
                        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                        // 判断是不是number和array
                        return DataTypesHelper.isNumberWithArray(arguments[0].getType(), arguments[1].getType())||
                                DataTypesHelper.isBoolWithArray(arguments[0].getType(), arguments[1].getType())||
                                DataTypesHelper.isDateTimeWithArray(arguments[0].getType(), arguments[1].getType())||
                                DataTypesHelper.isNullWithArray(arguments[0].getType(), arguments[1].getType())||
                                (arguments[0].getType().isArray()&&arguments[1].getType().isArray());
                    }

                    @Override
                    public RowExpression call0(RowExpression... arguments) {
                        // With an array on the left, the result is the left array cast to STRING
                        // only when the right operand is null, and null otherwise. So array +
                        // array gives null unless the right array is null. The else branch mirrors
                        // this for an array on the right.
                        if (arguments[0].getType().isArray()) {
                            RowExpression isNullForSecond = StdFunction.call(StdFunction.ISNULL, arguments[1]);
                            return StdFunction.call(StdFunction.IF, isNullForSecond, StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING), RowExpressions.constantNull());
                        } else {
                            RowExpression isNullForFirst = StdFunction.call(StdFunction.ISNULL, arguments[0]);
                            return StdFunction.call(StdFunction.IF, isNullForFirst, StdFunctionUtils.castTypeWithSameAttribute(arguments[1], DataTypes.STRING), RowExpressions.constantNull());
                        }
                    }
                }
        );

        // null + number | number + null -> number
        registerStrategy(
                new AbstractFormulaStrategy() {
                    @Override
                    public boolean isMatch(RowExpression... arguments) {
                        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                        return DataTypes.isNull(arguments[0].getType()) && DataTypes.isNumber(arguments[1].getType()) ||
                                DataTypes.isNull(arguments[1].getType()) && DataTypes.isNumber(arguments[0].getType());
                    }

                    @Override
                    public RowExpression call0(RowExpression... arguments) {
                        // The NULL-typed operand is dropped: the number is returned, or 0.0 if it
                        // is null at runtime.
                        RowExpression number = DataTypes.isNull(arguments[0].getType()) ? arguments[1] : arguments[0];

                        RowExpression isNull = StdFunction.call(StdFunction.ISNULL, number);
                        RowExpression zero = RowExpressions.constantDouble(0d);
                        RowExpression trunc = StdFunction.call(StdFunction.IF, isNull, zero, number);

                        return trunc;
                    }
                }
        );

        // null + date | date + null -> date
        registerStrategy(
                new AbstractFormulaStrategy() {
                    @Override
                    public boolean isMatch(RowExpression... arguments) {
                        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                        return DataTypes.isNull(arguments[0].getType()) && DataTypes.isDateTime(arguments[1].getType()) ||
                                DataTypes.isNull(arguments[1].getType()) && DataTypes.isDateTime(arguments[0].getType());
                    }

                    @Override
                    public RowExpression call0(RowExpression... arguments) {
                        // number here holds the datetime operand, that is, the side whose type is
                        // not NULL.
                        RowExpression number = DataTypes.isNull(arguments[0].getType()) ? arguments[1] : arguments[0];
                        DataType dataType = DataTypes.isDateTime(arguments[0].getType()) ? arguments[0].getType() : arguments[1].getType();

                        // The datetime is read as LONG with null treated as 0 and then cast back
                        // to its own type by name, so a null date becomes the value 0 of that type
                        // rather than null.
                        RowExpression ret = StdFunction.call(StdFunction.NVL, StdFunctionUtils.castTypeWithSameAttribute(number, DataTypes.LONG), RowExpressions.constant(0));
                        return SpiderFunction.call(SpiderFunction.CAST, ret, RowExpressions.constant(dataType.toString()));
                    }
                }
        );

        registerStrategy(
                new AbstractFormulaStrategy() {
                    @Override
                    public boolean isMatch(RowExpression... arguments) {
                        // Matches everything and is registered last, so it runs only when no
                        // earlier strategy applies. Here the argument count is checked in call0
                        // rather than in isMatch.
                        return true;
                    }

                    @Override
                    public RowExpression call0(RowExpression... arguments) {
                        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

                        // A null at runtime counts as 0 on either side; for example, null + 5
                        // gives 0 + 5.
                        RowExpression left = StdFunction.call(StdFunction.NVL, arguments[0], RowExpressions.constant(0));
                        RowExpression right = StdFunction.call(StdFunction.NVL, arguments[1], RowExpressions.constant(0));

                        return StdFunction.call(StdFunction.ADD, left, right);
                    }
                }
        );
    }

    /**
     * Used only by the string strategy: a bool becomes NULLABLE_INT, and other types pass through
     * unchanged.
     */
    private RowExpression checkBool2Number(RowExpression rowExpression) {
        if (DataTypes.isBool(rowExpression.getType()))
            return StdFunctionUtils.castTypeWithSameAttribute(rowExpression, DataTypes.NULLABLE_INT);
        else
            return rowExpression;
    }

    /**
     * Also used only by the string strategy, so a timestamp joins the concatenation in its string
     * form.
     */
    private RowExpression checkTimeStamp2String(RowExpression rowExpression) {
        if (DataTypes.isTimestamp(rowExpression.getType()))
            return StdFunctionUtils.castTypeWithSameAttribute(rowExpression, DataTypes.STRING);
        else
            return rowExpression;
    }

}
