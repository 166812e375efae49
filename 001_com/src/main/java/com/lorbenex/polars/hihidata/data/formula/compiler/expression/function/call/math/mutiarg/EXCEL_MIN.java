/*
 * Compiles the formula function min by folding the double arguments pairwise with Math.min,
 * through MutiArgMathFunction.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.mutiarg;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;

@FunctionName(value = "min")
public class EXCEL_MIN extends MutiArgMathFunction {
    public EXCEL_MIN(RowExpression[] arguments) {
        super(arguments);
    }

    @Override
    protected BytecodeNode reduce() {
        // Consumes the running result and the next argument and leaves the smaller of the two.
        // Under Math.min, a NaN operand yields NaN.
        return new BytecodeBlock()
                .setDescription("求最小值")
                .invokeStatic(Math.class, "min", double.class, double.class, double.class);
    }
}
