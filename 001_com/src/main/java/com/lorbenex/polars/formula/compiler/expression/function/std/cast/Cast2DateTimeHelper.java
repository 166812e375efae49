/*
 * Holds the string-to-timestamp bytecode for the cast helpers that extend it: a UTF8String on the
 * stack becomes a primitive long, or 0L with the null flag set.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateFormatUtils;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.Scope;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * @Description: date 、timestamp、时间类复用的 String 类型转换
 */
public abstract class Cast2DateTimeHelper extends CastHelper {

    public Cast2DateTimeHelper(CompilerContext compilerContext, RowExpression... args) {
        super(compilerContext, args);
    }
    /**
     * 可变长度字符串转时间戳
     */
    protected BytecodeBlock variableString2Timestamp(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        // Each call allocates a new Long temp in the context's scope to hold the boxed parse
        // result between the null test and the unboxing.
        Scope scope = context.getScope();
        Variable tempVariable = scope.createTempVariable(Long.class);
        LabelNode trueLabel = new LabelNode();
        LabelNode endLabel = new LabelNode();
        // string2Date returns a boxed Long. When it is null, the block pushes 0L and sets wasNull;
        // otherwise longValue unboxes it, so both paths end with one long on the stack.
        return new BytecodeBlock()
                .invokeVirtual(UTF8String.class, "toString", String.class)
                .invokeStatic(DateFormatUtils.class, "string2Date", Long.class, String.class)
                .putVariable(tempVariable)
                .append(BytecodeExpressions.isNull(tempVariable))
                .ifTrueGoto(trueLabel)
                .append(tempVariable.invoke("longValue", long.class))
                .gotoLabel(endLabel)
                .visitLabel(trueLabel)
                .pushJavaDefault(long.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);

    }



}
