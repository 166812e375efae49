/*
 * Stores the settings for a column derived from a time field, reported as type TIME: the source
 * field's name and a TimeGroup. It extracts nothing itself; equality and hashing both use those
 * two settings.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;
import com.solberix.api.operator.common.TimeGroup;

/**
 * A column holding a part of a time field, such as its year or its year and month.
 */
public class TimeColumnInfo implements ColumnInfo {

    private String timeField;
    private TimeGroup timeGroup;

    public TimeColumnInfo(String timeField, TimeGroup timeGroup) {
        this.timeField = timeField;
        this.timeGroup = timeGroup;
    }

    public String getTimeField() {
        return timeField;
    }

    public TimeGroup getTimeGroup() {
        return timeGroup;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.TIME;
    }

    @Override
    public boolean equals(Object o) {
        // Matches only other TimeColumnInfo instances with equal field name and TimeGroup.
        return o instanceof TimeColumnInfo
                && AssistUtils.equals(timeField, ((TimeColumnInfo) o).timeField)
                && AssistUtils.equals(timeGroup, ((TimeColumnInfo) o).timeGroup);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(timeField, timeGroup);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
