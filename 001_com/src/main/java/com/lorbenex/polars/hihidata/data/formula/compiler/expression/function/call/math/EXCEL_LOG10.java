/*
 * Formula function log10 computes the base-10 logarithm through StrictMath.log10 instead of the
 * Math method the default name lookup would pick.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("log10")
public class EXCEL_LOG10 extends OneArgMathFunction {

    public EXCEL_LOG10(RowExpression... rowExpressions) {
        super(rowExpressions);
    }

    /**
     * StrictMath returns the same bits on every platform; zero and negative inputs still become
     * infinity or NaN and are reported as number errors.
     */
    @Override
    protected BytecodeNode eval(LabelNode endLabel) {
        return InvokeInstruction.invokeStatic(StrictMath.class, "log10", double.class, double.class);
    }

}
