/*
 * Compiles logical negation of one argument, cast to bool, into bytecode that flips the stacked
 * value unless it is null. The deprecated string form renders it as a unary "!".
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("not")
public class EXCEL_NOT extends Function1Arg {

    public EXCEL_NOT(RowExpression argument) {
        super(argument);
        // The cast lets ifTrueGoto in generateCall consume the argument as a boolean.
        arguments[0] = RowExpressions.castBool(arguments[0]);
        returnType = returnBool();
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Unlike the other logical functions here, this does not call initVariable and reads the
        // null flag straight from the context.
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        LabelNode trueLabel = new LabelNode("true");
        LabelNode endLabel = new LabelNode("end");
        // If the null flag is set, the argument's value stays on the stack and the flag stays set,
        // so the result is null. Otherwise ifTrueGoto consumes the value and the opposite constant
        // is pushed. The error flag is not read.
        BytecodeBlock ret = new BytecodeBlock().setDescription("Not " + arguments[0].getType().getName())
                .append(child)
                .append(new IfStatement().condition(context.getWasNull()).ifFalse(
                        new BytecodeBlock().ifTrueGoto(trueLabel)
                                .push(true)
                                .gotoLabel(endLabel)
                                .visitLabel(trueLabel)
                                .push(false)
                                .visitLabel(endLabel)
                ));
        return ret;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatUnary("!", arguments[0]);
    }
}
