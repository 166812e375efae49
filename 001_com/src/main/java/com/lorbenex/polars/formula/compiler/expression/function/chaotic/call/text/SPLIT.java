/*
 * Compiles the SPLIT call, which breaks a text into pieces at a delimiter and returns them as an
 * array of strings. The constructor requires exactly two arguments and casts both to string. The
 * generated code pushes the text and the delimiter, each followed by its own wasNull check. It
 * then calls the static splitUTF8String, which writes the pieces from UTF8String.split into a
 * string column.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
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
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * SPLIT，按分隔符将字符串分割成字符串数组
 */
@FunctionName("split")
public class SPLIT extends CallFunction {
    public SPLIT(RowExpression... arguments) {
        super(arguments);
        // Exactly two arguments are required, because the generated call always expects a text and
        // a delimiter on the stack.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = RowExpressions.castString(arguments[i]);
        }
        // The result is an array whose element type is STRING, the same type as the column that
        // splitUTF8String builds.
        returnType = DataTypes.createArray(DataTypes.STRING);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // wasNull is read after each argument rather than once at the end, since the flag reflects
        // only the most recently evaluated argument.
        BytecodeNode wasNull = context.getWasNull();
        // A null text or delimiter is replaced by the empty string and wasNull is cleared, so the
        // split still runs. A null text therefore yields one empty piece, and a null delimiter
        // splits the text into single characters.
        BytecodeBlock ret = new BytecodeBlock().setDescription("SPLIT " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        )).append(right)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[1].getPrimitiveType())
                                .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context))
                        ))
                .invokeStatic(getClass(), "splitUTF8String", DataColumn.class, UTF8String.class, UTF8String.class);
        return ret;
    }

    /**
     * The generated code calls this method by name, taking (UTF8String, UTF8String) and returning
     * DataColumn. Renaming it or changing its parameters breaks that compiled call. A new builder
     * is created on every call, so each row gets its own column. The pieces are written in the
     * order split returns them, one entry per piece.
     */
    public static DataColumn splitUTF8String(UTF8String utf8String, UTF8String delimiter) {
        VarLengthDataColumnBuilder varLengthDataColumnBuilder = new VarLengthDataColumnBuilder(DataTypes.STRING);
        UTF8String[] res = utf8String.split(delimiter);
        for (UTF8String utf8String1 : res) {
            varLengthDataColumnBuilder.writeUTF8String(utf8String1);
        }
        return varLengthDataColumnBuilder.build();
    }
}
