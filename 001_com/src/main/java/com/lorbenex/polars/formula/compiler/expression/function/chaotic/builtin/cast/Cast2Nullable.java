/*
 * Widens an argument's declared type to nullable without emitting any conversion. generateCall
 * returns the argument's own bytecode unchanged, so only the type seen by the rest of the compiler
 * differs. An argument that is already nullable keeps its type, the NULL type stays NULL, and any
 * other type is wrapped, so INT becomes a nullable INT.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

@FunctionName(value = "@cast2nullable", isStatic = true)
public class Cast2Nullable extends CallFunction {

    public Cast2Nullable(RowExpression argument) {

        super(argument);

        if (DataTypes.isNullable(arguments[0].getType())) {
            this.returnType = arguments[0].getType();
        } else if (arguments[0].getType().equals(DataTypes.NULL)) {
            this.returnType = DataTypes.NULL;
        } else {
            this.returnType = DataTypes.createNullable(arguments[0].getType());
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        return rowExpressionCompiler.compile(arguments[0], context);

    }

}
