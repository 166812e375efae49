/*
 * Tests whether one string starts with another, compiled to bytecode that yields a nullable
 * boolean. The constructor wraps both arguments in string casts so the generated code works on
 * UTF8String values. generateCall evaluates the text and then the prefix, and calls
 * UTF8String.startsWith only when neither of them set the null flag.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction(StdFunction.STARTWITH)
public class STARTWITH extends CallFunction {

    public STARTWITH(RowExpression... arguments) {
        super(arguments);
        // The cast expressions replace the entries in the argument array, so the compiled code
        // pushes UTF8String values that startsWith accepts. No argument type check is overridden
        // here.
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, new int[]{2}));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is declared nullable whatever the argument types are, since either argument
        // can still evaluate to null at run time.
        returnType = DataTypes.NULLABLE_BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        BytecodeBlock ret = new BytecodeBlock()
            .setDescription("STARTWITH " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
            .append(left);
        // When the text is null, its value is swapped for false and the prefix is never evaluated.
        // When the prefix is null, the prefix is popped first because it sits on top, then the
        // text, and false is pushed. The null flag stays set on both paths. Otherwise the text is
        // the receiver of startsWith and the prefix its argument.
        ret.append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock()
                    .setDescription("左值为空的处理")
                    .pop(arguments[0].getPrimitiveType())
                    .pushJavaDefault(boolean.class)
                )
                .ifFalse(new BytecodeBlock()
                    .setDescription("左值不为空")
                    .append(right)
                    .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                            .setDescription("右值为空")
                            .pop(arguments[1].getPrimitiveType())
                            .pop(arguments[0].getPrimitiveType())
                            .pushJavaDefault(boolean.class)
                        )
                        .ifFalse(new BytecodeBlock()
                            .invokeVirtual(UTF8String.class, "startsWith", boolean.class, UTF8String.class)
                        )
                    )
                )
        );
        return ret;
    }
}
