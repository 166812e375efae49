/*
 * Compiles year(date) to an int. The argument is cast to a date long, and the generated code
 * yields a default on error, 1900 on null and DateFunctionHelper.getYear otherwise.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * 功能 返回日期对应的年份，空值返回1900
 * 注意 返回类型为int
 */
@FunctionName("year")
public class EXCEL_YEAR extends CallFunction {

    /**
     * Exactly one argument is allowed. The result is plain INT unless the date's type can carry an
     * error, in which case it is an errable nullable int.
     */
    public EXCEL_YEAR(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        this.returnType = DataTypes.INT;
        if (arguments[0].getType().isErrable()) {
            this.returnType = HiDataTypes.ERRABLE_NULLABLE_INT;
        }
    }

    /**
     * The error flag is tested before the null flag, so an errored date yields the primitive
     * default rather than 1900. Every branch pops or consumes a long, matching getYear(long).
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        BytecodeNode date = rowExpressionCompiler.compile(this.arguments[0], compilerContext);
        // The null branch clears wasNull before pushing 1900, so later code reads a real int
        // instead of a null.
        return new BytecodeBlock()
                .append(date).append(new IfStatement()
                        .condition(compilerContext.getWasErr())
                        .ifTrue(new BytecodeBlock().pop(long.class)
                                .pushJavaDefault(this.returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                        .ifFalse(new BytecodeBlock().append(new IfStatement()
                                .condition(compilerContext.getWasNull())
                                .ifTrue(new BytecodeBlock().pop(long.class)
                                        .append(compilerContext.getWasNull().set(BytecodeExpressions.constantBoolean(false)))
                                        .push(1900))
                                .ifFalse(new BytecodeBlock().invokeStatic(DateFunctionHelper.class, "getYear", int.class, long.class)))));
    }
}
