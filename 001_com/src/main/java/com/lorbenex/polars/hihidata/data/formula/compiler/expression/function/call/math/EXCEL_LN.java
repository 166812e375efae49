/*
 * Formula function ln, whose name matches no Math method, so eval names Math.log(double)
 * explicitly to get the natural logarithm.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("ln")
public class EXCEL_LN extends OneArgMathFunction {

    public EXCEL_LN(RowExpression[] arguments) {
        super(arguments);
    }

    /**
     * Zero gives negative infinity and negative inputs give NaN; the inherited checks turn both
     * into number errors with a 0.0 placeholder.
     */
    @Override
    protected BytecodeNode eval(LabelNode endLabel) {
        return InvokeInstruction.invokeStatic(Math.class, "log", double.class, double.class);
    }
}
