/*
 * Compiles a replace formula with three string arguments and an optional fourth int argument into
 * a call to UTF8String.replace. generateCall dispatches on the argument count to one of two
 * builders. Each builder pushes the arguments in order, and after each push it swaps a null value
 * for the empty string and clears wasNull. In the four-argument form, the int overload of replace
 * is called unless the fourth value is null; in that case the value is popped and the
 * three-argument replace is used.
 */
package com.lorbenex.polars.bi.formula.spider.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(value = "spiderstdreplace", isStatic = true)
public class SpiderStdReplace extends CallFunction {
    public SpiderStdReplace(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Only three or four arguments are accepted.
        Preconditions.checkArgument(arguments.length == 3 || arguments.length == 4, wrongArgSizeMessage(arguments.length, 3, 4));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // The first three arguments must have a string type; no cast is inserted, so other types
        // are rejected.
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isString(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isString(arguments[2].getType()), wrongArgTypeMessage(2, arguments[2].getType(), "String"));
        if (arguments.length == 4) {
            // The type of the fourth argument is checked only when it is present, and it must be
            // an int type.
            Preconditions.checkArgument(DataTypes.isInt(arguments[3].getType()), wrongArgTypeMessage(3, arguments[3].getType(), "Int"));
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The declared result is a nullable string, even though every null input is replaced
        // before replace is called.
        returnType = DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(final RowExpressionCompiler rowExpressionCompiler, final CompilerContext context) {
        // Any count other than three takes the four-argument path.
        if (arguments.length == 3) {
            return threeArguments(rowExpressionCompiler, context);
        } else {
            return fourArguments(rowExpressionCompiler, context);
        }
    }

    /**
     * After the three pushes, the stack holds the first, second and third values, and
     * invokeVirtual calls replace on the first value with the other two as arguments.
     */
    private BytecodeNode threeArguments(final RowExpressionCompiler rowExpressionCompiler, final CompilerContext context) {
        final BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        final BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        final BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        final BytecodeNode wasNull = context.getWasNull();
        // The same pattern repeats for each argument: if wasNull is set, the value is popped, the
        // flag is cleared, and the compiled empty-string constant is pushed. Example: with a null
        // second argument, replace runs on the first value with "" and the third value.
        return new BytecodeBlock()
                .setDescription("REPLACE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() + " " + arguments[2].getType().getName())
                .append(first)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                        ))
                .append(second)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(arguments[1].getPrimitiveType())
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context)))

                )
                .append(third)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(arguments[2].getPrimitiveType())
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context)))
                )
                .append(
                        new BytecodeBlock()
                                .invokeVirtual(UTF8String.class, "replace", UTF8String.class, UTF8String.class, UTF8String.class));
    }


    /**
     * The first three arguments are handled exactly as in threeArguments. Only the last step
     * differs, and it depends on whether the fourth value is null.
     */
    private BytecodeNode fourArguments(final RowExpressionCompiler rowExpressionCompiler, final CompilerContext context) {
        final BytecodeNode first = rowExpressionCompiler.compile(arguments[0], context);
        final BytecodeNode second = rowExpressionCompiler.compile(arguments[1], context);
        final BytecodeNode third = rowExpressionCompiler.compile(arguments[2], context);
        final BytecodeNode forth = rowExpressionCompiler.compile(arguments[3], context);
        final BytecodeNode wasNull = context.getWasNull();
        // Example: if the fourth value is null, it is popped, the flag is cleared, and the
        // three-argument replace runs on the three values below it. Otherwise the overload that
        // takes an int as its last parameter consumes all four values.
        return new BytecodeBlock()
                .setDescription("REPLACE " + arguments[0].getType().getName() + " " + arguments[1].getType().getName() + " " + arguments[2].getType().getName())
                .append(first)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                        ))
                .append(second)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(arguments[1].getPrimitiveType())
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context)))

                )
                .append(third)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(arguments[2].getPrimitiveType())
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context)))
                )
                .append(forth)
                .append(
                        new IfStatement()
                                .condition(wasNull)
                                .ifTrue(
                                        new BytecodeBlock()
                                                .pop(arguments[3].getPrimitiveType())
                                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                                .invokeVirtual(UTF8String.class, "replace", UTF8String.class, UTF8String.class, UTF8String.class)
                                ).ifFalse(
                                        new BytecodeBlock()
                                                .invokeVirtual(UTF8String.class, "replace", UTF8String.class, UTF8String.class, UTF8String.class, int.class)
                                )
                )
                ;
    }

}
