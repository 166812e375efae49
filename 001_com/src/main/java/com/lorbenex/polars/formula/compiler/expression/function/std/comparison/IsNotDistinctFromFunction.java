/*
 * Implements IS NOT DISTINCT FROM by compiling the builtin equality over the two arguments
 * directly. Unlike the standard = operator, no IF null guard is built around it, so null operands
 * reach the builtin comparison and its own null handling decides the result. The constructor
 * builds the expression once, and generateCall compiles it.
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
 * IS NOT DISTINCT FROM: equality where two nulls are equal and a null never equals a value; never null.
 */
@StandardFunction( StdFunction.ISNOTDISTINCTFROM )
public class IsNotDistinctFromFunction extends CallFunction {

    /**
     * Built once by the constructor. The return type is copied from this expression.
     */
    private final RowExpression finalExpression;

    public IsNotDistinctFromFunction(RowExpression... arguments) {
        super( arguments );
        // There is no nullWhenAnyNull wrapper here, which is what separates this function from the
        // standard = operator.
        finalExpression = new com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.EqualsFunction(this.arguments[0], this.arguments[1]);
        this.returnType = finalExpression.getType();
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Any argument count other than two is rejected.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Compiles the builtin equality prepared in the constructor.
        return rowExpressionCompiler.compile( finalExpression, context );
    }
}
