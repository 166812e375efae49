/*
 * Compiles a function that turns an integer year into the date value for January 1 of that year.
 * The constructor demands exactly one int argument and mirrors its nullability in the result type.
 * generateCall pushes the year and calls run on it unless wasNull is set.
 */
package com.lorbenex.polars.bi.formula.spider.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

@FunctionName( value = "bi_accessory_column_date")
public class SpiderDate extends CallFunction {

    public SpiderDate(RowExpression[] arguments) {
        super(arguments);
        // A wrong count or type fails when the expression is built, before any bytecode exists.
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        for (RowExpression argument : arguments) {
            Preconditions.checkArgument(DataTypes.isInt(argument.getType()), "expect type int");
        }
        this.returnType = DataTypes.isNullable(arguments[0].getType()) ? DataTypes.NULLABLE_DATE : DataTypes.DATE;
    }

    /**
     * Reached from generated code with the signature (int) -> long; for year 2020 it returns
     * DateFunctionHelper.date(2020, 1, 1).
     */
    public static long run(int year) {
        return DateFunctionHelper.date(year, 1, 1);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode year = rowExpressionCompiler.compile(arguments[0], context);
        GlobalVariable wasNull = context.getWasNull();
        // A null year is popped and replaced by 0L while wasNull stays set, so run only ever
        // receives a real year.
        return new BytecodeBlock()
                .append(year)
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(long.class))
                        .ifFalse(new BytecodeBlock()
                            .invokeStatic(SpiderDate.class, "run", long.class, int.class))
                );
    }
}
