/*
 * Extends the shared cumulative settings with a list of grouping fields, reported as type
 * CUMULATIVE_IN_GROUP.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.base.tuple.Pair;

import java.util.Collections;
import java.util.List;

/**
 * A running total of a field within the rows of each group.
 */
public class CumulativeInGroupColumnInfo extends AbstractCumulativeColumnInfo {

    private List<String> groupFields;

    /**
     * Convenience form with no sorts, delegating with an empty immutable list.
     */
    public CumulativeInGroupColumnInfo(String fieldName, List<String> groupFields) {
        this(Collections.emptyList(), fieldName, groupFields);
    }

    public CumulativeInGroupColumnInfo(List<Pair<String, Integer>> sorts, String fieldName, List<String> groupFields) {
        super(sorts, fieldName);
        this.groupFields = groupFields;
    }

    public List<String> getGroupFields() {
        return groupFields;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.CUMULATIVE_IN_GROUP;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CumulativeInGroupColumnInfo
                && super.equals(o)
                && AssistUtils.equals(groupFields, ((CumulativeInGroupColumnInfo) o).groupFields);
    }

    @Override
    public int hashCode() {
        // Folds the grouping fields into the base hash: with a base hash of 7 and a group hash of
        // 2 the result is 7 * 31 + 2 = 219; larger values wrap around in int arithmetic.
        return super.hashCode() * 31 + AssistUtils.hashCode(groupFields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
