package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.field.Field;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces each free variable by a reference to the input field of the same name, carrying that
 * field. Lambda arguments stay variables.
 */
public class VariableToInputFieldTranslator extends RowExpressionRewriter<Void> {

    private final List<Field> layout;
    private final Map<String, Integer> channels = new HashMap<>();

    public VariableToInputFieldTranslator(List<Field> layout) {
        this.layout = layout;
        for (int i = 0; i < layout.size(); i++) {
            // The first field of a name wins.
            channels.putIfAbsent(layout.get(i).getName(), i);
        }
    }

    @Override
    public RowExpression visitVariableReference(VariableReferenceExpression variable, Void context) {
        if (getLambdaScope().isLambdaVariable(variable)) {
            return variable;
        }
        Integer channel = channels.get(variable.getName());
        if (channel == null) {
            throw new IllegalArgumentException(String.format("Variable:[%s] not found in input fields %s", variable.getName(), layout));
        }
        return new InputReferenceExpression(channel, layout.get(channel));
    }
}
