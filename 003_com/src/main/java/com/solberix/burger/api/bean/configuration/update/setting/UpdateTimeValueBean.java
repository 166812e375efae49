/*
 * Groups four ints, an hour, a minute, a frequency code and a day, into one mutable bean, with
 * equality, hashing and copying over all four.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A time of day, and the days, an update runs at.
 */
public class UpdateTimeValueBean implements Bean {
    private int hour;
    private int minute;
    private int frequency;
    /**
     * All four fields default to 0 and no setter checks its range, so how frequency and day are
     * read is left to the code that uses this bean.
     */
    private int day;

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

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * All four values must match; 9:15 with frequency 1 and day 3 is not equal to 9:15 with
     * frequency 1 and day 4.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UpdateTimeValueBean)) {
            return false;
        }
        UpdateTimeValueBean that = (UpdateTimeValueBean) o;
        return AssistUtils.equals(hour, that.hour)
                && AssistUtils.equals(minute, that.minute)
                && AssistUtils.equals(frequency, that.frequency)
                && AssistUtils.equals(day, that.day);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(hour, minute, frequency, day);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copies each of the four ints into a new bean.
     */
    @Override
    public UpdateTimeValueBean clone() {
        UpdateTimeValueBean clone = new UpdateTimeValueBean();
        clone.hour = hour;
        clone.minute = minute;
        clone.frequency = frequency;
        clone.day = day;
        return clone;
    }
}
