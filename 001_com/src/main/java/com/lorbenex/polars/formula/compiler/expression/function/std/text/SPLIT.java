/*
 * Splits a string by a delimiter into a column of strings, as a formula function compiled to
 * bytecode. Construction checks for exactly two string arguments and picks the return type, which
 * is nullable when either input may be null. generateCall emits code that evaluates the text and
 * then the delimiter, testing the shared null flag after each. Only when both are present does it
 * call splitUTF8String, which builds the result column at run time.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction(StdFunction.SPLIT)
public class SPLIT extends CallFunction {

    public SPLIT(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * Generated code calls this by name, with the text and delimiter taken off the operand stack,
     * so renaming it or changing its parameters breaks compiled formulas. Each piece that
     * UTF8String.split returns is written to the column in the order split gives it.
     */
    public static DataColumn splitUTF8String(UTF8String utf8String, UTF8String delimiter) {
        VarLengthDataColumnBuilder varLengthDataColumnBuilder = new VarLengthDataColumnBuilder(DataTypes.STRING);
        UTF8String[] res = utf8String.split(delimiter);
        for (UTF8String utf8String1 : res) {
            varLengthDataColumnBuilder.writeUTF8String(utf8String1);
        }
        return varLengthDataColumnBuilder.build();
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, new int[]{2}));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isString(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "String"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // For example, a nullable text with a non-null delimiter gives a nullable array of
        // strings, and two non-nullable strings give a plain array.
        returnType = (DataTypes.isNullOrNullable(arguments[0].getType()) || DataTypes.isNullOrNullable(arguments[1].getType())) ? DataTypes.createNullable(DataTypes.createArray(DataTypes.STRING)) : DataTypes.createArray(DataTypes.STRING);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both arguments are compiled up front but emitted into separate branches, so the
        // delimiter's code runs only when the text was not null.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // The text is pushed first and the delimiter above it. On a null delimiter the delimiter
        // is popped before the text, and a null DataColumn is pushed in their place. On a null
        // text the delimiter is never evaluated. The null flag is not cleared on either path. When
        // both are present, the two UTF8String values stay on the stack in the order of
        // splitUTF8String's parameters.
        return new BytecodeBlock()
            .setDescription("SPLIT " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
            .append(left)
            .append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock()
                    .setDescription("左值为空的处理")
                    .pop(arguments[0].getPrimitiveType())
                    .pushJavaDefault(arguments[0].getPrimitiveType())
                )
                .ifFalse(new BytecodeBlock()
                    .append(right)
                    .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                            .setDescription("左值为空的处理")
                            .pop(arguments[1].getPrimitiveType())
                            .pop(arguments[0].getPrimitiveType())
                            .pushJavaDefault(DataColumn.class)
                        )
                        .ifFalse(new BytecodeBlock()
                            .invokeStatic(getClass(), "splitUTF8String", DataColumn.class, UTF8String.class, UTF8String.class)
                        )
                    )
                )
            );
    }
}
