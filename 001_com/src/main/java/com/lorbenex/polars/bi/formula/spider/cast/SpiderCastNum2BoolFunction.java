/*
 * Compiles the one-argument spidercastnum2bool call into bytecode that turns a number into a
 * boolean. The constructor casts the argument to double and fixes the return type's nullability.
 * generateCall evaluates the argument, then either discards it when the null flag is set or
 * compares it with 0.0 and pushes the outcome.
 */
package com.lorbenex.polars.bi.formula.spider.cast;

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
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * A number as a boolean: zero is false, any other number, NaN included, is true. A null number
 * stays null.
 */
@FunctionName(value = "spidercastnum2bool", isStatic = true)
public class SpiderCastNum2BoolFunction extends CallFunction {

    public SpiderCastNum2BoolFunction(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 1, "函数参数个数不正确");
        // Nullability is read before the cast below replaces the argument.
        boolean nullable = DataTypes.isNullOrNullable(this.arguments[0].getType());
        // One double compare then serves every numeric input: 3 becomes 3.0 and DCMPL against 0.0
        // gives 1, so the result is true; -0.0 gives 0 and so false.
        this.arguments[0] = RowExpressions.castDouble(this.arguments[0]);
        returnType = nullable ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Fresh labels per call, so each compiled use jumps only within its own block.
        LabelNode isZero = new LabelNode("is_zero");
        LabelNode end = new LabelNode("end");
        // On the null path, false is pushed only to keep the stack shape; the null flag is left
        // set, so callers still see null.
        return new BytecodeBlock()
                .append(rowExpressionCompiler.compile(arguments[0], context))
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .push(false))
                        .ifFalse(new BytecodeBlock()
                                .push(0.0D)
                                // DCMPL gives 0 only for equal values, so NaN counts as true
                                .append(OpCode.DCMPL)
                                .append(new JumpInstruction(OpCode.IFEQ, isZero))
                                .push(true)
                                .gotoLabel(end)
                                .visitLabel(isZero)
                                .push(false)
                                .visitLabel(end)));
    }
}
