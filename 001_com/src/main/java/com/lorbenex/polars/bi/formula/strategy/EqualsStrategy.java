/*
 * Builds the expression for a two-argument equality formula with explicit null handling. The
 * constructor registers two strategies, and both end in the private eq method. The first handles a
 * number compared with a boolean by converting the boolean side to double; the second accepts any
 * pair. eq uses isSameType to choose between an only-both-null test for unlike types and, for like
 * types, a tree of IF, ISNULL and EQ calls. When both sides are constants of one type, it folds
 * the result to a constant.
 */
package com.lorbenex.polars.bi.formula.strategy;

import com.lorbenex.polars.bi.formula.DataTypesHelper;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.Objects;

public class EqualsStrategy extends AbstractStrategy {

    public EqualsStrategy() {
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
                // Whichever argument is the boolean is converted to double and placed on the left,
                // with the number on the right; e.g. eq(boolColumn, 5) and eq(5, boolColumn) both
                // build eq(castDouble(boolColumn), 5).
                if (DataTypes.isNumber(args[1].getType())) {
                    left = RowExpressions.castDouble(args[0]);
                    right = args[1];
                } else {
                    left = RowExpressions.castDouble(args[1]);
                    right = args[0];
                }
                return EqualsStrategy.this.eq(left, right);
            }
        });

        registerStrategy(new AbstractFormulaStrategy() {
            @Override
            public boolean isMatch(RowExpression... args) {
                Preconditions.checkArgument(args.length == 2, "expect 2 parameters but found " + args.length);
                // Accepts any two arguments; the count check is the only test.
                return true;
            }

            public RowExpression call0(final RowExpression... args) {
                return eq(args[0], args[1]);
            }
        });
    }

    /**
     * Treats the pair as comparable when both sides fall in the same group (boolean, number, date
     * or string), when either side is the null type, or when both are arrays; any other mix counts
     * as unlike types in eq.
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
        RowExpression result;
        if (!isSameType(left.getType(), right.getType())) {
            result = StdFunction.call(StdFunction.AND, StdFunction.call(StdFunction.ISNULL, left), StdFunction.call(StdFunction.ISNULL, right)); // 对于不同类型，只有两遍都为null的时候才会相等
        } else {
            // A null-typed side can reach this point because isSameType accepts it. Two null types
            // are equal, and a single null type reduces the test to ISNULL of the other side.
            if (DataTypes.isNull(left.getType()) && DataTypes.isNull(right.getType())) {
                result = RowExpressions.constant(true);
            } else if (DataTypes.isNull(left.getType())) {
                result = StdFunction.call(StdFunction.ISNULL, right);
            } else if (DataTypes.isNull(right.getType())) {
                result = StdFunction.call(StdFunction.ISNULL, left);
            } else if (left instanceof ConstantExpression) {
                ConstantExpression left1 = (ConstantExpression) left;
                if (right instanceof ConstantExpression) {
                    ConstantExpression right1 = (ConstantExpression) right;
                    // 两个都是常量，没有表达式，直接判断等不等
                    // 但是要考虑null值和空字符串
                    if (left1.getType() != right1.getType()) {
                        // 类型不一样的情况也有可能是null值与空字符串这种类型不同的比较
                        result = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, left),
                                StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, right), RowExpressions.constant(true), RowExpressions.constant(false)),
                                StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, right), RowExpressions.constant(false), StdFunction.call(StdFunction.EQ, left, right)));
                    } else {
                        // Constants of the same type are compared at build time with
                        // Objects.equals, so e.g. constants 3 and 3 fold to constant true and 3
                        // and 4 fold to constant false, with no runtime call.
                        result = Objects.equals(left1.getValue(), right1.getValue()) ? RowExpressions.constant(true) : RowExpressions.constant(false);
                    }
                } else {
                    // 左边为常量，右边不是，两边都是null值时相等，只有一边是null值时不相等
                    result = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, left),
                            StdFunction.call(StdFunction.ISNULL, right),
                            StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, right), RowExpressions.constant(false), StdFunction.call(StdFunction.EQ, left, right)));
                }
            } else if (right instanceof ConstantExpression) {
                // 左边不是常量，右边是，两边都是null值时相等，只有一边是null值时不相等
                result = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, right),
                        StdFunction.call(StdFunction.ISNULL, left),
                        StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, left), RowExpressions.constant(false), StdFunction.call(StdFunction.EQ, left, right)));
            } else {
                // 两者都不为常量，任意一者为null时的处理方式应为左节点是否为null左右结果正好相反
                result = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, left),
                        StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, right), RowExpressions.constant(true), RowExpressions.constant(false)),
                        StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, right), RowExpressions.constant(false), StdFunction.call(StdFunction.EQ, left, right)));
            }
        }
        return result;
    }

}
