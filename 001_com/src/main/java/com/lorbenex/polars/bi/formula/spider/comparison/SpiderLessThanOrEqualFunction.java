/*
 * Builds the bytecode for a two-argument less-than-or-equal test whose boolean result is never
 * left null. Null ranks below every value, so null <= anything is true and x <= null is false.
 * Unlike the other comparison variants, left is evaluated first, and right is not evaluated at all
 * when left is null. The constructor's opcodes and genStringCompareBlock follow the same pattern
 * as the other comparisons.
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
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "spiderlte",isStatic = true)
public class SpiderLessThanOrEqualFunction extends SpiderComparisonFunction {

    public SpiderLessThanOrEqualFunction(RowExpression... arguments) {
        super(arguments);
        // IF_ICMPGT jumps to no match when left > right. The wider types use a compare opcode
        // followed by IFGT.
        if (this.paramType == int.class) {
            this.comparisonInstruction = null;
            this.noMatchJumpInstruction = OpCode.IF_ICMPGT;
        } else if (this.paramType == long.class) {
            this.comparisonInstruction = OpCode.LCMP;
            this.noMatchJumpInstruction = OpCode.IFGT;
        } else if (this.paramType == float.class) {
            // FCMPG and DCMPG push 1 for NaN, which IFGT treats as no match, so any NaN comparison
            // is false.
            this.comparisonInstruction = OpCode.FCMPG;
            this.noMatchJumpInstruction = OpCode.IFGT;
        } else if (this.paramType == double.class) {
            this.comparisonInstruction = OpCode.DCMPG;
            this.noMatchJumpInstruction = OpCode.IFGT;
        } else {
            this.comparisonInstruction = null;
            this.noMatchJumpInstruction = null;
        }

    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(this.arguments[1], context);
        // A null left pops its value and pushes true without running right's code. A null right
        // pops right's value, then left's, in reverse push order before pushing false. Otherwise
        // both values are already on the stack in order, so genBlock runs directly without
        // temporaries.
        return (new BytecodeBlock()).append(left).append((new IfStatement("ComparisonFunction 左值处理")).condition(context.getWasNull()).ifTrue((new BytecodeBlock()).pop(this.arguments[0].getPrimitiveType()).push(true).append(context.getWasNull().set(BytecodeExpressions.constantFalse()))).ifFalse((new BytecodeBlock()).append(right).append((new IfStatement()).condition(context.getWasNull()).ifTrue((new BytecodeBlock()).pop(this.arguments[1].getPrimitiveType()).pop(this.arguments[0].getPrimitiveType()).push(false).append(context.getWasNull().set(BytecodeExpressions.constantFalse()))).ifFalse(this.genBlock.apply(context)))));
    }


    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("<=", this.arguments[0], this.arguments[1]);
    }

    protected BytecodeBlock genStringCompareBlock(CompilerContext context) {
        LabelNode end = new LabelNode();
        LabelNode match = new LabelNode();
        // IF_ICMPLE against 0 maps compare results of 0 or -1 to true and 1 to false.
        return (new BytecodeBlock()).append(this.getStringCompareMethod()).push(0).append(new JumpInstruction(OpCode.IF_ICMPLE, match)).push(false).gotoLabel(end).visitLabel(match).push(true).visitLabel(end);
    }
}
