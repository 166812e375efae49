/*
 * Carries the settings of a pivot step in six mutable fields: the pivot column, its selected
 * values, their internal type name and metadata, the value columns and the target column
 * descriptions. The constructor and setters store the given references directly, so lists and maps
 * are shared with the caller, and none is checked for null.
 */
package com.fr.dp.etl.common;

import java.util.List;
import java.util.Map;

public class PivotEntity {
    private String pivotColumn;
    private List<String> pivotValues;
    private String pivotValueInternalType;
    private Map<String, Object> pivotValueMetaData;
    private List<String> valueColumns;
    /**
     * Each target column is described as a string-to-string map; this class does not fix which
     * keys it holds.
     */
    private List<Map<String, String>> targetColumns;

    public PivotEntity(String pivotColumn, List<String> pivotValues, String pivotValueInternalType, Map<String,
            Object> pivotValueMetaData, List<String> valueColumns, List<Map<String, String>> targetColumns) {
        this.pivotColumn = pivotColumn;
        this.pivotValues = pivotValues;
        this.pivotValueInternalType = pivotValueInternalType;
        this.pivotValueMetaData = pivotValueMetaData;
        this.valueColumns = valueColumns;
        this.targetColumns = targetColumns;
    }

    public String getPivotColumn() {
        return pivotColumn;
    }

    public void setPivotColumn(String pivotColumn) {
        this.pivotColumn = pivotColumn;
    }

    public List<String> getPivotValues() {
        return pivotValues;
    }

    public void setPivotValues(List<String> pivotValues) {
        this.pivotValues = pivotValues;
    }

    public String getPivotValueInternalType() {
        return pivotValueInternalType;
    }

    public void setPivotValueInternalType(String pivotValueInternalType) {
        this.pivotValueInternalType = pivotValueInternalType;
    }

    public Map<String, Object> getPivotValueMetaData() {
        return pivotValueMetaData;
    }

    public void setPivotValueMetaData(Map<String, Object> pivotValueMetaData) {
        this.pivotValueMetaData = pivotValueMetaData;
    }

    public List<String> getValueColumns() {
        return valueColumns;
    }

    public void setValueColumns(List<String> valueColumns) {
        this.valueColumns = valueColumns;
    }

    public List<Map<String, String>> getTargetColumns() {
        return targetColumns;
    }

    public void setTargetColumns(List<Map<String, String>> targetColumns) {
        this.targetColumns = targetColumns;
    }
}
