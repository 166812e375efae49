/*
 * Compiles @month_day, which maps a date time to the same month and day in 2020. It decodes the
 * month and day from the millisecond value and builds a new date from them. The constructor picks
 * the return type from the argument, and generateCall wraps a null guard around a call to the
 * static cal. For errable input, a trailing check turns a flagged error into a null result with
 * value 0L.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.convert;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * 取传入日期的月、日，生成 2020 年（闰年）的对应日期
 */
@FunctionName("@month_day")
public class MonthDay extends AbstractBuiltinFunction {
    public MonthDay(RowExpression... arguments) {
        super(arguments);
        // Errability is checked before nullability, so an errable argument always yields
        // ERRABLE_NULLABLE_DATE; otherwise the result is nullable only when the argument is.
        if(HiDataTypes.isErrable(arguments[0].getType())){
            this.returnType = HiDataTypes.ERRABLE_NULLABLE_DATE;
        } else if(DataTypes.isNullable(arguments[0].getType())){
            this.returnType = DataTypes.NULLABLE_DATE;
        }else{
            this.returnType = DataTypes.DATE;
        }
    }

    @UsedByGeneratedCode
    public static long cal(long millis){
        int month = DateFunctionHelper.getMonth(millis);
        int day = DateFunctionHelper.getDayOfMonth(millis);
        return DateFunctionHelper.date(2020,month,day);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        BytecodeNode arg = rowExpressionCompiler.compile(arguments[0],compilerContext);
        // cal is looked up by name on the runtime class with a long-to-long signature, so renaming
        // it or changing its types breaks code generation. On null, the argument is popped and 0L
        // stands in for the result.
        BytecodeBlock body = new BytecodeBlock()
                .append(arg)
                .append(
                        new IfStatement().condition(compilerContext.getWasNull())
                                .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).push(0L))
                                .ifFalse(new BytecodeBlock().invokeStatic(this.getClass(), "cal",
                                        long.class, long.class))
                );
        // This tests returnType, which the constructor makes errable exactly when the argument is
        // errable. On error the null flag is set, POP2 drops the long result and LCONST_0 supplies
        // the placeholder.
        if(HiDataTypes.isErrable(returnType)){
            body.append(new IfStatement("判断是否发生了错误")
                    .condition(Variables.getWasErr(compilerContext))
                    .ifTrue(new BytecodeBlock()
                            .setDescription("处理错误")
                            .append(Variables.getWasNull(compilerContext).set(BytecodeExpressions.constantTrue()))
                            .append(OpCode.POP2)
                            .append(OpCode.LCONST_0))
            );
        }

        return body;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatCall(this.getClass().getSimpleName(), arguments);
    }
}
