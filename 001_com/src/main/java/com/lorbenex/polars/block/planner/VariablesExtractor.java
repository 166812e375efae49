/*
 * Wraps RowExpressionUtils.extractColumnVariables: extractAll returns its list as is, repeats
 * included, and the extractUnique overloads drop repeats with a LinkedHashSet.
 */
package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionUtils;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The variables an expression reads, lambda parameters excluded.
 */
public final class VariablesExtractor {
    private VariablesExtractor() {
    }

    public static List<VariableReferenceExpression> extractAll(RowExpression expression) {
        return RowExpressionUtils.extractColumnVariables(expression);
    }

    /**
     * Each variable once, in the order of first reference.
     */
    public static Set<VariableReferenceExpression> extractUnique(RowExpression expression) {
        return new LinkedHashSet<>(extractAll(expression));
    }

    public static Set<VariableReferenceExpression> extractUnique(Iterable<? extends RowExpression> expressions) {
        // Starting from an empty set, an empty iterable gives an empty result.
        Set<VariableReferenceExpression> result = new LinkedHashSet<>();
        for (RowExpression expression : expressions) {
            // Order runs across expressions in iteration order: if extractAll yields [a, b] and
            // then [b, c], the result is a, b, c.
            result.addAll(extractAll(expression));
        }
        return result;
    }
}
