/*
 * Compiles the spreadsheet-style iserror call into bytecode that evaluates one argument and yields
 * a boolean taken from the shared error flag instead of the argument's value. The argument's value
 * is discarded, and the error flag, null flag and error code held in the compiler context are then
 * reset so the boolean result is not itself treated as an error or null.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

@FunctionName(value = "iserror", isStatic = true)
public class EXCEL_ISERROR extends Function1Arg {
    public EXCEL_ISERROR(RowExpression... rowExpressions) {
        super(rowExpressions);
        // The result is a plain boolean whatever the argument's type is.
        returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // Loads the argument, drops its value with a pop chosen from the argument's type, pushes
        // wasErr as the answer, then clears all three error-tracking states.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .loadArg0()
                .ifErrorHappen()
                .customStrategy(Utils.EMPTY_BYTE_CODE)
                .append(
                        Instruments.pop(arguments[0].getType())
                )
                .append(
                        wasErr
                )
                .append(
                        setWasError(false)
                )
                .append(
                        setWasNull(false)
                )
                .append(
                        clearErrorCode()
                )
                .visitEnd();
    }
}
