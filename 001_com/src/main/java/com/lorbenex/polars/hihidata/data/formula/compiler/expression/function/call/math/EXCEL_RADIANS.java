package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("radians")
public class EXCEL_RADIANS extends OneArgMathFunction {

    public EXCEL_RADIANS(RowExpression[] arguments) {
        super(arguments);
    }

    /**
     * Divides by 180 first, then multiplies by PI. Example: 180.0 / 180.0 = 1.0, times PI =
     * 3.14159...; an input of 90 gives PI / 2.
     */
    @Override
    protected BytecodeNode eval(LabelNode endLabel) {
        return new BytecodeBlock()
                .setDescription("angle / 180.0 * PI")
                .push(180.0)
                .append(OpCode.DDIV)
                .push(Math.PI)
                .append(OpCode.DMUL);
    }
}
