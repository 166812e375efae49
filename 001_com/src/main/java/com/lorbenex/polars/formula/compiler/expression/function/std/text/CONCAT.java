/*
 * Compiles the formula concatenation operator into bytecode that appends each argument, as a
 * string, to a new UTF8StringBuilder and then builds the joined string. The constructor casts the
 * arguments and picks the return type. generateCall then emits one evaluate-and-check block per
 * argument, in order, and uses the context's shared wasNull flag to see whether the argument code
 * produced null. A null in any argument drops the builder and makes the whole result null with
 * wasNull set, so 'a' & null & 'b' gives null, not 'ab'.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.utils.UTF8StringBuilder;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * 公式解析中的拼接符
 * 'understand' = 'under' & 'stand'
 */
@StandardFunction(StdFunction.CONCAT)
public class CONCAT
    extends CallFunction
{
    public CONCAT(RowExpression... arguments)
    {
        super(arguments);
        // An empty argument list is rejected here; a single operand is accepted.
        Preconditions.checkArgument(arguments.length != 0, "expect 1 or more parameters but found " + arguments.length);
        boolean isNullable = false;
        for (int i = 0, size = arguments.length; i < size; i++) {
            // Each operand is replaced in place by a string-typed expression that keeps its
            // nullability, so every operand matches the append(UTF8String) call emitted in
            // generateCall.
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.STRING);
            isNullable |= DataTypes.isNullOrNullable(arguments[i].getType());
        }
        // The result is nullable only if some operand can be null; e.g. a STRING operand & a
        // NULLABLE_STRING operand gives NULLABLE_STRING, while two STRING operands give STRING.
        this.returnType = isNullable ? DataTypes.NULLABLE_STRING : DataTypes.STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context)
    {
        LabelNode nullLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        BytecodeBlock ret = null;
        try {
            // The generated code creates the builder itself, so each evaluation starts from a new,
            // empty builder that sits beneath every operand value on the stack.
            ret = new BytecodeBlock().append(BytecodeExpressions.newInstance(UTF8StringBuilder.class.getConstructor()));
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("BiCustomFormula compile failed when create ArrayList", e);
        }

        for (RowExpression argument : arguments) {
            // wasNull is tested right after each operand, before the next operand can overwrite
            // it. On null, the operand's value is popped so that the builder is back on top, and
            // control jumps to nullLabel, skipping the remaining operands.
            ret.append(new BytecodeBlock()
                .append(rowExpressionCompiler.compile(argument, context))
                .append(new IfStatement()
                    .condition(context.getWasNull())
                    .ifTrue(new BytecodeBlock()
                        .pop(argument.getPrimitiveType())
                        .gotoLabel(nullLabel))
                    .ifFalse(new BytecodeBlock()
                        .invokeVirtual(UTF8StringBuilder.class,
                            "append",
                            UTF8StringBuilder.class,
                            UTF8String.class))));
        }

        // On the normal path the string is built and wasNull is cleared. On the null path the
        // builder left on the stack is consumed by the void clean call, null is pushed as the Java
        // default, and wasNull is set. Both paths meet at endLabel with one UTF8String on the
        // stack.
        ret.invokeVirtual(UTF8StringBuilder.class,
                "build",
                UTF8String.class)
            .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
            .gotoLabel(endLabel)
            .visitLabel(nullLabel)
            .invokeVirtual(UTF8StringBuilder.class, "clean", void.class)
            .pushJavaDefault(UTF8String.class)
            .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
            .visitLabel(endLabel);

        return ret;
    }
}
