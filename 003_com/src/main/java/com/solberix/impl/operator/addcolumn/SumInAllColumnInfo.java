/*
 * Stores the settings for an aggregate column over the whole table, reported as type SUM_IN_ALL:
 * the source field name and a BasicAggregateFunction. Equality and hashing both use the field name
 * and the function.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;

/**
 * A column holding an aggregate of a field over all rows.
 */
public class SumInAllColumnInfo implements ColumnInfo {

    private String fieldName;
    /**
     * The aggregate applied to the field; equal field names with different functions make unequal
     * infos.
     */
    private BasicAggregateFunction function;

    public SumInAllColumnInfo(String fieldName, BasicAggregateFunction function) {
        this.fieldName = fieldName;
        this.function = function;
    }

    public String getFieldName() {
        return fieldName;
    }

    public BasicAggregateFunction getFunction() {
        return function;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.SUM_IN_ALL;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SumInAllColumnInfo
                && AssistUtils.equals(fieldName, ((SumInAllColumnInfo) o).fieldName)
                && AssistUtils.equals(function, ((SumInAllColumnInfo) o).function);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldName, function);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
