/*
 * Base for the truncation functions. A subclass passes a TRUNCATE-category DateFunctionType and
 * one date-time argument. generateCall emits that argument followed by a static DateFunctionHelper
 * call chosen by the type. A null input skips the call and leaves 0L in the result slot.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.lang.reflect.Method;

public abstract class TruncDate extends CallFunction {
    protected final DateFunctionType dateFunctionType;

    protected TruncDate(DateFunctionType dateFunctionType, RowExpression... arguments) {
        super(arguments);
        this.dateFunctionType = dateFunctionType;
        // Only TRUNCATE-category types pass. The argument check tests the length first, so an
        // empty array never reaches arguments[0].
        Preconditions.checkArgument(dateFunctionType.getType() == DateFunctionType.Type.TRUNCATE);
        Preconditions.checkArgument(arguments.length == 1 && DataTypes.isDateTime(arguments[0].getType()));
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode arg = rowExpressionCompiler.compile(this.arguments[0], context);
        // Only the Method's name is reused. The call is always emitted on DateFunctionHelper with
        // signature (long)long, so the method found for the type must have that shape.
        Method method = DateFunctionHelper.getMethod(this.dateFunctionType);
        return new BytecodeBlock()
                .append(arg)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(this.arguments[0].getPrimitiveType()).push(0L))
                        .ifFalse(new BytecodeBlock().invokeStatic(DateFunctionHelper.class, method.getName(), long.class, long.class))
                );
    }

    public DateFunctionType getDateFunctionType() {
        return dateFunctionType;
    }


    @Override
    public String toStringDeprecated() {
        // Uses the enum constant's name, e.g. TRUNC_DAY, rather than the subclass's @FunctionName
        // value.
        return FunctionUtils.formatCall(dateFunctionType.name(), this.arguments);
    }
}
