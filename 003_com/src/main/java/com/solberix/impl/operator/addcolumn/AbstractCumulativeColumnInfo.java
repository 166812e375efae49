/*
 * Shared base for running-total column settings: it stores the accumulated field and the sort list
 * and supplies equality and hashing over those two, while each subclass reports its own
 * AddColumnType and narrows equals to its own class.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.addcolumn.ColumnInfo;
import com.solberix.base.tuple.Pair;

import java.util.List;

/**
 * A running total of a field. Each sort is a field name and a direction: 1 ascending, 2 descending, 0 none.
 */
public abstract class AbstractCumulativeColumnInfo implements ColumnInfo {

    private String fieldName;
    /**
     * The caller's list is kept without copying, so later changes to it show through getSorts and
     * through equality.
     */
    private List<Pair<String, Integer>> sorts;

    public AbstractCumulativeColumnInfo(List<Pair<String, Integer>> sorts, String fieldName) {
        this.sorts = sorts;
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<Pair<String, Integer>> getSorts() {
        return sorts;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractCumulativeColumnInfo
                && AssistUtils.equals(fieldName, ((AbstractCumulativeColumnInfo) o).fieldName)
                && AssistUtils.equals(sorts, ((AbstractCumulativeColumnInfo) o).sorts);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fieldName, sorts);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
