/*
 * Compiles the formula function atan2 into bytecode that calls Math.atan2, using the first formula
 * argument as x and the second as y. When both arguments are 0, control goes to an error path
 * before the call is reached.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.biarg;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "atan2")
public class EXCEL_ATAN2 extends TwoArgMathFunction {

    public EXCEL_ATAN2(RowExpression[] arguments) {
        super(arguments);
    }

    @Override
    protected BytecodeNode eval(Variable left, Variable right, LabelNode endLabel) {
        // 两个参数都为0时报除0错误
        LabelNode normalLabel = new LabelNode();
        // The and() leaves an int on the stack, and IFEQ jumps when that int is 0, so only the
        // both-zero case takes the error path. That path pushes 0.0 so one double is on the stack
        // at endLabel, and the jump skips the base class's infinity and NaN checks. Pushing right
        // before left makes right the y of Math.atan2(y, x). For example, atan2(1, 0) computes
        // Math.atan2(0, 1) = 0, and atan2(0, 1) gives π/2.
        BytecodeBlock block = new BytecodeBlock()
                .append(BytecodeExpressions.and(
                        BytecodeExpressions.equal(left, BytecodeExpressions.constantDouble(0.0)),
                        BytecodeExpressions.equal(right, BytecodeExpressions.constantDouble(0.0))))
                .append(new JumpInstruction(OpCode.IFEQ, normalLabel))
                .append(div0Error())
                .append(OpCode.DCONST_0)
                .gotoLabel(endLabel)
                .visitLabel(normalLabel)
                .append(right)
                .append(left)
                .invokeStatic(ParameterizedType.type(Math.class),
                        "atan2",
                        ParameterizedType.type(double.class),
                        ParameterizedType.type(double.class),
                        ParameterizedType.type(double.class)
                );
        return block;
    }
}
