/*
 * Carries the settings of one unpivot step: the key column name, the value column name, the
 * columns to transform and a list of rename values. All are set in the constructor and exposed
 * only through getters.
 */
package com.fr.dp.etl.common;

import java.util.List;

public class UnpivotEntity {
    private String keyColumn;
    private String valueColumn;
    private List<String> transformColumns;
    private List<String> renameValues;

    public UnpivotEntity(String keyColumn, String valueColumn, List<String> transformColumns, List<String> renameValues) {
        this.keyColumn = keyColumn;
        this.valueColumn = valueColumn;
        this.transformColumns = transformColumns;
        this.renameValues = renameValues;
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    public String getValueColumn() {
        return valueColumn;
    }

    public List<String> getTransformColumns() {
        return transformColumns;
    }

    public List<String> getRenameValues() {
        return renameValues;
    }
}
