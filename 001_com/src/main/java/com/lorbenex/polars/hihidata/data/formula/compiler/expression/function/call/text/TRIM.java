/*
 * Compiles the formula function trim into bytecode. The constructor coerces the single argument to
 * a string and picks the result type. generateCall then emits code that loads that argument,
 * applies the default error handling and yields null for a null input. Otherwise it calls
 * UTF8String.trim on the value.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;

@FunctionName("trim")
public class TRIM extends Function1Arg {

    public TRIM(RowExpression... arguments) {
        super(arguments);
        // The argument is replaced before the return type is set, so that generateCall can emit a
        // call on UTF8String even when the formula supplied a value of another type.
        arguments[0] = RowExpressions.castString(arguments[0]);
        this.returnType = this.isErrable() ? HiDataTypes.ERRABLE_NULLABLE_STRING : DataTypes.NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        // The builder steps take effect in the order chained: the error and null handling on the
        // loaded argument come before the trim call, so a null argument is dealt with before trim
        // is reached.
        BytecodeNode ret =   new OutlierBytecodeBlock(context, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .loadArg0()
                .ifErrorHappen().defaultStrategy()
                .handleNull().ifWasNull().returnNullStrategy(arguments)
                .invokeVirtual(ParameterizedType.type(UTF8String.class), "trim", ParameterizedType.type(UTF8String.class))
                .visitEnd();
        return ret;
    }
}
