/*
 * Compiles isna into bytecode that evaluates its single argument and returns true only when the
 * error code left in the compiler context equals the NA code. Like iserror, it drops the
 * argument's value and then resets the error flag, null flag and error code, so the boolean result
 * carries no error state forward.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.Instruments;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(value = "isna", isStatic = true)
public class EXCEL_ISNA extends Function1Arg {
    public EXCEL_ISNA(RowExpression... rowExpressions) {
        super(rowExpressions);
        returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // The comparison pushes the NA code and the current errorCode and compares them as ints,
        // so any other error code yields false. The pop is chosen from the argument's type so the
        // right amount of stack is dropped before the comparison result is pushed.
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
                        BytecodeExpressions.equal(BytecodeExpressions.constantInt(ErrorValueType.NA.getCode()), errorCode)
                )
                .append(setWasError(false))
                .append(setWasNull(false))
                .append(clearErrorCode())
                .visitEnd();
    }
}
