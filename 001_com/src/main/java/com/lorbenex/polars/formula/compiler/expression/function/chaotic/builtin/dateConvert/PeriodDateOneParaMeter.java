/*
 * Emits a call to the PeriodDateFunctionHelper method named by functionName, which takes one int
 * and returns a long, for formulas with exactly one argument.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.utils.PeriodDateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

/**
 * 一系列一个参数，返回 long 型周期日期，用于分组计算中对某一些日期字段分组进行计算
 */
public abstract class PeriodDateOneParaMeter extends PeriodDate {
    protected PeriodDateOneParaMeter(RowExpression... arguments) {
        super(arguments);

        Preconditions.checkArgument(arguments.length == 1);
    }

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The compiled argument leaves an int on the stack; both the null branch and the call
        // signature below treat it as int.
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);

        // Both branches end with one long: 0L when the null flag is set, otherwise the helper's
        // result, so code after this block sees a single type.
        return new BytecodeBlock()
                .append(date)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(int.class)
                                .push(0L))
                        .ifFalse(new BytecodeBlock()
                                .invokeStatic(PeriodDateFunctionHelper.class, functionName, long.class, int.class)));

    }
}
