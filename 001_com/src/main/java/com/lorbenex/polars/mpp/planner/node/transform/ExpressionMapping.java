package com.lorbenex.polars.mpp.planner.node.transform;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the variables of a plan to the column references that replace them. A reference can also
 * be looked up by the variable's name.
 */
public class ExpressionMapping {
    private final Map<VariableReferenceExpression, ColumnRefExpression> mapping = new HashMap<>();
    private final Map<String, ColumnRefExpression> nameMapping = new HashMap<>();

    public void put(VariableReferenceExpression variable, ColumnRefExpression ref) {
        mapping.put(variable, ref);
        nameMapping.put(variable.getName(), ref);
    }

    /**
     * Null when the expression is not a mapped variable.
     */
    public ColumnRefExpression get(RowExpression variable) {
        return mapping.get(variable);
    }

    public ColumnRefExpression get(String name) {
        return nameMapping.get(name);
    }
}
