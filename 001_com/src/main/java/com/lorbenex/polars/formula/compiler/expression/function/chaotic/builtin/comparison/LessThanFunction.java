/*
 * Implements @lt with null ordered below every value: null < x is true, while x < null and null <
 * null are false. The operand count is checked only by the superclass constructor.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("@lt")
public class LessThanFunction extends ComparisonFunction {
    public LessThanFunction(RowExpression... arg) {
        super(arg);
        LIsNullRisNull = false;
        LIsNullRNotNull = true;
        LNotNullRIsNull = false;
        if (paramType == int.class) {
            comparisonInstruction = null;
            // For ints, IF_ICMPGE compares the operands directly, so left >= right branches to
            // false.
            noMatchJumpInstruction = OpCode.IF_ICMPGE;
        } else if (paramType == long.class) {
            comparisonInstruction = OpCode.LCMP;
            noMatchJumpInstruction = OpCode.IFGE;
        } else if (paramType == float.class) {
            // FCMPG and DCMPG map NaN to 1 rather than -1, so IFGE jumps and a NaN comparison is
            // false.
            comparisonInstruction = OpCode.FCMPG;
            noMatchJumpInstruction = OpCode.IFGE;
        } else if (paramType == double.class) {
            comparisonInstruction = OpCode.DCMPG;
            noMatchJumpInstruction = OpCode.IFGE;
        } else {
            comparisonInstruction = null;
            noMatchJumpInstruction = null;
        }
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("<", arguments[0], arguments[1]);
    }

    @Override
    protected BytecodeBlock genStringCompareBlock() {
        LabelNode end = new LabelNode();
        LabelNode match = new LabelNode();
        return new BytecodeBlock()
                .append(getStringCompareMethod())
                .push(0)
                .append(new JumpInstruction(OpCode.IF_ICMPLT, match))
                .push(false)
                .gotoLabel(end)
                .visitLabel(match)
                .push(true)
                .visitLabel(end);
    }


}
