/*
 * Compiles spiderbothnull, which evaluates both arguments left then right, drops their values and
 * keeps only whether each was null. It pushes the AND of the two null flags, then clears the
 * shared null flag so the boolean is read as a value. For example, null and 5 give false, and null
 * and null give true.
 */
package com.lorbenex.polars.bi.formula.spider.comparison;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * Equality of two values of different types: they are equal only when both are null. The values
 * themselves are never compared, and the result is never null.
 */
@FunctionName(value = "spiderbothnull", isStatic = true)
public class SpiderBothNullFunction extends CallFunction {

    public SpiderBothNullFunction(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 2, "函数参数个数不正确");
        // Plain BOOL matches the null flag being cleared after the AND.
        returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(this.arguments[1], context);
        // Temporaries are needed because the shared null flag is overwritten when the right
        // argument is evaluated.
        Variable leftWasNull = context.getScope().createTempVariable(boolean.class);
        Variable rightWasNull = context.getScope().createTempVariable(boolean.class);
        // Both arguments are always evaluated; the AND reads the two stored flags, not the
        // expressions.
        return new BytecodeBlock()
                .append(left).pop(this.arguments[0].getPrimitiveType())
                .append(leftWasNull.set(context.getWasNull()))
                .append(right).pop(this.arguments[1].getPrimitiveType())
                .append(rightWasNull.set(context.getWasNull()))
                .append(BytecodeExpressions.and(leftWasNull, rightWasNull))
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()));
    }

    @Override
    public String toStringDeprecated() {
        // Printed as bothnull, not as the registered name spiderbothnull.
        return FunctionUtils.formatBinary("bothnull", this.arguments[0], this.arguments[1]);
    }
}
