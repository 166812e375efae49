/*
 * Stores the settings for a time-difference column, reported as type TIME_DIFF: two field names, a
 * TimeDiffType and a TimeInterval. It computes nothing itself; consumers read all four through
 * getters. Equality requires all four settings to match, and the hash is taken over the same four,
 * so the two agree.
 */
package com.solberix.impl.operator.addcolumn;

import com.fr.stable.AssistUtils;
import com.solberix.api.operator.addcolumn.AddColumnType;
import com.solberix.api.operator.addcolumn.ColumnInfo;
import com.solberix.api.operator.common.TimeDiffType;
import com.solberix.api.operator.common.TimeInterval;

/**
 * A column holding the difference between two times, each a field or the system time as the diff type says, in the interval's unit.
 */
public class AddNewTimeDiffColumnInfo implements ColumnInfo {

    private String beginTimeFiled;
    private String endTimeField;
    private TimeDiffType timeDiffType;
    private TimeInterval timeInterval;

    public AddNewTimeDiffColumnInfo(String beginTimeFiled, String endTimeField, TimeDiffType timeDiffType, TimeInterval timeInterval) {
        this.beginTimeFiled = beginTimeFiled;
        this.endTimeField = endTimeField;
        this.timeDiffType = timeDiffType;
        this.timeInterval = timeInterval;
    }

    public String getBeginTimeFiled() {
        return beginTimeFiled;
    }

    public String getEndTimeField() {
        return endTimeField;
    }

    public TimeDiffType getTimeDiffType() {
        return timeDiffType;
    }

    public TimeInterval getTimeInterval() {
        return timeInterval;
    }

    @Override
    public AddColumnType getAddColumnType() {
        return AddColumnType.TIME_DIFF;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the fields in declaration order and stops at the first mismatch; an object of
        // another class fails the instanceof test before any cast, so the casts cannot throw.
        return o instanceof AddNewTimeDiffColumnInfo
                && AssistUtils.equals(beginTimeFiled, ((AddNewTimeDiffColumnInfo) o).beginTimeFiled)
                && AssistUtils.equals(endTimeField, ((AddNewTimeDiffColumnInfo) o).endTimeField)
                && AssistUtils.equals(timeDiffType, ((AddNewTimeDiffColumnInfo) o).timeDiffType)
                && AssistUtils.equals(timeInterval, ((AddNewTimeDiffColumnInfo) o).timeInterval);
    }

    @Override
    public int hashCode() {
        // Built from exactly the fields equals checks, so equal infos hash alike.
        return AssistUtils.hashCode(beginTimeFiled, endTimeField, timeDiffType, timeInterval);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
