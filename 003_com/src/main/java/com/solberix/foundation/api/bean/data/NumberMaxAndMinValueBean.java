/*
 * Mutable holder for a maximum, a minimum and a count, with value-based equals and hashCode and
 * the field-by-field clone the Bean contract asks for. create is a shortcut that fills all three
 * fields through the setters.
 */
package com.solberix.foundation.api.bean.data;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class NumberMaxAndMinValueBean implements Bean {
    private double max;
    private double min;
    private int count;

    public static NumberMaxAndMinValueBean create(double max, double min, int count) {
        NumberMaxAndMinValueBean bean = new NumberMaxAndMinValueBean();
        bean.setMax(max);
        bean.setMin(min);
        bean.setCount(count);
        return bean;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        // All three fields must match. A subclass instance also passes the instanceof check, so
        // equality holds across subclasses with the same values.
        return o instanceof NumberMaxAndMinValueBean &&
                AssistUtils.equals(this.max, ((NumberMaxAndMinValueBean) o).max) &&
                AssistUtils.equals(this.min, ((NumberMaxAndMinValueBean) o).min) &&
                AssistUtils.equals(this.count, ((NumberMaxAndMinValueBean) o).count);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal beans give equal hashes.
        return AssistUtils.hashCode(max, min, count);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public NumberMaxAndMinValueBean clone() {
        // Only primitives are copied, so the clone shares no state with this bean.
        NumberMaxAndMinValueBean clone = new NumberMaxAndMinValueBean();
        clone.setMax(this.max);
        clone.setMin(this.min);
        clone.setCount(this.count);
        return clone;
    }
}
