/*
 * Compiles the len formula function into bytecode that yields an int: the element count of an
 * array argument, or the character count of any other argument after it is cast to string. The
 * constructor fixes the argument's type. generateCall picks one of two emitters from that type,
 * and both emitters evaluate the argument and then branch on the context's wasNull flag. A null
 * argument yields 0 rather than null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * 计算字符长度
 */
@FunctionName("len")
public class LEN extends CallFunction {

    public LEN(RowExpression... arguments) {
        super(arguments);
        // Exactly one argument is accepted; any other count fails here at construction, before any
        // code is generated.
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        // Array arguments keep their type so generateCall can route them to processArray;
        // everything else is wrapped in a string cast so the emitted code can call getStringLen on
        // it.
        if (!DataTypes.isArray(arguments[0].getType())) {
            arguments[0] = RowExpressions.castString(arguments[0]);
        }
        returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The branch is chosen at compile time from the argument type the constructor settled, so
        // the generated code contains only one of the two paths.
        if(DataTypes.isArray(arguments[0].getType())) {
            return processArray(rowExpressionCompiler,  context);
        }
        return processString(rowExpressionCompiler, context);
    }

    private BytecodeNode processArray(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("LEN " + arguments[0].getType().getName())
                .append(child);

        // After the argument runs, its value sits on the operand stack. On null the flag is
        // cleared, that placeholder is popped and 0 is pushed, so len of a null array is 0;
        // otherwise rowSize is called on the DataColumn already on the stack.
        ret.append(new IfStatement().condition(context.getWasNull()).ifTrue(
                new BytecodeBlock().setDescription("参数为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0)
        ).ifFalse(
                new BytecodeBlock().setDescription("参数不空的处理")
                        .invokeInterface(DataColumn.class, "rowSize", int.class)
        ));
        return ret;
    }

    private BytecodeNode processString(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("LEN " + arguments[0].getType().getName())
                .append(child);

        // Null handling matches processArray: the flag is reset to false and 0 replaces the popped
        // value. A non-null UTF8String is consumed by getStringLen, which leaves its int on the
        // stack.
        ret.append(new IfStatement().condition(context.getWasNull()).ifTrue(
                new BytecodeBlock().setDescription("参数为空的处理")
                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0)
        ).ifFalse(
                new BytecodeBlock().setDescription("参数不空的处理")
                        .invokeVirtual(UTF8String.class, "getStringLen", int.class)
        ));
        return ret;
    }
}
