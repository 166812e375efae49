/*
 * Compiles the formula function "rand" into a static call to Math.random, which leaves a double in
 * [0, 1) on the stack, and then clears the was-null flag obtained through Variables.getWasNull.
 * Each evaluation must draw a fresh number, so the class returns false from both foldable and
 * isIdempotent.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.nonearg;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function0Arg;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("rand")
public class EXCEL_RAND extends Function0Arg {

    public EXCEL_RAND(RowExpression[] arguments) {
        super(arguments);
        this.returnType = DataTypes.DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        BytecodeBlock ret = new BytecodeBlock().setDescription("RAND");
        // Math.random leaves its result on the operand stack, and the flag store that follows uses
        // only a constant, so that result stays on top for the caller.
        ret.append(new BytecodeBlock().invokeStatic(ParameterizedType.type(Math.class), "random", ParameterizedType.type(double.class)));
        ret.append(Variables.getWasNull(compilerContext).set(BytecodeExpressions.constantFalse()));
        return ret;
    }

    /**
     * The value changes on every call, so it cannot be replaced by one value computed ahead of
     * time.
     */
    @Override
    public boolean foldable() {
        return false;
    }

    @Override
    public boolean isIdempotent() {
        return false;
    }
}
