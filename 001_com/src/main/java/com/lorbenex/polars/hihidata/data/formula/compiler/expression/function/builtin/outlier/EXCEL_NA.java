/*
 * Compiles the zero-argument na call into bytecode that produces an NA error value: a null
 * reference on the stack, the error flag set, and the context's error code set to NA.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function0Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;

@FunctionName(value = "na", isStatic = true)
public class EXCEL_NA extends Function0Arg {
    public EXCEL_NA(RowExpression... rowExpressions) {
        super(rowExpressions);
        // Declared errable and nullable because the value pushed is null and is flagged as an
        // error.
        returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // The NA code written here is the same code that isna compares against when it tests
        // errorCode.
        return new BytecodeBlock()
                .append(
                        OpCode.ACONST_NULL
                )
                .append(
                        setWasError(true)
                )
                .append(
                        setErrorCode(ErrorValueType.NA)
                );
    }
}
