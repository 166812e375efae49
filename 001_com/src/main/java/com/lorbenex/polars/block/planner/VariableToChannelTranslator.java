/*
 * Builds at construction an index from each layout variable to its position. While the rewriter
 * walks an expression, each variable reference that is not a lambda argument is swapped for an
 * InputReferenceExpression at that position.
 */
package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces each free variable by a reference to its position in the layout, typed like the
 * variable. Lambda arguments stay variables.
 */
public class VariableToChannelTranslator extends RowExpressionRewriter<Void> {

    private final List<VariableReferenceExpression> layout;
    private final Map<VariableReferenceExpression, Integer> channels = new HashMap<>();

    public VariableToChannelTranslator(List<VariableReferenceExpression> layout) {
        this.layout = layout;
        for (int i = 0; i < layout.size(); i++) {
            // Keyed by the whole variable rather than by name; a variable listed twice keeps its
            // first position.
            channels.putIfAbsent(layout.get(i), i);
        }
    }

    @Override
    public RowExpression visitVariableReference(VariableReferenceExpression variable, Void context) {
        // Checked before the lookup because lambda arguments are not in the layout and would
        // otherwise throw.
        if (getLambdaScope().isLambdaVariable(variable)) {
            return variable;
        }
        Integer channel = channels.get(variable);
        if (channel == null) {
            throw new IllegalArgumentException(String.format("Variable:[%s] not found in layout %s", variable, layout));
        }
        return new InputReferenceExpression(channel, variable.getFieldType());
    }
}
