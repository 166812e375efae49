/*
 * Compiles an OR over one or more arguments, each cast to bool, into bytecode that leaves a single
 * boolean. generateCall emits the arguments in order and jumps to trueLabel at the first true
 * value, so later arguments are skipped. Null and error arguments have their flag cleared and are
 * dropped, and evaluation continues.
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

@FunctionName("or")
public class EXCEL_OR extends FunctionLeast1Arg {

    public EXCEL_OR(RowExpression... arguments) {
        super(arguments);
        for (int i = 0; i < arguments.length; i++) {
            // The array entries are cast in place, so generateCall can pop or branch on every
            // argument as a boolean.
            arguments[i] = RowExpressions.castBool(arguments[i]);
        }
        // Null and error flags raised by arguments are cleared in generateCall, so neither reaches
        // this result.
        this.returnType = HiDataTypes.BOOL;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        initVariable(context);
        BytecodeBlock ret = new BytecodeBlock();
        LabelNode endLabel = new LabelNode();
        LabelNode trueLabel = new LabelNode();

        // Only read when no argument jumps to trueLabel. It stays false if every argument is
        // null, so OR(null, null) gives false.
        Variable result = context.getScope().createTempVariable(boolean.class);
        ret.append(result.set(BytecodeExpressions.constantFalse()));
        for (RowExpression argument : arguments) {
            // A null value clears the null flag and is dropped. An error clears the error flag,
            // drops the value and leaves result false. Otherwise ifTrueGoto consumes the value and
            // jumps when it is true. OR(error, false, true) yields true, and OR(error, null)
            // yields false.
            ret.append(rowExpressionCompiler.compile(argument, context))
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock().append(setWasNull(false)).pop(boolean.class))
                            .ifFalse(new IfStatement().condition(context.getWasErr())
                                    .ifTrue(new BytecodeBlock().append(setWasError(false))
                                            .pop(boolean.class)
                                            .append(result.set(BytecodeExpressions.constantFalse())))
                                    .ifFalse(new BytecodeBlock().append(result.set(BytecodeExpressions.constantFalse()))
                                            .ifTrueGoto(trueLabel))));

        }
        // Each loop path leaves the stack empty, so one boolean is pushed: result when no argument
        // was true, or true via trueLabel. Every assignment in the loop sets result to false.
        ret.append(result)
                .gotoLabel(endLabel)
                .visitLabel(trueLabel)
                .push(true)
                .visitLabel(endLabel);
        return ret;
    }


}
