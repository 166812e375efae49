/*
 * Emits a call to the PeriodDateFunctionHelper method named by functionName, which takes three
 * ints and returns a long, for formulas with exactly three arguments.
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
 * 一系列三个参数，返回 long 型周期日期，用于分组计算中对某一些日期字段分组进行计算
 */
public abstract class PeriodDateThreeParaMeter extends PeriodDate {
    protected PeriodDateThreeParaMeter(RowExpression... arguments) {
        super(arguments);

        Preconditions.checkArgument(arguments.length == 3);
    }

    /**
     * All three arguments are compiled before any code is assembled, and one null test follows all
     * three pushes. On null, all three ints are popped and 0L is pushed, matching the helper's
     * long result.
     */
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode month = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode quarter = rowExpressionCompiler.compile(arguments[2], context);

        // The arguments are pushed in reverse, third first, so the helper gets arguments[2],
        // arguments[1] and arguments[0] as its first, second and third parameters. Reordering
        // these appends changes which value each parameter receives.
        return new BytecodeBlock()
                .append(quarter)
                .append(month)
                .append(date)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(int.class)
                                .pop(int.class)
                                .pop(int.class)
                                .push(0L))
                        .ifFalse(new BytecodeBlock()
                                .invokeStatic(PeriodDateFunctionHelper.class, functionName, long.class, int.class, int.class, int.class)));

    }
}
