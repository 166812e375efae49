/*
 * Compiles a variadic boolean AND into short-circuit JVM bytecode. Each argument is evaluated in
 * order, and the first false one jumps to a shared label that pushes false. If every argument
 * falls through, true is pushed. An argument that reports null through the context's wasNull flag
 * has the flag cleared and its value popped, so it neither stops the chain nor makes the result
 * null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("and")
public class AND extends CallFunction {

    public AND(RowExpression... arguments) {
        super(arguments);
        if(arguments.length != 0) {
            for (int i = 0; i < arguments.length; i++) {
                // Each element is replaced with a boolean cast, so every argument leaves exactly
                // one boolean for the ifFalseGoto test.
                arguments[i] = RowExpressions.castBool(arguments[i]);
            }
        }
        returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        if (arguments.length == 0) {
            return new BytecodeBlock().push(false);
        }
        BytecodeBlock ret = new BytecodeBlock().setDescription("");
        LabelNode endLabel = new LabelNode();
        LabelNode falseLabel = new LabelNode();
        int size = arguments.length;
        // Example: and(true, null, false) falls through on true, then clears and skips the null,
        // then jumps to falseLabel on false, so false is pushed. Arguments after a jump are never
        // evaluated.
        for (int i = 0; i < size; i ++ ) {
            ret.append(rowExpressionCompiler.compile(arguments[i], context))
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock()
                                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                    .pop(arguments[i].getPrimitiveType()))
                            .ifFalse(new BytecodeBlock().ifFalseGoto(falseLabel)));
        }
        ret.push(true).gotoLabel(endLabel).visitLabel(falseLabel).push(false).visitLabel(endLabel);
        return ret;
    }
}
