/*
 * Compiles the one-argument formula function floor into bytecode that rounds a double toward zero.
 * The constructor casts the argument to double and declares a non-nullable double result.
 * generateCall emits the argument's code and replaces a null value by 0.0 with the flag cleared.
 * It then applies Math.floor and, for negative inputs, corrects the result against a saved copy of
 * the input.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import static io.airlift.bytecode.OpCode.DADD;
import static io.airlift.bytecode.OpCode.DCMPL;
import static io.airlift.bytecode.OpCode.IFEQ;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantDouble;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.lessThan;

@FunctionName("floor")
public class FLOOR extends CallFunction {
    public FLOOR(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        // Cast whatever the argument type, so Math.floor receives a double.
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        // Non-nullable because the null branch clears the flag and continues with 0.0.
        returnType = DataTypes.DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The block after the null branch runs on both paths, so a null argument goes through
        // Math.floor as 0.0 and gives 0.0.
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("FLOOR " + arguments[0].getType().getName())
                .append(child);
        // Keeps the original input so the sign test and the whole-number check can use it after
        // Math.floor has consumed the stack copy.
        Variable tmp = context.getScope().createTempVariable(double.class);
        // Reached when the floored value equals the input, so a whole negative number such as -3.0
        // skips the +1 and stays -3.0.
        LabelNode match = new LabelNode();

        // for negative non-integer values the floored result is incremented by one
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("FLOOR parameter is null")
                        .append(context.getWasNull().set(constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0.0))
        ).append(new BytecodeBlock()
                .dup(double.class)
                .putVariable(tmp)
                .invokeStatic(type(Math.class), "floor", type(double.class), type(double.class))
                .dup(double.class)
                .append(new IfStatement().condition(lessThan(tmp, constantDouble(0.0)))
                        .ifTrue(new BytecodeBlock()
                                .getVariable(tmp)
                                .append(DCMPL)
                                .append(new JumpInstruction(IFEQ, match))
                                .push(1.0)
                                .append(DADD)
                                .visitLabel(match)
                        )
                        .ifFalse(new BytecodeBlock().pop(double.class))
                )
        );
        // Traced: 2.7 floors to 2.0, and the spare copy is popped because the input is not
        // negative. -2.5 floors to -3.0, which differs from -2.5 under DCMPL, so it becomes -2.0.
        return ret;
    }
}
