/*
 * Holds the settings for automatic numeric grouping: the source field name plus an interval and
 * max and min bounds, all kept as strings. It is the nested value of AddAutoGroupColumnBean. Its
 * equality, hashing and clone cover exactly these four fields.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.add.group;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class NumberAutoGroupValueBean implements Bean {

    private String field;
    /**
     * The interval and the bounds are strings, not numbers, so equals compares them as text. For
     * example, an interval of "10" and one of "10.0" count as different settings.
     */
    private String groupInterval;
    private String max;
    private String min;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getGroupInterval() {
        return groupInterval;
    }

    public void setGroupInterval(String groupInterval) {
        this.groupInterval = groupInterval;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    @Override
    public boolean equals(Object other) {
        // All four fields must match. A null field equals only another null in that position.
        return other instanceof NumberAutoGroupValueBean
                && AssistUtils.equals(this.field, ((NumberAutoGroupValueBean) other).field)
                && AssistUtils.equals(this.groupInterval, ((NumberAutoGroupValueBean) other).groupInterval)
                && AssistUtils.equals(this.max, ((NumberAutoGroupValueBean) other).max)
                && AssistUtils.equals(this.min, ((NumberAutoGroupValueBean) other).min);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so beans that are equal give the same
        // hash.
        return AssistUtils.hashCode(this.field, this.groupInterval, this.max, this.min);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public NumberAutoGroupValueBean clone() {
        // Each field is an immutable String, so the field-by-field copy needs no deeper cloning.
        NumberAutoGroupValueBean bean = new NumberAutoGroupValueBean();
        bean.setField(field);
        bean.setGroupInterval(groupInterval);
        bean.setMax(max);
        bean.setMin(min);
        return bean;
    }
}
