/*
 * Compiles datetonumber, which returns the long value of its date argument. The argument is cast
 * to a date, whose compiled code already leaves a long on the stack. The only extra work emitted
 * is replacing a null with the current time.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("datetonumber")
public class DATETONUMBER extends CallFunction {

    /**
     * Exactly one argument; the date cast is what makes the stack value a long.
     */
    public DATETONUMBER(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        returnType = DataTypes.LONG;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        //将options params放进栈
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);
        // The time is taken when this code is generated, so all null rows share it. Clearing the
        // flag keeps the result from being reported as null.
        return new BytecodeBlock().append(date)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(long.class)
                                .push(System.currentTimeMillis())));
    }
}
