package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The variables of a plan by name, and new variables with names not yet used in it.
 */
public class PlanVariableAllocator {
    private final Map<String, DataType> types = new HashMap<>();
    private int nextId = 0;

    public void register(VariableReferenceExpression variable) {
        types.put(variable.getName(), variable.getType());
    }

    /**
     * A new variable named hint, or hint with a numeric suffix when that name is taken.
     */
    public VariableReferenceExpression newVariable(String hint, DataType type) {
        String name = hint;
        while (types.containsKey(name)) {
            name = hint + "_" + nextId++;
        }
        types.put(name, type);
        return new VariableReferenceExpression(name, type);
    }

    public Map<String, DataType> getTypes() {
        return Collections.unmodifiableMap(types);
    }
}
