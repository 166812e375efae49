/*
 * Holds an hour and a minute as a Bean; CacheLoseEffSetting keeps a list of these. equals,
 * hashCode and clone all use both ints.
 */
package com.solberix.burger.api.bean.configuration.cache.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateTime  implements Bean{
    /**
     * Starts at 0, and setHour stores any int, for example 25 or -1, with no range check.
     */
    private int hour;
    /**
     * Starts at 0, and setMinute also stores any int unchecked.
     */
    private int minute;

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getHour() {
        return hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getMinute() {
        return minute;
    }
    public boolean equals(Object obj) {
        // Equal only when both hour and minute match, so 8:30 differs from 8:00.
        return obj instanceof UpdateTime && AssistUtils.equals(hour, ((UpdateTime) obj).hour) && AssistUtils.equals(minute, ((UpdateTime) obj).minute);
    }

    public int hashCode() {
        return AssistUtils.hashCode(hour, minute);
    }

    @Override
    public Bean clone() {
        UpdateTime updateTime = new UpdateTime();
        updateTime.setHour(hour);
        updateTime.setMinute(minute);

        return updateTime;
    }

    public String toString() {
        return AssistUtils.toString(this);
    }
}
