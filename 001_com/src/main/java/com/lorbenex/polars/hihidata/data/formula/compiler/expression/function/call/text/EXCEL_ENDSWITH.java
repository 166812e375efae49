/*
 * Compiles the endwith predicate, which tests whether the first string ends with the second by
 * calling UTF8String.endsWith on the two loaded operands in one OutlierBytecodeBlock chain.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

@FunctionName("endwith")
public class EXCEL_ENDSWITH extends Function2Arg {


    public EXCEL_ENDSWITH(RowExpression... arguments) {
        super(arguments);
        // Both operands are cast to strings so the chain can invoke a UTF8String method on them.
        arguments[0] = RowExpressions.castString(arguments[0]);
        arguments[1] = RowExpressions.castString(arguments[1]);
        // Only when isErrable reports so is the result errable and nullable; otherwise it is plain
        // BOOL.
        returnType = this.isErrable() ? HiDataTypes.ERRABLE_NULLABLE_BOOL : DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // Operands are pushed receiver first: argument 0, then argument 1 as the endsWith
        // parameter. Each load applies the block's default error strategy, the second with 2
        // passed in. On null, each load uses the custom strategy from
        // Utils.convertNull2EmptyString. The final invokeVirtual consumes both strings and leaves
        // one boolean.
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments).returnType(returnType)
                .loadArg0().ifErrorHappen().defaultStrategy().handleNull()
                .ifWasNull().customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, compilerContext))
                .loadArg1().ifErrorHappen().defaultStrategy(2)
                .handleNull().ifWasNull().customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, compilerContext))
                .invokeVirtual(UTF8String.class, "endsWith", boolean.class, UTF8String.class)
                .visitEnd();
    }


}
