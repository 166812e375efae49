/*
 * Compiles the natural logarithm of one argument into bytecode. It replaces the base class's
 * generation with one that tests the sign before calling the Math method named by callMethodName.
 * A negative input gives NULL. Every other value, including 0 and NaN, is passed to Math.log.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "spiderln", isStatic = true)
public class SpiderLn extends SpiderSingleParameterMathFunction {

    public SpiderLn(RowExpression... arguments) {
        super(arguments);
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Stops code generation early if the base constructor stored no method name.
        Preconditions.checkArgument(callMethodName != null, "SingleParameterMathFun callMethodName is null");

        // a NULL input is replaced by 0 and goes on to log(0); a negative input yields NULL
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);

        // gte0 marks the Math.log call; end lets the negative branch skip it.
        LabelNode gte0 = new LabelNode();
        LabelNode end = new LabelNode();

        // Trace: a NULL input becomes 0.0 with the flag cleared, compares equal to 0 so IFGE
        // jumps, and log(0) returns -Infinity. An input of 1 gives 0.0. An input of -3 makes DCMPL
        // push -1, so there is no jump; the value is popped, 0.0 is pushed and the flag is set
        // true.
        return new BytecodeBlock()
                .append(left)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(double.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                ))
                .dup(double.class)
                .push(0D)
                .append(OpCode.DCMPL)
                .append(new JumpInstruction(OpCode.IFGE, gte0))
                .pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(double.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .gotoLabel(end)
                .visitLabel(gte0)
                .append(new BytecodeBlock()
                        .invokeStatic(Math.class, callMethodName, double.class, double.class))
                .visitLabel(end);

    }

    @Override
    protected String callMethodName() {
        // Read once by the base constructor into callMethodName; it must name a static
        // double-to-double method of Math.
        return "log";
    }
}
