/*
 * Compiles @joincode, which evaluates one argument only for its effect on the shared state and
 * returns an int combining the error code and the null flag. The argument's value is discarded,
 * and the error flag, null flag and error code are all cleared afterwards, so the int comes back
 * as an ordinary value.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;

@FunctionName("@joincode")
public class JSY_JOIN_CODE extends Function1Arg {
    public JSY_JOIN_CODE(RowExpression... arguments) {
        super(arguments);
        returnType = DataTypes.INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // The argument is compiled directly rather than through an error-handling block, so the
        // flags it sets are still in place when they are read below.
        BytecodeNode input = rowExpressionCompiler.compile(arguments[0], compilerContext);
        // Computes errorCode minus wasNull: with wasNull 1 and errorCode 0 the result is -1, and
        // with wasNull 0 and errorCode 5 it is 5.
        return new BytecodeBlock()
                .append(
                        input
                )
                .append(
                        Instruments.pop(arguments[0].getType())
                )
                .append(
                        wasNull
                )
                .append(
                        OpCode.INEG
                )
                .append(
                        errorCode
                )
                .append(
                        OpCode.IADD
                )
                .append(
                        setWasError(false)
                )
                .append(
                        setWasNull(false)
                )
                .append(
                        clearErrorCode()
                );
    }
}
