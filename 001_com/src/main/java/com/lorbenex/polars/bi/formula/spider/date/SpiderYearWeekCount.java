/*
 * Compiles a one-argument function that passes a non-null time value to
 * Proto2ServerWeekUtil.yearWeekCountSunday and returns the resulting long under a nullable date
 * return type. A null input pushes 0L as a placeholder, and the wasNull left true by the argument
 * makes the call null.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.Proto2ServerWeekUtil;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@FunctionName(value = "bi_year_week_count", isStatic = true)
public class SpiderYearWeekCount extends CallFunction {
    /**
     * No argument count is checked here; only arguments[0] is compiled, so generateCall evaluates
     * no further arguments.
     */
    public SpiderYearWeekCount(RowExpression... arguments) {
        super(arguments);
        returnType = DataTypes.NULLABLE_DATE;
    }

    /**
     * The long placeholder in the null branch matches the long returned by yearWeekCountSunday,
     * which keeps the stack the same shape on both paths.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode arg = rowExpressionCompiler.compile(arguments[0], context);
        return new BytecodeBlock()
                .append(arg)
                .append(
                        new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(
                                        new BytecodeBlock()
                                                .pop(arguments[0].getPrimitiveType())
                                                .push(0L)
                                )
                                .ifFalse(
                                        new BytecodeBlock()
                                                .invokeStatic(Proto2ServerWeekUtil.class, "yearWeekCountSunday", long.class, long.class)
                                )
                );
    }
}
