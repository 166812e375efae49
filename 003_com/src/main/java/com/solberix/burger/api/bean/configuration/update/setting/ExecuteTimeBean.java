/*
 * Holds an hour, minute and second as three ints, with value equality, hashing and copying over
 * all three.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The time of day an update runs at.
 */
public class ExecuteTimeBean implements Bean {
    private int hour;
    private int minute;
    /**
     * None of the three fields is range-checked, so a value such as 25 for the hour is stored as
     * given; all default to 0.
     */
    private int second;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    /**
     * All three parts must match, e.g. 8:30:00 equals 8:30:00 but not 8:30:01.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ExecuteTimeBean)) {
            return false;
        }
        ExecuteTimeBean that = (ExecuteTimeBean) o;
        return AssistUtils.equals(hour, that.hour)
                && AssistUtils.equals(minute, that.minute)
                && AssistUtils.equals(second, that.second);
    }

    /**
     * Hashes the same three fields that equals compares.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(hour, minute, second);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies the three ints into a new bean.
     */
    @Override
    public ExecuteTimeBean clone() {
        ExecuteTimeBean clone = new ExecuteTimeBean();
        clone.hour = hour;
        clone.minute = minute;
        clone.second = second;
        return clone;
    }
}
