/*
 * Compiles a text function that returns the code point of a string's first character as an int, or
 * 0 for an empty string. The constructor coerces the argument to a string. The emitted code checks
 * wasNull before calling the static getCode helper.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction(StdFunction.ASCII)
public class ASCII extends CallFunction {

    public ASCII(RowExpression... arguments) {
        super(arguments);
        arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.STRING);
    }

    @UsedByGeneratedCode
    public static int getCode(UTF8String str) {
        // Reads the code point at index 0 through UTF8String.tryGetCodePointAt. A null or
        // zero-length string yields 0 instead of reaching that call.
        if (str != null && str.getLength() > 0)
            return UTF8String.tryGetCodePointAt(str, 0);
        else
            return 0;
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Only an empty argument list is rejected, and -1 is passed as the expected count for the
        // message. Only the first argument is ever compiled.
        Preconditions.checkArgument(arguments.length != 0, wrongArgSizeMessage(arguments.length, -1));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // A null or nullable argument makes the result NULLABLE_INT; otherwise it is plain INT.
        returnType = DataTypes.isNullOrNullable(arguments[0].getType()) ? DataTypes.NULLABLE_INT : DataTypes.INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode code = rowExpressionCompiler.compile(arguments[0], context);
        // On a null argument the string reference is popped and 0 is pushed, with wasNull still
        // set so the result reads as null. getClass() resolves the helper on the runtime class,
        // which for this class is ASCII itself.
        return new BytecodeBlock()
                .setDescription("CODE " + arguments[0].getType().getName())
                .append(code)
                .append(
                        // null check
                        new IfStatement().condition(context.getWasNull())
                                .ifTrue(
                                        new BytecodeBlock().setDescription("CODE parameter is null")
                                                .pop(UTF8String.class)
                                                .pushJavaDefault(int.class)
                                ).ifFalse(
                                new BytecodeBlock().setDescription("calculate code")
                                        .invokeStatic(getClass(), "getCode", int.class, UTF8String.class)
                        )
                );
    }
}
