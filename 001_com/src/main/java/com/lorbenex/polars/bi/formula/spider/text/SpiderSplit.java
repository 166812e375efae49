/*
 * Compiles a two-argument text-split formula into bytecode. The generated code evaluates the text,
 * then the delimiter, and calls the static splitUTF8String helper, which turns the pieces into a
 * string column. The checkArgSize and checkArgType overrides enforce the argument count and types,
 * and defineReturnType makes the array result nullable when either input type is null or nullable.
 * Null handling rests on the context's wasNull flag, which the code tests right after each
 * argument is pushed.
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
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@FunctionName(value = "spidersplit", isStatic = true)
public class SpiderSplit extends CallFunction {
    public SpiderSplit(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * The generated bytecode calls this helper with the text below the delimiter on the stack, so
     * the parameter order must match that push order. Each piece returned by UTF8String.split
     * becomes one row of a new STRING column, in the order split returns them.
     */
    public static DataColumn splitUTF8String(final UTF8String utf8String, final UTF8String delimiter) {
        final VarLengthDataColumnBuilder varLengthDataColumnBuilder = new VarLengthDataColumnBuilder(DataTypes.STRING);
        final UTF8String[] res = utf8String.split(delimiter);
        for (UTF8String re : res) {
            varLengthDataColumnBuilder.writeUTF8String(re);
        }
        return varLengthDataColumnBuilder.build();
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Exactly two arguments are accepted: the text and the delimiter.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        // Both arguments must already have a string type; no cast is inserted here, unlike
        // SpiderSplitWithNull.
        Preconditions.checkArgument(DataTypes.isString(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "String"));
        Preconditions.checkArgument(DataTypes.isString(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "String"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Example: a non-nullable text with a nullable delimiter gives a nullable array of STRING.
        // Only when neither type is null or nullable is the plain array type returned.
        returnType = (!DataTypes.isNullOrNullable(arguments[0].getType()) && !DataTypes.isNullOrNullable(arguments[1].getType())) ? (DataTypes.createArray(DataTypes.STRING)) : (DataTypes.createNullable(DataTypes.createArray(DataTypes.STRING)));
    }

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both arguments are compiled up front, but the delimiter's code is appended only inside
        // the branch where the text is not null, so the delimiter is evaluated only in that case.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // If wasNull is set after the text is pushed, the text is popped and the Java default for
        // its primitive type is pushed, and the flag stays set. Otherwise the delimiter is pushed.
        // A null delimiter is popped and the compiled empty-string constant is split on instead;
        // this branch does not clear the flag. A non-null delimiter goes straight to the call,
        // which takes both values.
        return new BytecodeBlock()
                .setDescription("SPLIT " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .setDescription("左值为空的处理")
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(arguments[0].getPrimitiveType())
                        )
                        .ifFalse(new BytecodeBlock().append(right)
                                .append(new IfStatement()
                                        .condition(wasNull)
                                        .ifTrue(
                                                new BytecodeBlock()
                                                        .setDescription("左值为空的处理")
                                                        .pop(arguments[1].getPrimitiveType())
                                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                                                        .invokeStatic(getClass(), "splitUTF8String", DataColumn.class, UTF8String.class, UTF8String.class)
                                        )
                                        .ifFalse(new BytecodeBlock().invokeStatic(getClass(), "splitUTF8String", DataColumn.class, UTF8String.class, UTF8String.class))
                                ))
                );
    }
}
