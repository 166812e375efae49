/*
 * Implements IS DISTINCT FROM as NOT applied to a new IsNotDistinctFromFunction over the same two
 * arguments. The constructor builds that tree once, and generateCall compiles it. The null
 * handling is whatever the inner function and NOT produce, with no null check added here.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.comparison;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

/**
 * IS DISTINCT FROM: the negation of IS NOT DISTINCT FROM; never null.
 */
@StandardFunction( StdFunction.ISDISTINCTFROM )
public class IsDistinctFromFunction extends CallFunction {

    /**
     * Built once by the constructor and reused for both the return type and the code.
     */
    private final RowExpression finalExpression;

    public IsDistinctFromFunction(RowExpression... arguments) {
        super( arguments );
        // The same argument expressions are passed to the inner function, so it applies its own
        // argument handling to them.
        finalExpression = StdFunction.NOT.call(new IsNotDistinctFromFunction(this.arguments[0], this.arguments[1]));
        this.returnType = finalExpression.getType();
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Any argument count other than two is rejected.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Compiles the prepared NOT tree.
        return rowExpressionCompiler.compile( finalExpression, context );
    }
}
