/*
 * Stores the settings for an aggregate column computed per group, reported as type SUM_IN_GROUP:
 * the source field, the grouping field names and a BasicAggregateFunction. The class computes
 * nothing itself. Equality needs all three to match, and the hash covers the same three, so the
 * two stay consistent.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;

import java.util.List;

/**
 * A column holding an aggregate of a field over the rows of each group.
 */
public class SumInGroupColumnInfo implements ColumnInfo {

    private String fieldName;
    /**
     * Kept as the caller's list rather than a copy, so later changes to it alter this info's
     * equality and hash.
     */
    private List<String> groupFields;
    private BasicAggregateFunction function;

    public SumInGroupColumnInfo(String fieldName, List<String> groupFields, BasicAggregateFunction function) {
        this.fieldName = fieldName;
        this.groupFields = groupFields;
        this.function = function;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<String> getGroupFields() {
        return groupFields;
    }

    public BasicAggregateFunction getFunction() {
        return function;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.SUM_IN_GROUP;
    }

    @Override
    public boolean equals(Object o) {
        // A SumInAllColumnInfo on the same field and function never equals this, since the class
        // test comes first.
        return o instanceof SumInGroupColumnInfo
                && AssistUtils.equals(fieldName, ((SumInGroupColumnInfo) o).fieldName)
                && AssistUtils.equals(groupFields, ((SumInGroupColumnInfo) o).groupFields)
                && AssistUtils.equals(function, ((SumInGroupColumnInfo) o).function);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldName, groupFields, function);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
