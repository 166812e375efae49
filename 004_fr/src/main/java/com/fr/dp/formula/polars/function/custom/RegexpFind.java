/*
 * Compiled regexpFind(source, pattern[, n]) call. The constructor checks the arity and wraps the
 * arguments in string, string and int casts. generateCall pushes each value, swaps a null for an
 * empty string or 0 and clears wasNull, then calls the static find. find asks RegexpUtils for a
 * matcher and returns its find() result.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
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

@FunctionName("regexpFind")
public class RegexpFind extends CallFunction {
    public RegexpFind(RowExpression[] arguments) {
        super(arguments);
        // Only two or three arguments are accepted; any other count fails at construction.
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, "expect 2 or 3 parameters but found " + arguments.length);
        returnType = DataTypes.NULLABLE_BOOL;
        // The casts replace entries in the caller's array in place.
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        if (arguments.length == 3) {
            arguments[2] = RowExpressions.castInt(arguments[2]);
        }
    }

    /**
     * Static and public so that the generated bytecode can invoke it with the three values left on
     * the stack.
     */
    public static boolean find(UTF8String source, UTF8String pattern, int n) {
        return RegexpUtils.getMatcher(source, pattern, n).find();
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode str = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode pattern = rowExpressionCompiler.compile(arguments[1], context);
        // With only two arguments, n is compiled as the constant 0, so regexpFind(s, p) behaves as
        // regexpFind(s, p, 0).
        BytecodeNode num = arguments.length == 3? rowExpressionCompiler.compile(arguments[2], context): rowExpressionCompiler.compile(RowExpressions.constant(0), context);

        BytecodeNode wasNull = context.getWasNull();
        // Each value is tested right after it is pushed, so the pop removes only that value before
        // its substitute is pushed.
        return new BytecodeBlock().append(str)
          .append(new IfStatement()
            .condition(wasNull)
            .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
              .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
              .pop(arguments[0].getPrimitiveType())
              .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))))
          .append(pattern)
          .append(new IfStatement()
            .condition(wasNull)
            .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
              .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
              .pop(arguments[1].getPrimitiveType())
              .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))))
          .append(num)
          .append(new IfStatement()
            .condition(wasNull)
            .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
              .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
              .pop(int.class)
              .append(rowExpressionCompiler.compile(RowExpressions.constant(0), context))
            )
          )
          .invokeStatic(getClass(), "find", boolean.class, UTF8String.class, UTF8String.class, int.class);
    }
}
