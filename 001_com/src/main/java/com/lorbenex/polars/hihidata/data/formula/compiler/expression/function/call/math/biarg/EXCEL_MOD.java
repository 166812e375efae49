/*
 * Compiles the formula function mod into a call to MathX.mod. A zero divisor is routed to an
 * error, with 0.0 as the placeholder result, so the stack at endLabel holds one double either way.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.MathX;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "mod")
public class EXCEL_MOD extends TwoArgMathFunction {

    public EXCEL_MOD(RowExpression[] arguments) {
        super(arguments);
    }

    @Override
    protected BytecodeNode eval(Variable left, Variable right, LabelNode endLabel) {
        LabelNode notDiv0 = new LabelNode();
        // DCMPL compares right with 0.0 and leaves -1, 0 or 1, giving -1 when right is NaN.
        // ifTrueGoto jumps on any non-zero value, so mod(7, 2) reaches MathX.mod and mod(7, 0)
        // falls into the error path.
        return new BytecodeBlock()
                .append(right)
                .append(OpCode.DCONST_0)
                .append(OpCode.DCMPL)   // right != 0
                .ifTrueGoto(notDiv0)
                .append(div0Error())
                .append(OpCode.DCONST_0)
                .gotoLabel(endLabel)
                .visitLabel(notDiv0)
                .append(left)
                .append(right)
                .invokeStatic(
                        MathX.class,
                        "mod",
                        double.class,
                        double.class,
                        double.class
                );
    }
}
