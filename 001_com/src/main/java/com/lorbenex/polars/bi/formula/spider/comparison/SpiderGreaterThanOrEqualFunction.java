/*
 * Builds the bytecode for a two-argument greater-than-or-equal test whose boolean result is never
 * left null. The constructor picks JVM compare and no-match jump opcodes for the parameter type
 * and stores them in inherited fields. generateCall wraps the inherited genBlock with null
 * handling that ranks null below every value, so null >= null and x >= null are true and null >= x
 * is false. The right operand is evaluated first and kept in temporaries. genStringCompareBlock
 * maps an int string comparison result to a boolean.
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

@FunctionName(value = "spidergte", isStatic = true)
public class SpiderGreaterThanOrEqualFunction extends SpiderComparisonFunction {
 
    public SpiderGreaterThanOrEqualFunction(RowExpression... arguments) {
        super(arguments);
        // Ints need no compare opcode, because IF_ICMPLT jumps to the no-match path directly when
        // left < right. Long, float and double first reduce the pair to -1, 0 or 1 with a compare
        // opcode, and IFLT then tests that result.
        if (this.paramType == int.class) {
            this.comparisonInstruction = null;
            this.noMatchJumpInstruction = OpCode.IF_ICMPLT;
        } else if (this.paramType == long.class) {
            this.comparisonInstruction = OpCode.LCMP;
            this.noMatchJumpInstruction = OpCode.IFLT;
        } else if (this.paramType == float.class) {
            // FCMPL and DCMPL push -1 when either side is NaN, so IFLT takes the no-match path and
            // any NaN comparison is false.
            this.comparisonInstruction = OpCode.FCMPL;
            this.noMatchJumpInstruction = OpCode.IFLT;
        } else if (this.paramType == double.class) {
            this.comparisonInstruction = OpCode.DCMPL;
            this.noMatchJumpInstruction = OpCode.IFLT;
        } else {
            // Any other parameter type leaves both opcodes null.
            this.comparisonInstruction = null;
            this.noMatchJumpInstruction = null;
        }

    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(this.arguments[1], context);
        // The right value and its null flag need temporaries because evaluating the left operand
        // afterwards overwrites the shared wasNull flag.
        Variable rightValue = context.getScope().createTempVariable(this.arguments[1].getPrimitiveType());
        Variable rightWasNull = context.getScope().createTempVariable(boolean.class);
        // Right's code runs before left's. If both are null the block pushes true; if only left is
        // null it pushes false; if only right is null it pops left and pushes true. Each of these
        // branches resets wasNull to false. With both present, rightValue is reloaded above left
        // so the compare block sees left, then right.
        return (new BytecodeBlock()).append(right).putVariable(rightValue).append(rightWasNull.set(context.getWasNull()))
                .append(left).append((new IfStatement("ComparisonFunction 左值处理")).condition(context.getWasNull()).ifTrue((new BytecodeBlock()).pop(this.arguments[0].getPrimitiveType()).append(((new IfStatement("left is null and deal with right")).condition(rightWasNull).ifTrue((new BytecodeBlock()).push(true).append(context.getWasNull().set(BytecodeExpressions.constantFalse()))).ifFalse((new BytecodeBlock()).push(false).append(context.getWasNull().set(BytecodeExpressions.constantFalse())))))).ifFalse((new BytecodeBlock()).append(((new IfStatement()).condition(rightWasNull).ifTrue((new BytecodeBlock()).pop(this.arguments[0].getPrimitiveType()).push(true).append(context.getWasNull().set(BytecodeExpressions.constantFalse())))).ifFalse((new BytecodeBlock()).append(rightValue).append(this.genBlock.apply(context))))));
    }


    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary(">=", this.arguments[0], this.arguments[1]);
    }

    /**
     * IF_ICMPGE needs the string compare method to leave an int, which it tests against 0. A
     * result of -3 falls through and pushes false, while 0 or 2 jumps to match and pushes true.
     */
    protected BytecodeBlock genStringCompareBlock(CompilerContext context) {
        LabelNode end = new LabelNode();
        LabelNode match = new LabelNode();
        return new BytecodeBlock()
                .append(this.getStringCompareMethod())
                .push(0)
                .append(new JumpInstruction(OpCode.IF_ICMPGE, match))
                .push(false)
                .gotoLabel(end)
                .visitLabel(match)
                .push(true)
                .visitLabel(end);
    }
}
