/*
 * Marks a running total taken across the whole table, reported as type CUMULATIVE_IN_ALL; field
 * storage, sorts and the base equality come from AbstractCumulativeColumnInfo.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.base.tuple.Pair;

import java.util.Collections;
import java.util.List;

/**
 * A running total of a field over all rows.
 */
public class CumulativeInAllColumnInfo extends AbstractCumulativeColumnInfo {

    /**
     * Shorthand for no sorts: hands an empty immutable list to the full constructor.
     */
    public CumulativeInAllColumnInfo(String fieldName) {
        this(Collections.emptyList(), fieldName);
    }

    public CumulativeInAllColumnInfo(List<Pair<String, Integer>> sorts, String fieldName) {
        super(sorts, fieldName);
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.CUMULATIVE_IN_ALL;
    }

    @Override
    public boolean equals(Object o) {
        // The extra instanceof keeps a group-scoped cumulative info with the same field and sorts
        // from counting as equal.
        return o instanceof CumulativeInAllColumnInfo
                && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
