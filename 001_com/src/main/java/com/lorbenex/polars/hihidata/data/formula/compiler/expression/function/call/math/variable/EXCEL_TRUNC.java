/*
 * Compiles the formula function "trunc", which cuts a number toward zero, optionally at a given
 * decimal position. OneOrTwoArgMathFunction routes one argument to EXCEL_SOLO_TRUNC, which
 * truncates with a long round trip directly in bytecode. Two arguments go to EXCEL_TWO_ARG_TRUNC,
 * which casts its operands to double and int and calls truncDouble at runtime.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.variable;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.OneArgMathFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg.TwoArgMathFunction;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.LabelNode;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

@FunctionName("trunc")
public class EXCEL_TRUNC extends OneOrTwoArgMathFunction {

    public EXCEL_TRUNC(RowExpression[] arguments) {
        super(arguments);
    }

    @NotNull
    @Override
    protected Function1Arg getOneArgDelegate(RowExpression rowExpression) {
        return new EXCEL_SOLO_TRUNC(rowExpression);
    }

    @NotNull
    @Override
    protected Function2Arg getTwoArgDelegate(RowExpression rowExpression1, RowExpression rowExpression2) {
        return new EXCEL_TWO_ARG_TRUNC(rowExpression1, rowExpression2);
    }

    @FunctionName("@internal")
    public static final class EXCEL_SOLO_TRUNC extends OneArgMathFunction {
        public EXCEL_SOLO_TRUNC(RowExpression... rowExpressions) {
            super(rowExpressions);
        }

        /**
         * D2L followed by L2D drops the fraction toward zero: -2.7 becomes -2L and then -2.0.
         * Under JVM conversion rules, NaN becomes 0, and values outside the long range saturate at
         * Long.MIN_VALUE or Long.MAX_VALUE.
         */
        @Override
        protected BytecodeNode eval(LabelNode endLablNode) {
            return new BytecodeBlock()
                .append(OpCode.D2L)
                .append(OpCode.L2D);
        }
    }

    @FunctionName("@internal")
    public static final class EXCEL_TWO_ARG_TRUNC extends TwoArgMathFunction {
        public EXCEL_TWO_ARG_TRUNC(RowExpression... rowExpressions) {
            super(rowExpressions);
        }

        /**
         * Builds a new array and leaves the input untouched. It reads exactly indexes 0 and 1. The
         * digit argument goes through the double cast first and is then narrowed to int.
         */
        @Override
        protected RowExpression[] castArgType(RowExpression[] arguments) {
            RowExpression[] casted = new RowExpression[arguments.length];
            casted[0] = RowExpressions.castDouble(arguments[0]);
            casted[1] = RowExpressions.castInt(RowExpressions.castDouble(arguments[1]));
            return casted;
        }

        /**
         * A negative digit truncates to the left of the decimal point: for 1234.5 with digit -2,
         * tmp is 100, and 12.345 becomes 12, then 1200.0. Digit 0 is a plain cast to long. A
         * positive digit scales through BigDecimal.valueOf, which starts from the double's
         * shortest decimal string. So 1.15 with digit 2 scales to exactly 115 rather than the
         * 114.99999999999999 produced by 1.15 * 100, and the result is 115 / 100 = 1.15.
         * Non-finite numbers cannot become a BigDecimal, so they use number * tmp instead. Each
         * branch truncates through a long cast.
         */
        public static double truncDouble(double number, int digit) {
            double tmp = 1D;
            if (digit < 0) {
                int j = -digit;
                for (int i = 1; i <= j; i++) {
                    tmp *= 10;
                }

                return ((long) (number / tmp)) * tmp;
            } else if (digit == 0) {
                return (long) number;
            } else {
                for (int i = 1; i <= digit; i++) {
                    tmp *= 10;
                }
                double scaled = Double.isFinite(number)
                        ? BigDecimal.valueOf(number).movePointRight(digit).doubleValue() : number * tmp;
                return ((long) scaled) / tmp;
            }

        }

        /**
         * Pushes left and then right to match the (double, int) parameter order of truncDouble.
         */
        @Override
        protected BytecodeNode eval(Variable left, Variable right, LabelNode endLablNode) {
            return new BytecodeBlock()
                .append(left)
                .append(right)
                .invokeStatic(EXCEL_TWO_ARG_TRUNC.class, "truncDouble", double.class, double.class, int.class);
        }
    }
}
