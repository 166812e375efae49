/*
 * Formula function int rounds down to the next lower integer by calling the static d2i helper from
 * generated code, keeping a double result.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("int")
public class EXCEL_INT extends OneArgMathFunction {

    public EXCEL_INT(RowExpression... rowExpressions) {
        super(rowExpressions);
    }

    @Override
    protected BytecodeNode eval(LabelNode endLabel) {
        return InvokeInstruction.invokeStatic(EXCEL_INT.class, "d2i", double.class, double.class);
    }

    @UsedByGeneratedCode
    public static double d2i(double d) {
        // Math.round(x) is floor(x + 0.5), so this equals floor(d): 2.7 gives round(2.2) = 2, and
        // -2.3 gives round(-2.8) = -3.
        return Math.round(d - 0.5);
    }
}
