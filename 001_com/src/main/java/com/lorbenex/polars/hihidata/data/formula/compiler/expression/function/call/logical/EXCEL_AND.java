/*
 * Compiles an AND over one or more arguments into bytecode that leaves a single boolean. The
 * constructor casts every argument to bool. generateCall emits the arguments in order. It drops
 * null ones, treats an error as false, and jumps out at the first false value, so later arguments
 * are never run.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.FunctionLeast1Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("and")
public class EXCEL_AND extends FunctionLeast1Arg {
    public EXCEL_AND(RowExpression... arguments) {
        super(arguments);
        for (int i = 0; i < arguments.length; i++) {
            // The array entries are replaced in place, so generateCall can pop or branch on each
            // compiled argument as a boolean.
            arguments[i] = RowExpressions.castBool(arguments[i]);
        }
        // generateCall clears the null or error flag that an argument raises, so neither flag
        // passes on to this result.
        this.returnType = HiDataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        initVariable(context);
        BytecodeBlock ret = new BytecodeBlock();
        LabelNode endLabel = new LabelNode();
        LabelNode falseLabel = new LabelNode();

        // Starts false and becomes true only after a non-null, non-error argument. So AND(null,
        // null) yields false and AND(true, null) yields true.
        Variable result = context.getScope().createTempVariable(boolean.class);
        ret.append(result.set(BytecodeExpressions.constantFalse()));
        for (RowExpression argument : arguments) {
            // A null value clears the null flag and is dropped. An error clears the error flag,
            // drops the value and jumps to falseLabel. Otherwise result becomes true, and
            // ifFalseGoto consumes the value and jumps when it is false.
            ret.append(rowExpressionCompiler.compile(argument, context))
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock().append(setWasNull(false)).pop(boolean.class))
                            .ifFalse(new IfStatement().condition(context.getWasErr())
                                    .ifTrue(new BytecodeBlock().append(setWasError(false))
                                            .pop(boolean.class).gotoLabel(falseLabel))
                                    .ifFalse(new BytecodeBlock().append(result.set(BytecodeExpressions.constantTrue()))
                                            .ifFalseGoto(falseLabel))));

        }
        // Each loop path leaves the stack empty, so exactly one boolean is pushed: result, or
        // false via falseLabel.
        ret.append(result)
                .gotoLabel(endLabel)
                .visitLabel(falseLabel)
                .push(false)
                .visitLabel(endLabel);
        return ret;
    }
}
