/*
 * Builds the bytecode for a two-argument strict less-than test whose boolean result is never left
 * null. The constructor chooses opcodes by parameter type for the inherited comparison block.
 * generateCall adds null handling in which null ranks below every value: null < x is true, while
 * null < null and x < null are false. As in greater-or-equal, the right operand is evaluated first
 * and held in temporaries, and genStringCompareBlock turns an int string comparison into a
 * boolean.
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

@FunctionName(value = "spiderlt",isStatic = true)
public class SpiderLessThanFunction extends SpiderComparisonFunction {

    public SpiderLessThanFunction(RowExpression... arguments) {
        super(arguments);
        // IF_ICMPGE jumps to no match when left >= right. The wider types are first reduced with a
        // compare opcode and then tested with IFGE.
        if (this.paramType == int.class) {
            this.comparisonInstruction = null;
            this.noMatchJumpInstruction = OpCode.IF_ICMPGE;
        } else if (this.paramType == long.class) {
            this.comparisonInstruction = OpCode.LCMP;
            this.noMatchJumpInstruction = OpCode.IFGE;
        } else if (this.paramType == float.class) {
            // FCMPG and DCMPG push 1 when either side is NaN, which IFGE treats as no match, so
            // any NaN comparison is false.
            this.comparisonInstruction = OpCode.FCMPG;
            this.noMatchJumpInstruction = OpCode.IFGE;
        } else if (this.paramType == double.class) {
            this.comparisonInstruction = OpCode.DCMPG;
            this.noMatchJumpInstruction = OpCode.IFGE;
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
        // These temporaries are needed because evaluating the left operand afterwards replaces
        // wasNull. Without them, right's null flag would be lost.
        Variable rightValue = context.getScope().createTempVariable(this.arguments[1].getPrimitiveType());
        Variable rightWasNull = context.getScope().createTempVariable(boolean.class);
        // Both null pushes false, left null alone pushes true, and right null alone pops left and
        // pushes false. Each of these branches clears wasNull. With both present, rightValue is
        // pushed above left before the comparison block runs.
        return (new BytecodeBlock()).append(right).putVariable(rightValue).append(rightWasNull.set(context.getWasNull()))
                .append(left).append((new IfStatement("ComparisonFunction 左值处理")).condition(context.getWasNull()).ifTrue((new BytecodeBlock()).pop(this.arguments[0].getPrimitiveType()).append(((new IfStatement("left is null and deal with right")).condition(rightWasNull).ifTrue((new BytecodeBlock()).push(false).append(context.getWasNull().set(BytecodeExpressions.constantFalse())))).ifFalse((new BytecodeBlock()).push(true).append(context.getWasNull().set(BytecodeExpressions.constantFalse()))))).ifFalse((new BytecodeBlock()).append(((new IfStatement()).condition(rightWasNull).ifTrue((new BytecodeBlock()).pop(this.arguments[0].getPrimitiveType()).push(false).append(context.getWasNull().set(BytecodeExpressions.constantFalse())))).ifFalse((new BytecodeBlock()).append(rightValue).append(this.genBlock.apply(context))))));
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("<", this.arguments[0], this.arguments[1]);
    }

    protected BytecodeBlock genStringCompareBlock(CompilerContext context) {
        LabelNode end = new LabelNode();
        LabelNode match = new LabelNode();
        // The int compare result is tested against 0 with IF_ICMPLT. For example, -1 jumps to
        // match and pushes true, while 0 or any positive result pushes false.
        return (new BytecodeBlock()).append(this.getStringCompareMethod()).push(0).append(new JumpInstruction(OpCode.IF_ICMPLT, match)).push(false).gotoLabel(end).visitLabel(match).push(true).visitLabel(end);
    }
}
