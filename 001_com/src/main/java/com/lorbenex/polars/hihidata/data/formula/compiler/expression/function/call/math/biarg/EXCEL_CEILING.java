/*
 * Compiles the formula function ceiling into a call to MathX.ceiling on both arguments as doubles.
 * TwoArgMathFunction loads the arguments and turns an infinite or NaN result into a number error.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.MathX;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "ceiling")
public class EXCEL_CEILING extends TwoArgMathFunction {

    public EXCEL_CEILING(RowExpression[] arguments) {
        super(arguments);
    }

    @Override
    protected BytecodeNode eval(Variable left, Variable right, LabelNode endLabel) {
        // Arguments go on the stack in formula order, so ceiling(a, b) calls MathX.ceiling(a, b).
        // No zero-divisor branch is emitted here, unlike in floor and mod.
        return new BytecodeBlock()
                .append(left)
                .append(right)
                .append(InvokeInstruction.invokeStatic(
                        MathX.class,
                        "ceiling",
                        double.class,
                        double.class,
                        double.class));
    }

}
