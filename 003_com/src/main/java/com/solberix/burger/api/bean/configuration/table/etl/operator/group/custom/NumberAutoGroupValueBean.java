/*
 * Describes automatic numeric grouping by a fixed interval between a minimum and a maximum,
 * serialized with type id 1. Equality first checks the base type through super.equals and then
 * compares interval, max and min, and hashCode mixes the base hash with the same three values so
 * that equal beans hash alike.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom;

import com.fr.stable.AssistUtils;

public class NumberAutoGroupValueBean extends CustomGroupValueBean {

    private double groupInterval;

    private double max;

    private double min;

    public double getGroupInterval() {
        return groupInterval;
    }

    public void setGroupInterval(double groupInterval) {
        this.groupInterval = groupInterval;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    @Override
    public int getType() {
        // Id 1 is what CustomGroupValueBeanTypeIdResolver maps back to this class when reading
        // JSON.
        return 1;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof NumberAutoGroupValueBean
                && super.equals(obj)
                && AssistUtils.equals(this.groupInterval, ((NumberAutoGroupValueBean) obj).groupInterval)
                && AssistUtils.equals(this.max, ((NumberAutoGroupValueBean) obj).max)
                && AssistUtils.equals(this.min, ((NumberAutoGroupValueBean) obj).min);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.groupInterval, this.max, this.min);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public NumberAutoGroupValueBean clone() {
        // All fields are primitive doubles, so copying them by value gives a fully independent
        // clone, and the type needs no copy because getType is constant.
        NumberAutoGroupValueBean bean = new NumberAutoGroupValueBean();
        bean.setGroupInterval(groupInterval);
        bean.setMax(max);
        bean.setMin(min);

        return bean;
    }
}
