/*
 * Compiles a one-argument function that passes a non-null time value to
 * Proto2ServerWeekUtil.weekCountSunday and returns its int as a nullable int. A null input yields
 * null: 0 is pushed as a placeholder, while wasNull, set by evaluating the argument, stays true.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.Proto2ServerWeekUtil;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@FunctionName(value = "bi_week_count", isStatic = true)
public class SpiderWeekCount extends CallFunction {
    /**
     * Only a single argument is accepted; the generated code reads arguments[0] alone.
     */
    public SpiderWeekCount(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "args length not equal one");
        returnType = DataTypes.NULLABLE_INT;
    }

    /**
     * The argument's primitive value is left on the stack and consumed directly by
     * weekCountSunday, so it must match that method's long parameter.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode time = rowExpressionCompiler.compile(arguments[0], context);
        return new BytecodeBlock()
                .append(time)
                .append(
                        new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(
                                        new BytecodeBlock()
                                                .pop(arguments[0].getPrimitiveType())
                                                .pushJavaDefault(int.class)
                                )
                                .ifFalse(
                                        new BytecodeBlock()
                                                .invokeStatic(Proto2ServerWeekUtil.class, "weekCountSunday", int.class, long.class)
                                )
                );
    }
}
