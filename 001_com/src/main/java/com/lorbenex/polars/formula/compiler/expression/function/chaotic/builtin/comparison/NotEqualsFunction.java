/*
 * Implements @ne as the exact inverse of @eq: null != null is false, exactly one null side gives
 * true, and non-null operands give true unless they are equal. Numbers use the inverted jumps
 * IF_ICMPEQ or IFEQ, and strings negate UTF8String.equals.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("@ne")
public class NotEqualsFunction extends ComparisonFunction {
    public NotEqualsFunction(RowExpression... arg) {
        super(arg);
        Preconditions.checkArgument(arg.length == 2);
        LIsNullRisNull = false;
        LIsNullRNotNull = true;
        LNotNullRIsNull = true;
        // Booleans share the int path because the JVM holds them as ints.
        if (paramType == int.class || paramType == boolean.class) {
            comparisonInstruction = null;
            noMatchJumpInstruction = OpCode.IF_ICMPEQ;
        } else if (paramType == long.class) {
            comparisonInstruction = OpCode.LCMP;
            noMatchJumpInstruction = OpCode.IFEQ;
        } else if (paramType == float.class) {
            // FCMPL maps NaN to -1, so IFEQ does not jump and NaN != NaN is true, the inverse of
            // @eq.
            comparisonInstruction = OpCode.FCMPL;
            noMatchJumpInstruction = OpCode.IFEQ;
        } else if (paramType == double.class) {
            comparisonInstruction = OpCode.DCMPL;
            noMatchJumpInstruction = OpCode.IFEQ;
        } else {
            // Array operands fall back to the superclass block, which throws at generation time.
            comparisonInstruction = null;
            noMatchJumpInstruction = null;
        }
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("!=", arguments[0], arguments[1]);
    }

    @Override
    protected BytecodeBlock genStringCompareBlock() {
        LabelNode trueLabel = new LabelNode("true");
        LabelNode endLabel = new LabelNode("end");
        return new BytecodeBlock()
                .invokeVirtual(
                        ParameterizedType.type(UTF8String.class),
                        "equals",
                        ParameterizedType.type(boolean.class),
                        ParameterizedType.type(Object.class)
                )
                .ifTrueGoto(trueLabel)
                .push(true)
                .gotoLabel(endLabel)
                .visitLabel(trueLabel)
                .push(false)
                .visitLabel(endLabel);
    }

}
