/*
 * Compiles a boolean negation that keeps null input null: when the wasNull flag is set after the
 * operand, its value and the flag are left untouched; otherwise the boolean on the stack is
 * flipped with a conditional jump.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("@not")
public class Not extends BuiltinFunction {

    public Not(RowExpression argument) {
        super(argument);
        Preconditions.checkArgument(arguments.length == 1, "NotFunction expect 1 parameter but found " + arguments.length);
        // Rejects non-boolean operands at construction, so generateCall can treat the stack value
        // as a boolean.
        Preconditions.checkArgument(DataTypes.isBool(arguments[0].getType()), "需要Bool类型参数");
        // The result type copies the operand's type instead of a fixed BOOL, so a nullable operand
        // gives a nullable result.
        returnType = arguments[0].getType();
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        LabelNode trueLabel = new LabelNode("true");
        LabelNode endLabel = new LabelNode("end");
        // ifTrueGoto pops the operand: true jumps to trueLabel and pushes false, while false falls
        // through, pushes true and skips past the label. Either path leaves exactly one boolean.
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("Not " + arguments[0].getType().getName())
                .append(child)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifFalse(new BytecodeBlock()
                                .ifTrueGoto(trueLabel)
                                .push(true)
                                .gotoLabel(endLabel)
                                .visitLabel(trueLabel)
                                .push(false)
                                .visitLabel(endLabel)

                        )
                );
        return ret;
    }

    @Override
    public String toStringDeprecated() {

        // Uses the '!' symbol for the textual form.
        return FunctionUtils.formatUnary("!", arguments[0]);
    }
}
