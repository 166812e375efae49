/*
 * Compiles a cast to float by routing any non-float argument through a double cast and then
 * narrowing the result with D2F. The constructor does the rewrite and derives the return type from
 * the rewritten argument, so generateCall only has to handle float and double inputs.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;

/**
 * 类型转float.
 * 可以是任意数字类型.
 */
@FunctionName(value = "@cast2float", isStatic = true)
public class Cast2Float extends CallFunction {

    public Cast2Float(RowExpression argument) {
        super(argument);
        // A non-float argument is wrapped by RowExpressions.castDouble, so the float result is
        // built from that cast's output.
        if(!DataTypes.isFloat(argument.getType())) {
            arguments[0] = RowExpressions.castDouble(arguments[0]);
        }
        // Nullability is read from the argument after wrapping, not from the original one.
        if (!DataTypes.isNullable(arguments[0].getType()) && !arguments[0].getType().equals(DataTypes.NULL)){
            this.returnType = DataTypes.FLOAT;
        } else {
            this.returnType = DataTypes.NULLABLE_FLOAT;
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeBlock ret = new BytecodeBlock()
                .append(rowExpressionCompiler.compile(arguments[0], context));

        // D2F narrows a double, and a float argument needs no instructions. Any other argument
        // type throws UnsupportedOperationException during code generation.
        if (DataTypes.isDouble(arguments[0].getType())){
            ret.append(OpCode.D2F);
        } else if (!DataTypes.isFloat(arguments[0].getType())){
            throw new UnsupportedOperationException();
        }
        return ret;
    }

    @Override
    public String toStringDeprecated() {
        // A float argument prints unchanged; any other argument gets a (float) prefix.
        if(arguments[0].getType().equals(getType())){
            return arguments[0].toString();
        }else {
            return FunctionUtils.formatUnary("(float)", arguments[0]);
        }
    }
}
