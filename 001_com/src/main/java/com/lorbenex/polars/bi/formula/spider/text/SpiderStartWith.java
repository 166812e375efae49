/*
 * Compiles a two-argument prefix test into a call to UTF8String.startsWith. castArgType rewrites
 * every argument: booleans go through a nullable-double cast, then NVL with the empty string, then
 * a string cast. The generated code pushes the text and checks wasNull, then pushes the prefix and
 * checks again, and only then invokes startsWith. The declared result is a nullable boolean, and
 * both null branches push false while leaving the flag set.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@FunctionName(value = "spiderstartwith", isStatic = true)
public class SpiderStartWith extends CallFunction {

    public SpiderStartWith(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        // A new array is filled, so the caller's array is not modified.
        final RowExpression[] casted = new RowExpression[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            // A boolean is first cast to a nullable double, so it reaches the string cast below as
            // a number rather than as a boolean.
            if (DataTypes.isBool(arguments[i].getType())) {
                casted[i] = FunctionTranslatorRegistry.getTranslator().cast(arguments[i], DataTypes.NULLABLE_DOUBLE);
            } else {
                casted[i] = arguments[i];
            }
            // Each argument is wrapped in NVL with the empty string before the string cast, so a
            // null value becomes "" instead of null.
            casted[i] = StdFunction.call(StdFunction.NVL, casted[i], RowExpressions.constant(""));
            casted[i] = RowExpressions.castString(casted[i]);
        }
        return casted;
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }


    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is declared nullable even though NVL wraps every argument, because
        // generateCall still has branches that leave wasNull set.
        returnType = DataTypes.NULLABLE_BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The prefix is compiled here but appended only inside the branch where the text is not
        // null.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        final BytecodeBlock ret = new BytecodeBlock()
                .setDescription("STARTWITH " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);
        // If the text is null, it is popped and false, the default for boolean, is pushed. If the
        // prefix is null, the prefix is popped and then the text below it, and false is pushed.
        // Otherwise startsWith is invoked on the text with the prefix as its argument, which
        // consumes both values and leaves a boolean.
        ret
                .append(
                        new IfStatement()
                                .condition(wasNull)
                                .ifTrue(
                                        new BytecodeBlock()
                                                .setDescription("左值为空的处理")
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(boolean.class)
                                )
                                .ifFalse(
                                        new BytecodeBlock()
                                                .setDescription("左值不为空")
                                                .append(right)
                                                .append(new IfStatement()
                                                        .condition(wasNull)
                                                        .ifTrue(
                                                                new BytecodeBlock()
                                                                        .setDescription("右值为空")
                                                                        .pop(arguments[1].getPrimitiveType())
                                                                        .pop(arguments[0].getPrimitiveType())
                                                                        .pushJavaDefault(boolean.class)
                                                        ).ifFalse(
                                                                new BytecodeBlock().invokeVirtual(UTF8String.class, "startsWith", boolean.class, UTF8String.class)
                                                        ))));

        return ret;
    }

}
