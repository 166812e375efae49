/*
 * Carries a numeric range whose bounds are held as text, together with a flag for each end, and
 * gives it value semantics: equality and hashing cover all four fields, and clone builds a new
 * bean through the setters. Nothing here parses or checks the bounds, so min may exceed max or
 * either may be null.
 */
package com.solberix.foundation.api.bean.value.number;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class NumberRangeValueBean implements Bean {
    /**
     * Both bounds stay as String and are never converted in this class; a null bound is kept as
     * null.
     */
    private String min;
    private String max;
    private boolean closeMin;
    private boolean closeMax;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public boolean isCloseMin() {
        return closeMin;
    }

    public void setCloseMin(boolean closeMin) {
        this.closeMin = closeMin;
    }

    public boolean isCloseMax() {
        return closeMax;
    }

    public void setCloseMax(boolean closeMax) {
        this.closeMax = closeMax;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof NumberRangeValueBean
                && AssistUtils.equals(min, ((NumberRangeValueBean) object).min)
                && AssistUtils.equals(max, ((NumberRangeValueBean) object).max)
                && AssistUtils.equals(closeMax, ((NumberRangeValueBean) object).closeMax)
                && AssistUtils.equals(closeMin, ((NumberRangeValueBean) object).closeMin);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(min, max, closeMax, closeMin);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Copying the string references is enough because String is immutable, and the two booleans
     * are copied by value.
     */
    @Override
    public NumberRangeValueBean clone() {
        NumberRangeValueBean result = new NumberRangeValueBean();
        result.setMin(this.min);
        result.setMax(this.max);
        result.setCloseMin(this.closeMin);
        result.setCloseMax(this.closeMax);
        return result;
    }
}
