/*
 * Compiles LOWER into bytecode that lower-cases a string at run time via UTF8String.toLowerCase.
 * The argument is cast to string. After it is evaluated, an error or a null input leaves a null
 * string on the stack instead of calling toLowerCase.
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
 * 函数名 : LOWER( string )<br/>
 * 输入值 string 为字符串类型字段/计算字段/原始字符串<br/>
 * 将任意字符串转为小写返回
 * 1.Lower("alphaBet ")= alphabet <br/>
 */
@FunctionName("lower")
public class EXCEL_LOWER extends Function1Arg {
    public EXCEL_LOWER(RowExpression... arguments) {
        super(arguments);
        arguments[0] = RowExpressions.castString(arguments[0]);
        // A string result is used whether or not the cast argument can fail; the base class's
        // isErrable answer only decides whether it may also carry an error.
        this.returnType = isErrable() ? HiDataTypes.ERRABLE_NULLABLE_STRING : DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The argument is compiled plainly here, not through errorSafeCompile. Errors are
        // therefore caught by the wasErr branch below rather than by a jump to an end label.
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("LOWER " + arguments[0].getType().getName())
                .append(child);
        // The error test comes before the null test. Both branches pop the evaluated value by its
        // primitive type and push UTF8String's Java default, which is null for a reference type.
        // The null branch sets wasNull to true again, so the caller still sees a null result
        // rather than a value. Only in the last branch does toLowerCase replace the string.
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
                                .invokeVirtual(
                                        ParameterizedType.type(UTF8String.class),
                                        "toLowerCase",
                                        ParameterizedType.type(UTF8String.class)))));
        return ret;
    }
}
