/*
 * Splits text on a delimiter like spidersplit, but a null input never gives a null result. The
 * constructor casts both arguments to string and fixes the return type to a non-nullable array of
 * STRING. The generated code replaces a null text or a null delimiter with the empty string and
 * clears wasNull. As a result, splitUTF8String is reached on every path.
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
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(
        value = "spidersplitwithnull",
        isStatic = true
)
public class SpiderSplitWithNull extends CallFunction {


    /**
     * The count is checked before arguments is indexed, so a wrong count fails with this message
     * instead of an index error. Both arguments are then wrapped in string casts, so any input
     * type is accepted.
     */
    public SpiderSplitWithNull(final RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        // The result type is set directly here rather than through a defineReturnType override,
        // and it ignores how nullable the inputs are.
        returnType = DataTypes.createArray(DataTypes.STRING);
    }


    @Override
    public BytecodeNode generateCall(final RowExpressionCompiler rowExpressionCompiler, final CompilerContext context) {
        // Unlike SpiderSplit, the delimiter's code is appended unconditionally below, so the
        // delimiter is evaluated even when the text is null.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        final BytecodeNode wasNull = context.getWasNull();
        final BytecodeBlock ret = new BytecodeBlock()
                .setDescription("SPLIT " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);
        // A null text is popped, the flag is cleared and the empty-string constant takes its
        // place, so the split runs on empty text. A null delimiter is handled the same way.
        ret.append(
                new IfStatement()
                        .condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .setDescription("左值为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[0].getPrimitiveType())
                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                        )
                )
                .append(right)
                .append(new IfStatement() // pop右值，判断是否为空
                        .condition(wasNull)
                        .ifTrue(
                                new BytecodeBlock()
                                        .setDescription("左值为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[1].getPrimitiveType())
                                        .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                        )
                )
                .invokeStatic(getClass(), "splitUTF8String", DataColumn.class, UTF8String.class, UTF8String.class);
        // Both branches end with the text and then the delimiter on the stack, so the single
        // invokeStatic after them serves every path.
        return ret;
    }

    /**
     * The generated code finds this helper through getClass() by name and signature, so it must
     * stay public static with these parameter types. It builds one STRING row per piece that split
     * returns.
     */
    public static DataColumn splitUTF8String(final UTF8String utf8String, final UTF8String delimiter) {
        final VarLengthDataColumnBuilder varLengthDataColumnBuilder = new VarLengthDataColumnBuilder(DataTypes.STRING);
        final UTF8String[] res = utf8String.split(delimiter);
        for (UTF8String re : res) {
            varLengthDataColumnBuilder.writeUTF8String(re);
        }
        return varLengthDataColumnBuilder.build();
    }
}
