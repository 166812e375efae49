/*
 * Builds CAST expressions for the FDL cast formula. arguments[1] is never evaluated; only its type
 * is read. Seven strategies are registered, each an isMatch test on the source and target types
 * with a call0 rewrite. They cover string to date through @string2datetime, date-time to string
 * through @cast2String, number to date and date to number through LONG, boolean to string through
 * DOUBLE, number to boolean by comparing with zero, and a plain CAST that matches any pair. The
 * target type always reaches CAST as a string constant.
 */
package com.fr.dp.formula.polars.function.strategy;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.fr.dp.formula.polars.DataTypesHelper;
import com.fr.dp.formula.polars.strategy.AbstractFormulaStrategy;
import com.fr.dp.formula.polars.strategy.AbstractStrategy;

/**
 * 转换前类型是 arguments[0].getType()
 * 转换后类型是 arguments[1].getType()
 */
public class FDLCastStrategy extends AbstractStrategy {

    public FDLCastStrategy() {
        registerStrategy(new AbstractFormulaStrategy() {

            @Override
            public boolean isMatch(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                return DataTypesHelper.isStringThenDate(arguments[0].getType(), arguments[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                // The text is converted by @string2datetime, then cast to the nullable form of the
                // target type so the result type admits null.
                return StdFunction.call(StdFunction.CAST,
                        RowExpressions.call("@string2datetime",arguments[0]),
                        RowExpressions.constant(DataTypes.createNullable(arguments[1].getType()).toString()));
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {

            @Override
            public boolean isMatch(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

                // Note the order of the checks: the target, arguments[1], must be a string, and
                // the source, arguments[0], any date-time type.
                return DataTypes.isString(arguments[1].getType()) && DataTypes.isDateTime(arguments[0].getType());
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                // A DATE is first wrapped in @cast2timestamp, so @cast2String receives the
                // converted value. This assignment also replaces arguments[0] in the caller's
                // array.
                if (DataTypes.isDate(arguments[0].getType())) {
                    arguments[0] = RowExpressions.call("@cast2timestamp", arguments[0]);
                }

                return StdFunction.call(StdFunction.CAST,
                        RowExpressions.call("@cast2String", arguments[0]),
                        RowExpressions.constant(DataTypes.createNullable(arguments[1].getType()).toString()));
            }
        });
        registerStrategy(new AbstractFormulaStrategy() {

            @Override
            public boolean isMatch(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                return DataTypesHelper.isNumberThenDate(arguments[0].getType(), arguments[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                // A LONG source goes straight to CAST, while any other numeric source, such as a
                // DOUBLE, passes through LONG first with its attributes kept. Unlike the string
                // strategies, the target type is not made nullable here.
                return DataTypes.isLong(arguments[0].getType()) ? StdFunction.call(StdFunction.CAST,
                        arguments[0],
                        RowExpressions.constant(arguments[1].getType().toString())) :
                        StdFunction.call(StdFunction.CAST,
                                StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.LONG),
                                RowExpressions.constant(arguments[1].getType().toString()));
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {

            @Override
            public boolean isMatch(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                return DataTypesHelper.isDateThenNumber(arguments[0].getType(), arguments[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                // This mirrors the number-to-date rule. If the target is LONG, the date is cast
                // directly; otherwise it goes to LONG first and then to the target, so a date cast
                // to DOUBLE is converted to LONG and then to DOUBLE.
                return DataTypes.isLong(arguments[1].getType()) ? StdFunction.call(StdFunction.CAST,
                        arguments[0],
                        RowExpressions.constant(arguments[1].getType().toString())) :
                        StdFunction.call(StdFunction.CAST,
                                StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.LONG),
                                RowExpressions.constant(arguments[1].getType().toString()));
            }
        });


        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                return DataTypesHelper.isBoolean2String(arguments[0].getType(), arguments[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                // The boolean is cast to DOUBLE before the string cast, so the text is produced
                // from a DOUBLE value rather than from the boolean itself.
                return StdFunction.call(StdFunction.CAST,
                        StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.DOUBLE),
                        RowExpressions.constant(arguments[1].getType().toString()));
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                return DataTypes.isNumber(arguments[0].getType()) && DataTypes.isBool(arguments[1].getType());
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                // A null number gives a null NULLABLE_BOOL. Otherwise zero maps to false and any
                // other value to true, so 0 gives false and -2.5 gives true.
                return StdFunction.call(StdFunction.IF,
                        StdFunction.call(StdFunction.ISNULL,
                                arguments[0]),
                        RowExpressions.constantNull(DataTypes.NULLABLE_BOOL),
                        StdFunction.call(StdFunction.IF,
                                StdFunction.call(StdFunction.EQ,
                                        arguments[0],
                                        RowExpressions.constant(0)),
                                RowExpressions.constant(false),
                                RowExpressions.constant(true))
                );
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... arguments) {
                // Matches every pair. call0 casts straight to the target type without making it
                // nullable.
                return true;
            }

            @Override
            public RowExpression call0(RowExpression... arguments) {
                Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
                return StdFunction.call(StdFunction.CAST,
                        arguments[0],
                        RowExpressions.constant(arguments[1].getType().toString()));
            }
        });
    }
}
