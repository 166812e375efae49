/*
 * Implements @gte with null treated as the smallest value: null >= null and x >= null are true,
 * while null >= x is false. Non-null numbers and strings fail only when the left operand is less
 * than the right.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("@gte")
public class GreaterThanOrEqualFunction extends ComparisonFunction {
    public GreaterThanOrEqualFunction(RowExpression... arg) {
        super(arg);
        Preconditions.checkArgument(arg.length == 2);
        LIsNullRisNull = true;
        LIsNullRNotNull = false;
        LNotNullRIsNull = true;
        if (paramType == int.class) {
            comparisonInstruction = null;
            // For ints, IF_ICMPLT compares the operands directly, so left < right branches to
            // false.
            noMatchJumpInstruction = OpCode.IF_ICMPLT;
        } else if (paramType == long.class) {
            comparisonInstruction = OpCode.LCMP;
            noMatchJumpInstruction = OpCode.IFLT;
        } else if (paramType == float.class) {
            // FCMPL maps NaN to -1, which IFLT reads as less, so NaN >= anything is false.
            comparisonInstruction = OpCode.FCMPL;
            noMatchJumpInstruction = OpCode.IFLT;
        } else if (paramType == double.class) {
            comparisonInstruction = OpCode.DCMPL;
            noMatchJumpInstruction = OpCode.IFLT;
        } else {
            comparisonInstruction = null;
            noMatchJumpInstruction = null;
        }
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary(">=", arguments[0], arguments[1]);
    }

    @Override
    protected BytecodeBlock genStringCompareBlock() {
        LabelNode end = new LabelNode();
        LabelNode match = new LabelNode();
        return new BytecodeBlock()
                .append(getStringCompareMethod())
                .push(0)
                .append(new JumpInstruction(OpCode.IF_ICMPGE, match))
                .push(false)
                .gotoLabel(end)
                .visitLabel(match)
                .push(true)
                .visitLabel(end);
    }
}
