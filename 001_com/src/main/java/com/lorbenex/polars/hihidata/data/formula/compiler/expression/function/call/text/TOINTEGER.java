/*
 * Implements tointeger by compiling the int cast of a string argument, giving a result that may be
 * null or an error.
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
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeNode;

@FunctionName("tointeger")
public class TOINTEGER extends Function1Arg {

    /**
     * Only string inputs or the null type are accepted; any other type fails construction, with
     * the type name in the message.
     */
    public TOINTEGER(RowExpression... rowExpressions) {
        super(rowExpressions);
        Preconditions.checkArgument(arguments[0].getType().isString() || arguments[0].getType().isNull(),
                "expect string parameter but found " + arguments[0].getType().getName());
        returnType = HiDataTypes.ERRABLE_NULLABLE_INT;
    }

    /**
     * No conversion call is emitted here. The registered parameter is RowExpressions.castInt of
     * the argument, so appendParameterAt(0) places that cast's code, including how it handles
     * unparsable text, into the output.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        super.initVariable(compilerContext);

        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(RowExpressions.castInt(arguments[0]))
                .returnType(returnType)
                .appendParameterAt(0)
                .visitEnd();
    }
}
