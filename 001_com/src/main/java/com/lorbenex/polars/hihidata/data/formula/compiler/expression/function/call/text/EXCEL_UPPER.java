/*
 * Implements the spreadsheet UPPER(text) function: it evaluates its single string argument and
 * upper-cases it, with error and null inputs yielding a null reference. The return type is errable
 * only when isErrable() says so. generateCall tests wasErr before wasNull, so an error result
 * never reaches the null branch or the toUpperCase call.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * upper函数，将文本转换为大写，空值仍返回空值
 */
@FunctionName("upper")
public class EXCEL_UPPER extends Function1Arg {

    /**
     * The argument is cast to string in place, so generateCall can call the UTF8String method
     * directly on the compiled value.
     */
    public EXCEL_UPPER(RowExpression... arguments) {
        super(arguments);
        arguments[0] = RowExpressions.castString(arguments[0]);
        returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_STRING : DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);//注意收集wasError分支

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("UPPER " + arguments[0].getType().getName())
                .append(child);

        // On error or null, the child's value is popped and replaced with the Java default for
        // UTF8String, which is null. In the null branch, wasNull is set to true again so that
        // callers still see the result as null.
        ret.append(new IfStatement()
                .condition(context.getWasErr())
                .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(UTF8String.class))
                .ifFalse(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为空的处理")
                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(UTF8String.class))
                        .ifFalse(new BytecodeBlock()
                                .setDescription("左值不空的处理")
                                .invokeVirtual(ParameterizedType.type(UTF8String.class), "toUpperCase", ParameterizedType.type(UTF8String.class))
                        )));
        return ret;
    }


}
