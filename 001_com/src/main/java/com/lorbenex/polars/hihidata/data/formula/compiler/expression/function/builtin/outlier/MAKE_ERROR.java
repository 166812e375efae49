/*
 * Compiles @error, which produces an error value whose code is fixed when the expression is built.
 * The constructor requires a constant int argument and keeps it in code. The generated bytecode
 * writes that code into the context's error code, pushes the default value of an errable string
 * type and raises the error flag, without evaluating the argument at run time.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("@error")
public class MAKE_ERROR extends Function1Arg {
    /**
     * Error code read from the constant argument; also returned by getCode.
     */
    private final int code;

    public MAKE_ERROR(RowExpression... arguments) {
        super(arguments);
        // Rejects any argument that is not a constant of int type, because the code must be known
        // at compile time.
        Preconditions.checkArgument(arguments[0].getType().isInt() && arguments[0] instanceof ConstantExpression);
        this.code = (Integer) ((ConstantExpression) arguments[0]).getValue();
        returnType = HiDataTypes.createErrable(DataTypes.STRING);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // The default value only fills the string-typed result slot; the error code and flag
        // describe the outcome.
        return new BytecodeBlock()
                .append(
                        compilerContext.getErrorCode().set(
                                BytecodeExpressions.constantInt(code)
                        )
                )
                .append(
                        Instruments.pushDefaultValue(returnType)
                )
                .append(
                        this.setWasError(true)
                );
    }

    public int getCode() {
        return code;
    }
}
