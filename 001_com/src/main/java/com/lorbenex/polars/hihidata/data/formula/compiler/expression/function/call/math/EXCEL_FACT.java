/*
 * Formula function fact returns n! from a table filled once at class load; eval truncates the
 * double argument to int and calls the static factorial lookup.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("fact")
public class EXCEL_FACT extends OneArgMathFunction {

    /**
     * 170! is the largest factorial a double can hold; 171! overflows to infinity.
     */
    private static final int MAX_INPUT = 170;

    public static final double[] FACT_RESULT = new double[MAX_INPUT + 1];

    public EXCEL_FACT(RowExpression[] arguments) {
        super(arguments);
    }


    static {
        // Fills indices 0 through 170, so each later call is a single array read.
        for (int i = 0; i < FACT_RESULT.length; i++) {
            FACT_RESULT[i] = MathX.factorial(i);
        }
    }

    /**
     * D2I truncates toward zero, so 4.9 becomes 4, -0.5 becomes 0 and NaN also becomes 0.
     */
    @Override
    protected BytecodeNode eval(LabelNode endLabel) {
        return new BytecodeBlock()
                .append(OpCode.D2I)
                .invokeStatic(getClass(), "factorial", double.class, int.class);
    }

    @UsedByGeneratedCode
    public static double factorial(int input) {
        // Out-of-range input such as -1 or 171 yields NaN, which the inherited NaN check turns
        // into a number error.
        if (input < 0 || input > MAX_INPUT) {
            return Double.NaN;
        } else {
            return FACT_RESULT[input];
        }
    }

}
