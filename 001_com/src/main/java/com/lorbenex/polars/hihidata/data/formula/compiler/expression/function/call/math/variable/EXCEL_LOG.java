/*
 * Compiles the formula function "log" for one or two numeric arguments. The
 * OneOrTwoArgMathFunction base picks the delegate. One argument goes to EXCEL_LOG10. Two go to the
 * nested EXCEL_TWO_ARG_LOG, which emits a division-by-zero check and otherwise calls logab at
 * runtime to take the logarithm of the first value in the base given by the second. The
 * constructor also rewrites each argument as a cast to double.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.variable;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.EXCEL_LOG10;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg.TwoArgMathFunction;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import org.jetbrains.annotations.NotNull;

@FunctionName("log")
public class EXCEL_LOG extends OneOrTwoArgMathFunction {

    /**
     * super(arguments) has already built the delegate by the time this loop runs, and that choice
     * depends only on the array length. The loop then overwrites each slot of the same array in
     * place with a double cast.
     */
    public EXCEL_LOG(RowExpression[] arguments) {
        super(arguments);
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = RowExpressions.castDouble(arguments[i]);
        }
    }

    @NotNull
    @Override
    protected Function1Arg getOneArgDelegate(RowExpression rowExpression) {
        return new EXCEL_LOG10(rowExpression);
    }

    @NotNull
    @Override
    protected Function2Arg getTwoArgDelegate(RowExpression rowExpression1, RowExpression rowExpression2) {
        return new EXCEL_TWO_ARG_LOG(rowExpression1, rowExpression2);
    }


    @FunctionName("@internal")
    public static final class EXCEL_TWO_ARG_LOG extends TwoArgMathFunction {
        public EXCEL_TWO_ARG_LOG(RowExpression... rowExpressions) {
            super(rowExpressions);
        }

        /**
         * When left is non-zero and right is exactly 1, the generated code raises div0Error,
         * pushes 0.0 and jumps to endLabel. In every other case it pushes left and right and calls
         * logab. For example, log(8, 1) would otherwise compute ln 8 / ln 1 = ln 8 / 0, which is
         * infinity; here it is reported as a division-by-zero error instead. log(0, 1) fails the
         * check and goes to logab, which returns NaN.
         */
        @Override
        protected BytecodeNode eval(Variable left, Variable right, LabelNode endLabel) {
            LabelNode noMatch = new LabelNode();
            return new BytecodeBlock().append(BytecodeExpressions.and(BytecodeExpressions.notEqual(left, BytecodeExpressions.constantDouble(0D)),
                            BytecodeExpressions.equal(right, BytecodeExpressions.constantDouble(1D)))
                    ).ifFalseGoto(noMatch)
                    .append(div0Error())
                    .append(OpCode.DCONST_0)
                    .gotoLabel(endLabel)
                    .visitLabel(noMatch)
                    .append(left)
                    .append(right)
                    .append(InvokeInstruction.invokeStatic(EXCEL_TWO_ARG_LOG.class, "logab", double.class, double.class, double.class));
        }

        /**
         * Returns NaN when either input is 0. When the base is exactly Math.E, it returns
         * ln(value) without a division. Otherwise it returns ln(value) / ln(base). For example,
         * logab(8, 2) = 2.0794 / 0.6931, which is about 3.0. Negative inputs reach Math.log and
         * come back as NaN.
         */
        @UsedByGeneratedCode
        public static double logab(final double value, final double base) {
            if (value == 0D || base == 0D) {
                return Double.NaN;
            }
            double logE = Math.log(value);
            if (Double.compare(base, Math.E) == 0) {
                return logE;
            }
            return logE / Math.log(base);
        }
    }
}
