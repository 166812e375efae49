/*
 * Describes a condition-tag added column: an ordered list of projection and condition pairs, plus
 * a useOther flag and an other projection. The class only stores these values and hands them out
 * or replaces them through its accessors. getAddColumnType reports CONDITION_TAG so callers can
 * tell it apart from other ColumnInfo kinds, and equals and hashCode both take in all three
 * fields.
 */
package com.solberix.impl.operator.addcolumn;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;
import com.solberix.base.tuple.Pair;
import com.fr.stable.AssistUtils;

import java.util.List;

public class AddConditionTagColumnInfo implements ColumnInfo {

    /**
     * Each pair couples a DisaggregateProjection with its Condition; the list is stored as passed,
     * with no copy made here.
     */
    private List<Pair<DisaggregateProjection, Condition>> groups;
    private boolean useOther;
    private DisaggregateProjection other;

    public AddConditionTagColumnInfo(List<Pair<DisaggregateProjection, Condition>> groups, boolean useOther, DisaggregateProjection other) {
        this.groups = groups;
        this.useOther = useOther;
        this.other = other;
    }

    public List<Pair<DisaggregateProjection, Condition>> getGroups() {
        return groups;
    }

    public void setGroups(List<Pair<DisaggregateProjection, Condition>> groups) {
        this.groups = groups;
    }

    public boolean isUseOther() {
        return useOther;
    }

    public void setUseOther(boolean useOther) {
        this.useOther = useOther;
    }

    public DisaggregateProjection getOther() {
        return other;
    }

    public void setOther(DisaggregateProjection other) {
        this.other = other;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.CONDITION_TAG;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AddConditionTagColumnInfo
                && AssistUtils.equals(useOther, ((AddConditionTagColumnInfo) o).useOther)
                && AssistUtils.equals(groups, ((AddConditionTagColumnInfo) o).groups)
                && AssistUtils.equals(other, ((AddConditionTagColumnInfo) o).other);
    }

    /**
     * Uses the same three fields as equals, so infos that compare equal also hash alike.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(groups, useOther, other);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
