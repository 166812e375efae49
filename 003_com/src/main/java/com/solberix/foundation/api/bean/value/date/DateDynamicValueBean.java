/*
 * Settings bean that keeps six offset parts as strings and the position as an int. equals,
 * hashCode and clone each cover all seven fields, so two beans match only when every part and the
 * position agree. The strings are stored as given, with no parsing or range check here.
 */
package com.solberix.foundation.api.bean.value.date;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * A date relative to today: an offset for each part, with the position (start or end) the result is taken at.
 */
public class DateDynamicValueBean implements Bean {
    private String year;
    private String quarter;
    private String month;
    private String week;
    private String day;
    private String workDay;
    /**
     * Because it is an int, a bean that never sets it holds 0, while the offset strings default to
     * null.
     */
    private int position;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getQuarter() {
        return quarter;
    }

    public void setQuarter(String quarter) {
        this.quarter = quarter;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getWorkDay() {
        return workDay;
    }

    public void setWorkDay(String workDay) {
        this.workDay = workDay;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check rejects null and other types, but an instance of a subclass can
        // still compare equal.
        if (!(o instanceof DateDynamicValueBean)) {
            return false;
        }
        DateDynamicValueBean that = (DateDynamicValueBean) o;
        return AssistUtils.equals(year, that.year)
                && AssistUtils.equals(quarter, that.quarter)
                && AssistUtils.equals(month, that.month)
                && AssistUtils.equals(week, that.week)
                && AssistUtils.equals(day, that.day)
                && AssistUtils.equals(workDay, that.workDay)
                && AssistUtils.equals(position, that.position);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, in the same order, so equal beans
        // hash alike.
        return AssistUtils.hashCode(year, quarter, month, week, day, workDay, position);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DateDynamicValueBean clone() {
        // Builds the copy through the no-argument constructor and assigns all seven fields
        // directly, so the copy shares the same String instances.
        DateDynamicValueBean clone = new DateDynamicValueBean();
        clone.year = year;
        clone.quarter = quarter;
        clone.month = month;
        clone.week = week;
        clone.day = day;
        clone.workDay = workDay;
        clone.position = position;
        return clone;
    }
}
