/*
 * Checks one row against an executor condition. At construction it collects the field conditions
 * and maps each condition field name to its column position. For each row it reads those positions
 * as strings, gives the name-to-value map to every field condition, then asks the executor
 * condition whether it is satisfied. Subclasses supply only how a value is read at an index.
 */
package com.fr.dp.datasource.condition.filter;

import com.fr.dp.condition.executor.DPExecutorCondition;
import com.fr.dp.condition.executor.value.FieldExecutorCondition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class FieldConditionFilter<DATA> implements Serializable {

    private final DPExecutorCondition executorCondition;
    private final List<FieldExecutorCondition> conditionValues;
    private final Map<String, Integer> fieldIndexMap;

    public FieldConditionFilter(DPExecutorCondition executorCondition, List<String> columns) {
        this.executorCondition = executorCondition;
        this.conditionValues = executorCondition.getConditionValue(FieldExecutorCondition.class);
        this.fieldIndexMap = this.createFiledIndexMap(columns);
    }

    private Map<String, Integer> createFiledIndexMap(List<String> columns) {
        Map<String, Integer> fieldIndexMap = new HashMap<>();
        // A field named by a condition but absent from columns gets no entry, so it never appears
        // in the value map.
        Set<String> conditionFields = conditionValues.stream().map(FieldExecutorCondition::getFieldName).collect(Collectors.toSet());
        for (int i = 0; i < columns.size(); i++) {
            String column = columns.get(i);
            if (conditionFields.contains(column)) {
                // If a name occurs twice, the later position wins, because put replaces the
                // earlier index.
                fieldIndexMap.put(column, i);
            }
        }

        return fieldIndexMap;
    }

    public boolean filterData(DATA data) {
        // 创建Map
        Map<String, String> fieldValues = new HashMap<>();
        for (String key : this.fieldIndexMap.keySet()) {
            fieldValues.put(key, getValueByIndex(data, this.fieldIndexMap.get(key)));
        }

        // The executor condition is asked only after every field condition has received this row's
        // values.
        conditionValues.forEach(condition -> condition.calculationValue(fieldValues));

        return executorCondition.satisfied();
    }

    protected abstract String getValueByIndex(DATA data, int index);
}
