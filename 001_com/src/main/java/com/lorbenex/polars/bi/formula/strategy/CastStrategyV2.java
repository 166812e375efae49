/*
 * Rewrites a two-argument cast formula into engine calls, picking one of seven strategies by the
 * source type (args[0]) and the target type (args[1]). The constructor registers the strategies
 * through the inherited registerStrategy. Each isMatch tests a type pair, and its call0 builds a
 * SpiderFunction.CAST or CASTNUM2BOOL call, converting the source first where needed. Only the
 * type of args[1] is used, and its expression never appears in the output. The last registration
 * accepts any arguments and casts the source directly.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.bi.formula.DataTypesHelper;
import com.lorbenex.polars.bi.formula.SpiderFunction;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class CastStrategyV2 extends AbstractStrategy {

    public CastStrategyV2() {
        registerStrategy(new AbstractFormulaStrategy() {

            @Override
            public boolean isMatch(final RowExpression... args) {
                // Each isMatch here except the last enforces exactly two arguments, so a wrong
                // count is rejected while matching instead of simply returning false.
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                return
                        DataTypesHelper.isStringThenDate(args[0].getType(), args[1].getType());
            }

            @Override
            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // The string is first parsed by @string2datetime and then cast to the nullable
                // form of the target type, passed as a constant type name; the nullable form is
                // used even when the target type itself is not nullable.
                return SpiderFunction.call(SpiderFunction.CAST, RowExpressions.call("@string2datetime", args[0]), RowExpressions.constant(DataTypes.createNullable(args[1].getType()).toString()));
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // The order is the reverse of the first strategy: here the target (args[1]) is the
                // string and the source (args[0]) is a datetime.
                return DataTypes.isString(args[1].getType()) && DataTypes.isDateTime(args[0].getType());
            }

            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // Plain dates are wrapped in @cast2timestamp and the wrapper is written back into
                // args[0], so the @cast2String call below receives the timestamp; other datetime
                // types reach @cast2String unchanged.
                if (DataTypes.isDate(args[0].getType())) {
                    args[0] = RowExpressions.call("@cast2timestamp", args[0]);

                }
                // As in the first strategy, the target type name comes from the nullable form of
                // the type of args[1].
                return SpiderFunction.call(SpiderFunction.CAST, RowExpressions.call("@cast2String", args[0]), RowExpressions.constant(DataTypes.createNullable(args[1].getType()).toString()));

            }
        });
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                if (DataTypesHelper.isNumberThenDate(args[0].getType(), args[1].getType())) {
                    return true;
                }

                return false;
            }

            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // A long source goes straight into CAST; any other number is first converted to
                // LONG with its other type attributes kept, e.g. a double source becomes LONG
                // before the cast to the date type. The target name here is the type of args[1] as
                // it stands, not its nullable form.
                if (DataTypes.isLong(args[0].getType())) {
                    return SpiderFunction.call(SpiderFunction.CAST, args[0], RowExpressions.constant(args[1].getType().toString()));
                }
                return SpiderFunction.call(SpiderFunction.CAST, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG), RowExpressions.constant(args[1].getType().toString()));
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {

            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                if (DataTypesHelper.isDateThenNumber(args[0].getType(), args[1].getType())) {
                    return true;
                }

                return false;
            }

            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // The branch tests the target, not the source: a LONG target receives the date
                // directly, while any other numeric target gets the date converted to LONG first
                // and then cast to that target.
                if (DataTypes.isLong(args[1].getType())) {
                    return SpiderFunction.call(SpiderFunction.CAST, args[0], RowExpressions.constant(args[1].getType().toString()));
                }
                return SpiderFunction.call(SpiderFunction.CAST, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.LONG), RowExpressions.constant(args[1].getType().toString()));

            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                if (DataTypesHelper.isBoolean2String(args[0].getType(), args[1].getType())) {
                    return true;
                }

                return false;
            }

            public RowExpression call0(final RowExpression... args) {
                // No argument count check is made here; the source matched by isBoolean2String is
                // converted to DOUBLE before it is cast to the target type name.
                return SpiderFunction.call(SpiderFunction.CAST, StdFunctionUtils.castTypeWithSameAttribute(args[0], DataTypes.DOUBLE), RowExpressions.constant(args[1].getType().toString()));
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // The source must be numeric and the target boolean.
                if (DataTypes.isBool(args[1].getType()) && DataTypes.isNumber(args[0].getType())) {
                    return true;
                }

                return false;
            }

            public RowExpression call0(final RowExpression... args) {
                // Uses the dedicated CASTNUM2BOOL function with the source alone; the target type
                // is not passed.
                return SpiderFunction.call(SpiderFunction.CASTNUM2BOOL, args[0]);
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                // Accepts any arguments, including a wrong count; the count is checked only in
                // call0, which casts the source unchanged to the type name of args[1].
                return true;
            }

            public RowExpression call0(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                return SpiderFunction.call(SpiderFunction.CAST, args[0], RowExpressions.constant(args[1].getType().toString()));
            }
        });
    }


}
