/*
 * Compiles @replace_error_with_text, which evaluates a string argument and, on the error branch,
 * replaces the value with the text of its error code. The constructor requires a string argument
 * and declares a plain string result. Generation loads the argument through an
 * OutlierBytecodeBlock. The custom strategy for the error case pops the loaded value, maps the
 * context's error code to an ErrorValueType, pushes its text, and then clears the error flag and
 * code.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.outlier;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;

@FunctionName("@replace_error_with_text")
public class REPLACE_ERROR extends Function1Arg {
    public REPLACE_ERROR(RowExpression... arguments) {
        super(arguments);
        // Only string arguments are accepted, so the normal value and the replacement text are the
        // same kind.
        Preconditions.checkArgument(arguments[0].getType().isString());
        returnType = HiDataTypes.STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // The int error code is converted with ErrorValueType.valueOf, and getString supplies the
        // replacement text. Unlike iserror, this strategy does not reset the null flag; it clears
        // only wasError and the error code.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .loadArg0()
                .ifErrorHappen()
                .customStrategy(
                        new BytecodeBlock()
                                .append(
                                        OpCode.POP
                                )
                                .append(
                                        compilerContext.getErrorCode()
                                )
                                .invokeStatic(
                                        ErrorValueType.class,
                                        "valueOf",
                                        ErrorValueType.class,
                                        int.class
                                )
                                .invokeVirtual(ErrorValueType.class, "getString", UTF8String.class)
                                .append(
                                        setWasError(false)
                                )
                                .append(
                                        clearErrorCode()
                                )
                )
                .visitEnd();
    }
}
