package com.fr.dp.node.domain.valueobject;

import java.util.HashMap;
import java.util.Map;

/**
 * A column a pivot creates: the value of the pivot column and the value column it is filled
 * from, and its name.
 */
public class PivotGeneratedColumn {

    private String columnName;

    private String pivotValue;

    private String valueColumn;

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getPivotValue() {
        return pivotValue;
    }

    public void setPivotValue(String pivotValue) {
        this.pivotValue = pivotValue;
    }

    public String getValueColumn() {
        return valueColumn;
    }

    public void setValueColumn(String valueColumn) {
        this.valueColumn = valueColumn;
    }

    /**
     * The form the pivot step reads: columnName, pivotValue and valueColumn.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("columnName", columnName);
        map.put("pivotValue", pivotValue);
        map.put("valueColumn", valueColumn);
        return map;
    }
}
