/*
 * Compiles a null-safe equality test into JVM bytecode. The constructor picks a compare opcode and
 * the jump taken when the values differ, based on the operand type. generateCall settles the null
 * cases itself and passes only two non-null operands to the superclass's genBlock. Every null path
 * clears wasNull before leaving.
 */
package com.lorbenex.polars.bi.formula.spider.comparison;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.spi.data.UTF8String;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * Equality where null equals null: null = null is true, null = x and x = null are false. NaN is
 * not equal to itself. The result is never null.
 */
@FunctionName(value = "spidereq", isStatic = true)
public class SpiderEqualsFunction extends SpiderComparisonFunction {

    /**
     * Picks, per operand type, an optional compare opcode and the jump the superclass's block
     * takes when the two values differ.
     */
    public SpiderEqualsFunction(RowExpression... arguments) {
        super(arguments);
        // Int and boolean both sit on the JVM stack as int, so IF_ICMPNE compares the two values
        // directly and needs no compare opcode.
        if (this.paramType == int.class || this.paramType == boolean.class) {
            this.comparisonInstruction = null;
            this.noMatchJumpInstruction = OpCode.IF_ICMPNE;
        } else if (this.paramType == long.class) {
            // LCMP pushes -1, 0 or 1, and IFNE jumps to the no-match branch for anything but 0.
            this.comparisonInstruction = OpCode.LCMP;
            this.noMatchJumpInstruction = OpCode.IFNE;
        } else if (this.paramType == float.class) {
            // FCMPL pushes -1 when either side is NaN, so NaN = NaN takes the IFNE jump; DCMPL
            // below does the same for doubles.
            this.comparisonInstruction = OpCode.FCMPL;
            this.noMatchJumpInstruction = OpCode.IFNE;
        } else if (this.paramType == double.class) {
            this.comparisonInstruction = OpCode.DCMPL;
            this.noMatchJumpInstruction = OpCode.IFNE;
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
        // Evaluating left overwrites the shared wasNull flag, so right's flag must be copied out
        // before left runs.
        Variable rightWasNull = context.getScope().createTempVariable(boolean.class);
        // Left is pushed after right is parked in rightValue, so loading rightValue later leaves
        // left below right, the order the compare expects. If left is null, its value is popped
        // and rightWasNull itself becomes the result: null = null gives true and null = 7 gives
        // false. If only right is null, the result is false.
        return new BytecodeBlock()
                .append(right).putVariable(rightValue)
                .append(rightWasNull.set(context.getWasNull()))
                .append(left)
                .append(new IfStatement("left is null")
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(this.arguments[0].getPrimitiveType())
                                .append(rightWasNull)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                        .ifFalse(new IfStatement("right is null")
                                .condition(rightWasNull)
                                .ifTrue(new BytecodeBlock()
                                        .pop(this.arguments[0].getPrimitiveType())
                                        .push(false)
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                                .ifFalse(new BytecodeBlock()
                                        .append(rightValue)
                                        .append(this.genBlock.apply(context)))));
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("=", this.arguments[0], this.arguments[1]);
    }

    /**
     * Strings are equal when their bytes are.
     */
    @Override
    protected BytecodeBlock genStringCompareBlock(CompilerContext context) {
        // Invokes UTF8String.equals(Object) on the two strings left on the stack, which leaves one
        // boolean.
        return new BytecodeBlock().invokeVirtual(ParameterizedType.type(UTF8String.class), "equals",
                ParameterizedType.type(boolean.class), ParameterizedType.type(Object.class));
    }
}
