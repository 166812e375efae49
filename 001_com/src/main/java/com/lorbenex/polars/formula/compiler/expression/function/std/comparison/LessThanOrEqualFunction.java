/*
 * Implements the standard <= operator by building, once in the constructor, an expression tree
 * around the builtin less-or-equal, and compiling that tree in generateCall. When either operand's
 * type allows null, nullWhenAnyNull wraps the builtin call in an IF that gives a null bool
 * whenever either side is null.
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
 * &lt;=: null when either operand is null.
 */
@StandardFunction( StdFunction.LTE )
public class LessThanOrEqualFunction extends CallFunction {

    /**
     * Built once by the constructor. Both the return type and the generated code come from this
     * tree.
     */
    private final RowExpression finalExpression;

    public LessThanOrEqualFunction(RowExpression... arguments) {
        super( arguments );
        // The builtin call receives the same argument expressions as the null checks, so both
        // refer to the same operands.
        finalExpression = nullWhenAnyNull(this.arguments[0], this.arguments[1],
                new com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.comparison.LessThanOrEqualFunction(this.arguments[0], this.arguments[1]));
        // Taken from the built tree, so the result type depends on whether the IF wrapper was
        // added.
        this.returnType = finalExpression.getType();
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Any argument count other than two is rejected.
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
    }

    /**
     * comparison when neither operand can be null; otherwise null where either operand is null.
     */
    static RowExpression nullWhenAnyNull(RowExpression left, RowExpression right, RowExpression comparison) {
        // When neither type can be null, the check would never fire, so no wrapper is built.
        if (!DataTypes.isNullOrNullable(left.getType()) && !DataTypes.isNullOrNullable(right.getType())) {
            return comparison;
        }
        // Builds IF(ISNULL(left) OR ISNULL(right), null bool, comparison). For example, 4 <= null
        // gives null rather than the builtin's answer.
        return StdFunction.IF.call(
                RowExpressions.or(StdFunction.ISNULL.call(left), StdFunction.ISNULL.call(right)),
                RowExpressions.constantNull(DataTypes.NULLABLE_BOOL),
                comparison);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Compiles the prepared tree rather than emitting the comparison directly.
        return rowExpressionCompiler.compile( finalExpression, context );
    }
}
