/*
 * Compiles the formula function floor into a call to MathX.floor. A zero second argument paired
 * with a non-zero first argument is first sent to an error. The call's result then passes through
 * the infinity and NaN checks in TwoArgMathFunction.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.MathX;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "floor")
public class EXCEL_FLOOR extends TwoArgMathFunction {

    public EXCEL_FLOOR(RowExpression[] arguments) {
        super(arguments);
    }

    @Override
    protected BytecodeNode eval(Variable left, Variable right, LabelNode endLabel) {
        LabelNode noMatch = new LabelNode();
        // ifFalseGoto jumps to the MathX.floor call unless the condition holds. For example,
        // floor(5, 0) takes the error path and leaves 0.0 at endLabel. By contrast, floor(0, 0)
        // fails the left != 0 test and still reaches MathX.floor.
        return new BytecodeBlock()
                .setDescription("先检查是否除0, 即right = 0 and left != 0")
                .append(BytecodeExpressions.and(
                        BytecodeExpressions.equal(right, BytecodeExpressions.constantDouble(0.0)),
                        BytecodeExpressions.notEqual(left, BytecodeExpressions.constantDouble(0.0))))
                .ifFalseGoto(noMatch)
                .append(OpCode.DCONST_0)
                .append(div0Error())
                .gotoLabel(endLabel)
                .visitLabel(noMatch)
                .append(left)
                .append(right)
                .invokeStatic(MathX.class, "floor", double.class, double.class, double.class);
    }
}
