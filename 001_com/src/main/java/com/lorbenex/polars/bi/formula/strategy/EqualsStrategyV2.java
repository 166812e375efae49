/*
 * Builds the expression for a two-argument equality formula, leaving null handling to
 * SpiderFunction calls instead of building IF/ISNULL trees. Two strategies are registered, and
 * both route through eq. The first handles a number against a boolean by converting the boolean
 * side to double and moving it to the left; the second accepts any pair. eq emits BOTHNULL when
 * isSameType reports different groups and SpiderFunction.EQ otherwise, with no constant folding.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.bi.formula.DataTypesHelper;
import com.lorbenex.polars.bi.formula.SpiderFunction;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

public class EqualsStrategyV2 extends AbstractStrategy {

    public EqualsStrategyV2() {
        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(final RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                return ((DataTypes.isNumber(args[0].getType()) && DataTypes.isBool(args[1].getType()))) || (DataTypes.isBool(args[0].getType()) && DataTypes.isNumber(args[1].getType()));
            }

            @Override
            public RowExpression call0(final RowExpression... args) {
                RowExpression left;
                RowExpression right;
                // The boolean operand, on whichever side it sits, becomes castDouble and the left
                // argument, while the number becomes the right.
                if (DataTypes.isNumber(args[1].getType())) {
                    left = RowExpressions.castDouble(args[0]);
                    right = args[1];
                } else {
                    left = RowExpressions.castDouble(args[1]);
                    right = args[0];
                }
                return EqualsStrategyV2.this.eq(left, right);
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                return true;
            }

            public RowExpression call0(final RowExpression... args) {
                return eq(args[0], args[1]);
            }
        });
    }

    /**
     * Uses the same grouping test as EqualsStrategy: like groups, any null type, or two arrays
     * count as comparable.
     */
    private boolean isSameType(DataType left, DataType right) {
        return DataTypesHelper.isAllBoolean(left, right) ||
                DataTypesHelper.isAllNumber(left, right) ||
                DataTypesHelper.isAllDate(left, right) ||
                DataTypesHelper.isAllString(left, right) ||
                DataTypesHelper.isNullType(left) ||
                DataTypesHelper.isNullType(right) ||
                (left.isArray() && right.isArray());
    }

    private RowExpression eq(RowExpression left, RowExpression right) {

        if (!isSameType(left.getType(), right.getType())) {
            return SpiderFunction.call(SpiderFunction.BOTHNULL, left,right); // 对于不同类型，只有两遍都为null的时候才会相等

        } else {
           // Null-typed and constant operands are passed to EQ unchanged, so no case is settled at
           // build time.
           return SpiderFunction.call(SpiderFunction.EQ, left, right);
        }
    }

}
