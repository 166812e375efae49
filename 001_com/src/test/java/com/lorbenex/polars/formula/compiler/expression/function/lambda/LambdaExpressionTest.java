/*
 * Builds two lambdas over one DOUBLE variable x, passing [x] and [1.0] as the first two lists, and
 * checks foldable() on each; they differ only in the body's second operand.
 */
package com.lorbenex.polars.formula.compiler.expression.function.lambda;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A lambda over constants is folded, unless its body calls a function such as RAND that must be
 * evaluated on every row.
 */
class LambdaExpressionTest {

    @Test
    void foldableUnlessTheBodyCallsRand() {
        VariableReferenceExpression x = new VariableReferenceExpression("x", DataTypes.DOUBLE);
        RowExpression one = RowExpressions.constantDouble(1.0);

        // The body x + 1.0 calls nothing that varies per row, so the lambda is expected to fold.
        assertTrue(new LambdaExpression(List.of(x), List.of(one), StdFunction.ADD.call(x, one)).foldable());
        // Swapping the constant for RAND() alone flips the result, so the per-row check looks into
        // the body, not only the two lists.
        assertFalse(new LambdaExpression(List.of(x), List.of(one), StdFunction.ADD.call(x, StdFunction.RAND.call())).foldable());
    }
}
