/*
 * Holds the settings for a column-to-row transfer: a list of source field names plus the names of
 * two output fields, one for the column name and one for the value. Equality, hashing and clone
 * cover all three fields. No field has a starting value, so a new bean returns null from each
 * getter until it is set.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.transfer.column;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ColumnToRowTransferValueBean implements Bean {
    /**
     * These are plain strings, not beans, so clone copies this list with BeanCloneUtils.clone
     * rather than cloneBeans.
     */
    private List<String> sourceFieldNames;
    private String columnFieldName;
    private String valueFieldName;

    public List<String> getSourceFieldNames() {
        return sourceFieldNames;
    }

    public void setSourceFieldNames(List<String> sourceFieldNames) {
        this.sourceFieldNames = sourceFieldNames;
    }

    public String getColumnFieldName() {
        return columnFieldName;
    }

    public void setColumnFieldName(String columnFieldName) {
        this.columnFieldName = columnFieldName;
    }

    public String getValueFieldName() {
        return valueFieldName;
    }

    public void setValueFieldName(String valueFieldName) {
        this.valueFieldName = valueFieldName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ColumnToRowTransferValueBean
                && AssistUtils.equals(sourceFieldNames, ((ColumnToRowTransferValueBean) o).sourceFieldNames)
                && AssistUtils.equals(columnFieldName, ((ColumnToRowTransferValueBean) o).columnFieldName)
                && AssistUtils.equals(valueFieldName, ((ColumnToRowTransferValueBean) o).valueFieldName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(sourceFieldNames, columnFieldName, valueFieldName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ColumnToRowTransferValueBean clone() {
        // The two name fields are Strings and are assigned directly, since String is immutable.
        ColumnToRowTransferValueBean clone = new ColumnToRowTransferValueBean();
        clone.setSourceFieldNames(BeanCloneUtils.clone(sourceFieldNames));
        clone.setColumnFieldName(columnFieldName);
        clone.setValueFieldName(valueFieldName);
        return clone;
    }
}
