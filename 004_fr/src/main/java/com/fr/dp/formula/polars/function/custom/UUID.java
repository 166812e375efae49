/*
 * Implements a UUID formula function that yields a new random identifier string each time the
 * generated code runs.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;

@FunctionName("UUID")
public class UUID extends CallFunction {

    /**
     * The argument count is not checked, and no argument is ever compiled.
     */
    public UUID(RowExpression[] rowExpressions) {
        super(rowExpressions);
        this.returnType = DataTypes.STRING;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Nothing is pushed before uuid is invoked, so each evaluation gets a fresh value and
        // wasNull is left untouched.
        return new BytecodeBlock().invokeStatic(getClass(), "uuid", UTF8String.class);
    }

    public static UTF8String uuid() {
        return UTF8String.fromString(com.lorbenex.polars.utils.UUID.randomUUID());
    }

}
