/*
 * Compiles a greater-than test into JVM bytecode in which null sorts below every value. The
 * constructor picks a compare opcode and the jump taken when left is not greater. generateCall
 * evaluates right, then left, and resolves the null cases, so only two non-null operands reach the
 * superclass's genBlock. Strings compare by a signed result tested against 0.
 */
package com.lorbenex.polars.bi.formula.spider.comparison;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * Null counts as the smallest value: x > null is true, while null > x and null > null are false.
 * The result is never null.
 */
@FunctionName(value = "spidergt", isStatic = true)
public class SpiderGreaterThanFunction extends SpiderComparisonFunction {

    /**
     * FCMPL and DCMPL give -1 when either side is NaN, so IFLE takes the no-match branch and NaN
     * never compares as greater.
     */
    public SpiderGreaterThanFunction(RowExpression... arguments) {
        super(arguments);
        // Only int is compared directly: IF_ICMPLE jumps to the no-match branch when left <=
        // right, so 3 > 5 jumps and yields false.
        if (this.paramType == int.class) {
            this.comparisonInstruction = null;
            this.noMatchJumpInstruction = OpCode.IF_ICMPLE;
        } else if (this.paramType == long.class) {
            // LCMP pushes 1 only when left > right, and IFLE jumps on 0 or -1.
            this.comparisonInstruction = OpCode.LCMP;
            this.noMatchJumpInstruction = OpCode.IFLE;
        } else if (this.paramType == float.class) {
            this.comparisonInstruction = OpCode.FCMPL;
            this.noMatchJumpInstruction = OpCode.IFLE;
        } else if (this.paramType == double.class) {
            this.comparisonInstruction = OpCode.DCMPL;
            this.noMatchJumpInstruction = OpCode.IFLE;
        } else {
            // Any other type sets neither opcode.
            this.comparisonInstruction = null;
            this.noMatchJumpInstruction = null;
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Right is evaluated first and kept, so both null flags are known before branching.
        BytecodeNode left = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(this.arguments[1], context);
        Variable rightValue = context.getScope().createTempVariable(this.arguments[1].getPrimitiveType());
        // Evaluating left overwrites wasNull, so right's flag is saved before left runs.
        Variable rightWasNull = context.getScope().createTempVariable(boolean.class);
        // A null left gives false whatever right is, so null > null is false. A non-null left with
        // a null right gives true, as in 3 > null. Both null branches pop left's value and clear
        // wasNull. Otherwise rightValue is loaded above left and the compare runs.
        return new BytecodeBlock()
                .append(right).putVariable(rightValue)
                .append(rightWasNull.set(context.getWasNull()))
                .append(left)
                .append(new IfStatement("left is null")
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(this.arguments[0].getPrimitiveType())
                                .push(false)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                        .ifFalse(new IfStatement("right is null")
                                .condition(rightWasNull)
                                .ifTrue(new BytecodeBlock()
                                        .pop(this.arguments[0].getPrimitiveType())
                                        .push(true)
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                                .ifFalse(new BytecodeBlock()
                                        .append(rightValue)
                                        .append(this.genBlock.apply(context)))));
    }

    @Override
    public String toStringDeprecated() {
        // Renders the call as infix text, such as "a > b".
        return FunctionUtils.formatBinary(">", this.arguments[0], this.arguments[1]);
    }

    /**
     * A compare result above 0 means left > right.
     */
    @Override
    protected BytecodeBlock genStringCompareBlock(CompilerContext context) {
        LabelNode end = new LabelNode();
        LabelNode match = new LabelNode();
        // IF_ICMPGT jumps to match only when the compare result is above 0. A result of 2 pushes
        // true, while 0 or -1 falls through to push false. Both paths meet at end with exactly one
        // boolean on the stack.
        return new BytecodeBlock().append(this.getStringCompareMethod()).push(0)
                .append(new JumpInstruction(OpCode.IF_ICMPGT, match))
                .push(false).gotoLabel(end)
                .visitLabel(match).push(true)
                .visitLabel(end);
    }
}
