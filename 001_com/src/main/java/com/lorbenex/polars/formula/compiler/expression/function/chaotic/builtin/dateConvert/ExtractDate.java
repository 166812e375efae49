/*
 * Base for the one-argument extract formulas, which pull one int field, such as hour or month, out
 * of a long date value. Each subclass fixes a DateFunctionType of kind EXTRACT. generateCall
 * compiles the argument, asks DateFunctionHelper for the method matching that type, and emits a
 * static call from long to int, guarded by the null flag.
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

/**
 * 提取日期函数基类
 */
abstract class ExtractDate extends CallFunction {

    protected final DateFunctionType type;

    protected ExtractDate(DateFunctionType type, RowExpression... arguments) {
        super(arguments);
        this.type = type;

        // A wrong kind or argument count fails here, when the formula is built, before any
        // bytecode exists.
        Preconditions.checkArgument(type.getType() == DateFunctionType.Type.EXTRACT);
        Preconditions.checkArgument(arguments.length == 1);

        // The result type is NULLABLE_INT only when the date argument's type is nullable.
        this.returnType = DataTypes.isNullable(arguments[0].getType()) ? DataTypes.NULLABLE_INT : DataTypes.INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode arg = rowExpressionCompiler.compile(arguments[0], context);

        // Only the method's name is used below; the emitted call assumes a helper that takes a
        // long and returns an int.
        Method method = DateFunctionHelper.getMethod(type);

        // On null the date value is popped and int 0 is pushed, so both branches leave exactly one
        // int.
        return new BytecodeBlock()
                .append(arg)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .push(0))
                        .ifFalse(new BytecodeBlock()
                                .invokeStatic(DateFunctionHelper.class, method.getName(), int.class, long.class)));
    }

    @Override
    public String toStringDeprecated() {
        // Prints the enum constant name, for example HOUR, followed by the arguments.
        return FunctionUtils.formatCall(type.name(), this.arguments);
    }
}
