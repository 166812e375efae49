/*
 * Compiles a three-argument text function that takes a substring by 1-based start position and
 * length, returning a nullable string. The argument checks fix the count at three and the types at
 * string, int, int. generateCall emits bytecode that evaluates each argument in turn and replaces
 * a null with a default right after that argument is produced. It then calls the static process
 * method with the three values left on the operand stack, so process never receives a null.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(value = "spiderleft", isStatic = true)
public class SpiderLeft extends CallFunction {

    public SpiderLeft(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // The check rejects any count but three, and generateCall reads exactly arguments 0, 1 and
        // 2.
        Preconditions.checkArgument(arguments.length == 3, wrongArgSizeMessage(arguments.length, 3));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // The order string, int, int must match the parameter list of process, because the values
        // are passed to it straight from the stack.
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isInt(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "Int"));
        Preconditions.checkArgument(DataTypes.isInt(arguments[2].getType()), wrongArgTypeMessage(2, arguments[2].getType(), "Int"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_STRING;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);

        // One null flag is shared by all three checks. Every null branch resets it to false, so
        // the next check and the caller do not see a null that was already replaced.
        BytecodeNode wasNull = context.getWasNull();

        // a null string is replaced by the empty string
        BytecodeBlock isNullBody1 = new BytecodeBlock()
                .pop(arguments[0].getPrimitiveType())
                .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()));
        BytecodeNode nullCheck1 = new IfStatement().condition(wasNull).ifTrue(isNullBody1);

        // null numeric arguments default to 1
        BytecodeBlock isNullBody2 = new BytecodeBlock()
                .pop(arguments[1].getPrimitiveType())
                .push(1)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()));
        BytecodeNode nullCheck2 = new IfStatement().condition(wasNull).ifTrue(isNullBody2);

        BytecodeBlock isNullBody3 = new BytecodeBlock()
                .pop(arguments[2].getPrimitiveType())
                .push(1)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()));
        BytecodeNode nullCheck3 = new IfStatement().condition(wasNull).ifTrue(isNullBody3);
        // Each null check must come directly after its own argument, so the flag it tests belongs
        // to that value. This order also leaves string, int, int on the stack for the process
        // call.
        return new BytecodeBlock()
                .append(first)
                .append(nullCheck1)

                .append(second)
                .append(nullCheck2)

                .append(third)
                .append(nullCheck3)

                .append(new BytecodeBlock()
                        .invokeStatic(getClass(), "process", UTF8String.class, UTF8String.class, int.class, int.class));
    }

    /**
     * from is 1-based. For from 0 and length 3, the length first becomes 0 - 1 + 3 = 2, and then
     * from is raised to 1.
     */
    @UsedByGeneratedCode
    public static UTF8String process(UTF8String src, int from, int length) {
        // 1-based start: a start before 1 shortens the length, the end is clamped to the string's end
        length = from < 1 ? from - 1 + length : length;
        from = Math.max(from, 1);
        // Worked case: with a 5-character string, from 4 and length 5, the sum 9 exceeds 6, so
        // length becomes 6 - 4 = 2 and the span covers the last two characters.
        if (length + from > src.getStringLen() + 1) {
            length = src.getStringLen() + 1 - from;
        }
        return src.substring(from, length);
    }
}
