/*
 * Holds a date as three separate text parts, year, month and day, each set on its own with no
 * check that together they form a real date. Equality, hashing and clone all work on the same
 * three fields, so two beans with the same text compare equal and hash alike, and a clone compares
 * equal to its source.
 */
package com.solberix.foundation.api.bean.value.date;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A fixed date, each part kept as text.
 */
public class DateStaticValueBean implements Bean {
    private String year;
    private String month;
    private String day;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test also rejects null, so equals(null) returns false without a null
        // check of its own.
        if (!(o instanceof DateStaticValueBean)) {
            return false;
        }
        DateStaticValueBean that = (DateStaticValueBean) o;
        return AssistUtils.equals(year, that.year)
                && AssistUtils.equals(month, that.month)
                && AssistUtils.equals(day, that.day);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(year, month, day);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DateStaticValueBean clone() {
        // The clone is built through the constructor, not super.clone(); sharing the three String
        // references is enough because strings are immutable.
        DateStaticValueBean clone = new DateStaticValueBean();
        clone.year = year;
        clone.month = month;
        clone.day = day;
        return clone;
    }
}
