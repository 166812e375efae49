/*
 * Holds the inputs of a time difference: two strings named minuend and minus plus an int unit,
 * with equality, hashing and copying over all three.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.timediff;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class TimeDiffValueItem implements Bean{
    private String minuend;
    private String minus;
    /**
     * Plain int with no range check, so an unset item reports 0.
     */
    private int unit;

    public String getMinuend() {
        return minuend;
    }

    public void setMinuend(String minuend) {
        this.minuend = minuend;
    }

    public String getMinus() {
        return minus;
    }

    public void setMinus(String minus) {
        this.minus = minus;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }


    /**
     * The int is compared before the strings; an instance of a subclass can also pass the
     * instanceof test.
     */
    public boolean equals(Object o) {
        return o instanceof TimeDiffValueItem &&
                AssistUtils.equals(unit, ((TimeDiffValueItem) o).unit) &&
                AssistUtils.equals(minuend, ((TimeDiffValueItem) o).minuend) &&
                AssistUtils.equals(minus, ((TimeDiffValueItem) o).minus);
    }

    public int hashCode() {
        return AssistUtils.hashCode(minuend, minus, unit);
    }

    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * All three fields are strings or an int, so assigning them gives a copy that shares nothing
     * mutable with this one.
     */
    public TimeDiffValueItem clone() {
        TimeDiffValueItem temp = new TimeDiffValueItem();
        temp.setMinuend(minuend);
        temp.setMinus(minus);
        temp.setUnit(unit);
        return temp;
    }
}
