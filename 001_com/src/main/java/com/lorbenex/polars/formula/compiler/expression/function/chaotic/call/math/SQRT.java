/*
 * Compiles the sqrt formula call into bytecode that takes the square root of its argument, cast to
 * double, and returns a nullable double. Null input stays null. Negative input becomes null rather
 * than NaN, decided by comparing a duplicate of the value against 0.0 before Math.sqrt is called.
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
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * @Description: 平方根，负数入参返回空值
 */
@FunctionName("sqrt")
public class SQRT extends CallFunction {
    /**
     * Exactly one argument is allowed; it is replaced in place with its double cast so the
     * compiled child pushes a double.
     */
    public SQRT(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // noMatch is the target for values that fail the comparison, and endLabel joins both
        // outcomes so the stack ends with one double either way.
        LabelNode noMatch = new LabelNode();
        LabelNode endLabel = new LabelNode();
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // The value is duplicated so one copy is consumed by the comparison. DCMPL pushes -1 for a
        // smaller value and also when the value is NaN, so IFLT sends both negatives and NaN to
        // noMatch, where wasNull is set true and the spare copy is swapped for 0.0. -0.0 compares
        // equal to 0.0 and reaches Math.sqrt.
        BytecodeBlock ret = new BytecodeBlock().
                append(child).
                append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(double.class))
                        .ifFalse(new BytecodeBlock()
                                .dup(arguments[0].getPrimitiveType())
                                .push(0.0)
                                .append(OpCode.DCMPL)
                                .append(new JumpInstruction(OpCode.IFLT, noMatch))
                                .invokeStatic(Math.class, "sqrt", double.class, double.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .gotoLabel(endLabel)
                                .visitLabel(noMatch)
                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(double.class)
                                .visitLabel(endLabel)));
        return ret;
    }
}
