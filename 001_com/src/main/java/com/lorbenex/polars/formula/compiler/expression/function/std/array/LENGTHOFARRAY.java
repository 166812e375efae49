/*
 * Compiles a one-argument formula call that yields the number of elements in an array column as an
 * int, read through DataColumn.rowSize. The result is a nullable int when the array type is
 * nullable and a plain int otherwise. When the array evaluates to null, the column is popped and 0
 * is pushed, and wasNull stays true, so the caller sees null rather than 0.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.array;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@StandardFunction(StdFunction.LENGTHOFARRAY)
public class LENGTHOFARRAY extends CallFunction {
    public LENGTHOFARRAY(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Only one argument is accepted, and it must be the array.
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isArray(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "Array"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Nullability is passed straight through, for example a nullable array gives NULLABLE_INT
        // and a plain array gives INT.
        returnType = DataTypes.isNullable(arguments[0].getType()) ? DataTypes.NULLABLE_INT : DataTypes.INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // The child leaves the column on the stack. On the null path it is replaced by 0. On the
        // other path rowSize consumes it directly without a dup, since nothing else needs the
        // column, so both paths leave one int.
        return new BytecodeBlock()
                .setDescription("LEN " + arguments[0].getType().getName())
                .append(child)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .setDescription("参数为空的处理")
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(int.class)
                        )
                        .ifFalse(new BytecodeBlock()
                                .setDescription("参数不空的处理")
                                .invokeInterface(DataColumn.class, "rowSize", int.class)
                        )
                );
    }
}
