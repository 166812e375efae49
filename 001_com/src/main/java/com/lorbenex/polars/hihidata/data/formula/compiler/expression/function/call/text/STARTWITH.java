/*
 * Implements startwith, a boolean test of whether the first string begins with the second. Both
 * arguments are cast to string. generateCall loads each one in turn, applies the default error
 * strategy, and passes a null argument to the Utils.convertNull2EmptyString strategy. It then
 * calls UTF8String.startsWith on the pair.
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

@FunctionName("startwith")
public class STARTWITH extends Function2Arg {
    public STARTWITH(RowExpression... rowExpressions) {
        super(rowExpressions);
        this.arguments[0] = RowExpressions.castString(arguments[0]);
        this.arguments[1] = RowExpressions.castString(arguments[1]);
        // The result is errable and nullable only when isErrable() reports so; otherwise it is a
        // plain boolean.
        this.returnType = this.isErrable() ? HiDataTypes.ERRABLE_NULLABLE_BOOL : DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {

        // The load order matters: startsWith is invoked on the first loaded value with the second
        // as its argument, so arguments[0] must be pushed before arguments[1].
        return new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .loadArg0()
                .ifErrorHappen()
                .defaultStrategy()
                .handleNull()
                .ifWasNull()
                .customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, compilerContext))
                .loadArg1()
                .ifErrorHappen()
                .defaultStrategy(2)
                .handleNull()
                .ifWasNull()
                .customStrategy(Utils.convertNull2EmptyString(rowExpressionCompiler, compilerContext))
                .invokeVirtual(UTF8String.class, "startsWith", boolean.class, UTF8String.class)
                .visitEnd();
    }
}
