/*
 * Holds the two settings for a column measured against the current time, reported as type
 * CURRENT_TIME_DIFF: the source time field's name and the TimeInterval unit. It does no time
 * arithmetic itself; equality and hashing both use just these two settings, so they stay
 * consistent.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;
import com.solberix.api.operator.common.TimeInterval;

/**
 * A column holding the difference between a time field and the current time, in the interval's unit.
 */
public class CurrentTimeDiffColumnInfo implements ColumnInfo {

    private String timeField;
    private TimeInterval interval;

    public CurrentTimeDiffColumnInfo(String timeField, TimeInterval interval) {
        this.timeField = timeField;
        this.interval = interval;
    }

    public String getTimeField() {
        return timeField;
    }

    public TimeInterval getInterval() {
        return interval;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.CURRENT_TIME_DIFF;
    }

    /**
     * Unlike AddNewTimeDiffColumnInfo there is no diff type or second field to compare, and
     * instances of that class never equal this one.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CurrentTimeDiffColumnInfo
                && AssistUtils.equals(timeField, ((CurrentTimeDiffColumnInfo) o).timeField)
                && AssistUtils.equals(interval, ((CurrentTimeDiffColumnInfo) o).interval);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(timeField, interval);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
