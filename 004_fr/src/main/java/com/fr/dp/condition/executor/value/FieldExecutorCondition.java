/*
 * Operand read from a row. calculationValue looks up the stored field name in the given map and
 * keeps that entry, or null if the key is missing, as the value.
 */
package com.fr.dp.condition.executor.value;

import java.util.Map;

public class FieldExecutorCondition extends AbstractConditionExecutor<Map<String, String>> {

    private final String fieldName;

    public FieldExecutorCondition(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    @Override
    public void calculationValue(Map<String, String> fieldValue) {
        setValue(fieldValue.get(fieldName));
    }

}
