/*
 * Base for date functions that take one DateTime argument and return an int. It checks arity and
 * type, and makes the result nullable exactly when the argument is. The generated code compiles
 * the argument and passes its long value to a static int method of DateFunctionHelper, whose name
 * each subclass supplies through getFunName. A null argument short-circuits to 0, and the null
 * flag set by the argument stays set.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

/**
 * Function has one parameter which is date time
 */
public abstract class SingleParameterDateFunction extends CallFunction {

    public SingleParameterDateFunction(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1,
                wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isDateTime(arguments[0].getType()),
                wrongArgTypeMessage(0, arguments[0].getType(), "DateTime"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result follows the argument's nullability: a nullable DateTime gives NULLABLE_INT
        // and a plain one gives INT.
        returnType = DataTypes.isNullable(arguments[0].getType()) ? DataTypes.NULLABLE_INT : DataTypes.INT;
    }

    /**
     * Must name an existing static method on DateFunctionHelper taking a long and returning an
     * int, because the name is used only as text in the generated invokeStatic.
     */
    abstract String getFunName();

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The argument value is on the stack when the null check runs. The null branch pops it by
        // the argument's primitive type and pushes int 0, so both branches leave exactly one int.
        return new BytecodeBlock()
                .append(rowExpressionCompiler.compile(arguments[0], context))
                .append(
                        new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(int.class))
                                .ifFalse(new BytecodeBlock()
                                        .invokeStatic(DateFunctionHelper.class, getFunName(), int.class, long.class)));
    }
}
