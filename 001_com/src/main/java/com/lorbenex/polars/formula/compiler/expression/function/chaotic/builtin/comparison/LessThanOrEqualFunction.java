/*
 * Implements @lte with null as the smallest value: null <= null and null <= x are true, while x <=
 * null is false. Non-null operands fail only when the left is greater than the right.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("@lte")
public class LessThanOrEqualFunction extends ComparisonFunction {
    public LessThanOrEqualFunction(RowExpression... arg) {
        super(arg);
        LIsNullRisNull = true;
        LIsNullRNotNull = true;
        LNotNullRIsNull = false;
        if (paramType == int.class) {
            comparisonInstruction = null;
            // For ints, IF_ICMPGT compares the operands directly, so left > right branches to
            // false.
            noMatchJumpInstruction = OpCode.IF_ICMPGT;
        } else if (paramType == long.class) {
            comparisonInstruction = OpCode.LCMP;
            noMatchJumpInstruction = OpCode.IFGT;
        } else if (paramType == float.class) {
            // FCMPG maps NaN to 1, so IFGT jumps and NaN <= anything is false; FCMPL would give -1
            // and yield true instead.
            comparisonInstruction = OpCode.FCMPG;
            noMatchJumpInstruction = OpCode.IFGT;
        } else if (paramType == double.class) {
            comparisonInstruction = OpCode.DCMPG;
            noMatchJumpInstruction = OpCode.IFGT;
        } else {
            comparisonInstruction = null;
            noMatchJumpInstruction = null;
        }
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("<=", arguments[0], arguments[1]);
    }

    @Override
    protected BytecodeBlock genStringCompareBlock() {
        LabelNode end = new LabelNode();
        LabelNode match = new LabelNode();
        return new BytecodeBlock()
                .append(getStringCompareMethod())
                .push(0)
                .append(new JumpInstruction(OpCode.IF_ICMPLE, match))
                .push(false)
                .gotoLabel(end)
                .visitLabel(match)
                .push(true)
                .visitLabel(end);
    }
}
