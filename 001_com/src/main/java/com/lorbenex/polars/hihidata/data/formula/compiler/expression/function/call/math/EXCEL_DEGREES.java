/*
 * Formula function degrees converts radians to degrees with inline arithmetic, since the default
 * lookup would find no Math method named degrees.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("degrees")
public class EXCEL_DEGREES extends OneArgMathFunction {

    public EXCEL_DEGREES(RowExpression[] arguments) {
        super(arguments);
    }

    /**
     * Works on the double already on the stack: multiplies by 180.0 first, then divides by PI; for
     * example PI gives 180.0 and 1.0 gives about 57.2958.
     */
    @Override
    protected BytecodeNode eval(LabelNode endLabel) {
        return new BytecodeBlock()
                .setDescription("angle * 180.0 / PI")
                .push(180.0)
                .append(OpCode.DMUL)
                .push(Math.PI)
                .append(OpCode.DDIV);
    }
}
