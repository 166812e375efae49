/*
 * Compiles the formula function max by folding the double arguments pairwise with Math.max,
 * through MutiArgMathFunction.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.mutiarg;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;

@FunctionName(value = "max")
public class EXCEL_MAX extends MutiArgMathFunction {

    public EXCEL_MAX(RowExpression[] arguments) {
        super(arguments);
    }

    @Override
    protected BytecodeNode reduce() {
        // Consumes the running result and the next argument and leaves the larger of the two.
        // Under Math.max, a NaN operand yields NaN.
        return new BytecodeBlock()
                .setDescription("求最大值")
                .invokeStatic(Math.class, "max", double.class, double.class, double.class);
    }
}
