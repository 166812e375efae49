/*
 * Holds the single text value a condition operand resolves to. Subclasses set it at construction
 * or from calculationValue input.
 */
package com.fr.dp.condition.executor.value;

import com.fr.dp.condition.executor.ConditionExecutorValue;

public abstract class AbstractConditionExecutor<T> implements ConditionExecutorValue<T> {
    private String value;

    public String getValue() {
        return value;
    }

    protected void setValue(String value) {
        this.value = value;
    }

}
